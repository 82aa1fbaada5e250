/*
 * Declares the Retrofit calls the SDK makes: each method takes its target through @Url instead of
 * a fixed path, and its map is sent as query parameters for GET or as a form-encoded body for the
 * single POST.
 */
package com.pingan.anydoor.sdk.common.http;

import com.pingan.anydoor.sdk.module.bizmsg.model.CommonBusiMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IAnydoorNetApi {
    @GET
    Call<CommonBusiMessage> getCombizData(@Url String url, @QueryMap Map<String, String> data);

    @GET
    Call<String> getPluginList(@Url String api, @QueryMap Map<String, String> data);

    @FormUrlEncoded
    @POST
    Call<String> sendPostRequest(@Url String api, @FieldMap Map<String, String> data);

    @GET
    Call<String> getPersonalInfo(@Url String api, @QueryMap Map<String, String> data);

    @GET
    Call<String> checkLoginStatus(@Url String api, @QueryMap Map<String, String> data);
}
