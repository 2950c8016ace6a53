/*
 * Template for simple activities. onCreate stores the context, sets the layout from
 * getContentViewId, then calls createHandler before initView, so subclasses can already use
 * handler inside initView. The back key is consumed and routed to the subclass's onKeyCaccel.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;


/**
 * 普通页面的基类：设置布局、创建Handler、初始化控件，返回键交给 onKeyCaccel()
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected Handler handler;
	/**
	 * Time of the last press that showed the exit toast; 0 means there has been none yet.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(getContentViewId());
		createHandler();
		initView();
	}

	/**
	 * 布局id
	 */
	protected abstract int getContentViewId();

	/**
	 * 给 handler 赋值
	 */
	protected abstract void createHandler();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 返回键
	 */
	protected abstract void onKeyCaccel();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyCaccel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 两秒内连按两次返回键退出程序
	 */
	protected void exitApplication() {
		// A press more than 2000 ms after the recorded one only shows the toast and restarts the
		// window. A second press within the window calls finishAffinity, which finishes this
		// activity and those below it in the task that share its affinity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finishAffinity();
		}
	}
}
