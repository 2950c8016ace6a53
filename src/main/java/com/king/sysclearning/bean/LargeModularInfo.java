/*
 * Whole-course resource package that adds a course id to ModuleDownInfo. Equality and hashing use
 * only the module id and the course id, so the same module for two courses counts as two entries,
 * while other inherited fields are ignored.
 */
package com.king.sysclearning.bean;

/**
 * 大模块（整本课程的电子书资源包）信息，以模块ID+课程ID区分
 */
public class LargeModularInfo extends ModuleDownInfo {
	private static final long serialVersionUID = 1L;

	/** 课程ID */
	private String CourseID;

	public LargeModularInfo() {
	}

	/**
	 * Builds a key with only the two identifying ids set, which is enough for the equals-based
	 * lookups below.
	 */
	public LargeModularInfo(String moduleId, String courseId) {
		setModuleID(moduleId);
		this.CourseID = courseId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LargeModularInfo))
			return false;
		LargeModularInfo other = (LargeModularInfo) o;
		// Example: module "m1" with course "c1" does not equal module "m1" with course "c2".
		return same(getModuleID(), other.getModuleID()) && same(CourseID, other.CourseID);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = getModuleID() == null ? 0 : getModuleID().hashCode();
		return 31 * result + (CourseID == null ? 0 : CourseID.hashCode());
	}

	/** 课程ID */
	public String getBookID() {
		// The book ID and the course ID are the same field.
		return CourseID;
	}

	public void setBookID(String bookID) {
		CourseID = bookID;
	}
}
