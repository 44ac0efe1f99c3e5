// Stand-in for ShapeView's com.hjq.shape.layout.ShapeRecyclerView (the library is served by no registry here):
// a RecyclerView whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeRecyclerView extends RecyclerView {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
