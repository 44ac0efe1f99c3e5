// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.PreLoginResultListener (the SDK is
// served by no registry here).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result, String response);
}
