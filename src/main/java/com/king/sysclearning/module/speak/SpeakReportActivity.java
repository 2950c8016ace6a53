/*
 * Shows a speaking-practice report page built from the sentence list, the full achievement data,
 * the chosen sub-module and the module info passed in the launching Intent; views are built only
 * when all of these are present and the sub-module's SecondModuleID is found in the achievement
 * list. The average score picks a star GIF, a sound effect and a fish image, while a top score
 * waits for the first window focus, plays a shark GIF with sound, then slides it away and shows
 * the top star. While that animation runs, isForbidClick is set, and any click or list tap first
 * interrupts it and is replayed 1.3 s later. Sentences play in sequence through audioMediaPlayer
 * when comeType is 1, or one tapped sentence at a time when it is 2. The "again" button posts a
 * SecondModuleID on EventBus, and an Integer event of 1990 closes the page.
 */
package com.king.sysclearning.module.speak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dub.Bean.ReadBean;
import com.king.sysclearning.dub.adpter.ReadAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.module.SimpleAnimatorListener;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.GifLoader;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenmerio.syslearning.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 
 * 说说看报告
 *
 */
public class SpeakReportActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private ImageButton back;
	private TextView title;
	private TextView tv_share;
	private TextView tv_again;
	private ImageView img2;
	private ImageView img_read;
	private ListView listView;
	private ListView my_list2;

	/**
	 * Shared by the shark sound and sentence playback; onPlayRecorder releases the previous
	 * instance before creating another, and onPause and onDestroy release whatever is left.
	 */
	private MediaPlayer audioMediaPlayer;
	
	private String TAG=SpeakReportActivity.class.getSimpleName();
	private ReadAdp adpter;
	private PercentRelativeLayout layout;
	/**
	 * Sentence being played in comeType 1; the completion listener advances it and caps it at the
	 * last index, so img_read replays the final sentence once the list has ended.
	 */
	private int currentIndex = 0;// 当前播放的句子

	/**
	 * Position of subModules within allModules.SubModules, or -1 until initIndex finds a match;
	 * while it is -1 no views are built and the focus handler does nothing.
	 */
	private int indexModuels = -1;
	private ArrayList<ReadBean> liBeans = new ArrayList<ReadBean>();
	private int comeType = 1; //1 为从阅读测试中进来，2 为查看阅读记录进来
	/**
	 * When true, the "again" button is relabeled with the next sub-module's name and opens that
	 * sub-module instead of repeating this one.
	 */
	private boolean isFinish = false;

	private GetListenSpeakAchievementEntityData allModules;
	private GetListenSpeakAchievementEntityDataSubModules subModules;
	private ModularInfor mModularInfor;
	private String titles = "";
	private String vedioUrl = "";
	private String content = "";
	private String imgUrl = "";
	GifImageView imgStart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the early returns so the close event still works on a page that shows
		// nothing; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.listen_read);
		Intent i = getIntent();
		comeType = i.getIntExtra("come", 1);
		System.out.println("comeType ==> " + comeType);
		isFinish = i.getBooleanExtra("finish", false);
		liBeans = (ArrayList<ReadBean>)i.getSerializableExtra("Bean");
		allModules = (GetListenSpeakAchievementEntityData) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName());
		subModules = (GetListenSpeakAchievementEntityDataSubModules) getIntent().getSerializableExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
		mModularInfor = (ModularInfor)getIntent().getSerializableExtra(ModularInfor.class.getCanonicalName());
		// Without sentences or module data the layout stays empty and indexModuels stays -1.
		if (liBeans == null || liBeans.size() == 0) {
			return;
		}
		if (allModules == null || subModules == null) {
			return;
		}
		initView();
	}

	// 初始化
	private void initView() {
		// initIndex runs only once; if no sub-module matches, everything below is skipped and no
		// listener is attached.
		if (indexModuels == -1) {
			initIndex();
		}
		if (indexModuels != -1) {
			back = (ImageButton) findViewById(R.id.iv_back_register);
			back.setOnClickListener(this);
			title = (TextView) findViewById(xl.kings.gif.R.id.title);
			// Precondition: mModularInfor must have been passed in the Intent, because its titles
			// are read here without a null check.
			HelperUtil.initSetText(title, Utils.organizeTitle2(mModularInfor.getFirstTitle(), mModularInfor.getSecondTitle()));
			tv_share = (TextView) findViewById(R.id.tv_share);
			tv_share.setOnClickListener(this);

			tv_again = (TextView) findViewById(R.id.tv_again);
			tv_again.setOnClickListener(this);

			img2= (ImageView) findViewById(R.id.img2);
			
			imgStart = (GifImageView) findViewById(R.id.img_start);
			
			int id = R.drawable.read_start1;
			System.out.println("subModules.AverageScore ====> "+ subModules.AverageScore);
			// Levels outside 1–4 keep the default read_start1 image and play no sound; level 4 is
			// drawn later, after the shark animation.
			int avgType = HelperUtil.getScoreStartType(subModules.AverageScore);
			switch (avgType) {
			case 1:
				id = R.drawable.read_start1;
				break;
			case 2:
				id = R.drawable.read_start2;
				break;
			case 3:
				id = R.drawable.read_start3;
				break;
			case 4:
				id = R.drawable.read_start4;
				break;
			default:
				break;
			}
			// For a top score nothing is drawn here; execEndAnimation shows the fourth star and
			// plays its sound once the shark has left.
			if (avgType != 4) {
				//不满分	执行对应星级动画并播放
				execute(avgType, null, imgStart, id);
				//根据星星播放音效
				if (avgType == 1) {	
					MediaPlayerUtil.play(this, "soundEffect/speak/fuction_speak_report_1.mp3");
				}else if (avgType == 2) {
					MediaPlayerUtil.play(this, "soundEffect/speak/fuction_speak_report_2.mp3");
				}else if (avgType == 3) {
					MediaPlayerUtil.play(this, "soundEffect/speak/fuction_speak_report_3.mp3");
				}
			}
			// A negative fish type falls back to yu1 like type 1; a type above 5 sets no
			// background here.
			int fishType = HelperUtil.getScoreFishType(subModules.AverageScore);
			if (fishType<0) {
				img2.setBackgroundResource(R.drawable.yu1);
			}else if (fishType == 1) {
				img2.setBackgroundResource(R.drawable.yu1);
			}else if (fishType == 2) {
				img2.setBackgroundResource(R.drawable.yu2);
			}else if (fishType == 3) {
				img2.setBackgroundResource(R.drawable.yu3);
			}else if (fishType == 4) {
				img2.setBackgroundResource(R.drawable.yu4);
			}else if (fishType == 5) {
				img2.setBackgroundResource(R.drawable.yu5);
			}
			img_read= (ImageView) findViewById(R.id.img_read);
			img_read.setOnClickListener(this);
			// One adapter feeds both lists: my_list for the record view, where a tap plays one
			// sentence, and my_list2 for the test view, which is scrolled to follow sequential
			// playback. Only listView gets the item click listener.
			adpter = new ReadAdp(SpeakReportActivity.this, comeType);
			layout = (PercentRelativeLayout) findViewById(R.id.play_layout);
			listView = (ListView) findViewById(R.id.my_list);
			listView.setAdapter(adpter);
			listView.setOnItemClickListener(this);
			my_list2 = (ListView) findViewById(R.id.my_list2);
			my_list2.setAdapter(adpter);
			// From the record view the play area is hidden and the tappable list is shown instead.
			if (comeType == 2) {
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// setDate is called again after each change to the play flags so the rows redraw.
			adpter.setDate(liBeans);
			if (isFinish) {
				dochangeTv_again();
			}
		}
	}
	
	
	//根据星级执行对应的动画
	private void execute(int avgType, Drawable xiedrawabel, GifImageView gifview, int id) {
		// Loads GIF id through GifLoader and sets it to play once; if a previous GIF drawable is
		// passed in, it is recycled first.
		if (xiedrawabel != null && xiedrawabel instanceof GifDrawable) {
			((GifDrawable)xiedrawabel).recycle();
		}
		GifDrawable gifDrawable = GifLoader.getInstance(this).getGif(this,id);
		gifview.setImageDrawable(gifDrawable);
		gifDrawable.setLoopCount(1);
	}
	
	
	//==================鲨鱼部分开始===============================
	//触发动画执行是否需要动画标记
	boolean isNeedAnimFromWindow = true;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is cleared on the first focus gain, so returning to the page does not replay
		// the shark animation. A page that built no views (no module data) has no shark to show.
		if (hasFocus && isNeedAnimFromWindow && indexModuels != -1) {
			isNeedAnimFromWindow = false;
			//是否满分	满分执行鲨鱼动画
			if (HelperUtil.getScoreStartType(subModules.AverageScore) == 4) {
				doShowAnim();
			}
		}
	}
	/**开启鲨鱼游动动画	满分时执行	*/
	private void doShowAnim() {
		String filedir = "soundEffect/fuction_speak_action_sea_xie.mp3";
		// The click lock is raised first, so clicks during the shark animation interrupt it
		// instead of acting.
		isForbidClick = true;
		fuction_speak_action_sea_result_prefect_layout = (PercentRelativeLayout) findViewById(R.id.fuction_speak_action_sea_result_prefect_layout);
		fuction_speak_action_sea_result_prefect = (GifImageView) findViewById(R.id.fuction_speak_action_sea_result_prefect);
		// execute sets a loop count of 1, but the drawable is later set to 0, which makes the
		// shark GIF repeat until its layout is hidden.
		execute(4, null, fuction_speak_action_sea_result_prefect, R.drawable.fuction_speak_action_sea_result_prefect);
		
		fuction_speak_action_sea_result_prefect_layout.setVisibility(View.VISIBLE);
		audioMediaPlayer = new MediaPlayer();
		MediaPlayerUtil.play(SpeakReportActivity.this,audioMediaPlayer,filedir);
		audioMediaPlayer.setLooping(false);
		// When the sound ends, the player is released and the shark slides away.
		audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				arg0.release();
				audioMediaPlayer = null;
				execEndAnimation();
			}
		});
		// On a playback error the shark still slides away, so isForbidClick is cleared when the
		// slide finishes.
		audioMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				audioMediaPlayer.stop();
				execEndAnimation();
				return false;
			}
		});
		Drawable drawable = fuction_speak_action_sea_result_prefect.getDrawable();
		if (drawable instanceof GifDrawable) {
			((GifDrawable)drawable).setLoopCount(0);
		}
		fuction_speak_action_sea_result_prefect_layout.setVisibility(View.VISIBLE);
	}
	//鲨鱼区域消失动画方法
		private void execEndAnimation() {
			// Moves the layout up by its own measured height; for example, a 600 px tall layout
			// goes from translationY 0 to -600 over 1.2 s.
			ObjectAnimator oa = ObjectAnimator.ofFloat(fuction_speak_action_sea_result_prefect_layout, "translationY", 0f,-fuction_speak_action_sea_result_prefect_layout.getMeasuredHeight());
			oa.addListener(new SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator arg0) {
					super.onAnimationEnd(arg0);
					//动画执行结束允许再次触发
					fuction_speak_action_sea_result_prefect_layout.setVisibility(View.INVISIBLE);
					// Only the reference is dropped here; the shark's player was released when its
					// sound ended or was interrupted.
					audioMediaPlayer = null;
					isForbidClick = false;
					// The top star GIF and its sound appear only after the shark has left.
					execute(4, null, imgStart, R.drawable.read_start4);
					//根据星星播放音效
					MediaPlayerUtil.play(SpeakReportActivity.this, "soundEffect/speak/fuction_speak_report_4.mp3");
				}
			});
			oa.setDuration(1200);//duration is 1.2s
			oa.start();
		}
	/**
	 * Cuts the shark sequence short: it clears the click lock, stops and releases the player after
	 * removing its completion listener so the slide-out is not started a second time, then starts
	 * the slide-out directly.
	 */
	private void execIntruptAnimation() {
		isForbidClick = false;
		if (audioMediaPlayer != null) {
			if (audioMediaPlayer.isPlaying()) {
				audioMediaPlayer.stop();
			}
			audioMediaPlayer.setOnCompletionListener(null);
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		execEndAnimation();
	}
		//==================鲨鱼部分结束===============================
		
		
	

	private void  initIndex() {
		// Linear search; the first equal SecondModuleID wins. Each listed SecondModuleID must be
		// non-null because equals is called on it.
		ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules.SubModules;
		for (int i = 0; i < SubModules.size(); i++) {
			String sub = SubModules.get(i).SecondModuleID;
			if (sub.equals(subModules.SecondModuleID)) {
				indexModuels = i;
				break;
			}
		}
	}
	/**
	 * For example, at index 2 of 4 sub-modules the button shows the name at index 3; at index 3
	 * the layout's own label is kept.
	 */
	private void dochangeTv_again() {
		ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules.SubModules;
		if (indexModuels + 1 < SubModules.size()) {
			GetListenSpeakAchievementEntityDataSubModules su = SubModules.get(indexModuels + 1);
			tv_again.setText(su.SecondModuleName);
		}
	}
	

	@Override
	protected void onResume() {
		Statistics.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Statistics.onPause(this);
		// Stops any sentence or shark audio when the page leaves the foreground; if the shark is
		// running, execIntruptAnimation then finds the player already null and only slides the
		// layout away.
		if (audioMediaPlayer != null) {
			audioMediaPlayer.stop();
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		if (isForbidClick) {execIntruptAnimation();}
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		//Activity退出前清除gif资源
		if (imgStart != null && imgStart.getDrawable() != null && imgStart.getDrawable() instanceof GifDrawable) {
			((GifDrawable)imgStart.getDrawable()).recycle();
		}
		
		//鲨鱼动画资源清除
		if (fuction_speak_action_sea_result_prefect != null && fuction_speak_action_sea_result_prefect.getDrawable() != null && fuction_speak_action_sea_result_prefect.getDrawable() instanceof GifDrawable) {
			((GifDrawable)fuction_speak_action_sea_result_prefect.getDrawable()).recycle();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (audioMediaPlayer != null) {
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
	}
	
	//===========================点击防重复响应
	PercentRelativeLayout fuction_speak_action_sea_result_prefect_layout;	
	GifImageView fuction_speak_action_sea_result_prefect;
	/**
	 * True from the start of the shark animation until its slide-out ends or it is interrupted.
	 */
	boolean isForbidClick = false;	//是否禁止点击
	@Override
	public void onClick(final View v) {
		// The tapped view is disabled for 1.3 s before anything else, so a second tap in that
		// window is ignored.
		forbidClickAgain(v);
		// During the shark animation the first click only interrupts it; the same click is
		// replayed 1.3 s later, after the 1.2 s slide-out has cleared isForbidClick.
		if (isForbidClick) {
			execIntruptAnimation();
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					onClick(v);
				}
			},1300);
		}else {
			switch (v.getId()) {
			case R.id.iv_back_register:
				finish();
				break;
			case R.id.tv_share:
				Statistics.onEvent(SpeakReportActivity.this, "btn_shuoshuokan_share");
				if (mModularInfor != null) {
					String UserID = Utils.sharePreGet(this, "UserID");
					String BookID = mModularInfor.getBookID();
					String FirstTitleID = mModularInfor.getFirstTitleID();
					String FirstModularID = mModularInfor.getModuleID();
					String SecondTitleID = mModularInfor.getSecondTitleID();
					String SecondModularID = subModules.SecondModuleID;// 二级模块id
					// The share text uses the stored NickName, and the link carries the user,
					// book, module and title IDs as query parameters, with SecondModularID taken
					// from the current sub-module.
					titles = "听完"+Utils.sharePreGet(this, "NickName")+"标准的发音，我的心情久久不能平复，简直了！";
					vedioUrl = HttpLoc.HTTP_HEAD + "/HearResourcesShareResult/HearResourcesShareResult.aspx"
							+ "?UserID=" + UserID 
							+ "&BookID=" + BookID 
							+ "&FirstTitleID="+FirstTitleID
							+ "&FirstModularID=" + FirstModularID
							+ "&SecondTitleID=" + SecondTitleID 
							+ "&SecondModularID="+ SecondModularID + "";
					content = getResources().getString(R.string.share_info_str);
					imgUrl ="http://file.example/GetFiles.ashx?FileID="+ Utils.sharePreGet(this, "UserImage");
					showShare(vedioUrl, titles, content, imgUrl);
				}
				break;
			case R.id.tv_again:
				Statistics.onEvent(SpeakReportActivity.this, "btn_shuoshuokan_play_again");
				// After a finished run, "again" moves to the next sub-module; otherwise it repeats
				// the current one.
				if (isFinish) {
					readFinishAgain();
				} else {
					readAgain();
				}
				break;
			case R.id.img_read:
				System.out.println("试听 ===》 " + currentIndex);
				// Plays from the current sentence; in comeType 1 the completion listener then
				// steps through the rest.
				onPlayRecorder(currentIndex, liBeans.get(currentIndex).getPlayUrl());
				break;
			}
		}
	}
	//防重复点击，1.3s后恢复可点击
	private void forbidClickAgain(final View v) {
		v.setEnabled(false);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1300);
	}

	/**
	 * For example, with 3 sub-modules and indexModuels 2, 3 >= 3, so the current one repeats; with
	 * indexModuels 0, the sub-module at 1 is posted.
	 */
	private void readFinishAgain() {
		ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules.SubModules;
		if (indexModuels + 1 >= SubModules.size()) {
			// 跳转到再来一次
			readAgain();
		} else {
			GetListenSpeakAchievementEntityDataSubModules su = SubModules.get(indexModuels + 1);
			doModules(su);
		}
	}

	private void readAgain() {
		doModules(subModules);
	}
	
	/**
	 * Posts the sub-module's SecondModuleID as a String event; this page takes no further action
	 * itself.
	 */
	private void doModules(GetListenSpeakAchievementEntityDataSubModules su) {
		EventBus.getDefault().post(su.SecondModuleID);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Same interrupt-then-replay handling as onClick.
		if (isForbidClick) {
			execIntruptAnimation();
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					onItemClick(parent, view, position, id);
				}
			},1300);
		}else {
			// Taps play sentences only in the record view (comeType 2); in the test view they are
			// ignored.
			if (comeType != 2) {
				return;
			}
			if (liBeans != null) {
				// Marks only the tapped bean as playing so that a single row is highlighted.
				for (int i = 0; i < liBeans.size(); i++) {
					if (i == position) {
						liBeans.get(i).setPlay(true);
					} else {
						liBeans.get(i).setPlay(false);
					}
				}
				adpter.setDate(liBeans);
				onPlayRecorder(position,liBeans.get(position).getPlayUrl());
			}
		}
	}
	//播放音频文件
	public void onPlayRecorder(final int position,String path) {
		Ilog(TAG, "onPlayRecorder come position = " + path);
		// In comeType 1 the play flag is moved here; in comeType 2 onItemClick has already set it.
		if (liBeans != null && comeType == 1) {
			for (int i = 0; i < liBeans.size(); i++) {
				if (i == position) {
					liBeans.get(i).setPlay(true);
				} else {
					liBeans.get(i).setPlay(false);
				}
			}
			adpter.setDate(liBeans);
		}
		try {
			// The earlier player is released first so only one sentence sounds at a time.
			if (audioMediaPlayer != null) {
				audioMediaPlayer.release();
				audioMediaPlayer = null;
			}
			// If createAudioPlayer throws IOException, the catch clears this sentence's play flag
			// so its row no longer shows as playing.
			audioMediaPlayer = MediaTools.createAudioPlayer(path);
			audioMediaPlayer.start();
			audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// 改变bean状态好刷新播放
					if (comeType == 2) {
						if (audioMediaPlayer != null) {
							audioMediaPlayer.stop();
							audioMediaPlayer.release();
							audioMediaPlayer = null;
						}
						ReadBean readBean = liBeans.get(position);
						readBean.setPlay(false);
						liBeans.set(position, readBean);
						adpter.setDate(liBeans);
					} else {
						// For example, with 3 sentences: after sentence 0 finishes, currentIndex
						// becomes 1 and sentence 1 plays; after sentence 2 it becomes 3, is
						// clamped back to 2, and playback stops. my_list2 scrolls to the current
						// index either way.
						currentIndex++;
						if (currentIndex >= liBeans.size()) {
							currentIndex = liBeans.size() - 1;
						} else {
							// 播放下一句
							onPlayRecorder(currentIndex, liBeans.get(currentIndex).getPlayUrl());
						}
						my_list2.setSelection(currentIndex);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			liBeans.get(position).setPlay(false);
			adpter.setDate(liBeans);
		}
	}

	//====================收到结束指令时关闭页面====================
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Integer command) {
		// Only an Integer event equal to 1990 closes the page; other values are ignored.
		if (command == 1990) {
			finish();
		}
	}
}
