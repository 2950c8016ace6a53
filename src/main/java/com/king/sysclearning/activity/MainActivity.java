/*
 * Hosts the main screen and switches one fragment container among a course page, an add-course
 * page and a personal center page. onCreate picks the course page when a CurrentCourseID is saved
 * and the add-course page otherwise. It also registers SingleLoginReceiver for
 * HeartIntentService's ReLogin and ReLoginAuto broadcasts and starts that service; onDestroy
 * unregisters the receiver. Handler messages and FragmentPage extras delivered to onNewIntent
 * switch or refresh pages, and the back key clicks the main page's drop layout, returns to the
 * course page or exits.
 */
package com.king.sysclearning.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.fragment.AddCourseFragment;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.fragment.PersonalCenterFragment;
import com.king.sysclearning.module.pay.SingleLoginReceiver;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.utils.SharedPreferencesUtils;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.peldevia.paypkg.service.HeartIntentService;
import com.zenmerio.syslearning.R;

public class MainActivity extends BaseFragmentActivity {
	private MainFragment mainFragment;
	private AddCourseFragment addCourseFragment;
	private PersonalCenterFragment personalCenterFragment;
	private String currentCourseID;
	SingleLoginReceiver receiver;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.rl_main_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentCourseID = Utils.sharePreGet(MainActivity.this, "CurrentCourseID");
		SharedPreferencesUtils.sharePreSaveBoolean(mContext, "clearCache", false);
		// 单点登录：接收心跳服务的重复登录广播，并开始心跳
		receiver = new SingleLoginReceiver();
		IntentFilter filter = new IntentFilter(HeartIntentService.ReLogin);
		filter.addAction(HeartIntentService.ReLoginAuto);
		registerReceiver(receiver, filter);
		startService(new Intent(this, HeartIntentService.class));
		// switchFragment uses the instances made in initFragment, so those must already exist
		// here.
		if (currentCourseID != null) {
			switchFragment(mainFragment);
		} else {
			switchFragment(addCourseFragment);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the extras read below are the ones
		// just delivered.
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// For the main page, a CurrCouseId extra refreshes the course page and becomes the
			// current ID. A missing extra still refreshes with null but keeps the old ID. Only
			// fragments already added are refreshed.
			if (MainFragment.class.getSimpleName().equals(bundle.getString("FragmentPage"))) {
				if (mainFragment.isAdded()) {
					Log.e(MainActivity.class.getSimpleName(), "mainFragment.isAdded");
					mainFragment.refresh(bundle.getString("CurrCouseId"));
					if (bundle.getString("CurrCouseId") != null) {
						currentCourseID = bundle.getString("CurrCouseId");
					}
				}
				if (personalCenterFragment.isAdded()) {
					Log.e(MainActivity.class.getSimpleName(), "personalCenterFragment.isAdded");
					personalCenterFragment.refresh(null);
				}
				switchFragment(mainFragment);
			} else if (PersonalCenterFragment.class.getSimpleName().equals(bundle.getString("FragmentPage"))) {
				if (personalCenterFragment.isAdded()) {
					Log.e(MainActivity.class.getSimpleName(), "personalCenterFragment.isAdded");
					personalCenterFragment.refresh(null);
				}
			}

		}
	}

	@Override
	protected void initFragment() {
		mainFragment = new MainFragment();
		personalCenterFragment = new PersonalCenterFragment();
		addCourseFragment = new AddCourseFragment();
	}

	@Override
	protected void createHandler() {
		/**
		 * 切换当前Fragment页面
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 1048594 shows the course page, first loading CurrentCourseID from preferences if
				// none is held yet.
				case 1048594:
					if (currentCourseID == null) {
						currentCourseID = Utils.sharePreGet(mContext, "CurrentCourseID");
					}

					if (mainFragment.isAdded()) {
						mainFragment.refresh(currentCourseID);
					}

					switchFragment(mainFragment);
					break;
				case 1048595:
					switchFragment(personalCenterFragment);
					break;

				// 1048596 continues into default after switching, and default only breaks.
				case 1048596:
					switchFragment(addCourseFragment);
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		

	}

	@Override
	protected void onKeyCaccel() {
		// 根据当前页面来判断应用程序是退出还是切换到某一个Fragment页面
		if (currentTag.equals(MainFragment.class.getSimpleName())) {
			// The drop layout's tag is read as a boolean; when it is true, a click on the layout
			// is performed instead of exiting.
			if (mainFragment.getDropLayout() != null && (boolean) mainFragment.getDropLayout().getTag()) {
				mainFragment.getDropLayout().performClick();
			} else {
				exitApplication();
			}
		} else if (currentTag.equals(PersonalCenterFragment.class.getSimpleName())) {
			// Back from the personal center goes through message 1048594, which returns to the
			// course page.
			handler.sendEmptyMessage(1048594);
		} else if (currentTag.equals(AddCourseFragment.class.getSimpleName())) {
			exitApplication();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4 with RESULT_OK is handled. The returned moduleInfo, if present,
		// starts a network fetch through ActionDo after the join toast.
		if (resultCode == RESULT_OK && requestCode == 4) {
			if (null != data) {
				ModularInfor moduleInfo = (ModularInfor) data.getSerializableExtra("moduleInfo");
				Toast_Util.ToastString(mContext, "加入成功");
				if (moduleInfo != null) {
					ActionDo actDo = new ActionDo(mContext, moduleInfo);
					actDo.doNetGetSpeakInfo();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		System.gc();

	}

}
