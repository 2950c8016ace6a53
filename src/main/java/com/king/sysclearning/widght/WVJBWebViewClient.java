/*
 * Lets page JavaScript call named Java handlers. The constructor turns on JavaScript and exposes
 * this object as WVJBInterface, and registerHandler fills a name-to-handler map. callHandler looks
 * up the name and returns the handler's string result to the page.
 */
package com.king.sysclearning.widght;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与 Java 的桥：网页调用 WVJBInterface.callHandler(name, data)，由注册的处理者作答。
 */
public class WVJBWebViewClient extends WebViewClient {
	public interface WVJBHandler {
		String request(String data);
	}

	protected WebView webView;
	private boolean logging = false;
	private Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WVJBWebViewClient(WebView webView) {
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "WVJBInterface");
	}

	public void enableLogging() {
		logging = true;
	}

	public void registerHandler(String name, WVJBHandler handler) {
		// Registering the same name again replaces the earlier handler.
		handlers.put(name, handler);
	}

	@JavascriptInterface
	public String callHandler(String name, String data) {
		if (logging)
			Log.d("WVJB", "RCVD " + name + ": " + data);
		WVJBHandler handler = handlers.get(name);
		return handler == null ? null : handler.request(data);
	}
}
