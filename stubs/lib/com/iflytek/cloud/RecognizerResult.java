// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.RecognizerResult (the SDK is served by no registry
// here): recognised text as JSON; the stand-in recognizer gives none.
package com.iflytek.cloud;

public class RecognizerResult {

    private String resultString;

    public String getResultString() {
        return resultString;
    }
}
