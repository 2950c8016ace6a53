/*
 * Module list for one catalogue position, identified by three ids. Equality and hashing use only
 * those ids and ignore the list, so an instance built with the short constructor can find a stored
 * entry in a collection, whose list can then be read or replaced.
 */
package com.king.sysclearning.bean;

import java.util.List;

/**
 * 一个课程的某个一级/二级目录下的模块列表，以课程ID、一级目录ID、二级目录ID区分
 */
public class CourseModulars {
	private String courseId;
	private String stairId;
	private String secondaryId;
	private List<ModularInfor> modularInfors;

	public CourseModulars(String courseId, String stairId, String secondaryId) {
		this.courseId = courseId;
		this.stairId = stairId;
		this.secondaryId = secondaryId;
	}

	public CourseModulars(String courseId, String stairId, String secondaryId, List<ModularInfor> modularInfors) {
		this(courseId, stairId, secondaryId);
		this.modularInfors = modularInfors;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CourseModulars))
			return false;
		CourseModulars other = (CourseModulars) o;
		// Example: ("c1", "s1", null) equals ("c1", "s1", null) even when their module lists
		// differ. A null id matches only another null.
		return same(courseId, other.courseId) && same(stairId, other.stairId) && same(secondaryId, other.secondaryId);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Combines the three hashes as ((h1 * 31) + h2) * 31 + h3, with a null id counting as 0,
		// which stays consistent with equals.
		int result = courseId == null ? 0 : courseId.hashCode();
		result = 31 * result + (stairId == null ? 0 : stairId.hashCode());
		return 31 * result + (secondaryId == null ? 0 : secondaryId.hashCode());
	}

	public List<ModularInfor> getModularInfors() {
		return modularInfors;
	}

	public void setModularInfors(List<ModularInfor> modularInfors) {
		this.modularInfors = modularInfors;
	}
}
