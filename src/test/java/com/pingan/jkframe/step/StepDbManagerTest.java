/*
 * Checks StepDbManager's per-day table of hourly step counts, where each row is keyed by
 * update_date and each hour has its own periodN column. It also checks StepDataHelper, which reads
 * a day's sync flag and broadcasts that day's total. A cell written straight into the table with
 * EncodeUtil, from the count, column name and day run together, is expected to read back as 0.
 */
package com.pingan.jkframe.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.pingan.jkframe.util.EncodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepDbManagerTest {

    @Test
    public void hourlyStepsRoundTripAreAnnouncedAndAForgedCountReadsAsZero() {
        Context context = RuntimeEnvironment.getApplication();
        StepDbManager store = StepDbManager.getInstance(context);
        // Before any insert a day has no row, so its sync flag is null rather than false.
        assertNull(StepDataHelper.getSyncFlag(context, "2024-05-01"));

        store.insertRecord("2024-05-01", 9, 42, "false");
        store.insertRecord("2024-05-02", 10, 7, "false");
        assertEquals("false", StepDataHelper.getSyncFlag(context, "2024-05-01"));
        assertEquals(42, store.getHourlySteps("2024-05-01")[9]);
        // An hour never written reads as 0, and each day keeps its own row, so the second insert
        // does not touch the first day.
        assertEquals(0, store.getHourlySteps("2024-05-01")[10]);
        assertEquals(7, store.getHourlySteps("2024-05-02")[10]);
        StepDataHelper.notifyStepChanged(context, "2024-05-01");
        Intent fresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("freshStep", fresh.getStringExtra("function"));
        // The day's total is sent as a string. With only hour 9 set, it is 42.
        assertEquals("42", fresh.getStringExtra("steps"));

        ContentValues forged = new ContentValues();
        forged.put("period9", EncodeUtil.encode("9999period92024-05-01"));
        // Goes straight to the database through the static dbHelper and overwrites only hour 9 of
        // the first day's row.
        StepDbManager.dbHelper.getWritableDatabase().update("step_table", forged, "update_date=?",
                new String[]{"2024-05-01"});
        assertEquals(0, store.getHourlySteps("2024-05-01")[9]);
    }
}
