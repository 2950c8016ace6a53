/*
 * Logs in again in the background with credentials supplied by the caller. The constructor builds
 * a main-looper handler, and doAutoLogin then posts the same JSON body as the login screen through
 * HttpPostRequest. A parsed UserInfor refreshes the saved profile and credentials. Any other
 * message, a parse failure or a null result calls doError, which sends the relogin broadcast
 * instead.
 */
package com.king.sysclearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.UserInfor;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;

import org.json.JSONObject;

public class LoginAutoDo {
	
	Handler handler;
	Context context;
	String userName,password;

	/**
	 * createHandler runs here so that the handler exists before doAutoLogin hands it to the
	 * request.
	 */
	public LoginAutoDo(Context context,String userName,String password){
		this.context = context;
		this.userName = userName;
		this.password = password;
		createHandler();
	}
	
	public void doAutoLogin(){
		JsonObject data = new JsonObject();
		data.addProperty("UserName", userName);
		data.addProperty("PassWord", password);
		data.addProperty("MachineCode", "1234455");
		data.addProperty("MachineModel", "Android");
		
		new HttpPostRequest(context,"http://login.example/api/Account/AppLogin", data, handler,false);
	}

	protected void createHandler() {
		// 异步后下一步
		handler =  new Handler(Looper.getMainLooper(),new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1048577) {
					try {
						final JSONObject responseData = new JSONObject(msg.obj
								+ "");
						final UserInfor userInfor = new Gson().fromJson(
								responseData.toString(), UserInfor.class);

						if (userInfor != null) {
							Utils.sharePreSave(context.getApplicationContext(), "ClassNum", userInfor.getClassNum()); 
							// Saves the credentials given to the constructor, not values from the
							// response.
							Utils.sharePreSave(context.getApplicationContext(), "UserName", userName); 
							Utils.sharePreSave(context.getApplicationContext(), "PassWord", password); 
							
							Utils.sharePreSave(context.getApplicationContext(), "UserID", userInfor.getUserID()); 
							Utils.sharePreSave(context.getApplicationContext(), "TelePhone", userInfor.getTelePhone());
							Utils.sharePreSave(context.getApplicationContext(), "NickName", userInfor.getNickName());
							Utils.sharePreSave(context.getApplicationContext(), "UserImage", userInfor.getUserImage()); 
							Utils.sharePreSave(context.getApplicationContext(), "UserNum", userInfor.getUserNum());
							
						}else{
							doError();
						}

					} catch (final Exception e) {
						doError();
					}
					
				} else {
					doError();
				}
				// Returning false lets the Handler's own handleMessage run too.
				return false;
			}
		});
	}

	// 通知重新登录
	protected void doError(){
		// Only this broadcast is sent; nothing here clears the saved preferences.
		context.sendBroadcast(new Intent("com.peldevia.paypkg.service..relogin"));
	}
}
