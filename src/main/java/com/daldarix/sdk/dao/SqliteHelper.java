/*
 * Opens or creates the database file named by DB_NAME at schema version DB_VERSION. Creation and
 * upgrade only log a message, so tables are made at run time through DataHelper.
 */
package com.daldarix.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper {
	private String TAG = "SqliteHelper";
	public static final String DB_NAME = "sharesdk.db";

	/**
	 * When this is raised, SQLiteOpenHelper calls onUpgrade on the next open, and that only
	 * re-runs onCreate's log line.
	 */
	private static final int DB_VERSION = 24;

	public SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		Log.e("Database", "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	private void addCOLUMN(SQLiteDatabase db, String tableName, String column[]) {
		for (int i = 0; i < column.length; i++) {
			try {
				String sql = "ALTER TABLE " + tableName + " ADD COLUMN "
						+ column[i] + " varchar";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
