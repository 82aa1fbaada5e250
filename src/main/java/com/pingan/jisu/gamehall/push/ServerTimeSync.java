/*
 * Keeps an estimate of server time and the cached server settings. requestServerInfo fetches the
 * GameServerInfo URL asynchronously through Retrofit as a plain string. A 200 reply is parsed into
 * ServerInfo, saved to SharedPreferences and used to set the static offset between device and
 * server clocks. Any other status falls back to the bundled server_info.json asset, but only when
 * nothing has been saved yet. The same call also starts the white-list download on its own thread
 * without waiting for the reply, and getServerTime returns plain device time until an offset has
 * been set.
 */
package com.pingan.jisu.gamehall.push;

import com.google.gson.JsonParseException;
import com.pingan.gamecenter.data.ServerInfo;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jisu.gamehall.GameHallApplication;
import com.pingan.jisu.gamehall.util.GameHallApi;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.json.ResponseGson;

import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 服务器时间同步工具
 */
public final class ServerTimeSync {

    //服务器和手机之间的时间差（秒)
    private static long timeOffset;

    public static void requestServerInfo() {

        // ScalarsConverterFactory makes the body arrive as a raw String, which
        // parseAndSaveServerInfo then parses with the app's Gson setup.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(GameHallApi.baseUrl).addConverterFactory(ScalarsConverterFactory.create()).build();

        GameHallApi gameHallApi = retrofit.create(GameHallApi.class);

        String url = ApiMetaRegistry.findMeta("GameServerInfo").url;

        Call<String> call = gameHallApi.fetchUrl(url);
        // enqueue returns at once and delivers onResponse or onFailure later, so the offset is not
        // yet updated when requestServerInfo returns.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.code() == 200) {
                    String content = response.body();
                    try {
                        syncTimeOffset(parseAndSaveServerInfo(content));
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    ServerInfo serverInfo = SharedPreferencesManager.INSTANCE.getObject(
                            SharedPreferencesManager.SharedPreferencesObject.SERVER_INFO,
                            ServerInfo.class);

                    // A previously saved ServerInfo wins over the asset, and this branch never
                    // changes the offset.
                    if (serverInfo == null) {
                        loadServerInfoFromAssets();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

        startWhiteListFetch();
    }

    private static void startWhiteListFetch() {
        new Thread(new WhiteListFetcher()).start();
    }

    private static void loadServerInfoFromAssets() {
        InputStream is = null;
        try {
            is = GameHallApplication.getInstance().getResources().getAssets()
                    .open("server_info.json");
            // available() is taken as the whole asset size and read in one call, and the bytes are
            // decoded with the platform default charset; the asset only refreshes the saved
            // settings and never sets the offset.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            // Change to a string
            String result = new String(buffer);
            parseAndSaveServerInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static ServerInfo parseAndSaveServerInfo(String serverInfo) {


        ResponseGson responseGson = new ResponseGson();


        // Gson turns an empty string into null, and that null is still handed to saveObject and
        // returned.
        ServerInfo entity = responseGson.gson.create().fromJson(serverInfo, ServerInfo.class);

        //保存配置到SharedPreferences
        SharedPreferencesManager.INSTANCE.saveObject(
                SharedPreferencesManager.SharedPreferencesObject.SERVER_INFO, entity);

        return entity;
    }

    /**
     * 同步服务器和手机之间的时间差
     */
    private static void syncTimeOffset(ServerInfo serverInfo) {
        // The offset is in seconds, device minus server: a device time of 1,000,060 and a server
        // time of 1,000,000 give 60. An empty reply (no ServerInfo), a null or a non-numeric
        // timestamp keeps the previous offset.
        try {
            //服务器时间
            String timeStampStr = serverInfo.getTimeStamp();
            long timeStamp = Long.valueOf(timeStampStr);
            //手机时间
            long deviceTimeStamp = System.currentTimeMillis() / 1000;
            //差
            timeOffset = deviceTimeStamp - timeStamp;
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final static String getServerTime() {
        // Example: with an offset of 60 and a device clock at 2,000,000 seconds this returns
        // "1999940"; before any sync the offset is 0 and the device seconds are returned.
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        long serverTimeStamp = currentTimeStamp - timeOffset;
        return String.valueOf(serverTimeStamp);
    }

    private static void reserved() {
        // Not called
    }
}
