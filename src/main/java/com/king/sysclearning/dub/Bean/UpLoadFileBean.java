/*
 * Exposes only the uploaded file's ID, nested in FileData under Data.
 */
package com.king.sysclearning.dub.Bean;

/**
 * 上传文件返回结果 {Success, Data:{ID}, ErrorMsg}
 */
public class UpLoadFileBean {
	private FileData Data;

	public FileData getData() {
		return Data;
	}

	public static class FileData {
		private String ID;

		public String getID() {
			return ID;
		}
	}
}
