/*
 * Keeps one SQLite table of daily step counts, one row per date, with 24 hourly columns and a sync
 * flag. Each hour's count is stored as EncodeUtil.encode of the count followed by its column name,
 * the date and a key. getHourlySteps accepts a value only if that suffix matches after decoding.
 * The constructor sets the static dbHelper, so getInstance must run before the static findSyncFlag
 * or any direct use of dbHelper.
 */
package com.pingan.jkframe.step;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.jkframe.util.EncodeUtil;

/**
 * The step table: one row a day (update_date), the steps of each hour in period0..period23 and
 * the sync flag ("false" until the day is sent). An hour's count is stored encoded together with
 * its column, date and key, and reads as 0 when they do not match.
 */
public final class StepDbManager {

    static final String TABLE = "step_table";
    static final String DATE = "update_date";
    static final String FLAG = "flag";
    private static final String PERIOD = "period";
    private static final int HOURS = 24;

    /**
     * Shared by the static methods and by StepDataHelper; replaced whenever a new instance is
     * built.
     */
    public static SQLiteOpenHelper dbHelper;
    private static StepDbManager instance;

    /**
     * The package name; buildKey of it is the key appended to every stored hour.
     */
    public final String keySeed;
    private final Context context;

    private StepDbManager(Context context) {
        this.context = context;
        keySeed = context.getPackageName();
        dbHelper = new SQLiteOpenHelper(context, "jkframe_step.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Builds update_date TEXT PRIMARY KEY, flag TEXT, then period0 TEXT through
                // period23 TEXT, so there is at most one row per date.
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + DATE + " TEXT PRIMARY KEY, " + FLAG + " TEXT");
                for (int hour = 0; hour < HOURS; hour++) {
                    sql.append(", " + PERIOD + hour + " TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One store per application context.
     */
    public static synchronized StepDbManager getInstance(Context context) {
        // A call with a different application context builds a new instance and a new dbHelper;
        // only the application context is ever kept.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StepDbManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The sync flag of the day's row, or null when the day has no row.
     */
    public static String findSyncFlag(String date) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{FLAG},
                DATE + "=?", new String[]{date}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public int[] getHourlySteps(String date) {
        int[] steps = new int[HOURS];
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, DATE + "=?",
                new String[]{date}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                for (int hour = 0; hour < HOURS; hour++) {
                    String text = EncodeUtil.decode(cursor.getString(cursor.getColumnIndex(PERIOD + hour)));
                    String suffix = PERIOD + hour + date + StepDataHelper.buildKey(keySeed);
                    if (text != null && text.endsWith(suffix)) {
                        try {
                            // Stripping the suffix leaves the count: for 120 steps at hour 7 the
                            // text is "120period7" plus the date and key, and the suffix is
                            // "period7" plus the date and key, which leaves 120. A wrong suffix or
                            // a non-number leaves 0.
                            steps[hour] = Integer.parseInt(text.substring(0, text.length() - suffix.length()));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return steps;
    }

    public void insertRecord(String date, int hour, int steps, String flag) {
        ContentValues values = new ContentValues();
        values.put(DATE, date);
        values.put(FLAG, flag);
        // Writes only this hour's column, encoded with the same suffix that getHourlySteps strips.
        values.put(PERIOD + hour, EncodeUtil.encode(steps + PERIOD + hour + date + StepDataHelper.buildKey(keySeed)));
        dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }
}
