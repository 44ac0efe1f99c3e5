// Stand-in for BlurView's eightbitlab.com.blurview.RenderScriptBlur (the library is served by no registry
// here): the blur algorithm a BlurView is set up with; the stand-in BlurView does not blur.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
