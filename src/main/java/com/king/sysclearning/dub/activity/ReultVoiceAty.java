/*
 * Shows a finished dubbing work: it plays the recorded video with a custom control bar, grades the
 * overall score and each line's score into four tiers, and lets the user save the work as a local
 * draft or publish it. Publishing is a chain. upLoadMP4 posts the video file, its success posts
 * LOAD_IMG to mHandler to upload the cover, and that success posts the work's data with tag 3.
 * onComplete then stores sendID, drops the draft through pushCache and opens sharing. Saving runs
 * through mHandler message 4, which reads the draft file, and then message 3, which merges and
 * writes it, both on worker threads. The fields myVideoPosition, mDragging and mShowing tie the
 * lifecycle callbacks, the seek bar and the handler's progress loop together.
 */
package com.king.sysclearning.dub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.UpLoadFileBean;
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
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.ExtGifImageView;
import com.zenmerio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作品展示
 */
public class ReultVoiceAty extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private final static String TAG = "ReultVoiceAty";

	private RelativeLayout save_layout, up_layout;
	private ImageView iv_go_back;// 返回
	private MyVideoView vv_play;// 视频播放控件
	private SeekBar seekBar;// seekBar
	private Button mediacontroller_play_pause;// 开始暂停按钮
	private Button mediacontroller_full;// 全屏按钮
	/**
	 * Playback position in milliseconds, saved in onPause and onStop; -1 means none, so onPrepared
	 * starts playback instead of seeking and staying paused.
	 */
	private int myVideoPosition = -1;// 视频播放进度
	private TextView mediacontroller_time_total, mediacontroller_time_current;
	private ProgressBar pb_dub_story;// 加载进度条
	private PercentRelativeLayout mediacontroller_layout;
	private String id, UserID;
	private VoiceItemBean itemBean = null;
	private ImageView img_send, img_list;
	private ExtGifImageView my_gif;
	private int clickType = 0;
	/**
	 * Filled in the cover-upload success callback and sent as the "Data" of the tag 3 request.
	 */
	private VoicePraiseBean voicePraiseBean = new VoicePraiseBean();
	/**
	 * Draft list file, read by getCache, rewritten by pushCache and by handler message 3.
	 */
	private File myjson;
	/**
	 * From the intent extra "type": 1 hides img_send, and 0 makes a successful tag 2 request open
	 * MainActivity.
	 */
	private int type;
	private String Title = "";
	private String title = "";
	private String vedioUrl = "";
	private String content = "";
	private String imgUrl = "";
	private String path;
	/**
	 * Set only from the tag 3 response; while it is empty, send_layout starts the upload chain
	 * instead of sharing.
	 */
	private String sendID;
	/**
	 * Parsed upload responses; the MP4 result's ID goes into the share links and into the posted
	 * work as its video file id.
	 */
	private UpLoadFileBean IMGBean;
	private UpLoadFileBean MP4Bean;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Per-line results of itemBean, counted into tiers for tv1 to tv4 and averaged for the upload.
	 */
	private ArrayList<VoiceItemBean.TlackBean> tlackBeans;
	/**
	 * Static badge shown in img_list once the score gif finishes.
	 */
	private int imgId, score;
	private PercentRelativeLayout send_layout;
	/**
	 * From the intent extra "Type": 1 selects the Halloween cover folder, share texts and link,
	 * and it is forwarded as VideoType and to MyVoiceAty.
	 */
	private int Type;
	private KingSoftHttpManager mHttpClient;
	private static final int LOAD_IMG = 13;

	/**
	 * Reads the work from the intent, sets up playback when there is a video path, and fills the
	 * score badge and the tier counts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_end);
		SysApplication app = (SysApplication) getApplication();
		app.addActivity(this);
		myjson = new File(Configure.file_dub_drafts);

		imgUrl = "http://fileserver.example/GetFiles.ashx?FileID="
				+ Utils.sharePreGet(ReultVoiceAty.this, "UserImage");

		// Must run before the intent is read, because the code below uses vv_play, my_gif and tv1
		// to tv4, which are only bound here.
		initView();

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getIntExtra("type", 0);
		Type = intent.getIntExtra("Type", 0);
		itemBean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		System.out.println("======>" + (itemBean != null ? itemBean.getVideoNumber() : null));
		if (itemBean != null) {
			Title = itemBean.getVideoTitle();
			path = itemBean.getPlayURL();
			// Listeners are attached only when there is a path, so without one no prepared
			// callback sets up the seek bar or the progress loop.
			if (path != null && !path.equals("")) {
				vv_play.setVideoPath(path);
				initListener();
			}
			score = itemBean.getTotalScore();

			imgId = R.drawable.good1;
			int gifId = R.drawable.dub_good;
			// Overall tiers are 90 and up, 80 to 89, 60 to 79, and below 60. For example a score
			// of 85 picks good3 and dub_excellent.
			if (score >= 90) {

				imgId = R.drawable.good4;
				gifId = R.drawable.dub_perfect;
			} else if (score >= 80) {

				imgId = R.drawable.good3;
				gifId = R.drawable.dub_excellent;
			} else if (score >= 60) {

				imgId = R.drawable.good2;
				gifId = R.drawable.dub_greet;
			} else {

				imgId = R.drawable.good1;
				gifId = R.drawable.dub_good;
			}

			// The drawable is cleared so the gif background shows; when the gif ends it is hidden
			// and the static badge takes its place.
			my_gif.setImageDrawable(null);
			my_gif.setBackgroundResource(gifId);
			my_gif.setGifAnimationCompletedListener(new ExtGifImageView.GifAnimationCompletedListener() {

				@Override
				public void onGifAnimationCompleted() {
					my_gif.setVisibility(View.GONE);
					img_list.setBackgroundResource(imgId);
					img_list.setVisibility(View.VISIBLE);

				}
			});

			tlackBeans = itemBean.getChildren();
			// Same thresholds per line. For example, line scores 95, 82 and 59 give 1, 1, 0 and 1;
			// the texts stay unchanged when there are no lines.
			int perfect = 0, excellent = 0, great = 0, good = 0;
			if (tlackBeans != null && tlackBeans.size() > 0) {

				for (int i = 0; i < tlackBeans.size(); i++) {

					if (tlackBeans.get(i).getScore() >= 90) {

						perfect++;
					} else if (tlackBeans.get(i).getScore() >= 80) {

						excellent++;
					} else if (tlackBeans.get(i).getScore() >= 60) {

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
		}

		// INVISIBLE keeps the send button's space in the layout.
		if (type != 0) {

			if (type == 1) {

				img_send.setVisibility(View.INVISIBLE);
			}
		}

	}

	public void initView() {
		// 网络请求
		mHttpClient = new KingSoftHttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		my_gif = (ExtGifImageView) findViewById(R.id.sdv_item_grid_module);
		mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
		mediacontroller_full.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		img_send = (ImageView) findViewById(R.id.img_send);
		img_send.setOnClickListener(this);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
		mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
		mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
		// Alpha 80 of 255 makes the control bar background translucent.
		mediacontroller_layout.getBackground().setAlpha(80);
		send_layout = (PercentRelativeLayout) findViewById(R.id.send_layout);
		send_layout.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		img_list = (ImageView) findViewById(R.id.img_list);
		up_layout = (RelativeLayout) findViewById(R.id.up_layout);
		up_layout.setOnClickListener(this);
		save_layout = (RelativeLayout) findViewById(R.id.save_layout);
		save_layout.setOnClickListener(this);
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		filter.setPriority(Integer.MAX_VALUE); // 设置优先级

		registerReceiver(myReceiver, filter);

	}

	/**
	 * 获取传递的id数据
	 */
	private void getDate() {
		// Wraps the "ID" and "UserID" JSON as a string under "Data", the same envelope sendMp4
		// uses. onComplete has no case for tag 1, so a success only dismisses the dialog.
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("ID", this.id);
		mapPost.put("UserID", this.UserID);
		String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString1);
		String url = HttpLoc.HTTP_HEAD + HttpLoc.SENDED;
		S_DialogUtil.showProgressDialog(this);
		mHttpClient.startQueuePost(url, mapPost1, 1);

	}

	/**
	 * 初始化监听控件
	 */
	private void initListener() {

		// Each touch toggles the control bar; returning false leaves the touch unconsumed.
		vv_play.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mediacontroller_layout.getVisibility() == View.GONE) {

					mediacontroller_layout.setVisibility(View.VISIBLE);
					// A shown control bar hides itself after 2 s through HIDE_MEDIA_CONTROLLER.
					mShowing = true;

					if (vv_play != null) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
					// Auto-hide after 2000 ms, handled by hide().
					Message mag = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
					mHandler.sendMessageDelayed(mag, 2000);

				} else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {

					mediacontroller_layout.setVisibility(View.GONE);
					if (vv_play != null) {
						if (vv_play.isPlaying()) {
							mediacontroller_play_pause.setVisibility(View.GONE);
						} else if (!vv_play.isPlaying()) {
							mediacontroller_play_pause.setVisibility(View.VISIBLE);
						}
					}
					mShowing = false;
					// Drops a pending auto-hide so it cannot close a bar shown again within the
					// next two seconds.
					if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {

						mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
					}
				}

				return false;
			}
		});

		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// After a rewind isPlaying is false, so the progress loop stops rescheduling
				// itself.
				vv_play.seekTo(0);// 回到初始位置
				seekBar.setProgress(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
			}
		});
		vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				vv_play.seekTo(0);
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);

				Ilog(TAG, "MediaPlayer Error");
				// Returning false makes the media framework also call the completion listener.
				return false;
			}
		});
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				pb_dub_story.setVisibility(View.GONE);
				mediacontroller_time_total.setText(StringHelper.stringForTime(vv_play.getDuration()));
				// The seek bar runs in thousandths of the duration, and the other seek bar methods
				// scale by 1000 to match.
				seekBar.setMax(1000);

				// Starts the self-rescheduling progress loop in mHandler.
				mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);

				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
				mediacontroller_play_pause.setVisibility(View.GONE);

				// After a pause or stop the work resumes at the saved position but stays paused;
				// on a first prepare it plays at once.
				if (myVideoPosition != -1) {

					vv_play.seekTo(myVideoPosition);
					vv_play.pause();
				} else {

					vv_play.start();
				}
			}
		});

	}

	/**
	 * Only updates the time label while moving. For example, with a duration of 90000 ms and
	 * progress 250, it shows 22500 ms.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		long duration = vv_play.getDuration();
		// Long arithmetic keeps duration times progress from overflowing int on long videos.
		long newposition = ((duration * progress) / 1000L);
		mediacontroller_time_current.setText(StringHelper.stringForTime((int) newposition));
	}

	/**
	 * Pauses and stops the progress loop so setProgress does not move the thumb against the drag.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		mDragging = true;
		mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
		if (vv_play != null && vv_play.isPlaying()) {
			vv_play.pause();
		}
	}

	/**
	 * Restarts playback if it was paused, seeks to the chosen thousandth of the duration and
	 * restarts the progress loop.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		mDragging = false;
		int progress = seekBar.getProgress();
		long duration = vv_play.getDuration();
		if (vv_play != null) {
			if (!vv_play.isPlaying()) {
				vv_play.start();
			}
			long newPosition = (duration * progress) / 1000L;
			vv_play.seekTo((int) newPosition);
		}
		mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);

	}

	/**
	 * 处理播放进度
	 * 
	 * @return 当前播放位置
	 */
	private int setProgress() {

		if (vv_play == null || mDragging) {
			return 0;
		}
		int position = vv_play.getCurrentPosition();
		int duration = vv_play.getDuration();
		// The duration check avoids dividing by zero before the video is prepared.
		if (seekBar != null && duration > 0) {

			long pos = 1000L * position / duration;
			seekBar.setProgress((int) pos);
		}
		if (mediacontroller_time_current != null) {
			mediacontroller_time_current.setText(StringHelper.stringForTime(position));
		}
		return position;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_go_back:
			finish();
			CheckActivityOut();
			break;
		// Toggles playback; pausing stops the progress loop and starting restarts it, with the
		// button hidden while playing.
		case R.id.mediacontroller_play_pause:
			if (vv_play != null) {
				if (vv_play.isPlaying()) {
					vv_play.pause();
					mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				} else if (!vv_play.isPlaying()) {
					vv_play.start();
					mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
					mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
					mediacontroller_play_pause.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.mediacontroller_full:// 进入全屏页面
			// The full-screen page receives the current position in milliseconds and the same
			// path.
			Intent intent = new Intent(ReultVoiceAty.this, FullScreenActivity.class);
			int time = vv_play.getCurrentPosition();
			intent.putExtra("time", time);
			intent.putExtra("path", path);
			startActivity(intent);
			break;
		case R.id.send_layout:// 上传视频
			MobclickAgent.onEvent(this, "btn_dub_publish");
			clickType = 1;
			// The first publish click starts the upload chain; the break inside the if ends this
			// case. A later click shares directly, using the MP4Bean that the chain has already
			// set.
			if (isNull(sendID)) {

				S_DialogUtil.showProgressDialog(this);
				upLoadMP4();
				break;
			}

			String userID = Utils.sharePreGet(this, "UserID");
			// Builds the normal or the Halloween share text and link from the nickname, the user
			// ID and the uploaded video's ID.
			if (Type != 1) {

				title = "[" + Title + "]"
						+ Utils.sharePreGet(ReultVoiceAty.this, "NickName")
						+ "的配音，给跪了！不信请看，不服来战";
				vedioUrl = HttpLoc.HTTP_HEAD
						+ "/Share.aspx?userID="
						+ userID
						+ "&VideoFileID="
						+ MP4Bean.getData().getID();
				content = getResources().getString(R.string.share_info_str);

			} else {

				title = "100张万圣节夜场门票免费送";
				vedioUrl = HttpLoc.HTTP_HEAD
						+ "/HallowmasPage/HallowmasPage.aspx?UserID="
						+ userID + "&VideoID="
						+ MP4Bean.getData().getID();
				content = "( "
						+ Utils.sharePreGet(this, "NickName")
						+ " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦~";
			}
			showShare(vedioUrl, title, content, imgUrl);
			break;
		case R.id.save_layout:// 保存本地草稿
			save();
			break;
		// Saving needs itemBean, because handler message 3 writes it into the draft list.
		case R.id.img_send:// 发送按钮
			if (itemBean != null) {
				S_DialogUtil.showProgressDialog(this);
				save();
			}
			break;
		}

	}

	/**
	 * 隐藏控制条
	 */
	public void hide() {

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
	 * Message codes; the draft read and write cases use the literals 4 and 3.
	 */
	private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
	private static final int CHANGE_SEKKBAR_PROGRESS = 2;
	private static final int HIDE_MEDIA_CONTROLLER = 1;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean mDragging;

	/**
	 * Created on the main thread, so the worker threads of cases 3 and 4 hand results back here,
	 * and the draft merge runs on the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HIDE_MEDIA_CONTROLLER:
				hide();
				break;
			case CHANGE_SEKKBAR_PROGRESS:
				int pos = setProgress();
				if (!mDragging && vv_play.isPlaying()) {

					msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
					// Reschedules at the next whole second. For example, at position 12345 the
					// delay is 655, so the next tick lands at 13000.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			// Builds the new draft list with the current work first, marked with SaveType 2 and
			// the current Type. Stored entries with the same ID are skipped, so a work appears
			// once: stored [A, B] with current B gives [B, A]. The i-- keeps the index aligned
			// after a removal.
			case 3:
				Gson gson = new Gson();
				ArrayList<VoiceItemBean> drafts = new ArrayList<VoiceItemBean>();
				itemBean.setSaveType(2);
				itemBean.setVideoType(Type);
				drafts.add(itemBean);
				if (msg.getData().getString("str") != null) {

					String str = msg.getData().getString("str");
					ArrayList<VoiceItemBean> iBeans = KingSoftParasJson
							.getListByJson(str, VoiceItemBean.class);
					if (iBeans != null && iBeans.size() > 0) {
						for (int i = 0; i < iBeans.size(); i++) {

							if (itemBean.getID().equals(iBeans.get(i).getID())) {

								iBeans.remove(i);
								i--;
							} else {

								drafts.add(iBeans.get(i));
							}
						}
					}
				}
				// FileWriter without append replaces the file. After the write, the worker thread
				// dismisses the dialog and opens VoiceBoxAty at position 1.
				final String jsonString = gson.toJson(drafts);
				new Thread() {
					@Override
					public void run() {
						super.run();
						BufferedWriter fw = null;
						String str = jsonString;
						try {
							fw = new BufferedWriter(new FileWriter(myjson));
							for (int i = 0; i < str.length(); i++) {
								fw.write(str.charAt(i));
							}
							fw.close();
							S_DialogUtil.dismissDialog();
							Intent intent = new Intent();
							intent.setClass(ReultVoiceAty.this, VoiceBoxAty.class);
							intent.putExtra("position", 1);
							startActivity(intent);
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;
			// Reads the draft file on a worker thread, joining lines without separators, and
			// passes the text to case 3 under "str". On an IOException nothing is posted.
			case 4:
				new Thread() {
					@Override
					public void run() {
						super.run();
						File draftsFile = new File(Configure.file_dub_drafts);
						InputStream inputStream = null;
						try {
							inputStream = new FileInputStream(draftsFile);
							InputStreamReader inputReader = new InputStreamReader(
									inputStream);
							BufferedReader bufferReader = new BufferedReader(
									inputReader);
							// 读取每行数据
							StringBuffer stringBuffer = new StringBuffer();
							String line = "";
							while ((line = bufferReader.readLine()) != null) {
								stringBuffer.append(line);
							}
							String str = stringBuffer.toString();

							bufferReader.close();
							inputReader.close();
							Message message = mHandler.obtainMessage(3);
							Bundle bundle = new Bundle();
							bundle.putString("str", str);
							message.setData(bundle);
							mHandler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			// Uploads the cover image, found under the Halloween or the normal head folder, then
			// VideoNumber, then VideoCover.
			case LOAD_IMG:
				String url = HttpLoc.UPLOAD_IMG;
				String pString = "";
				if (Type == 1) {

					pString = SysApplication.getInstance().getHalloweenHead()
							+ itemBean.getVideoNumber() + "/";
				} else {
					pString = SysApplication.getInstance().getHeadSource()
							+ itemBean.getVideoNumber() + "/";
				}
				System.out.println("pString  => " + pString);
				File file = new File(pString + itemBean.getVideoCover());
				// Multipart post with a 10 s connect timeout, the same settings upLoadMP4 uses.
				RequestParams params = new RequestParams(url);
				// 设置连接超时时间
				params.setConnectTimeout(10000);
				// 设置是否使用multipart表单，为true可上传文件
				params.setMultipart(true);
				params.addBodyParameter("file", file);

				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable thr, boolean isOnCallback) {
						ShowToast(ReultVoiceAty.this, getResources().getString(R.string.upload_failed));
						S_DialogUtil.dismissDialog();
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String msg) {

						Gson gson = new Gson();
						IMGBean = gson.fromJson(msg, UpLoadFileBean.class);
						// Goes on only when the cover response has data and itemBean exists;
						// otherwise the chain stops here.
						if (IMGBean != null && IMGBean.getData() != null
								&& itemBean != null) {

							Map<String, String> mapPost = new HashMap<String, String>();

							voicePraiseBean
									.setAppID("YOUR_APP_ID");
							String userID = Utils.sharePreGet(ReultVoiceAty.this,
									"UserID");
							voicePraiseBean.setUserId(userID);
							voicePraiseBean.setBookID(itemBean.getBookID());
							voicePraiseBean.setVersionType(2);
							// The work is keyed by the draft's ID, the uploaded video's ID and,
							// below, the uploaded cover's ID.
							voicePraiseBean.setVideoID(itemBean.getID());
							voicePraiseBean
									.setVideoFileId(MP4Bean.getData().getID() + "");
							int totalScore = 0;
							ArrayList<VoicePraiseBean.VoiceaAhievementBean> list = new ArrayList<VoicePraiseBean.VoiceaAhievementBean>();
							for (int i = 0; tlackBeans != null && i < tlackBeans.size(); i++) {
								totalScore += tlackBeans.get(i).getScore();
								VoicePraiseBean.VoiceaAhievementBean cAhievementBean = new VoicePraiseBean.VoiceaAhievementBean();
								cAhievementBean
										.setDialogueScore(tlackBeans.get(i).getScore());
								list.add(cAhievementBean);
							}
							// Integer average of the lines. For example, scores 95, 80 and 70 give
							// 245 / 3 = 81. A work without lines keeps its own total score.
							voicePraiseBean.setTotalScore(list.isEmpty() ? score : totalScore / list.size());
							voicePraiseBean.setChildren(list);
							voicePraiseBean.setVideoImageAddress(IMGBean.getData()
									.getID());
							voicePraiseBean.setState(1);
							voicePraiseBean.setVideoType(Type);
							voicePraiseBean.setVideoNumber(itemBean.getVideoNumber());
							String jsonString = JSONUtil
									.convertObjectToJSONData(voicePraiseBean);
							System.out.println("onSuccess post => " + jsonString);
							mapPost.put("Data", jsonString);

							String url = HttpLoc.HTTP_HEAD + HttpLoc.INSTER;
							// Cancelable dialog for the tag 3 post, whose result onComplete
							// handles.
							S_DialogUtil.showProgressDialogCancel(ReultVoiceAty.this);
							mHttpClient.startQueuePost(url, mapPost, 3);
						}
					}
				});

				break;
		}
		}

	};

	@Override
	protected void onResume() {

		// Only logs; playback resumes through the play button or onPrepared, not here.
		if (vv_play != null && myVideoPosition >= 0) {

			Ilog(TAG, "vv_play.start");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (vv_play != null) {
			// Saves the position before pausing, so a later prepare seeks back to it.
			myVideoPosition = vv_play.getCurrentPosition();
			vv_play.pause();
			Ilog(TAG, "onPause");
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		if (vv_play != null) {
			// Keeps the position where playback stopped. A later onPrepared therefore seeks to
			// that value and stays paused.
			myVideoPosition = vv_play.getCurrentPosition();
			Ilog(TAG, "onStop");
			if (vv_play != null) {
				vv_play.pause();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		if (vv_play != null) {
			// Stops the player and unregisters the receiver that initView registered.
			vv_play.stopPlayback();
		}
		if (myReceiver != null) {

			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

		@Override
		public void onCompleteSu(KingSoftResultBean result, int tag) {
			// The dialog is dismissed for every outcome before the result is checked.
			S_DialogUtil.dismissDialog();

			if (result != null) {

				if (result.Success) {

					switch (tag) {
					// Tag 2 (sendMp4): removes the work from the drafts, returns to MainActivity
					// with type 1 only when type is 0, and always finishes.
					case 2:
						ShowToast(ReultVoiceAty.this, "" + result.Message);
						pushCache();
						if (type == 0) {

							Intent intent = new Intent(ReultVoiceAty.this,
									MainActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
						finish();
						CheckActivityOut();
						break;
					// Tag 3 (work stored): hides the save button, removes the draft and takes
					// sendID from the "ID" of the response data, then shares. If parsing fails,
					// sendID stays unset and the next publish click uploads again.
					case 3:
						ShowToast(ReultVoiceAty.this, "" + result.Message);
						save_layout.setVisibility(View.INVISIBLE);
						pushCache();
						try {

							JSONObject obj = new JSONObject(result.data);
							sendID = obj.getString("ID");

							String userID = Utils.sharePreGet(ReultVoiceAty.this,
									"UserID");
							if (Type != 1) {

								title = "[" + Title + "]"
										+ Utils.sharePreGet(ReultVoiceAty.this, "NickName")
										+ "的配音，给跪了！不信请看，不服来战";
								vedioUrl = HttpLoc.HTTP_HEAD
										+ "/Share.aspx?userID="
										+ userID
										+ "&VideoFileID="
										+ MP4Bean.getData().getID();
								content = getResources().getString(
										R.string.share_info_str);
							} else {

								title = "100张万圣节夜场门票免费送";
								vedioUrl = HttpLoc.HTTP_HEAD
										+ "/HallowmasPage/HallowmasPage.aspx?UserID="
										+ userID + "&VideoID="
										+ MP4Bean.getData().getID();
								content = "( "
										+ Utils.sharePreGet(ReultVoiceAty.this,
												"NickName")
										+ " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦~";
							}
							showShare(vedioUrl, title, content, imgUrl);
						} catch (Exception e) {

							e.printStackTrace();
						}

						break;
					}
				} else {

					ShowToast(ReultVoiceAty.this, "" + result.Message);
				}

			} else {

				ShowToast(ReultVoiceAty.this, getResources().getString(R.string.getdata_error));
			}

		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtil.dismissDialog();
			// The network error toast appears only when there was no response at all; errors that
			// carry a response just close the dialog.
			if (volleryError.networkResponse == null) {

				ShowToast(ReultVoiceAty.this, getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int tag) {
			S_DialogUtil.showProgressDialog(ReultVoiceAty.this);
		}
	};
	/**
	 * True while a touch has shown the control bar, so hide() acts only then.
	 */
	private boolean mShowing = false;

	/**
	 * 保存本地草稿
	 */
	private void save() {

		S_DialogUtil.showProgressDialog(this);
		File path = new File(Configure.folder_Res);
		if (!path.exists()) {

			path.mkdirs();// 如果不存在创建目录
		}
		File jsonFile = new File(Configure.file_dub_drafts);
		if (jsonFile.exists() && jsonFile.length() > 0) {
			mHandler.sendEmptyMessage(4);
		} else {
			mHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Posts the local file at PlayURL. On success it hands on to LOAD_IMG, and nothing is sent
	 * when itemBean is null.
	 */
	private void upLoadMP4() {

		String url = HttpLoc.UPLOAD_FILE;
		if (itemBean != null) {

			File file = new File(itemBean.getPlayURL());
			RequestParams params = new RequestParams(url);
			// 设置连接超时时间
			params.setConnectTimeout(10000);
			// 设置是否使用multipart表单，为true可上传文件
			params.setMultipart(true);
			params.addBodyParameter("file", file);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onError(Throwable thr, boolean isOnCallback) {
					S_DialogUtil.dismissDialog();
					ShowToast(ReultVoiceAty.this, getResources()
							.getString(R.string.upload_failed));
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String msg) {

					Gson gson = new Gson();
					MP4Bean = gson.fromJson(msg, UpLoadFileBean.class);
					if (MP4Bean != null && MP4Bean.getData() != null) {

						mHandler.sendEmptyMessage(LOAD_IMG);
					}
				}
			});
		}
	}

	/**
	 * 发布视频
	 */
	public void sendMp4() {
		Ilog(TAG, "发布视频 ：" + sendID);
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("IDStr", sendID);
		String userID = Utils.sharePreGet(this, "UserID");
		mapPost.put("UserID", userID);
		mapPost.put("State", "1");
		String jsoString1 = JSONUtil.convertObjectToJSONData(mapPost);
		mapPost1.put("Data", jsoString1);
		S_DialogUtil.showProgressDialog(this);
		String url = HttpLoc.HTTP_HEAD + HttpLoc.DELLIST;
		mHttpClient.startQueuePost(url, mapPost1, 2);
	}

	private static final String ACTION = "com.kingsun.dismiss";
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			System.out.println("ACTION ==> " + ACTION);
			// Reuses the received intent, retargeted to MyVoiceAty, and clears every line's check
			// flag before passing the work on. For Type 1 it also passes the head source and
			// stores it in the application. It then drops StartAty and VoiceBoxAty from the
			// application's stack and finishes, but only when itemBean exists.
			if (intent.getAction().equals(ACTION)) {

				intent.setClass(ReultVoiceAty.this, MyVoiceAty.class);
				System.out.println("test ==");
				Bundle bundle = new Bundle();
				if (itemBean != null) {
					ArrayList<VoiceItemBean.TlackBean> children = itemBean
							.getChildren();
					if (children != null) {
						for (int i = 0; i < children.size(); i++) {
							children.get(i).setCheck(false);

						}
					}
					itemBean.setChildren(children);
					bundle.putSerializable("Bean", itemBean);
					bundle.putString("id", itemBean.getID());

					bundle.putInt("Type", Type);
					if (Type == 1) {
						bundle.putString("url", itemBean.getHeadSource());

						SysApplication.getInstance().setHalloweenHead(
								itemBean.getHeadSource());

					}
					intent.putExtras(bundle);
					startActivity(intent);

					SysApplication.getInstance().popOneActivity(StartAty.class);
					SysApplication.getInstance().popOneActivity(
							VoiceBoxAty.class);
					finish();
					CheckActivityIn();
				}
			}
		}
	};

	/**
	 * Returns the parsed draft list, or null when the file is missing or reading fails. Lines are
	 * joined without separators.
	 */
	public ArrayList<VoiceItemBean> getCache() {
		ArrayList<VoiceItemBean> cBeans = null;
		if (myjson != null && myjson.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(myjson);
				InputStreamReader inputReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferReader = new BufferedReader(inputReader);
				// 读取每行数据
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				String str = stringBuffer.toString();
				if (str != null) {
					cBeans = KingSoftParasJson.getListByJson(str,
							VoiceItemBean.class);
				}

				bufferReader.close();
				inputReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return cBeans;
	}

	/**
	 * Removes the first draft whose ID matches the current work. For example, [A, B] with B
	 * current leaves [A], which is rewritten on a worker thread, while [B] leaves an empty list
	 * and the file goes to deleteFile.
	 */
	private void pushCache() {

		ArrayList<VoiceItemBean> beans = getCache();
		if (beans != null) {

			if (itemBean != null) {

				for (int i = 0; i < beans.size(); i++) {

					if (itemBean.getID().equals(beans.get(i).getID())) {

						beans.remove(i);
						break;
					}
				}
				if (beans.size() == 0) {
					deleteFile(myjson);
					return;
				}
				Gson gson = new Gson();
				final String jsonString = gson.toJson(beans);
				new Thread() {
					public void run() {

						BufferedWriter fw = null;
						String str = jsonString;
						try {
							fw = new BufferedWriter(new FileWriter(myjson));
							for (int i = 0; i < str.length(); i++) {
								fw.write(str.charAt(i));
							}
							fw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (itemBean != null) {

			outState.putSerializable("Bean", itemBean);
		}
		if (!isNull(id)) {
			outState.putString("id", id);
		}
		outState.putInt("type", type);
		outState.putInt("Type", Type);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (itemBean == null) {
			itemBean = (VoiceItemBean) savedInstanceState.getSerializable("Bean");
		}
		if (isNull(id)) {

			id = savedInstanceState.getString("id");
		}
		type = savedInstanceState.getInt("type");
		Type = savedInstanceState.getInt("Type");
	}
}
