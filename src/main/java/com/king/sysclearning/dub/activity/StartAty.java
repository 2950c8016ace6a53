/*
 * Records a dub line by line and turns it into a finished video. onCreate resolves the resource
 * folder from Type, loads the lines from the bean or the folder's script.json and shows them in
 * the gallery; one button toggles between startRecord and stopRecord for the selected line.
 * stopRecord decodes each take to PCM, scores it and marks the line checked. Once every line is
 * checked, compose decodes the background track, composeAudio mixes it with the takes into an MP3,
 * and mergeVideo muxes that with the video on a worker thread. showResult then averages the scores
 * and opens ReultVoiceAty with the updated bean.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.WordResult;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean.TlackBean;
import com.king.sysclearning.dub.adpter.DubItemStartdubAdapter;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.AudioFunction;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.MyGallery;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.king.sysclearning.utils.Configure;
import com.peldevia.paypkg.FileOperate;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import speech.evaluation.SpeechEvaluator;

import zty.composeaudio.Tool.Interface.ComposeAudioInterface;
import zty.composeaudio.Tool.Interface.DecodeOperateInterface;

/**
 * 逐句配音: 资源目录 <头目录><VideoNumber>/ 下有 script.json (台词及起止毫秒)、video.mp4 (无人声视频)、bg.mp3 (背景音)。
 * 每句录音解码为 PCM 并由语音评测评分 (整句与每个单词)，全部录完后与背景音合成 MP3，再与视频合成 MP4，进入作品展示页。
 */
