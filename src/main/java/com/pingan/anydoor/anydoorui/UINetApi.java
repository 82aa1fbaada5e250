/*
 * Retrofit service for four UI data requests. Each takes the full request URL through @Url, which
 * replaces the base URL, and a map sent as query parameters, and returns a Call typed to its model
 * class. The banner request goes out as POST but still carries its parameters in the query string;
 * the others are GET.
 */
package com.pingan.anydoor.anydoorui;

import com.pingan.anydoor.anydoorui.module.app.model.AppContent;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerContent;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.BlueOperationMassage;
import com.pingan.anydoor.anydoorui.module.configure.AnyDoorSwitch;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface UINetApi {

    /**
     * 获取应用信息
     *
     * @param url
     * @param params
     * @return
     */
    @GET
    Call<AppContent> getAppInfo(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 获取banner信息
     *
     * @param url
     * @param params
     * @return
     */
    @POST
    Call<BannerContent> getBannerInfo(@Url String url, @QueryMap Map<String, String> params);


    @GET
    Call<BlueOperationMassage> getBlueOperation(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<AnyDoorSwitch> getIsOpen(@Url String url, @QueryMap Map<String, String> params);
}
