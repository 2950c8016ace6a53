/*
 * Shows one video's detail: it plays the source video from local resources, lists other users'
 * dubs of it and starts a new dub. The bean, its id, an optional BookID and Type arrive as extras.
 * Type 1 selects the activity head folder held by the application, and any other value selects the
 * general head folder. A single POST fetches the ranking list, whose parsed items replace the
 * adapter data. Tapping a row opens RankingListInfoAty and the record area opens StartAty, each
 * receiving the same bean and Type.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.adpter.VoiceListAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频详情: 播放原视频、开始配音，下面是其他人对这段视频的配音排行
 */
public class MyVoiceAty extends BaseActivity implements View.OnClickListener {
	private VoiceItemBean bean;
	private String id, BookID;
	/**
	 * 1 for activity videos; 0 when the extra is absent.
	 */
	private int Type;
	private TextView tv_title;
	private ListView listView;
	private VoiceListAdp adp;
	private ArrayList<VoicePraiseBean> beans = new ArrayList<VoicePraiseBean>();
	private MyVideoView vv_play;
	private KingSoftHttpManager mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_voice_aty);
		Intent intent = getIntent();
		bean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		id = intent.getStringExtra("id");
		BookID = intent.getStringExtra("BookID");
		Type = intent.getIntExtra("Type", 0);
		String url = intent.getStringExtra("url");
		// Re-stores the folder only when a non-empty url came with Type 1, so a missing url keeps
		// whatever head the application already holds.
		if (Type == 1 && !isNull(url)) {
			SysApplication.getInstance().setHalloweenHead(url);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_go_back).setOnClickListener(this);
		findViewById(R.id.layout1).setOnClickListener(this);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		listView = (ListView) findViewById(R.id.ltview);
		adp = new VoiceListAdp(this);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Items come from the adapter, so the row's praise bean supplies the id while the
				// original video bean and Type are forwarded unchanged.
				VoicePraiseBean praiseBean = (VoicePraiseBean) parent.getAdapter().getItem(position);
				if (praiseBean != null) {
					Intent info = new Intent(MyVoiceAty.this, RankingListInfoAty.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Bean", bean);
					bundle.putString("id", praiseBean.getID());
					bundle.putInt("Type", Type);
					info.putExtras(bundle);
					startActivity(info);
					CheckActivityIn();
				}
			}
		});

		if (bean != null) {
			// BookID is optional; when given it overrides the bean's own value before the bean is
			// passed on.
			if (!isNull(BookID)) {
				bean.setBookID(BookID);
			}
			tv_title.setText("" + bean.getVideoTitle());
			String head = Type == 1 ? SysApplication.getInstance().getHalloweenHead() : SysApplication.getInstance().getHeadSource();
			// For example head "/x/" and VideoNumber "12" give /x/12/video.mp4; the player gets a
			// path only when that file exists, so a missing download leaves an empty view.
			String video = head + bean.getVideoNumber() + File.separator + StartAty.VIDEO;
			if (new File(video).exists()) {
				vv_play.setVideoPath(video);
			}
		}
		mHttpClient = new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		getList();
	}

	/** 这段视频的配音排行 */
	private void getList() {
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("ID", "" + id);
		mapPost.put("UserID", Utils.sharePreGet(this, "UserID"));
		// Both values go into one JSON string under the form key "Data", the same shape every page
		// here sends.
		mapPost1.put("Data", JSONUtil.convertObjectToJSONData(mapPost));
		S_DialogUtil.showProgressDialog(this);
		mHttpClient.startQueuePost(HttpLoc.HTTP_HEAD + HttpLoc.GETLIST, mapPost1, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Dubbing needs the bean for its script and folders, so the tap does nothing without
			// one.
			if (bean != null) {
				Intent intent = new Intent(this, StartAty.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", bean);
				bundle.putInt("Type", Type);
				intent.putExtras(bundle);
				startActivity(intent);
				CheckActivityIn();
			}
			break;
		case R.id.iv_go_back:
			finish();
			CheckActivityOut();
			break;
		default:
			break;
		}
	}

	DataComplete onComplete = new DataComplete() {
		@Override
		protected void onSuccess(String data) {
			ArrayList<VoicePraiseBean> list = KingSoftParasJson.getListByJson(data, VoicePraiseBean.class);
			// On a null parse result the previous ranking stays displayed.
			if (list != null) {
				beans = list;
				adp.setDate(beans);
			}
		}
	};

	@Override
	protected void onPause() {
		// Pausing rather than stopping keeps the loaded video so it can resume when the page
		// returns.
		if (vv_play != null && vv_play.isPlaying()) {
			vv_play.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		S_DialogUtil.dismissDialog();
		if (vv_play != null) {
			// stopPlayback releases the player after any pending request's dialog has been
			// dismissed.
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}
}
