/*
 * Retrofit interface that posts a fetch-manifest request body to a URL given on each call and
 * returns a String response.
 */
package com.pingan.anydoor.library.hfcache.api;

import com.pingan.anydoor.library.hfcache.model.FetchManifest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ManifestApi {

    @POST
    Call<String> postManifest(@Url String url, @Body FetchManifest request);

}
