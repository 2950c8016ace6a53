/*
 * Builds a debug list of two speak-module requests whose parameters come from the stored user and
 * current book. Tapping one runs it without a progress dialog. The result opens TestNetActivity
 * with the request's name, address, outcome and reply text. Success and failure both go through
 * showResult and differ only in the success flag.
 */
package com.king.sysclearning.module.speak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.speak.net.SpeakNetConstant;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * 接口测试：列出说说看的接口，点击用当前用户和课本请求该接口，结果在 TestNetResultFragment 中显示。
 */
public class TestNetFragment extends SpeakModuleFragment implements AdapterView.OnItemClickListener, NetSuccessFailedListener {

	@InV
	ListView lv_test_net;

	private TestNetBaseAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_net;
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState) {
		super.initView(parentView, savedInstanceState);
		adapter = new TestNetBaseAdapter(rootActivity, createEntitys());
		lv_test_net.setAdapter(adapter);
		lv_test_net.setOnItemClickListener(this);
	}

	/** 说说看的查询接口，参数取当前用户和当前课本目录 */
	private ArrayList<TestNetEntity> createEntitys() {
		ArrayList<TestNetEntity> list = new ArrayList<TestNetEntity>();
		// Both requests are built on this one JsonObject, so they send the same four fields.
		JsonObject data = new JsonObject();
		data.addProperty("BookID", Utils.sharePreGet(rootActivity, Configure.currCourseID));
		data.addProperty("FirstTitleID", Utils.sharePreGet(rootActivity, Configure.currStairID));
		data.addProperty("SecondTitleID", Utils.sharePreGet(rootActivity, Configure.currSecondaryID));
		data.addProperty("UserID", Utils.sharePreGet(rootActivity, Configure.userID));
		TestNetEntity achievement = new TestNetEntity("用户在二级模块的得分情况/历史记录", SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakAchievement, "post");
		achievement.setData(data);
		list.add(achievement);
		TestNetEntity speakList = new TestNetEntity("获取模块下听说信息列表", SpeakNetConstant.ipAddress + SpeakNetConstant.GetListenSpeakList, "post");
		speakList.setData(data);
		list.add(speakList);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is a TestNetEntity, and this fragment receives the result.
		new TestNetRecevier(rootActivity, adapter.getItem(position)).setShowDialog(false).setListener(this).run();
	}

	private void showResult(AbstractNetRecevier recevier, boolean success, String msg) {
		// Skips results that arrive after the fragment is detached, since a detached fragment
		// cannot start an activity.
		if (!isAdded()) {
			return;
		}
		// The cast holds because onItemClick only starts TestNetRecevier requests; getEntity
		// recovers the tapped entity for its name and address.
		TestNetEntity entity = ((TestNetRecevier) recevier).getEntity();
		Intent intent = new Intent(rootActivity, TestNetActivity.class);
		intent.putExtra("index", 2);
		// The extras use TestNetResultFragment's key constants, so the names match what that
		// fragment reads.
		intent.putExtra(TestNetResultFragment.NAME, entity.fuctionName);
		intent.putExtra(TestNetResultFragment.ADDRESS, entity.netAddress);
		intent.putExtra(TestNetResultFragment.SUCCESS, success);
		intent.putExtra(TestNetResultFragment.RESULT, msg);
		startActivity(intent);
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		showResult(abstractNetRecevier, true, msg);
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		showResult(abstractNetRecevier, false, msg);
	}
}
