/*
 * Expandable-list adapter for purchase history. groups holds one year label per header, and childs
 * holds that year's orders at the same index. Group views show the label with the year character
 * appended. Child views fill five text fields from a ChildContentBean, caching the view lookups in
 * a ChildHolder stored in the row's tag.
 */
package com.king.sysclearning.module.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.king.sysclearning.module.pay.entity.ChildContentBean;
import com.zenmerio.syslearning.R;

import java.util.List;

/**
 * 订单记录：按年份分组，每组下为该年的订单
 */
public class PurchaseHistoryAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private List<String> groups;
	/**
	 * Must have an entry for every group index; a shorter list throws in getChildrenCount and
	 * getChildView.
	 */
	private List<List<ChildContentBean>> childs;

	public PurchaseHistoryAdapter(Context context, List<String> groups,
			List<List<ChildContentBean>> childs)
	{
		this.context = context;
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// IDs are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		// Group rows are reused without a holder, since each one has only a single field to look
		// up.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_purchase_history_group, parent, false);
		}
		TextView year = (TextView) convertView
				.findViewById(R.id.tv_purchase_year);
		// A group value "X" displays as "X年".
		year.setText(groups.get(groupPosition) + "年");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildHolder holder;
		// Views are found once per inflated row and cached in the tag; recycled rows read the
		// holder back instead of searching again.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_purchase_history_child, parent, false);
			holder = new ChildHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_purchase_date);
			holder.title = (TextView) convertView.findViewById(R.id.tv_purchase_title);
			holder.time_quantum = (TextView) convertView
					.findViewById(R.id.tv_purchase_time_quantum);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.tv_purchase_deadline);
			holder.money = (TextView) convertView.findViewById(R.id.tv_purchase_money);
			convertView.setTag(holder);
		} else
		{
			holder = (ChildHolder) convertView.getTag();
		}
		// Every field is reset on each bind, so recycled rows show no leftover text.
		ChildContentBean bean = childs.get(groupPosition).get(childPosition);
		holder.date.setText(bean.getDate());
		holder.title.setText(bean.getTitle());
		holder.time_quantum.setText(bean.getTime_quantum());
		holder.deadline.setText(bean.getDeadline());
		holder.money.setText(bean.getMoney());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children are not selectable, so taps on orders produce no child click.
		return false;
	}

	static class ChildHolder
	{
		TextView date, title, time_quantum, deadline, money;
	}
}
