/*
 * Stand-in for com.Tool.Function.LogFunction of the audio utility library (zty.composeaudio) that
 * no registry serves. Only the members AudioFunction calls.
 */
package com.Tool.Function;

import android.util.Log;

public class LogFunction {

	public static void error(String title, Throwable e) {
		Log.e(title, "" + e, e);
	}

	public static void error(String title, String message) {
		Log.e(title, "" + message);
	}
}
