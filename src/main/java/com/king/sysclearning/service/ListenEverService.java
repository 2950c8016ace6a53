/*
 * Plays a list of SoundUrlConfig URLs one after another in a bound service, broadcasting each
 * track's directory indexes. Each track gets a fresh MediaPlayer through playIndex, prepared
 * asynchronously. Completion and errors both advance through playNext, which stops at the end in
 * single mode or wraps around in loop mode. pause keeps the player and position so a later play
 * with the same URLs resumes, while stop releases everything. An optional CountDownTimer
 * broadcasts the remaining time each second and stops playback when it ends; onDestroy cancels it
 * and releases the player.
 */
package com.king.sysclearning.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.king.sysclearning.bean.SoundUrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 随身听播放服务（绑定方式启动）：按顺序播放选中目录的音频，单次或循环模式，定时停止。
 * 广播：
 * action.listenever.refresh.trumpet 当前播放的目录（listeneverStairIndex, listeneverSecondaryIndex），-1,-1 为播放结束；
 * action.listenever.playbutton.state 无法播放，播放按钮复位；
 * action.listenever.COUNT_DOWN 定时剩余毫秒（listeneverTimer），小于0为定时结束。
 */
public class ListenEverService extends Service {

	private static final String TAG = "ListenEverService";

	public static final String ACTION_REFRESH_TRUMPET = "action.listenever.refresh.trumpet";
	public static final String ACTION_PLAYBUTTON_STATE = "action.listenever.playbutton.state";
	public static final String ACTION_COUNT_DOWN = "action.listenever.COUNT_DOWN";

	/** 定时选项对应的分钟数，下标与定时对话框的选项一致，0为取消定时 */
	public static final int[] TIMER_MINUTES = { 0, 10, 20, 30, 60 };

	private final ListenEverBinder binder = new ListenEverBinder();
	/**
	 * Filled with the caller's elements by addAll, so later adds or removes on the caller's list
	 * do not change playback.
	 */
	private final List<SoundUrlConfig> playList = new ArrayList<SoundUrlConfig>();
	/**
	 * Replaced for each track; null after stop or release.
	 */
	private MediaPlayer mediaPlayer;
	/** 当前播放的序号 */
	private int currIndex = -1;
	/** 暂停时的播放位置 */
	private int pausePosition = 0;
	private boolean isPaused = false;
	/** 当前音频是否已准备好 */
	private boolean prepared = false;
	/** true:单次播放 false:循环播放 */
	private boolean single = false;
	/** 连续播放失败的次数，整个列表都失败时停止 */
	private int errorCount = 0;
	private CountDownTimer timer;

	public class ListenEverBinder extends Binder {
		public ListenEverService getService() {
			return ListenEverService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients call getService on this binder to control playback directly.
		return binder;
	}

	@Override
	public void onDestroy() {
		cancelTimer();
		releasePlayer();
		super.onDestroy();
	}

	/** 设置播放模式 true:单次 false:循环 */
	public void setModel(boolean single) {
		this.single = single;
	}

	/** 播放列表：与暂停前的列表相同时从暂停处继续，否则从头播放 */
	public void play(List<SoundUrlConfig> list) {
		if (list == null || list.size() == 0) {
			stop();
			sendBroadcast(new Intent(ACTION_PLAYBUTTON_STATE));
			return;
		}
		// Resuming needs a paused, still existing player and the same URLs in the same order.
		if (isPaused && mediaPlayer != null && sameList(list)) {
			if (prepared) {
				isPaused = false;
				mediaPlayer.seekTo(pausePosition);
				mediaPlayer.start();
				sendTrumpet(playList.get(currIndex));
			} else {
				// Not prepared means it was paused while still loading, so the track restarts from
				// position 0.
				playIndex(currIndex);
			}
			return;
		}
		// A different list, or no paused state, replaces the list and starts from the first track
		// with a clean error count.
		playList.clear();
		playList.addAll(list);
		errorCount = 0;
		playIndex(0);
	}

