/*
 * Sends a GET through xUtils as soon as it is constructed and forwards the raw response text to
 * the caller's handler without parsing it. Cancellation and network errors report the same code, a
 * blank body has its own code, and onFinished does nothing.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取文件内容的Get请求：不解析返回内容，原样交给handler。
 * 1048577 obj=文件内容；1048578 服务器返回空内容；1048579 连接失败；1048580 内容读取失败。
 */
public class HttpGetFileRequest {

	private final String TAG = "HttpGetFileRequest";

	private Handler handler;
	private String url;

	public HttpGetFileRequest(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
		Log.e(TAG, "url: " + url);
		// The request starts inside the constructor, so creating the object is enough to send it.
		// url and handler are assigned before this call so the callbacks can use them.
		startRequest();
	}

	private void startRequest() {
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.d(TAG, "连接取消！");
				// Cancellation is reported to the handler exactly like a network error.
				handler.sendEmptyMessage(1048579);// 连接失败
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, ex + "-----" + isOnCallback);
				handler.sendEmptyMessage(1048579);// 连接失败
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				Message message = new Message();
				try {
					// A body made only of spaces or newlines counts as empty and is not forwarded.
					if (result != null && result.trim().length() > 0) {
						message.what = 1048577;// 请求成功
						message.obj = result;
					} else {
						message.what = 1048578;// 没有内容
					}
				} catch (Exception e) {
					message.what = 1048580;// 读取失败
				}
				handler.sendMessage(message);
			}
		});
	}
}
