package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK 2.x's OnekeyShare (cn.sharesdk.onekeyshare, a source module of the SDK),
 * which no registry serves. The share service is not rebuilt and no share client app is installed
 * here: show() offers the first platform that is not hidden and reports, as the SDK does when that
 * platform's client is missing, an error to the callback on the main thread. No share ever
 * completes.
 */
public class OnekeyShare {
	/** ShareSDK's action code of a share. */
	private static final int ACTION_SHARE = 9;

	private final List<String> hidden = new ArrayList<String>();
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private PlatformActionListener callback;

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Log.d("OnekeyShare", "share \"" + title + "\" " + (url != null ? url : titleUrl) + " text=" + text
				+ " image=" + (imageUrl != null ? imageUrl : imagePath) + " site=" + site + " " + siteUrl);
		Platform[] all = { new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo() };
		Platform chosen = null;
		for (Platform p : all) {
			if (!hidden.contains(p.getName())) {
				chosen = p;
				break;
			}
		}
		if (chosen == null || callback == null) {
			return;
		}
		final Platform platform = chosen;
		final PlatformActionListener listener = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, ACTION_SHARE,
						new Throwable(platform.getName() + "ClientNotExistException"));
			}
		});
	}
}
