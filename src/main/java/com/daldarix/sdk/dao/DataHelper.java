/*
 * A process-wide singleton that owns one SQLiteOpenHelper and hands out a single shared
 * SQLiteDatabase under a reference count. It then offers table creation, insert, replace, query,
 * update, count, max, delete and add-column calls that map Java classes to tables through
 * SqliteCreateUtil. Each data method takes the handle through getReadableDatabase, does its work
 * (list writes, updates and queries inside a transaction) and calls closeDatabase so the counter
 * returns to where it started. Most failures are printed and turned into false, an empty list,
 * null, 0 or "". initializeInstance or getInstance must run first, because the static helper and
 * util are only created there.
 */
package com.daldarix.sdk.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataHelper {

	/**
	 * Used as the tag for the Log.e calls in the data methods.
	 */
	private String TAG = "DataHelper";

	/**
	 * Counts get calls not yet matched by closeDatabase, e.g. two overlapping callers take it
	 * 0→1→2; the first close leaves 1 and keeps the handle open, the second reaches 0 and closes
	 * it.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Set only when the counter goes from 0 to 1, then returned to every caller until the count
	 * falls back to 0.
	 */
	private SQLiteDatabase mDatabase;
	private static DataHelper instance;
	/**
	 * Static and created once, so every DataHelper call shares the same open helper and the same
	 * database file.
	 */
	private static SqliteHelper mDatabaseHelper;
	private static SqliteCreateUtil createUtil;

	/**
	 * Each field is created only while still null, so later calls keep the helper built from the
	 * first Context; class-level synchronization stops two threads from building two copies.
	 */
	public static synchronized void initializeInstance(Context mContext) {
		if (instance == null) {
			instance = new DataHelper();
		}
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new SqliteHelper(mContext);
		}
		if (createUtil == null) {
			createUtil = new SqliteCreateUtil();
		}
	}

	/**
	 * The Context is used only on the first call; later calls ignore it and return the existing
	 * instance.
	 */
	public static synchronized DataHelper getInstance(Context mContext) {
		// Return the instance
		if (instance == null) {
			initializeInstance(mContext);
		}
		return instance;
	}

	/**
	 * Synchronized so a second caller cannot see the count at 2 before the first caller has set
	 * mDatabase; every call must be paired with one closeDatabase.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Shares the counter with getWritableDatabase, so whichever call finds the count at 0 opens
	 * the handle and later calls of either kind get that same object; the write methods below also
	 * use this one.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = mDatabaseHelper.getReadableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Must be called exactly once per get call; only the call that brings the count to 0 closes
	 * the connection.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	/**
	 * 创建表
	 * 
	 * @param table
	 */
	public <T> void createTable(Class<T> table) {
		// A null class returns before the counter is touched, so no closeDatabase is owed.
		if (table == null) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			// Errors, including a bad generated statement, are only printed, so the caller cannot
			// tell whether the table exists afterwards.
			database.execSQL(SqliteCreateUtil.getCreateTableSql(table));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 创建表
	 * 
	 * @param table
	 */
	public <T> void createTable(String tableName, Class<T> table) {
		if (table == null) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			// Same as the one-argument form, but the table name comes from the caller instead of
			// the class, so one class can back several tables.
			database.execSQL(SqliteCreateUtil.getCreateTableSql(tableName,table));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 插入数据
	 * 
	 * @param obj
	 * @return
	 */
	public <T> boolean insertDataTransactionCreateUtil(Object obj) {

		if (obj == null) {
			return false;
		}
		// A single insert runs without an explicit transaction and is committed on its own.
		SQLiteDatabase database = getReadableDatabase();
		boolean flag = true;
		try {
			createUtil.insertInto(obj, database);
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "insertDataTransactionCreateUtil error");
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 批量插入数据
	 * 
	 * @param list
	 * @return
	 */
	public <T> boolean insertDataTransactionCreateUtil(List<T> list) {
		// An empty list returns false before the database is opened; a null list throws here.
		if (list.size() == 0) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		// One transaction wraps all rows: if the third of five inserts throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back all of them.
		database.beginTransaction();
		boolean flag = true;
		try {
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				createUtil.insertInto(object, database);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "insertDataTransactionCreateUtil error");
			e.printStackTrace();
		} finally {
			// The transaction is ended before the counter is released, so the handle is never
			// closed with a transaction still open.
			database.endTransaction();
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 替换插入数据
	 * 
	 * @param obj
	 * @return
	 */
	public <T> boolean replaceDataTransactionCreateUtil(Object obj) {

		if (obj == null) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		boolean flag = true;
		try {
			// Same flow as the single insert, but through replaceInto.
			createUtil.replaceInto(obj, database);
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "replaceDataTransactionCreateUtil error");
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 替换插入数据
	 * 
	 * @param list
	 * @return
	 */
	public <T> boolean replaceDataTransactionCreateUtil(List<T> list) {
		if (list.size() == 0) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		// All-or-nothing, as in the batch insert: one failure rolls back the whole list.
		database.beginTransaction();
		boolean flag = true;
		try {
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				createUtil.replaceInto(object, database);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "replaceDataTransactionCreateUtil error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 查询表中所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findAll(Class<T> clazz) {

		// This empty list is returned when the query throws, so an error looks the same as a table
		// with no rows.
		List<T> results = new ArrayList<T>();

		SQLiteDatabase database = getReadableDatabase();
		// Reads also run in a transaction; marking it successful with no writes just ends it.
		database.beginTransaction();

		try {
			results = createUtil.findAll(clazz, database);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "findAll error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return results;
	}

	/**
	 * 根据条件获取一条数据
	 * 
	 * @param clazz
	 * @param selection
	 *            检索的条件
	 * @param selectionArgs
	 *            条件的参数
	 * @return
	 */
	public <T> T findByArg(Class<T> clazz, String selection,
                           String[] selectionArgs) {

		List<T> results = new ArrayList<T>();

		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();

		try {
			results = createUtil.findByArgs(clazz, database, selection,
					selectionArgs, null, null, null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "findByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}
		// Only the first matching row is returned; null means either no match or a failed query.
		if (results.size() > 0) {
			return results.get(0);
		} else {
			return null;
		}

	}

	/**
	 * 根据条件查询表中所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findByArgList(Class<T> clazz, String selection,
                                     String[] selectionArgs) {

		List<T> results = new ArrayList<T>();

		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();

		try {
			// groupBy, having and orderBy are all passed as null.
			results = createUtil.findByArgs(clazz, database, selection,
					selectionArgs, null, null, null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "findByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return results;
	}

	/**
	 * 根据条件查询表中所有数据
	 * 
	 * @param clazz
	 * @param selection
	 *            检索的条件
	 * @param selectionArgs
	 *            条件的参数
	 * @param groupBy
	 *            分组
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public <T> List<T> findByArgList(Class<T> clazz, String selection,
                                     String[] selectionArgs, String groupBy, String orderBy) {

		List<T> results = new ArrayList<T>();

		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();

		try {
			// having is always null here, so groups are formed but never filtered.
			results = createUtil.findByArgs(clazz, database, selection,
					selectionArgs, groupBy, null, orderBy);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "findByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return results;
	}

	/**
	 * 根据条件查询表中所有数据
	 * 
	 * @param clazz
	 * @param selection
	 *            检索的条件
	 * @param selectionArgs
	 *            条件的参数
	 * @param groupBy
	 *            分组
	 * @param orderBy
	 *            排序
	 * @return
	 */
	public <T> List<T> findByArgList(Class<T> clazz, String selection,
                                     String[] selectionArgs, String groupBy, String orderBy, String limit) {

		List<T> results = new ArrayList<T>();

		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();

		try {
			// The limit string is passed through unchanged to SqliteCreateUtil.findByArgs.
			results = createUtil.findByArgs(clazz, database, selection,
					selectionArgs, groupBy, null, orderBy, limit);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "findByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return results;
	}

	/**
	 * 根据条件修改表数据
	 * 
	 * @param obj
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 * @return boolean
	 */
	public <T> boolean updateByArgs(Object obj, String whereClause,
                                    String[] whereArgs) {

		if (obj == null) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		boolean flag = true;
		try {
			createUtil.updateByArgs(obj, database, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "updateByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 根据条件修改表数据
	 * 
	 * @param list
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 * @return boolean
	 */
	public <T> boolean updateByArgs(List<Object> list, String whereClause,
                                    String[] whereArgs) {

		// A null list returns false, but an empty list still opens the database, commits an empty
		// transaction and returns true.
		if (list == null) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		boolean flag = true;
		try {
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				// The same whereClause and whereArgs are applied for every object in the list,
				// inside one transaction.
				createUtil.updateByArgs(obj, database, whereClause, whereArgs);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "updateByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}

		return flag;
	}

	/**
	 * 根据条件修改表数据
	 * 
	 * @param obj
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 * @param key
	 *            被修改属性的名称
	 * @param value
	 *            被修改属性的值
	 * @return boolean
	 */
	public <T> boolean updateByArgs(Class<?> obj, String[] key, String[] value,
                                    String whereClause, String[] whereArgs) {
		if (obj == null) {
			return false;
		}
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		boolean flag = true;
		try {
			// Updates by class rather than by object; the columns and new values come from the key
			// and value arrays.
			createUtil.updateByArgs(obj, database, key, value, whereClause,
					whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			Log.e(TAG, "updateByArgs error");
			e.printStackTrace();
		} finally {
			database.endTransaction();
			closeDatabase();
		}
		return flag;
	}

	/**
	 * 获取表中记录条数
	 * 
	 * @param clazz
	 * @return
	 */
	public int getCount(Class<?> clazz) {
		// Zero is returned both for a null class and when the count throws.
		int count = 0;
		if (clazz == null) {
			return count;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			// A null clause and args count every row of the class's table.
			count = createUtil.getCount(clazz, database, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return count;

	}

	/**
	 * 获取表中记录条数
	 * 
	 * @param clazz
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 * @return
	 */
	public int getCount(Class<?> clazz, String whereClause, String[] whereArgs) {
		int count = 0;
		if (clazz == null) {
			return count;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			count = createUtil.getCount(clazz, database, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return count;

	}

	/**
	 * 获取表中字段最大值
	 * 
	 * @param clazz
	 * @return
	 */
	public String getMax(Class<?> clazz, String arg) {
		// Returns "" for a null class, and stays "" if the query throws before a row is read.
		String count = "";
		if (clazz == null) {
			return count;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			// The table name is the class's simple name and arg is placed into the SQL as given,
			// e.g. Item and "id" give "select max(id) from Item".
			String sql = "select max(" + arg + ") from "
					+ clazz.getSimpleName();
			Cursor cursor = database.rawQuery(sql, new String[] {});
			// An aggregate max returns one row, so the loop keeps its single value; on an empty
			// table that value is SQL NULL, which getString returns as null.
			while (cursor.moveToNext()) {
				count = cursor.getString(0);
			}
			// Both empty and null mean there is no maximum, and both become "0".
			if ("".equals(count) | null == count) {
				count = "0";
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return count;

	}

	/**
	 * 删除表中的所有数据
	 * 
	 * @param obj
	 */
	public void deleteTableData(Class<?> obj) {

		if (obj == null) {
			return;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			// A null clause deletes every row; the table itself remains.
			createUtil.deleteData(obj, database, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 删除表中指定记录数据
	 * 
	 * @param obj
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 */
	public void deleteTableData(Class<?> obj, String whereClause,
                                String[] whereArgs) {

		if (obj == null) {
			return;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			createUtil.deleteData(obj, database, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 删除表中指定记录数据
	 * 
	 * @param tableName
	 * @param whereClause
	 *            sql语句中的条件
	 * @param whereArgs
	 *            条件的参数
	 */
	public void deleteTableData(String tableName, String whereClause,
                                String[] whereArgs) {

		if (tableName == null) {
			return;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			// Goes straight to SQLiteDatabase.delete by name, for tables that have no mapping
			// class, such as those made with createTable(String, Class).
			database.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 删除表
	 * 
	 * @param clazz
	 */
	public void deleteTable(Class<?> clazz) {

		if (clazz == null) {
			return;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			SqliteCreateUtil.deleteTable(clazz, database);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	/**
	 * 添加列
	 */

	public void addCOLUMN(String tableName, String column[]) {
		SQLiteDatabase database = getReadableDatabase();
		// Each column has its own try, so one failure, such as a column that already exists, does
		// not stop the rest; every added column is typed varchar.
		for (int i = 0; i < column.length; i++) {
			try {
				String sql = "ALTER TABLE " + tableName + " ADD COLUMN "
						+ column[i] + " varchar";
				database.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeDatabase();
	}

}
