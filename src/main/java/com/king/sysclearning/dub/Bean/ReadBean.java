/*
 * Mutable, serializable entry for one reading result. It holds the content, an integer type, the
 * URL to play and an isPlay flag, and every field has a setter.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * 朗读结果条目: 内容、类型(1-5, 小于0为网络错误)、播放地址
 */
public class ReadBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Content;
	private int Type;
	private boolean isPlay;
	private String PlayUrl;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean play) {
		isPlay = play;
	}

	public String getPlayUrl() {
		return PlayUrl;
	}

	public void setPlayUrl(String playUrl) {
		PlayUrl = playUrl;
	}
}
