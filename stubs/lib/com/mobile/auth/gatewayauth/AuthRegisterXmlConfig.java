// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.AuthRegisterXmlConfig (the SDK is
// served by no registry here): a layout of the app's own added to the sign-in page, which the stand-in
// never shows.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    public static class Builder {

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
