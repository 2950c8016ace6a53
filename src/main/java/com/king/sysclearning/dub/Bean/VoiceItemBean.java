/*
 * Combines a dub video's list fields with local dubbing state and a list of TlackBean lines. Each
 * line holds its text, timing, score, recording and decoded paths, and per-word results. Each line
 * also works out its duration and PCM byte offsets from its start and end times whenever no
 * positive value is stored. Every class involved is serializable, so the item can be serialized
 * with all its lines.
 */
package com.king.sysclearning.dub.Bean;

import com.king.sysclearning.bean.WordResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配音视频: 服务器列表字段 (ID, VideoTitle, VideoNumber, VideoCover, ModuleAddress)，
 * 加上本地配音状态 (台词 children、合成视频 PlayURL、资源目录 HeadSource、总分)。草稿以 Gson 存入 dub_drafts.json。
 */
public class VoiceItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String VideoTitle;
	private String ModuleAddress;
	private String VideoNumber;
	private String VideoCover;
	private String PlayURL;// 合成后的本地视频
	private String BookID;
	private String HeadSource;// 资源目录
	private int TotalScore;
	private int SaveType;// 2-已完成配音的草稿
	private int VideoType;// 1-万圣节
	private String CreateTime;
	/**
	 * Null until set. getChildren returns the stored list itself, so changes made through it
	 * change this item.
	 */
	private ArrayList<TlackBean> children;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getVideoTitle() {
		return VideoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}

	public String getModuleAddress() {
		return ModuleAddress;
	}

	public String getVideoNumber() {
		return VideoNumber;
	}

	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}

	public String getVideoCover() {
		return VideoCover;
	}

	public String getPlayURL() {
		return PlayURL;
	}

	public void setPlayURL(String playURL) {
		PlayURL = playURL;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getHeadSource() {
		return HeadSource;
	}

	public void setHeadSource(String headSource) {
		HeadSource = headSource;
	}

	public int getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(int totalScore) {
		TotalScore = totalScore;
	}

	public void setSaveType(int saveType) {
		SaveType = saveType;
	}

	public int getVideoType() {
		return VideoType;
	}

	public void setVideoType(int videoType) {
		VideoType = videoType;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public ArrayList<TlackBean> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<TlackBean> children) {
		this.children = children;
	}

	/**
	 * 一句台词: 文本、起止时间(毫秒)，录音解码后的 PCM 及其在背景音中的字节偏移 (44.1kHz 单声道 16 位)
	 */
	public static class TlackBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String DialogueText;
		private int StartTime;
		private int EndTime;
		private int Score;
		private boolean isCheck;// 已录音并评分
		/**
		 * A value of zero or less means unset; getProgressmax then works out the duration from the
		 * line's times.
		 */
		private int progressmax;
		private int currentprogress;
		private boolean dubFinishType;
		private boolean dubPlayingType;
		private String RecordUrl;
		private String DecodeUrl;
		/**
		 * These two override the time-based offsets only when positive, so a stored 0 falls back
		 * to the value worked out from the times.
		 */
		private int AudioOffset;
		private int EndOffset;
		private List<WordResult> words;

		public String getDialogueText() {
			return DialogueText;
		}

		public int getStartTime() {
			return StartTime;
		}

		public int getScore() {
			return Score;
		}

		public void setScore(int score) {
			Score = score;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean check) {
			isCheck = check;
		}

		/** 台词时长(毫秒) */
		public int getProgressmax() {
			// Example: with progressmax 0, StartTime 1500 and EndTime 4200 give 2700 ms. A stored
			// positive value always wins.
			return progressmax > 0 ? progressmax : EndTime - StartTime;
		}

		public int getCurrentprogress() {
			return currentprogress;
		}

		public void setCurrentprogress(int currentprogress) {
			this.currentprogress = currentprogress;
		}

		public boolean isDubFinishType() {
			return dubFinishType;
		}

		public void setDubFinishType(boolean dubFinishType) {
			this.dubFinishType = dubFinishType;
		}

		public boolean isDubPlayingType() {
			return dubPlayingType;
		}

		public void setDubPlayingType(boolean dubPlayingType) {
			this.dubPlayingType = dubPlayingType;
		}

		public String getRecordUrl() {
			return RecordUrl;
		}

		public void setRecordUrl(String recordUrl) {
			RecordUrl = recordUrl;
		}

		public String getDecodeUrl() {
			return DecodeUrl;
		}

		public void setDecodeUrl(String decodeUrl) {
			DecodeUrl = decodeUrl;
		}

		/** 起点在 44.1kHz 单声道 16 位 PCM 中的字节偏移(偶数) */
		public int getAudioOffset() {
			// The rate is 44.1 samples per millisecond and each sample is 2 bytes. Example:
			// StartTime 1500 gives 1500*441/10 = 66150 samples, times 2 = 132300 bytes. The long
			// product keeps large times from overflowing int, and doubling after the truncation
			// keeps the offset on a sample boundary.
			return AudioOffset > 0 ? AudioOffset : (int) ((long) StartTime * 441 / 10) * 2;
		}

		public int getEndOffset() {
			// Same conversion applied to EndTime, e.g. 2000 ms gives 88200 samples and 176400
			// bytes. A positive stored EndOffset overrides it.
			return EndOffset > 0 ? EndOffset : (int) ((long) EndTime * 441 / 10) * 2;
		}

		public List<WordResult> getWords() {
			return words;
		}

		public void setWords(List<WordResult> words) {
			this.words = words;
		}
	}
}
