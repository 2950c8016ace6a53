package com.king.sysclearning.dub.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dest = new File(dir, destName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(asset);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			dest.delete();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
