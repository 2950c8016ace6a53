/*
 * Personal-center page that hosts AddCourseFragment for choosing a textbook. When its handler
 * receives 1048594, it brings MainActivity back showing MainFragment, passes the course id stored
 * in preferences, and closes itself. Any other message code is ignored.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.king.sysclearning.fragment.AddCourseFragment;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

/**
 * 个人中心选择教材：与首页相同的选课页面（AddCourseFragment），选好后回到首页并刷新为新教材
 */
public class SelectCourseActivity extends PersonalHostActivity {

	private AddCourseFragment addCourseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchFragment(addCourseFragment);
	}

	@Override
	protected void initView() {
		initTitle(R.string.select_course_title);
	}

	@Override
	protected void initFragment() {
		addCourseFragment = new AddCourseFragment();
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1048594: {// 已选好教材，回到首页
					Intent intent = new Intent(mContext, MainActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the
					// activities above it finished and receives this intent, and no second
					// instance is created.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("FragmentPage", MainFragment.class.getSimpleName());
					// The id is read from the "CurrentCourseID" preference at the moment the
					// message is handled.
					intent.putExtra("CurrCouseId", Utils.sharePreGet(mContext, "CurrentCourseID"));
					startActivity(intent);
					finish();
				}
					break;
				default:
					break;
				}
			}
		};
	}
}
