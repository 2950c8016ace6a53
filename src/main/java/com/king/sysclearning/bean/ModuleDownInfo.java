/*
 * Carries a module package's ID, download address, version and MD5, plus local download progress,
 * archive path, unpacked name and page range. ModularInfor and the large-module bean extend it,
 * and DBHelper copies each of these columns to and from both module tables. The running download
 * handle is kept alongside so a caller can cancel it, but it is never written to the database.
 */
package com.king.sysclearning.bean;

import org.xutils.common.Callback;

import java.io.Serializable;

/**
 * 模块资源包的地址、版本及本地下载信息（ModularInfor与LargeModularInfo共用）
 */
public class ModuleDownInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ModuleID;
	private String ModuleAddress;
	private String ModuleVersion;
	private String MD5;

	/** 本地下载信息 */
	private int DownloadingState;
	private float Progress;
	private String ZipPath;
	private String UnzipFileName;
	private int StartPage;
	private int EndPage;
	/** 下载任务句柄，不保存也不序列化 */
	private transient Callback.Cancelable Cancelable;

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

	public String getModuleID() {
		return ModuleID;
	}

	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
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
