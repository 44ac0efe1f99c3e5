/*
 * Keeps the app's language choice as a code in SpUtils under "language", defaulting to Uyghur, and
 * derives a Locale, a reconfigured Context, display names and layout hints from it. switchLanguage
 * handles a user change: it updates Constants.IS_UYGHUR, persists the code, reloads fonts through
 * MyApp and recreates the activity. Saving the code also retargets speech recognition when the
 * circle is showing. applyLanguage and getLocalizedContext return new contexts, so callers must
 * use the returned value. The layout helpers read the same stored code to set a root view's
 * direction and rotate tagged arrows.
 */
package gpt.edu.vellavio.cn.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import cn.vellavio.ai.microvideo.Constants

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.vellavio.circle.isVellavioCircleShowing
import gpt.edu.vellavio.vellavio.circle.utils.IflytekASRCircleHelper

import java.util.Locale

object LocaleHelper {

    const val LANG_UYGHUR = "ug"
    const val LANG_CHINESE = "zh"

    /**
     * A missing value reads as "ug", so a fresh install starts in Uyghur.
     */
    fun getLanguage(): String = SpUtils.getString("language", LANG_UYGHUR)

    fun setLanguage(languageCode: String) {
        SpUtils.putString("language", languageCode)
        // iFLYTEK 识别语言：ug → 0 维语, 其他 → 2 中文
        if (isVellavioCircleShowing()) {
            val asrLanguage = if (languageCode == LANG_UYGHUR) 0 else 2
            IflytekASRCircleHelper.getInstance().setAsrLanguage(asrLanguage)
        }
    }

    /** 当前语言是否为维语 */
    fun isUyghur(): Boolean = getLanguage() == LANG_UYGHUR

    fun getLocale(): Locale {
        // Only "zh" selects Chinese; any other stored code, such as "en", falls through to
        // Locale("ug").
        return when (getLanguage()) {
            LANG_CHINESE -> Locale.SIMPLIFIED_CHINESE
            else -> Locale(LANG_UYGHUR)
        }
    }

    fun applyLanguage(context: Context): Context = updateResources(context, getLocale())

    private fun updateResources(context: Context, locale: Locale): Context {
        // This also changes the process-wide default Locale, which affects locale-sensitive
        // formatting elsewhere, not only this context's resources.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        // Returns a new Context; the passed context's own resources keep their old configuration.
        return context.createConfigurationContext(config)
    }

    fun switchLanguage(activity: Activity, languageCode: String) {
        // The flag is set before the early return, so it is refreshed even when the language is
        // unchanged.
        Constants.IS_UYGHUR = languageCode == LANG_UYGHUR
        if (getLanguage() == languageCode) return

        setLanguage(languageCode)

        MyApp.instance.reloadFonts()

        restartActivity(activity)
    }

    fun restartActivity(activity: Activity) {
        activity.recreate()
    }

    fun getLanguageDisplayName(context: Context, languageCode: String): String {
        // Codes other than "zh" and "ug" show the Uyghur name, matching getLocale's fallback.
        return when (languageCode) {
            LANG_CHINESE -> context.getString(R.string.lang_chinese)
            LANG_UYGHUR -> context.getString(R.string.lang_uyghur)
            else -> context.getString(R.string.lang_uyghur)
        }
    }

    fun getCurrentLanguageDisplayName(context: Context): String {
        return getLanguageDisplayName(context, getLanguage())
    }

    /**
     * 获取本地化 Context（按当前设置语言）
     */
    fun getLocalizedContext(context: Context): Context {
        val locale = when (getLanguage()) {
            LANG_CHINESE -> Locale.SIMPLIFIED_CHINESE
            else -> Locale(LANG_UYGHUR)
        }
        // Unlike updateResources, this leaves Locale.getDefault() untouched and sets no explicit
        // LocaleList.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    // =====================================================
    // 布局方向 / 箭头方向
    // =====================================================

    /** 布局方向：维语为 LTR，其他为 RTL */
    fun getLayoutDirection(): Int =
        if (!isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

    /**
     * Uyghur gives 0, so arrows keep their drawn orientation; other languages get the given
     * rotation, 180 by default.
     */
    fun getArrowRotation(rotation: Float = 180f): Float = if (isUyghur()) 0f else rotation

    fun applyBilingualLayout(rootView: ViewGroup, arrowTag: String = "settings_arrow", rotation: Float = 180f) {
        rootView.layoutDirection = getLayoutDirection()
        setViewRotationByTag(rootView, arrowTag, getArrowRotation(rotation))
    }

    private fun setViewRotationByTag(viewGroup: ViewGroup, tag: String, rotation: Float) {
        // Walks the tree depth-first; the root passed in is never matched itself, only its
        // children and below.
        for (child in viewGroup.children) {
            // The tags are compared with equals, so only views whose tag is a String equal to the
            // given tag match.
            if (child.tag == tag) {
                child.rotation = rotation
            }
            if (child is ViewGroup) {
                setViewRotationByTag(child, tag, rotation)
            }
        }
    }
}
