/*
 * Bundles what the reading page needs when it opens: the chosen first- and second-level catalogue
 * indexes, the raw catalogue JSON, the course module list, the module being opened in either its
 * large or catalogue form, and the start and end pages. StartActivityListener hands it over
 * together with the ModularInfor to open. Only the catalogue indexes, catalogue array, large
 * module and page range have getters. The course module list and modularInfor are set here but are
 * not read back through this class.
 */
package com.king.sysclearning.bean;

import org.json.JSONArray;

import java.util.List;

/**
 * 进入点读（电子书）时发送的粘性事件
 */
public class ReadingEventMsg {
	/** 当前一级目录下标 */
	private int StairIndex;
	/** 当前二级目录下标 */
	private int SecondaryIndex;
	/** 目录原始数据 */
	private JSONArray CatalogueArray;
	private List<CourseModulars> courseModulars;
	private LargeModularInfo largeModularInfo;
	private ModularInfor modularInfor;
	/** 起始页 */
	private int sPage;
	/** 结束页 */
	private int ePage;

	public ReadingEventMsg() {
	}

	public int getStairIndex() {
		return StairIndex;
	}

	public void setStairIndex(int stairIndex) {
		StairIndex = stairIndex;
	}

	public int getSecondaryIndex() {
		return SecondaryIndex;
	}

	public void setSecondaryIndex(int secondaryIndex) {
		SecondaryIndex = secondaryIndex;
	}

	public JSONArray getCatalogueArray() {
		return CatalogueArray;
	}

	public void setCatalogueArray(JSONArray catalogueArray) {
		CatalogueArray = catalogueArray;
	}

	public void setCourseModulars(List<CourseModulars> courseModulars) {
		this.courseModulars = courseModulars;
	}

	public LargeModularInfo getLargeModularInfo() {
		return largeModularInfo;
	}

	public void setLargeModularInfo(LargeModularInfo largeModularInfo) {
		this.largeModularInfo = largeModularInfo;
	}

	public void setModularInfor(ModularInfor modularInfor) {
		this.modularInfor = modularInfor;
	}

	public int getsPage() {
		return sPage;
	}

	public void setsPage(int sPage) {
		this.sPage = sPage;
	}

	public int getePage() {
		return ePage;
	}

	public void setePage(int ePage) {
		this.ePage = ePage;
	}
}
