package com.king.sysclearning.bean;

import org.xutils.common.Callback;

import java.io.Serializable;

/**
 * 功能模块信息（服务端模块配置 + 本地下载信息）
 */
public class ModularInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务端返回字段 */
	private String ModuleName;
	private String ModuleID;
	private String BookID;
	private String FirstTitleID;
	private String SecondTitleID;
	private String FirstTitle;
	private String SecondTitle;
	private String ModuleAddress;
	private String ModuleVersion;
	private String MD5;
	private String IsActive;

	/** 本地下载信息 */
	private int DownloadingState;
	private float Progress;
	private String ZipPath;
	private String UnzipFileName;
	private int StartPage;
	private int EndPage;
	/** 下载任务句柄，不保存也不序列化 */
	private transient Callback.Cancelable Cancelable;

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

	/**
	 * 清除下载信息
	 */
	public void clearDownInfo() {
		DownloadingState = 0;
		Progress = 0;
		ZipPath = null;
		UnzipFileName = null;
		StartPage = 0;
		EndPage = 0;
		Cancelable = null;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}

	public String getModuleID() {
		return ModuleID;
	}

	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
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

	public void setFirstTitleID(String firstTitleID) {
		FirstTitleID = firstTitleID;
	}

	public String getSecondTitleID() {
		return SecondTitleID;
	}

	public void setSecondTitleID(String secondTitleID) {
		SecondTitleID = secondTitleID;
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

	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}

	public String getModuleVersion() {
		return ModuleVersion;
	}

	public void setModuleVersion(String moduleVersion) {
		ModuleVersion = moduleVersion;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

	public int getDownloadingState() {
		return DownloadingState;
	}

	public void setDownloadingState(int downloadingState) {
		DownloadingState = downloadingState;
	}

	public float getProgress() {
		return Progress;
	}

	public void setProgress(float progress) {
		Progress = progress;
	}

	public String getZipPath() {
		return ZipPath;
	}

	public void setZipPath(String zipPath) {
		ZipPath = zipPath;
	}

	public String getUnzipFileName() {
		return UnzipFileName;
	}

	public void setUnzipFileName(String unzipFileName) {
		UnzipFileName = unzipFileName;
	}

	public int getStartPage() {
		return StartPage;
	}

	public void setStartPage(int startPage) {
		StartPage = startPage;
	}

	public int getEndPage() {
		return EndPage;
	}

	public void setEndPage(int endPage) {
		EndPage = endPage;
	}

	public Callback.Cancelable getCancelable() {
		return Cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		Cancelable = cancelable;
	}
}
