/*
 * Hosts the speak practice screens in one fragment container and picks the fragment from the index
 * extra: 1 shows sub-module scores, 2 shows sentences. initParams reads all the extras, and the
 * getters expose them to the fragments. Only in mode 1 does it listen on the default EventBus for
 * a sub-module id string. When one arrives, it starts a list request for the matching sub-module
 * and posts an Integer event.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules;
import com.king.sysclearning.module.speak.entity.GetListenSpeakListEntity.GetListenSpeakListEntityData;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说说看：index 1 显示模块下的二级模块及得分，index 2 显示二级模块的句子（跟读、上传、提交得分）。
 */
public class SpeakMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageButton back;
	private TextView title;

	/**
	 * Defaults to 1; any value other than 1 or 2 shows no fragment.
	 */
	public int indexId = 1;
	ModularInfor infor;
	GetListenSpeakAchievementEntityData achieveData;
	GetListenSpeakAchievementEntityDataSubModules subModules;
	GetListenSpeakListEntityData listData;

	@Override
	protected void initParams() {
		indexId = getIntent().getIntExtra("index", 1);
		// Extras are keyed by each class's canonical name. Missing ones stay null, which onCreate
		// and onMessageEvent check before use.
		infor = (ModularInfor) getIntent().getSerializableExtra(ModularInfor.class.getCanonicalName());
		achieveData = (GetListenSpeakAchievementEntityData) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName());
		subModules = (GetListenSpeakAchievementEntityDataSubModules) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
		listData = (GetListenSpeakListEntityData) getIntent().getSerializableExtra(GetListenSpeakListEntityData.class.getCanonicalName());
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_speak_main;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_speak_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// indexId and title are read here, so initParams and initView must already have run inside
		// super.onCreate.
		if (indexId == 1) {
			if (infor != null) {
				HelperUtil.initSetText(title, Utils.organizeTitle2(infor.getFirstTitle(), infor.getSecondTitle()));
			}
			// 报告页“再来一次/下一个”发来二级模块ID
			EventBus.getDefault().register(this);
			switchFragment(new SpeakSubModulesFragment());
		} else if (indexId == 2) {
			if (subModules != null) {
				HelperUtil.initSetText(title, subModules.SecondModuleName);
			}
			switchFragment(new SpeakSentenceFragment());
		}
	}

	@Override
	protected void onDestroy() {
		// Only mode 1 registers, so this check keeps mode 2 from unregistering a subscriber it
		// never added.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/** 报告页的“再来一次”或“下一个”：打开该二级模块的句子，并关闭报告页 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String secondModuleID) {
		// Any String posted on the default bus arrives here, so an id with no match is ignored;
		// without data or sub-modules there is nothing to match.
		if (achieveData == null || achieveData.SubModules == null) {
			return;
		}
		// Acts on the first sub-module whose id matches. For example, an id matching the second
		// entry requests that entry's sentence list with the current infor and achieveData.
		for (GetListenSpeakAchievementEntityDataSubModules sub : achieveData.SubModules) {
			if (sub.SecondModuleID != null && sub.SecondModuleID.equals(secondModuleID)) {
				new ActionDo(this, infor, sub, achieveData).doNetGetListenSpeakList();
				// Posted after the request starts; only subscribers to Integer events receive it.
				EventBus.getDefault().post(Integer.valueOf(1990));
				break;
			}
		}
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_speak_back);
		title = (TextView) findViewById(R.id.tv_speak_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void initFragment() {
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void onKeyCaccel() {
		// Sends the cancel key through the back button's click handling, so both close the screen
		// the same way.
		back.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_speak_back) {
			finish();
		}
	}

	public ModularInfor getInfor() {
		return infor;
	}

	public GetListenSpeakAchievementEntityData getAchieveData() {
		return achieveData;
	}

	/**
	 * Replacing the data changes what later onMessageEvent calls match against.
	 */
	public void setAchieveData(GetListenSpeakAchievementEntityData achieveData) {
		this.achieveData = achieveData;
	}

	public GetListenSpeakAchievementEntityDataSubModules getSubModules() {
		return subModules;
	}

	public GetListenSpeakListEntityData getListData() {
		return listData;
	}
}
