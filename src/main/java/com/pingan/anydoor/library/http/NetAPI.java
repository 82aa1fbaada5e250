/*
 * Wraps OkHttp and Retrofit behind a process-wide singleton: init builds one client with a disk
 * cache, cookie jar, authenticator and two interceptors, then a Retrofit on top of it from which
 * service interfaces are created. Calls from those interfaces go through sendRequest
 * (asynchronous) or sendSyncRequest (blocking). Both number each call, keep it in a shared map
 * until it ends, and report to an INetCallback through onSuccess or through onFailed with an HTTP
 * code or -1. When the anydoor.server system property is set, resolveUrl rewrites the scheme, host
 * and port of every request, including downloads made through a separate client built per call.
 * init must run before create, getApi, clearCookie or getDownLoadService.
 */
package com.pingan.anydoor.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.config.CookieManager;
import com.pingan.anydoor.library.http.converter.JsonConverterFactory;
import com.pingan.anydoor.library.http.download.DownloadProgressInterceptor;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.library.http.easyretrofit.config.AuthenticatorManager;
import com.pingan.anydoor.library.http.easyretrofit.download.DownLoadService;
import com.pingan.anydoor.library.http.utils.NetErrStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetAPI {
    /**
     * Built when the class loads, so getInstance never returns null, but its client and Retrofit
     * stay null until init runs.
     */
    private static NetAPI sInstance = new NetAPI();
    private final int HTTP_TIME_OUT = 15; // 默认 http 超时 15s
    protected final String BASE_URL = "https://www.baidu.com/";
    protected OkHttpClient okHttpClient;
    protected Retrofit retrofit;
    protected Context context;
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private DownLoadService downLoadService;
    protected Retrofit downloadRetrofit;
    private final long MULTI_LINE = 10 * 1024 * 1024; // 10M
    public static final String TAG = "rym-http url";
    /**
     * Holds each in-flight call under its string tag so cancelCall can abort it; cancelCall also
     * removes the entry once the call finishes.
     */
    private Map<String, Call> mRequestMap = new ConcurrentHashMap<String, Call>();
    /**
     * Incremented under the NetAPI lock, so concurrent requests get distinct tags such as "1",
     * "2", "3".
     */
    private int requestIndex = 0; // 用于生成tag

    public Context getContext() {
        return context;
    }

    public static NetAPI getInstance() {
        return sInstance;
    }

    /**
     * Sets context outside the lock; each call rebuilds the client, Retrofit and download service
     * under it, replacing the earlier ones.
     */
    public NetAPI init(Context context) {
        this.context = context;
        synchronized (this) {
            // ServerInterceptor is added before LoggingInterceptor, so the logged URL is the one
            // resolveUrl has already rewritten.
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getExternalCacheDir(), "http_cache"), 100 * 1024 * 1024L)) // 100M
                    .retryOnConnectionFailure(true)
                    .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .cookieJar(new CookieManager())
                    .addInterceptor(new ServerInterceptor())
                    .addInterceptor(new LoggingInterceptor())
                    // 权限校验manager
                    .authenticator(new AuthenticatorManager())
                    .build();
            // Retrofit uses the first factory that can handle a type, so String and primitive
            // return types go to the scalars converter and everything else to the JSON converter.
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create()) // 支持返回值为String
                    .addConverterFactory(JsonConverterFactory.create()).build();
            // Created only here, so getDownLoadService returns null until init has run.
            downLoadService = retrofit.create(DownLoadService.class);
            return this;
        }
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public void clearCookie() {
        // The cast holds because init installed a CookieManager as the jar; before init
        // okHttpClient is null.
        CookieManager cookieManager = (CookieManager) okHttpClient.cookieJar();
        cookieManager.clearCookie();
    }

    public INetAPI getApi() {
        return getApi(INetAPI.class);
    }

    public <T> T getApi(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> void sendRequest(final Call<T> reqCall, final INetCallback<T> callback) {
        // The pool thread only picks the call and tag and enqueues it; the HTTP exchange itself
        // runs on Retrofit's own dispatcher.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // With no callback the request is never sent.
                if (callback == null) {
                    return;
                }

                final Call call;
                if (reqCall.isExecuted()) {
                    // Calls can't be executed more than once. Create a new one to retry the same request.
                    call = reqCall.clone();
                } else {
                    call = reqCall;
                }

                final String tag;
                synchronized (NetAPI.this) {
                    tag = String.valueOf(++requestIndex);
                }
                // Registered before enqueue so cancelCall(tag) can abort it while it is in flight.
                addCall(tag, call);
                call.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, Response<T> response) {
                        cancelCall(tag); // 请求结束后，一定调用一下
                        // A 2xx with no body, for example 204, is reported as onFailed(204,
                        // "result = null") rather than as success.
                        if (response.isSuccessful()) {
                            T result = response.body();
                            if (result == null) {
                                callback.onFailed(response.code(), "result = null");
                            } else {
                                callback.onSuccess(result);
                            }
                        } else {
                            callback.onFailed(response.code(), NetErrStringUtils
                                    .getErrString(context, response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        cancelCall(tag); // 请求结束后，一定调用一下
                        // Transport failures such as timeouts or a cancelled call have no HTTP
                        // code, so -1 is passed.
                        callback.onFailed(-1, NetErrStringUtils
                                .getErrString(context, t));
                    }
                });

            }
        });
    }

    /**
     * Runs the call on the calling thread and invokes the callback before returning; an empty 2xx
     * body is reported with an empty message instead of the asynchronous path's text.
     */
    public <T> void sendSyncRequest(final Call<T> reqCall, final INetCallback<T> callback) {
        if (callback == null) {
            return;
        }
        final Call call;
        if (reqCall.isExecuted()) {
            // Calls can't be executed more than once. Create a new one to retry the same request.
            call = reqCall.clone();
        } else {
            call = reqCall;
        }
        final String tag;
        synchronized (this) {
            tag = String.valueOf(++requestIndex);
        }
        try {
            Response<T> response = call.execute();
            addCall(tag, call);
            if (response.isSuccessful()) {
                T result = response.body();
                if (result == null) {
                    callback.onFailed(response.code(), "");
                } else {
                    callback.onSuccess(result);
                }
            } else {
                callback.onFailed(response.code(),
                        NetErrStringUtils.getErrString(context, response.code()));
            }
        } catch (IOException e) {
            callback.onFailed(-1,
                    NetErrStringUtils.getErrString(context, e));
        } finally {
            // Runs whatever the outcome, so the tag never stays in mRequestMap after this method
            // returns.
            cancelCall(tag); // 请求结束后，一定调用一下
        }
    }

    public class LoggingInterceptor implements Interceptor {
        @Override public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // request.body() is the RequestBody object, so this logs its toString rather than the
            // body content.
            Logger.d(TAG, "url = " + request.url() + ", body = " + request.body());

            return chain.proceed(request);
        }
    }

    /**
     * With the system property anydoor.server set (e.g. http://127.0.0.1:8765), returns url with
     * its scheme, host and port replaced by the setting's, path and query kept; otherwise url.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("anydoor.server");
        // A null or unparseable url, or an empty or unparseable property, leaves the url
        // unchanged.
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        HttpUrl base = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        // Addresses on this machine already are where the setting points.
        if (target == null || base == null || "localhost".equals(target.host()) || "127.0.0.1".equals(target.host())) {
            return url;
        }
        // Example: with the property set to an http base on port 8765, a request to an https host
        // with path /a?b=1 becomes http on the base host at port 8765, keeping /a?b=1.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /** Points every request at the endpoint setting (see resolveUrl). */
    static class ServerInterceptor implements Interceptor {
        @Override public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String url = resolveUrl(request.url().toString());
            // Only the URL is replaced; newBuilder carries over the method, headers and body.
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    private void addCall(String key, Call call) {
        if (key == null) {
            return;
        }
        mRequestMap.put(key, call);
    }

    /**
     * Returns false only for a null key; an unknown key, whether finished or never registered,
     * still returns true.
     */
    public boolean cancelCall(String key) {
        if (key == null) {
            return false;
        }
        if (!mRequestMap.containsKey(key)) {
            return true;
        }
        Call call = mRequestMap.get(key);
        if (call != null) {
            // For an enqueued call still in flight, cancelling makes Retrofit report it through
            // onFailure, which passes -1 to the callback.
            call.cancel();
        }
        // Removing after cancel means a second cancelCall for the same tag, such as the one from
        // the callback that the cancel triggers, finds no entry.
        mRequestMap.remove(key);
        return true;
    }

    public INetAPI getDownloadApi(DownloadProgressListener listener) {
        return getDownloadApi(INetAPI.class, listener);
    }

    /**
     * Builds a fresh client and Retrofit on every call and overwrites downloadRetrofit; it needs
     * no init and does not use init's cache or cookie jar. No converter factories are added, so
     * service methods can only use Retrofit's built-in types such as ResponseBody.
     */
    public <T> T getDownloadApi(Class<T> service, DownloadProgressListener listener) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())
                .addInterceptor(new DownloadProgressInterceptor(listener))
                .retryOnConnectionFailure(true)
                .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .cookieJar(new CookieManager()).build();
        downloadRetrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient).build();
        return downloadRetrofit.create(service);
    }

    public DownLoadService getDownLoadService() {
        return downLoadService;
    }
}
