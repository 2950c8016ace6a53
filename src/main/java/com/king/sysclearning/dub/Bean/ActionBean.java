/*
 * Serializable record for one square post or activity: video ID, state flag, link, title, image,
 * content, author avatar and nickname, video title, creation time, NumberOfOraise kept as text,
 * and a play count. Only NumberOfOraise and PlayTimes have setters, so these are the only fields
 * that can change after the object is filled.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * 广场作品 / 活动记录
 */
public class ActionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String VideoID;
	private boolean State;
	private String Link;
	private String Title;
	private String Image;
	private String Content;
	private String UserImage;
	private String NickName;
	private String VideoTitle;
	private String CreateTime;
	private String NumberOfOraise;
	private int PlayTimes;

	public String getVideoID() {
		return VideoID;
	}

	public boolean isState() {
		return State;
	}

	public String getLink() {
		return Link;
	}

	public String getTitle() {
		return Title;
	}

	public String getImage() {
		return Image;
	}

	public String getContent() {
		return Content;
	}

	public String getUserImage() {
		return UserImage;
	}

	public String getNickName() {
		return NickName;
	}

	public String getVideoTitle() {
		return VideoTitle;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getNumberOfOraise() {
		return NumberOfOraise;
	}

	public void setNumberOfOraise(String numberOfOraise) {
		NumberOfOraise = numberOfOraise;
	}

	public int getPlayTimes() {
		return PlayTimes;
	}

	public void setPlayTimes(int playTimes) {
		PlayTimes = playTimes;
	}
}
