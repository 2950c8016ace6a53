/*
 * Stores large-module download state in the large-module table, keyed by ModuleID and CourseID.
 * The CourseID column is filled from the bean's getBookID. Every public method synchronizes on the
 * DAO instance and goes through the shared DBHelper.
 */
package com.king.sysclearning.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.LargeModularInfo;

import java.util.List;

/**
 * 大模块（电子书）下载信息，以 模块ID + 课程ID 区分
 */
public class LargeModularInfoDao {
	private static final String[] KEY_COLUMNS = { "ModuleID", "CourseID" };

	private DBHelper helper;

	public LargeModularInfoDao() {
		helper = DBHelper.getInstance(SysApplication.getInstance());
	}

	/**
	 * 获取保存的大模块信息，没有返回null
	 */
	public synchronized LargeModularInfo get(LargeModularInfo key) {
		List<String> args = DBHelper.newArgs();
		String where = DBHelper.where(KEY_COLUMNS, keys(key), args);
		Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_LARGE_MODULAR, null, where, DBHelper.toArray(args), null,
				null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Only the first matching row is used. The bean is built with the stored CourseID and
			// a null first argument, then readDownInfo fills in ModuleID and the other download
			// columns.
			return DBHelper.readDownInfo(c, new LargeModularInfo(null, c.getString(c.getColumnIndex("CourseID"))));
		} finally {
			c.close();
		}
	}

	/**
	 * 保存大模块信息（不存在则新增）
	 */
	public synchronized void update(LargeModularInfo info) {
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		DBHelper.putDownInfo(values, info);
		// CourseID is taken from getBookID, which is also the second value keys uses, so the
		// stored row matches the key it was saved under.
		values.put("CourseID", info.getBookID());
		helper.save(DBHelper.TABLE_LARGE_MODULAR, values, KEY_COLUMNS, keys(info));
	}

	/**
	 * 删除大模块的下载记录
	 *
	 * @param deleteFiles 是否同时删除下载的压缩包和解压后的文件
	 */
	public synchronized void deleteDownload(LargeModularInfo info, boolean deleteFiles) {
		if (info == null) {
			return;
		}
		helper.deleteDownload(DBHelper.TABLE_LARGE_MODULAR, info, deleteFiles, KEY_COLUMNS, keys(info));
	}

	/**
	 * The order must match KEY_COLUMNS: module ID first, then course ID. A null value matches a
	 * NULL column.
	 */
	private static String[] keys(LargeModularInfo info) {
		return new String[] { info.getModuleID(), info.getBookID() };
	}
}
