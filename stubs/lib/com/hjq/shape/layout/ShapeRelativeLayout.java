// Stand-in for ShapeView's com.hjq.shape.layout.ShapeRelativeLayout (the library is served by no registry here):
// a RelativeLayout whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeRelativeLayout extends RelativeLayout {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
