/*
 * Shows the purchase history held by PayFragmentActivity as an expandable list grouped by year.
 * Once the injected views are ready, init sorts the activity's order list in place. It then builds
 * one group label per run of equal years and one child row per order. Every group is expanded, and
 * group clicks are swallowed so the groups stay open.
 */
package com.king.sysclearning.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.pay.entity.ChildContentBean;
import com.king.sysclearning.module.pay.entity.OrderListEntity;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListFragment extends SpeakModuleFragment
{
	PayFragmentActivity payFragmentActivity;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast ties this fragment to PayFragmentActivity; attaching it to any other activity
		// throws ClassCastException.
		payFragmentActivity = (PayFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_fuction_payinfo_orderlist;
	}

	/**
	 * Filled by the injection in SpeakModuleFragment.initView, so it is null until super.initView
	 * returns.
	 */
	@InV(id = R.id.elv_listview)
	ExpandableListView listView;

	@Override
	protected void initView(View parentView, Bundle savedInstanceState)
	{
		super.initView(parentView, savedInstanceState);
		init();
	}

	ArrayList<OrderListEntity> orderList = new ArrayList<OrderListEntity>();

	private void init()
	{
		orderList = payFragmentActivity.getOrderList();
		// Uses the natural order of OrderListEntity. It changes the activity's own list, since
		// getOrderList returns that field rather than a copy. initGC needs all orders of one year
		// to sit next to each other.
		Collections.sort(orderList);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)
			{
				// Returning true consumes the click, so groups expanded below can never be
				// collapsed.
				return true;
			}
		});

		List<String> groups = new ArrayList<String>();
		List<List<ChildContentBean>> childs = new ArrayList<List<ChildContentBean>>();
		initGC(groups, childs);

		PurchaseHistoryAdapter adapter = new PurchaseHistoryAdapter(
				getActivity(), groups, childs);
		listView.setAdapter(adapter);
		for (int i = 0, count = adapter.getGroupCount(); i < count; i++)
		{
			listView.expandGroup(i);
		}
	}

	/**
	 * Walks the sorted orders once. A year that differs from the previous one opens a new group
	 * with its own child list; otherwise the order joins the current list. For example, years
	 * 2017, 2017, 2016 give groups 2017 and 2016 with two children and one child. Because lastyear
	 * starts at 0, an order whose year is 0 at the head of the list matches it while lastBeans is
	 * still null, and that order is skipped.
	 */
	private void initGC(List<String> groups, List<List<ChildContentBean>> childs)
	{
		int lastyear = 0;
		List<ChildContentBean> lastBeans = null;
		for (int i = 0; i < orderList.size(); i++)
		{
			OrderListEntity cur = orderList.get(i);
			int year = cur.getYear();
			if (year != lastyear)
			{
				groups.add(year + "");
				lastyear = year;
				List<ChildContentBean> beans = new ArrayList<ChildContentBean>();
				childs.add(beans);
				lastBeans = beans;
				lastBeans.add(getChildContentBean(cur));
			} else if (lastBeans != null)
			{
				lastBeans.add(getChildContentBean(cur));
			}

		}

	}

	/**
	 * Maps one order to a row. The row's time range takes the order's deadline, and the row's
	 * deadline takes its months value.
	 */
	private ChildContentBean getChildContentBean(OrderListEntity cur)
	{
		ChildContentBean childContentBean = new ChildContentBean();
		childContentBean.setDate(cur.getMouthDay());

		childContentBean.setTitle(cur.getCourseName(getActivity()));
		childContentBean.setTime_quantum(cur.getDeadLine());
		childContentBean.setDeadline(cur.getMonths());
		childContentBean.setMoney(cur.getMoney());
		return childContentBean;
	}

}
