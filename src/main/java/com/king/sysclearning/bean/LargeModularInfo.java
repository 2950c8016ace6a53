package com.king.sysclearning.bean;

import org.xutils.common.Callback;

import java.io.Serializable;

/**
 * 大模块（整本课程的电子书资源包）信息，以模块ID+课程ID区分
 */
public class LargeModularInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ModuleID;
	/** 课程ID */
	private String CourseID;
	private String ModuleAddress;
	private String ModuleVersion;
	private String MD5;

	private int DownloadingState;
	private float Progress;
	private String ZipPath;
	private String UnzipFileName;
	private int StartPage;
	private int EndPage;
	private transient Callback.Cancelable Cancelable;

	public LargeModularInfo() {
	}

	public LargeModularInfo(String moduleId, String courseId) {
		this.ModuleID = moduleId;
		this.CourseID = courseId;
	}

	public void clearDownInfo() {
		DownloadingState = 0;
		Progress = 0;
		ZipPath = null;
		UnzipFileName = null;
		StartPage = 0;
		EndPage = 0;
		Cancelable = null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LargeModularInfo))
			return false;
		LargeModularInfo other = (LargeModularInfo) o;
		return same(ModuleID, other.ModuleID) && same(CourseID, other.CourseID);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = ModuleID == null ? 0 : ModuleID.hashCode();
		return 31 * result + (CourseID == null ? 0 : CourseID.hashCode());
	}

	public String getModuleID() {
		return ModuleID;
	}

	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
	}

	/** 课程ID */
	public String getBookID() {
		return CourseID;
	}

	public void setBookID(String bookID) {
		CourseID = bookID;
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
