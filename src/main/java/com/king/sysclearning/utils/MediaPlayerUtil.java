/*
 * Plays audio files from the assets folder through MediaPlayer. The one-shot play creates a player
 * that releases itself on completion or error. The other overload sets looping on a player the
 * caller owns. Both use start, which resets the player, loads the asset, prepares synchronously
 * and starts playback.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放assets中的音效
 */
public class MediaPlayerUtil {
	private static final String TAG = "MediaPlayerUtil";

	/**
	 * 播放一次assets中的音频，播放完成或出错后释放
	 *
	 * @param assetPath assets下的路径，如 soundEffect/downloaded.mp3
	 */
	public static void play(Context context, String assetPath) {
		final MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				return true;
			}
		});
		// When loading fails, neither callback will ever fire, so the player is released here
		// instead.
		if (!start(context, player, assetPath)) {
			player.release();
		}
	}

	/**
	 * 用指定的MediaPlayer循环播放assets中的音频（背景音乐等），调用者可在之后修改循环方式
	 */
	public static void play(Context context, MediaPlayer player, String assetPath) {
		if (player == null) {
			return;
		}
		// Failures are only logged. The caller's player stays with the caller to stop and release.
		player.setLooping(true);
		start(context, player, assetPath);
	}

	private static boolean start(Context context, MediaPlayer player, String assetPath) {
		AssetFileDescriptor afd = null;
		try {
			// reset returns a reused player to the idle state so that setDataSource is accepted.
			player.reset();
			afd = context.getAssets().openFd(assetPath);
			// The offset and length are needed because an asset descriptor points into the
			// packaged APK rather than a standalone file.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "play " + assetPath + " failed: " + e);
			return false;
		} finally {
			// The descriptor is closed in every outcome. The player no longer needs it once
			// setDataSource has returned.
			if (afd != null) {
				try {
					afd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
