/*
 * Maps one page entry of pageConfigs.json: its page number and the dialog button configurations
 * for that page.
 */
package com.king.sysclearning.bean;

import java.util.List;

/**
 * 随身听：一页的配置（pageConfigs.json）
 */
public class PageConfig {
	private int page;
	private List<DialogButtonConfig> buttonConfigs;

	public int getPage() {
		return page;
	}

	public List<DialogButtonConfig> getButtonConfigs() {
		return buttonConfigs;
	}
}
