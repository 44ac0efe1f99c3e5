// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (the library is served by no registry here):
// the options XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isMoveUpToKeyboard = true;
    public boolean autoFocusEditText = true;
    /** Widest the popup's content may be, in px; 0 means no limit. */
    public int maxWidth;
}
