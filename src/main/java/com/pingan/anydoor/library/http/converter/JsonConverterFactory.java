/*
 * Retrofit converter factory that hands both directions to one default GsonConverterFactory, so
 * request and response bodies follow gson's default mapping.
 */
package com.pingan.anydoor.library.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** JSON request bodies and typed responses for NetAPI's Retrofit, through gson. */
public class JsonConverterFactory extends Converter.Factory {
    /**
     * Built with a plain Gson, so fields map by their declared names and no custom type adapters
     * apply.
     */
    private final GsonConverterFactory gson = GsonConverterFactory.create();

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Accepts every type, so any converter factory added after this one is never consulted.
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
