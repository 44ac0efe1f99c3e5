// Stand-in for the iFlytek SparkChain SDK's com.iflytek.sparkchain.core.asr.AsrCallbacks (the SDK is
// served by no registry here).
package com.iflytek.sparkchain.core.asr;

public interface AsrCallbacks {
    void onResult(ASR.ASRResult asrResult, Object usrContext);

    void onError(ASR.ASRError asrError, Object usrContext);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
