/*
 * Thin subclass that passes every argument to the paypkg GET request and supplies the app's own
 * DialogLoading as the loading indicator, so app requests share one loading style.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;

import com.king.sysclearning.module.speak.net.DialogLoading;

/**
 * 应用内的get请求：同com.peldevia.paypkg.network.HttpGetRequest，showDialog为true时显示加载框
 */
public class HttpGetRequest extends com.peldevia.paypkg.network.HttpGetRequest {

	public HttpGetRequest(Context context, String url, Handler handler, boolean showDialog) {
		super(context, url, handler, showDialog, new DialogLoading());
	}
}
