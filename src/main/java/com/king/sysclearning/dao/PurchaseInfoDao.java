/*
 * Keeps the purchased-package list in one table. cover always replaces the whole list, and getList
 * reads it back in insertion order.
 */
package com.king.sysclearning.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已购买的套餐
 */
public class PurchaseInfoDao {
	private DBHelper helper;

	public PurchaseInfoDao() {
		helper = DBHelper.getInstance(SysApplication.getInstance());
	}

	/**
	 * 用新的套餐列表覆盖保存的列表；null表示没有套餐，清空保存的列表
	 */
	public synchronized void cover(List<PurchaseInfo> infos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The delete and the inserts commit together. An exception before setTransactionSuccessful
		// rolls everything back, so the previous list is kept.
		db.beginTransaction();
		try {
			db.delete(DBHelper.TABLE_PURCHASE, null, null);
			if (infos != null) {
				for (PurchaseInfo info : infos) {
					// Null entries are skipped. Duplicate CourseIDs are each inserted as their own
					// row.
					if (info == null) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("CourseID", info.getCourseID());
					values.put("EndDate", info.getEndDate());
					db.insert(DBHelper.TABLE_PURCHASE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取保存的套餐列表
	 */
	public synchronized List<PurchaseInfo> getList() {
		List<PurchaseInfo> list = new ArrayList<PurchaseInfo>();
		// Ordered by _id, which is the order the last cover call inserted the rows. An empty table
		// gives an empty list, never null.
		Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_PURCHASE, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(new PurchaseInfo(c.getString(c.getColumnIndex("CourseID")), c.getString(c.getColumnIndex("EndDate"))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
