/*
 * Retrofit interface for fetching a raw body from an absolute URL.
 */
package com.pingan.anydoor.library.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The library's own requests. Built by NetAPI.getDownloadApi, whose client reports the body's
 * progress to a DownloadProgressListener.
 */
public interface INetAPI {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
