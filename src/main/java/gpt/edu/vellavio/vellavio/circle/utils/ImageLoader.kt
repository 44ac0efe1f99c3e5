package gpt.edu.vellavio.vellavio.circle.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

/**
 * Image loading utility using Glide
 * Handles image loading, caching, and transformations
 */
object ImageLoader {

    /**
     * Clear all cached images from disk
     *
     * @param context The context
     */
    fun clearDiskCache(context: Context) {
        // Must not run on the main thread
        Thread { Glide.get(context.applicationContext).clearDiskCache() }.start()
    }

    /**
     * Cancel any pending load for the view and release its resources
     *
     * @param imageView The image view
     */
    fun clear(imageView: ImageView) {
        // Cancels any pending load for this view and frees what it holds. Call it before the view
        // is reused for other content.
        Glide.with(imageView).clear(imageView)
    }

    /**
     * Clear all cached data from memory
     *
     * @param context The context
     */
    fun clearMemory(context: Context) {
        // Glide requires this on the main thread, unlike clearDiskCache, which must run on a
        // background thread.
        Glide.get(context.applicationContext).clearMemory()
    }

    /**
     * Get Bitmap from URL asynchronously
     *
     * @param context The context
     * @param url Image URL (can be base64 data URI, http URL, or local file)
     * @param onSuccess Callback with loaded bitmap
     * @param onError Callback when loading fails
     */
    fun getBitmap(
        context: Context,
        url: String?,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception?) -> Unit = {}
    ) {
        // The request follows the lifecycle that Glide.with resolves for this context.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    onSuccess(resource)
                }

                // The bitmap is handed straight to onSuccess, and nothing more is done when Glide
                // clears it.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Not needed
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // onError always receives null here, because CustomTarget's failure hook
                    // carries no exception.
                    onError(null)
                }
            })
    }

    /**
     * Load image from URL with placeholder
     *
     * @param imageView Target image view
     * @param url Image URL (can be base64 data URI, http URL, or local file)
     * @param placeholder Placeholder drawable resource (optional)
     * @param error Error drawable resource (optional)
     * @param isCircle Apply circular crop
     * @param cornerRadius Corner radius in pixels (0 = no rounding)
     */
    fun load(
        imageView: ImageView,
        url: String?,
        @DrawableRes placeholder: Int? = null,
        @DrawableRes error: Int? = null,
        isCircle: Boolean = false,
        cornerRadius: Int = 0
    ) {
        // Glide.with(imageView) ties the load to the lifecycle of the view's host, so it is
        // cancelled when that host is destroyed.
        val request = Glide.with(imageView)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        // Apply placeholder
        placeholder?.let { request.placeholder(it) }

        // Apply error drawable
        error?.let { request.error(it) }

        // Apply transformations
        when {
            // isCircle takes precedence, so cornerRadius is ignored when both are set. A
            // cornerRadius of zero or less applies no transformation.
            isCircle -> {
                request.transform(CircleCrop())
            }
            cornerRadius > 0 -> {
                // CenterCrop runs first, so the corners are rounded on the already cropped,
                // view-sized image. For example, a radius of 16 rounds each corner of the final
                // bitmap by 16 px.
                request.transform(CenterCrop(), RoundedCorners(cornerRadius))
            }
        }

        request.into(imageView)
    }

    /**
     * Load image from bitmap
     *
     * @param imageView Target image view
     * @param bitmap Bitmap to display
     * @param placeholder Placeholder drawable resource (optional)
     * @param error Error drawable resource (optional)
     * @param isCircle Apply circular crop
     * @param cornerRadius Corner radius in pixels (0 = no rounding)
     */
    fun load(
        imageView: ImageView,
        bitmap: Bitmap?,
        @DrawableRes placeholder: Int? = null,
        @DrawableRes error: Int? = null,
        isCircle: Boolean = false,
        cornerRadius: Int = 0
    ) {
        val request = Glide.with(imageView)
            .load(bitmap)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        // Apply placeholder
        placeholder?.let { request.placeholder(it) }

        // Apply error drawable
        error?.let { request.error(it) }

        // Apply transformations
        when {
            isCircle -> {
                request.transform(CircleCrop())
            }
            cornerRadius > 0 -> {
                request.transform(CenterCrop(), RoundedCorners(cornerRadius))
            }
        }

        request.into(imageView)
    }

    /**
     * Load image from resources
     *
     * @param imageView Target image view
     * @param resourceId Image resource ID
     * @param isCircle Apply circular crop
     * @param cornerRadius Corner radius in pixels (0 = no rounding)
     */
    fun load(
        imageView: ImageView,
        @DrawableRes resourceId: Int,
        isCircle: Boolean = false,
        cornerRadius: Int = 0
    ) {
        // Unlike the other overloads, this one takes no placeholder or error drawable.
        val request = Glide.with(imageView)
            .load(resourceId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        // Apply transformations
        when {
            isCircle -> {
                request.transform(CircleCrop())
            }
            cornerRadius > 0 -> {
                request.transform(CenterCrop(), RoundedCorners(cornerRadius))
            }
        }

        request.into(imageView)
    }

    /**
     * Load image from File
     * Uses disk caching
     *
     * @param imageView Target image view
     * @param file Image file
     * @param placeholder Placeholder drawable resource (optional)
     * @param error Error drawable resource (optional)
     * @param isCircle Apply circular crop
     * @param cornerRadius Corner radius in pixels (0 = no rounding)
     */
    fun loadFile(
        imageView: ImageView,
        file: File?,
        @DrawableRes placeholder: Int? = null,
        @DrawableRes error: Int? = null,
        isCircle: Boolean = false,
        cornerRadius: Int = 0
    ) {
        val request = Glide.with(imageView)
            .load(file)
            .diskCacheStrategy(DiskCacheStrategy.ALL)  // Cache both original and resized

        // Apply placeholder
        placeholder?.let { request.placeholder(it) }

        // Apply error drawable
        error?.let { request.error(it) }

        // Apply transformations
        when {
            isCircle -> {
                request.transform(CircleCrop())
            }
            cornerRadius > 0 -> {
                request.transform(CenterCrop(), RoundedCorners(cornerRadius))
            }
        }

        request.into(imageView)
    }

    /**
     * Load image with callback
     *
     * @param imageView Target image view
     * @param url Image URL
     * @param placeholder Placeholder drawable
     * @param error Error drawable
     * @param onSuccess Success callback
     * @param onError Error callback
     */
    fun loadWithCallback(
        imageView: ImageView,
        url: String?,
        @DrawableRes placeholder: Int? = null,
        @DrawableRes error: Int? = null,
        onSuccess: () -> Unit = {},
        onError: (Exception?) -> Unit = {}
    ) {
        // The listener only observes. Both callbacks run before Glide updates the view.
        val request = Glide.with(imageView)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onError(e)
                    // Returning false lets Glide still show the error drawable, if one is set.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    onSuccess()
                    // Returning false lets Glide still set the drawable into the view.
                    return false
                }
            })

        placeholder?.let { request.placeholder(it) }
        error?.let { request.error(it) }

        request.into(imageView)
    }

    /**
     * Preload images to cache
     *
     * @param context The context
     * @param urls List of image URLs to preload
     */
    fun preload(context: Context, vararg urls: String) {
        // An empty call does nothing. Each URL is its own request, and no target is attached, so
        // the result only lands in Glide's caches.
        urls.forEach { url ->
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }
}
