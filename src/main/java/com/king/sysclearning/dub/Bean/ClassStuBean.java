/*
 * The outer class only wraps stuInfoBean, the serializable per-student entry with real name,
 * nickname, user name and head image, all read-only.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * 班级学生列表
 */
public class ClassStuBean {

	public static class stuInfoBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String TrueName;
		private String NickName;
		private String UserName;
		private String HeadImage;

		public String getTrueName() {
			return TrueName;
		}

		public String getNickName() {
			return NickName;
		}

		public String getUserName() {
			return UserName;
		}

		public String getHeadImage() {
			return HeadImage;
		}
	}
}