	private boolean sameList(List<SoundUrlConfig> list) {
		if (list.size() != playList.size()) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			// Compares only the URLs, in order; configs with equal URLs count as the same list.
			if (!list.get(i).getUrl().equals(playList.get(i).getUrl())) {
				return false;
			}
		}
		return true;
	}

	/** 暂停播放 */
	public void pause() {
		if (mediaPlayer != null && currIndex >= 0) {
			// The position is saved only while the track is actually playing; otherwise, for
			// example while still preparing, it falls back to 0.
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pausePosition = mediaPlayer.getCurrentPosition();
			} else {
				pausePosition = 0;
			}
			// isPaused also stops onPrepared from starting a track that finishes loading after the
			// pause.
			isPaused = true;
		}
	}

	/** 停止播放 */
	public void stop() {
		releasePlayer();
		currIndex = -1;
		pausePosition = 0;
		isPaused = false;
	}

	private void releasePlayer() {
		// Cleared first so no code treats a released player as ready.
		prepared = false;
		if (mediaPlayer != null) {
			try {
				// isPlaying can throw IllegalStateException in some player states; release still
				// runs after the catch.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playIndex(int index) {
		releasePlayer();
		isPaused = false;
		pausePosition = 0;
		currIndex = index;
		final SoundUrlConfig config = playList.get(index);
		// The directory indexes are broadcast as soon as a track is chosen, before it has loaded.
		sendTrumpet(config);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Each callback checks the player's identity so late events from an already
				// released player are ignored.
				if (mp != mediaPlayer) {
					return;
				}
				errorCount = 0;
				prepared = true;
				if (!isPaused) {
					mp.start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp == mediaPlayer) {
					playNext();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mp == mediaPlayer) {
					onPlayError(config.getUrl());
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion for it.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(config.getUrl());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad source fails here synchronously and can lead straight back into playIndex;
			// errorCount caps that chain at the list length.
			onPlayError(config.getUrl());
		}
	}

	/** 播放失败跳到下一条；整个列表都播放失败时停止，播放按钮复位 */
	private void onPlayError(String url) {
		Log.e(TAG, "播放失败: " + url);
		errorCount++;
		// For example, with 3 tracks that all fail, the first two errors skip ahead and the third
		// stops playback. A successful prepare resets the count.
		if (errorCount >= playList.size()) {
			stop();
			sendBroadcast(new Intent(ACTION_PLAYBUTTON_STATE));
		} else {
			playNext();
		}
	}

	/** 播放下一条：单次模式播完最后一条停止，循环模式回到第一条 */
	private void playNext() {
		int next = currIndex + 1;
		if (next >= playList.size()) {
			if (single) {
				stop();
				// Null sends -1, -1, which listeners read as playback finished.
				sendTrumpet(null);
				return;
			}
			next = 0;
		}
		playIndex(next);
	}

	private void sendTrumpet(SoundUrlConfig config) {
		Intent intent = new Intent(ACTION_REFRESH_TRUMPET);
		intent.putExtra("listeneverStairIndex", config == null ? -1 : config.getStairIndex());
		intent.putExtra("listeneverSecondaryIndex", config == null ? -1 : config.getSecondaryIndex());
		sendBroadcast(intent);
	}

	/** 开始定时：index为定时选项下标，0取消定时 */
	public void startCountDown(int index) {
		// Any running timer is cancelled first, so at most one countdown runs, and index 0 only
		// cancels.
		cancelTimer();
		if (index <= 0 || index >= TIMER_MINUTES.length) {
			return;
		}
		// Minutes become milliseconds, e.g. 30 gives 1,800,000, with a tick every 1000 ms.
		timer = new CountDownTimer(TIMER_MINUTES[index] * 60 * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCountDown(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Cleared so a later cancelTimer finds no finished timer to cancel.
				timer = null;
				// 定时结束，停止播放
				stop();
				// -1 tells listeners the countdown has ended.
				sendCountDown(-1);
			}
		};
		timer.start();
	}

	/** 取消定时 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void sendCountDown(long mills) {
		Intent intent = new Intent(ACTION_COUNT_DOWN);
		intent.putExtra("listeneverTimer", mills);
		sendBroadcast(intent);
	}
}
