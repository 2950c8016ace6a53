/*
 * Opens the ShareSDK one-key share panel for a dubbing recording. The SDK is initialised, an
 * OnekeyShare is filled with fixed title and text, the video URL as title link, share link and
 * site link, and the app name as site, then the panel is shown.
 */
package com.brinetec.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.sharesdkpro.R;

public class ShareSdkUtil {
	

	
	/**
	 * The video URL is reused for three link fields, so one null or empty value leaves all three
	 * links blank; imgUrl goes to the local image path setter.
	 */
	public static void showShare (Context context,String imgUrl,String vedioUrl, String title){
		System.out.println("vedioUrl ==>" +vedioUrl);
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("晨光同步学趣配音");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(vedioUrl);
		// text是分享文本
		oks.setText("我在晨光同步学趣配音配了一段配音，快来试听吧！");
		// imagePath是图片的本地路径
		oks.setImagePath(imgUrl);
		// url是分享的链接
		oks.setUrl(vedioUrl);
		// site是分享此内容的网站名称
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(vedioUrl);
		// 启动分享GUI
		oks.show(context);
	}
}
