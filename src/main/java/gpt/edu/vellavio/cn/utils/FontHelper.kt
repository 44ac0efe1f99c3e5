/*
 * Applies text sizes scaled by the user's setting to TextViews. Each apply method passes one of
 * the fixed base sizes to SpUtils.getScaledFontSize and assigns the result as the view's text
 * size. The other helpers read the stored font-size key or scale from SpUtils, and the display
 * name maps the key to a string resource, treating any unknown key as medium.
 */
package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.widget.TextView
import gpt.edu.vellavio.cn.R

/**
 * 字体助手类
 * 提供根据用户设置缩放字体相关组件的工具方法
 */
object FontHelper {

    /**
     * 基准字体大小（正常字体时的大小，sp）
     */
    object BaseFontSize {
        /**
         * Values are unscaled sp sizes; applyFontSize multiplies them through the user's setting
         * before use.
         */
        const val TITLE_LARGE = 19f      // 大标题
        const val TITLE_NORMAL = 17f     // 标题
        const val BODY_LARGE = 16f       // 大正文
        const val BODY_NORMAL = 15f      // 正文
        const val BODY_SMALL = 13f       // 小正文
        const val CAPTION = 11f          // 说明文字
    }

    /**
     * 对 TextView 应用缩放后的字体大小
     * @param textView 目标 TextView
     * @param baseSize 基准字体大小（sp）
     */
    fun applyFontSize(textView: TextView, baseSize: Float) {
        // The TextView textSize setter interprets its value as sp, so getScaledFontSize must
        // return sp, not pixels.
        textView.textSize = SpUtils.getScaledFontSize(baseSize)
    }

    /**
     * 设置大标题字体大小
     */
    fun applyTitleLarge(textView: TextView) {
        applyFontSize(textView, BaseFontSize.TITLE_LARGE)
    }

    /**
     * 设置标题字体大小
     */
    fun applyTitleNormal(textView: TextView) {
        applyFontSize(textView, BaseFontSize.TITLE_NORMAL)
    }

    /**
     * 设置大正文字体大小
     */
    fun applyBodyLarge(textView: TextView) {
        applyFontSize(textView, BaseFontSize.BODY_LARGE)
    }

    /**
     * 设置正文字体大小
     */
    fun applyBodyNormal(textView: TextView) {
        applyFontSize(textView, BaseFontSize.BODY_NORMAL)
    }

    /**
     * 设置小正文字体大小
     */
    fun applyBodySmall(textView: TextView) {
        applyFontSize(textView, BaseFontSize.BODY_SMALL)
    }

    /**
     * 设置说明文字字体大小
     */
    fun applyCaption(textView: TextView) {
        applyFontSize(textView, BaseFontSize.CAPTION)
    }

    /**
     * 获取当前字体大小的显示名称
     * @param context 上下文
     */
    fun getFontSizeDisplayName(context: Context): String {
        // A missing or unrecognised key falls back to the medium label, the same as the explicit
        // "medium" branch.
        return when (SpUtils.getFontSize()) {
            "small" -> context.getString(R.string.font_size_small)
            "medium" -> context.getString(R.string.font_size_medium)
            "large" -> context.getString(R.string.font_size_large)
            "extra_large" -> context.getString(R.string.font_size_extra_large)
            else -> context.getString(R.string.font_size_medium)
        }
    }

    /**
     * 获取当前缩放比例
     */
    fun getCurrentScale(): Float {
        return SpUtils.getFontScale()
    }
}