public class StartAty extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "StartAty";
	public static final String SCRIPT = "script.json";
	public static final String VIDEO = "video.mp4";
	public static final String MUSIC = "bg.mp3";

	private VoiceItemBean bean;
	private int Type;
	/**
	 * resDir holds the source files read here; workDir, under the temp folder and keyed by bean
	 * ID, holds recordings, PCM files and intermediate mixes.
	 */
	private String resDir, workDir;
	private ArrayList<TlackBean> lines;
	private DubItemStartdubAdapter adapter;
	private MyGallery gallery;
	private MyVideoView vv_play;
	private ImageView img_record, iv_go_back;
	private TextView tv_finish, tv_progress;
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Gallery index the record button acts on; it follows the selection only while nothing is
	 * recording.
	 */
	private int current = 0;
	/**
	 * Index of the line being recorded, or -1 when idle; this one value decides whether the button
	 * starts or stops.
	 */
	private int recording = -1;
	private final Handler handler = new Handler();
	/**
	 * Posted with the line's duration so a take ends by itself; stopRecord removes it, so a manual
	 * stop cancels the timed one.
	 */
	private final Runnable autoStop = new Runnable() {
		@Override
		public void run() {
			stopRecord();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_aty);
		Intent intent = getIntent();
		bean = (VoiceItemBean) intent.getSerializableExtra("Bean");
		Type = intent.getIntExtra("Type", 0);

		gallery = (MyGallery) findViewById(R.id.gallery);
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		img_record = (ImageView) findViewById(R.id.img_record);
		img_record.setOnClickListener(this);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_progress = (TextView) findViewById(R.id.tv_progress);

		adapter = new DubItemStartdubAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Ignoring selection changes mid-recording keeps current on the line whose take is
				// running.
				if (recording < 0) {
					current = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adapter.setOnPlayRecorderListener(new DubItemStartdubAdapter.OnPlayRecorderListener() {
			@Override
			public void onPlayRecorder(int position) {
				playRecord(position);
			}
		});

		// The bean carries the folder and the script, so without it the page closes before any
		// path is built.
		if (bean == null) {
			ShowToast(this, "配音资源不存在");
			finish();
			return;
		}
		String head = Type == 1 ? SysApplication.getInstance().getHalloweenHead() : SysApplication.getInstance().getHeadSource();
		// Falls back to the folder stored on the bean (set by the list page) when the
		// application's value is empty; the choice is written back onto the bean.
		if (isNull(head) && !isNull(bean.getHeadSource())) {
			head = bean.getHeadSource();
		}
		bean.setHeadSource(head);
		resDir = head + bean.getVideoNumber() + File.separator;
		// Keyed by bean ID, so dubbing the same video again reuses the same rec_<n> file names.
		workDir = Configure.folder_Temp + "dub" + File.separator + bean.getID() + File.separator;
		new File(workDir).mkdirs();

		lines = bean.getChildren();
		// Lines already attached to the bean take priority; otherwise script.json is read, and
		// readText returns null for a missing file.
		if (lines == null || lines.isEmpty()) {
			lines = KingSoftParasJson.getListByJson(readText(resDir + SCRIPT), TlackBean.class);
		}
		if (lines == null || lines.isEmpty()) {
			ShowToast(this, "配音资源不存在");
			finish();
			return;
		}
		// Storing the lines on the bean makes the recordings, scores and words travel with it to
		// the result page.
		bean.setChildren(lines);
		adapter.setDate(lines);
		if (new File(resDir + VIDEO).exists()) {
			vv_play.setVideoPath(resDir + VIDEO);
		}
		updateProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_record:
			if (recording >= 0) {
				stopRecord();
			} else {
				startRecord(current);
			}
			break;
		case R.id.tv_finish:
			compose();
			break;
		case R.id.iv_go_back:
			finish();
			CheckActivityOut();
			break;
		default:
			break;
		}
	}

	/** 录一句: 视频从该句起点静音播放，到该句时长自动停止 */
	private void startRecord(int position) {
		TlackBean line = lines.get(position);
		// Any take still playing is released before the recorder is created.
		stopPlay();
		String recPath = workDir + "rec_" + position + ".amr";
		// The path is set on the line here; stopRecord and playRecord both read it back from the
		// line.
		line.setRecordUrl(recPath);
		recorder = MediaTools.createRecorder(recPath);
		if (recorder == null) {
			ShowToast(this, "无法录音，请检查录音权限");
			return;
		}
		recorder.start();
		// recording is set only after start succeeds, so a failed create leaves the page idle.
		recording = position;
		line.setDubPlayingType(true);
		line.setCurrentprogress(0);
		img_record.setImageResource(R.drawable.dub_recording);
		if (vv_play != null && new File(resDir + VIDEO).exists()) {
			// The video jumps to the line's start time so the take lines up with its scene.
			vv_play.seekTo(line.getStartTime());
			vv_play.start();
		}
		adapter.notifyDataSetChanged();
		// getProgressmax() serves as milliseconds here, and the same value is later passed to the
		// evaluator with the take.
		handler.postDelayed(autoStop, line.getProgressmax());
	}

	private void stopRecord() {
		// Removing the callback first means a manual stop is never followed by a second, timed
		// stop; the idle check below lets onPause call this unconditionally.
		handler.removeCallbacks(autoStop);
		if (recording < 0) {
			return;
		}
		final int position = recording;
		// Clearing the flag before the slow work makes a second call during decoding return early.
		recording = -1;
		try {
			// MediaRecorder.stop throws when no valid audio was captured, as with a very short
			// take; the recorder is released below either way.
			recorder.stop();
		} catch (Exception e) {
			Ilog(TAG, "stop recorder: " + e);
		}
		recorder.release();
		recorder = null;
		if (vv_play != null && vv_play.isPlaying()) {
			vv_play.pause();
		}
		img_record.setImageResource(R.drawable.dub_record);
		final TlackBean line = lines.get(position);
		line.setDubPlayingType(false);
		final String pcm = workDir + "rec_" + position + ".pcm";
		S_DialogUtil.showProgressDialog(this);
		// Decoding turns the AMR take into PCM for the evaluator; both callbacks post through
		// handler so the view and line updates run on the main thread.
		AudioFunction.DecodeMusicFile(line.getRecordUrl(), pcm, new DecodeOperate() {
			@Override
			public void decodeSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						S_DialogUtil.dismissDialog();
						line.setDecodeUrl(pcm);
						// Scores the whole line against its text; words and wordScores are read as
						// parallel arrays, so index i pairs a word with its score.
						SpeechEvaluator.Result result = SpeechEvaluator.evaluate(pcm, line.getProgressmax(), line.getDialogueText());
						line.setScore(result.score);
						List<WordResult> words = new ArrayList<WordResult>();
						for (int i = 0; i < result.words.length; i++) {
							words.add(new WordResult(result.words[i], result.wordScores[i]));
						}
						line.setWords(words);
						line.setDubFinishType(true);
						// check is the flag checkedCount counts, so setting it is what moves the
						// progress towards unlocking finish.
						line.setCheck(true);
						adapter.notifyDataSetChanged();
						updateProgress();
						if (position + 1 < lines.size()) {
							current = position + 1;
							gallery.setSelection(current);
						}
					}
				});
			}

			@Override
			public void decodeFail() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						S_DialogUtil.dismissDialog();
						// The check flag is left as it was, so an unchecked line still needs a
						// successful take before finishing.
						ShowToast(StartAty.this, "录音失败，请重录");
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void playRecord(int position) {
		TlackBean line = lines.get(position);
		// Nothing plays for a line with no take, or while any line is recording.
		if (isNull(line.getRecordUrl()) || recording >= 0) {
			return;
		}
		stopPlay();
		try {
			player = MediaTools.createAudioPlayer(line.getRecordUrl());
			player.start();
		} catch (Exception e) {
			ShowToast(this, "播放失败");
		}
	}

	private void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Counts lines with a scored take; compose and the progress label both rely on it.
	 */
	private int checkedCount() {
		int num = 0;
		for (TlackBean line : lines) {
			if (line.isCheck()) {
				num++;
			}
		}
		return num;
	}

	private void updateProgress() {
		int num = checkedCount();
		// E.g. 3 of 5 lines done shows "3/5" and keeps finish disabled until all 5 are checked.
		tv_progress.setText(num + "/" + lines.size());
		tv_finish.setEnabled(num == lines.size());
	}

	/** 背景音解码 → 与各句录音合成 MP3 → 与视频合成 MP4 */
	private void compose() {
		// Checked again here, independent of the button's enabled state.
		if (checkedCount() < lines.size()) {
			ShowToast(this, "请先完成所有台词的配音");
			return;
		}
		S_DialogUtil.showProgressDialog(this);
		final String bgPcm = workDir + "bg.pcm";
		// The mixer receives this decoded background path together with the lines, whose takes
		// were decoded to PCM in stopRecord.
		AudioFunction.DecodeMusicFile(resDir + MUSIC, bgPcm, new DecodeOperate() {
			@Override
			public void decodeSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						composeAudio(bgPcm);
					}
				});
			}

			@Override
			public void decodeFail() {
				composeFailed();
			}
		});
	}

	private void composeAudio(String bgPcm) {
		final String mp3 = workDir + "compose.mp3";
		// Writes compose.mp3; success chains straight into mergeVideo and failure ends in
		// composeFailed.
		AudioFunction.BeginComposeAudio(lines, bgPcm, mp3, false, 1.0f, 0.4f, new ComposeAudioInterface() {
			@Override
			public void updateComposeProgress(int composeProgress) {
				Ilog(TAG, "compose " + composeProgress);
			}

			@Override
			public void composeSuccess() {
				mergeVideo(mp3);
			}

			@Override
			public void composeFail() {
				composeFailed();
			}
		});
	}

	private void mergeVideo(final String mp3) {
		// File muxing runs on its own thread; only showResult is posted back to the main thread
		// through handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// 合成音轨放进 MP4 容器，再与视频轨合并
					String m4a = workDir + "compose.m4a";
					Movie audio = new Movie();
					audio.addTrack(new MP3TrackImpl(new FileDataSourceImpl(mp3)));
					FileOutputStream fos = new FileOutputStream(m4a);
					new DefaultMp4Builder().build(audio).writeContainer(fos.getChannel());
					fos.close();
					File outDir = new File(Configure.folder_Res + "dub" + File.separator);
					outDir.mkdirs();
					// A timestamp in the name gives each finished dub its own file instead of
					// replacing the previous one.
					final String out = outDir.getPath() + File.separator + bean.getID() + "_" + System.currentTimeMillis() + ".mp4";
					if (!new MediaTools().mergenVideoAndvoice(resDir + VIDEO, new String[] { m4a }, out)) {
						// Turning a false result into an exception sends it through the same catch
						// as I/O errors.
						throw new IOException("merge failed");
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							showResult(out);
						}
					});
				} catch (Exception e) {
					Ilog(TAG, "merge: " + e);
					// composeFailed runs on this worker thread; ShowToast moves its toast onto the
					// UI thread.
					composeFailed();
				}
			}
		}.start();
	}

	private void composeFailed() {
		S_DialogUtil.dismissDialog();
		ShowToast(this, "合成失败，请重试");
	}

	private void showResult(String out) {
		S_DialogUtil.dismissDialog();
		int total = 0;
		for (TlackBean line : lines) {
			total += line.getScore();
		}
		// Integer average: scores 80, 90 and 75 sum to 245, and 245 / 3 gives 81.
		bean.setTotalScore(total / lines.size());
		bean.setPlayURL(out);
		// VoiceBoxAty slices this exact pattern by character position to show a draft's month and
		// day.
		bean.setCreateTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date()));
		Intent intent = new Intent(this, ReultVoiceAty.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Bean", bean);
		bundle.putString("id", bean.getID());
		bundle.putInt("Type", Type);
		// "Type" and "type" are separate keys: the first is the video kind, the second is 0 here
		// while VoiceBoxAty passes its own value.
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		startActivity(intent);
		CheckActivityIn();
	}

	private static String readText(String path) {
		try {
			// Any I/O failure yields null, which onCreate treats like an empty script.
			return FileOperate.readStream(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the page ends a running take, which still goes on to decode and score.
		stopRecord();
		stopPlay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending auto-stop and any queued decode results before the page is torn down.
		handler.removeCallbacksAndMessages(null);
		if (vv_play != null) {
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}

	/** 解码进度不显示 */
	private abstract static class DecodeOperate implements DecodeOperateInterface {
		@Override
		public void updateDecodeProgress(int decodeProgress) {
		}
	}
}
