/*
 * Public fields are named exactly as the reply keys, so renaming one changes what a parser fills
 * in.
 */
package com.king.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评测卷列表（GetEndAssignmentList）：每个目录及已交卷人数
 */
public class EndAssignmentListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the reply lacks the key; the list screen checks for that before copying.
	 */
	public ArrayList<EndAssignmentListCatalog> Catalogs;

	public static class EndAssignmentListCatalog implements Serializable {
		private static final long serialVersionUID = 1L;
		public String CatalogID;
		public String CatalogName;
		/** 已交卷人数 */
		public int AnswerNum;
	}
}
