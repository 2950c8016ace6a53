/*
 * Wraps one HTTP call and relays its outcome to a NetSuccessFailedListener. doGet, doPost or
 * doUpload builds a request object for getUrl() and hands it this receiver's Handler, which later
 * turns the request's Message into a success or failure callback. Setters return this so setObj,
 * setListener and setLoadingDialog can be chained before the call starts. Subclasses supply getUrl
 * and run.
 */
package com.peldevia.paypkg.network.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;
import com.peldevia.paypkg.network.HttpGetRequest;
import com.peldevia.paypkg.network.HttpPostRequest;
import com.peldevia.paypkg.network.HttpUploadFile;

import java.io.File;
import java.io.Serializable;

public abstract class AbstractNetRecevier implements Runnable
{
	NetSuccessFailedListener listener;
	/**
	 * Default loading indicator passed to every request until setLoadingDialog replaces it.
	 */
	LoadingInterface loading = new NothingLoading();
	Object obj;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that constructs
	 * the receiver, so callbacks run on that thread and it must have a Looper.
	 */
	protected Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One code means success, one means an empty result that is still reported through
			// onFailed, and the remaining two both mean failure; any other code is ignored.
			switch (msg.what) {
			case 1048577:
				getDataSuccess((String)msg.obj);
				break;
			case 1048578:
				getDataNothing((String)msg.obj);
				break;
			case 1048579:
			case 1048580:
				getDatafailed((String)msg.obj);
				break;
			}
		}
		
	};
	abstract public String getUrl();
	/**
	 * Exceptions thrown by the listener are caught and printed here, so a failing listener does
	 * not escape handleMessage.
	 */
	protected void getDatafailed(String recervData) {
		try {
			if (null != listener)
				listener.onFailed(this,getUrl(),recervData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void getDataNothing(String recervData) {
		try {
			if (null != listener)
				listener.onFailed(this,getUrl(),recervData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void getDataSuccess(String recervData) {
		try {
			if (null != listener)
				listener.onSuccess(this,getUrl(),recervData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Object getObj() {
		return obj;
	}
	public AbstractNetRecevier setObj(Object obj) {
		this.obj = obj;
		return this;
	}
	public AbstractNetRecevier setListener(NetSuccessFailedListener listener) {
		this.listener = listener;
		return this;
	}
	public AbstractNetRecevier setLoadingDialog(LoadingInterface loading) {
		this.loading = loading;
		return this;
	}
	public void doGet(Context context,boolean isShowDialog)
	{
		// The request object is not stored; its results can only come back through handler.
		new HttpGetRequest(context,getUrl(),handler,isShowDialog,loading);
	}
	public void doPost(Context context,JsonObject data,boolean isShowDialog)
	{
		new HttpPostRequest(context,getUrl(),data,handler,isShowDialog,loading);
	}
	public void doPost(Context context,Serializable serialData,boolean isShowDialog)
	{
		new HttpPostRequest(context,getUrl(),serialData,handler,isShowDialog,loading);
	}
	public void doUpload(Context context,File file,boolean isShowDialog)
	{
		new HttpUploadFile(context,getUrl(),file,handler,isShowDialog,loading);
	}
}
