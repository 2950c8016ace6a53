/*
 * Describes the body for submitting oral marks: the user and book location, plus one achievement
 * entry per sentence with its serial numbers, score and uploaded audio file ID.
 */
package com.king.sysclearning.module.speak.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交用户的跟读情况（SummitOralMarks）
 */
public class SummitOralMarksRequester implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UserID;
	public String BookID;
	public String FirstTitleID;
	public String SecondTitleID;
	/**
	 * Starts as an empty list so entries can be added without a null check.
	 */
	public ArrayList<SummitOralMarksRequesterAchievement> Achievement = new ArrayList<SummitOralMarksRequesterAchievement>();

	public static class SummitOralMarksRequesterAchievement implements Serializable {
		private static final long serialVersionUID = 1L;
		public String SerialNumber;
		public String TextSerialNumber;
		public float Score;
		public String AudioFileID;
	}
}
