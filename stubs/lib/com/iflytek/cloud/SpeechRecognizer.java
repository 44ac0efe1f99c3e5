// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechRecognizer (the SDK is served by no registry
// here). There is no recognition engine: the init result, posted to the main thread as the SDK calls
// back after createRecognizer returns, is UNAVAILABLE, and startListening returns
// UNAVAILABLE without calling the listener, so the callers take their own failure paths.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    public static final int UNAVAILABLE = 1;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInit(UNAVAILABLE));
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public int startListening(RecognizerListener listener) {
        return UNAVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
