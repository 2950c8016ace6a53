/*
 * Opens the app's SQLite file with three tables: catalogue modules, large modules and purchases.
 * It also offers the helpers the three DAO classes share. The DAOs build a WHERE clause with
 * where, turn its argument list into an array with toArray, and copy the shared download columns
 * with putDownInfo and readDownInfo. save does an update-or-insert, and deleteDownload removes
 * rows and optionally their files.
 */
package com.king.sysclearning.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.king.sysclearning.bean.ModuleDownInfo;
import com.king.sysclearning.utils.FileOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：模块下载信息、大模块（电子书）下载信息、用户已购买套餐
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "syslearning.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_MODULAR = "ModularInfor";
	public static final String TABLE_LARGE_MODULAR = "LargeModularInfo";
	public static final String TABLE_PURCHASE = "PurchaseInfo";

	/**
	 * Shared instance, accessed through the synchronized getInstance. It is replaced only when
	 * that method is called with a different application context.
	 */
	private static DBHelper instance;
	private final Context appContext;

	private DBHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	/**
	 * 同一个Application共用一个实例
	 */
	public static synchronized DBHelper getInstance(Context context) {
		// Falls back to the given context when getApplicationContext returns null, so the helper
		// always has a context to open the database with.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Compares by reference: a new helper is created on the first call and whenever the
		// context object differs, and the old helper is simply dropped.
		if (instance == null || instance.appContext != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MODULAR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ModuleID TEXT, BookID TEXT,"
				+ " FirstTitleID TEXT, SecondTitleID TEXT, ModuleName TEXT, FirstTitle TEXT, SecondTitle TEXT,"
				+ " ModuleAddress TEXT, ModuleVersion TEXT, MD5 TEXT, IsActive TEXT, DownloadingState INTEGER,"
				+ " Progress REAL, ZipPath TEXT, UnzipFileName TEXT, StartPage INTEGER, EndPage INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_LARGE_MODULAR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ModuleID TEXT, CourseID TEXT,"
				+ " ModuleAddress TEXT, ModuleVersion TEXT, MD5 TEXT, DownloadingState INTEGER, Progress REAL,"
				+ " ZipPath TEXT, UnzipFileName TEXT, StartPage INTEGER, EndPage INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_PURCHASE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, CourseID TEXT, EndDate TEXT)");
	}

	/**
	 * Any version change drops all three tables and recreates them, so saved download state and
	 * purchases are discarded rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODULAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LARGE_MODULAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE);
		onCreate(db);
	}

	/**
	 * 拼接查询条件：值为null的列用 IS NULL，其余用 = ? 并把值加入args
	 */
	static String where(String[] columns, String[] values, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" AND ");
			}
			if (values[i] == null) {
				sb.append(columns[i]).append(" IS NULL");
			} else {
				sb.append(columns[i]).append(" = ?");
				args.add(values[i]);
			}
		}
		return sb.toString();
	}

	static String[] toArray(List<String> args) {
		return args.toArray(new String[args.size()]);
	}

	static List<String> newArgs() {
		return new ArrayList<String>();
	}

	/**
	 * 模块ID、资源包及下载信息列（两张模块表共有）
	 */
	static void putDownInfo(ContentValues values, ModuleDownInfo info) {
		values.put("ModuleID", info.getModuleID());
		values.put("ModuleAddress", info.getModuleAddress());
		values.put("ModuleVersion", info.getModuleVersion());
		values.put("MD5", info.getMD5());
		values.put("DownloadingState", info.getDownloadingState());
		values.put("Progress", info.getProgress());
		values.put("ZipPath", info.getZipPath());
		values.put("UnzipFileName", info.getUnzipFileName());
		values.put("StartPage", info.getStartPage());
		values.put("EndPage", info.getEndPage());
	}

	/**
	 * Reads the shared columns by name into the given object and returns that same object, so it
	 * can be chained onto a freshly built subclass. The cursor must already be positioned on a
	 * row.
	 */
	static <T extends ModuleDownInfo> T readDownInfo(Cursor c, T info) {
		info.setModuleID(c.getString(c.getColumnIndex("ModuleID")));
		info.setModuleAddress(c.getString(c.getColumnIndex("ModuleAddress")));
		info.setModuleVersion(c.getString(c.getColumnIndex("ModuleVersion")));
		info.setMD5(c.getString(c.getColumnIndex("MD5")));
		info.setDownloadingState(c.getInt(c.getColumnIndex("DownloadingState")));
		info.setProgress(c.getFloat(c.getColumnIndex("Progress")));
		info.setZipPath(c.getString(c.getColumnIndex("ZipPath")));
		info.setUnzipFileName(c.getString(c.getColumnIndex("UnzipFileName")));
		info.setStartPage(c.getInt(c.getColumnIndex("StartPage")));
		info.setEndPage(c.getInt(c.getColumnIndex("EndPage")));
		return info;
	}

	/**
	 * 按键更新一条记录，没有则新增
	 */
	void save(String table, ContentValues values, String[] keyColumns, String[] keys) {
		List<String> args = newArgs();
		String where = where(keyColumns, keys, args);
		SQLiteDatabase db = getWritableDatabase();
		if (db.update(table, values, where, toArray(args)) == 0) {
			db.insert(table, null, values);
		}
	}

	/**
	 * 按键删除一条下载记录
	 *
	 * @param deleteFiles 是否同时删除下载的压缩包和解压后的文件
	 */
	void deleteDownload(String table, ModuleDownInfo info, boolean deleteFiles, String[] keyColumns, String[] keys) {
		// Files are deleted before the row, using the paths held by the passed object rather than
		// the ones stored in the database.
		if (deleteFiles) {
			FileOperate.deleteFile(toFile(info.getZipPath()));
			FileOperate.deleteFile(toFile(info.getUnzipFileName()));
		}
		List<String> args = newArgs();
		getWritableDatabase().delete(table, where(keyColumns, keys, args), toArray(args));
	}

	private static File toFile(String path) {
		// Null or empty paths give null instead of a File with an empty name.
		return path == null || path.length() == 0 ? null : new File(path);
	}
}
