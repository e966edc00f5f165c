package com.velrelia.jspackage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrelia.jspackage.utils.ZBLog;

/**
 * 数据库操作类，数据库升级时请做相应处理，以免丢失缓存数据
 *
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// database name
	private static final String DB_NAME = "jminuoqi.db";
	// database version
	private static final int VERSION = 2;

	/**
	 * One helper per process. The Context passed on the first call is the one kept and used for
	 * every later caller.
	 */
	private static DataBaseHelper mInstance = null;

	/**
	 * Synchronized so that concurrent first calls cannot each build their own helper.
	 */
	public static synchronized DataBaseHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new DataBaseHelper(context);
		}

		return mInstance;
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	// 判断表的某个字段是不是存在
	private boolean isExistColumn(SQLiteDatabase db, String tablename,
			String column) {
		boolean result = false;
		Cursor mCursor = null;
		try {
			// 只取表结构，不取数据
			mCursor = db.rawQuery("SELECT * FROM " + tablename + " LIMIT 0",
					null);
			int index = mCursor.getColumnIndex(column);

			if (index != -1)
				result = true;
		} catch (Exception Exp) {
			ZBLog.e("... - existsColumnInTable",
					"When checking whether a column exists in the table, an error occurred: "
							+ Exp.getMessage());
		}

		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install creates the tables with venueNotice and haveCard already present, so
		// onUpgrade only matters for older databases.
		String table_venuelist_sql = "create table if not exists venuelist(_id integer primary key autoincrement,city text,listVersion text,currentDate text,allVenueCount text,disrictCount text,resortCount text)";
		db.execSQL(table_venuelist_sql);
		table_venuelist_sql = "create table if not exists venue(_id integer primary key autoincrement,city text, districtName text,venueName text,venueId text,dayCount text,venueLocation text,venueCategory text,venueProperty text,longitude text,latitude text,thumbnailPic text,originalPic text,venuePicUrl text,picArrayStr text,venuePhone text,venueNotice text,haveCard text)";
		db.execSQL(table_venuelist_sql);
		table_venuelist_sql = "create table if not exists resortvenue(_id integer primary key autoincrement,userid text, city text, venueName text,venueId text,dayCount text,venueLocation text,venueCategory text,venueProperty text,longitude text,latitude text,thumbnailPic text,originalPic text,venuePicUrl text,picArrayStr text,venuePhone text,venueNotice text,haveCard text)";
		db.execSQL(table_venuelist_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The loop is inclusive at both ends, so step 2 runs on every upgrade that starts at or
		// below 2. Example: 1→2 runs i=1 and i=2. Each step must tolerate being re-run. Future
		// versions go in as new cases.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				updateDBToVersion2(db);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Every ALTER is guarded by a column check, so re-running this on a database that already has
	 * the columns changes nothing.
	 */
	private void updateDBToVersion2(SQLiteDatabase db) {
		if (!isExistColumn(db, "venue", "venueNotice")) {
			ZBLog.e("不存在", "venue 表venueNotice字段");
			String ADD_COLUMN_VENUE_VENUENOTICE = "ALTER TABLE venue ADD COLUMN venueNotice TEXT";
			db.execSQL(ADD_COLUMN_VENUE_VENUENOTICE);
		}
		if (!isExistColumn(db, "resortvenue", "venueNotice")) {
			String ADD_COLUMN_RESORTVEVNUE_VENUENOTICE = "ALTER TABLE resortvenue ADD COLUMN venueNotice TEXT";
			db.execSQL(ADD_COLUMN_RESORTVEVNUE_VENUENOTICE);
		}

		if (!isExistColumn(db, "venue", "haveCard")) {
			ZBLog.e("不存在", "venue 表haveCard字段");
			String ADD_COLUMN_VENUE_HAVECARD = "ALTER TABLE venue ADD COLUMN haveCard TEXT";
			db.execSQL(ADD_COLUMN_VENUE_HAVECARD);
		}
		if (!isExistColumn(db, "resortvenue", "haveCard")) {

			String ADD_COLUMN_RESORTVEVNUE_HAVECARD = "ALTER TABLE resortvenue ADD COLUMN haveCard TEXT";
			db.execSQL(ADD_COLUMN_RESORTVEVNUE_HAVECARD);
		}
	}

	/**
	 * Add records
	 *
	 * @param tableName
	 * @param values
	 */
	public void insert(String tableName, ContentValues values) {
		// Each call runs in its own transaction. SQLiteDatabase.insert reports failure with -1
		// rather than throwing, so the transaction still commits and the failure goes unnoticed
		// here.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.insert(tableName, null, values);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/**
	 * insert
	 *
	 * @param sql
	 * @throws SQLException
	 */
	public void insert(String sql) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {

			db.execSQL(sql);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/**
	 * Add a piece of data
	 *
	 * @param sql
	 * @param bindArgs
	 * @throws SQLException
	 */
	public void insert(String sql, String[] bindArgs) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/**
	 * delete
	 *
	 * @param sql
	 * @throws SQLException
	 */
	public void delete(String sql) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/**
	 * delete
	 *
	 * @param sql
	 * @param bindArgs
	 * @throws SQLException
	 */
	public void delete(String sql, String[] bindArgs) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/**
	 * execute a piece of SQL query
	 *
	 * @param sql
	 * @param bindArgs
	 * @throws SQLException
	 */
	public void executeSQL(String sql, String[] bindArgs) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

	/*
	 * query
	 */
	public Cursor query(String tableName) {
		// The caller owns the returned cursor and must close it.
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		return c;
	}

	/**
	 * Query a piece of data
	 *
	 * @param sql
	 * @param selectionArgs
	 */
	public Cursor rawQueryquery(String sql, String[] selectionArgs) {
		// The caller owns the returned cursor and must close it.
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		return c;
	}

	/**
	 * Update data
	 *
	 * @param tablename
	 * @param values
	 * @param conditions
	 * @param args
	 */
	public void update(String tablename, ContentValues values,
			String conditions, String[] args) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.update(tablename, values, conditions, args);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}

	}

	/**
	 * update
	 *
	 * @param sql
	 * @param bindArgs
	 * @throws SQLException
	 */
	public void update(String sql, String[] bindArgs) throws SQLException {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction(); // begins a transaction
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful(); // sets a successful transaction flag
		} finally {
			db.endTransaction(); // ends the transaction
		}
	}

}
