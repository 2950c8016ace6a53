/*
 * My-class page. On creation it posts the stored UserID to the school-and-class endpoint, with
 * handler as the target. On code 1048577, the handler passes msg.obj as a String to
 * ShowClassFragment.setInfo before switching the fragment in. On the three other codes it toasts
 * msg.obj, or a fallback text, and still shows the fragment.
 */
package com.king.sysclearning.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.king.sysclearning.fragment.ShowClassFragment;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

/**
 * 我的班级：查询用户所在的学校、班级，由ShowClassFragment显示
 */
public class ClassInfoAty extends PersonalHostActivity {

	private ShowClassFragment showClassFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
		new HttpPostRequest(mContext, "http://app.example/api/ClassInfo/GetUserSchoolAndClass", data,
				handler, true);
	}

	@Override
	protected void initView() {
		initTitle(R.string.class_info_title);
	}

	@Override
	protected void initFragment() {
		showClassFragment = new ShowClassFragment();
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1048577:
					// 学校、班级信息在页面创建前传入
					showClassFragment.setInfo((String) msg.obj);
					switchFragment(showClassFragment);
					break;
				case 1048578:
				case 1048579:
				case 1048580:
					// The fragment is switched in on these codes too, so the page is not left
					// empty; it just has no info set.
					Toast_Util.ToastString(mContext, msg.obj != null ? msg.obj + "" : "获取班级信息失败");
					switchFragment(showClassFragment);
					break;
				}
			}
		};
	}
}
