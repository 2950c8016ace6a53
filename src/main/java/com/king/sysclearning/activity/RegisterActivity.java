/*
 * Collects a phone number, an SMS code and a password, checks them locally, and posts them to a
 * server endpoint; subclasses can change the title, endpoint and success text through the three
 * protected getters. The code button posts the phone to SendShortMessages, and the reply goes to
 * codeHandler, which starts a 60-second countdown on that button. The submit button posts the
 * whole form, and the reply goes to handler, which on success opens LoginActivity with the phone
 * filled in and closes this page. The countdown is cancelled in onDestroy.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.MyCountDownTimer;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.network.HttpPostRequest;
import com.zenmerio.syslearning.R;

/**
 * 注册：手机号 + 短信验证码（SendShortMessages）+ 密码，提交 AppRegister；成功后回到账号登录页并填好手机号
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	protected EditText et_phone, et_code, et_psw, et_psw_confirm;
	protected Button btn_timer, btn_confirm;
	private MyCountDownTimer timer;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_register;
	}

	/** 标题和提交按钮的文字 */
	protected String getTitleText() {
		return "注册";
	}

	/** 提交的接口 */
	protected String getSubmitUrl() {
		return Configure.AppRegister;
	}

	protected String getSuccessText() {
		return "注册成功，请登录";
	}

	@Override
	protected void createHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Only what 1048577 leads to the success path; any other code shows msg.obj as
				// text, and a null obj is shown as the text "null" because of the string
				// concatenation.
				if (msg.what == 1048577) {
					Toast_Util.ToastString(mContext, getSuccessText());
					Intent intent = new Intent(mContext, LoginActivity.class);
					// The phone passed here is the value typed at the moment the reply arrives,
					// not the value that was submitted.
					intent.putExtra("username", et_phone.getText().toString());
					startActivity(intent);
					finish();
				} else {
					Toast_Util.ToastString(mContext, msg.obj + "");
				}
				return false;
			}
		});
	}

	/**
	 * 发送验证码的结果：成功开始60秒倒计时
	 */
	private Handler codeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1048577) {
				Toast_Util.ToastString(mContext, "获取验证码成功");
				// 60 * 1000 = 60000 ms in 1000 ms ticks, which gives 60 ticks on btn_timer. The
				// timer is kept in the field so onDestroy can cancel it.
				timer = new MyCountDownTimer(btn_timer, 60 * 1000, 1000, null);
				timer.start();
			} else {
				Toast_Util.ToastString(mContext, msg.obj + "");
			}
			return false;
		}
	});

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_register_title)).setText(getTitleText());
		et_phone = (EditText) findViewById(R.id.et_register_phone);
		et_code = (EditText) findViewById(R.id.et_register_code);
		et_psw = (EditText) findViewById(R.id.et_register_psw);
		et_psw_confirm = (EditText) findViewById(R.id.et_register_psw_confirm);
		btn_timer = (Button) findViewById(R.id.btn_register_timer);
		btn_confirm = (Button) findViewById(R.id.btn_register_confirm);
		btn_confirm.setText(getTitleText());
		btn_timer.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		findViewById(R.id.ib_register_back).setOnClickListener(this);
		// A caller can prefill the phone field by passing the same "username" extra that this page
		// sends to LoginActivity.
		String username = getIntent().getStringExtra("username");
		if (username != null) {
			et_phone.setText(username);
		}
	}

	@Override
	public void onClick(View v) {
		// The phone is read once here, and both button branches use that value.
		String phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_register_timer:
			// The code request needs a phone that passes mode 0, the same check that submit
			// applies first.
			if (!Utils.checkFormatting(phone, 0)) {
				Toast_Util.ToastString(mContext, getString(R.string.wrong_username));
				break;
			}
			JsonObject phoneData = new JsonObject();
			phoneData.addProperty("TelePhone", phone);
			new HttpPostRequest(mContext, Configure.SendShortMessages, phoneData, codeHandler, true,
					new DefaultDialogLoading());
			break;
		case R.id.btn_register_confirm:
			String psw = et_psw.getText().toString();
			// The checks run in a fixed order: phone, code (mode 3), password (mode 2), then the
			// confirmation match. The first failure shows its toast and nothing is sent.
			if (!Utils.checkFormatting(phone, 0)) {
				Toast_Util.ToastString(mContext, getString(R.string.wrong_username));
			} else if (!Utils.checkFormatting(et_code.getText().toString(), 3)) {
				Toast_Util.ToastString(mContext, "请输入正确的验证码");
			} else if (!Utils.checkFormatting(psw, 2)) {
				Toast_Util.ToastString(mContext, "密码为6-16位字母或数字");
			} else if (!psw.equals(et_psw_confirm.getText().toString())) {
				Toast_Util.ToastString(mContext, "两次输入的密码不一致");
			} else {
				JsonObject data = new JsonObject();
				data.addProperty("TelePhone", phone);
				data.addProperty("MessageCode", et_code.getText().toString());
				data.addProperty("PassWord", psw);
				data.addProperty("MachineCode", "1234455");
				data.addProperty("MachineModel", "Android");
				// The request goes to getSubmitUrl(), so a subclass keeps all this validation but
				// posts elsewhere, and the reply goes to the handler built in createHandler.
				new HttpPostRequest(mContext, getSubmitUrl(), data, handler, true, new DefaultDialogLoading());
			}
			break;
		case R.id.ib_register_back:
			onKeyCaccel();
			break;
		}
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null until the first successful code request, so this check is needed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
