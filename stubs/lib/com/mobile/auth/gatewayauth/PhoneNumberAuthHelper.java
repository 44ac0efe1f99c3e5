// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (the SDK is
// served by no registry here). One-click sign-in through the carrier is not available here: the
// environment check, the pre-fetch and the token request each report failure (code UNAVAILABLE) on
// the main thread, so the app falls back to its own phone-code sign-in. No sign-in page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    static final String UNAVAILABLE =
            "{\"code\":\"UNAVAILABLE\",\"msg\":\"One-click sign-in is not available on this device\"}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        reportFailed();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        handler.post(() -> preLoginListener.onTokenFailed(UNAVAILABLE, null));
    }

    public void getLoginToken(Context context, int timeout) {
        reportFailed();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void quitLoginPage() {
    }

    private void reportFailed() {
        TokenResultListener target = listener;
        if (target != null) handler.post(() -> target.onTokenFailed(UNAVAILABLE));
    }
}
