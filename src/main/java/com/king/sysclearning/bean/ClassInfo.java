/*
 * Holds the user's school and class names, exposed only through getters.
 */
package com.king.sysclearning.bean;

/**
 * 用户所在的学校、班级
 */
public class ClassInfo {
	private String SchoolName;
	private String ClassName;

	public String getSchoolName() {
		return SchoolName;
	}

	public String getClassName() {
		return ClassName;
	}
}
