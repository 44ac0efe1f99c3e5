/*
 * Wraps Glide image requests so callers can load a URL in one call. The plain loaders draw
 * straight into an ImageView. The listener variants only preload a Bitmap and hand it to the
 * caller's RequestListener, so they never set the image on a view themselves. The asset variant
 * also resizes its view to the decoded bitmap's pixel size.
 */
package gpt.edu.vellavio.cn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import gpt.edu.vellavio.cn.application.MyApp;

public class ImgUtils {
    public static void img(ImageView view, String url) {
        try {
            // Using the application instance ties the request to the application's lifetime, not
            // the view's; any exception thrown while building the request is printed and ignored.
            Glide.with(MyApp.instance).load(url).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void imgGif(View view,String url){
        // Unlike img, this has no try/catch, and the cast throws ClassCastException if the view is
        // not an ImageView.
        Glide.with(MyApp.instance)
                .asGif()
                .load(url)
                .into(((ImageView)view));
    }



    public static void img(ImageView view, String url, RequestListener<Bitmap> listener) {
        // The view only sets the request's lifecycle; the caller's listener must apply the bitmap,
        // since preload does not draw into the view.
        Glide.with(view).asBitmap().load(url).addListener(listener).preload();
    }

    public static void imgAssets(ImageView imageView, String url) {
        Glide.with(imageView)
                .asBitmap()
                .load(url)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> t, DataSource dataSource, boolean isFirstResource) {
                        // Layout params take the bitmap's raw pixel size, so a 200x100 bitmap
                        // makes the view 200 by 100 px regardless of screen density.
                        int bitActualWidth = resource.getWidth();
                        int bitActualHeight = resource.getHeight();
                        imageView.setImageBitmap(resource);
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = bitActualWidth;
                        lp.height = bitActualHeight;
                        imageView.setLayoutParams(lp);
                        // Returning false lets Glide go on to notify the preload target as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> t, boolean isFirstResource) {
                        return false;
                    }
                })
                .preload();

    }

    public static void img(Context context, String url, RequestListener<Bitmap> listener) {
        // Same as the ImageView variant, but the request follows the given context's lifecycle.
        Glide.with(context).asBitmap().load(url).addListener(listener).preload();
    }

}
