/*
 * Class-code entry page. Confirm accepts only a trimmed code of exactly eight characters, then
 * posts UserID and the code to BundleUserAndClass with the local handler as the target. On code
 * 1048577 the handler saves the code as ClassNum in preferences. When a moduleName extra was
 * given, it then returns RESULT_OK carrying moduleInfo; otherwise it shows a toast, and either way
 * it finishes. Code 1048578 shows msg.obj, or a fallback text, in the tips line. The last two
 * codes show a network message there.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.network.HttpPostRequest;
import com.zenmerio.syslearning.R;

/**
 * 输入8位班级码加入班级（绑定用户和班级）。
 * 从说说看模块进入时（startActivityForResult，extra moduleName 为该模块），加入成功后带 moduleInfo 返回 RESULT_OK，
 * 首页再进入说说看；从个人中心进入时（extra Flag）加入成功后直接返回。
 */
public class JoinClassActivity extends Activity implements View.OnClickListener {

	private final int CLASS_NUM_LENGTH = 8;

	private EditText input;
	private TextView tips;
	private ModularInfor moduleInfo;
	/**
	 * Set when confirm is tapped and read by the handler, which saves it as ClassNum.
	 */
	private String classNum;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1048577: {
				Utils.sharePreSave(JoinClassActivity.this, "ClassNum", classNum);
				if (moduleInfo != null) {
					Intent data = new Intent();
					data.putExtra("moduleInfo", moduleInfo);
					setResult(RESULT_OK, data);
				} else {
					Toast.makeText(JoinClassActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			}
			case 1048578:
				tips.setText(msg.obj != null ? msg.obj.toString() : "加入班级失败，请确认班级码");
				tips.setVisibility(View.VISIBLE);
				break;
			case 1048579:
			case 1048580:
				tips.setText(R.string.str_join_class_network);
				tips.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class_code);
		// Stays null when the page is opened without moduleName, which selects the toast branch on
		// code 1048577.
		moduleInfo = (ModularInfor) getIntent().getSerializableExtra("moduleName");
		input = (EditText) findViewById(R.id.et_join_class_code);
		tips = (TextView) findViewById(R.id.tv_join_class_tips);
		// The filter caps input at eight characters, so the check on confirm only catches codes
		// that are too short.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CLASS_NUM_LENGTH)});
		findViewById(R.id.btn_join_class_back).setOnClickListener(this);
		findViewById(R.id.btn_join_class_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_class_back:
			finish();
			break;
		case R.id.btn_join_class_confirm: {
			classNum = input.getText().toString().trim();
			// Trimming can shorten the code; for example, " 1234567" becomes seven characters and
			// is rejected here.
			if (classNum.length() != CLASS_NUM_LENGTH) {
				tips.setText(R.string.str_join_class_format);
				tips.setVisibility(View.VISIBLE);
				break;
			}
			// Clears any earlier error before the new request is sent.
			tips.setVisibility(View.GONE);
			JsonObject data = new JsonObject();
			data.addProperty("UserID", Utils.sharePreGet(this, "UserID"));
			data.addProperty("ClassNum", classNum);
			new HttpPostRequest(this, Configure.BundleUserAndClass, data, handler, true);
			break;
		}
		}
	}
}
