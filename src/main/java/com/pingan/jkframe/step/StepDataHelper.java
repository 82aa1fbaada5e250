/*
 * Reads a day's 24 hourly step counts from StepDbManager and sums them. It either broadcasts the
 * total to the pages or posts it to the StepSync URL. After a successful sync it writes the flag
 * "true" into that day's row. Each entry point first makes sure StepDbManager has an instance,
 * because its static dbHelper is set only when an instance is built.
 */
package com.pingan.jkframe.step;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.step.bean.HttpResponseBean;
import com.pingan.jkframe.util.DigestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Step totals for the pages (broadcast "freshStep") and their sync to the server ("StepSync" in
 * jkframe_api_meta), which marks the day's flag "true" once the server accepts it.
 */
public final class StepDataHelper {

    public static final String FRESH_STEP_ACTION = "freshStep";

    private StepDataHelper() {
    }

    /**
     * Derives the key that StepDbManager appends to each stored hour; StepDbManager passes its
     * package name as the seed.
     */
    public static String buildKey(String keySeed) {
        return DigestUtil.md5(keySeed);
    }

    public static String getSyncFlag(Context context, String date) {
        // Called only for its side effect of setting StepDbManager.dbHelper, which the static
        // findSyncFlag reads.
        StepDbManager.getInstance(context);
        return StepDbManager.findSyncFlag(date);
    }

    public static void notifyStepChanged(Context context, String date) {
        Intent intent = new Intent(FRESH_STEP_ACTION);
        intent.putExtra("function", FRESH_STEP_ACTION);
        // The total is sent as text; a day with no row sends "0".
        intent.putExtra("steps", String.valueOf(totalSteps(context, date)));
        intent.putExtra("date", date);
        context.sendBroadcast(intent);
    }

    private static int totalSteps(Context context, String date) {
        int total = 0;
        // Sums all 24 hours; an hour whose stored value fails its check counts as 0.
        for (int steps : StepDbManager.getInstance(context).getHourlySteps(date)) {
            total += steps;
        }
        return total;
    }

    /**
     * Sends the day's total on a background thread; errors leave the flag as it was.
     */
    public static void syncSteps(final Context context, final String date) {
        // The total is read on the calling thread before the network thread starts; this also
        // builds StepDbManager, so dbHelper is set when the update below runs.
        final int steps = totalSteps(context, date);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost post = new HttpPost(ApiMetaRegistry.findMeta("StepSync").url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("date", date));
                    params.add(new BasicNameValuePair("steps", String.valueOf(steps)));
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    String json = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "utf-8");
                    HttpResponseBean response = new Gson().fromJson(json, HttpResponseBean.class);
                    // Only an accepted reply changes the flag; a null body, a rejected reply or
                    // any exception leaves it unchanged, and a day without a row has nothing to
                    // update.
                    if (response != null && response.isSuccess()) {
                        ContentValues values = new ContentValues();
                        values.put(StepDbManager.FLAG, "true");
                        StepDbManager.dbHelper.getWritableDatabase().update(StepDbManager.TABLE, values,
                                StepDbManager.DATE + "=?", new String[]{date});
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
