/*
 * Each method delegates directly to the same-named Utils method with identical arguments, so
 * values written here can be read through Utils and the reverse is also true.
 */
package com.king.sysclearning.utils;

import android.content.Context;

/**
 * SharedPreferences读写，与Utils使用同一个文件
 */
public class SharedPreferencesUtils {

	public static void sharePreSave(Context context, String key, String value) {
		Utils.sharePreSave(context, key, value);
	}

	public static String sharePreGet(Context context, String key) {
		return Utils.sharePreGet(context, key);
	}

	public static boolean sharePreGetBoolean(Context context, String key, boolean defValue) {
		return Utils.sharePreGetBoolean(context, key, defValue);
	}

	public static void sharePreSaveBoolean(Context context, String key, boolean value) {
		Utils.sharePreSaveBoolean(context, key, value);
	}
}
