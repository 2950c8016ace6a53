package com.king.sysclearning.dub.utils;

import android.content.Context;

import com.peldevia.paypkg.FileOperate;

import java.io.File;
import java.io.IOException;

/**
 * 把 assets 中的文件拷贝到 SD 卡目录
 */
public class AssetsCopyer {

	/**
	 * @param asset    assets 中的文件路径
	 * @param destDir  目标目录，不存在则创建
	 * @param destName 目标文件名
	 * @return 拷贝成功返回 true
	 */
	public static boolean copy(Context context, String asset, String destDir, String destName) {
		File dest = new File(destDir, destName);
		try {
			if (FileOperate.copyStream(context.getAssets().open(asset), dest)) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		dest.delete();
		return false;
	}
}
