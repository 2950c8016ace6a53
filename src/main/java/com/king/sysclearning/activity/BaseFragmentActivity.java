/*
 * Template for activities that host fragments. onCreate runs initParams before setContentView,
 * then initView, initFragment and createHandler in that order, so handler is still null inside
 * initView and initFragment. switchFragment keeps one fragment visible in the container by hiding
 * the current one and showing or adding the new one, and records it in currentFragment and
 * currentTag. The back key is consumed and routed to onKeyCaccel.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;


/**
 * 承载Fragment页面的基类：一个容器，switchFragment() 切换显示的Fragment，返回键交给 onKeyCaccel()
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected Activity mContext;
	protected Handler handler;
	/**
	 * 当前显示的Fragment的类名
	 */
	protected String currentTag;
	/**
	 * Fragment last shown by switchFragment; null until the first switch.
	 */
	private Fragment currentFragment;
	private long exitTime = 0;

	/**
	 * 通知Fragment刷新数据
	 */
	public interface RefreshFragmentData {
		void refresh(String id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initParams();
		setContentView(getContentViewId());
		initView();
		initFragment();
		createHandler();
	}

	/**
	 * 读取Intent参数，在setContentView之前
	 */
	protected void initParams() {
	}

	protected abstract int getContentViewId();

	/**
	 * Fragment容器的id
	 */
	protected abstract int getFragmentContentId();

	protected abstract void initFragment();

	protected abstract void createHandler();

	protected abstract void initView();

	protected abstract void onKeyCaccel();

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 显示fragment，隐藏当前的；第一次显示时加入容器
	 */
	protected void switchFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// The tag is the simple class name, so two instances of the same class share one tag.
		String tag = fragment.getClass().getSimpleName();
		// Switching to the fragment that is already current changes nothing, not even the
		// transaction.
		if (fragment == currentFragment) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// A fragment that is already attached is shown again. Otherwise it is added under its
		// class-name tag to the container given by getFragmentContentId.
		if (fragment.isAdded() || manager.findFragmentByTag(tag) == fragment) {
			transaction.show(fragment);
		} else {
			transaction.add(getFragmentContentId(), fragment, tag);
		}
		// commitAllowingStateLoss lets a switch run even after state has been saved; the change
		// may then be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
		currentTag = tag;
	}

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
		// Same two-press rule as BaseActivity: a press more than 2000 ms after the last one only
		// toasts, and a second press within the window calls finishAffinity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finishAffinity();
		}
	}
}
