// Stand-in for ShapeView's com.hjq.shape.view.ShapeTextView (the library is served by no registry here):
// a TextView whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeTextView extends AppCompatTextView {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
