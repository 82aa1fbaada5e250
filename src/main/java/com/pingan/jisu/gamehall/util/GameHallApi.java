package com.pingan.jisu.gamehall.util;

import com.pingan.jkframe.api.ApiMetaRegistry;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GameHallApi {

  /**
   * Interface fields are implicitly static final, so the URL is read from ApiMetaRegistry once,
   * when the interface is first initialized; NotchHelper builds its clients from this value.
   */
  String baseUrl = ApiMetaRegistry.findMeta("GameHallUrl").url;

  /**
   * 通过完整URL请求返回String类型的结果。
   *
   * @param url URL
   */
  @GET
  Call<String> fetchUrl(@Url String url);

  /**
   * 通过完整URL请求返回原始字节流。例如你可以通过{@linkplain ResponseBody#byteStream()}来获取返回结果的字节流，
   * 通过{@linkplain android.graphics.BitmapFactory#decodeStream(java.io.InputStream)}来获取Bitmap。
   * <p>
   * 使用{@linkplain ResponseBody#close()}释放资源。
   *
   * @param url URL
   */
  @GET
  Call<ResponseBody> fetchResource(@Url String url);

  /**
   * 请求提交域名。
   */
  @FormUrlEncoded
  @POST("?act=interface_domaincollect&st=domaincollect")
  Call<ResponseBody> postDomain(@Field("domain") String domain);
}
