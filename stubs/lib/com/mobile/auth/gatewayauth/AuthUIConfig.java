// Stand-in for the Aliyun number-auth SDK's com.mobile.auth.gatewayauth.AuthUIConfig (the SDK is served by no
// registry here): the look of the one-click sign-in page. The stand-in never shows that page, so the
// settings are not kept.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Each of the 64 Builder setters ignores its argument and returns the same Builder, and create()
 * returns a new AuthUIConfig with no fields. A caller's chain of calls therefore compiles and
 * runs, but no value it passes, null included, is ever read or checked.
 */
public class AuthUIConfig {

    public static class Builder {

        public Builder setCheckboxHidden(boolean value) { return this; }
        public Builder setCheckedImgDrawable(Drawable value) { return this; }
        public Builder setDialogBottom(boolean value) { return this; }
        public Builder setDialogHeight(int value) { return this; }
        public Builder setDialogOffsetX(int value) { return this; }
        public Builder setDialogOffsetY(int value) { return this; }
        public Builder setDialogWidth(int value) { return this; }
        public Builder setLogBtnBackgroundPath(String value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int value) { return this; }
        public Builder setLogBtnOffsetY(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setLogBtnTextSize(int value) { return this; }
        public Builder setLogBtnToastHidden(boolean value) { return this; }
        public Builder setLogBtnWidth(int value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setNavColor(int value) { return this; }
        public Builder setNavHidden(boolean value) { return this; }
        public Builder setNavReturnHidden(boolean value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setNavTextColor(int value) { return this; }
        public Builder setNavTextSize(int value) { return this; }
        public Builder setNumFieldOffsetY(int value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumberFieldOffsetX(int value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setPageBackgroundPath(String value) { return this; }
        public Builder setPrivacyAlertAlignment(int value) { return this; }
        public Builder setPrivacyAlertBackgroundColor(int value) { return this; }
        public Builder setPrivacyAlertBtnBackgroundImgPath(String value) { return this; }
        public Builder setPrivacyAlertBtnContent(String value) { return this; }
        public Builder setPrivacyAlertBtnHeigth(int value) { return this; }
        public Builder setPrivacyAlertBtnTextColor(int value) { return this; }
        public Builder setPrivacyAlertBtnTextSize(int value) { return this; }
        public Builder setPrivacyAlertBtnWidth(int value) { return this; }
        public Builder setPrivacyAlertCloseBtnShow(boolean value) { return this; }
        public Builder setPrivacyAlertCloseImagPath(String value) { return this; }
        public Builder setPrivacyAlertContentAlignment(int value) { return this; }
        public Builder setPrivacyAlertContentHorizontalMargin(int value) { return this; }
        public Builder setPrivacyAlertContentTextSize(int value) { return this; }
        public Builder setPrivacyAlertCornerRadiusArray(int[] value) { return this; }
        public Builder setPrivacyAlertHeight(int value) { return this; }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) { return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean value) { return this; }
        public Builder setPrivacyAlertMaskAlpha(float value) { return this; }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) { return this; }
        public Builder setPrivacyAlertTitleAlignment(int value) { return this; }
        public Builder setPrivacyAlertTitleColor(int value) { return this; }
        public Builder setPrivacyAlertTitleContent(String value) { return this; }
        public Builder setPrivacyAlertTitleTextSize(int value) { return this; }
        public Builder setPrivacyAlertWidth(int value) { return this; }
        public Builder setPrivacyBefore(String value) { return this; }
        public Builder setPrivacyEnd(String value) { return this; }
        public Builder setPrivacyMargin(int value) { return this; }
        public Builder setPrivacyOffsetY(int value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setSloganHidden(boolean value) { return this; }
        public Builder setStatusBarHidden(boolean value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setUncheckedImgDrawable(Drawable value) { return this; }
        public Builder setVendorPrivacyPrefix(String value) { return this; }
        public Builder setVendorPrivacySuffix(String value) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
