package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK), which no registry serves. The share
 * service is not rebuilt; initSDK only notes in the log that the SDK was set up.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK " + context.getPackageName());
	}
}
