/*
 * Account page built on BaseFragmentActivity. It shows a ListView of stored account fields, plus a
 * fragment container that starts hidden and is shown over the list when the account row or the
 * phone row is tapped. The list is refilled from shared preferences on every onResume, so the rows
 * match the current stored values each time the page comes back. Both the title-bar button and the
 * back key go through onKeyCaccel. That method first closes an open container and finishes only
 * when the list is already showing.
 */
package com.king.sysclearning.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.adapter.AccountManagerAdapter;
import com.king.sysclearning.fragment.ModifyPasswordFragment;
import com.king.sysclearning.fragment.ModifyPhoneFragment;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * 账号管理：列出账号信息（Constant.ACCOUNT_MANAGER_LIST_STR 各行），
 * 点击账号一行进入修改密码，点击手机号一行进入修改手机号
 */
public class AccountManagerActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 账号所在行，进入修改密码 */
	private static final int ROW_ACCOUNT = 0;
	/** 手机号所在行，进入修改手机号 */
	private static final int ROW_PHONE = 2;

	private ImageButton back;
	private TextView title;
	private ListView list;
	/**
	 * Fragment host. Its visibility is the only state that tells whether a modify page or the list
	 * is on screen.
	 */
	private View container;
	private AccountManagerAdapter adapter;
	private ModifyPasswordFragment modifyPasswordFragment;
	private ModifyPhoneFragment modifyPhoneFragment;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_account_manager;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		list = (ListView) findViewById(R.id.lv_account_manager);
		container = findViewById(R.id.prl_account_manager_fragment);

		title.setText(R.string.account_manager_title);
		// Starts hidden so the list is what the user sees first.
		container.setVisibility(View.GONE);
		adapter = new AccountManagerAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The row order must match ROW_ACCOUNT (0) and ROW_PHONE (2): user name, nickname, phone,
		// then class number.
		ArrayList<String> info = new ArrayList<String>();
		info.add(Utils.sharePreGet(this, "UserName"));
		info.add(Utils.sharePreGet(this, "NickName"));
		info.add(Utils.sharePreGet(this, "TelePhone"));
		info.add(Utils.sharePreGet(this, "ClassNum"));
		adapter.setDate(info);
	}

	@Override
	protected void initFragment() {
		modifyPasswordFragment = new ModifyPasswordFragment();
		modifyPhoneFragment = new ModifyPhoneFragment();
	}

	@Override
	protected void createHandler() {
		handler = new Handler();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows 0 and 2 open a fragment; taps on rows 1 and 3 fall through to default and do
		// nothing.
		switch (position) {
		case ROW_ACCOUNT:
			title.setText(R.string.modify_password_title);
			container.setVisibility(View.VISIBLE);
			// switchFragment hides whichever modify fragment was current, so the two never show
			// together. Both instances are reused on every tap.
			switchFragment(modifyPasswordFragment);
			break;
		case ROW_PHONE:
			title.setText(R.string.modify_phone_title);
			container.setVisibility(View.VISIBLE);
			switchFragment(modifyPhoneFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_account_manager_back:
			onKeyCaccel();
			break;
		}
	}

	@Override
	protected void onKeyCaccel() {
		// 修改页面返回账号列表，列表页返回个人中心
		if (container.getVisibility() == View.VISIBLE) {
			// Only the container is hidden; the fragment stays current. Tapping the same row again
			// makes switchFragment return early, and the container simply becomes visible again.
			container.setVisibility(View.GONE);
			title.setText(R.string.account_manager_title);
		} else {
			finish();
		}
	}
}
