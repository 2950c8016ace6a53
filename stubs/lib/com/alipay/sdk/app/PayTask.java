package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
 * Billing is not rebuilt: there is no Alipay cashier here, so every payment ends as the SDK reports a
 * payment the user left without paying, resultStatus 6001 (cancelled), in the SDK's result format.
 */
public class PayTask {
	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Called off the UI thread, like the SDK's; returns resultStatus={6001};memo={...};result={}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.d("PayTask", "pay from " + activity.getClass().getSimpleName() + ": " + orderInfo);
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
