// Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView (the library is served by no registry here):
// a popup at the bottom of the window, no taller than getMaxHeight() when that is above 0.
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    protected int getMaxHeight() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
