/*
 * Persists catalogue modules in the module table. getList returns every module stored under one
 * book, first title and second title, in insertion order. update writes one module keyed by those
 * three IDs plus ModuleID, and deleteDownload removes that row and optionally its files. All
 * methods synchronize on the DAO instance, and null key fields match NULL columns.
 */
package com.king.sysclearning.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.ModularInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块下载信息，以 课程ID + 一级目录ID + 二级目录ID + 模块ID 区分
 */
public class ModularInforDao {
	/**
	 * Used when listing one catalogue; KEY_COLUMNS adds ModuleID to single out one module for
	 * update and delete.
	 */
	private static final String[] CATALOGUE_COLUMNS = { "BookID", "FirstTitleID", "SecondTitleID" };
	private static final String[] KEY_COLUMNS = { "BookID", "FirstTitleID", "SecondTitleID", "ModuleID" };

	private DBHelper helper;

	public ModularInforDao() {
		helper = DBHelper.getInstance(SysApplication.getInstance());
	}

	/**
	 * 获取某一目录下保存的模块（按课程ID、一级目录ID、二级目录ID查询）
	 */
	public synchronized List<ModularInfor> getList(ModularInfor key) {
		List<ModularInfor> list = new ArrayList<ModularInfor>();
		List<String> args = DBHelper.newArgs();
		String where = DBHelper.where(CATALOGUE_COLUMNS,
				new String[] { key.getBookID(), key.getFirstTitleID(), key.getSecondTitleID() }, args);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_MODULAR, null, where, DBHelper.toArray(args), null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 保存模块信息（不存在则新增）
	 */
	public synchronized void update(ModularInfor info) {
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		DBHelper.putDownInfo(values, info);
		values.put("BookID", info.getBookID());
		values.put("FirstTitleID", info.getFirstTitleID());
		values.put("SecondTitleID", info.getSecondTitleID());
		values.put("ModuleName", info.getModuleName());
		values.put("FirstTitle", info.getFirstTitle());
		values.put("SecondTitle", info.getSecondTitle());
		values.put("IsActive", info.getIsActive());
		// Because save updates before inserting, an existing row's name, titles, active flag and
		// download state are all overwritten; nothing is merged.
		helper.save(DBHelper.TABLE_MODULAR, values, KEY_COLUMNS, keys(info));
	}

	/**
	 * 删除模块的下载记录
	 *
	 * @param deleteFiles 是否同时删除下载的压缩包和解压后的文件
	 */
	public synchronized void deleteDownload(ModularInfor info, boolean deleteFiles) {
		if (info == null) {
			return;
		}
		helper.deleteDownload(DBHelper.TABLE_MODULAR, info, deleteFiles, KEY_COLUMNS, keys(info));
	}

	/**
	 * The order must match KEY_COLUMNS: book, first title, second title, then module.
	 */
	private static String[] keys(ModularInfor info) {
		return new String[] { info.getBookID(), info.getFirstTitleID(), info.getSecondTitleID(), info.getModuleID() };
	}

	/**
	 * The catalogue IDs go through the three-argument constructor because ModularInfor has no
	 * setters for FirstTitleID or SecondTitleID. readDownInfo then adds the shared download
	 * columns.
	 */
	private ModularInfor read(Cursor c) {
		ModularInfor info = new ModularInfor(c.getString(c.getColumnIndex("BookID")), c.getString(c.getColumnIndex("FirstTitleID")),
				c.getString(c.getColumnIndex("SecondTitleID")));
		info.setModuleName(c.getString(c.getColumnIndex("ModuleName")));
		info.setFirstTitle(c.getString(c.getColumnIndex("FirstTitle")));
		info.setSecondTitle(c.getString(c.getColumnIndex("SecondTitle")));
		info.setIsActive(c.getString(c.getColumnIndex("IsActive")));
		return DBHelper.readDownInfo(c, info);
	}
}
