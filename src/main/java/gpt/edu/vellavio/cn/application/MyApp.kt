/*
 * Sets up the process at startup: preferences, theme, locale, screen-size scaling, fonts, app info
 * and launcher shortcuts, with third-party SDKs started only once the privacy policy has been
 * agreed. Fonts are chosen by language, then written into the framework's Typeface statics and
 * system font map through reflection, so text that asks for a system font gets the app fonts. One
 * shared TextPaint measures a fixed probe string at size 100, and the resulting widths act as
 * fingerprints: a baseline for the system default and recorded widths for the loaded fonts.
 * ensureSystemFonts compares the current state with these records and reloads the fonts if any
 * check fails.
 */
package gpt.edu.vellavio.cn.application

import android.app.Application
import android.content.Intent
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Log
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import cn.vellavio.ai.microvideo.Constants
import com.umeng.commonsdk.UMConfigure
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VipManageActivity
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.ThemeManager
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs
import me.jessyan.autosize.AutoSizeConfig

open class MyApp : Application() {
    /**
     * Shared by every measuring method; each of them, except renderIntact, sets the text size to
     * 100 first, and renderIntact relies on that earlier setting.
     */
    private val probePaint = TextPaint()
    /**
     * Probe widths of fontCanary and fontRegular, recorded by captureProbeWidths after each load;
     * they stay 0 until a load sets hasCanary.
     */
    private var canaryWidth0 = 0f
    private var regularWidth0 = 0f
    /**
     * Probe width of the untouched system default, captured only once; 0 means it has not been
     * measured yet.
     */
    private var systemProbeWidth0 = 0f

    companion object {
        private const val TAG = "MyApp"
        private const val PROBE_TEXT = "ياخشى ئەھۋالىڭ نۆمۇر"
        private lateinit var fontCanary: Typeface
        /**
         * Set to true only when loadFontsByLanguage gets far enough to assign fontCanary; while it
         * is false, the width checks are skipped and renderIntact reports the fonts as intact.
         */
        private var hasCanary = false
        lateinit var instance: MyApp
        lateinit var fontRegular: Typeface
        lateinit var fontTitle: Typeface

        private const val ACTION_VIDEO_CALL = "gpt.edu.vellavio.cn.action.VIDEO_CALL"
        private const val ACTION_VOICE_CALL = "gpt.edu.vellavio.cn.action.VOICE_CALL"
        private const val ACTION_OPEN_VIP = "gpt.edu.vellavio.cn.action.OPEN_VIP"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // SpUtils is initialised before anything else here reads preferences, including the
        // privacy check below.
        initSpUtils()
        ThemeManager.applySavedThemeMode()
        initLocale()
        initAutoSize()
        initFonts()
        initAppInfo()
        registerAppShortcuts()

        // Without agreement, the SDKs are not started here; initPrivacyRelatedSDKs is public so it
        // can be run once agreement is given.
        if (SpUtils.isPrivacyAgreed()) {
            initPrivacyRelatedSDKs()
        }
    }

