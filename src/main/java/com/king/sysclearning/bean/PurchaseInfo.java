/*
 * Identifies a purchased course package by CourseID together with its expiry date; PurchaseInfoDao
 * stores these one per row.
 */
package com.king.sysclearning.bean;

import java.io.Serializable;

/**
 * 用户已购买的课程套餐，以课程ID区分
 */
public class PurchaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CourseID;
	/** 到期时间 */
	private String EndDate;

	public PurchaseInfo() {
	}

	public PurchaseInfo(String courseId) {
		this.CourseID = courseId;
	}

	public PurchaseInfo(String courseId, String endDate) {
		this.CourseID = courseId;
		this.EndDate = endDate;
	}

	public String getCourseID() {
		return CourseID;
	}

	public String getEndDate() {
		return EndDate;
	}

	/**
	 * Equality looks only at CourseID, so two entries for the same course with different EndDate
	 * values are equal. Two null IDs also count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PurchaseInfo))
			return false;
		String other = ((PurchaseInfo) o).CourseID;
		return CourseID == null ? other == null : CourseID.equals(other);
	}

	/**
	 * Consistent with equals: hashes only CourseID, and gives 0 when it is null.
	 */
	@Override
	public int hashCode() {
		return CourseID == null ? 0 : CourseID.hashCode();
	}
}
