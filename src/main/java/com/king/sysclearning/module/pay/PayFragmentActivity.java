/*
 * Hosts one of three payment screens, chosen by the index extra: 1 shows PayFragment, 2 shows
 * OrderListFragment and 3 shows UseConcusFragment. initParams copies the intent extras into
 * fields, and the fragments read them back through the getters. On screen 1 the back key is
 * swallowed and onBackPressed does nothing. The other screens close as usual, and the title bar's
 * back button always calls finish.
 */
package com.king.sysclearning.module.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.pay.entity.OrderListEntity;
import com.king.sysclearning.module.pay.entity.PayCouponEntity;
import com.king.sysclearning.module.pay.entity.PayOptionEntity;
import com.king.sysclearning.module.util.HelperUtil;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

public class PayFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener
{

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_fuction_payinfo;
	}

	@Override
	protected int getFragmentContentId()
	{
		return R.id.prl_account_manager_fragment;
	}

	private PercentRelativeLayout rootView;
	private ImageButton back;
	private TextView title;

	@Override
	protected void initFragment()
	{

	}

	/**
	 * Defaults to 1, so a missing index extra shows the purchase screen. Any value other than 1, 2
	 * or 3 adds no fragment and sets no title.
	 */
	public int indexId = 1;
	ArrayList<PayOptionEntity> optionInfos = new ArrayList<PayOptionEntity>();
	ArrayList<OrderListEntity> orderList = new ArrayList<OrderListEntity>();
	String reqParams = null;

	@Override
	protected void initParams()
	{
		indexId = getIntent().getIntExtra("index", 1);
		ArrayList<PayOptionEntity> tempOptionInfos = (ArrayList<PayOptionEntity>) getIntent()
				.getSerializableExtra("PayOptionEntitys");
		// Each extra replaces its field only when it is present. A missing extra leaves the empty
		// lists, or the null fields, declared in this class.
		if (tempOptionInfos != null)
		{
			optionInfos = tempOptionInfos;
		}
		ArrayList<OrderListEntity> tempOrderList = (ArrayList<OrderListEntity>) getIntent()
				.getSerializableExtra("OrderListEntity");
		if (tempOrderList != null)
		{
			orderList = tempOrderList;
		}
		ModularInfor tempInfo = (ModularInfor) getIntent().getSerializableExtra(
				"ModularInfor");
		if (tempInfo != null)
		{
			info = tempInfo;
		}
		PayCouponEntity tempPayCouponEntity = (PayCouponEntity) getIntent()
				.getSerializableExtra("PayCouponEntity");
		if (tempPayCouponEntity != null)
		{
			payCouponEntity = tempPayCouponEntity;
		}

		String tempReqParams = getIntent().getStringExtra("reqParams");
		if (tempReqParams != null)
		{
			reqParams = tempReqParams;
		}
	}

	/**
	 * Null unless the intent carries it. UseConcusFragment reads it when index is 3.
	 */
	PayCouponEntity payCouponEntity;

	public PayCouponEntity getPayCouponEntity()
	{
		return payCouponEntity;
	}

	public ArrayList<OrderListEntity> getOrderList()
	{
		return orderList;
	}

	public ArrayList<PayOptionEntity> getPayOptions()
	{
		return optionInfos;
	}
	
	public String getReqParams(){
		return reqParams;
	}

	/**支付对应的Module信息*/
	ModularInfor info;

	public ModularInfor getInfo()
	{
		return info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// indexId and title are read only after super.onCreate returns, so initParams and initView
		// must have run by then. Otherwise indexId stays 1 and title stays null.
		if (indexId == 1)
		{
			PayFragment fragment = new PayFragment();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "开通学习");
		} else if (indexId == 2)
		{
			OrderListFragment fragment = new OrderListFragment();
			switchFragment(fragment);
			HelperUtil.initSetText(title, "订单记录");
		}else if (indexId == 3)
		{
			UseConcusFragment fragment = new UseConcusFragment();
			switchFragment(fragment);
			HelperUtil.initSetText(title, " ");
		}
	}

	@Override
	protected void createHandler()
	{
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void initView()
	{
		// This id comes from another package's R class, not from the app's own.
		rootView = (PercentRelativeLayout) findViewById(com.peldevia.paypkg.R.id.rootView);
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel()
	{
		// On screen 1 the cancel key does nothing. The other screens go through onBackPressed,
		// which closes them.
		if (indexId == 1)
		{
		} else
		{
			// 订单记录、优惠券页面返回键照常关闭
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The purchase screen cannot be left with the system back action. The user must press the
		// title-bar button, which calls finish directly.
		if (indexId != 1)
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the down event on screen 1 stops the back key from reaching onBackPressed at
		// all.
		if (indexId == 1 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ib_account_manager_back:
			finish();
			break;
		}
	}

}
