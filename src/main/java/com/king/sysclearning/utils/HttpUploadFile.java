/*
 * Thin subclass of the paypkg upload request. It forwards the URL, file, handler and showDialog
 * flag unchanged, adding the app's DialogLoading as the loading indicator.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.os.Handler;

import com.king.sysclearning.module.speak.net.DialogLoading;

import java.io.File;

/**
 * 应用内的文件上传：同com.peldevia.paypkg.network.HttpUploadFile，showDialog为true时显示加载框
 */
public class HttpUploadFile extends com.peldevia.paypkg.network.HttpUploadFile {

	public HttpUploadFile(Context context, String url, File file, Handler handler, boolean showDialog) {
		super(context, url, file, handler, showDialog, new DialogLoading());
	}
}
