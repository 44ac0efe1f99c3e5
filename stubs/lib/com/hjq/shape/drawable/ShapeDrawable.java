// Stand-in for ShapeView's com.hjq.shape.drawable.ShapeDrawable (the library is served by no registry here):
// the background of every Shape* view, a GradientDrawable that callers recolour in place.
package com.hjq.shape.drawable;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawable extends GradientDrawable {

    private int strokeSize;
    private int strokeColor;

    public void setSolidColor(int color) {
        setColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setStroke(strokeSize, color);
    }

    public void setStrokeSize(int size) {
        strokeSize = size;
        setStroke(size, strokeColor);
    }
}
