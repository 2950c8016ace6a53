/*
 * Holds the achievement reply: a data object with the sub-module list, each entry carrying ID,
 * name, completion count and average. Both classes are Serializable so they can travel as intent
 * extras.
 */
package com.king.sysclearning.module.speak.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户在二级模块的得分情况/历史记录（GetListenSpeakAchievement）
 */
public class GetListenSpeakAchievementEntity {

	public static class GetListenSpeakAchievementEntityData implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 二级模块 */
		public ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules;
	}

	/** 二级模块及其得分，按模块ID排序 */
	public static class GetListenSpeakAchievementEntityDataSubModules implements Serializable,
			Comparable<GetListenSpeakAchievementEntityDataSubModules> {
		private static final long serialVersionUID = 1L;
		public String SecondModuleID;
		/** 完成次数 */
		public int FinishedTimes;
		/** 平均分 */
		public float AverageScore;
		public String SecondModuleName;

		@Override
		public int compareTo(GetListenSpeakAchievementEntityDataSubModules another) {
			// A null ID is treated as an empty string. That fails Long parsing, so it compares as
			// text and sorts before any other ID.
			String a = SecondModuleID == null ? "" : SecondModuleID;
			String b = another.SecondModuleID == null ? "" : another.SecondModuleID;
			try {
				// Numeric order applies when both IDs parse, so "9" comes before "10". If either
				// does not parse, plain string order is used, where "10" would come first.
				return Long.valueOf(a).compareTo(Long.valueOf(b));
			} catch (NumberFormatException e) {
				return a.compareTo(b);
			}
		}
	}
}
