/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer. Recognition is a
 * remote service that is not rebuilt: startListening answers onError (service unavailable) on the
 * main looper. Parameters are kept; setParameter("params", null) clears them.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.SERVICE_UNAVAILABLE);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.SERVICE_UNAVAILABLE, "speech service not available"));
            }
        });
        return SpeechError.SERVICE_UNAVAILABLE;
    }

    public void stopListening() {
    }
}
