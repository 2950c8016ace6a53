/*
 * Thin subclass of the paypkg POST request. It forwards the URL, JSON body, handler and showDialog
 * flag unchanged and supplies the app's DialogLoading as the loading indicator.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.king.sysclearning.module.speak.net.DialogLoading;

/**
 * 应用内的post请求：同com.peldevia.paypkg.network.HttpPostRequest，showDialog为true时显示加载框
 */
public class HttpPostRequest extends com.peldevia.paypkg.network.HttpPostRequest {

	public HttpPostRequest(Context context, String url, JsonObject data, Handler handler, boolean showDialog) {
		super(context, url, data, handler, showDialog, new DialogLoading());
	}
}
