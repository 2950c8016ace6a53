/*
 * Static wrappers around Umeng MobclickAgent. onEvent records a named custom event, and onResume
 * and onPause must be paired in an activity's lifecycle for page time to be measured.
 */
package com.king.sysclearning.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class Statistics {

	/**
	 * 统计自定义事件
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 页面统计：在Activity的onResume中调用
	 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/**
	 * 页面统计：在Activity的onPause中调用
	 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
