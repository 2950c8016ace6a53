/*
 * Builds and sends the speaking module's HTTP requests and turns their replies into a launch of
 * SpeakMainActivity. doNetGetSpeakInfo and doNetGetListenSpeakList register this object as the
 * listener, so their replies come back to onSuccess or onFailed, which tell them apart by URL
 * path. On success the raw JSON is saved to a per-user cache file named by fileOnlyKey. On failure
 * that cached copy is read back and parsed, so the screen can still open from the last good reply.
 * Score submission, audio upload and file confirmation report to a caller's listener or to none,
 * and skip this dispatch.
 */
package com.king.sysclearning.module.speak.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.module.speak.SpeakMainActivity;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity;
import com.king.sysclearning.module.speak.entity.GetListenSpeakListEntity;
import com.king.sysclearning.module.speak.entity.SummitOralMarksRequester;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ActionDo implements NetSuccessFailedListener{
	/**
	 * Context for preferences, dialogs, toasts and startActivity.
	 */
	Activity rootActivity;
	/**
	 * Supplies BookID, module and title IDs for request bodies and cache keys.
	 */
	ModularInfor infor;
	/**
	 * Read by doNetGetListenSpeakList for SecondModuleID and forwarded when the list screen opens;
	 * stays null with the two-argument constructor.
	 */
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules;
	/**
	 * Only forwarded as an extra to the list screen (index 2); set only by the four-argument
	 * constructor.
	 */
	GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData achieveData;
	/**
	 * Optional listener from setListener; onSuccess and onFailed notify it before their own
	 * handling.
	 */
	NetSuccessFailedListener listener;
	/**
	 * Enough for doNetGetSpeakInfo, but doNetGetListenSpeakList would throw NullPointerException
	 * because subModules stays null.
	 */
	public ActionDo(Activity rootActivity,ModularInfor infor){
		this.rootActivity = rootActivity;
		this.infor = infor;
	}
	public ActionDo(Activity rootActivity,ModularInfor infor,GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules){
		this.rootActivity = rootActivity;
		this.subModules = subModules;
		this.infor = infor;
	}
	/**
	 * 完成后就跳转
	 */
	public ActionDo(Activity rootActivity,ModularInfor infor,GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules,GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData achieveData){
		this.rootActivity = rootActivity;
		this.subModules = subModules;
		this.infor = infor;
		this.achieveData = achieveData;
	}
	
	public void doNetGetListenSpeakList(){
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID==null)return;
		// Cache key for one sub-module's list, e.g. user u1, book 3, module 5, titles 7 and 9,
		// sub-module 11 give u1/3/5/7/9/11/GetListenSpeakList on Android, where File.separator is
		// a slash.
		String fileKey = userID+File.separator+infor.getBookID()+File.separator+infor.getModuleID()+File.separator+infor.getFirstTitleID()+File.separator+infor.getSecondTitleID()+File.separator+subModules.SecondModuleID+File.separator+"GetListenSpeakList";
		TestNetEntity netEntity = new TestNetEntity("获取模块下听说信息列表",SpeakNetConstant.ipAddress+SpeakNetConstant.GetListenSpeakList, "post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", infor.getBookID());
		data.addProperty("SecondTitleID", infor.getSecondTitleID());
		data.addProperty("FirstTitleID", infor.getFirstTitleID());
		data.addProperty("FirstModuleID", infor.getModuleID());
		data.addProperty("UserID", userID);
		data.addProperty("SecondModuleID", subModules.SecondModuleID);
		netEntity.setFileOnlyKey(fileKey);
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakListEntity.GetListenSpeakListEntityData.class);
		new TestNetRecevier(rootActivity, netEntity)
		.setShowDialog(true)
		.setLoadingDialog(new DialogLoading())
		.setListener(this)
		.run();
	}
	/**
	 * Requests the user's scores for all second-level modules under the current titles; the reply
	 * opens SpeakMainActivity at index 1. The cache key stops at SecondTitleID, so one cached
	 * reply covers every sub-module of a title.
	 */
	public void doNetGetSpeakInfo() {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID==null)return;
		String fileKey = userID+File.separator+infor.getBookID()+File.separator+infor.getModuleID()+File.separator+infor.getFirstTitleID()+File.separator+infor.getSecondTitleID()+File.separator+"GetListenSpeakAchievement";
		TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录",SpeakNetConstant.ipAddress+SpeakNetConstant.GetListenSpeakAchievement, "post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID", infor.getBookID());
		data.addProperty("SecondTitleID", infor.getSecondTitleID());
		data.addProperty("FirstTitleID", infor.getFirstTitleID());
		data.addProperty("FirstModuleID", infor.getModuleID());
		data.addProperty("UserID", userID);
		netEntity.setFileOnlyKey(fileKey);
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class);
		new TestNetRecevier(rootActivity, netEntity)
		.setShowDialog(true)
		.setLoadingDialog(new DialogLoading())
		.setListener(this)
		.run();
	}
	
	/**
	 * The listener parameter, not the field, gets the result, so onSuccess and onFailed here are
	 * not involved and nothing is cached or launched. A null or empty list still sends the request
	 * with no achievement entries.
	 */
	public void doNetSummitOralMarks(ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> datas, NetSuccessFailedListener listener) {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID==null)return;
		TestNetEntity netEntity = new TestNetEntity("提交用户的跟读情况",SpeakNetConstant.ipAddress+SpeakNetConstant.SummitOralMarks, "post");
		SummitOralMarksRequester request = new SummitOralMarksRequester();
		request.UserID = userID;
		request.BookID = infor.getBookID();
		request.FirstTitleID = infor.getFirstTitleID();
		request.SecondTitleID = infor.getSecondTitleID();
		if(datas!=null&&datas.size()>=1){
			for (int i = 0; i < datas.size(); i++) {
				GetListenSpeakListEntity.GetListenSpeakListEntityDataList entityData = datas.get(i);
				SummitOralMarksRequester.SummitOralMarksRequesterAchievement reqA = new SummitOralMarksRequester.SummitOralMarksRequesterAchievement();
				reqA.SerialNumber = entityData.SerialNumber;
				reqA.TextSerialNumber = entityData.TextSerialNumber;
				// A null or negative lastScore leaves Score as the requester class initialises it.
				if(entityData.lastScore!=null&&entityData.lastScore>=0)
				reqA.Score = entityData.lastScore.floatValue();
				reqA.AudioFileID = entityData.uploadAudioFileID;
				request.Achievement.add(reqA);
			}
		}
		// The requester object is passed whole through setSerilData rather than as a JsonObject,
		// and the reply is read as a plain String.
		netEntity.setSerilData(request);
		netEntity.setType(String.class);
		new TestNetRecevier(rootActivity, netEntity)
		.setShowDialog(true)
		.setLoadingDialog(new DialogLoading())
		.setListener(listener)
		.run();
	}
	
	/**
	 * Uploads the file to the file server with no loading dialog; it also returns early when the
	 * activity is finishing.
	 */
	public void doUploadAudioFile(File uploadFile, NetSuccessFailedListener listener) {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID==null ||rootActivity.isFinishing())return;
		TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录",SpeakNetConstant.fileSercice+SpeakNetConstant.UploadHeadPortrait, "upload");
		netEntity.file = uploadFile;
		new TestNetRecevier(rootActivity,netEntity)
		.setShowDialog(false)
		.setListener(listener)
		.run();
	}
	
	/**
	 * Forwards to the extra listener first, then handles only the two lookup paths; other URLs end
	 * after forwarding. If parsing or launching throws, onFailed runs for the same URL, so the
	 * extra listener can see onSuccess then onFailed for one request, and the cached copy is
	 * tried.
	 */
	@Override
	public void onSuccess(final AbstractNetRecevier abstractNetRecevier,
			String url, String msg) {
		if(listener!=null)
			listener.onSuccess(abstractNetRecevier, url, msg);
		TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
		final Gson gson = new GsonBuilder().setPrettyPrinting().create();  
		// Both paths share a prefix but neither contains the other, so at most one branch runs.
		if(url.indexOf(SpeakNetConstant.GetListenSpeakAchievement)!=-1){
			try {
				final GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData object = gson.fromJson(msg, recevier.getEntity().type);
				// Written before the UserID check, so the reply is cached even when no screen
				// opens below.
				HelperUtil.saveOnlyKeyFile(recevier.getEntity().fileOnlyKey, msg);
				String userID = Utils.sharePreGet(rootActivity, "UserID");
				if(userID==null)
					return;
				if(object.SubModules!=null&&object.SubModules.size()>=1){
					// Sorted in the elements' natural order on both the success and the cached
					// path, so the screen gets the same order either way.
					Collections.sort(object.SubModules);
					for (int i = 0; i < object.SubModules.size(); i++) {
						GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules = object.SubModules.get(i);
						String fileKey = userID+File.separator+infor.getBookID()+File.separator+infor.getModuleID()+File.separator+infor.getFirstTitleID()+File.separator+infor.getSecondTitleID()+File.separator+subModules.SecondModuleID;
						// Overwrites each sub-module's flag so it no longer reads "true"; onFailed
						// adds to FinishedTimes only where that flag is "true", so after a
						// successful reply the server counts are passed on unchanged.
						Utils.sharePreSave(rootActivity, fileKey, "");
					}
				}
				
				Intent intent = new Intent(rootActivity, SpeakMainActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra(ModularInfor.class.getCanonicalName(), infor);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			} catch (Exception e) {
				onFailed(abstractNetRecevier, url, e.getMessage());
			}
		}else if(url.indexOf(SpeakNetConstant.GetListenSpeakList)!=-1){
			try {
				GetListenSpeakListEntity.GetListenSpeakListEntityData object = gson.fromJson(msg, recevier.getEntity().type);
				HelperUtil.saveOnlyKeyFile(recevier.getEntity().fileOnlyKey, msg);
				dealWrapContent(object);
				Intent intent = new Intent(rootActivity, SpeakMainActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra(ModularInfor.class.getCanonicalName(), infor);
				// Comes from the constructor and is null unless the four-argument one was used.
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName(), achieveData);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), subModules);
				intent.putExtra(GetListenSpeakListEntity.GetListenSpeakListEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			} catch (Exception e) {
				onFailed(abstractNetRecevier, url, e.getMessage());
			}
		}
		
	}
	public ActionDo setListener(NetSuccessFailedListener listener) {
		this.listener = listener;
		return this;
	}
	/**
	 * Falls back to the copy cached under fileOnlyKey; if none exists or it fails to parse, a
	 * toast shows msg and nothing opens.
	 */
	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url,
			String msg) {
		if(listener!=null)
			listener.onFailed(abstractNetRecevier, url, msg);
		TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
		final Gson gson = new GsonBuilder().setPrettyPrinting().create();  
		if(url.indexOf(SpeakNetConstant.GetListenSpeakAchievement)!=-1){
			GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData object=null;
			String entityString = HelperUtil.getOnlyKeyFile(recevier.getEntity().fileOnlyKey);
			object = (GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData) doFailed(recevier, gson, entityString);
			if(object==null){
				Toast.makeText(rootActivity, msg, Toast.LENGTH_SHORT).show();
			}else{
				String userID = Utils.sharePreGet(rootActivity, "UserID");
				if(userID==null)
					return;
				if(object.SubModules!=null&&object.SubModules.size()>=1){
					Collections.sort(object.SubModules);
					for (int i = 0; i < object.SubModules.size(); i++) {
						GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules subModules = object.SubModules.get(i);
						String fileKey = userID+File.separator+infor.getBookID()+File.separator+infor.getModuleID()+File.separator+infor.getFirstTitleID()+File.separator+infor.getSecondTitleID()+File.separator+subModules.SecondModuleID;
						String gets = Utils.sharePreGet(rootActivity, fileKey);
						// Each sub-module whose key reads "true" gets FinishedTimes raised by one,
						// e.g. a cached count of 2 becomes 3; the flag itself is left unchanged.
						if(gets!=null && "true".equals(gets)){
							subModules.FinishedTimes ++;
						}
					}
				}
				
				Intent intent = new Intent(rootActivity, SpeakMainActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra(ModularInfor.class.getCanonicalName(), infor);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			}
		}else if(url.indexOf(SpeakNetConstant.GetListenSpeakList)!=-1){
			GetListenSpeakListEntity.GetListenSpeakListEntityData object = null;
			String entityString = HelperUtil.getOnlyKeyFile(recevier.getEntity().fileOnlyKey);
			object = (GetListenSpeakListEntity.GetListenSpeakListEntityData) doFailed(recevier, gson, entityString);
			if(object==null){
				Toast.makeText(rootActivity, msg, Toast.LENGTH_SHORT).show();
			}else{
				dealWrapContent(object);
				Intent intent = new Intent(rootActivity, SpeakMainActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra(ModularInfor.class.getCanonicalName(), infor);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData.class.getCanonicalName(), achieveData);
				intent.putExtra(GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), subModules);
				intent.putExtra(GetListenSpeakListEntity.GetListenSpeakListEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			}
		}
	}
	/**
	 * Replaces each two-character backslash-n sequence in Content with a real line break, e.g.
	 * text typed as a\nb becomes two lines "a" and "b"; a null or empty list and null Content are
	 * skipped.
	 */
	private void dealWrapContent(GetListenSpeakListEntity.GetListenSpeakListEntityData object) {
		ArrayList<GetListenSpeakListEntity.GetListenSpeakListEntityDataList> List = object.List;
		if(List!=null&&List.size()>=1){
			for (GetListenSpeakListEntity.GetListenSpeakListEntityDataList data : List) {
				if(data.Content!=null){
					data.Content = data.Content.replace("\\n", "\n");
				}
			}

		}
	}

	/**
	 * Parses the cached JSON with the type the request declared; returns null when nothing is
	 * cached or parsing throws, since the exception is discarded.
	 */
	private Object doFailed(TestNetRecevier recevier, final Gson gson,
			String entityString) {
		Object object = null;
		if(entityString!=null)
			try {
				object = gson.fromJson(entityString, recevier.getEntity().type);
			} catch (Exception e) {
			}
		return object;
	}
	
	/**
	 * Static, so it needs no ActionDo instance; it shows no dialog and registers no listener, so
	 * its outcome is never reported.
	 */
	public static void doConfirmFileID(Activity rootActivity,String AudioFileID) {
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if(userID==null ||rootActivity.isFinishing())return;
		TestNetEntity netEntity = new TestNetEntity("把文件服务器从临时变成永久的",SpeakNetConstant.ipAddress+SpeakNetConstant.ConfirmFileID, "post");
		JsonObject data = new JsonObject();
		data.addProperty("AudioFileID", AudioFileID);
		netEntity.setData(data);
		new TestNetRecevier(rootActivity, netEntity)
		.setShowDialog(false)
		.run();
	}
}
