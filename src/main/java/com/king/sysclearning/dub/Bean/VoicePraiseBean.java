/*
 * A plain serializable data holder for one dubbed-video record: ids, dialogue and total scores,
 * dates, video addresses, uploader details and praise counts. It can also carry a list of
 * per-dialogue scores and one or more VoiceItemBean entries. Each private field is reached only
 * through its getter and setter, while the three collection and item fields are also public.
 * Nothing is computed or validated here, so every value is exactly what a caller or a JSON parser
 * last set.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VoicePraiseBean implements Serializable {
	/**
	 * Kept fixed at 1 so Java serialization treats instances written by earlier builds as
	 * compatible until the value is changed by hand.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String DialogueNumber;
	/**
	 * Score for a single dialogue, separate from TotalScore below; the nested VoiceaAhievementBean
	 * keeps its own per-dialogue copies.
	 */
	private int DialogueScore;
	private int TotalScore;
	private boolean isVisable;//是否有下拉
	private int State;//课程状态
	private String NickName;
	
	/**
	 * 0是普师 1是用户
	 */
	private int VersionType;
	private int IsBool;
	
	private String Day;
	private String Month;
	private String VideoID;
	private String VideoTitle;
	private String VideoImageAddress;
	private String VideoReleaseAddress;
	private String VideoFileId;
	private int NumberOfOraise;
	private String CreateTime;
	private String UserName;
	private String UserImage;
	private String BookID;
	private String Type;
	private String VideoNumber;
	private int VideoType;
	/**
	 * UserID and UserId further down are two separate fields that differ only in case, each with
	 * its own getter and setter, so setting one leaves the other unchanged.
	 */
	private String UserID;
	
	/**
	 * Selection flag that defaults to false; it is read through isChoose() and written through
	 * setChoose().
	 */
	private boolean isChoose;
	private String AppID;
	private String UserId;
	/**
	 * These three are null until set, and their getters return the stored reference, so a change
	 * made through a returned list also changes this bean.
	 */
	public ArrayList<VoiceaAhievementBean> children;
	public VoiceItemBean itemBean;
	public ArrayList<VoiceItemBean> voiceItemBeans;
	
	
	
	
	public int getVideoType() {
		return VideoType;
	}
	public void setVideoType(int videoType) {
		VideoType = videoType;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public int getIsBool() {
		return IsBool;
	}
	public void setIsBool(int isBool) {
		IsBool = isBool;
	}
	public int getVersionType() {
		return VersionType;
	}
	public void setVersionType(int versionType) {
		VersionType = versionType;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public VoiceItemBean getItemBean() {
		return itemBean;
	}
	public void setItemBean(VoiceItemBean itemBean) {
		this.itemBean = itemBean;
	}
	public ArrayList<VoiceItemBean> getVoiceItemBeans() {
		return voiceItemBeans;
	}
	public void setVoiceItemBeans(ArrayList<VoiceItemBean> voiceItemBeans) {
		this.voiceItemBeans = voiceItemBeans;
	}
	/**
	 * Reads UserId, not UserID, so callers must pair it with setUserId.
	 */
	public String getUserId() {
		return UserId;
	}
	public String getVideoNumber() {
		return VideoNumber;
	}
	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public ArrayList<VoiceaAhievementBean> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<VoiceaAhievementBean> children) {
		this.children = children;
	}
	public String getVideoFileId() {
		return VideoFileId;
	}
	public void setVideoFileId(String videoFileId) {
		VideoFileId = videoFileId;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDialogueNumber() {
		return DialogueNumber;
	}
	public void setDialogueNumber(String dialogueNumber) {
		DialogueNumber = dialogueNumber;
	}
	public int getDialogueScore() {
		return DialogueScore;
	}
	public void setDialogueScore(int dialogueScore) {
		DialogueScore = dialogueScore;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public String getVideoID() {
		return VideoID;
	}
	public void setVideoID(String videoID) {
		VideoID = videoID;
	}
	public String getVideoTitle() {
		return VideoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}
	public String getVideoImageAddress() {
		return VideoImageAddress;
	}
	public void setVideoImageAddress(String videoImageAddress) {
		VideoImageAddress = videoImageAddress;
	}
	public String getVideoReleaseAddress() {
		return VideoReleaseAddress;
	}
	public void setVideoReleaseAddress(String videoReleaseAddress) {
		VideoReleaseAddress = videoReleaseAddress;
	}
	/**
	 * Boolean accessors drop the field's prefix: the isVisable field is read by isVisable() and
	 * written by setVisable().
	 */
	public boolean isVisable() {
		return isVisable;
	}
	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	public int getNumberOfOraise() {
		return NumberOfOraise;
	}
	public void setNumberOfOraise(int numberOfOraise) {
		NumberOfOraise = numberOfOraise;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserImage() {
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public int getTotalScore() {
		return TotalScore;
	}
	public void setTotalScore(int totalScore) {
		TotalScore = totalScore;
	}
	/**
	 * Holds one dialogue's number and score, both as int, whereas the outer bean stores
	 * DialogueNumber as a String. It implements Serializable because it sits inside the children
	 * list, which Java serialization writes along with the outer bean.
	 */
	public static class VoiceaAhievementBean implements Serializable{
		private int DialogueNumber;
		private int DialogueScore;
		public int getDialogueNumber() {
			return DialogueNumber;
		}
		public void setDialogueNumber(int dialogueNumber) {
			DialogueNumber = dialogueNumber;
		}
		public int getDialogueScore() {
			return DialogueScore;
		}
		public void setDialogueScore(int dialogueScore) {
			DialogueScore = dialogueScore;
		}
		
	}
}
