/*
 * Plays audio for the catalogue entries the user selects, through a bound ListenEverService. The
 * catalogue, the starting indices and a base resource URL arrive as a sticky EventBus JSONObject,
 * or come from saved state. pageConfigs.json is then fetched from that URL, and the expandable
 * list is built only once it arrives. Pressing play collects a sound URL for every button on every
 * page of each selected entry and passes that list to the service. Broadcasts with three actions
 * update the speaker icons, the play button and the countdown text. Handler messages manage
 * reloading, stopping and the sleep timer.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.adapter.ListenEverAdapter;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.DialogButtonConfig;
import com.king.sysclearning.bean.PageConfig;
import com.king.sysclearning.bean.SecondCatalogueInfor;
import com.king.sysclearning.bean.SoundUrlConfig;
import com.king.sysclearning.service.ListenEverService;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpGetFileRequest;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.PinnedHeaderExpandableListView;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ListenEverActivity extends BaseActivity implements View.OnClickListener {

	private List<CatalogueInfor> catalogueInfors = new ArrayList<CatalogueInfor>();
	private List<PageConfig> pageConfigs = new ArrayList<PageConfig>();
	/**
	 * Rebuilt on every play press. Each entry keeps the stair and secondary indices of the entry
	 * it came from, alongside its URL.
	 */
	private List<SoundUrlConfig> soundUrlConfigs;

	/**
	 * Page number of the first page config; a page p sits at index p - startPage in pageConfigs.
	 */
	private int startPage = 0;

	private PinnedHeaderExpandableListView content;
	private ListenEverAdapter adapter;
	private ImageButton back, play, model, timing;
	private TextView title, timingText, modelText;
	/**
	 * Last event JSON received; saved in onSaveInstanceState so the screen can be rebuilt after
	 * recreation.
	 */
	private JSONObject recieve;
	/** 0:取消定时 */
	private int timerIndex = 0;
	/**
	 * Initial selection taken from the event; setInitPosition marks it before the adapter is
	 * built.
	 */
	private int initStairIndex = 0;
	private int initSecondaryIndex = 0;
	private String resUrl;
	private ListenEverReceiver receiver;
	private ListenEverService listenEverService;

	/**
	 * listenEverService stays null until onServiceConnected, and the play, pause, stop and timer
	 * calls use it directly. On connect, the play mode saved under listeneverModel is restored.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			listenEverService = ((ListenEverService.ListenEverBinder) service)
					.getService();
			listenEverService
					.setModel(Utils.sharePreGetBoolean(mContext,
							"listeneverModel"));
		}
	};

	private void initPlayService() {
		Intent intent = new Intent(this, ListenEverService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void startPlay() {
		listenEverService.play(soundUrlConfigs);
	}

	private void pausePlay() {
		listenEverService.pause();
	}

	private void stopPlay() {
		listenEverService.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, the saved JSON is processed directly and the activity does not
		// register with EventBus.
		if (savedInstanceState != null) {
			String temp = savedInstanceState.getString("recieve");
			try {
				recieve = new JSONObject(temp);
				onMessageEvent(recieve);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initPlayService();
	}

	@Override
	protected void onDestroy() {
		unbindService(conn);
		// 取消EventBus注册
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("recieve", recieve.toString());
	}

	/**
	 * Because the subscription is sticky, an event posted before register still arrives, on the
	 * main thread. If any of the four keys is missing, a JSONException stops processing and the
	 * page configs are never requested.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JSONObject jsonObject) {
		if (null != jsonObject) {
			recieve = jsonObject;
			try {
				initStairIndex = jsonObject.getInt("currStairIndex");
				initSecondaryIndex = jsonObject.getInt("currSecondaryIndex");
				resUrl = jsonObject.getString("url");
				JSONArray catalogueArray = jsonObject.getJSONArray("data");
				catalogueInfors = new Gson().fromJson(
						catalogueArray.toString(),
						new TypeToken<List<CatalogueInfor>>() {
						}.getType());
				// 获取页面配置信息
				getPageConfigs();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every group is expanded, and group clicks are consumed by returning true, so groups cannot
	 * be collapsed by tapping.
	 */
	private void initListView() {
		setInitPosition(initStairIndex, initSecondaryIndex);
		adapter = new ListenEverAdapter(mContext, content, catalogueInfors,
				pageConfigs, startPage, handler);
		content.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			content.expandGroup(i);
		}
		content.setSelectedGroup(initStairIndex);
		content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * A group with children marks only the chosen child; a group without children marks itself.
	 * For example, indices (2, 1) where group 2 has 3 children select child 1 of group 2, while an
	 * out-of-range index selects nothing.
	 */
	private void setInitPosition(int initStairIndex, int initSecondaryIndex) {
		if (null != catalogueInfors && catalogueInfors.size() > initStairIndex) {
			if (null != catalogueInfors.get(initStairIndex).getConfiglist()
					&& catalogueInfors.get(initStairIndex).getConfiglist()
							.size() > 0) {
				if (catalogueInfors.get(initStairIndex).getConfiglist().size() > initSecondaryIndex) {
					catalogueInfors.get(initStairIndex).getConfiglist()
							.get(initSecondaryIndex).setSelected(true);
				}
			} else {
				catalogueInfors.get(initStairIndex).setSelected(true);
			}
		}
	}

	private void getPageConfigs() {
		// String.valueOf turns a null resUrl into the text "null" instead of throwing.
		StringBuilder url = new StringBuilder(String.valueOf(resUrl));
		url.append(File.separator).append("pageConfigs.json");
		new HttpGetFileRequest(mContext, url.toString(), handler);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_listenever;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Page configs downloaded. Empty or null content does nothing at all: no list is
				// built and no failure dialog is shown.
				case 1048577:
					// 页面配置获取成功
					String content = (String) msg.obj;
					if (null != content && !content.equals("")) {
						try {
							JSONArray array = new JSONArray(content);
							Gson gson = new Gson();
							pageConfigs = gson.fromJson(array.toString(),
									new TypeToken<List<PageConfig>>() {
									}.getType());
							if (pageConfigs != null && pageConfigs.size() > 0) {
								// Only the first config sets startPage, and traversePages relies
								// on it for its index offset.
								startPage = pageConfigs.get(0).getPage();
							}
							initListView();
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtil.createLoadingFailedDialog(mContext, handler);
						}
					}
					break;
				case 1048578:
				case 1048579:
				case 1048580:
					// 加载失败
					DialogUtil.createLoadingFailedDialog(mContext, handler);
					break;
				case 1048615:
					// 重新加载页面配置
					getPageConfigs();
					break;
				case 1048641:
					// 停止播放
					stopPlay();
					// (-1, -1) is the same pair the receiver treats as nothing playing, and it
					// clears the speaker icons.
					adapter.refreshTrumpet(-1, -1);
					play.setSelected(false);
					break;
				case 1048642:
					// 开始定时
					timerIndex = msg.arg1;
					// Index 0 means cancel, so the label goes back to the timer text;
					// startCountDown is still called, with 0.
					if (timerIndex == 0) {
						timingText.setText(getResources().getString(
								R.string.str_listenever_timer));
					}
					listenEverService.startCountDown(timerIndex);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_back);
		title = (TextView) findViewById(R.id.tv_title);
		timing = (ImageButton) findViewById(R.id.ib_listen_timing);
		play = (ImageButton) findViewById(R.id.ib_listen_play);
		model = (ImageButton) findViewById(R.id.ib_listen_model);
		timingText = (TextView) findViewById(R.id.tv_timing);
		modelText = (TextView) findViewById(R.id.tv_listen_model);
		content = (PinnedHeaderExpandableListView) findViewById(R.id.pelv_content);
		boolean playModel = Utils.sharePreGetBoolean(mContext,
				"listeneverModel");
		model.setSelected(playModel);
		setModelText(playModel);

		back.setOnClickListener(this);
		title.setText("随身听");
		timing.setOnClickListener(this);
		play.setOnClickListener(this);
		model.setOnClickListener(this);

		// 注册广播
		receiver = new ListenEverReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.listenever.refresh.trumpet");
		filter.addAction("action.listenever.playbutton.state");
		filter.addAction("action.listenever.COUNT_DOWN");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onKeyCaccel() {
		listenEverService.cancelTimer();
		stopPlay();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_listen_play:
			// The button is disabled while the click is handled and enabled again at the end of
			// the case.
			v.setEnabled(false);
			// Unselected means not playing. Without a network the button stays unselected and only
			// a toast is shown.
			if (!v.isSelected()) {
				if (Utils.isNetworkAvailable(mContext)) {
					getSelectedSoundUrl();
					startPlay();
					v.setSelected(!v.isSelected());
				} else {
					Toast_Util.ToastString(
							mContext,
							getResources().getString(
									R.string.str_network_inavailable));
				}
			} else {
				adapter.refreshTrumpet(-1, -1);
				pausePlay();
				v.setSelected(!v.isSelected());
			}
			v.setEnabled(true);
			break;
		case R.id.ib_listen_timing:
			Statistics.onEvent(mContext, "btn_suishenting_timer");
			DialogUtil.createListeneverTimerDialog(mContext, handler,
					timerIndex);
			break;
		case R.id.ib_listen_model:
			// Selected means single mode. The value is saved under the same preference key that
			// initView and onServiceConnected read, then pushed to the service.
			v.setSelected(!v.isSelected());
			if (!v.isSelected()) {
				Statistics.onEvent(mContext,
						"btn_suishenting_model_cycle");
			} else {
				Statistics.onEvent(mContext,
						"btn_suishenting_model_single");
			}
			setModelText(v.isSelected());
			Utils.sharePreSaveBoolean(mContext, "listeneverModel",
					v.isSelected());
			listenEverService.setModel(v.isSelected());
			break;
		case R.id.ib_back:
			onKeyCaccel();
			break;
		}
	}

	private void setModelText(boolean model) {
		if (model) {
			modelText.setText(getResources().getString(
					R.string.str_listenever_mode_single));
		} else {
			modelText.setText(getResources().getString(
					R.string.str_listenever_mode_cycle));
		}
	}

	/** 获取要播放的语音URL */
	private void getSelectedSoundUrl() {
		// Groups with children count only their selected children; groups without children count
		// if the group itself is selected, and a secondaryIndex of -1 marks them.
		if (soundUrlConfigs == null) {
			soundUrlConfigs = new ArrayList<SoundUrlConfig>();
		} else {
			soundUrlConfigs.clear();
		}

		for (int i = 0; i < catalogueInfors.size(); i++) {
			CatalogueInfor catalogueInfor = catalogueInfors.get(i);
			if (null != catalogueInfor.getConfiglist()
					&& catalogueInfor.getConfiglist().size() > 0) {
				for (int j = 0; j < catalogueInfor.getConfiglist().size(); j++) {
					SecondCatalogueInfor secondCatalogueInfor = catalogueInfor
							.getConfiglist().get(j);
					if (secondCatalogueInfor.isSelected()) {
						// 遍历选中的每个二级目录的页 获取音频地址
						traversePages(secondCatalogueInfor.getStartingPage(),
								secondCatalogueInfor.getEndingPage(), i, j);
					}
				}
			} else {
				if (catalogueInfor.isSelected()) {
					// 遍历选中的每个一级目录
					traversePages(catalogueInfor.getStartingPage(),
							catalogueInfor.getEndingPage(), i, -1);
				}
			}
		}
	}

	/**
	 * Inclusive page range. With startPage 4, pages 5 to 7 map to indices 1 to 3, and pages with
	 * no config are skipped. Each button adds resUrl plus its sound file path.
	 */
	private void traversePages(int sPage, int ePage, int stairIndex,
			int secondaryIndex) {
		for (int i = sPage; i <= ePage; i++) {
			int index = i - startPage;
			if (index >= 0 && index < pageConfigs.size()) {
				PageConfig pageConfig = pageConfigs.get(index);
				for (DialogButtonConfig dialogButtonConfig : pageConfig
						.getButtonConfigs()) {
					// 获取音频地址
					StringBuilder url = new StringBuilder(String.valueOf(resUrl));
					url.append(File.separator).append(
							dialogButtonConfig.getSoundFilePath());
					soundUrlConfigs.add(new SoundUrlConfig(stairIndex,
							secondaryIndex, url.toString()));
				}
			}
		}
	}

	/** 刷新计时器剩余时间 */
	private void refreshTimer(long mills) {
		// A negative value means the countdown has ended, so the timer is cancelled, playback
		// stops and the controls are reset.
		if (mills >= 0) {
			// Minutes and seconds left: 90000 gives "01:30", an hour and a half "90:00".
			String nowtime = String.format("%02d:%02d", mills / 60000, mills / 1000 % 60);
			if (timingText != null) {
				timingText.setText(nowtime);// 设置显示
				timingText.setVisibility(View.VISIBLE);
			}

		} else {
			// 倒计时结束了
			timerIndex = 0;
			listenEverService.cancelTimer();
			if (timingText != null) {
				timingText.setText(getResources().getString(
						R.string.str_listenever_timer));
			}
			listenEverService.stop();
			if (adapter != null) {
				adapter.refreshTrumpet(-1, -1);
			}
			if (play != null) {
				play.setSelected(false);
			}
		}
	}

	// 广播接收器
	public class ListenEverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A pair of (-1, -1) means nothing is playing, so the play button is switched off too.
			if (intent.getAction().equals("action.listenever.refresh.trumpet")) {
				int stairIndex = intent.getIntExtra(
						"listeneverStairIndex", -1);
				int secondaryIndex = intent.getIntExtra(
						"listeneverSecondaryIndex", -1);
				if (adapter != null) {
					adapter.refreshTrumpet(stairIndex, secondaryIndex);
				}
				if (stairIndex == -1 && secondaryIndex == -1 && play != null) {
					play.setSelected(false);
				}
			} else if (intent.getAction().equals(
					"action.listenever.playbutton.state")) {
				if (adapter != null) {
					adapter.refreshTrumpet(-1, -1);
				}
				if (play != null) {
					play.setSelected(false);
				}
			} else if (intent.getAction()
					.equals("action.listenever.COUNT_DOWN")) {
				// When the extra is missing, the default of -1000 counts as an ended countdown.
				long mills = intent.getLongExtra(
						"listeneverTimer", -1000);
				refreshTimer(mills);
			}
		}
	}
}
