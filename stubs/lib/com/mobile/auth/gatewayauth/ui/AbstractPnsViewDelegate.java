// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate (the
// SDK is served by no registry here): told when the app's added layout is made.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
