/*
 * Two-mode page built on PersonalHostActivity, chosen by the Bean extra. With no Bean, the teacher
 * line and class list are hidden and SearchClassFragment is shown for entering a code. With a
 * TeacherInfoBean, the fragment container is hidden and the teacher's classes are listed. Tapping
 * a class stores it in joinClass and posts UserID and its ClassID to the add-class address. On
 * code 1048577 the handler saves a ClassNum, toasts the class name, opens ClassInfoAty and closes
 * this page.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sysclearning.dub.Bean.TeacherInfoBean;
import com.king.sysclearning.dub.adpter.JoinTeacherClassAdp;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.fragment.SearchClassFragment;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

import org.json.JSONObject;

/**
 * 通过老师的邀请码加入班级。
 * 没有 Bean 时显示 SearchClassFragment 输入邀请码；查到老师后（Bean 为 TeacherInfoBean，id 为邀请码）
 * 列出老师的班级，点击班级加入，成功后打开班级信息
 */
public class JoinClassAty extends PersonalHostActivity implements AdapterView.OnItemClickListener {

	private TeacherInfoBean infoBean;
	private String inviteCode;
	private TeacherInfoBean.ClassInfo joinClass;
	private JoinTeacherClassAdp adapter;
	private SearchClassFragment searchClassFragment;

	@Override
	protected void initParams() {
		// initView branches on infoBean, so these extras must be read before it runs.
		infoBean = (TeacherInfoBean) getIntent().getSerializableExtra("Bean");
		inviteCode = getIntent().getStringExtra("id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (infoBean == null) {
			// Needs the searchClassFragment instance that initFragment assigns.
			switchFragment(searchClassFragment);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_join_class;
	}

	@Override
	protected void initView() {
		initTitle(R.string.search_class_title);
		TextView teacher = (TextView) findViewById(R.id.tv_join_class_teacher);
		ListView list = (ListView) findViewById(R.id.lv_join_class);
		View container = findViewById(R.id.prl_account_manager_fragment);
		if (infoBean != null) {
			container.setVisibility(View.GONE);
			// The true name is preferred and the nickname is the fallback; when both are null an
			// empty name is shown.
			String name = infoBean.getTrueName() != null ? infoBean.getTrueName() : infoBean.getNickName();
			teacher.setText("老师：" + (name == null ? "" : name) + "（邀请码" + inviteCode + "），请选择要加入的班级");
			adapter = new JoinTeacherClassAdp(this, 0);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
			adapter.setDate(infoBean.getClassInfo());
		} else {
			teacher.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initFragment() {
		searchClassFragment = new SearchClassFragment();
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1048577:
					// 返回加入后的班级信息，ClassNum 为班级码
					String classNum = joinClass.getClassID();
					// A reply that fails to parse is caught here and leaves the class ID as the
					// stored value.
					try {
						classNum = new JSONObject((String) msg.obj).optString("ClassNum", classNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Utils.sharePreSave(mContext, "ClassNum", classNum);
					Toast_Util.ToastString(mContext, "成功加入" + joinClass.getClassName());
					startActivity(new Intent(mContext, ClassInfoAty.class));
					finish();
					break;
				case 1048578:
				case 1048579:
				case 1048580:
					Toast_Util.ToastString(mContext, msg.obj != null ? msg.obj + "" : "加入班级失败");
					break;
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The handler reads joinClass, so it is set before the request is posted.
		joinClass = (TeacherInfoBean.ClassInfo) adapter.getItem(position);
		// A null item sends no request.
		if (joinClass == null) {
			return;
		}
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
		data.addProperty("ClassID", joinClass.getClassID());
		new HttpPostRequest(mContext, HttpLoc.HTTP_HEAD + HttpLoc.ADDCLASS, data, handler, true);
	}
}
