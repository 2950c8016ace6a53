/*
 * Checks the server for a newer app version as soon as it is constructed, then offers to download
 * and install it. checkVersion posts AppID and the installed versionName. versionHandler parses
 * the reply and either reports no update or shows a dialog that cannot be dismissed without
 * choosing. Choosing update downloads the APK behind a progress dialog and launches the installer.
 * Outcomes are reported to the caller's handler, which must not be null because it is used without
 * a check.
 */
package com.king.sysclearning.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.network.HttpPostRequest;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本更新检查（Configure.GetNewVersions）。结果通知调用者的 handler：
 * what=-100 网络不可用；what=0,arg1=-1 没有更新；what=0,arg1=1 正在下载新版本（调用者等待）；
 * what=1 有更新但用户选择以后再说或下载失败，调用者继续。
 */
public class Update_App {
	private Activity activity;
	private boolean showLoading;
	private boolean showToast;
	private Handler handler;

	/**
	 * @param showLoading 检查时显示加载框
	 * @param showToast   没有网络或已是最新版本时提示
	 */
	public Update_App(Activity activity, boolean showLoading, boolean showToast, Handler handler) {
		this.activity = activity;
		this.showLoading = showLoading;
		this.showToast = showToast;
		this.handler = handler;
		// The fields are assigned before this call because an offline device posts to handler
		// immediately.
		checkVersion();
	}

	private void checkVersion() {
		// Offline returns -100 at once without contacting the server.
		if (!FileOperate.isNetworkAvailable(activity)) {
			if (showToast) {
				Toast.makeText(activity, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
			}
			handler.sendEmptyMessage(-100);
			return;
		}
		JsonObject data = new JsonObject();
		data.addProperty("AppID", Configure.AppID);
		// The installed version goes with the request, but the reply is still compared locally in
		// versionHandler.
		data.addProperty("VersionNumber", getVersionName());
		new HttpPostRequest(activity, Configure.GetNewVersions, data, versionHandler, showLoading,
				new DefaultDialogLoading());
	}

	private String getVersionName() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package falls back to "1.0".
			return "1.0";
		}
	}

	/**
	 * 比较 "1.2.10" 这样的版本号，newer 比 current 新时返回 true
	 */
	static boolean isNewer(String newer, String current) {
		// A null or empty server version never counts as newer.
		if (newer == null || newer.length() == 0) {
			return false;
		}
		String[] newerParts = newer.split("\\.");
		// A null current version acts as "0", so a server version of "1.0" counts as newer.
		String[] currentParts = (current == null ? "0" : current).split("\\.");
		// The shorter version is padded with zeros. "1.2" equals "1.2.0", and "1.2.10" beats
		// "1.2.9" because the parts are compared as integers, not as text.
		for (int i = 0; i < Math.max(newerParts.length, currentParts.length); i++) {
			int newerPart = i < newerParts.length ? toInt(newerParts[i]) : 0;
			int currentPart = i < currentParts.length ? toInt(currentParts[i]) : 0;
			// The first differing part decides the result. Equal versions fall through the loop
			// and return false.
			if (newerPart != currentPart) {
				return newerPart > currentPart;
			}
		}
		return false;
	}

	/**
	 * Parts that are not numbers, such as "3beta", count as 0.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread constructing
	 * Update_App. The request result arrives here.
	 */
	private Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1048577:
				try {
					// A null obj becomes the text "null", which fails to parse and ends in
					// noUpdate.
					JSONObject version = new JSONObject(msg.obj + "");
					String number = version.optString("VersionNumber");
					// Only a strictly newer version opens the dialog. The early return skips
					// noUpdate.
					if (isNewer(number, getVersionName())) {
						showUpdateDialog(number, version.optString("VersionDescription"),
								version.optString("FileAddress"));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a parse error as well as on an equal or older version.
				noUpdate();
				break;
			// A request failure is reported to the caller as -100. The toast shows msg.obj as
			// text.
			case 1048579:
				if (showToast) {
					Toast.makeText(activity, msg.obj + "", Toast.LENGTH_SHORT).show();
				}
				handler.sendEmptyMessage(-100);
				break;
			// Any other reply code is treated as no update.
			default:
				noUpdate();
				break;
			}
		}
	};

	private void noUpdate() {
		if (showToast) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
		Message msg = handler.obtainMessage(0);
		msg.arg1 = -1;
		handler.sendMessage(msg);
	}

	private void showUpdateDialog(String number, String desc, final String url) {
		// A finishing activity cannot host the dialog, so the caller is told to continue.
		if (activity.isFinishing()) {
			handler.sendEmptyMessage(1);
			return;
		}
		// setCancelable(false) forces a button choice, so one of the two handlers always runs.
		new AlertDialog.Builder(activity).setTitle("发现新版本 V" + number).setMessage(desc)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The caller is told to wait before the download starts. A successful
						// download sends nothing more; only an error or a cancel later sends
						// what=1.
						Message msg = handler.obtainMessage(0);
						msg.arg1 = 1;
						handler.sendMessage(msg);
						download(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(1);
					}
				}).show();
	}

	/**
	 * 下载安装包到临时目录，完成后打开安装界面
	 */
	private void download(String url) {
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本...");
		progress.setCancelable(false);
		progress.show();
		// The temp folder is created before xUtils saves into it, and every download targets the
		// same file path.
		new File(Configure.folder_Temp).mkdirs();
		final File apk = new File(Configure.folder_Temp, "SyscLearning.apk");
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(apk.getAbsolutePath());
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(File result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				// A failed download lets the caller continue, the same as choosing "later".
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancel, so the progress dialog
				// is closed in each case.
				progress.dismiss();
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// An unknown total (0 or less) leaves the bar unchanged. Otherwise the bar shows a
				// percentage computed in long: 5,242,880 of 10,485,760 bytes shows 50.
				if (total > 0) {
					progress.setMax(100);
					progress.setProgress((int) (current * 100 / total));
				}
			}
		});
	}
}
