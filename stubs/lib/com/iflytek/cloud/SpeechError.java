// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechError (the SDK is served by no registry
// here).
package com.iflytek.cloud;

public class SpeechError {

    private int errorCode;
    private String errorDescription;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
