/*
 * Lists the second-level modules from the host activity's achievement data, each with its
 * completion count and average score, and opens a module's sentences on tap. The adapter reads the
 * host's data on every call, so replacing it through setAchieveData and notifying is all a refresh
 * needs. The first onResume is skipped and the data the host already has is shown. Every later
 * resume, such as returning from the report, asks the server again and stores the result sorted by
 * module ID.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.module.speak.net.SpeakNetConstant;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 说说看首页：二级模块列表，显示完成次数和平均分；点击进入该模块的句子。回到本页时刷新得分。
 */
public class SpeakSubModulesFragment extends SpeakModuleFragment implements AdapterView.OnItemClickListener, NetSuccessFailedListener {

	@InV
	ListView lv_speak_modules;
	@InV
	TextView tv_speak_empty;

	private SubModulesAdapter adapter;
	/**
	 * Lets the first onResume, which follows creation, skip the network refresh.
	 */
	private boolean isFirstResume = true;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_speak_modules;
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState) {
		super.initView(parentView, savedInstanceState);
		adapter = new SubModulesAdapter();
		lv_speak_modules.setAdapter(adapter);
		lv_speak_modules.setOnItemClickListener(this);
		// tv_speak_empty is shown in place of the list whenever the adapter has no rows.
		lv_speak_modules.setEmptyView(tv_speak_empty);
	}

	private SpeakMainActivity host() {
		return (SpeakMainActivity) rootActivity;
	}

	/**
	 * Falls back to a new empty list when the host has no data, so the adapter shows zero rows
	 * instead of failing.
	 */
	private ArrayList<GetListenSpeakAchievementEntityDataSubModules> subModules() {
		GetListenSpeakAchievementEntityData data = host().getAchieveData();
		return data == null || data.SubModules == null ? new ArrayList<GetListenSpeakAchievementEntityDataSubModules>() : data.SubModules;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			refreshAchievement();
		}
	}

	/** 重新获取得分情况 */
	private void refreshAchievement() {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		ModularInfor infor = host().getInfor();
		// Without a stored user ID or module info there is nothing to query, and the current
		// scores stay.
		if (userID == null || infor == null) {
			return;
		}
		// The request carries the book, both title IDs, the first-level module ID and the user,
		// with no progress dialog. The reply comes back to this fragment's onSuccess or onFailed.
		TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录", SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakAchievement, "post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", infor.getBookID());
		data.addProperty("SecondTitleID", infor.getSecondTitleID());
		data.addProperty("FirstTitleID", infor.getFirstTitleID());
		data.addProperty("FirstModuleID", infor.getModuleID());
		data.addProperty("UserID", userID);
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakAchievementEntityData.class);
		new TestNetRecevier(rootActivity, netEntity).setShowDialog(false).setListener(this).run();
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		// Ignores replies that arrive after the fragment was detached from its activity.
		if (!isAdded()) {
			return;
		}
		try {
			// Any parse error is caught below and leaves the old data in place.
			GetListenSpeakAchievementEntityData object = new Gson().fromJson(msg, GetListenSpeakAchievementEntityData.class);
			if (object != null && object.SubModules != null) {
				// Uses the entries' compareTo, which orders IDs numerically when they parse as
				// numbers.
				Collections.sort(object.SubModules);
				host().setAchieveData(object);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		// 刷新失败时保留原有得分
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match subModules() because the adapter reads the same list.
		GetListenSpeakAchievementEntityDataSubModules sub = subModules().get(position);
		new ActionDo(rootActivity, host().getInfor(), sub, host().getAchieveData()).doNetGetListenSpeakList();
	}

	class SubModulesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subModules().size();
		}

		@Override
		public GetListenSpeakAchievementEntityDataSubModules getItem(int position) {
			return subModules().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(rootActivity).inflate(R.layout.item_speak_module, parent, false);
			}
			GetListenSpeakAchievementEntityDataSubModules sub = getItem(position);
			TextView name = ViewHolder.findViewById(convertView, R.id.tv_speak_module_name);
			TextView times = ViewHolder.findViewById(convertView, R.id.tv_speak_module_times);
			TextView score = ViewHolder.findViewById(convertView, R.id.tv_speak_module_score);
			HelperUtil.initSetText(name, sub.SecondModuleName);
			HelperUtil.initSetText(times, "已完成" + sub.FinishedTimes + "次");
			// An unpractised module shows a label instead of 0; otherwise the average is rounded,
			// e.g. 46.7 becomes 47.
			HelperUtil.initSetText(score, sub.FinishedTimes > 0 ? "平均分：" + Math.round(sub.AverageScore) : "未练习");
			return convertView;
		}
	}
}
