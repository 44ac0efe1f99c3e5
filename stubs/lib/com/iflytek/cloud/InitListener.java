// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.InitListener (the SDK is served by no registry
// here): 0 means the engine is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
