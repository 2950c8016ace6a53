/*
 * Splash screen that shows a launch image, refreshes the saved purchase records when a user id is
 * stored, and then hands the shared handler to Update_App. Each message that reaches the handler
 * schedules a TimerTask, so the screen stays up until at least delayTime ms after onCreate. When
 * the task fires, startActivity moves on to a network test screen, a test payment call, the login
 * screen or the main screen. currTime, set in onCreate, is the reference point for every delay,
 * and createTask cancels any earlier task before making a new one.
 */
package com.king.sysclearning.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.module.pay.net.OnAuthorityInterface;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.module.speak.TestNetActivity;
import com.king.sysclearning.utils.Update_App;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends Activity {

	private SimpleDraweeView topImg;
	private SimpleDraweeView bottomImg;
	private TimerTask task;
	/**
	 * Set in onCreate, after the layout is inflated and before the purchase query, so time spent
	 * on the network counts toward the delay.
	 */
	private long currTime;
	private boolean isBackEnable;
	public Boolean isTestNet=false;
	public Boolean isTestProgram=false;
	private long exitTime = 0;
	/**
	 * Starts false, so the first -100 message shows no toast; only repeated ones do, until a 0
	 * message clears it again.
	 */
	private boolean showToast = false;
	/**
	 * Minimum splash time in milliseconds, measured from currTime.
	 */
	private int delayTime = 2000;
	/**
	 * Every scheduling branch waits for whatever is left of delayTime since currTime: 700 ms
	 * elapsed gives 1300 ms, and 2500 ms elapsed gives 0. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -100:
				// 网络不可用
				if (showToast)
				Toast.makeText(getApplicationContext(),
						R.string.str_network_inavailable, Toast.LENGTH_SHORT)
						.show();
				createTask();
				int currInt = (int) (System.currentTimeMillis() - currTime);
				if (currInt > delayTime) {
					currInt = 0;
				} else {
					currInt = delayTime - currInt;
				}

				// A new Timer is created for each schedule; createTask has already cancelled the
				// previous task, so an earlier schedule will not navigate a second time.
				new Timer().schedule(task, currInt);
				
				showToast = true;
				
				break;
			case 0:
				isBackEnable = false;
				showToast = false;
				// A 0 message with any arg1 other than -1 schedules nothing, so leaving the splash
				// then depends on a later message.
				if (msg.arg1 == -1) {
					// 没有更新 根据时间判断
					createTask();
					int currInt_update = (int) (System.currentTimeMillis() - currTime);
					if (currInt_update > delayTime) {
						currInt_update = 0;
					} else {
						currInt_update = delayTime - currInt_update;
					}

					new Timer().schedule(task, currInt_update);
				}
				break;
				
			default:
				createTask();
				// Same remaining-time rule as the branches above, written with Math.max instead of
				// an if.
				new Timer().schedule(task, Math.max(0, delayTime - (int) (System.currentTimeMillis() - currTime)));
				break;
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the root of its task it finishes at once and skips the whole
		// splash flow.
		if (!isTaskRoot()) {  
			finish();
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			SysApplication.getInstance().addActivity(this); // 添加Activity到栈
			setContentView(R.layout.activity_launch);
			initView();
			currTime = System.currentTimeMillis();
			queryUserCombo();
		}

	}

	/**
	 * All three paths end by creating Update_App with the handler, and that handler is what leads
	 * to navigation. With a saved UserID the fetched purchase list is first stored through
	 * PurchaseInfoDao.cover; a failed query skips the store.
	 */
	private void queryUserCombo() {
		String id = Utils.sharePreGet(LaunchActivity.this, "UserID");
		if(id!=null){
			new PayActionDo(this).doQueryUserCombo(new OnAuthorityInterface() {
				public void onNetSuccess(ArrayList<PurchaseInfo> object) {
					if(object != null)
						Log.i("queryUserCombo", "UserCombo: "+object.toString());
					new PurchaseInfoDao().cover(object);
					new Update_App(LaunchActivity.this, false, false,
							handler);
				}
				
				public void onNetFailed() {
					new Update_App(LaunchActivity.this, false, false,
							handler);
				}
			});
		}else{
			new Update_App(LaunchActivity.this, false, false,
					handler);
		}
	

	}

	@SuppressLint("NewApi")
	private void initView() {
		topImg = (SimpleDraweeView)findViewById(R.id.iv_launch_img);
		bottomImg = (SimpleDraweeView)findViewById(R.id.iv_launch_surfing);
		
		if (getResources().getString(R.string.appid_gz).equals("9426808e-da8e-488c-9827-b082c19b62a7")) {
			topImg.setVisibility(View.GONE);
			bottomImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.launch_gz));
		}else if(getResources().getString(R.string.appid_bj).equals("9426808e-da8e-488c-9827-b082c19b62a7")) {
			topImg.setVisibility(View.GONE);
			bottomImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.launch_bj));
		}else{
			topImg.setVisibility(View.VISIBLE);
			bottomImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.launch_default));
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancelling the old task before replacing it leaves only the most recent schedule able to
	 * call startActivity.
	 */
	private void createTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {

			@Override
			public void run() {
				startActivity();
			}
		};
	}

	/**
	 * A back-key down event returns false, while every other key event is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 跳转Activity
	 */
	private void startActivity() {
		if (isTestNet) {
			Intent intent = new Intent(this, TestNetActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
		}else if(isTestProgram){
			// Posts through the top image view so the payment call runs on the UI thread, 10 ms
			// later.
			topImg.postDelayed(new Runnable(){

				@Override
				public void run() {
					ModularInfor module=new ModularInfor();
					module.setBookID("2365142");
					new PayActionDo(LaunchActivity.this,module).doPayOptionResult("test");
				}
				
			}, 10);
		} else {	
			String name = Utils.sharePreGet(getApplicationContext(),"UserName");
			String num = Utils.sharePreGet(getApplicationContext(),"UserNum");
			String psw = Utils.sharePreGet(getApplicationContext(),"PassWord");
			if (psw == null || name==null) {
				startActivity(new Intent(LaunchActivity.this,LoginPhoneActivity.class));
			} else{
				Intent intent=new Intent();
				intent.setClass(LaunchActivity.this, MainActivity.class);
				startActivity(intent);
			}
			finish();	
		}
	}

}
