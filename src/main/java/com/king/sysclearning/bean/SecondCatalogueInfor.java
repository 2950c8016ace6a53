/*
 * One second-level catalogue entry with its ID, title, and starting and ending pages. The selected
 * flag is the only field with a setter, so it is the only state the client changes.
 */
package com.king.sysclearning.bean;

/**
 * 二级目录
 */
public class SecondCatalogueInfor {
	private String SecondTitleID;
	private String SecondTitle;
	private int StartingPage;
	private int EndingPage;
	/** 随身听中是否选中 */
	private boolean selected;

	public String getSecondTitleID() {
		return SecondTitleID;
	}

	public String getSecondTitle() {
		return SecondTitle;
	}

	public int getStartingPage() {
		return StartingPage;
	}

	public int getEndingPage() {
		return EndingPage;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
