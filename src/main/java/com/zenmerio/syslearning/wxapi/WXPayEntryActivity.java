/*
 * Binds this package's WeChat payment entry to WXRefeedActivity, overriding only getAppId_WX.
 */
package com.zenmerio.syslearning.wxapi;

import com.peldevia.paypkg.ui.WXRefeedActivity;

public class WXPayEntryActivity extends WXRefeedActivity{

	@Override
	public String getAppId_WX() {
		return "YOUR_WX_APP_ID";
	}

}
