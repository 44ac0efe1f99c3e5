/*
 * Reduces a background drawable to a single fully opaque ARGB color, or null. It tries a plain
 * ColorDrawable first, then a specific third-party shape drawable through reflection on its state,
 * then a GradientDrawable's fill paint, and finally that drawable's solid color list. Every path
 * requires alpha 0xFF, so translucent fills give null, and reflection failures are swallowed and
 * lead to null or to the next attempt.
 */
package gpt.edu.vellavio.cn.utils

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * 从 [Drawable] 中尽量解析为完全不透明的单色。
 * 支持 [ColorDrawable]、纯色 [GradientDrawable] 及 com.hjq.shape 的 ShapeDrawable。
 */
internal object DialogNavColorUtils {

    fun extractSolidColor(bg: Drawable?): Int? {
        if (bg == null) return null
        (bg as? ColorDrawable)?.let { cd ->
            val c = cd.color
            // ushr 24 isolates the alpha byte without sign extension; e.g. 0xFF336699 passes,
            // while 0x80336699 yields 0x80 and returns null.
            return if (c ushr 24 == 0xFF) c else null
        }
        val gd = bg as? GradientDrawable ?: run {
            // com.hjq.shape 的 ShapeDrawable：反射读取 solidColors
            val cls = bg.javaClass
            if (cls.name == "com.hjq.shape.drawable.ShapeDrawable") {
                try {
                    val stateField = cls.getDeclaredField("mShapeState").apply { isAccessible = true }
                    val state = stateField.get(bg)!!
                    // getField only finds a public field, and only the first color layer is
                    // considered.
                    val solidLayers = state.javaClass.getField("solidColors").get(state) as? IntArray
                    val c = solidLayers?.firstOrNull()
                    return if (c != null && (c ushr 24 == 0xFF)) c else null
                } catch (_: Exception) {}
            }
            return null
        }
        try {
            val paintField = GradientDrawable::class.java.getDeclaredField("mFillPaint").apply { isAccessible = true }
            val paint = paintField.get(gd) as? Paint
            // A shader means a gradient fill, so only the color of a paint without a shader
            // counts; otherwise the state lookup below is tried.
            if (paint != null && paint.shader == null) {
                val c = paint.color
                return if (c ushr 24 == 0xFF) c else null
            }
        } catch (_: Exception) {}
        try {
            val stateField = GradientDrawable::class.java.getDeclaredField("mGradientState").apply { isAccessible = true }
            val state = stateField.get(gd)!!
            val solidColorsField = state.javaClass.getDeclaredField("mSolidColors").apply { isAccessible = true }
            // Only defaultColor is used, so per-state colors are ignored.
            val stateList = solidColorsField.get(state) as? ColorStateList ?: return null
            val c = stateList.defaultColor
            return if (c ushr 24 == 0xFF) c else null
        } catch (_: Exception) {}
        return null
    }
}
