// Stand-in for ShapeView's com.hjq.shape.view.ShapeImageView (the library is served by no registry here):
// an ImageView whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeImageView extends AppCompatImageView {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
