package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. Billing is not rebuilt: there is no WeChat app here. The API lets the code run as with a
 * pay-capable WeChat installed; a pay request is answered the way WeChat answers one that was not
 * paid: it opens the app's <package>.wxapi.WXPayEntryActivity with a response whose errCode is -2
 * (user cancelled). handleIntent reads such a response back and hands it to the handler.
 */
public class WXAPIFactory {
	/** The version the WeChat app reports (the first with payment). */
	static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
	static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context, appId);
	}

	static class WXApiImpl implements IWXAPI {
		private final Context context;
		private String appId;

		WXApiImpl(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public int getWXAppSupportAPI() {
			return PAY_SUPPORTED_SDK_INT;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			Log.d("WXAPI", "pay request " + pay.prepayId + " of " + pay.appId + " for app " + appId);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(KEY_ERR_CODE, ERR_USER_CANCEL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(KEY_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(KEY_ERR_CODE, ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
