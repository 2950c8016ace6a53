/*
 * Registers two bridge handlers for a page. getInfo returns the JSON given to the constructor as a
 * string. close posts a message to the given Handler and returns null to the page. When a page
 * finishes loading, the shared loading dialog is dismissed.
 */
package com.king.sysclearning.widght;

import android.os.Handler;
import android.webkit.WebView;

import com.king.sysclearning.activity.DialogLoading;

import org.json.JSONObject;

/**
 * 个人立体页的桥：getInfo 把打开页面时给的 JSON 交给网页，close 让页面所在的界面退出（1048633）。
 */
public class ExtWVJBWebViewClient extends WVJBWebViewClient {

	public ExtWVJBWebViewClient(WebView webView, final JSONObject info, final Handler handler) {
		super(webView);
		registerHandler("getInfo", new WVJBHandler() {
			@Override
			public String request(String data) {
				return info.toString();
			}
		});
		registerHandler("close", new WVJBHandler() {
			@Override
			public String request(String data) {
				handler.sendEmptyMessage(1048633);
				return null;
			}
		});
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DialogLoading.dismissDialog();
	}
}
