/*
 * Builds and prepares MediaPlayer and MediaRecorder objects, plays an asset clip, and joins media
 * files. mergenVideoAndvoice uses mp4parser to append the first track of several audio files into
 * one track and add it to a video, and mergeAMRVoices concatenates AMR files byte by byte. The
 * static helpers keep no state, and the merge method stores its parsed movie and tracks in
 * instance fields that each call overwrites.
 */
package com.king.sysclearning.dub.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 多媒体分析和组装类
 * 
 * 包含创建播放器、录音器的方法，以及合并音频与视频、合并多个音频的方法
 */
public class MediaTools {
	Movie countVideo;
	Track[] tracks;

	/**
	 * 创建视频播放器
	 * 
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static MediaPlayer buildVedioPlayer(String pathString,
			SurfaceHolder surfaceHolder) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// Prepared synchronously. On any failure the player is released before the exception is
		// rethrown, so the caller never holds a half-built player.
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.setDataSource(pathString);
			mediaPlayer.prepare();
		} catch (Exception e) {
			mediaPlayer.release();
			throw e;
		}
		return mediaPlayer;
	}

	/**
	 * 创建录音mediaRecoder
	 * 
	 * 
	 * @param pathString
	 * @return MediaRecorder
	 */
	@SuppressWarnings("deprecation")
	public static MediaRecorder createRecorder(String pathString) {
		// Returns a prepared, not yet started recorder that writes AMR-NB from the microphone to
		// pathString, or null if any setup step fails. The caller must check for null and call
		// start.
		MediaRecorder mediaRecorder = null;
		try {
			Log.i("TAG", "new mRecorder");
			File file = new File(pathString);
			mediaRecorder = new MediaRecorder();
			mediaRecorder.reset();
			// 设置源为麦克风
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录音输出格式
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 录音编码格式
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 设置输出文件
			mediaRecorder.setOutputFile(file.getAbsolutePath());

			mediaRecorder.prepare();
			return mediaRecorder;
		} catch (Exception e) {
			Log.i("TAG", "录锟斤拷失锟斤拷");
			if (mediaRecorder != null) {
				mediaRecorder.release();
			}
		}
		return null;// 失败返回空对象
	}

	/**
	 * 创建音频MediaPlayer对象
	 * 
	 */
	public static MediaPlayer createAudioPlayer(String musicPath)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		// Same release-and-rethrow pattern as the video player, but with no display surface or
		// stream type set.
		MediaPlayer MusicmediaPlayer = new MediaPlayer();
		try {
			MusicmediaPlayer.reset();
			MusicmediaPlayer.setDataSource(musicPath);
			MusicmediaPlayer.prepare();
		} catch (Exception e) {
			MusicmediaPlayer.release();
			throw e;
		}
		return MusicmediaPlayer;
	}

	/**
	 * 把多个音频文件和视频文件合并成视频文件
	 */
	public boolean mergenVideoAndvoice(String videoPathString,
			String[] voicePathStrings, String mergenPathString)
			throws IOException {

		try {
			countVideo = MovieCreator.build(videoPathString);
			tracks = new Track[voicePathStrings.length];
			for (int i = 0; i < voicePathStrings.length; i++) {
				Movie countAudioEnglish = MovieCreator.build(voicePathStrings[i]);
				// Only the first track of each audio file is used, and a file with no tracks makes
				// get(0) throw.
				Track audioTrackEnglish = countAudioEnglish.getTracks().get(0);
				tracks[i] = audioTrackEnglish;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable video or voice file gives false, as a failed write does.
			return false;
		}

		// AppendTrack joins the tracks back to back in the order of voicePathStrings, and the
		// video keeps its own tracks beside the new one.
		Track tracksTrack = new AppendTrack(tracks);
		countVideo.addTrack(tracksTrack);

		Container out = new DefaultMp4Builder().build(countVideo);
		FileOutputStream fos = null;
		boolean isComplete = false;

		// True is returned only after the container is fully written and the stream closed. A
		// write IOException closes the stream and gives false.
		try {
			fos = new FileOutputStream(new File(mergenPathString));
			out.writeContainer(fos.getChannel());
			fos.close();
			isComplete = true;

			return isComplete;
		} catch (IOException e) {
			if (fos != null) {
				fos.close();
			}
		}

		return isComplete;
	}

	/**
	 * 删除多个音频文件数组
	 * 
	 * @param voicePathStrings
	 */
	private void deleteAudioFiles(String[] voicePathStrings) {
		// The result of delete is ignored, so a file that cannot be removed is skipped silently.
		for (int i = 0; i < voicePathStrings.length; i++) {
			File voiceFile = new File(voicePathStrings[i]);
			voiceFile.delete();
		}

	}

	/**
	 * 播放assets文件目录下的音频
	 * @param context
	 * @param nameString
	 * @throws java.io.IOException
	 */
	public static void playAssetAudio(final Context context, String nameString) throws IOException {
		// Playback starts at once and the player releases itself when the clip ends. No handle is
		// returned, so the caller cannot stop it early.
		AssetManager assetManager = context.getAssets();
		AssetFileDescriptor assetFileDescriptor = assetManager
				.openFd(nameString);
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
				assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
		// The player keeps its own copy of the descriptor, so this one is closed at once.
		assetFileDescriptor.close();
		mediaPlayer.prepare();
		mediaPlayer.start();

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}

		});

	}

	/**
	 * Files are joined in array order with their frames copied unchanged. An empty array yields an
	 * empty output file and true, and any exception gives false.
	 */
	public boolean mergeAMRVoices(String mergenPathString, File[] files) {
		boolean isSucess = false;
		File realFile = new File(mergenPathString);
		FileOutputStream fos = null;
		RandomAccessFile ra = null;
		try {
			fos = new FileOutputStream(realFile);
			for (int i = 0; i < files.length; i++) {
				ra = new RandomAccessFile(files[i], "r");
				// 除第一个文件外跳过前6个字节（AMR 文件头 "#!AMR\n"）
				if (i != 0) {
					// Only the first file keeps its 6-byte AMR header "#!AMR\n"; every later file
					// is appended from its first frame at byte 6 on.
					ra.seek(6);
				}
				byte[] buffer = new byte[8192];
				int len = 0;
				while ((len = (ra.read(buffer))) != -1) {
					fos.write(buffer, 0, len);
				}
				ra.close();
				fos.flush();
			}
			fos.close();

			isSucess = true;
		} catch (Exception e) {
			isSucess = false;
		} finally {
			// A second close of ra or fos after the normal path has no effect. This covers the
			// streams that stay open when an exception skips those closes.
			try {
				if (ra != null) {
					ra.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return isSucess;
	}

}
