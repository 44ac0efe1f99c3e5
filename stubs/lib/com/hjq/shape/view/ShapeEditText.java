// Stand-in for ShapeView's com.hjq.shape.view.ShapeEditText (the library is served by no registry here):
// an EditText whose background is the ShapeDrawable its ShapeDrawableBuilder describes.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeEditText extends AppCompatEditText {

    private final ShapeDrawableBuilder builder = new ShapeDrawableBuilder(this);

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return builder;
    }
}
