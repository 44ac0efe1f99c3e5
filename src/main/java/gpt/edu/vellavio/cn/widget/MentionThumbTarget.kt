/*
 * Glide target that loads a mention thumbnail as a square bitmap. When the bitmap is ready, it
 * swaps the placeholder image span in the editable for a span that shows the bitmap over the same
 * text range.
 */
package gpt.edu.vellavio.cn.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spanned

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * sizePx sets both the size Glide is asked to load and the drawable bounds.
 */
internal class MentionThumbTarget(
    private val sizePx: Int,
    private val panel: VideoInputPanelView,
    private val ssb: Editable,
    private val placeholderSpan: CenterImageSpan
) : CustomTarget<Bitmap>(sizePx, sizePx) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val d = BitmapDrawable(panel.context.resources, resource).apply {
            setBounds(0, 0, sizePx, sizePx)
        }
        val start = ssb.getSpanStart(placeholderSpan)
        val end = ssb.getSpanEnd(placeholderSpan)
        // If the placeholder is no longer attached (start and end are -1) or its range is empty,
        // the bitmap is dropped.
        if (start in 0..<end) {
            // The placeholder is removed first so the range ends up with only the new image span.
            ssb.removeSpan(placeholderSpan)
            ssb.setSpan(CenterImageSpan(d), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    /**
     * Nothing is held here, so clearing has nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
    /**
     * On failure the placeholder span stays in the text.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
}
