/*
 * Holds one module entry of a catalogue: the module name, book and title IDs, titles and active
 * flag, on top of the package address, version and download state inherited from ModuleDownInfo.
 * ModularInforDao stores all of these as one row, keyed by book, first-title, second-title and
 * module IDs.
 */
package com.king.sysclearning.bean;

/**
 * 功能模块信息（服务端模块配置 + 本地下载信息）
 */
public class ModularInfor extends ModuleDownInfo {
	private static final long serialVersionUID = 1L;

	/** 服务端返回字段 */
	private String ModuleName;
	private String BookID;
	private String FirstTitleID;
	private String SecondTitleID;
	private String FirstTitle;
	private String SecondTitle;
	private String IsActive;

	public ModularInfor() {
	}

	/**
	 * 查询本地数据库用的键
	 */
	public ModularInfor(String bookId, String firstTitleId, String secondTitleId) {
		this.BookID = bookId;
		this.FirstTitleID = firstTitleId;
		this.SecondTitleID = secondTitleId;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getFirstTitleID() {
		return FirstTitleID;
	}

	public String getSecondTitleID() {
		return SecondTitleID;
	}

	public String getFirstTitle() {
		return FirstTitle;
	}

	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
	}

	public String getSecondTitle() {
		return SecondTitle;
	}

	public void setSecondTitle(String secondTitle) {
		SecondTitle = secondTitle;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

}
