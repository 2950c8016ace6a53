/*
 * Shows the user's dubs in two tabs that share one ListView: tab 0 fetches published works from
 * the server, and tab 1 reads local drafts saved as VoiceItemBean JSON and converts them to
 * VoicePraiseBean rows. show swaps the adapter and reloads its data, and onResume calls it with
 * the remembered tab, so the list refreshes each time the page comes back. Both adapters call back
 * into upLoad, which forwards a draft's original bean to ReultVoiceAty for publishing.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.adpter.VoiceBoxAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.FileOperate;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 配音盒子: position 0 我的作品 (服务器)，1 草稿 (本地 dub_drafts.json)
 */
public class VoiceBoxAty extends BaseActivity implements View.OnClickListener, BaseActivity.PostOrCanser {
	private TextView tv_works, tv_drafts, tv_empty;
	private ListView listView;
	private VoiceBoxAdp worksAdp, draftsAdp;
	/**
	 * Current tab, 0 or 1, taken from the "position" extra and updated by show.
	 */
	private int position = 0;
	private KingSoftHttpManager mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_box_aty);
		position = getIntent().getIntExtra("position", 0);
		findViewById(R.id.iv_go_back).setOnClickListener(this);
		tv_works = (TextView) findViewById(R.id.tv_works);
		tv_works.setOnClickListener(this);
		tv_drafts = (TextView) findViewById(R.id.tv_drafts);
		tv_drafts.setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		listView = (ListView) findViewById(R.id.ltview);
		// The empty view appears whenever the attached adapter has no rows, on either tab.
		listView.setEmptyView(tv_empty);
		// The middle argument is 1 for the works adapter and 2 for the drafts adapter; passing
		// this makes upLoad their callback.
		worksAdp = new VoiceBoxAdp(this, 1, this);
		draftsAdp = new VoiceBoxAdp(this, 2, this);
		mHttpClient = new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
	}

	@Override
	protected void onResume() {
		super.onResume();
		show(position);
	}

	private void show(int index) {
		position = index;
		tv_works.setSelected(index == 0);
		tv_drafts.setSelected(index == 1);
		// Any index other than 0 shows drafts.
		if (index == 0) {
			listView.setAdapter(worksAdp);
			getWorks();
		} else {
			listView.setAdapter(draftsAdp);
			// Drafts are read from disk on the main thread each time the tab is shown.
			draftsAdp.setDate(getDrafts());
		}
	}

	/** 我的作品 */
	private void getWorks() {
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("AppID", Configure.AppID);
		mapPost.put("UserID", Utils.sharePreGet(this, "UserID"));
		mapPost1.put("Data", JSONUtil.convertObjectToJSONData(mapPost));
		S_DialogUtil.showProgressDialog(this);
		// Posts AppID and UserID as JSON under "Data"; the answer arrives in onComplete.
		mHttpClient.startQueuePost(HttpLoc.HTTP_HEAD + HttpLoc.SEND, mapPost1, 1);
	}

	/** 草稿: 作品展示页保存的 VoiceItemBean 列表 */
	private ArrayList<VoicePraiseBean> getDrafts() {
		ArrayList<VoicePraiseBean> list = new ArrayList<VoicePraiseBean>();
		File file = new File(Configure.file_dub_drafts);
		// No drafts file means an empty list, not an error.
		if (!file.exists()) {
			return list;
		}
		ArrayList<VoiceItemBean> items = null;
		try {
			// A read failure is only logged, leaving items null and the returned list empty.
			items = KingSoftParasJson.getListByJson(FileOperate.readStream(new FileInputStream(file)), VoiceItemBean.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (items != null) {
			for (VoiceItemBean item : items) {
				VoicePraiseBean bean = new VoicePraiseBean();
				bean.setID(item.getID());
				bean.setVideoTitle(item.getVideoTitle());
				bean.setVideoNumber(item.getVideoNumber());
				bean.setVideoType(item.getVideoType());
				bean.setTotalScore(item.getTotalScore());
				// The original bean is kept so upLoad can hand the whole draft back to the result
				// page.
				bean.setItemBean(item);
				// CreateTime "yyyy/MM/dd HH:mm:ss"
				String time = item.getCreateTime();
				// The length check keeps both substrings in range; the month is parsed as an int
				// so a leading zero drops ("07" becomes "7"), while the day keeps two digits
				// ("05").
				if (time != null && time.length() >= 10) {
					bean.setMonth(String.valueOf(Integer.parseInt(time.substring(5, 7))));
					bean.setDay(time.substring(8, 10));
				}
				list.add(bean);
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_works:
			show(0);
			break;
		case R.id.tv_drafts:
			show(1);
			break;
		case R.id.iv_go_back:
			finish();
			CheckActivityOut();
			break;
		default:
			break;
		}
	}

	/**
	 * 发布草稿: 打开作品展示页，在那里上传发布
	 */
	@Override
	public void upLoad(Intent intent) {
		VoicePraiseBean bean = (VoicePraiseBean) intent.getSerializableExtra("Bean");
		// Without the stored item bean there is nothing to reopen, so the call is ignored.
		if (bean == null || bean.getItemBean() == null) {
			return;
		}
		Intent result = new Intent(this, ReultVoiceAty.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Bean", bean.getItemBean());
		bundle.putString("id", intent.getStringExtra("id"));
		// Falls back to 3 when the adapter sends no "type".
		bundle.putInt("type", intent.getIntExtra("type", 3));
		bundle.putInt("Type", bean.getVideoType());
		result.putExtras(bundle);
		startActivity(result);
		CheckActivityIn();
	}

	DataComplete onComplete = new DataComplete() {
		@Override
		protected void onSuccess(String data) {
			ArrayList<VoicePraiseBean> list = KingSoftParasJson.getListByJson(data, VoicePraiseBean.class);
			// A null parse becomes an empty list, so the tab shows its empty view instead of stale
			// rows.
			worksAdp.setDate(list != null ? list : new ArrayList<VoicePraiseBean>());
		}
	};

	@Override
	protected void onDestroy() {
		S_DialogUtil.dismissDialog();
		super.onDestroy();
	}
}
