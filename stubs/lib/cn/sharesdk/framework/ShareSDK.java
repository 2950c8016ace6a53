package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK), which no registry serves. The share
 * service is not rebuilt; initSDK only records that the SDK was set up.
 */
public class ShareSDK {
	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	static boolean isInitialized() {
		return appContext != null;
	}
}
