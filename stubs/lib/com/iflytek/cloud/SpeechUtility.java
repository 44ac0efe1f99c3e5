// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechUtility (the SDK is served by no registry
// here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
