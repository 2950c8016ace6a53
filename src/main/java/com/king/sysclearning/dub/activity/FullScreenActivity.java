/*
 * Plays one video full screen with a single play/pause button. It reads the start position and
 * path from the launching Intent and seeks there once the video is prepared. Whenever it finishes,
 * it returns the current position as the result, so the caller can resume at the same point.
 */
package com.king.sysclearning.dub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.weight.MyVideoView;
import com.zenmerio.syslearning.R;

/**
 * 全屏播放: 从 time 处继续播放 path，返回时带回当前进度 time
 */
public class FullScreenActivity extends BaseActivity implements View.OnClickListener {
	private MyVideoView vv_play;
	private Button mediacontroller_play_pause;
	/**
	 * Start position from the Intent, 0 if absent. The prepared listener seeks to it, and finish
	 * returns it as a fallback.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.full_screen_aty);
		time = getIntent().getIntExtra("time", 0);
		String path = getIntent().getStringExtra("path");
		vv_play = (MyVideoView) findViewById(R.id.vv_dub_play);
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		findViewById(R.id.iv_go_back).setOnClickListener(this);
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seeks to the passed position as soon as the video is ready, then starts playback
				// and switches the button to the pause icon.
				vv_play.seekTo(time);
				vv_play.start();
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
			}
		});
		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
			}
		});
		// With no path nothing is loaded, so onPrepared never fires and playback does not start.
		if (!isNull(path)) {
			vv_play.setVideoPath(path);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mediacontroller_play_pause:
			if (vv_play.isPlaying()) {
				vv_play.pause();
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
			} else {
				vv_play.start();
				mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
			}
			break;
		case R.id.iv_go_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("time", vv_play != null ? vv_play.getCurrentPosition() : time);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (vv_play != null) {
			// Stops the player when the screen is destroyed.
			vv_play.stopPlayback();
		}
		super.onDestroy();
	}
}
