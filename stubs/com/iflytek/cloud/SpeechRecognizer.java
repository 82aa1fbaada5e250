/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer. Recognition is a
 * remote service that is not rebuilt: startListening answers onError (service unavailable) on the
 * main looper, so the recognition parameters it is given are not used.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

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
