/*
 * Base for personal-center sub-pages that share one layout: a title bar with a back button above a
 * fragment container. Subclasses call initTitle from their own setup, and the back button and the
 * base class's cancel hook both close the page.
 */
package com.king.sysclearning.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmerio.syslearning.R;

/**
 * 个人中心的子页面：标题栏（标题、返回键）+ Fragment容器，返回即关闭
 */
public abstract class PersonalHostActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_personal_host;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	/**
	 * 设置标题，点返回键关闭页面
	 */
	protected void initTitle(int titleId) {
		((TextView) findViewById(R.id.tv_account_manager_title)).setText(titleId);
		findViewById(R.id.ib_account_manager_back).setOnClickListener(this);
	}

	/**
	 * This handler ignores which view was clicked, so every view registered with this listener
	 * closes the page.
	 */
	@Override
	public void onClick(View v) {
		onKeyCaccel();
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
