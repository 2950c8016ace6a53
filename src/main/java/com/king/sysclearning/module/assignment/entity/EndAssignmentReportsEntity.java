/*
 * Server form of one assessment report. The list screen parses it and passes it to
 * AssignmentMainActivity as a Serializable extra, which is why each nested class is Serializable
 * too.
 */
package com.king.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评测卷报告（GetEndAssignmentReport）：各题的得分及每一小题是否答对
 */
public class EndAssignmentReportsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String CatalogName;
	/**
	 * Float scores are rounded to whole numbers only when displayed.
	 */
	public float TotalScore;
	public ArrayList<EndAssignmentReportQuestion> Questions;

	public static class EndAssignmentReportQuestion implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 题型 */
		public String QuestionType;
		public String Title;
		public float Score;
		public ArrayList<EndAssignmentReportItem> Items;
	}

	public static class EndAssignmentReportItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ItemDesc;
		/** 1 答对，0 答错 */
		public int BestIsRight;
	}
}
