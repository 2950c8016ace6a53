/*
 * Shows a web page in a WebView once a sticky JSONObject arrives over EventBus. onCreate shows a
 * loading dialog and registers for events; because the subscription is sticky, a JSONObject posted
 * earlier is delivered on the main thread right after registration. onMessageEvent then enables
 * JavaScript, loads the page and installs ExtWVJBWebViewClient with that object and handler.
 * Message 1048633 on handler, or the back key, destroys the WebView and finishes the activity.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.king.sysclearning.widght.ExtWVJBWebViewClient;
import com.king.sysclearning.widght.WVJBWebViewClient;
import com.zenmerio.syslearning.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PersonalStereoActivity extends BaseActivity {
	private WebView webView;
	private WVJBWebViewClient webViewClient;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_personal_stereo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DialogLoading.showDialog(mContext, "");
		EventBus.getDefault().register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JSONObject jsonObject) {
		// Uses the webView assigned in initView, so initView must have run before an event
		// arrives.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl("http://203.0.113.10:8000/");

		webViewClient = new ExtWVJBWebViewClient(webView, jsonObject, handler);
		webViewClient.enableLogging();
		webView.setWebViewClient(webViewClient);

	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1048633:
					exit();

					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	protected void initView() {
		webView = (WebView) this.findViewById(R.id.wv_content);

	}

	private void exit() {
		if (webView != null) {
			webView.destroy();
		}
		finish();
	}

	@Override
	protected void onKeyCaccel() {
		exit();

	}

}
