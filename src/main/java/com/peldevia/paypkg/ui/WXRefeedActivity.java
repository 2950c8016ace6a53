/*
 * Handles WeChat's callback. onCreate builds the API from the subclass's app id and passes it the
 * launching intent, and onNewIntent does the same for later intents. onResp posts the error code
 * as a PayReportMsg and closes the screen. Requests arriving from WeChat are ignored.
 */
package com.peldevia.paypkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldevia.paypkg.PayReportMsg;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面（子类为应用包名下的 wxapi.WXPayEntryActivity）
 * 微信支付完成后由微信启动，把支付结果通过EventBus以PayReportMsg发给PayDialogFragment后关闭
 */
public abstract class WXRefeedActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	/** 微信开放平台的AppId */
	public abstract String getAppId_WX();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, getAppId_WX());
		// When the SDK could not handle the intent, no response will follow, so the screen closes
		// at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the launching
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0:成功 -1:错误 -2:用户取消
		EventBus.getDefault().post(new PayReportMsg(resp.errCode));
		// Finishing right after the post means each response closes this screen.
		finish();
	}
}
