/*
 * Immutable playlist entry: the constructor sets the two catalogue indexes and the audio URL once,
 * and only getters follow. The indexes therefore always point back to the catalogue entry the
 * track was built from.
 */
package com.king.sysclearning.bean;

/**
 * 随身听播放列表中的一条：所属一级、二级目录下标和音频地址
 */
public class SoundUrlConfig {
	private int stairIndex;
	private int secondaryIndex;
	private String url;

	public SoundUrlConfig(int stairIndex, int secondaryIndex, String url) {
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
		this.url = url;
	}

	public int getStairIndex() {
		return stairIndex;
	}

	public int getSecondaryIndex() {
		return secondaryIndex;
	}

	public String getUrl() {
		return url;
	}
}
