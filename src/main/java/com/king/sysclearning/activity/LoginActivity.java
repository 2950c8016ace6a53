/*
 * Login screen. Two text watchers keep the login button enabled only while both the username and
 * the password pass Utils.checkFormatting. A press posts the typed credentials as JSON through
 * HttpPostRequest, using the handler built in createHandler. When that handler gets a message
 * whose what is 1048577, it parses obj into UserInfor, stores the profile and the typed
 * credentials with Utils.sharePreSave, then opens MainActivity on MainFragment and finishes; any
 * other message is shown as a toast. initView fills the fields from saved preferences or the
 * incoming intent, and filter() limits what the password field accepts.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.UserInfor;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.json.JSONObject;

@SuppressLint("ShowToast") public class LoginActivity extends BaseActivity  implements View.OnClickListener,InputFilter{
	private EditText et_username, et_psw;
	private Button btn_login;
	private TextView tv_getBack_psw, tv_register;
	private SimpleDraweeView topImg;
	
	/**
	 * Recomputed by watcher_username on every text change and read by the focus listener; together
	 * with isFormatRight_psw it decides whether btn_login is enabled.
	 */
	private boolean isFormatRight_username = false;//用户名格式判断
	private boolean isFormatRight_psw = false;//密码格式判断
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.createNomedia(Configure.folder_Root);
		
				// An errorMsg extra, when present, is shown once as a short toast when the screen
				// is created.
				if(getIntent().getStringExtra("errorMsg") != null){
					Toast.makeText(getApplicationContext(), getIntent().getStringExtra("errorMsg"),Toast.LENGTH_SHORT).show();
		 		} 
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.btn_login:// 登录
			{
				Statistics.onEvent(this, "btn_login");
				
				// Built from the current field text, sent as typed with no trimming; the button is
				// only enabled after both fields passed their format checks.
				final JsonObject data = new JsonObject();
				data.addProperty("UserName", et_username.getText().toString());
				data.addProperty("PassWord", et_psw.getText().toString());
				data.addProperty("MachineCode", "1234455");
				data.addProperty("MachineModel", "Android");
				
				// The reply arrives later on the inherited handler (see createHandler);
				// LoginAutoDo makes the same call with false as the last argument.
				new HttpPostRequest(this,"http://login.example/api/Account/AppLogin", data, handler,true);
			}
				break;
			case R.id.tv_getBack_psw:// 忘记密码跳转到 找回密码界面
			{
				final Intent getbackPswIntent = new Intent(getApplicationContext(),
						GetbackPswActivity.class);
				// The username is passed to the recovery screen only if it passes format check 0;
				// otherwise that screen opens with no username extra.
				if (Utils.checkFormatting(et_username.getText().toString(), 0)) {
					Bundle b = new Bundle();
					b.putString("username", et_username.getText().toString());
					getbackPswIntent.putExtras(b);
				}
				startActivity(getbackPswIntent);
			}
				break;
	
			case R.id.tv_register:// 注册
			{
				final Intent registerIntent = new Intent(getApplicationContext(),
						RegisterActivity.class);
				startActivity(registerIntent);
			}
				break;
	
			default:
				break;
			}
		} catch (final Exception e){
			e.printStackTrace();
		}
		
	}

	/** 过滤空格 **/
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Returning "" drops the inserted text and null keeps it unchanged. Input is refused when
		// the source is a single space or newline, or when the edited range ends past index 17.
		// With 17 characters present, dend is 17, so an 18th character is accepted; the next
		// insertion has dend 18 and is rejected, which caps typed input at 18 characters.
		if (source.equals(" ") || source.toString().contentEquals("\n")
				|| dend > 17)
			return "";
		else
			return null;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void createHandler() {
		// 异步后下一步
		handler =  new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Only what 1048577 is parsed as a response body; the else branch shows obj itself
				// as the message.
				if (msg.what == 1048577) {
					try {
						final JSONObject responseData = new JSONObject(msg.obj+"");
						final UserInfor userInfor = new Gson().fromJson(responseData.toString(), UserInfor.class);
						
						Log.i("LoginActivity--handler", responseData.toString());
						
						final Intent in = new Intent();
						
						// If Gson yields null, nothing is saved and the screen stays open without
						// any message.
						if(userInfor!=null){
							final PurchaseInfoDao purchaseInfoDao = new PurchaseInfoDao();
							// Purchase data from the response goes to PurchaseInfoDao.cover before
							// the preferences are written.
							purchaseInfoDao.cover(userInfor.getComboInfo());
							
							Utils.sharePreSave(getApplicationContext(), "ClassNum", userInfor.getClassNum()); 
							// The stored username and password are the field values as typed, not
							// values from the response.
							Utils.sharePreSave(getApplicationContext(), "UserName", et_username.getText().toString()); 
							Utils.sharePreSave(getApplicationContext(), "PassWord", et_psw.getText().toString()); 
							
							Utils.sharePreSave(getApplicationContext(), "UserID", userInfor.getUserID()); 
							Utils.sharePreSave(getApplicationContext(), "TelePhone", userInfor.getTelePhone());
							Utils.sharePreSave(getApplicationContext(), "NickName", userInfor.getNickName());
							Utils.sharePreSave(getApplicationContext(), "UserImage", userInfor.getUserImage()); 
							Utils.sharePreSave(getApplicationContext(), "UserNum", userInfor.getUserNum()); 
							
							in.setClass(LoginActivity.this, MainActivity.class);
							final Bundle bundle = new Bundle();
							// MainActivity is told by simple class name which fragment to show;
							// finishing afterwards removes the login screen from the back stack.
							bundle.putString("FragmentPage", MainFragment.class.getSimpleName());
							in.putExtras(bundle);
							
							LoginActivity.this.startActivity(in);
							LoginActivity.this.finish();
						}
						
					} catch (final Exception e) {
						e.printStackTrace();
						// Malformed JSON, or any exception while saving or navigating, ends here
						// as a generic login-failed toast.
						Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
					}
		
				}else{
					Toast.makeText(getApplicationContext(), msg.obj+"",Toast.LENGTH_SHORT).show();
				}
				// Returning false lets the Handler's own handleMessage run as well, and it is not
				// overridden here.
				return false;
			}
		});
	}

	@SuppressLint("NewApi")  @Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);// 用户名编辑框
		et_psw = (EditText) findViewById(R.id.et_psw);// 密码编辑框
		btn_login = (Button) findViewById(R.id.btn_login);// 登录按钮
		tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);// 忘记密码按钮
		tv_register = (TextView) findViewById(R.id.tv_register);// 注册按钮
		
		topImg = (SimpleDraweeView) findViewById(R.id.iv_login_img);
	 	// The header image depends on which appid string resource equals this literal; the gz
	 	// check wins if both match, and login_top is the fallback.
	 	if("YOUR_APP_ID".equals(getResources().getString(R.string.appid_gz))){
			topImg.setImageURI(Uri.parse("res://drawable/"+R.drawable.login_gz));
		}else if("YOUR_APP_ID".equals(getResources().getString(R.string.appid_bj))){
			topImg.setImageURI(Uri.parse("res://drawable/"+R.drawable.login_bj));
		}else{
			topImg.setImageURI(Uri.parse("res://drawable/"+R.drawable.login_top));
		}
		
		// The watchers are attached before any setText below, so restored text also recomputes the
		// format flags and the button state.
		et_username.addTextChangedListener(watcher_username);
		et_psw.addTextChangedListener(watcher_psw);
		// This activity is itself the filter; see filter().
		et_psw.setFilters(new InputFilter[] { this });// 设置密码框特殊字符过滤

		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when focus leaves the username field; a name that failed the last format
				// check gets the wrong_username toast.
				if (hasFocus == false) {
					if (et_username.getText() != null) {
						if (!isFormatRight_username) {
							Toast.makeText(getApplicationContext(), R.string.wrong_username,Toast.LENGTH_SHORT).show();

						}

					} else {
						Toast.makeText(getApplicationContext(), R.string.null_username,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// The first fill comes from the UserName key, which a successful login writes.
		final String username = Utils.sharePreGet(mContext, "UserName");
		if(username!=null){
			et_username.setText(username);
			et_username.requestFocus();
		}
		
		btn_login.setOnClickListener(this);
		tv_getBack_psw.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		
		// Without a username extra, the lowercase username and psw keys, when present, override
		// the fields. With the extra, it replaces the username and the password field is left as
		// it is.
		if (getIntent().getStringExtra("username") == null){
			String readUsernameResult = Utils.sharePreGet(getApplicationContext(), "username");
            String readPwdResult = Utils.sharePreGet(getApplicationContext(), "psw");
            if (readUsernameResult != null) {
                et_username.setText(readUsernameResult);
            }
            if (readPwdResult != null) {
                et_psw.setText(readPwdResult);
            }
		}else{
			et_username.setText(getIntent().getStringExtra("username"));
		    
		}
	}
	


	/** 监听用户名框输入变化 **/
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
			// The name counts as valid when format 0, 5 or 6 accepts it.
			isFormatRight_username = (Utils.checkFormatting(s.toString(), 0)||Utils.checkFormatting(s.toString(), 5)||Utils.checkFormatting(s.toString(), 6));

			// Both watchers run this same check, so the button follows the field that changed
			// last, combined with the other field's stored flag.
			if (isFormatRight_psw && isFormatRight_username) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}

		}
	};

	/** 监听密码框输入变化 **/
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
		public void afterTextChanged(Editable s) {// 密码判断
			// The password is checked against format 4 only.
			isFormatRight_psw = Utils.checkFormatting(s.toString(), 4);

			if (isFormatRight_psw && isFormatRight_username) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}

		}
	};
	
	@Override
	protected void onKeyCaccel() {
		finish();
	}

}
