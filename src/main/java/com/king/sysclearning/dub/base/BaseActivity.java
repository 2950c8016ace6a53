/*
 * Base for the dubbing pages, offering shared helpers for toasts, logging, blank checks, page
 * transitions, sharing and file housekeeping. DataComplete adapts KingSoftHttpManager's callbacks
 * so a page only implements onSuccess. As an inner class, it reaches the enclosing activity for
 * toasts and resources.
 */
package com.king.sysclearning.dub.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.utils.AssetsCopyer;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.FileOperate;
import com.king.sysclearning.utils.Utils;
import com.zenmerio.syslearning.R;

import java.io.File;

/**
 * 配音模块页面基类
 */
public class BaseActivity extends Activity {

	/**
	 * 作品发布: 配音盒子的发布按钮把作品交给页面
	 */
	public interface PostOrCanser {
		/**
		 * Called by the box adapters with an intent whose extras describe the chosen work.
		 */
		void upLoad(Intent intent);
	}

	/**
	 * 接口回调：关闭进度框，成功时把 data 交给 onSuccess，否则提示服务端信息；网络不通时提示网络错误
	 */
	public abstract class DataComplete implements KingSoftHttpManager.OnQueueComplete {
		/**
		 * Receives the payload text built by KingSoftHttpManager.parse: a JSON array or object as
		 * text, or null when the reply had no data.
		 */
		protected abstract void onSuccess(String data);

		@Override
		public void onCompleteSu(KingSoftResultBean result, int state) {
			// The dialog is closed first in every branch, so a page is never left behind its
			// spinner.
			S_DialogUtil.dismissDialog();
			if (result != null && result.Success) {
				onSuccess(result.data);
			} else if (result != null) {
				ShowToast(BaseActivity.this, result.Message + "");
			} else {
				// A null result means the body was not a JSON object, reported as a data error.
				ShowToast(BaseActivity.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int state) {
			S_DialogUtil.dismissDialog();
			// Only errors without a response, such as no connection or a timeout, get a toast; a
			// ServerError carries its response and shows nothing.
			if (volleryError.networkResponse == null) {
				ShowToast(BaseActivity.this, getResources().getString(R.string.network_error));
			}
		}

		@Override
		public void onQueueStart(int state) {
		}
	}

	public void ShowToast(final Context context, final String msg) {
		// Posting to the UI thread lets worker threads, such as StartAty's merge thread, call this
		// directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void Ilog(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public boolean isNull(String str) {
		// Whitespace-only strings count as empty too, e.g. "  ".
		return str == null || str.trim().length() == 0;
	}

	/** 进入页面动画 */
	public void CheckActivityIn() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** 退出页面动画 */
	public void CheckActivityOut() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 一键分享，无头像时用 assets 里的 share.png
	 */
	public void showShare(String url, String title, String content, String imgUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		// Without a usable imgUrl the bundled image is copied to disk if needed and shared from
		// that path.
		if (!isNull(imgUrl) && !imgUrl.contains("00000000-0000-0000-0000-000000000000")) {
			oks.setImageUrl(imgUrl);
		} else {
			copyShareImg();
			oks.setImagePath(Configure.file_dub_share_img);
		}
		oks.setUrl(url);
		oks.setSite(getResources().getString(xl.kings.gif.R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
		Utils.sharePreSave(this, "ShareNum", "5");
	}

	/** 分享用的默认图片从 assets 复制到 Res/share.png */
	public void saveImg() {
		new Thread() {
			@Override
			public void run() {
				copyShareImg();
			}
		}.start();
	}

	private void copyShareImg() {
		// Copies only when the file is absent; an existing file is reused.
		if (!new File(Configure.file_dub_share_img).exists()) {
			AssetsCopyer.copy(this, "share.png", Configure.folder_Res, "share.png");
		}
	}

	/** 存储卡可用字节数 */
	public long getAvaliableBytes() {
		File root = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(root.getPath());
		// Available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes.
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
	}

	public boolean deletZipFile(File file) {
		// True only when the file existed and was removed; null or missing files give false.
		return file != null && file.exists() && file.delete();
	}

	/** 删除文件或目录 */
	public boolean deleteFile(File file) {
		return FileOperate.deleteFile(file);
	}
}
