/*
 * Keeps one process-wide handle on the local SQLite database opened through DBPluginHelper and
 * wraps its reads and writes. initializeInstance must run once before getInstance, which otherwise
 * throws. Each write runs in its own transaction, which commits only if no step threw. Any
 * Throwable is logged, not passed on, so callers see failure only as a null cursor or a -1 count.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.List;

public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();
	private static volatile DBManager instance;
	private static DBPluginHelper mDatabaseHelper;

	public static void initializeInstance(Context context) {
		synchronized (DBManager.class) {
			// Only the first call creates the helper; later calls, even with another Context, are
			// ignored.
			if (instance == null) {
				instance = new DBManager();
				mDatabaseHelper = new DBPluginHelper(context);
			}
		}
	}

	public static DBManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DBManager.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/**
	 * 将ContentValues存储到数据库
	 * 
	 * @param list
	 * @param tableName
	 */
	public void saveValArrToDB(List<ContentValues> list, String tableName) {
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			// clear old data
			db.execSQL("delete from " + tableName);
			if (list != null && list.size() > 0) {
				for (ContentValues val : list) {
					// insert returns -1 for a failed row instead of throwing, so that row is
					// skipped and the rest still commits.
					db.insert(tableName, null, val);
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Logger.i(TAG, "saveValArrToDB error : " + e.toString());
		} finally {
			// db stays null if opening failed, and inTransaction is false if beginTransaction
			// threw; ending without setTransactionSuccessful rolls the work back.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 数据库查询(query方法的一种替代)
	 *
	 * @param sql
	 * @return
	 * @see {@link #rawQuery(String, String[])}
	 */
	public Cursor rawQuery(String sql) {
		return rawQuery(sql, null);
	}

	/**
	 * 数据库查询(query方法的一种替代)
	 *
	 * @param sql
	 * @return
	 */
	private Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(sql)) {
			return cursor;
		}
		try {
			cursor = mDatabaseHelper.getWritableDatabase().rawQuery(sql,selectionArgs);
			// The caller gets a cursor already on its first row and must close it; a query
			// matching nothing is closed here and null is returned, as for empty sql or an error.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			} else {
				if(null != cursor) {
					cursor.close();
				}
				cursor = null;
			}
		}  catch (Throwable e) {
			Logger.i(TAG, "rawQuery error : " + e.toString());
		}

		return cursor;
	}

	/**
	 * 更新table
	 * 
	 * @param table
	 * @param values
	 *            需要更新的字段
	 * @param whereClause
	 *            需要更新的 .
	 * @param whereArgs
	 *            值
	 * @return 受影响的行数，失败时返回-1
	 */
	public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
		// whereArgs must be non-null even when whereClause has no placeholders; pass an empty
		// array.
		if (table == null || values == null || whereClause == null
				|| whereArgs == null) {
			return -1;
		}
		int count = -1;

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			// Rows changed, 0 when nothing matches; count stays -1 if this throws.
			count = db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
            Logger.i(TAG, "update error : " + e.toString());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return count;
	}

	/**
	 * 执行sql语句 ( 创建表 or 存储数据)
	 *
	 * @param sql
	 */
	public void execSQL(String sql) {
		if (TextUtils.isEmpty(sql)) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Logger.i(TAG, "execSql error : " + e.toString());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}
}
