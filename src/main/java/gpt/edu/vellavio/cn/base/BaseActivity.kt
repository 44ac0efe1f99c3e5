/*
 * An abstract activity base that nests each screen's layout inside a shared base layout and binds
 * it to a ViewBinding found by reflection. Before anything inflates, it applies the stored locale
 * and font scale to the context. onCreate runs its setup in a fixed order: configuration, status
 * bar, inflation, insets, binding, then the initView, initData and initListener hooks. A
 * font-healing walk resets TextViews whose Typeface falls outside a known set; it runs on resume,
 * on configuration change, and every 3 s for 60 s after each resume. onResume also recreates the
 * activity when the stored language or font size differs from the recorded one.
 */
package gpt.edu.vellavio.cn.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.lang.reflect.ParameterizedType
import java.util.Locale

/**
 * Subclasses must pass their layout id and name a concrete VB type argument directly in their
 * superclass declaration, because createBinding reads that argument from
 * javaClass.genericSuperclass.
 */
abstract class BaseActivity<VB : ViewBinding>(private val layoutId: Int) : AppCompatActivity() {

    private var _binding: VB? = null
    private var audioPickerCallback: ((Uri?) -> Unit)? = null
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. The callback is cleared after each result so a stale lambda is
     * never invoked twice.
     */
    private val openAudioLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        audioPickerCallback?.invoke(uri)
        audioPickerCallback = null
    }
    /**
     * Throws before createBinding has run in onCreate and after onDestroy has cleared the backing
     * field.
     */
    val binding: VB get() = _binding!!
    protected lateinit var baseView: View
    protected lateinit var contentContainer: FrameLayout

    /**
     * Runs before onCreate, so every resource lookup, including layout inflation, sees the stored
     * font scale and locale. Locale.setDefault also changes the process-wide default used for
     * formatting.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = LocaleHelper.getLocale()
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        // set fontScale
        config.fontScale = SpUtils.getFontScale()
        // set locale
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        val wrBase = newBase.createConfigurationContext(config)
        super.attachBaseContext(wrBase)
    }

    override fun applyOverrideConfiguration(overrideConfig: Configuration?) {
        // Below API 30, any override configuration gets the same font scale and locale as
        // attachBaseContext. On 30 and above it passes through unchanged.
        if (overrideConfig != null && Build.VERSION.SDK_INT < 30) {
            overrideConfig.fontScale = SpUtils.getFontScale()
            val locale = LocaleHelper.getLocale()
            overrideConfig.setLocale(locale)
            overrideConfig.setLocales(LocaleList(locale))
        }
        super.applyOverrideConfiguration(overrideConfig)
    }

    /**
     * The set of Typeface objects that Vellavio actually uses.
     * Any TextView using a Typeface NOT in this set is treated as having
     * a corrupted font.
     */
    private fun okFontSet(): Set<Typeface?> {
        // Builds a fresh set on each call from the two cached MyApp typefaces, the title font
        // loaded from resources, and bold, italic and bold-italic variants of both cached fonts.
        val r = MyApp.fontRegular
        val t = MyApp.fontTitle
        val tFile = resources.getFont(R.font.vellavio_title)
        return setOf(
            r,
            t,
            tFile,
            Typeface.create(r, Typeface.BOLD),
            Typeface.create(r, Typeface.ITALIC),
            Typeface.create(r, Typeface.BOLD_ITALIC),
            Typeface.create(t, Typeface.BOLD),
            Typeface.create(t, Typeface.ITALIC),
            Typeface.create(t, Typeface.BOLD_ITALIC),
        )
    }

    /**
     * Walk the entire view tree and reset any TextView whose Typeface
     * is NOT in the known-good set.
     */
    private fun healTextViewFonts(view: View, okFonts: Set<Typeface?>): Int {
        // Depth-first walk that returns how many TextViews in the subtree were reset.
        var fixed = 0
        if (view is TextView) {
            val current = view.typeface
            if (current !in okFonts) {
                // A null typeface is treated as NORMAL style.
                val style = current?.style ?: Typeface.NORMAL
                // Example: BOLD_ITALIC (3) and BOLD (1) gives 1, so the title font keeps style 3.
                // ITALIC (2) gives 0, so the regular font is set and the italic style is dropped.
                if (style and Typeface.BOLD != 0) {
                    view.setTypeface(MyApp.fontTitle, style)
                } else {
                    view.setTypeface(MyApp.fontRegular)
                }
                fixed++
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                fixed += healTextViewFonts(view.getChildAt(i), okFonts)
            }
        }
        return fixed
    }

    /** Delayed auto-heal: scan for corrupted fonts every 3 s, up to 60 s */
    private val fontHealHandler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds of polling since the last onResume, which resets it to zero.
     */
    private var fontHealElapsed = 0L
    private val fontHealRunnable = object : Runnable {
        override fun run() {
            MyApp.instance.ensureSystemFonts()
            val fixed = healTextViewFonts(window.decorView, okFontSet())
            if (fixed > 0) Log.i("FontHeal", "${this@BaseActivity.javaClass.simpleName} delayed healed:$fixed")
            fontHealElapsed += 3000L
            // Each run adds 3000. The twentieth run reaches 60000 and does not repost, so there
            // are 20 runs spaced 3 s apart.
            if (fontHealElapsed < 60_000L) {
                fontHealHandler.postDelayed(this, 3000L)
            }
        }
    }

    /**
     * Called after initView and before initListener, once binding is available.
     */
    protected open fun initData() {
    }

    protected open fun initListener() {
    }

    /**
     * Called from onDestroy while binding is still set.
     */
    protected open fun onCleanup() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApp.instance.ensureSystemFonts()
        // Dark mode selects light status-bar icons; light mode selects dark ones.
        val isDarkMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(!isDarkMode)
            .init()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        // 确保字体大小设置生效（仅API < 30）
        if (Build.VERSION.SDK_INT < 30) {
            // Below API 30 the resources are rewritten only if the font scale, the scaled density
            // or the first locale differs. Example: with density 3.0 and font scale 1.15,
            // scaledDensity becomes 3.45.
            val fontScale = SpUtils.getFontScale()
            val locale = LocaleHelper.getLocale()
            val metrics = resources.displayMetrics
            if (resources.configuration.fontScale != fontScale || 
                metrics.scaledDensity != metrics.density * fontScale ||
                resources.configuration.locales.get(0) != locale) {
                val config = Configuration(resources.configuration)
                config.fontScale = fontScale
                config.setLocale(locale)
                config.setLocales(LocaleList(locale))
                metrics.scaledDensity = metrics.density * fontScale
                resources.updateConfiguration(config, metrics)
            }
        }
        
        // 强制从左到右布局 (LTR)
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        baseView = layoutInflater.inflate(R.layout.base, null)
        contentContainer = baseView.findViewById(R.id.baseView)
        // Inflated with contentContainer as parent but not attached, so it receives FrameLayout
        // layout params before addView.
        val contentView = layoutInflater.inflate(layoutId, contentContainer, false)
        contentContainer.addView(contentView)
        setContentView(baseView)
        // Handle system edge-to-edge padding
        ViewCompat.setOnApplyWindowInsetsListener(baseView) { v, insets ->
            val navBarHeight =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Only the bottom navigation-bar inset becomes padding. The top is left unpadded under
            // the transparent status bar.
            contentContainer.setPadding(0, 0, 0, navBarHeight)
            insets
        }
        // Apply root background color to system navigation bar
        (contentView.background as? ColorDrawable)?.let { bg ->
            val color = bg.color
            // Applied only when the root background is a ColorDrawable with non-zero alpha. For
            // example, 0x00FFFFFF is skipped and 0xFFFAFAFA is applied to both the navigation bar
            // and the window.
            if (((color ushr 24) and 0xFF) != 0) {
                window.navigationBarColor = color
                window.setBackgroundDrawable(ColorDrawable(color))
            }
        }
        // Bound to the screen's own layout rather than baseView, so the binding's views come from
        // layoutId.
        _binding = createBinding(contentView)

        initView(savedInstanceState)
        initData()
        initListener()

        // Record current language and font size
        currentLanguage = LocaleHelper.getLanguage()
        currentFontSize = SpUtils.getFontSize()
    }

    /**
     * Property initializers run during construction, before onCreate, so these defaults never
     * overwrite the values assigned in onCreate.
     */
    private var currentLanguage: String = ""
    private var currentFontSize: String = ""

    override fun onResume() {
        super.onResume()
        MyApp.instance.ensureSystemFonts()

        // On-resume font heal: fix any TextView whose Typeface was corrupted
        val fixed = healTextViewFonts(window.decorView, okFontSet())
        if (fixed > 0) {
            Log.i("FontHeal", "${this.javaClass.simpleName} healed:$fixed")
        }
        // Start delayed polling to catch corruption that happens after onResume
        fontHealHandler.removeCallbacks(fontHealRunnable)
        fontHealElapsed = 0L
        fontHealHandler.postDelayed(fontHealRunnable, 3000L)

        // Check if language has changed while activity was in background
        val latestLanguage = LocaleHelper.getLanguage()
        // The isNotEmpty guard skips the check when nothing was recorded. recreate is posted
        // rather than called directly, and the early return skips the remaining checks and the
        // analytics call for this pass.
        if (currentLanguage.isNotEmpty() && currentLanguage != latestLanguage) {
            currentLanguage = latestLanguage
            // Use post to delay recreate, avoid calling recreate synchronously in onResume
            Handler(Looper.getMainLooper()).post { recreate() }
            return
        }
        // Check if font size has changed
        val latestFontSize = SpUtils.getFontSize()
        if (currentFontSize.isNotEmpty() && currentFontSize != latestFontSize) {
            currentFontSize = latestFontSize
            Handler(Looper.getMainLooper()).post { recreate() }
            return
        }
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this)
    }

    /**
     * Called when the system configuration changes (e.g. system language).
     * Re-applies fonts to the view tree.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MyApp.instance.ensureSystemFonts()
        val fixed = healTextViewFonts(window.decorView, okFontSet())
        if (fixed > 0) Log.i("FontHeal", "${this.javaClass.simpleName} configChanged healed:$fixed")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun showToast(message: String) {
        ToastUtils.show(this, message)
    }

    /** Pick an audio file; callback receives the selected URI (or null if cancelled). */
    fun pickAudio(onResult: (Uri?) -> Unit) {
        // Only one pending callback is kept, so a second call before the result arrives replaces
        // the first.
        this.audioPickerCallback = onResult
        // Opens the document picker filtered to audio MIME types. Cancelling delivers a null URI.
        openAudioLauncher.launch(arrayOf("audio/*"))
    }

    /**
     * Reified T lets T::class.java resolve at the call site. The block configures the Intent, for
     * example its extras, before launch.
     */
    inline fun <reified T : AppCompatActivity> startActivity(block: Intent.() -> Unit = {}) {
        startActivity(Intent(this, T::class.java).apply(block))
    }

    inline fun <reified T : AppCompatActivity> startActivityAndFinish(block: Intent.() -> Unit = {}) {
        startActivity(Intent(this, T::class.java).apply(block))
        // finish is called right after the start request, so this screen leaves the back stack.
        finish()
    }

    protected open fun initView(savedInstanceState: Bundle?) {
    }

    fun hideKeyboard() {
        // Does nothing when no view has focus.
        currentFocus?.let {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun showKeyboard(view: View) {
        // The view is focused first so the keyboard targets it.
        view.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun setFullScreen() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .init()
    }

    // Binds the content view through the static bind(View) of the VB type argument
    private fun createBinding(view: View): VB {
        // Example: for a subclass declared as BaseActivity<FooBinding>, the type argument is
        // FooBinding, and its static bind(View) is invoked with a null receiver.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        @Suppress("UNCHECKED_CAST")
        return (type as Class<VB>).getMethod("bind", View::class.java).invoke(null, view) as VB
    }

    override fun onDestroy() {
        // Polling stops first so the runnable cannot walk the view tree after destruction.
        // onCleanup runs before the binding is cleared.
        fontHealHandler.removeCallbacks(fontHealRunnable)
        onCleanup()
        _binding = null
        super.onDestroy()
    }
}
