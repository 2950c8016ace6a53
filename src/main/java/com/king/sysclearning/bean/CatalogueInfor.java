/*
 * One first-level catalogue entry with its page range and optional second-level entries. The
 * selected flag is local UI state, which ListenEverAdapter reads and writes only for entries
 * without children.
 */
package com.king.sysclearning.bean;

import java.util.List;

/**
 * 一级目录
 */
public class CatalogueInfor {
	private String FirstTitileID;
	private String FirstTitle;
	private int StartingPage;
	private int EndingPage;
	/**
	 * May be null or empty; ListenEverAdapter treats both cases as "no children".
	 */
	private List<SecondCatalogueInfor> configlist;
	/** 随身听中是否选中 */
	private boolean selected;

	public String getFirstTitileID() {
		return FirstTitileID;
	}

	public String getFirstTitle() {
		return FirstTitle;
	}

	public int getStartingPage() {
		return StartingPage;
	}

	public int getEndingPage() {
		return EndingPage;
	}

	public List<SecondCatalogueInfor> getConfiglist() {
		return configlist;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
