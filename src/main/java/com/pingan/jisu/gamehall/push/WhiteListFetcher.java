/*
 * Downloads the white list and caches it. run performs a blocking HTTP GET with the Apache client,
 * and on status 200 decodes the body as UTF-8 with the app's Gson setup and saves the result in
 * SharedPreferences under WHITE_LIST. Because it blocks, ServerTimeSync runs it on a new thread.
 */
package com.pingan.jisu.gamehall.push;

import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.json.ResponseGson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class WhiteListFetcher implements Runnable {

    @Override
    public final void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            // Appending the current millis as v gives every request a distinct URL, so a cache
            // keyed by URL cannot answer it.
            HttpGet request = new HttpGet(ApiMetaRegistry.findMeta("WhiteList").url + "?v="
                    + System.currentTimeMillis());
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                String json = EntityUtils.toString(response.getEntity(), "utf-8");
                parseAndSaveWhiteList(json);
            }
        } catch (Exception e) {
        }
    }

    private static WhiteList parseAndSaveWhiteList(String whiteList) {
        ResponseGson responseGson = new ResponseGson();
        WhiteList entity = responseGson.gson.create().fromJson(whiteList, WhiteList.class);
        //保存配置
        SharedPreferencesManager.INSTANCE.saveObject(
                SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST, entity);
        return entity;
    }
}
