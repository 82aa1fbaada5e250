/*
 * Posts a domain string to the GameHallUrl endpoint in the background and ignores the outcome.
 */
package com.pingan.jisu.gamehall.util;

import com.pingan.jkframe.api.ApiMetaRegistry;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 域名上报工具。
 *
 */
public final class DomainReporter {

  /**
   * api地址。
   */
  private static String baseUrl = ApiMetaRegistry.findMeta("GameHallUrl").url;

  /**
   * 上报域名。
   */
  public static void reportDomain(String url) {
    // A new Retrofit instance is built on every call with no converter, so the response comes back
    // as a raw ResponseBody.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
    GameHallApi gameHallApi = retrofit.create(GameHallApi.class);
    // enqueue returns at once; a failed request is dropped silently in onFailure.
    gameHallApi.postDomain(url).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200 && response.body() != null) {
          // 响应内容未被使用
          response.toString();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // 无需关注返回结果
      }
    });
  }
}
