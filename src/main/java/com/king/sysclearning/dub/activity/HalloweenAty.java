/*
 * Lists the activity's videos from the server and opens one for dubbing. The extracted resource
 * folder arrives as the "url" extra and is stored in the application before the list request, so
 * later pages can build file paths from it. Server beans in liBeans and the ArrayAdapter's title
 * strings are kept in the same order, which lets a tapped row's position index straight into
 * liBeans when opening MyVoiceAty with Type 1.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.utils.Configure;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 万圣节配音: url 为活动资源包解压目录，列出活动视频，点击进入视频详情 (Type 1)
 */
public class HalloweenAty extends BaseActivity implements View.OnClickListener {
	private String url;
	private ListView listView;
	/**
	 * Parallel to the adapter's rows; a successful response replaces the whole list rather than
	 * editing it.
	 */
	private ArrayList<VoiceItemBean> liBeans = new ArrayList<VoiceItemBean>();
	private ArrayAdapter<String> adapter;
	private KingSoftHttpManager mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halloween_aty);
		url = getIntent().getStringExtra("url");
		SysApplication.getInstance().setHalloweenHead(url);
		findViewById(R.id.iv_go_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.ltview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoiceItemBean bean = liBeans.get(position);
				Intent intent = new Intent(HalloweenAty.this, MyVoiceAty.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", bean);
				bundle.putString("id", bean.getID());
				bundle.putInt("Type", 1);
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivity(intent);
				CheckActivityIn();
			}
		});
		mHttpClient = new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("AppID", Configure.AppID);
		// The parameters travel as one form field: the map becomes JSON such as {"AppID":...}
		// under the key "Data".
		mapPost1.put("Data", JSONUtil.convertObjectToJSONData(mapPost));
		S_DialogUtil.showProgressDialog(this);
		// The request id 1 comes back to onComplete, and DataComplete closes the progress dialog
		// shown above whatever the outcome.
		mHttpClient.startQueuePost(HttpLoc.HTTP_HEAD + HttpLoc.HALLOWEENLIST, mapPost1, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_go_back) {
			finish();
			CheckActivityOut();
		}
	}

	DataComplete onComplete = new DataComplete() {
		@Override
		protected void onSuccess(String data) {
			ArrayList<VoiceItemBean> list = KingSoftParasJson.getListByJson(data, VoiceItemBean.class);
			// A null parse result leaves the previous rows and beans in place; a non-null one
			// clears the titles and rebuilds them in list order.
			if (list != null) {
				liBeans = list;
				adapter.clear();
				for (VoiceItemBean bean : liBeans) {
					// Each bean is stamped with the activity folder and video type 1, so it
					// carries both into the detail and dubbing pages.
					bean.setHeadSource(url);
					bean.setVideoType(1);
					// String concatenation shows a missing title as "null" instead of failing.
					adapter.add("" + bean.getVideoTitle());
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		S_DialogUtil.dismissDialog();
		super.onDestroy();
	}
}
