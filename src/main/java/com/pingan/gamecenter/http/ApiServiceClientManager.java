/*
 * Lazily builds one ApiClient for the whole process and attaches a response decrypter chosen by
 * ApiMetaRegistry.apiType. Tasks reach it through INSTANCE.getClient() before every request, and
 * the enum constant is the single holder of that client.
 */
package com.pingan.gamecenter.http;

import com.google.gson.Gson;
import com.pingan.gamecenter.crypto.AesCipher;
import com.pingan.gamecenter.c.JsonConfig;
import com.pingan.jkframe.api.ApiClient;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.api.Encryptor;

public enum ApiServiceClientManager {

    INSTANCE;

    /**
     * Key bytes shared with GameLoginTask, which encrypts passwords with the same AesCipher key
     * the client decrypts with.
     */
    public static final byte[] AES_KEY = "REPLACE_WITH_KEY".getBytes();

    private ApiClient apiServiceClient;

    /**
     * Synchronized so concurrent tasks cannot both see null and create two clients. The decrypter
     * branch below runs on every call, not only at creation, so the choice follows whatever
     * apiType is in effect at that moment.
     */
    public final synchronized ApiClient getClient() {
        if (apiServiceClient == null) {
            Gson gson = new JsonConfig().gson.create();
            apiServiceClient = new ApiClient(gson, ApiConstants.TIMEOUT_MS);
        }
        if (!"prod".equals(ApiMetaRegistry.apiType) && !"sb".equals(ApiMetaRegistry.apiType)
                && !"local".equals(ApiMetaRegistry.apiType)) {
            // For any apiType other than prod, sb and local, registers a decrypter under
            // AesCipher.CLASS_NAME whose methods return their input unchanged.
            apiServiceClient.addDecrypter(new Encryptor() {

                @Override
                public String getKey() {
                    return AesCipher.CLASS_NAME;
                }

                @Override
                public String encryptString(String raw) {
                    return raw;
                }

                @Override
                public byte[] encryptBytes(byte[] rawBytes) {
                    return rawBytes;
                }

            });
        } else {
            apiServiceClient.addDecrypter(new AesCipher(AES_KEY));
        }
        return apiServiceClient;
    }

}
