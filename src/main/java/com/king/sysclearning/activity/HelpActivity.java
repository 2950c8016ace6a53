/*
 * WebView page built on BaseActivity. The COME extra, defaulting to COME_PERSONAL_CENTER, chooses
 * between the bundled help page and the URL and Title extras. Links open inside the WebView, and
 * both the title-bar button and the back key step back through its history before finishing.
 */
package com.king.sysclearning.activity;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmerio.syslearning.R;

/**
 * 网页页面。COME=100：个人中心的使用帮助（随应用的本地页面）；COME=1：活动记录，打开 URL，标题为 Title
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	/** 从个人中心进入 */
	public static final int COME_PERSONAL_CENTER = 100;
	/** 使用帮助页面 */
	public static final String HELP_URL = "file:///android_asset/help/help.html";

	private WebView content;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_help;
	}

	@Override
	protected void createHandler() {
		handler = new Handler();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.tv_account_manager_title);
		content = (WebView) findViewById(R.id.wv_help_content);
		content.setWebViewClient(new WebViewClient());
		findViewById(R.id.ib_account_manager_back).setOnClickListener(this);

		// Any COME value other than 100, not only 1, takes the URL branch.
		int come = getIntent().getIntExtra("COME", COME_PERSONAL_CENTER);
		if (come == COME_PERSONAL_CENTER) {
			title.setText(R.string.help_title);
			content.loadUrl(HELP_URL);
		} else {
			title.setText(getIntent().getStringExtra("Title"));
			content.loadUrl(getIntent().getStringExtra("URL"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back button is given this listener.
		onKeyCaccel();
	}

	@Override
	protected void onKeyCaccel() {
		if (content.canGoBack()) {
			content.goBack();
		} else {
			finish();
		}
	}
}
