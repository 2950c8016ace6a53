/*
 * Keeps a single static Toast, and each new message cancels the one showing and replaces it. A
 * null context is ignored, and the Toast is built on the application context rather than the
 * caller's.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时间只显示一个Toast，新的提示替换旧的
 */
public class Toast_Util {
	private static Toast toast;

	public static void ToastString(Context context, String str) {
		show(context, str, Toast.LENGTH_SHORT);
	}

	public static void ToastStringLong(Context context, String str) {
		show(context, str, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String str, int duration) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), str, duration);
		toast.show();
	}
}
