/*
 * Shows one dubbed recording from a ranking list: its score badge, author, praise count, per-line
 * score tallies and the video itself. onCreate reads the launch extras and posts a detail request
 * with tag 4 through a queued HTTP manager. The shared onComplete callback fills the views, builds
 * the mp4 URL and starts the player. Praise toggles post requests with tag 2 or 3, and their
 * results come back through the same callback. A main-thread Handler refreshes the seek bar,
 * auto-hides the controller and toggles a loading spinner from a one-second Timer. myVideoPosition
 * carries the playback point across pause, resume and return from full screen.
 */
package com.king.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.utils.StringHelper;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.king.sysclearning.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@TargetApi(17)
public class RankingListInfoAty extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "RankingListInfoAty";
	private ImageView iv_go_back, img_list, img_notilc;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv_dub_play_intro, tv_time, tv_num;
	private PercentLinearLayout date_layout;
	private RoundImageView userImg;
	private PercentRelativeLayout layout1;
	private ProgressBar pb_dub_story;
	private RelativeLayout share_layout;
	private MyVideoView vv_play;
	private Uri uri;
	/**
	 * Playback position in milliseconds, saved on pause or stop or read back from the full-screen
	 * result; -1 means nothing saved, so onPrepared autoplays from the start instead of seeking
	 * and staying paused.
	 */
	private int myVideoPosition = -1;
	/**
	 * Title comes from the detail response and goes into the share title; shareIMG is the avatar
	 * URL used both for display and as the share image.
	 */
	private String Title = "", shareIMG = "";
	/**
	 * Detail response list; only element 0 is read, both when filling the page and when sharing.
	 */
	private ArrayList<VoicePraiseBean> praiseBeans = new ArrayList<VoicePraiseBean>();
	private ArrayList<VoicePraiseBean.VoiceaAhievementBean> children;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private KingSoftHttpManager mHttpClient;
	/**
	 * isZan mirrors whether this user has praised the recording and picks which request a tap on
	 * the count sends; isPause records that onPause ran, so onResume rebuilds the spinner timer.
	 */
	private boolean isZan = false, isPause = false;
	private Intent intent;
	private VoiceItemBean bean;
	private String userID, VoiceID, vedioID;// 用户ID,语音ID
	private int open = 0;// 为1时隐藏开始配音入口
	private int Type;// 为1时为万圣节配音
	private File cachePath;
	private int shareType=0;

	/**
	 * 视频播放相关
	 */
	private TimerTask task;
	/**
	 * Posts message 100 every second from a background thread; each place that creates one cancels
	 * the old timer and task first, so only one runs at a time.
	 */
	private Timer timer;
	private Button mediacontroller_full;// 全屏按钮
	private Button mediacontroller_play_pause;// 播放暂停
	private TextView mediacontroller_time_total, mediacontroller_time_current;// 当前时间，总时间
	private SeekBar seekBar;
	/**
	 * Set while the user drags the seek bar, so the periodic refresh does not move the thumb under
	 * the finger.
	 */
	private boolean mDragging;
	private PercentRelativeLayout mediacontroller_layout;
	/**
	 * Codes handled by mHandler; code 100, posted by the timer to toggle the spinner, has no named
	 * constant.
	 */
	private static final int CHANGE_SEKKBAR_PROGRESS = 2;// 刷新进度条
	private static final int HIDE_MEDIA_CONTROLLER = 1;
	private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
	/**
	 * Set when a tap shows the controller; hide() only acts while it is true.
	 */
	private boolean mShowing = false;
	/**
	 * Full mp4 URL from the detail response; full-screen mode is offered only once it is
	 * non-empty.
	 */
	private String playUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getDate, because the request reads VoiceID and userID set
		// there, and the response fills views looked up there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio_list_info);
		SysApplication app = (SysApplication) getApplication();
		app.addActivity(this);
		initView();
		getDate(VoiceID);
	}

	private void initView() {
		// Extras read here: the Bean item passed on to the dubbing screen, the recording id, the
		// open and Type flags; the user id comes from shared preferences.
		intent = getIntent();
		bean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		VoiceID = intent.getStringExtra("id");
		open = intent.getIntExtra("open", 0);
		Type = intent.getIntExtra("Type", 0);
		userID = Utils.sharePreGet(this, "UserID");
		date_layout = (PercentLinearLayout) findViewById(R.id.date_layout);
		// Kept invisible until a detail response arrives, so no empty date area shows.
		date_layout.setVisibility(View.INVISIBLE);

		imageLoader = SysApplication.initImageLoader(this, 1);
		// The default drawable stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kingsoft_defalt).showImageForEmptyUri(R.drawable.kingsoft_defalt)
				.showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true).cacheOnDisc(true).build();

		// 播放视频相关
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
		mediacontroller_full.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		img_notilc = (ImageView) findViewById(R.id.img_notilc);
		img_notilc.setOnClickListener(this);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);
		pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
		mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
		mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
		// Alpha 80 of 255 leaves the controller background about 31% opaque, so the video shows
		// through.
		mediacontroller_layout.getBackground().setAlpha(80);
		img_list = (ImageView) findViewById(R.id.img_list);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv8 = (TextView) findViewById(R.id.tv8);
		userImg = (RoundImageView) findViewById(R.id.img_photo);
		tv_dub_play_intro = (TextView) findViewById(R.id.tv_dub_play_intro);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setOnClickListener(this);
		layout1 = (PercentRelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		if (open == 1) {
			layout1.setVisibility(View.INVISIBLE);
		}

		// 初始化请求
		mHttpClient = new KingSoftHttpManager(this);
		// Every request from this screen reports to onComplete and is told apart by tag: 4 is the
		// detail, 2 is praise, 3 is unpraise.
		mHttpClient.setOnQueueCompleteListener(onComplete);
	}

	/**
	 * 获取语音详情
	 */
	public void getDate(String idString) {
		// The server expects ID and UserID serialized to one JSON string sent as the single form
		// field "Data"; the id comes from the VoiceID field.
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("ID", VoiceID);
		mapPost.put("UserID", userID);
		String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString1);
		String url = HttpLoc.HTTP_HEAD + HttpLoc.SENDED;
		S_DialogUtil.showProgressDialog(this);
		mHttpClient.startQueuePost(url, mapPost1, 4);
	}

	/**
	 * 视频播放点击监听(暂停、播放监听等)
	 */
	private void initListener() {
		// A tap shows the controller and schedules an auto-hide after 2000 ms; a tap while it is
		// shown hides it and removes any pending auto-hide, so a stale message cannot hide a later
		// showing early.
		vv_play.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mediacontroller_layout.getVisibility() == View.GONE) {
					mediacontroller_layout.setVisibility(View.VISIBLE);
					mShowing = true;

					if (vv_play != null) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
					mHandler.sendMessageDelayed(msg, 2000);

				} else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
					mediacontroller_layout.setVisibility(View.GONE);
					mShowing = false;

					// With the controller hidden, the play button stays visible only while paused,
					// so playback can be resumed.
					if (vv_play.isPlaying()) {
						mediacontroller_play_pause.setVisibility(View.GONE);
					} else if (!vv_play.isPlaying()) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}

					if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
						mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
					}
				}

				// Returning false leaves the touch unconsumed, so the video view's own handling
				// still runs.
				return false;
			}
		});

		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_play.seekTo(0);
				seekBar.setProgress(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				mediacontroller_play_pause.setVisibility(View.VISIBLE);
				// Message 100 shows the spinner whenever the player is not playing, so the timer
				// is stopped here to keep a finished video from showing as loading.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}

			}
		});

		vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv_play.seekTo(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);

				Ilog(TAG, "MediaPlayer Error");
				// Returning false makes MediaPlayer also call the completion listener, which
				// resets the bar and stops the timer.
				return false;
			}
		});

		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_dub_story.setVisibility(View.GONE);

				mediacontroller_time_total.setText(StringHelper.stringForTime(vv_play.getDuration()));
				// Progress is kept in per-mille of the duration: with 30,000 ms total, position
				// 12,000 ms shows as 400.
				seekBar.setMax(1000);

				mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);

				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
				mediacontroller_play_pause.setVisibility(View.GONE);

				
				// A saved position, for example from a pause before preparation finished, restores
				// the spot but leaves it paused; without one, playback starts at once.
				if(myVideoPosition != -1){
					vv_play.seekTo(myVideoPosition);
					vv_play.pause();
				}else{
					vv_play.start();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Records an analytics event, then opens the dubbing start screen with the same item
			// and Type; nothing opens when no Bean extra was given.
			MobclickAgent.onEvent(this, "btn_ranking_start_dub");
			Intent intent = new Intent(this, StartAty.class);
			Bundle bundle = new Bundle();
			if (bean != null) {
				bundle.putSerializable("Bean", bean);
				bundle.putInt("Type", Type);
				intent.putExtras(bundle);
				startActivity(intent);
				CheckActivityIn();
			}
			break;
		case R.id.tv_num:
			// Asks for the opposite state; isZan itself flips only when the server confirms, in
			// the tag 2 or 3 branch.
			isZan(!isZan);
			break;
		case R.id.img_notilc:
		case R.id.share_layout:
			// 分享
			String title, vedioUrl, content;
			// Sharing needs the detail response; both share URLs carry the author id and vedioID
			// from it, and Type 1 picks the holiday page and text instead of the general share
			// page.
			if (praiseBeans != null && !praiseBeans.isEmpty() && praiseBeans.get(0) != null) {
				final String userid = praiseBeans.get(0).getUserID();
				if (Type == 1) {
					title = "100张万圣节夜场门票免费送 ";
					vedioUrl = HttpLoc.HTTP_HEAD + "/HallowmasPage/HallowmasPage.aspx?UserID=" + userid
							+ "&VideoID=" + vedioID;
					content = "( " + praiseBeans.get(0).getNickName() + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦~";
				} else {
					title = "[" + Title + "]" + praiseBeans.get(0).getNickName() + "的配音，给跪了！不信请看，不服来战";
					vedioUrl = HttpLoc.HTTP_HEAD + "/Share.aspx?userID=" + userid + "&VideoFileID=" + vedioID;
					content = getResources().getString(R.string.share_info_str);
				}
				showShare(vedioUrl, title, content, shareIMG);
			}

			break;
		case R.id.iv_go_back:
			setPush(true);
			break;
		case R.id.mediacontroller_play_pause:
			// Taps are ignored while the loading spinner is visible.
			if (pb_dub_story.getVisibility() == View.VISIBLE) {
				break;
			}

			// Cancelling before branching means pausing leaves no timer running and starting
			// creates exactly one.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			if (task != null) {
				task.cancel();
				task = null;
			}
			if (vv_play != null) {
				if (vv_play.isPlaying()) {
					vv_play.pause();
					// Pausing stops the self-rescheduling seek refresh; starting restarts that
					// chain with an immediate message.
					mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				} else {
					vv_play.start();

					mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
					mediacontroller_play_pause.setVisibility(View.GONE);

					timer = new Timer();

					task = new TimerTask() {
						public void run() {
							mHandler.sendEmptyMessage(100);
						}
					};

					// Delay 0 with period 1000 checks the spinner at once and then every second.
					timer.schedule(task, 0, 1000);
				}
			} else {
				Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mediacontroller_full:
			Intent intent1 = new Intent(this, FullScreenActivity.class);
			// Full screen opens only with a video id and URL, and passes the current position in
			// milliseconds as "time" with the URL as "path".
			if (!isNull(vedioID) && !isNull(playUrl)) {
				int time = vv_play.getCurrentPosition();
				intent1.putExtra("time", time);
				intent1.putExtra("path", playUrl);
				startActivity(intent1);
			}

			break;
		}
	}

	/**
	 * Created on the main thread, so view updates posted from the Timer thread run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case HIDE_MEDIA_CONTROLLER:
				hide();
				break;
			case CHANGE_SEKKBAR_PROGRESS:
				// While playing and not dragging, each update schedules the next one at the next
				// whole second: at 4,300 ms the delay is 1000 − 300 = 700 ms.
				pos = setProgress();
				if (!mDragging && vv_play.isPlaying()) {
					msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			case 100:
				// The spinner is shown whenever the player is not playing, which covers buffering
				// and also a paused video.
				if (!vv_play.isPlaying()) {
					pb_dub_story.setVisibility(View.VISIBLE);
				} else {
					pb_dub_story.setVisibility(View.GONE);
				}
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		if (vv_play != null) {
			// myVideoPosition is -1 until a pause or stop stores one, so the first resume after
			// creation does not touch the player.
			if (myVideoPosition >= 0) {
				Ilog(TAG, "vv_play.start");
				vv_play.seekTo(myVideoPosition);
				vv_play.start();
				mediacontroller_play_pause.setVisibility(View.GONE);
			}
		}
		// The timer is rebuilt only after a real pause; on the first resume the detail response
		// starts it instead.
		if (isPause && null != mHandler) {
			isPause = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}
			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(100);
				}
			};
			timer.schedule(task, 0, 1000);

		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (vv_play != null) {
			// The position is stored before pausing so onResume can seek back to it; the timer
			// stops so no spinner updates run in the background.
			myVideoPosition = vv_play.getCurrentPosition();
			vv_play.pause();
			Ilog(TAG, "onPause");
		}
		isPause = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stores the position again on stop, since playback may have moved after onPause.
		myVideoPosition = vv_play.getCurrentPosition();
		Ilog(TAG, "onStop");

		if (vv_play != null) {
			vv_play.pause();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Ilog(TAG, "onDestroy");

		if (vv_play != null) {
			// stopPlayback releases the player when the screen is destroyed.
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Converts per-mille progress back to milliseconds for the label: 200,000 ms total at
		// progress 250 gives 50,000 ms. It runs for programmatic updates too.
		long duration = vv_play.getDuration();
		long newposition = (duration * progress) / 1000L;
		mediacontroller_time_current.setText(StringHelper.stringForTime((int) newposition));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Dragging cancels the pending refresh and pauses playback, so the thumb and the label
		// follow the finger.
		mDragging = true;
		mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);

		if (vv_play != null && vv_play.isPlaying()) {
			vv_play.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mDragging = false;

		// On release the player is started if not playing, even if it was paused before the drag,
		// then seeks to progress × duration / 1000, and the refresh chain restarts.
		int progress = seekBar.getProgress();

		long duration = vv_play.getDuration();
		if (vv_play != null) {
			if (!vv_play.isPlaying()) {
				vv_play.start();
			}

			vv_play.seekTo((int) ((duration * progress) / 1000L));
		}

		mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
	}

	public void hide() {
		// Acts only when a tap showed the controller; mShowing is cleared either way.
		if (mShowing) {
			mediacontroller_layout.setVisibility(View.GONE);
			if (vv_play != null) {
				if (vv_play.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.GONE);
				} else if (!vv_play.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				}
			}

		}
		mShowing = false;
	}

	/**
	 * Returns the current position in milliseconds, or 0 while dragging; the bar is left alone
	 * while the duration is not positive, which avoids dividing by zero before preparation. The
	 * 1000L keeps position × 1000 in long range.
	 */
	private int setProgress() {
		int position = 0;
		if (null != vv_play) {

			if (mDragging) {
				return 0;
			}

			position = vv_play.getCurrentPosition();
			int duration = vv_play.getDuration();
			if (seekBar != null) {
				if (duration > 0) {
					long pos = 1000L * position / duration;
					seekBar.setProgress((int) pos);
				}
			}
			if (mediacontroller_time_current != null) {

				mediacontroller_time_current.setText(StringHelper.stringForTime(position));
			}
		}

		return position;
	}

	public void setPush(boolean sp) {
		// The caller gets RESULT_OK with the PUSH flag and the praise count text as it now shows,
		// so it can refresh its list, and then this screen finishes.
		Intent intent = new Intent();
		intent.putExtra("PUSH", sp);
		intent.putExtra("Num", tv_num.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
		CheckActivityOut();
	}

	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {
		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag) {
			// The dialog is dismissed first, so every outcome below closes it.
			S_DialogUtil.dismissDialog();

			if (result != null) {
				if (result.Success == true) {
					switch (tag) {
					case 4:
						praiseBeans = KingSoftParasJson.getListByJson(result.data, VoicePraiseBean.class);
						if (praiseBeans != null && praiseBeans.size() > 0) {
							VoicePraiseBean vPraiseBean = praiseBeans.get(0);

							if (vPraiseBean != null) {
								System.out.println("======>Test Userid = " + vPraiseBean.getUserId());
								date_layout.setVisibility(View.VISIBLE);
								int id = R.drawable.good1;
								// Badge bands: 90 and up, 80 to 89, 60 to 79, below 60; a total of
								// 85 shows good3.
								if (vPraiseBean.getTotalScore() >= 90) {
									id = R.drawable.good4;
								} else if (vPraiseBean.getTotalScore() >= 80) {
									id = R.drawable.good3;
								} else if (vPraiseBean.getTotalScore() >= 60) {
									id = R.drawable.good2;
								}else{
									id = R.drawable.good1;
								}
								img_list.setBackgroundResource(id);
								tv_dub_play_intro.setText(vPraiseBean.getNickName() + "");
								// With no user image a fixed fallback name is used, so shareIMG is
								// never just the bare prefix.
								if (isNull(vPraiseBean.getUserImage())) {
									shareIMG = HttpLoc.IMG_HEAD + "00000000-0000-0000-0000-000000000000";
								} else {
									shareIMG = HttpLoc.IMG_HEAD + vPraiseBean.getUserImage();
								}
								imageLoader.displayImage(shareIMG, userImg, options);
								String time = "";
								if (vPraiseBean.getCreateTime() != null) {
									// Cuts at the last colon, dropping the seconds, so a time
									// ending in hours:minutes:seconds shows to the minute.
									time = vPraiseBean.getCreateTime().substring(0,
											vPraiseBean.getCreateTime().lastIndexOf(":"));
								}
								Title = vPraiseBean.getVideoTitle();
								tv_time.setText(time + "");
								tv_num.setText(vPraiseBean.getNumberOfOraise() + "");
								children = vPraiseBean.getChildren();
								// Each line score is tallied in the same bands as the badge:
								// scores 95, 82, 70 and 40 give 1, 1, 1, 1. The labels are written
								// only when there are lines.
								int perfect = 0, excellent = 0, great = 0, good = 0;
								if (children != null && children.size() > 0) {
									for (int i = 0; i < children.size(); i++) {
										if (children.get(i).getDialogueScore() >= 90) {
											perfect++;
										} else if (children.get(i).getDialogueScore() >= 80) {
											excellent++;
										} else if (children.get(i).getDialogueScore() >= 60) {
											great++;

										} else {
											good++;
										}
									}

									tv1.setText(perfect + "");
									tv2.setText(excellent + "");
									tv3.setText(great + "");
									tv4.setText(good + "");
								}
								// IsBool 0 means not yet praised; otherwise the filled icon is
								// set. setBounds is needed because setCompoundDrawables uses the
								// drawable's own bounds.
								if (vPraiseBean.getIsBool() == 0) {
									isZan = false;
								} else {
									isZan = true;
									Drawable drawable = getResources().getDrawable(R.drawable.zan1);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									tv_num.setCompoundDrawables(drawable, null, null, null);
								}

								vedioID = vPraiseBean.getVideoFileId();
								String createTime = vPraiseBean.getCreateTime();
								if (!isNull(createTime)) {
									// parse reads only the leading date and ignores the rest of
									// the time; formatting back yields a zero-padded
									// year/month/day folder, giving PLAYMP4 + folder + "/" +
									// vedioID + ".mp4". A parse failure only prints the trace, and
									// no video loads.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
									//将字符串转化为Date
									Date date;
									try {
										date = sdf.parse(createTime);
										String dateFolder = sdf.format(date);// 获得时间
										if (!isNull(dateFolder) && !isNull(vedioID)) {
											playUrl = HttpLoc.PLAYMP4 + dateFolder + "/" + vedioID + ".mp4";
											System.out.println("playUrl==> " + playUrl);
											vv_play.setVideoPath(playUrl);
											if (timer != null) {
												timer.cancel();
												timer = null;
											}
											if (task != null) {
												task.cancel();
												task = null;
											}
											// The spinner timer starts with loading, so the
											// spinner stays up until playback begins; the player
											// listeners are attached only here, once a path is
											// set.
											timer = new Timer();
											task = new TimerTask() {
												public void run() {
													mHandler.sendEmptyMessage(100);
												}
											};
											timer.schedule(task, 0, 1000);
											initListener();
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							System.out.println("is null==> ");
						}
						break;
					case 3:
						// Unpraise confirmed: the outline icon is restored and the returned count
						// is shown, clamped at 0.
						isZan = false;
						Drawable drawable = getResources().getDrawable(R.drawable.zan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tv_num.setCompoundDrawables(drawable, null, null, null);
						if (result.data != null) {
							try {
								JSONObject obj = new JSONObject(result.data);
								int num = obj.getInt("num");
								if(num < 0){
									num = 0;
								}
								tv_num.setText(num + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case 2:
						// Praise confirmed: the filled icon is set and the returned count shown as
						// given.
						isZan = true;
						Drawable drawable1 = getResources().getDrawable(R.drawable.zan1);
						drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
						tv_num.setCompoundDrawables(drawable1, null, null, null);
						if (result.data != null) {
							try {
								JSONObject obj = new JSONObject(result.data);
								int num = obj.getInt("num");
								tv_num.setText(num + "");
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						break;

					}
				} else {
					ShowToast(RankingListInfoAty.this, result.Message + "");
				}

			} else {
				ShowToast(RankingListInfoAty.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtil.dismissDialog();

			// Only errors with no HTTP response, such as no connection or a timeout, show a toast;
			// errors that carry a server response just close the dialog.
			if (volleryError.networkResponse == null) {
				ShowToast(RankingListInfoAty.this, getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int tag) {
			S_DialogUtil.showProgressDialog(RankingListInfoAty.this);
		}
	};

	/**
	 * 
	 * @param sp
	 *            传入true的时候是赞，已赞。false是取消赞，已取消
	 */
	public void isZan(boolean sp) {
		String url;
		int tag;
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		if (sp) {
			url = HttpLoc.HTTP_HEAD + HttpLoc.ZAN;
			tag = 2;
		} else {
			url = HttpLoc.HTTP_HEAD + HttpLoc.DELZAN;
			tag = 3;
		}
		mapPost.put("ID", VoiceID);
		mapPost.put("UserID", userID);
		String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString);
		mHttpClient.startQueuePost(url, mapPost1, tag);
		S_DialogUtil.showProgressDialog(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back behaves like the back icon and returns the praise count; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setPush(true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			myVideoPosition = data.getIntExtra("time", this.myVideoPosition);
			if (myVideoPosition < 0) {
				myVideoPosition = 0;
			}
			if (vv_play != null) {
				vv_play.seekTo(myVideoPosition);
				vv_play.start();
			} else {
				System.out.println("onActivityResult  ==> null ");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (bean != null) {
			outState.putSerializable("Bean", bean);
		}
		if (!isNull(SysApplication.getInstance().getHeadSource())) {
			outState.putString("headUrl", SysApplication.getInstance().getHeadSource());
		}

		if (!isNull(VoiceID)) {
			outState.putString("id", VoiceID);
		}
		outState.putInt("open", open);
		outState.putInt("Type", Type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the intent values are already set; bean and VoiceID are
		// filled only when empty, while open and Type are always overwritten.
		super.onRestoreInstanceState(savedInstanceState);

		if (bean == null) {
			bean = (VoiceItemBean) savedInstanceState.getSerializable("Bean");
		}

		if (isNull(VoiceID)) {
			VoiceID = savedInstanceState.getString("id");
		}
		if (isNull(SysApplication.getInstance().getHeadSource())) {
			SysApplication.getInstance().setHeadSource(savedInstanceState.getString("headUrl"));
		}

		open = savedInstanceState.getInt("open");
		Type = savedInstanceState.getInt("Type");
	}

}
