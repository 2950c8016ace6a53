/*
 * A screen that shows a paged, pull-to-refresh list of ActionBean rows in one of two modes, chosen
 * by the "comeType" intent extra: a square list of videos or a list of activity records. onCreate
 * builds the views, then initDate posts a request, and the onComplete callback parses the reply
 * and either replaces the list or appends to it. A header pull resets paging and a footer pull
 * loads more, both through the shared isPush and page fields. Tapping a square row opens its
 * detail screen for a result, and onActivityResult then updates that row's play count and praise
 * number.
 */
package com.king.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.HelpActivity;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.ActionBean;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.adpter.ActionListAdp;
import com.king.sysclearning.dub.adpter.TheNewAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.PullToRefreshView;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ActionListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener{
	private static final String TAG = "ActionListActivity";
	private PercentRelativeLayout back_layout;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private KingSoftHttpManager mHttpClient;
	private TheNewAdp adp;
	private ActionListAdp actionAdp;
	private ArrayList<ActionBean> beans = new ArrayList<ActionBean>();
	private Intent intent;
	/**
	 * Position of the last tapped row, which onActivityResult uses to find the row to update.
	 */
	private int index =0;
	private TextView tv_title;
	/**
	 * Holds one more than the number of items loaded and is sent as PageIndex: after 15 rows it is
	 * 16, and after 15 more it is 31.
	 */
	private int page = 1;
	/**
	 * True means the next reply replaces the list, false means it is appended.
	 */
	private boolean isPush = true;
	private int comeType = 0;//0-广场;1-活动;
	private int Type;
	String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication app = (SysApplication) getApplication();
		app.addActivity(this);
		setContentView(R.layout.the_new_aty);
		// initView must run first: it reads comeType and creates mHttpClient, and without it
		// initDate would use mode 0 and call a null client.
		initView();
		initDate(comeType);
	}
	
	private void initView() {
		intent = getIntent();
		comeType = intent.getIntExtra("comeType", 0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		listView = (ListView) findViewById(R.id.ltview);
		
		adp = new TheNewAdp(ActionListActivity.this);
		actionAdp = new ActionListAdp(ActionListActivity.this);
		if(comeType == 1){
			listView.setAdapter(actionAdp);
			tv_title.setText("活动记录");
		}else{
			tv_title.setText("广场");
			listView.setAdapter(adp);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so the result handler can update this same row.
				index = position;
				ActionBean beamBean = (ActionBean) parent.getAdapter().getItem(position);
				if(beamBean != null){
					if(comeType != 1){
						// Reuses the activity's own launch intent, so its original extras,
						// including comeType, travel to the opened screen along with the new ones.
						intent.setClass(ActionListActivity.this, RankingListInfoAty.class);
						intent.putExtra("id", beamBean.getVideoID()+"");
						intent.putExtra("open", 1);
						// Request code 1 is not checked in onActivityResult, which handles any
						// returned result that carries data.
						startActivityForResult(intent, 1);
						CheckActivityIn();
					}else{
						// An activity row opens its link only when isState() is true, and a tap on
						// any other row does nothing.
						if(beamBean.isState()){
							intent.setClass(ActionListActivity.this, HelpActivity.class);
							intent.putExtra("URL", beamBean.getLink());
							intent.putExtra("COME", 1);
							intent.putExtra("Title", beamBean.getTitle());
							startActivity(intent);
							CheckActivityIn();
						}
					}
				}
				
			}
		});
		back_layout = (PercentRelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mHttpClient = new KingSoftHttpManager(ActionListActivity.this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
	}
	private void initDate(int index) {
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		String url =HttpLoc.HTTP_HEAD + HttpLoc.ACTIONLIST;
		mapPost.put("AppID", "YOUR_APP_ID");
		mapPost.put("PageIndex", page+"");
		// Mode 0 asks the square endpoint for 15 rows, and any other mode asks the activity
		// endpoint for 10. In both cases the parameters are sent as one JSON string under the
		// "Data" key.
		if(index == 0){
			url = HttpLoc.HTTP_HEAD + HttpLoc.SQUARELIST;
			mapPost.put("PageCount", "15");
		}else{
			mapPost.put("PageCount", "10");
		}
		String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
		Ilog(TAG, "json => " + jsoString);
		mapPost1.put("Data", jsoString);
		S_DialogUtil.showProgressDialog(this);
		// Request id 1 is the only id that onCompleteSu acts on.
		mHttpClient.startQueuePost(url, mapPost1, 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			CheckActivityOut();
			break;

		default:
			break;
		}
	}
	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onCompleteSu(KingSoftResultBean result, int id) {
			S_DialogUtil.dismissDialog();
			// Both refresh indicators are stopped whichever one started the request.
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			if(result != null){
				if(result.Success){
					if(id == 1){
						// A missing body or an empty JSON array counts as no rows. A refresh then
						// empties the list and resets page to 1, while a load-more shows the
						// server message instead.
						if(!isNull(result.data) && !result.data.equals("[]")){
							ArrayList<ActionBean> praiseBeans = KingSoftParasJson.getListByJson(result.data, ActionBean.class);
							if(praiseBeans != null && praiseBeans.size() > 0){
								if(isPush){
									beans.clear();
									beans.addAll(praiseBeans);
									if(comeType == 1){
										actionAdp.setDate(beans);
									}else{
										adp.setDate(beans);
									}
									page = beans.size()+1;
								}else{
									// Computed before addAll, so it equals the new total plus one.
									page = beans.size()+praiseBeans.size()+1;
									beans.addAll(praiseBeans);
									if(comeType == 1){
										actionAdp.setDate(beans);
									}else{
										adp.setDate(beans);
									}
								}
								
							}
							
						}else{
							if(isPush){
								beans.clear();
								page = 1;
								if(comeType == 1){
									actionAdp.setDate(beans);
								}else{
									adp.setDate(beans);
								}
							}else{
								ShowToast(ActionListActivity.this, ""+result.Message);
							}
						}
					}
				}else{
					ShowToast(ActionListActivity.this, ""+result.Message);
				}
			}else{
				ShowToast(ActionListActivity.this,  getResources().getString(R.string.getdata_error));
			}
			
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int id) {
			S_DialogUtil.dismissDialog();
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			// A toast appears only when no HTTP response arrived; an error that does carry a
			// response just closes the dialog and indicators.
			if (volleryError.networkResponse == null) {
				ShowToast(ActionListActivity.this,  getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int id) {
			S_DialogUtil.showProgressDialog(ActionListActivity.this);
			
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Ilog(TAG, "onDestroy");
		// Closes any progress dialog that a still-pending request left open, so it does not
		// outlive the screen.
		S_DialogUtil.dismissDialog();
		super.onDestroy();
	}
	

	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Keeps page as it is, so the request continues from the rows already loaded.
		isPush = false;
		initDate(comeType);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isPush = true;
		// Paging restarts at 1, and the reply replaces the whole list.
		page = 1;
		initDate(comeType);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			boolean sp = data.getBooleanExtra("PUSH", false);
			String num = data.getStringExtra("Num");
			// Applies only in square mode when the returned "PUSH" flag is true. The tapped row's
			// play count goes up by one, its praise number is set to the returned "Num" string,
			// and the adapter is refreshed.
			if(sp && comeType != 1){
				if(beans != null && beans.size() > 0){
					if(beans.get(index) != null ){
						ActionBean bean = beans.get(index);
						bean.setPlayTimes(bean.getPlayTimes()+1);
						bean.setNumberOfOraise(num+"");
						beans.set(index, bean);
						adp.setDate(beans);
					}
				}
			}
		}
	}

}