    private fun registerAppShortcuts() {
        val shortcuts = listOf(
            ShortcutInfoCompat.Builder(this, "video_call")
                .setShortLabel(getString(R.string.shortcut_video_call))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_video_shortcuts))
                .setIntent(Intent(ACTION_VIDEO_CALL).setClass(this, RealtimeRelayActivity::class.java))
                .build(),
            ShortcutInfoCompat.Builder(this, "voice_call")
                .setShortLabel(getString(R.string.shortcut_voice_call))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_media_call))
                .setIntent(Intent(ACTION_VOICE_CALL).setClass(this, RealtimeRelayActivity::class.java))
                .build(),
            ShortcutInfoCompat.Builder(this, "vip")
                .setShortLabel(getString(R.string.shortcut_vip))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_vip_shortcuts))
                .setIntent(Intent(ACTION_OPEN_VIP).setClass(this, VipManageActivity::class.java))
                .build()
        )
        // Re-adding the same three IDs on each launch updates the existing dynamic shortcuts
        // instead of creating duplicates.
        ShortcutManagerCompat.addDynamicShortcuts(this, shortcuts)
    }

    fun initPrivacyRelatedSDKs() {
        initWechat()

        CircleApiClient.setToken(SpUtils.getToken())
        // The base URL is assigned before Constants.initSDK runs, and the language flag and token
        // are set after it.
        Constants.baseVideoUrl = ApiClient.Config.BASE_URL
        Constants.initSDK()
        Constants.IS_UYGHUR = SpUtils.isUyghur()
        Constants.setToken(SpUtils.getToken())

        // The policy grant result is reported to the SDK before init is called.
        UMConfigure.submitPolicyGrantResult(this, true)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(false)
    }

    private fun initLocale() {
        Locale.setDefault(LocaleHelper.getLocale())
    }

    private fun initAppInfo() {
        AppInfoManager.init()
    }

    private fun initWechat() {
        WechatHelper.init(this)
    }

    private fun initSpUtils() {
        SpUtils.init(this)
    }

    private fun initAutoSize() {
        // Excluding the font scale means the system font-size setting does not change the adapted
        // text size.
        AutoSizeConfig.getInstance()
            .setExcludeFontScale(true)
    }

    private fun initFonts() {
        // The baseline must be measured before any font replacement, because isFontUsable compares
        // candidate fonts against the real system default.
        captureSystemBaseline()
        try {
            loadFontsByLanguage()
        } catch (e: Exception) {
            e.printStackTrace()
            fontRegular = Typeface.DEFAULT
            fontTitle = Typeface.DEFAULT_BOLD
        }
        // Widths are recorded after loading and before the fonts are pushed into the framework, so
        // later checks compare against the fonts as they were loaded.
        captureProbeWidths()
        replaceSystemFonts()
    }

    private fun loadFontsByLanguage() {
        // In both branches, fontCanary is a separate Typeface created from the same file as
        // fontRegular, so the two should measure identically unless something swaps a font at
        // runtime.
        if (LocaleHelper.isUyghur()) {
            fontRegular = Typeface.createFromAsset(assets, "fonts/vellavio.otf")
            fontTitle = Typeface.createFromAsset(assets, "fonts/vellavio_title.otf")
            fontCanary = Typeface.createFromAsset(assets, "fonts/vellavio.otf")
            hasCanary = true
        } else {
            val merged = Typeface.createFromAsset(assets, "fonts/ping_fang_uy.otf")
            // A merged font that measures like the system default is treated as not loaded, and
            // the code falls back to the vellavio file.
            if (isFontUsable(merged)) {
                fontRegular = merged
                fontCanary = Typeface.createFromAsset(assets, "fonts/ping_fang_uy.otf")
            } else {
                Log.i(TAG, "merged font ping_fang_uy unusable on this ROM, fallback to vellavio")
                fontRegular = Typeface.createFromAsset(assets, "fonts/vellavio.otf")
                fontCanary = Typeface.createFromAsset(assets, "fonts/vellavio.otf")
            }
            fontTitle = fontRegular
            hasCanary = true
        }
    }

    // A font that measures the same as the system default is assumed not to have been loaded properly.
    private fun isFontUsable(tf: Typeface): Boolean {
        // If no baseline exists yet, the font cannot be judged, so it is accepted.
        if (systemProbeWidth0 == 0f) {
            return true
        }
        probePaint.textSize = 100f
        probePaint.typeface = tf
        val width = probePaint.measureText(PROBE_TEXT)
        // For example, a baseline of 812.0 and a measured 812.6 differ by only 0.6, so the font is
        // rejected; a difference above 1 accepts it.
        return abs(width - systemProbeWidth0) > 1f
    }

    fun reloadFonts() {
        try {
            loadFontsByLanguage()
        } catch (e: Exception) {
            e.printStackTrace()
            fontRegular = Typeface.DEFAULT
            fontTitle = Typeface.DEFAULT_BOLD
        }
        captureProbeWidths()
        replaceSystemFonts()
    }

    fun ensureSystemFonts() {
        // Identity checks: after replaceSystemFonts, DEFAULT and DEFAULT_BOLD should be the same
        // objects as fontRegular and fontTitle, and sDefaults[0] should be fontRegular.
        val fieldsBroken = Typeface.DEFAULT !== fontRegular || Typeface.DEFAULT_BOLD !== fontTitle || !defaultsArrayIntact()
        val renderBroken = !renderIntact()
        if (fieldsBroken || renderBroken) {
            Log.i(TAG, "fonts broken fields:$fieldsBroken render:$renderBroken, reload")
            reloadFonts()
        }
    }

    private fun captureSystemBaseline() {
        // Keeps the first baseline, so later reloads cannot overwrite it with a width measured
        // after replacement.
        if (systemProbeWidth0 != 0f) return
        probePaint.textSize = 100f
        probePaint.typeface = Typeface.DEFAULT
        systemProbeWidth0 = probePaint.measureText(PROBE_TEXT)
    }

    private fun captureProbeWidths() {
        if (!hasCanary) return
        probePaint.textSize = 100f
        probePaint.typeface = fontCanary
        canaryWidth0 = probePaint.measureText(PROBE_TEXT)
        probePaint.typeface = fontRegular
        regularWidth0 = probePaint.measureText(PROBE_TEXT)
    }

    // Compares current text widths with the ones recorded after loading to detect fonts swapped out at runtime.
    private fun renderIntact(): Boolean {
        if (!hasCanary) return true
        probePaint.typeface = fontCanary
        val canaryNow = probePaint.measureText(PROBE_TEXT)
        probePaint.typeface = fontRegular
        val regularNow = probePaint.measureText(PROBE_TEXT)
        // All three differences must stay under 0.5; for example, a recorded 900.0 and a current
        // 900.3 pass, while 900.6 fails and triggers a reload.
        return abs(canaryNow - canaryWidth0) < 0.5f &&
            abs(regularNow - regularWidth0) < 0.5f &&
            abs(regularNow - canaryNow) < 0.5f
    }

    private fun defaultsArrayIntact(): Boolean {
        // If the sDefaults field cannot be read or is not a Typeface array, the array is treated
        // as intact.
        val defaults = runCatching {
            val field = Typeface::class.java.getDeclaredField("sDefaults")
            field.isAccessible = true
            field.get(null) as? Array<Typeface>
        }.getOrNull() ?: return true
        return defaults.getOrNull(0) === fontRegular
    }

    // Replaces the framework's default typefaces via reflection so all text uses the app fonts.
    private fun replaceSystemFonts() {
        try {
            val sSystemFontMapField = Typeface::class.java.getDeclaredField("sSystemFontMap")
            sSystemFontMapField.isAccessible = true
            val sSystemFontMap =
                sSystemFontMapField.get(null) as? MutableMap<Any?, Any?>
            if (sSystemFontMap != null) {
                // The map is copied and the copy is written back, so the original map object
                // itself is never modified.
                val newMap: MutableMap<Any?, Any?> = HashMap(sSystemFontMap)
                newMap["sans-serif"] = fontRegular
                newMap["sans-serif-medium"] = fontTitle
                newMap["sans-serif-bold"] = fontTitle
                newMap["serif"] = fontRegular
                newMap["monospace"] = fontRegular
                sSystemFontMapField[null] = newMap
            }

            replaceTypefaceField("SANS_SERIF", fontRegular)
            replaceTypefaceField("SERIF", fontRegular)
            replaceTypefaceField("MONOSPACE", fontRegular)
            replaceTypefaceField("DEFAULT", fontRegular)
            replaceTypefaceField("DEFAULT_BOLD", fontTitle)
            // Each step is independent: if one field is missing, replaceTypefaceField and
            // replaceDefaultsArray catch the error themselves, so the remaining steps still run.
            replaceDefaultsArray()
        } catch (e: Exception) {
            Log.e(TAG, "replaceSystemFonts failed", e)
        }
        // Runs even when the replacement threw an error; it only logs whether the three identity
        // checks hold.
        verifyFonts()
    }

    private fun verifyFonts() {
        val defaults0 = runCatching {
            val field = Typeface::class.java.getDeclaredField("sDefaults")
            field.isAccessible = true
            (field.get(null) as? Array<Typeface>)?.getOrNull(0)
        }.getOrNull()
        Log.i(
            TAG,
            "verify DEFAULT:" + (Typeface.DEFAULT === fontRegular) +
                " BOLD:" + (Typeface.DEFAULT_BOLD === fontTitle) +
                " sDefaults0:" + (defaults0 === fontRegular)
        )
    }

    private fun replaceDefaultsArray() {
        try {
            val field = Typeface::class.java.getDeclaredField("sDefaults")
            field.isAccessible = true
            val defaults = field.get(null) as? Array<Typeface> ?: return
            for (i in defaults.indices) {
                // With the framework style constants NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3,
                // indices 1 and 3 get fontTitle and indices 0 and 2 get fontRegular.
                defaults[i] = if (i == Typeface.BOLD || i == Typeface.BOLD_ITALIC) {
                    fontTitle
                } else {
                    fontRegular
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun replaceTypefaceField(fieldName: String, typeface: Typeface) {
        try {
            val field = Typeface::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            // A null receiver sets the static field on the Typeface class itself.
            field[null] = typeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
