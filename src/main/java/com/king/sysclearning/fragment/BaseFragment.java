/*
 * Template for fragments. onCreateView inflates the subclass layout and hands it to initView.
 * Network replies delivered to the shared handler are routed by message code to getDataSuccess or
 * getDatafailed.
 */
package com.king.sysclearning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.activity.BaseFragmentActivity;

/**
 * Fragment基类：加载 getLayoutId() 的布局后调用 initView()；
 * 网络请求的结果经 handler 分发：1048577 成功，1048578/1048579/1048580 失败
 */
public abstract class BaseFragment extends Fragment {
	protected BaseFragmentActivity activity;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the fragment is detached are dropped, so subclasses are
			// not called without an attached activity.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1048577:
				getDataSuccess(msg);
				break;
			case 1048578:
			case 1048579:
			case 1048580:
				getDatafailed(msg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseFragmentActivity; any other activity throws ClassCastException
		// here.
		this.activity = (BaseFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view, savedInstanceState);
		return view;
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View view, Bundle savedInstanceState);

	/**
	 * 1048577：msg.obj 为返回的 data
	 */
	protected abstract void getDataSuccess(Message msg);

	/**
	 * 1048578 服务器返回失败，1048579 网络不可用，1048580 数据解析错误
	 */
	protected abstract void getDatafailed(Message msg);
}
