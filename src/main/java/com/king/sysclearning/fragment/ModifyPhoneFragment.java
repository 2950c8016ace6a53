/*
 * Changes the account's phone number in three server steps: request an SMS code for the typed
 * number, verify the typed code, then save the number. Both buttons first validate the number with
 * Utils.checkFormatting. request records the endpoint it called in url, so getDataSuccess can pick
 * the next step from that value. The next step is either a 60-second countdown on the code button,
 * the save request, or storing the new number in shared preferences.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

public class ModifyPhoneFragment extends BaseFragment implements View.OnClickListener {

	private EditText number;
	private EditText code;
	private TextView timer;
	private Button confirm;
	/**
	 * Endpoint of the latest request. Only that one is kept, so each reply is matched to whichever
	 * request was sent last.
	 */
	private String url;
	
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		number = (EditText) view.findViewById(R.id.et_modify_phone_number);
		code = (EditText) view.findViewById(R.id.et_modify_phone_code);
		timer = (TextView) view.findViewById(R.id.tv_modify_phone_timer);
		confirm = (Button) view.findViewById(R.id.et_modify_phone_confirm);
		
		timer.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_modify_phone;
	}

	@Override
	public void onClick(View v) {
		String phone = number.getText().toString();
		// An invalid number stops both buttons before any request is made.
		if (!Utils.checkFormatting(phone, 0)) {
			Toast.makeText(activity, R.string.wrong_username, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.tv_modify_phone_timer:
			request(Configure.ModifyPhoneCode, phone);
			break;
		case R.id.et_modify_phone_confirm:
			request(Configure.DecidePhoneCode, phone);
			break;
		default:
			break;
		}
	}

	/** 修改手机号验证码、判断验证码、保存新手机号，依次请求 */
	private void request(String url, String phone) {
		this.url = url;
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(activity, "UserID"));
		data.addProperty("TelePhone", phone);
		// The typed code is sent with every step, including the first, when the field may still be
		// empty.
		data.addProperty("MessageCode", code.getText().toString());
		new HttpPostRequest(activity, url, data, handler, true);
	}

	/** 获取验证码后 60 秒倒计时 */
	private void countDown(final int time) {
		// The label stays unclickable until the count drops below zero. Starting at 60, it shows
		// "60 S" down to "0 S" one second apart. The call with -1 then restores the original label
		// about 61 seconds after the start.
		timer.setClickable(time < 0);
		if (time < 0) {
			timer.setText(R.string.str_getCode_imm);
			return;
		}
		timer.setText(time + " S");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countDown(time - 1);
			}
		}, 1000);
	}
	
	@Override
	protected void getDataSuccess(Message msg) {
		if (Configure.ModifyPhoneCode.equals(url)) {
			Toast.makeText(activity, "获取验证码成功", Toast.LENGTH_SHORT).show();
			countDown(60);
		} else if (Configure.DecidePhoneCode.equals(url)) {
			// A verified code leads straight to the save request, whose success lands in the final
			// branch below.
			request(Configure.UpdateUsers, number.getText().toString());
		} else {
			Utils.sharePreSave(activity, "TelePhone", number.getText().toString());
			Toast.makeText(activity, "手机号修改成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void getDatafailed(Message msg) {
		Toast.makeText(activity, msg.obj + "", Toast.LENGTH_SHORT).show();
	}

}
