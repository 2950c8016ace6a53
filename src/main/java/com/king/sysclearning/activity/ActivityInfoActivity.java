/*
 * Web page for a pushed message. It loads the ACTIVITY_URL extra into a WebView with JavaScript
 * enabled, and a plain WebViewClient keeps link navigation inside the view. The system back key
 * steps back through the WebView history before closing, while the on-screen back button closes at
 * once.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmerio.syslearning.R;

/**
 * 推送消息的活动页面：在页面内打开消息的链接（extra ACTIVITY_URL）
 */
public class ActivityInfoActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_info);
		webView = (WebView) findViewById(R.id.wv_activity_info);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.btn_activity_info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("ACTIVITY_URL");
		// With no URL extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
