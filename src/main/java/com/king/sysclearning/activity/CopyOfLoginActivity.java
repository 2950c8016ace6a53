/*
 * Login screen that validates the username and password as they are typed, posts them to a login
 * endpoint, and on success saves the returned user profile to shared preferences before opening
 * the main screen on its main fragment. Two format flags, kept by the text watchers, together gate
 * the login button. Server replies and third-party platform callbacks all arrive as Messages on
 * the inherited handler built in createHandler, which chooses toasts or navigation by msg.what.
 * Saved or passed-in credentials prefill the fields in initView after the watchers are attached,
 * so prefilled text also updates the button state.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.UserInfor;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description:	登录页
 */
public class CopyOfLoginActivity extends BaseActivity implements View.OnClickListener,
		InputFilter,PlatformActionListener {

	/**
	 * onCancel, onComplete and onError post codes 1 to 3, and the handler tells them apart from
	 * the login reply code by msg.what alone.
	 */
	private static final int MSG_ACTION_ONCANCLE = 1; // 分享(登录)取消
	private static final int MSG_ACTION_ONCOMPLETE = 2; // 分享(登录)完成
	private static final int MSG_ACTION_ONERR = 3; // 分享(登录)错误时弹出的消息

	private EditText et_username, et_psw;
	private Button btn_login;
	private TextView tv_getBack_psw, tv_register;
	private ImageView img_qq, img_weixin, img_sina;
	/**
	 * Both flags start false, so the login button stays disabled until each field's watcher has
	 * seen valid text.
	 */
	private boolean isFormatRight_username = false;
	private boolean isFormatRight_psw = false;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Utils.createNomedia(Configure.folder_Root);
		// An "errorMsg" extra from the starting intent is shown once as a toast.
		if (getIntent().getStringExtra("errorMsg") != null) {
			Toast.makeText(getApplicationContext(),
					getIntent().getStringExtra("errorMsg"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_login:
				// 登录
				JsonObject data = new JsonObject();
				data.addProperty("UserName", et_username.getText().toString());
				data.addProperty("PassWord", et_psw.getText().toString());
				data.addProperty("MachineCode", "1234455");
				data.addProperty("MachineModel", "Android");
				// The request reports back through handler, so its reply is processed in
				// createHandler rather than here.
				new HttpPostRequest(CopyOfLoginActivity.this,
						"http://login.example/api/Account/AppLogin", data,
						handler, true);
				break;
			case R.id.tv_getBack_psw:
				// 找回密码
				Intent intent = new Intent(getApplicationContext(),
						GetbackPswActivity.class);
				// The username goes to the password recovery screen only when it passes format
				// check 0; otherwise that screen opens with no extras.
				if(Utils.checkFormatting(et_username.getText().toString(), 0)){
					Bundle bundle = new Bundle();
					bundle.putString("username", et_username.getText().toString());
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
			case R.id.tv_register:
				// 注册
				intent = new Intent(getApplicationContext(),
						RegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Returning "" drops the new text and null keeps it. Only a source of exactly one space or
		// one newline is dropped, and any edit whose replaced range ends past index 17 is refused:
		// with 18 characters present, an append has dend = 18, so the field stops at 18
		// characters.
		if (source.equals(" ") || source.toString().contentEquals("\n")
				|| (dend > 17)) {
			return "";
		} else
			return null;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void createHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 1048577: 登录请求成功返回
				if (msg.what == 1048577) {
					// 获得服务器返回的用户信息,封装成UserInfor对象,并保存到本地
					try {
						JSONObject response = new JSONObject(msg.obj + "");
						UserInfor userInfor = new Gson().fromJson(
								response.toString(), UserInfor.class);
						Log.i("LoginActivity--handler", response.toString());
						Intent intent = new Intent();
						
						if (userInfor != null) {
							Log.i("LoginActivity--handler", "userInfor: "+ userInfor.toString());
							// 保存登录信息
							Utils.sharePreSave(getApplicationContext(),
									"UserName", et_username.getText().toString());
							Utils.sharePreSave(getApplicationContext(),
									"PassWord", et_psw.getText().toString());
							Utils.sharePreSave(getApplicationContext(),
									"UserID", userInfor.getUserID());
							Utils.sharePreSave(getApplicationContext(),
									"TelePhone", userInfor.getTelePhone());
							Utils.sharePreSave(getApplicationContext(),
									"NickName", userInfor.getNickName());
							Utils.sharePreSave(getApplicationContext(),
									"UserImage", userInfor.getUserImage());
							Utils.sharePreSave(getApplicationContext(),
									"UserNum", userInfor.getUserNum());
							
							intent.setClass(CopyOfLoginActivity.this,
									MainActivity.class);
							// MainActivity receives MainFragment's simple name under
							// "FragmentPage", and finish() closes this screen so Back does not
							// return to it.
							Bundle bundle = new Bundle();
							bundle.putString("FragmentPage",
									MainFragment.class.getSimpleName());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == MSG_ACTION_ONCANCLE) {
					Toast.makeText(CopyOfLoginActivity.this, "取消111", Toast.LENGTH_SHORT).show();
				} else if (msg.what == MSG_ACTION_ONCOMPLETE) { // 分享(登录)完成
					Toast.makeText(CopyOfLoginActivity.this, "成功111", Toast.LENGTH_SHORT).show();
				} else if (msg.what == MSG_ACTION_ONERR) { // 分享(登录)错误时弹出的消息
					Toast.makeText(CopyOfLoginActivity.this, "失败111", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), msg.obj + "",
							Toast.LENGTH_SHORT).show();
				}
				// Returning false lets the Handler also run its own handleMessage, which this
				// plain Handler leaves empty.
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);
		tv_register = (TextView) findViewById(R.id.tv_register);

		// The watchers are attached before any prefill below, so setText there runs
		// afterTextChanged and sets the button state for restored text.
		et_username.addTextChangedListener(watcher_username);
		
		ShareSDK.initSDK(this);
		/* 设置密码输入框的长度和过滤空格 */
		et_psw.addTextChangedListener(watcher_psw);
		// setFilters replaces any filters from the layout, leaving this activity as the password
		// field's only InputFilter.
		et_psw.setFilters(new InputFilter[] { this });

		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the username field loses focus: empty text shows the
				// null-username toast, and text failing the watcher's format flag shows the
				// wrong-username one.
				if (!hasFocus) {
					if (et_username.getText() != null && et_username.getText().length() > 0) {
						if (isFormatRight_username) {
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.wrong_username, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.null_username, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		// Prefill order: the saved "UserName" first, then either the "username" intent extra or,
		// without it, the saved "username" and "psw" keys, each overwriting its field only when
		// not null.
		String userName = Utils.sharePreGet(mContext, "UserName");
		if (userName != null) {
			et_username.setText(userName);
			et_username.requestFocus();
		}

		btn_login.setOnClickListener(this);
		tv_getBack_psw.setOnClickListener(this);
		tv_register.setOnClickListener(this);

		if (getIntent().getStringExtra("username") == null) {
			String username = Utils.sharePreGet(getApplicationContext(),
					"username");
			String psw = Utils
					.sharePreGet(getApplicationContext(), "psw");
			if (username != null) {
				et_username.setText(username);
			}
			if (psw != null) {
				et_psw.setText(psw);
			}
		} else {
			et_username.setText(getIntent().getStringExtra("username"));
		}
	}

	@Override
	protected void onKeyCaccel() {
		exitApplication();
	}

	TextWatcher watcher_username = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The username counts as valid when it passes any of format checks 0, 5 or 6.
			isFormatRight_username = (Utils.checkFormatting(s.toString(),
					0)
					|| Utils.checkFormatting(s.toString(),
							5) || Utils.checkFormatting(
						s.toString(), 6));
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};
	TextWatcher watcher_psw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The password uses format check 4 alone. Each watcher recomputes the button from both
			// flags, so editing one field keeps the other's result.
			isFormatRight_psw = Utils.checkFormatting(s.toString(),
					4);
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};

	@Override
	public void onCancel(Platform platform, int action) {
		// arg1 and arg2 travel with the message, but the handler here branches on msg.what only.
		Message msg = new Message();
		msg.what = MSG_ACTION_ONCANCLE;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_ONCOMPLETE;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// The handler message is sent before the platform's stored user name, icon and id are
		// read, and those are only printed to standard output.
		String platformName = platform.getName();
		handler.sendMessage(msg);
        System.out.println(res);
        String name = platform.getDb().getUserName(); //获取用户名字  
        String userIcon = platform.getDb().getUserIcon();
        String userid = platform.getDb().getUserId();
        System.out.println("userid================" + userid);
        System.out.println("name================" + name);
        System.out.println("platformName================" + platformName);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = MSG_ACTION_ONERR;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other two callbacks, obj carries the Throwable rather than the Platform.
		msg.obj = t;
		handler.sendMessage(msg);
	}

}
