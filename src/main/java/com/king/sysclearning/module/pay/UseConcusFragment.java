/*
 * Shows a coupon and lets the user redeem it. init takes the module info and the coupon from
 * PayFragmentActivity and shows the coupon image. A tap on the use button, limited to one per
 * second, asks the server for the coupon status. Status 1 goes on to redeem the coupon; success
 * posts a PayAuthorityMsg with the user combo and closes the activity. Status 0 shows a failure
 * dialog. Status 2 shows a dialog whose button posts an IngorePayMsg and then closes the activity.
 */
package com.king.sysclearning.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.pay.entity.IngorePayMsg;
import com.king.sysclearning.module.pay.entity.PayCouponEntity;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Statistics;
import com.zenmerio.syslearning.R;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UseConcusFragment extends SpeakModuleFragment implements
		View.OnClickListener
{
	PayFragmentActivity payFragmentActivity;
	@InV(id = R.id.realImage)
	SimpleDraweeView realImage;
	/**
	 * on = true marks this view for listener binding during injection. Nothing else here sets a
	 * click listener on it.
	 */
	@InV(id = R.id.useImage, on = true)
	ImageView useImage;
	/**所在模块信息*/
	ModularInfor info;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast ties this fragment to PayFragmentActivity, whose getters init relies on.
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
		return R.layout.act_action_payinfo_use;
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState)
	{
		super.initView(parentView, savedInstanceState);
		init();
	}

	PayCouponEntity payCouponEntity;

	private void init()
	{
		info = payFragmentActivity.getInfo();
		payCouponEntity = payFragmentActivity.getPayCouponEntity();
		// Without a coupon image the view keeps what the layout shows.
		if (payCouponEntity.CouponImage != null)
		{
			realImage.setImageURI(payCouponEntity.CouponImage + "");
		}
	}

	/**
	 * Time of the last accepted click, in epoch milliseconds. Starting at 0 lets the first click
	 * through.
	 */
	long time = 0;

	@Override
	public void onClick(View v)
	{
		// For example, clicks at t and t+400 ms: the second is ignored and does not reset time, so
		// a third click at t+1000 passes.
		if (System.currentTimeMillis() - time < 1000)
		{
			return;
		}
		time = System.currentTimeMillis();
		switch (v.getId())
		{
		case R.id.useImage:
			Statistics.onEvent(activity, "btn_lingyuangou_lijishiyong");

			doStatus();

			MediaPlayerUtil.play(activity,
					"soundEffect/pay/act_pay_action_click01.mp3");
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for the coupon status using the activity's module info. The reply is decoded
	 * with the type carried by the receiver's entity, which requires the receiver to be a
	 * TestNetRecevier.
	 */
	void doStatus()
	{
		new PayActionDo(payFragmentActivity, payFragmentActivity.getInfo())
				.setListener(new NetSuccessFailedListener()
				{

					@Override
					public void onSuccess(AbstractNetRecevier recevier,
							String url, String msg)
					{
						Gson gson = new GsonBuilder().setPrettyPrinting()
								.create();
						TestNetRecevier testNetRecevier = (TestNetRecevier) recevier;
						PayCouponEntity object = gson.fromJson(msg,
								testNetRecevier.getEntity().type);
						// Concatenating with an empty string turns a missing status into the text
						// "null". That matches none of the three cases below, so no dialog
						// appears.
						String couponStatus = object.CouponStatus + "";
						realImage.setImageURI(object.CouponImage + "");
						if (couponStatus != null)
						{
							if ("0".equals(couponStatus))
							{
								DialogUtil.createFailedDialog(rootActivity,
										"用户未拥有优惠卷");
							} else if ("1".equals(couponStatus))
							{
								// Status 1 is the only one that goes on to redeem: 0 reports that
								// the user has no coupon, and 2 uses the already-used dialog.
								doUseImage();
							} else if ("2".equals(couponStatus))
							{
								DialogUtil.createYHUsedDialog(rootActivity,
										new View.OnClickListener()
										{

											@Override
											public void onClick(View v)
											{
												/**订单类型 0:ebook*/
												EventBus.getDefault().post(
														new IngorePayMsg(0,
																"ebook"));
												// The message is posted before finishing, so its
												// receivers hear about the ebook order type while
												// this activity is still alive.
												getActivity().finish();
											}
										});
							}
						}

					}

					@Override
					public void onFailed(AbstractNetRecevier recevier,
							String url, String msg)
					{
						DialogUtil
								.createFailedDialog(payFragmentActivity);
					}
				}).doGetCouponStatus();
	}

	/**
	 * Redeems the coupon loaded in init. An empty reply, or a reply without UserCombo, shows the
	 * same failure dialog; a network failure shows a different one.
	 */
	private void doUseImage()
	{
		new PayActionDo(payFragmentActivity, info)
				.setListener(new NetSuccessFailedListener()
				{

					@Override
					public void onSuccess(AbstractNetRecevier recevier,
							String url, String msg)
					{
						if (!"".equals(msg))
						{
							try
							{
								JSONObject jSONObject = new JSONObject(msg);
								String userCombo = jSONObject.getString("UserCombo");
								// Receivers get the request parameters passed in through the
								// intent, together with the user's combo. The activity then
								// closes.
								EventBus.getDefault().post(
										new PayAuthorityMsg(
												"UseConcusFragment", 0,payFragmentActivity.getReqParams(), userCombo,
												"支付权限描述字符串"));
								getActivity().finish();
							} catch (JSONException e)
							{
								DialogUtil.createFailedDialog(
												payFragmentActivity,"无法获取用户权限信息！");
								e.printStackTrace();
							}
						} else
						{
							DialogUtil.createFailedDialog(
											payFragmentActivity,"无法获取用户权限信息！");
						}
					}

					@Override
					public void onFailed(AbstractNetRecevier recevier,
							String url, String msg)
					{
						DialogUtil.createFailedDialog(
								payFragmentActivity,"优惠券使用失败！");
					}

				}).doUseCoupon(payCouponEntity);

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
}
