// Stand-in for ShapeView's com.hjq.shape.layout.ShapeFrameLayout (the library is served by no registry here):
// a FrameLayout whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeFrameLayout extends FrameLayout {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
