/*
 * Read-only teacher profile with user ID, names, head image and a list of classes. Each class is a
 * nested ClassInfo with an ID and a name. Both classes are serializable, so the whole profile,
 * list included, can be serialized together.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师信息及其班级
 */
public class TeacherInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UserID;
	private String TrueName;
	private String NickName;
	private String HeadImage;
	private ArrayList<ClassInfo> ClassInfo;

	public String getUserID() {
		return UserID;
	}

	public String getTrueName() {
		return TrueName;
	}

	public String getNickName() {
		return NickName;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public ArrayList<ClassInfo> getClassInfo() {
		return ClassInfo;
	}

	public static class ClassInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ClassID;
		private String ClassName;

		public String getClassID() {
			return ClassID;
		}

		public String getClassName() {
			return ClassName;
		}
	}
}
