/*
 * Read-only holder for a pushed notification's ID, title, content and jump link; it has no setters
 * and no constructor arguments.
 */
package com.king.sysclearning.bean;

/**
 * 推送的通知消息
 */
public class NotificationMessage {
	private String ID;
	private String Title;
	private String Content;
	private String JumpLink;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getJumpLink() {
		return JumpLink;
	}
}
