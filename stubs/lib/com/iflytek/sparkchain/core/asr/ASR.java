// Stand-in for the iFlytek SparkChain SDK's com.iflytek.sparkchain.core.asr.ASR (the SDK is served by no
// registry here). There is no speech service: start and write return SparkChain.UNAVAILABLE and no
// callback is made.
package com.iflytek.sparkchain.core.asr;

import com.iflytek.sparkchain.core.SparkChain;

public class ASR {

    public ASR(String language, String domain, String accent) {
    }

    public void registerCallbacks(AsrCallbacks callbacks) {
    }

    public int start(Object usrContext) {
        return SparkChain.UNAVAILABLE;
    }

    public int write(byte[] data) {
        return SparkChain.UNAVAILABLE;
    }

    public void stop(boolean immediate) {
    }

    public static class ASRResult {

        private int status;
        private String bestMatchText;
        private String sid;

        public int getStatus() {
            return status;
        }

        public String getBestMatchText() {
            return bestMatchText;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class ASRError {

        private int code;
        private String errMsg;
        private String sid;

        public int getCode() {
            return code;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getSid() {
            return sid;
        }
    }
}
