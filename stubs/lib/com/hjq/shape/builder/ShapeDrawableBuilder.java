// Stand-in for ShapeView's com.hjq.shape.builder.ShapeDrawableBuilder (the library is served by no registry
// here): what a Shape* view's background looks like (solid or gradient colour, stroke, corner radii);
// intoBackground() draws it.
package com.hjq.shape.builder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.hjq.shape.drawable.ShapeDrawable;

public class ShapeDrawableBuilder {

    private final View view;
    private int solidColor;
    private int[] gradientColors;
    private int strokeSize;
    private final float[] radii = new float[8];

    public ShapeDrawableBuilder(View view) {
        this.view = view;
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        gradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int... colors) {
        gradientColors = colors;
        return this;
    }

    public ShapeDrawableBuilder setStrokeSize(int size) {
        strokeSize = size;
        return this;
    }

    public ShapeDrawableBuilder setTopLeftRadius(float radius) {
        return setRadius(0, radius);
    }

    public ShapeDrawableBuilder setTopRightRadius(float radius) {
        return setRadius(2, radius);
    }

    public ShapeDrawableBuilder setBottomRightRadius(float radius) {
        return setRadius(4, radius);
    }

    public ShapeDrawableBuilder setBottomLeftRadius(float radius) {
        return setRadius(6, radius);
    }

    private ShapeDrawableBuilder setRadius(int index, float radius) {
        radii[index] = radius;
        radii[index + 1] = radius;
        return this;
    }

    /** The view's current background if it is a ShapeDrawable, else a new one. */
    public ShapeDrawable convertShapeDrawable(Drawable drawable) {
        return drawable instanceof ShapeDrawable ? (ShapeDrawable) drawable : new ShapeDrawable();
    }

    /** Paints this builder's shape onto the drawable; the callers pass null for both Integers. */
    public void refreshShapeDrawable(ShapeDrawable drawable, Integer unusedA, Integer unusedB) {
        if (gradientColors != null) {
            drawable.setColors(gradientColors);
        } else {
            drawable.setSolidColor(solidColor);
        }
        drawable.setCornerRadii(radii.clone());
        drawable.setStrokeSize(strokeSize);
    }

    public void intoBackground() {
        ShapeDrawable drawable = convertShapeDrawable(view.getBackground());
        refreshShapeDrawable(drawable, null, null);
        view.setBackground(drawable);
    }
}
