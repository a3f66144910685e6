package com.daldarix.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps entity classes to tables by reflection. A table is named after the class's simple name and
 * has a column for each non-static field: int as integer, everything else as varchar. The field
 * whose name ends in _key is the primary key.
 */
public class SqliteCreateUtil {

	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String getTableName(Object obj) {
		return obj.getClass().getSimpleName();
	}

	public static String getCreateTableSql(Class<?> clazz) {
		return getCreateTableSql(clazz.getSimpleName(), clazz);
	}

	/**
	 * The table is created only where it does not exist yet, so its rows are kept.
	 */
	public static String getCreateTableSql(String tableName, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		List<Field> fields = getFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(field.getName());
			sql.append(field.getType() == int.class ? " integer" : " varchar");
			if (field.getName().endsWith("_key")) {
				sql.append(" primary key");
			}
		}
		return sql.append(")").toString();
	}

	private static ContentValues getValues(Object obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : getFields(obj.getClass())) {
			Object value = field.get(obj);
			if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof Integer) {
				values.put(field.getName(), (Integer) value);
			} else {
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	public void insertInto(Object obj, SQLiteDatabase db) throws IllegalAccessException {
		db.insertOrThrow(getTableName(obj), null, getValues(obj));
	}

	/**
	 * A row with the same key is replaced.
	 */
	public void replaceInto(Object obj, SQLiteDatabase db) throws IllegalAccessException {
		db.replaceOrThrow(getTableName(obj), null, getValues(obj));
	}

	public <T> List<T> findAll(Class<T> clazz, SQLiteDatabase db) throws Exception {
		return findByArgs(clazz, db, null, null, null, null, null, null);
	}

	public <T> List<T> findByArgs(Class<T> clazz, SQLiteDatabase db, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws Exception {
		return findByArgs(clazz, db, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	/**
	 * Each row fills a new instance, field by field from the column of the same name.
	 */
	public <T> List<T> findByArgs(Class<T> clazz, SQLiteDatabase db, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) throws Exception {
		List<T> results = new ArrayList<T>();
		List<Field> fields = getFields(clazz);
		Cursor cursor = db.query(clazz.getSimpleName(), null, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T obj = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0) {
						continue;
					}
					if (field.getType() == int.class) {
						field.setInt(obj, cursor.getInt(index));
					} else {
						field.set(obj, cursor.getString(index));
					}
				}
				results.add(obj);
			}
		} finally {
			cursor.close();
		}
		return results;
	}

	/**
	 * Writes every column of obj into the rows that match.
	 */
	public void updateByArgs(Object obj, SQLiteDatabase db, String whereClause, String[] whereArgs)
			throws IllegalAccessException {
		db.update(getTableName(obj), getValues(obj), whereClause, whereArgs);
	}

	/**
	 * Sets each named column to the value at the same place in value, in the rows that match.
	 */
	public void updateByArgs(Class<?> clazz, SQLiteDatabase db, String[] key, String[] value, String whereClause,
			String[] whereArgs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < key.length; i++) {
			values.put(key[i], value[i]);
		}
		db.update(clazz.getSimpleName(), values, whereClause, whereArgs);
	}

	public int getCount(Class<?> clazz, SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return (int) DatabaseUtils.queryNumEntries(db, clazz.getSimpleName(), whereClause, whereArgs);
	}

	public void deleteData(Class<?> clazz, SQLiteDatabase db, String whereClause, String[] whereArgs) {
		db.delete(clazz.getSimpleName(), whereClause, whereArgs);
	}

	public static void deleteTable(Class<?> clazz, SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + clazz.getSimpleName());
	}
}
