// Stand-in for XPopup's com.lxj.xpopup.XPopup (the library is served by no registry here): its Builder
// collects a popup's options and hands them to the popup with asCustom().
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {

    public static class Builder {

        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
        }

        /** The stand-in always keeps a dismissed popup for the next show(), as the callers ask. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            popupInfo.isDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            popupInfo.isDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder moveUpToKeyboard(boolean move) {
            popupInfo.isMoveUpToKeyboard = move;
            return this;
        }

        public Builder autoFocusEditText(boolean focus) {
            popupInfo.autoFocusEditText = focus;
            return this;
        }

        /** The stand-in has no drag-to-dismiss; the callers turn it off. */
        public Builder enableDrag(boolean enable) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
