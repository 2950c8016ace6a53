/*
 * Configuration of one tappable region on a reader page: its sound file, rectangle bounds and
 * sentence text, exposed through getters only.
 */
package com.king.sysclearning.bean;

/**
 * 点读页上的一个点读区域（按钮）配置
 */
public class DialogButtonConfig {
	/** 音频文件相对路径 */
	private String soundFilePath;

	public String getSoundFilePath() {
		return soundFilePath;
	}

	/** 点读区域在页面图片上的位置（图片的像素），由页面xml配置（XmlOperate） */
	private float left;
	private float top;
	private float right;
	private float bottom;
	/** 点读区域的句子 */
	private String text;

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public String getText() {
		return text;
	}
}
