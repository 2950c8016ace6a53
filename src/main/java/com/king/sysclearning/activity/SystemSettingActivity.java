/*
 * System settings page with a background-music switch and a logout button. The checkbox starts
 * from the "isBgMusic" preference and writes each change straight back. Logout posts the stored
 * UserID to AppLoginOut. The handler sends each of the four reply codes it lists to loginOut,
 * which removes the saved password, opens LoginActivity and finishes every other tracked activity
 * through SysApplication.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

/**
 * 系统设置：背景音乐开关（isBgMusic），退出登录（AppLoginOut）
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_system_setting;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Other message codes do nothing, so logout happens only on one of these four.
				case 1048577:
				case 1048578:
				case 1048579:
				case 1048580:
					// 无论服务端是否登出成功，本地都退出
					loginOut();
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_account_manager_title)).setText(R.string.system_setting_title);
		CheckBox bgMusic = (CheckBox) findViewById(R.id.cb_setting_bg_music);
		// The default is true, so music is on until the user first turns it off.
		bgMusic.setChecked(Utils.sharePreGetBoolean(mContext, "isBgMusic", true));
		bgMusic.setOnCheckedChangeListener(this);
		findViewById(R.id.ib_account_manager_back).setOnClickListener(this);
		findViewById(R.id.btn_setting_login_out).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Utils.sharePreSaveBoolean(mContext, "isBgMusic", isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_account_manager_back:
			onKeyCaccel();
			break;
		case R.id.btn_setting_login_out: {
			JsonObject data = new JsonObject();
			data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
			new HttpPostRequest(mContext, Configure.AppLoginOut, data, handler, true);
		}
			break;
		}
	}

	/**
	 * 清除登录密码，回到登录页面
	 */
	private void loginOut() {
		// Only the password is removed; UserID and the other stored values stay.
		Utils.sharePreRemo(mContext, "PassWord");
		// Starting LoginActivity first gives the task a page to show once exitNotLogin finishes
		// every activity not named LoginActivity, this one included.
		startActivity(new Intent(mContext, LoginActivity.class));
		SysApplication.getInstance().exitNotLogin();
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
