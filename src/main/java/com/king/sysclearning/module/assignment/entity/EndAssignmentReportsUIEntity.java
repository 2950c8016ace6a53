/*
 * Display-ready report rows built by EndAssignmentReportFragment.toUI; the strings are
 * preformatted and the items are copied from the server entity.
 */
package com.king.sysclearning.module.assignment.entity;

import java.util.ArrayList;

/**
 * 评测卷报告的显示数据
 */
public class EndAssignmentReportsUIEntity {

	/** 一道题：题型、标题、得分及各小题 */
	public static class EndAssignmentSubReportUIEntity {
		public String questionType;
		public String title;
		public String score;
		/**
		 * Initialized eagerly so toUI can append without a null check.
		 */
		public ArrayList<EndAssignmentSubSelectUIEntity> reportList = new ArrayList<EndAssignmentSubSelectUIEntity>();
	}

	/** 一个小题：内容及是否答对（1 对，0 错） */
	public static class EndAssignmentSubSelectUIEntity {
		public String itemDesc;
		public int BestIsRight;
	}
}
