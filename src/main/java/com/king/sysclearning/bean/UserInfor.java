/*
 * Login response with the user's ID, phone, nickname, avatar, user and class numbers, and the
 * purchased-package list. That list is in the form PurchaseInfoDao.cover takes.
 */
package com.king.sysclearning.bean;

import java.util.List;

/**
 * 登录返回的用户信息
 */
public class UserInfor {
	private String UserID;
	private String TelePhone;
	private String NickName;
	private String UserImage;
	private String UserNum;
	private String ClassNum;
	/** 用户已购买的套餐 */
	private List<PurchaseInfo> ComboInfo;

	public String getUserID() {
		return UserID;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public String getNickName() {
		return NickName;
	}

	public String getUserImage() {
		return UserImage;
	}

	public String getUserNum() {
		return UserNum;
	}

	public String getClassNum() {
		return ClassNum;
	}

	public List<PurchaseInfo> getComboInfo() {
		return ComboInfo;
	}

	/**
	 * Prints the ID, phone, nickname, user number and class number; the avatar and purchased
	 * packages are not included.
	 */
	@Override
	public String toString() {
		return "UserInfor [UserID=" + UserID + ", TelePhone=" + TelePhone + ", NickName=" + NickName + ", UserNum="
				+ UserNum + ", ClassNum=" + ClassNum + "]";
	}
}
