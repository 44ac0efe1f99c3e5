// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.TokenResultListener (the SDK is
// served by no registry here): results as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
