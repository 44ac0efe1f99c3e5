// Stand-in for chrisbanes' com.github.chrisbanes.photoview.PhotoView (the library is served by no registry
// here): the image preview's ImageView, showing the whole image (pinch zoom is not rebuilt).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
