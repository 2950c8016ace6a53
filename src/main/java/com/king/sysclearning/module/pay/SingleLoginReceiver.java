/*
 * Reacts to two broadcasts tied to the heartbeat service. The relogin action clears the saved
 * password, stops the heartbeat service and sends the user to the login screen. When a live
 * activity is in front, a notice dialog that cannot be cancelled comes first. The auto-login
 * action retries login with the stored user name and password.
 */
package com.king.sysclearning.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.LoginAutoDo;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.service.HeartIntentService;

public class SingleLoginReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.peldevia.paypkg.service..relogin".equals(action))
		{
			// Only the stored password is removed; the user name stays saved.
			Utils.sharePreRemo(context.getApplicationContext(),
					"PassWord");
			// 重复登陆后停止与服务器的心跳
			context.stopService(new Intent(context, HeartIntentService.class));

			final Activity currActivity = SysApplication.getInstance()
					.currentActivity();
			// A missing, finishing or destroyed activity cannot host a dialog, so those cases go
			// straight to login.
			if (currActivity == null || currActivity.isFinishing()
					|| currActivity.isDestroyed())
			{
				Intent spIntent = new Intent(context, LoginActivity.class);
				// The receiver's context need not be an activity, so the login gets a task of its own.
				spIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(spIntent);
				SysApplication.getInstance().exitNotLogin();
			} else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						currActivity);
				// Not cancelable, so the user must press the button, which leads on to login.
				dialog.setCancelable(false);
				dialog.setMessage("系统检测到您当前的账号在其它设备上登录，您当前的设备已下线。如果这不是您本人操作，请尽快修改密码");
				dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						currActivity.startActivity(new Intent(currActivity,
								LoginActivity.class));
						SysApplication.getInstance().exitNotLogin();
					}
				});
				dialog.show();
			}
		} else if ("com.peldevia.paypkg.service.reLoginAuto".equals(action))
		{
			String userName = Utils.sharePreGet(context.getApplicationContext(),
					"UserName");
			String passWord = Utils.sharePreGet(context.getApplicationContext(),
					"PassWord");
			// Appending an empty string turns a missing stored value into the text "null" instead
			// of passing null.
			new LoginAutoDo(context.getApplicationContext(), userName + "",
					passWord + "").doAutoLogin();
		}
	}

}
