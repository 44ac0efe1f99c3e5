/*
 * Runs a floating chat panel as a system overlay window. show() inflates the layout, adds it
 * through WindowManager and animates it in. hide() animates it out, removes it, and clears every
 * callback property and per-session field. The host pushes content in through public methods such
 * as updateMessage, startLoading/stopLoading, showProducts, showWebResults and
 * updatePicUploadStatus. User input flows back through the on* function properties: typed text and
 * final voice results both reach onSendClicked together with the pending image path. The window
 * starts non-focusable; updateWindowFocusable flips that flag as the text field gains or loses
 * focus, and that starts or stops a 200 ms poll that lifts frameLayout above the soft keyboard.
 */
package gpt.edu.vellavio.vellavio.circle

import app.markdown.MarkdownRenderer
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.florent37.viewanimator.ViewAnimator
import com.hjq.shape.drawable.ShapeDrawable
import gpt.edu.vellavio.vellavio.circle.adapter.ProductCarouselAdapter
import gpt.edu.vellavio.vellavio.circle.adapter.RecentPictureItem
import gpt.edu.vellavio.vellavio.circle.adapter.RecentPicturesAdapter
import gpt.edu.vellavio.vellavio.circle.databinding.ActivityMessageWindowBinding
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.IflytekASRCircleHelper
import gpt.edu.vellavio.vellavio.circle.utils.ImageLoader
import gpt.edu.vellavio.vellavio.circle.utils.LanguageHelper
import gpt.edu.vellavio.vellavio.circle.utils.Strings
import gpt.edu.vellavio.vellavio.network.ProductSearchResult
import gpt.edu.vellavio.cn.model.WebSearchResult
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.max

class MessageWindow(context: Context) {
    /**
     * All resources, fonts, strings and inflation use this themed, language-adjusted wrapper
     * rather than the constructor argument, which it shadows.
     */
    private val context: Context = LanguageHelper.applyLanguageFromPreference(
        ContextThemeWrapper(context, R.style.Theme_VellavioCircleActivity)
    )
    /**
     * Non-null only between show() and hide(). Methods reach views through binding?. chains, so
     * calls made while the window is closed do nothing.
     */
    private var binding: ActivityMessageWindowBinding? = null
    /**
     * Set in show() and nulled in hide(); hide() keeps a local copy so the view can still be
     * removed when its fade-out ends.
     */
    private var windowManager: WindowManager? = null
    /**
     * Kept so updateWindowFocusable can flip FLAG_NOT_FOCUSABLE on the same params object and push
     * it back, and so restoreTemporarilyHidden can re-add the view with identical params.
     */
    private var windowParams: WindowManager.LayoutParams? = null
    /**
     * Mirrors whether the field is blank, so the text watcher animates the send/menu swap only on
     * transitions. It starts true to match an empty field, and hide() resets it.
     */
    private var isTextEmpty: Boolean = true
    private var isShowSendBox: Boolean = false
    /**
     * Set during ACTION_MOVE while recording when the finger is at or above voiceAnimBox's bottom
     * edge. ACTION_UP and hideVoicePressBox read it to choose between cancelListening and
     * stopListening.
     */
    private var isVoiceCancelArea: Boolean = false
    /**
     * Backing value for getConversationId; null means the next call creates a new id.
     */
    private var _conversationId: String? = null
    /**
     * Path or content URI string of the image attached to the next message. showSendPicBox sets
     * it, each send path consumes and clears it, and the selector collapse re-shows its box while
     * it is non-null.
     */
    var pendingImageUrl: String? = null
    /**
     * Set true by any drag in the message scroll view, which stops updateMessage from jumping to
     * the bottom. It is cleared when a message is sent and when stopLoading succeeds.
     */
    private var isUserScrolling: Boolean = false
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private val AUTO_SCROLL_DELAY = 3000L // 3秒自动滚动
    /**
     * The current self-rescheduling carousel step; null when no auto-scroll is pending.
     */
    private var autoScrollRunnable: Runnable? = null
    /**
     * Rebuilt on each showProducts call and nulled by clearContent; an auto-scroll step that finds
     * it null stops rescheduling.
     */
    private var productAdapter: ProductCarouselAdapter? = null
    /**
     * Held so the next showProducts can unregister it before registering a new one, leaving one
     * indicator listener per pager.
     */
    private var productPageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL on the indicator row; MOVE events change pages
     * only while it is set.
     */
    private var isIndicatorDragging: Boolean = false
    /**
     * True after hideTemporarily removed the view but kept binding. restoreTemporarilyHidden
     * re-adds the view only when this is set, and both show() and hide() reset it.
     */
    private var isTemporarilyHidden: Boolean = false

    // 保存窗口原始高度
    private var defaultFrameHeight: Int = 0
    /**
     * Guards startKeyboardHeightListener, so a second start forces one update instead of queuing a
     * second polling loop.
     */
    private var isKeyboardHeightListenerRunning: Boolean = false
    private var keyboardHeightCheckRunnable: Runnable? = null
    /**
     * The last keyboard height acted on. The poll skips layout work while the height is unchanged,
     * and stopKeyboardHeightListener resets it to 0.
     */
    private var lastKeyboardHeight: Int = 0
    /**
     * A separate main-thread handler for the 200 ms keyboard poll; hide() flushes it along with
     * autoScrollHandler.
     */
    private val keyboardHeightHandler = Handler(Looper.getMainLooper())

    /**
     * Created lazily by setupRecentPicturesRecyclerView and dropped in hide(), so each shown
     * window gets a fresh adapter.
     */
    private var recentPicturesAdapter: RecentPicturesAdapter? = null
    /**
     * Incremented for each picture load and again in hide(). A background query delivers its list
     * only if its token still matches, so stale results and results arriving after close are
     * discarded.
     */
    private var recentPicturesLoadToken = 0

    init {
        // 初始化Markwon实例
        MarkdownRenderer.INSTANCE.getMarkwon(context)
    }

    // 消息和产品列表回调
    var onSendClicked: ((String, String?) -> Unit)? = null       // 文字 + 图片URL
    /**
     * hide() nulls all of these properties, so the host must assign them again after a close to
     * keep receiving events.
     */
    var onCallClicked: (() -> Unit)? = null
    var onSelectPictureClicked: (() -> Unit)? = null
    var onSelectCameraClicked: (() -> Unit)? = null
    var onRecentPicturesPermissionRequired: (() -> Unit)? = null
    var onRecentPictureClicked: ((String) -> Unit)? = null
    var onVoicePermissionRequired: (() -> Unit)? = null
    var onWindowClosed: (() -> Unit)? = null
    var onCancelImageAttachment: (() -> Unit)? = null

    /**
     * Lazily builds a random UUID with its dashes removed (32 hex characters) and returns the same
     * value until hide() clears it. Every send in one open window therefore shares one id.
     */
    fun getConversationId(): String {
        if (_conversationId == null) {
            _conversationId = UUID.randomUUID().toString().replace("-", "")
        }
        return _conversationId!!
    }

    /**
     * Loaded from assets on first use and then reused for this instance; show() applies it to the
     * user message when that text contains Arabic-script characters.
     */
    private val vellavioFont: Typeface by lazy {
        Typeface.createFromAsset(context.assets, "vellavio.otf")
    }

    /**
     * Returns true at the first character in the Arabic block U+0600–U+06FF or in the
     * presentation-form blocks U+FB50–U+FDFF and U+FE70–U+FEFF. For example, "hello" gives false,
     * any string with one Arabic-script letter gives true, and empty text gives false.
     */
    private fun isUyghurText(text: String): Boolean {
        for (ch in text) {
            if (ch in '\u0600'..'\u06FF' ||
                ch in '\uFB50'..'\uFDFF' ||
                ch in '\uFE70'..'\uFEFF'
            ) {
                return true
            }
        }
        return false
    }

    /**
     * isSelected on insertWort is the mode flag used throughout: true means typing, false means
     * hold-to-talk. In voice mode the field is not focusable, so presses go to its touch listener
     * instead of opening the keyboard; the toggle button's drawable is swapped to match.
     */
    private fun setTextInputMode(enable: Boolean) {
        binding?.insertWort?.isSelected = enable
        binding?.insertWort?.isFocusable = enable
        binding?.insertWort?.isFocusableInTouchMode = enable
        if (!enable) {
            binding?.insertWort?.isCursorVisible = false
        }
        // 更新按钮图标
        binding?.inputVoise?.setImageResource(
            if (enable) R.drawable.input_voise else R.drawable.input_text
        )
    }

    private fun enterTextInputMode() {
        setTextInputMode(true)
        focusTextInput()
    }

    private fun exitTextInputMode() {
        setTextInputMode(false)
        clearTextInputFocus()
    }

    // 让输入框获取焦点并弹出键盘
    private fun focusTextInput() {
        // The window is made focusable first, because a window with FLAG_NOT_FOCUSABLE cannot
        // receive keyboard input. Focus, cursor-at-end and the keyboard request are then posted so
        // they run after that layout update.
        binding?.insertWort?.let { editText ->
            updateWindowFocusable(true)
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.post {
                editText.requestFocus()
                editText.setSelection(editText.text?.length ?: 0)
                showSoftKeyboard(editText)
            }
        }
    }

    /**
     * Multiplies by display density and adds 0.5 as a rounding offset; the result stays a Float.
     * For example, 20 dp at density 3.0 gives 60.5.
     */
    private fun dp2px(dipValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dipValue * scale + 0.5f
    }

    /**
     * Returns the keyboard height in pixels, or 0. On API 30+ it reads the IME inset from the
     * view, then from window metrics, minus the system-bar bottom inset (IME 1000, navigation bar
     * 130 gives 870). If both report 0, it falls through to the visible-frame method used on older
     * versions.
     */
    private fun getKeyboardHeight(rootView: View): Int {
        // 方式1：优先用 WindowInsets（Android 11+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootView.rootWindowInsets?.let { insets ->
                // 优先检查键盘是否显示
                val imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom
                val systemBarsBottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom
                if (imeBottom > 0) {
                    return (imeBottom - systemBarsBottom).coerceAtLeast(0)
                }
            }
            // 兜底：用 WindowMetrics
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            try {
                val windowMetrics = manager?.currentWindowMetrics
                val insets = windowMetrics?.windowInsets
                val imeBottom = insets?.getInsets(WindowInsets.Type.ime())?.bottom ?: 0
                val systemBarsBottom = insets?.getInsets(WindowInsets.Type.systemBars())?.bottom ?: 0
                if (imeBottom > 0) {
                    return (imeBottom - systemBarsBottom).coerceAtLeast(0)
                }
            } catch (e: Exception) {
                // A failed metrics lookup is only printed; measurement continues with the
                // visible-frame method.
                e.printStackTrace()
            }
        }
        // 方式2：传统方式 getWindowVisibleDisplayFrame（所有版本适用）
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val keyboardHeight = (screenHeight - r.bottom).coerceAtLeast(0)
        // 增加阈值保护
        return if (keyboardHeight > dp2px(100F)) keyboardHeight else 0
    }

    // 开启键盘监听并实时更新窗口位置
    private fun startKeyboardHeightListener() {
        // Already polling: force one re-evaluation instead of starting a second loop.
        if (isKeyboardHeightListenerRunning) {
            updateMessageWindowForKeyboard(forceUpdate = true)
            return
        }
        // Clears any stale runnable and resets lastKeyboardHeight before the new loop.
        stopKeyboardHeightListener()
        isKeyboardHeightListenerRunning = true
        // Runs on the main thread every 200 ms, with the first run posted immediately, until
        // stopKeyboardHeightListener removes it.
        keyboardHeightCheckRunnable = object : Runnable {
            override fun run() {
                updateMessageWindowForKeyboard()
                keyboardHeightHandler.postDelayed(this, 200)
            }
        }
        keyboardHeightHandler.post(keyboardHeightCheckRunnable!!)
    }

    /**
     * Removes the pending poll and resets the height, so the next start compares against 0.
     */
    private fun stopKeyboardHeightListener() {
        keyboardHeightCheckRunnable?.let {
            keyboardHeightHandler.removeCallbacks(it)
        }
        keyboardHeightCheckRunnable = null
        isKeyboardHeightListenerRunning = false
        lastKeyboardHeight = 0
    }

    /**
     * Moves frameLayout by translationY only and never resizes it. The target puts the bottom of
     * wordBox (when visible) or of frameLayout 20 dp above the keyboard, plus another 10 dp. It
     * does nothing until show() sets defaultFrameHeight, and, unless forced, while the keyboard
     * height is unchanged.
     */
    private fun updateMessageWindowForKeyboard(forceUpdate: Boolean = false) {
        val rootView = binding?.root ?: return
        val frameLayout = binding?.frameLayout ?: return
        if (defaultFrameHeight == 0) return // 原始高度还未初始化

        val screenHeight = context.resources.displayMetrics.heightPixels
        // 兼容所有版本键盘高度获取
        val keyboardHeight = getKeyboardHeight(rootView)

        if (!forceUpdate && keyboardHeight == lastKeyboardHeight) return
        lastKeyboardHeight = keyboardHeight

        // 只在布局变化后执行，修复frameLayout位置被layout重置的问题
        frameLayout.post {
            if (keyboardHeight > 0) {
                // 键盘弹出逻辑
                val wordBox = binding?.wordBox
                if (wordBox != null && wordBox.visibility == View.VISIBLE) {
                    val wordBoxLoc = IntArray(2)
                    wordBox.getLocationOnScreen(wordBoxLoc)
                    val wordBoxBottom = wordBoxLoc[1] + wordBox.height
                    // Example at density 3: screen 2400 and keyboard 900 give a visible bottom of
                    // 2400 − 900 − 60.5 = 1439.5. A wordBox bottom at 1800 overlaps by 360.5, so
                    // translationY becomes −360.5 − 30.5 = −391. With no overlap the panel still
                    // rises by the 10 dp margin.
                    val screenVisibleBottom = screenHeight - keyboardHeight - dp2px(20f)
                    val translationY =
                        -(wordBoxBottom - screenVisibleBottom).coerceAtLeast(0f) - dp2px(10f)
                    // Differences over 1 px animate for 180 ms; smaller ones are set directly
                    // without starting an animation.
                    if (Math.abs(frameLayout.translationY - translationY) > 1f) {
                        frameLayout.animate().translationY(translationY).setDuration(180)
                            .start()
                    } else {
                        frameLayout.translationY = translationY
                    }
                } else {
                    // Same computation anchored to the whole frameLayout when wordBox is not
                    // visible.
                    val frameLoc = IntArray(2)
                    frameLayout.getLocationOnScreen(frameLoc)
                    val frameBottom = frameLoc[1] + frameLayout.height
                    val screenVisibleBottom = screenHeight - keyboardHeight - dp2px(20f)
                    val translationY =
                        -(frameBottom - screenVisibleBottom).coerceAtLeast(0f) - dp2px(10f)
                    if (Math.abs(frameLayout.translationY - translationY) > 1f) {
                        frameLayout.animate().translationY(translationY).setDuration(180)
                            .start()
                    } else {
                        frameLayout.translationY = translationY
                    }
                }
            } else {
                // 键盘隐藏逻辑，恢复动画
                if (Math.abs(frameLayout.translationY) > 1f) {
                    frameLayout.animate().translationY(0f).setDuration(180).start()
                } else {
                    frameLayout.translationY = 0f
                }
            }
        }
    }

    /**
     * Always animates back to 0; used when the window becomes non-focusable.
     */
    private fun resetMessageWindowPosition() {
        binding?.frameLayout?.let { frameLayout ->
            frameLayout.animate().translationY(0f).setDuration(180).start()
        }
    }

    /**
     * Must run before the other public methods. It inflates a fresh binding, wires every listener,
     * sizes the panel, adds the overlay at alpha 0 and scale 0, and starts the entrance animation
     * 100 ms later. The message is displayed as the user's own text.
     */
    fun show(message: String) {
        isTemporarilyHidden = false

        // 检测语言并设置全局发送语言（true=非维文）
        val lang = isUyghurText(message)

        // lang is true when the message has Arabic-script characters; Strings receives its
        // negation.
        Strings.setLanguageDirect(!lang)

        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        binding = ActivityMessageWindowBinding.inflate(
            LayoutInflater.from(context)
        )

        // 设置用户消息和图标
        binding?.userMessageTv?.text = message
        if (isUyghurText(message)) {
            binding?.userMessageTv?.typeface = vellavioFont
        }
        // The list gets its adapter now, but pictures are queried only when the selector menu
        // opens.
        setupRecentPicturesRecyclerView()

        // 输入框action初始化
        setupInputActions()

        // 消息滑动监听
        setupScrollViewListener()

        // 关闭窗口
        binding?.cancelButton?.AppClick {
            hide()
        }

        // 取消发送图片按钮
        binding?.cancelPicBox?.AppClick {
            // Drops the attachment locally before notifying the host, then hides the box and the
            // shadow.
            pendingImageUrl = null
            onCancelImageAttachment?.invoke()
            hideSendPicBox()
            binding?.voiceShadowView?.visibility = View.GONE
        }

        // Android 11+ 隐藏状态栏（Insets 方式）
        binding?.root?.let { rootView ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // API 30+ hides the status bar through the insets controller; older versions only
                // request a stable fullscreen layout.
                rootView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                // 低版本用 systemUiVisibility
                rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }

        // 设置frameLayout为屏幕原始高度的85%
        val screenHeight = context.resources.displayMetrics.heightPixels
        // The panel height is fixed at 85% of screen height, e.g. 2040 px on a 2400 px screen. A
        // non-zero value here also enables keyboard repositioning, which is gated on it.
        defaultFrameHeight = (screenHeight * 0.85).toInt()
        binding?.frameLayout?.let {
            it.layoutParams?.let { params ->
                params.height = defaultFrameHeight
                it.layoutParams = params
            }
            // Value in pixels, not dp.
            it.minimumHeight = 400
        }

        // A full-screen translucent overlay: TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE
        // before that. It starts NOT_FOCUSABLE, so key input stays with other windows until the
        // text field asks for focus. WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches that
        // land outside it.
        windowParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
            )
        } else {
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
            )
        }

        windowParams?.apply {
            // Keyboard hidden at start; updateWindowFocusable rewrites this mode whenever
            // focusability changes.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // No inset types are fitted, so the window is laid out across system bars without
                // inset margins.
                fitInsetsTypes = 0
            }
        }
        windowParams?.gravity = Gravity.CENTER

        // 点击窗口外部时关闭
        binding?.root?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                // A touch outside the window closes it fully.
                hide()
                true
            } else false
        }

        // 初始化窗口为透明和缩小状态
        binding?.root?.alpha = 0f
        // Zeroed before addView, so the first drawn frame is invisible rather than full size.
        binding?.frameLayout?.scaleX = 0f
        binding?.frameLayout?.scaleY = 0f
        windowManager?.addView(binding?.root, windowParams)

        // After 100 ms the panel pops with an overshoot to 1.1 and back to 1 over 500 ms while the
        // root fades in over 300 ms. Scroll position, keyboard offset and picture list position
        // are then refreshed against the laid-out views.
        binding?.root?.postDelayed({
            // 窗口动画：缩放 + 渐显
            binding?.frameLayout?.let {
                ViewAnimator.animate(it)
                    .scaleX(0f, 1.1f, 1f)
                    .scaleY(0f, 1.1f, 1f)
                    .duration(500)
                    .start()
            }
            binding?.root?.animate()?.alpha(1f)?.setDuration(300)?.start()

            updateScrollViewHeight()
            updateMessageWindowForKeyboard(forceUpdate = true)
            binding?.picsRecyclerView?.scrollToPosition(0)

            // 确保窗口位置正确
            binding?.root?.gravity = Gravity.CENTER
            // 设置半透明背景色(#98000000)
            binding?.root?.setBackgroundColor(Color.parseColor("#98000000"))
        }, 100)
    }

    /**
     * Without image read permission it empties the list instead of querying. Otherwise the
     * MediaStore query runs on a new background thread, and the result is posted back to the main
     * thread.
     */
    private fun loadRecentPictures() {
        if (!VellavioImagePermissionHelper.hasReadImagePermission(context)) {
            recentPicturesAdapter?.submitList(emptyList())
            return
        }

        // Token for this request: two quick calls get ids 1 and 2, and only id 2 may submit its
        // list.
        val requestId = ++recentPicturesLoadToken
        thread(name = "recent-pictures-loader") {
            val recentPictures = queryRecentPictures(limit = 10)
            Handler(Looper.getMainLooper()).post {
                // Dropped if a newer load started or hide() ran meanwhile.
                if (requestId != recentPicturesLoadToken || binding == null) {
                    return@post
                }
                recentPicturesAdapter?.submitList(recentPictures)
            }
        }
    }

    /**
     * Returns up to limit image content URIs, newest first by DATE_ADDED; a null cursor yields an
     * empty list. Only _ID is read, and each id is appended to the external images collection URI.
     */
    private fun queryRecentPictures(limit: Int): List<RecentPictureItem> {
        val pictures = mutableListOf<RecentPictureItem>()
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        context.contentResolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // The size check stops reading after limit rows, although the query itself has no
            // limit clause.
            while (cursor.moveToNext() && pictures.size < limit) {
                val imageUri = ContentUris.withAppendedId(collection, cursor.getLong(idColumn))
                pictures.add(RecentPictureItem(uri = imageUri))
            }
        }

        return pictures
    }

    /**
     * Idempotent: the layout manager and adapter are set only when absent or different, so show()
     * and each menu opening can both call it.
     */
    private fun setupRecentPicturesRecyclerView() {
        val recyclerView = binding?.picsRecyclerView ?: return

        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        if (recentPicturesAdapter == null) {
            // On tap it collapses the menu, shows the image box (which sets pendingImageUrl), then
            // notifies the host. The collapse animation's end handler then sees the new
            // pendingImageUrl and calls showSendPicBox again; that reloads the preview but skips
            // the slide-in because the box is already visible.
            recentPicturesAdapter = RecentPicturesAdapter { picture ->
                setSelectorMenuExpanded(false)
                showSendPicBox(picture.uri.toString())
                onRecentPictureClicked?.invoke(picture.uri.toString())
            }
        }

        if (recyclerView.adapter !== recentPicturesAdapter) {
            recyclerView.adapter = recentPicturesAdapter
        }
    }

    private fun setupInputActions() {
        // 初始化为文字输入模式
        setTextInputMode(true)
        binding?.insertWort?.hint = Strings.getInputWord()
        (binding?.insertWort?.background as ShapeDrawable?)?.setStrokeColor("#00000000".toColorInt())
        binding?.insertWort?.invalidate()

        // Hold-to-talk handler. In text mode it returns false so the field behaves normally; in
        // voice mode it consumes every event.
        binding?.insertWort?.setOnTouchListener { _, event ->
            // 只有语音模式下才拦截点击
            if (binding?.insertWort?.isSelected == true) {
                return@setOnTouchListener false
            }
            when (event.actionMasked) {
                // If the microphone permission is missing, it asks the host and consumes the press
                // without recording. Otherwise it resets the cancel flag, closes the menu and
                // image box, and starts recording.
                MotionEvent.ACTION_DOWN -> {
                    // 检查录音权限
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // 没有权限，触发权限请求回调
                        onVoicePermissionRequired?.invoke()
                        return@setOnTouchListener true
                    }

                    isVoiceCancelArea = false
                    setSelectorMenuExpanded(false)
                    hideSendPicBox()
                    showVoicePressBox()
                    binding?.voiceTv?.text = Strings.getIf_released_it_will_send()
                }

                // The cancel zone is everything at or above voiceAnimBox's bottom edge, compared
                // in screen coordinates via rawY. For example, a box with top 900 and height 300
                // has bottom 1200: a finger at rawY 1150 cancels, while one at 1250 sends. Label,
                // wordBox color and wave color follow the zone.
                MotionEvent.ACTION_MOVE -> {
                    val cancelArea = binding?.voiceAnimBox
                    val cancel = binding?.voiceTv
                    if (cancelArea != null && cancel != null) {
                        val location = IntArray(2)
                        cancelArea.getLocationOnScreen(location)
                        val top = location[1].toFloat()
                        val bottom = top + cancelArea.height
                        val inCancel = event.rawY <= bottom
                        isVoiceCancelArea = inCancel
                        cancel.text =
                            if (inCancel) Strings.getIf_released_it_will_cancel() else Strings.getIf_released_it_will_send()
                        if (inCancel) {
                            (binding?.wordBox?.background as ShapeDrawable?)?.setSolidColor("#FF6955".toColorInt())
                            binding?.wordBox?.invalidate()
                            binding?.voiceAnimView?.updateVoiceColor(true)
                        } else {
                            binding?.voiceAnimView?.updateVoiceColor(false)
                            (binding?.wordBox?.background as ShapeDrawable?)?.setSolidColor("#2882F0".toColorInt())
                            binding?.wordBox?.invalidate()
                        }
                    }
                }

                // In the cancel zone, release gives click and haptic feedback and cancels
                // listening. hideVoicePressBox then stops listening only when not cancelled, so
                // the flag must still be set here.
                MotionEvent.ACTION_UP -> {
                    if (isVoiceCancelArea) {
                        // 取消提示音与震动反馈
                        binding?.voiceTv?.playSoundEffect(SoundEffectConstants.CLICK)
                        binding?.voiceTv?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        IflytekASRCircleHelper.getInstance().cancelListening()
                    }
                    hideVoicePressBox()
                }

                // A cancelled gesture hides the box, and the last cancel-zone value decides
                // whether listening is stopped.
                MotionEvent.ACTION_CANCEL -> {
                    hideVoicePressBox()
                }
            }
            true
        }

        // 点击输入框-弹出键盘，通过 isSelected() 判断
        binding?.insertWort?.AppClick {
            // A tap first closes an open selector menu. In text mode it focuses the field; in
            // voice mode it drops focus and the keyboard.
            if (binding?.selectorPicBox?.visibility == View.VISIBLE) {
                setSelectorMenuExpanded(false)
            }
            if (binding?.insertWort?.isSelected == true) {
                // 当前为文字模式，点击输入框弹出键盘
                focusTextInput()
            } else {
                // 语音模式下点击输入框
                binding?.insertWort?.clearFocus()
                hideSoftKeyboard(binding?.insertWort)
            }
        }

        // 监听输入法显示/隐藏
        binding?.insertWort?.setOnFocusChangeListener { _, hasFocus ->
            updateWindowFocusable(hasFocus)
            // Window focusability follows field focus in both modes. Only in text mode does focus
            // also show the cursor and the keyboard.
            if (binding?.insertWort?.isSelected == false) return@setOnFocusChangeListener

            // 只有文字模式下才控制光标
            binding?.insertWort?.isCursorVisible = hasFocus && binding?.insertWort?.isSelected == true
            if (hasFocus) {
                showSoftKeyboard(binding?.insertWort)
            }
        }

        // 监听输入变化
        binding?.insertWort?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty, so "   " leaves the send button hidden.
                val isEmpty = s.isNullOrBlank()
                // Only transitions animate: typing "a" then "ab" swaps the buttons once.
                if (this@MessageWindow.isTextEmpty != isEmpty) {
                    this@MessageWindow.isTextEmpty = isEmpty
                    updateActionMenuVisibility(!isEmpty)
                    updateCallVisibility(!isEmpty)
                }
            }
        })

        // 监听输入法动作键发送
        binding?.insertWort?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                // IME GO/DONE sends exactly like the send button. The action is consumed even when
                // the trimmed text is empty.
                val word = binding?.insertWort?.text?.toString()?.trim() ?: ""
                if (word.isNotEmpty()) {
                    binding?.userMessageTv?.text = word
                    binding?.insertWort?.text?.clear()
                    clearTextInputFocus()
                    setSelectorMenuExpanded(false)
                    // Captured before clearing so the callback still receives it; null or empty
                    // means a text-only message.
                    val imageUrl = pendingImageUrl
                    if (!imageUrl.isNullOrEmpty()) {
                        showUpdatePic(imageUrl)
                        pendingImageUrl = null // 重置图片地址
                        isShowSendBox = false
                    }
                    // A new message re-enables jumping to the bottom as the reply streams in.
                    isUserScrolling = false
                    onSendClicked?.invoke(word, imageUrl)
                }
                true
            } else {
                false
            }
        }

        // 切换按钮（语音/文字切换）
        binding?.inputVoise?.AppClick {
            // An open selector menu is closed before switching modes.
            if (binding?.selectorPicBox?.visibility == View.VISIBLE) {
                setSelectorMenuExpanded(false)
            }
            // Voice mode gets a visible border; text mode gets a transparent one.
            val borderDrawable = binding?.insertWort?.background as ShapeDrawable?

            if (binding?.insertWort?.isSelected == true) {
                // 当前为输入文字，切换到按住说话
                exitTextInputMode()
                binding?.insertWort?.hint = Strings.getInputVoice()
                borderDrawable?.setStrokeColor("#F5F5F5".toColorInt()) // 灰色边框
                binding?.insertWort?.invalidate()
            } else {
                // 当前为按住说话，切换到输入文字
                enterTextInputMode()
                binding?.insertWort?.hint = Strings.getInputWord()
                borderDrawable?.setStrokeColor("#00000000".toColorInt()) // 透明边框
                binding?.insertWort?.invalidate()
            }

            // A pending attachment keeps the shadow visible after either switch.
            if (!pendingImageUrl.isNullOrEmpty()) {
                binding?.voiceShadowView?.visibility = View.VISIBLE
            }
        }

        // 通话按钮
        binding?.call?.AppClick {
            // The callback runs before hide(), because hide() nulls onCallClicked.
            clearTextInputFocus()
            onCallClicked?.invoke()
            hide()
        }

        // 发送按钮
        binding?.send?.AppClick {
            // Requires non-empty trimmed text. The field is cleared and unfocused before the
            // callback, and any pending image moves into updatePic and is cleared.
            val word = binding?.insertWort?.text?.toString()?.trim() ?: ""
            if (word.isNotEmpty()) {
                binding?.userMessageTv?.text = word
                binding?.insertWort?.text?.clear()
                clearTextInputFocus()
                setSelectorMenuExpanded(false)
                val imageUrl = pendingImageUrl
                if (!imageUrl.isNullOrEmpty()) {
                    showUpdatePic(imageUrl)
                    pendingImageUrl = null // 重置图片地址
                    isShowSendBox = false
                }
                isUserScrolling = false
                onSendClicked?.invoke(word, imageUrl)
            }
        }

        // 图库按钮
        binding?.selectPic?.AppClick {
            setSelectorMenuExpanded(false)
            onSelectPictureClicked?.invoke()
        }

        // 拍照按钮
        binding?.selectCamera?.AppClick {
            setSelectorMenuExpanded(false)
            onSelectCameraClicked?.invoke()
        }

        // more.isSelected tracks whether the menu is expanded; setSelectorMenuExpanded sets it.
        // Expanded collapses. Otherwise, with permission, the menu opens with recent pictures;
        // without permission, the host is asked.
        binding?.more?.AppClick {
            if (binding?.more?.isSelected == true) {
                setSelectorMenuExpanded(false)
            } else if (VellavioImagePermissionHelper.hasReadImagePermission(context)) {
                hideSendPicBox()
                showSelectorMenuWithRecentPictures()
            } else {
                onRecentPicturesPermissionRequired?.invoke()
            }
        }
    }

    /**
     * Every 3000 ms it advances one page with smooth scrolling and reschedules. The loop ends when
     * stopAutoScroll removes it or when the pager or adapter is null at run time; currentItem + 1
     * is passed without wrapping.
     */
    private fun startAutoScroll() {
        stopAutoScroll() // 停止之前的自动滚动
        autoScrollRunnable = object : Runnable {
            override fun run() {
                val viewPager = binding?.productViewPager
                if (viewPager != null && productAdapter != null) {
                    val currentItem = viewPager.currentItem
                    val nextItem = (currentItem + 1)
                    viewPager.setCurrentItem(nextItem, true)
                    // 继续下一次滚动
                    autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY)
                }
            }
        }
        autoScrollHandler.postDelayed(autoScrollRunnable!!, AUTO_SCROLL_DELAY)
    }

    private fun stopAutoScroll() {
        autoScrollRunnable?.let {
            autoScrollHandler.removeCallbacks(it)
        }
        autoScrollRunnable = null
    }

    /**
     * A press pauses auto-scroll and jumps to the touched dot, and moves keep jumping while
     * dragging. Releasing does not restart auto-scroll.
     */
    private fun setupIndicatorDragScroll() {
        val indicatorLayout = binding?.indicatorLayout ?: return
        indicatorLayout.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isIndicatorDragging = true
                    stopAutoScroll()
                    scrollToPositionByTouch(view, event.x)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isIndicatorDragging) {
                        scrollToPositionByTouch(view, event.x)
                    }
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isIndicatorDragging = false
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Maps x proportionally: width 300, 5 dots and x 130 give 130 / 300 × 5 = 2.17, truncated to
     * 2. Touches past either edge clamp to 0 or 4. The pager is set to that index directly and the
     * dot is highlighted.
     */
    private fun scrollToPositionByTouch(view: View, touchX: Float) {
        val viewPager = binding?.productViewPager ?: return
        val totalItems = binding?.indicatorLayout?.childCount ?: 0
        if (totalItems == 0) return
        // 根据触摸位置计算对应的item索引
        val indicatorWidth = view.width
        val itemIndex = (touchX / indicatorWidth * totalItems).toInt().coerceIn(0, totalItems - 1)
        viewPager.setCurrentItem(itemIndex, true)
        updateIndicator(itemIndex)
    }

    /**
     * Also makes the window non-focusable, which stops keyboard polling and animates the panel
     * back to its rest position.
     */
    private fun clearTextInputFocus() {
        binding?.insertWort?.apply {
            isCursorVisible = false
            clearFocus()
        }
        hideSoftKeyboard(binding?.insertWort)
        updateWindowFocusable(false)
    }

    /**
     * Restores the Strings language from the preference, stops both handlers, collapses the menu
     * without animation and drops focus. The views are removed only at the end of the 300 ms fade.
     * Binding, window references, conversation id, pending image and every callback are cleared at
     * once.
     */
    fun hide() {
        Strings.setLanguageDirect(LanguageHelper.getLanguagePreference(context))

        stopAutoScroll() // 停止自动滚动
        stopKeyboardHeightListener() // 停止键盘监听
        // 清除所有Handler回调
        keyboardHeightHandler.removeCallbacksAndMessages(null)
        autoScrollHandler.removeCallbacksAndMessages(null)
        setSelectorMenuExpanded(expanded = false, animate = false)
        clearTextInputFocus()
        // 先清理内部资源
        binding?.sendPicPreview?.setImageDrawable(null)

        // 窗口动画：渐隐 + 缩小
        binding?.frameLayout?.let {
            ViewAnimator.animate(it)
                .scaleX(1f, 0f)
                .scaleY(1f, 0f)
                .duration(300)
                .start()
        }
        // 使用原生 ViewPropertyAnimator
        binding?.root?.let { rootView ->
            if (rootView.parent != null) {
                // windowManager 会在下面被置空，动画结束时用这里保存的引用移除视图
                val manager = windowManager
                rootView.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
                    rootView.visibility = View.INVISIBLE // 比 GONE 更轻量，且不涉及布局重组
                    manager?.removeView(rootView)
                }?.start()
            }
        }
        // Detaching the adapter and bumping the token makes any in-flight picture load discard its
        // result.
        binding?.picsRecyclerView?.adapter = null
        recentPicturesAdapter = null
        recentPicturesLoadToken++
        binding = null
        windowManager = null
        windowParams = null
        _conversationId = null // 重置会话ID，下次打开时会生成新的
        pendingImageUrl = null
        isTextEmpty = true
        isTemporarilyHidden = false // 重置临时隐藏标志
        // Fired exactly once per close, before the other callbacks are cleared.
        onWindowClosed?.invoke()
        onWindowClosed = null

        onCallClicked = null
        onSendClicked = null
        onSelectPictureClicked = null
        onSelectCameraClicked = null
        onRecentPicturesPermissionRequired = null
        onRecentPictureClicked = null
        onVoicePermissionRequired = null
        onCancelImageAttachment = null
    }

    /**
     * Renders markdown into messageTv and reveals the scroll area. A tapped link first opens a
     * confirmation dialog; accepting launches ACTION_VIEW with NEW_TASK, which a non-Activity
     * context needs.
     */
    fun updateMessage(message: String) {
        binding?.messageTv?.let {
            binding?.messageScrollView?.visibility = View.VISIBLE
            // 使用Markdown渲染文字
            MarkdownRenderer.INSTANCE.setMarkdownWithPlugin(it, message, object : io.noties.markwon.AbstractMarkwonPlugin() {
                override fun configureTheme(builder: io.noties.markwon.core.MarkwonTheme.Builder) {
                    builder
                        .linkColor(0xFF2882F0.toInt())
                        .isLinkUnderlined(true)
                }

                override fun configureConfiguration(builder: io.noties.markwon.MarkwonConfiguration.Builder) {
                    builder.linkResolver { view, link ->
                        AlertDialog.Builder(context)
                            .setTitle(Strings.getAlert())
                            .setMessage(Strings.getLinkGuide().format(link))
                            .setPositiveButton(Strings.getYes()) { _, _ ->
                                val intent = Intent(Intent.ACTION_VIEW, link.toUri())
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                view.context.startActivity(intent)
                            }
                            .setNegativeButton(Strings.getCancel(), null)
                            .show()
                    }
                }
            })

            // After rendering, scroll to the bottom unless the user dragged, and re-run the
            // keyboard offset because content height may have changed.
            it.post {
                if (!isUserScrolling) {
                    binding?.messageScrollView?.fullScroll(View.FOCUS_DOWN)
                }
                updateMessageWindowForKeyboard(forceUpdate = true)
            }
        }
    }

    /**
     * Only scrolls the message view to the bottom, posted so it runs after layout.
     */
    private fun updateScrollViewHeight() {
        binding?.messageScrollView?.let {
            it.post {
                binding?.messageScrollView?.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    /**
     * Any drag marks the user as scrolling; returning false leaves the scroll view's own handling
     * intact.
     */
    private fun setupScrollViewListener() {
        binding?.messageScrollView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                isUserScrolling = true
            }
            false // 不消费事件
        }
    }

    /**
     * shouldHide is true when text is non-empty: the menu slides left and fades, and only in its
     * onStop does the send button slide in. false reverses the order. Chaining through onStop
     * keeps the two animations from overlapping.
     */
    private fun updateActionMenuVisibility(shouldHide: Boolean) {
        val actionMenuBox = binding?.actionMenuBox ?: return

        if (shouldHide) {
            ViewAnimator.animate(actionMenuBox)
                .translationX(0f, -actionMenuBox.width.toFloat())
                .alpha(0.6f, 0f)
                .duration(300)
                .onStop {
                    actionMenuBox.visibility = View.GONE
                    binding?.send?.let { send ->
                        send.visibility = View.VISIBLE
                        send.alpha = 0f
                        send.translationX = -send.width.toFloat()
                        ViewAnimator.animate(send)
                            .translationX(-send.width.toFloat(), 0f)
                            .alpha(0f, 1f)
                            .duration(300)
                            .start()
                    }
                }
                .start()
        } else {
            binding?.send?.let { send ->
                send.visibility = View.VISIBLE
                ViewAnimator.animate(send)
                    .translationX(0f, -send.width.toFloat())
                    .alpha(1f, 0f)
                    .duration(300)
                    .onStop {
                        send.visibility = View.GONE
                        actionMenuBox.visibility = View.VISIBLE
                        actionMenuBox.alpha = 0f
                        actionMenuBox.translationX = -actionMenuBox.width.toFloat()
                        ViewAnimator.animate(actionMenuBox)
                            .translationX(-actionMenuBox.width.toFloat(), 0f)
                            .alpha(0.3f, 1f)
                            .duration(300)
                            .start()
                    }
                    .start()
            } ?: run {
                actionMenuBox.visibility = View.VISIBLE
                actionMenuBox.alpha = 0f
                actionMenuBox.translationX = -actionMenuBox.width.toFloat()
                ViewAnimator.animate(actionMenuBox)
                    .translationX(-actionMenuBox.width.toFloat(), 0f)
                    .alpha(0.3f, 1f)
                    .duration(300)
                    .start()
            }
        }
    }

    /**
     * The call button slides right and fades while text is present, and slides back in when the
     * field empties.
     */
    private fun updateCallVisibility(shouldHide: Boolean) {
        val call = binding?.call ?: return

        if (shouldHide) {
            ViewAnimator.animate(call)
                .translationX(0f, call.width.toFloat())
                .alpha(1f, 0f)
                .duration(300)
                .onStop {
                    call.visibility = View.GONE
                }
                .start()
        } else {
            call.visibility = View.VISIBLE
            call.alpha = 0f
            call.translationX = call.width.toFloat()
            ViewAnimator.animate(call)
                .translationX(call.width.toFloat(), 0f)
                .alpha(0f, 1f)
                .duration(300)
                .start()
        }
    }

    /**
     * Swaps the icon for the playing Lottie view and shows the in-progress status text.
     */
    fun startLoading() {
        binding?.lottieView?.visibility = View.VISIBLE
        binding?.lottieView?.playAnimation()
        binding?.statusTv?.visibility = View.VISIBLE
        binding?.icon?.visibility = View.GONE
        binding?.statusTv?.text = Strings.getProgress()
    }

    /**
     * Success shows the completion status with click and haptic feedback and re-enables
     * auto-scroll; failure hides the status. Either way wordBox is revealed, and 100 ms later the
     * keyboard offset is recomputed, because a visible wordBox becomes the anchor.
     */
    fun stopLoading(success: Boolean = true) {
        binding?.lottieView?.pauseAnimation()
        binding?.lottieView?.visibility = View.GONE
        binding?.icon?.visibility = View.VISIBLE
        if (success) {
            binding?.statusTv?.visibility = View.VISIBLE
            binding?.statusTv?.text =
                Strings.getProgressStop()
            binding?.statusTv?.setTextColor(Color.parseColor("#2882F0"))
            binding?.statusTv?.playSoundEffect(SoundEffectConstants.CLICK)
            binding?.statusTv?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            isUserScrolling = false
        } else {
            binding?.statusTv?.visibility = View.GONE
        }
        binding?.wordBox?.let { wordBoxToAnimate ->
            wordBoxToAnimate.visibility = View.VISIBLE
            wordBoxToAnimate.alpha = 0f
            wordBoxToAnimate.scaleY = 0.8f
            // Skipped if something hid wordBox during the 100 ms, e.g. clearContent.
            Handler(Looper.getMainLooper()).postDelayed({
                if (wordBoxToAnimate.visibility == View.VISIBLE) {
                    ViewAnimator.animate(wordBoxToAnimate)
                        .scaleY(0.8f, 1f)
                        .alpha(0f, 1f)
                        .duration(300)
                        .onStop {
                            binding?.messageScrollView?.post {
                                binding?.messageScrollView?.fullScroll(View.FOCUS_DOWN)
                            }
                        }
                        .start()
                }
            }, 100)
        }
        binding?.frameLayout?.let { f ->
            f.postDelayed({
                updateMessageWindowForKeyboard(forceUpdate = true)
            }, 100)
        }
    }

    /**
     * Runs 100 ms later and requests focus again before asking the input method for an implicit
     * show.
     */
    private fun showSoftKeyboard(view: View?) {
        view?.let {
            view.postDelayed(
                {
                    view.requestFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                },
                100
            )
        }
    }

    /**
     * Uses the view's window token; a null view passes a null token.
     */
    private fun hideSoftKeyboard(view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Flips only the FLAG_NOT_FOCUSABLE bit, e.g. NOT_FOCUSABLE|NOT_TOUCH_MODAL|WATCH_OUTSIDE with
     * focusable = true keeps the other two. softInputMode is rewritten and the layout pushed only
     * when the bits change. Keyboard polling is started or stopped, and the panel reset, in either
     * case.
     */
    private fun updateWindowFocusable(focusable: Boolean) {
        val rootView = binding?.root ?: return
        val windowParams = this.windowParams ?: return

        val newFlags = if (focusable) {
            windowParams.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
        } else {
            windowParams.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        if (windowParams.flags != newFlags) {
            windowParams.flags = newFlags
            windowParams.softInputMode = if (focusable) {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            } else {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
            // updateViewLayout needs an attached view; after hideTemporarily there is none.
            if (rootView.parent != null) {
                windowManager?.updateViewLayout(rootView, windowParams)
            }
            if (focusable) {
                startKeyboardHeightListener()
            } else {
                stopKeyboardHeightListener()
                resetMessageWindowPosition()
            }
        } else {
            // 即使 flags 没变，焦点变化也需要处理
            if (focusable) {
                startKeyboardHeightListener()
            } else {
                stopKeyboardHeightListener()
                resetMessageWindowPosition()
            }
        }
    }

    /**
     * Shows the recording UI, then starts listening. The helper is initialized and its callback
     * replaced on every press, so results always reach this window.
     */
    private fun showVoicePressBox() {
        binding?.voiceBox?.visibility = View.VISIBLE
        binding?.voiceAnimBox?.visibility = View.VISIBLE
        binding?.voiceTv?.visibility = View.VISIBLE
        binding?.actionsBox?.visibility = View.INVISIBLE
        binding?.voiceShadowView?.visibility = View.VISIBLE

        (binding?.wordBox?.background as ShapeDrawable?)?.setSolidColor("#2882F0".toColorInt())
        binding?.wordBox?.invalidate()
        // 初始化并开始录音
        IflytekASRCircleHelper.initSDK(context)
        IflytekASRCircleHelper.getInstance().setCallback(
            object : IflytekASRCircleHelper.ASRCallback {
                override fun onBeginOfSpeech() {}
                override fun onPartResult(partText: String) {}

                // A non-empty final result is sent like typed text, along with any pending image;
                // an empty result sends nothing.
                override fun onFinalResult(fullText: String) {
                    // 只有有结果才允许发送消息
                    if (fullText.isNotEmpty()) {
                        binding?.userMessageTv?.text = fullText
                        binding?.insertWort?.text?.clear()
                        clearTextInputFocus()
                        val imageUrl = pendingImageUrl
                        if (!imageUrl.isNullOrEmpty()) {
                            showUpdatePic(imageUrl)
                            pendingImageUrl = null // 重置图片地址
                        }
                        binding?.voiceShadowView?.visibility = View.GONE
                        onSendClicked?.invoke(fullText, imageUrl)
                    }
                }

                override fun onVolumeChanged(volume: Int) {
                    // Each volume report adds one bar to the wave view.
                    binding?.voiceAnimView?.addWaveView(volume)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }

                override fun onEndOfSpeech() {
                    // 录音结束，不触发发送
                }

            })
        // 开始录音
        IflytekASRCircleHelper.getInstance().startListening()

    }

    /**
     * Restores the input row and white wordBox. Listening is stopped only when the gesture was not
     * cancelled, because ACTION_UP already cancelled it in that case.
     */
    private fun hideVoicePressBox() {
        binding?.voiceBox?.visibility = View.GONE
        binding?.voiceAnimBox?.visibility = View.INVISIBLE
        binding?.voiceTv?.visibility = View.INVISIBLE
        binding?.actionsBox?.visibility = View.VISIBLE

        updateVoiceShadowVisibility()

        (binding?.wordBox?.background as ShapeDrawable?)?.setSolidColor("#FFFFFF".toColorInt())
        binding?.wordBox?.invalidate()
        binding?.voiceAnimView?.updateVoiceColor(false)
        // 停止录音
        if (!isVoiceCancelArea) {
            IflytekASRCircleHelper.getInstance().stopListening()
        }
    }

    /**
     * The first match wins: a visible updatePic hides the shadow even when other panels are open.
     * Otherwise any visible voice box, selector menu or image box shows it.
     */
    private fun shouldShowVoiceShadow(): Boolean {
        return when {
            binding?.updatePic?.visibility == View.VISIBLE -> false
            binding?.voiceBox?.visibility == View.VISIBLE -> true
            binding?.selectorPicBox?.visibility == View.VISIBLE -> true
            binding?.sendPicBox?.visibility == View.VISIBLE -> true
            else -> false
        }
    }

    private fun updateVoiceShadowVisibility() {
        binding?.voiceShadowView?.visibility = if (shouldShowVoiceShadow()) View.VISIBLE else View.GONE
    }

    /**
     * Loads the preview with a 15 corner radius, sets the file name and stores the path as
     * pendingImageUrl. The box slides up from its own height while fading in, but only when it is
     * not already visible.
     */
    fun showSendPicBox(imagePath: String) {
        val sendPicBox = binding?.sendPicBox ?: return

        // 更新图片和文件名
        binding?.sendPicPreview?.let {
            ImageLoader.load(it, imagePath, cornerRadius = 15)
        }

        // 更新文件名
        val fileName = getFileNameFromPath(imagePath)
        binding?.picName?.text = fileName

        pendingImageUrl = imagePath

        // 如果已经显示，就不重复动画
        if (sendPicBox.visibility == View.VISIBLE) return

        sendPicBox.visibility = View.VISIBLE
        sendPicBox.translationY = sendPicBox.height.toFloat()
        sendPicBox.alpha = 0f
        binding?.voiceShadowView?.visibility = View.VISIBLE

        ViewAnimator.animate(sendPicBox)
            .translationY(sendPicBox.height.toFloat(), 0f)
            .duration(300)
            .alpha(0f, 1f)
            .start()
    }

    /**
     * Returns at once if the box is GONE. The shadow is recomputed before the slide-out ends,
     * while the box still counts as visible.
     */
    fun hideSendPicBox() {
        binding?.sendPicBox?.let { sendPicBox ->
            // 如果已经隐藏，就直接返回
            if (sendPicBox.visibility == View.GONE) return

            updateVoiceShadowVisibility()

            ViewAnimator.animate(sendPicBox)
                .translationY(0f, sendPicBox.height.toFloat())
                .duration(300)
                .alpha(1f, 0f)
                .onStop {
                    sendPicBox.visibility = View.GONE
                }
                .start()
        }
    }

    fun clearSendPicPreview() {
        binding?.sendPicPreview?.setImageDrawable(null)
        binding?.sendPicPreview?.visibility = View.GONE
    }

    /**
     * A content URI yields its last segment, e.g. ".../media/42" gives "42"; a file path yields
     * the file name; an exception yields the fixed fallback name.
     */
    private fun getFileNameFromPath(path: String): String {
        return try {
            if (path.startsWith("content://")) {
                path.substringAfterLast("/")
            } else {
                File(path).name
            }
        } catch (_: Exception) {
            "image.jpg"
        }
    }

    /**
     * Hides the shadow and pops the sent image in from its center over 500 ms.
     */
    fun showUpdatePic(imageUrl: String) {
        binding?.voiceShadowView?.visibility = View.GONE
        binding?.updatePic?.let { updatePic ->
            ImageLoader.load(updatePic, imageUrl, cornerRadius = 16)
            updatePic.visibility = View.VISIBLE
            updatePic.scaleX = 0f
            updatePic.scaleY = 0f
            updatePic.alpha = 0f

            // 设置动画起始点为视图中心
            updatePic.pivotX = updatePic.width / 2f
            updatePic.pivotY = updatePic.height / 2f

            updatePic.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /**
     * Shrinks the image to nothing, then hides it and restores scale and alpha to 1.
     */
    fun hideUpdatePic() {
        binding?.updatePic?.let { updatePic ->
            updatePic.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    // 隐藏后恢复初始缩放和透明度
                    updatePic.visibility = View.GONE
                    updatePic.scaleX = 1f
                    updatePic.scaleY = 1f
                    updatePic.alpha = 1f
                }
                .start()
        }
    }

    // 添加显示产品列表的方法
    fun showProducts(products: List<ProductSearchResult>) {
        Log.d("MessageWindow", "showProducts called with ${products.size} products")
        // All work is posted to the root view. An empty list hides the carousel, and each
        // non-empty call replaces the adapter.
        binding?.root?.post {
            if (products.isEmpty()) {
                Log.d("MessageWindow", "Products list is empty, hiding ViewPager")
                binding?.productViewPager?.visibility = View.GONE
                binding?.indicatorLayout?.visibility = View.GONE
                return@post
            }

            Log.d("MessageWindow", "Setting ViewPager visible")
            binding?.productViewPager?.visibility = View.VISIBLE
            binding?.indicatorLayout?.visibility = View.VISIBLE

            // 创建新的适配器
            productAdapter = ProductCarouselAdapter(context, products).apply {
                // Tapping a product closes the whole window.
                onProductClickListener = {
                    Log.d("MessageWindow", "Product clicked, hiding window")
                    hide()
                }
                // Lets the adapter stop the carousel's auto-scroll.
                onStopScrollListener = {
                    stopAutoScroll()
                }
            }

            binding?.productViewPager?.adapter = productAdapter

            // 设置预加载一页，使左右两边都能看到预览
            binding?.productViewPager?.offscreenPageLimit = 1

            // 设置初始位置
            val initialPosition = productAdapter?.getInitialPosition() ?: 0
            Log.d("MessageWindow", "Setting initial position: $initialPosition")
            // Jumps without animation to the adapter's initial page.
            binding?.productViewPager?.setCurrentItem(initialPosition, false)

            // 设置指示器
            setupIndicators(products.size)
            // 更新初始指示器状态
            updateIndicator(0)

            // 添加页面变化监听
            productPageCallback?.let { binding?.productViewPager?.unregisterOnPageChangeCallback(it) }
            // Maps pager positions to dots with a modulo: page 7 with 3 products lights dot 1.
            productPageCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateIndicator(position % products.size)
                }
            }
            binding?.productViewPager?.registerOnPageChangeCallback(productPageCallback!!)

            // 设置左右页面的宽度
            binding?.productViewPager?.let { viewPager ->
                // 设置为 false 以显示左右页面
                viewPager.clipToPadding = false
                // 不裁剪子视图
                viewPager.clipChildren = false
                // 设置左右内边距
                val pageWidth = (context.resources.displayMetrics.widthPixels * 0.11).toInt()
                // Side padding is 11% of screen width on each side, e.g. 119 px on 1080, and
                // clipping is off, so neighbouring pages show at the edges.
                viewPager.setPadding(pageWidth, 0, pageWidth, 0)
            }

            // 添加页面转换效果
            binding?.productViewPager?.setPageTransformer(ScalePageTransformer())

            // 启动自动滚动
            startAutoScroll()
        }
    }

    /**
     * Rebuilds count dots of 12 × 12 px (pixels, not dp) with 6 px margins; the first dot has no
     * start margin. Three dots span 36 px of dots plus 30 px of margins, 66 px in total.
     */
    private fun setupIndicators(count: Int) {
        binding?.indicatorLayout?.removeAllViews()

        for (i in 0 until count) {
            val dot = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(12, 12).apply {
                    marginStart = if (i == 0) 0 else 6
                    marginEnd = 6
                }
                setBackgroundResource(R.drawable.indicator_unselected)
            }
            binding?.indicatorLayout?.addView(dot)
        }

        // Re-attaches the drag listener each time the dots are rebuilt.
        setupIndicatorDragScroll()
    }

    /**
     * Highlights the dot at position; a position outside 0 until the dot count leaves every dot
     * unselected.
     */
    internal fun updateIndicator(position: Int) {
        val indicatorCount = binding?.indicatorLayout?.childCount ?: 0
        for (i in 0 until indicatorCount) {
            val dot = binding?.indicatorLayout?.getChildAt(i)
            dot?.setBackgroundResource(
                if (i == position) R.drawable.indicator_selected
                else R.drawable.indicator_unselected
            )
        }
    }

    /**
     * Scale runs linearly from 1 at position 0 to 0.85 at ±1: position ±0.5 gives 1 − 0.5 × 0.15 =
     * 0.925. Pages beyond ±1 stay at 0.85.
     */
    class ScalePageTransformer : ViewPager2.PageTransformer {
        private val minScale = 0.85f

        override fun transformPage(page: View, position: Float) {
            when {
                position < -1 -> {
                    // 页面在左侧完全不可见的情况
                    page.scaleX = minScale
                    page.scaleY = minScale
                }

                position <= 1 -> {
                    // 页面在可见范围内
                    // 缩放
                    val scaleFactor = max(minScale, 1 - abs(position) * (1 - minScale))
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }

                else -> {
                    // 页面在右侧完全不可见的情况
                    page.scaleX = minScale
                    page.scaleY = minScale
                }
            }
        }
    }


    /**
     * Posted to the root view. An empty list only hides the carousel and leaves messageTv
     * unchanged.
     */
    fun showWebResults(results: List<WebSearchResult>) {
        Log.d("MessageWindow", "showWebResults called with ${results.size} results")
        binding?.root?.post {
            if (results.isEmpty()) {
                Log.d("MessageWindow", "Web results list is empty")
                binding?.productViewPager?.visibility = View.GONE
                binding?.indicatorLayout?.visibility = View.GONE
                return@post
            }

            // 格式化搜索结果显示
            val sb = StringBuilder()
            // Each title is wrapped in 【】 and followed by a newline, then the snippet, with a
            // blank line between results. Titles A and B with snippet x on A give
            // "【A】\nx\n\n【B】\n"; null parts are skipped.
            results.forEachIndexed { index, result ->
                if (index > 0) {
                    sb.append("\n\n")
                }
                // 标题用【】括起
                result.title?.let {
                    sb.append("\u3010$it\u3011\n")
                }
                result.snippet?.let {
                    sb.append(it)
                }
            }

            binding?.messageTv?.let {
                MarkdownRenderer.INSTANCE.setMarkdownWithPlugin(it, sb.toString(), object : io.noties.markwon.AbstractMarkwonPlugin() {
                    override fun configureTheme(builder: io.noties.markwon.core.MarkwonTheme.Builder) {
                        builder
                            .linkColor(0xFF2882F0.toInt())
                            .isLinkUnderlined(true)
                    }

                    override fun configureConfiguration(builder: io.noties.markwon.MarkwonConfiguration.Builder) {
                        // Unlike updateMessage, links open immediately without confirmation, and
                        // launch failures are ignored.
                        builder.linkResolver { _, link ->
                            try {
                                val intent =
                                    Intent(Intent.ACTION_VIEW, link.toUri())
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            } catch (_: Exception) {
                            }
                        }
                    }
                })
            }

            // 隐藏产品轮播相关组件
            binding?.productViewPager?.visibility = View.GONE
            // Web results replace the product carousel.
            binding?.indicatorLayout?.visibility = View.GONE
        }
    }

    /**
     * Order: the adapter is ready before the menu expands, and loading starts after.
     */
    fun showSelectorMenuWithRecentPictures() {
        setupRecentPicturesRecyclerView()
        setSelectorMenuExpanded(true)
        loadRecentPictures()
    }

    /**
     * The animate = false path sets the final state at once; hide() and hideTemporarily use it.
     * more.isSelected always mirrors the expanded state.
     */
    private fun setSelectorMenuExpanded(expanded: Boolean, animate: Boolean = true) {
        val selectorBox = binding?.selectorPicBox ?: return
        val moreButton = binding?.more ?: return

        if (!animate) {
            // 非动画模式：直接按状态设置
            moreButton.setImageResource(if (expanded) R.drawable.close else R.drawable.more)
            moreButton.isSelected = expanded
            selectorBox.visibility = if (expanded) View.VISIBLE else View.GONE
            selectorBox.translationY = 0f
            selectorBox.alpha = if (expanded) 1f else 0f
            updateVoiceShadowVisibility()
            return
        }

        if (expanded) {
            moreButton.setImageResource(R.drawable.close)
            moreButton.isSelected = true
            selectorBox.visibility = View.VISIBLE
            // Starts half the box height minus 20 px below its rest spot: a 400 px box starts at
            // 180.
            selectorBox.translationY = selectorBox.height / 2f - 20
            selectorBox.alpha = 0.3f
            binding?.voiceShadowView?.visibility = View.VISIBLE

            ViewAnimator.animate(selectorBox)
                .translationY(selectorBox.height / 2f - 20, 0f)
                .duration(300)
                .alpha(0.3f, 1f)
                .start()
        } else {
            moreButton.setImageResource(R.drawable.more)
            moreButton.isSelected = false
            // The picture list returns to its first item on every collapse.
            binding?.picsRecyclerView?.scrollToPosition(0)

            ViewAnimator.animate(selectorBox)
                .translationY(0f, selectorBox.height / 2f - 20)
                .duration(300)
                .alpha(0.7f, 0f)
                .onStop {
                    // Once the box is gone, any pending image's send box reappears, and the upload
                    // status text is set to the success string.
                    selectorBox.visibility = View.GONE
                    // 动画结束后再展示当前待发送图片
                    pendingImageUrl?.let { imageUrl ->
                        showSendPicBox(imageUrl)
                        binding?.picUpdateStatus?.text =
                            Strings.getPicUploadSuccess()
                    }
                    updateVoiceShadowVisibility()
                }
                .start()
        }
    }

    /**
     * Empties the panel by stopping the carousel, hiding the products, message and wordBox, and
     * clearing the text. The window stays open and callbacks are kept.
     */
    fun clearContent() {
        stopAutoScroll()
        binding?.productViewPager?.visibility = View.GONE
        binding?.indicatorLayout?.visibility = View.GONE
        productAdapter = null
        binding?.messageTv?.text = ""
        binding?.messageScrollView?.visibility = View.GONE
        binding?.wordBox?.visibility = View.GONE
    }

    /**
     * 恢复临时隐藏的状态
     */
    fun restoreTemporarilyHidden() {
        // Does nothing unless hideTemporarily ran. It re-adds the same root with the same params
        // only if it is detached, then refreshes scroll, keyboard offset and picture list
        // position.
        val rootView = binding?.root ?: return
        val params = windowParams ?: return

        if (isTemporarilyHidden) {
            if (rootView.parent == null) {
                windowManager?.addView(rootView, params)
            }
            isTemporarilyHidden = false

            // 先更新滚动位置
            rootView.post {
                updateScrollViewHeight()
                updateMessageWindowForKeyboard(forceUpdate = true)

                // 最近图片列表回到第0项
                binding?.picsRecyclerView?.scrollToPosition(0)
            }
        }
    }

    /**
     * 临时隐藏窗口（保持状态）
     */
    fun hideTemporarily() {
        // Removes the view from the window manager but keeps binding, state and callbacks.
        // Keyboard polling stops, the menu collapses without animation and focus drops first. The
        // flag prevents a second removal.
        val rootView = binding?.root ?: return

        if (!isTemporarilyHidden) {
            // 停止相关的监听和动画
            stopKeyboardHeightListener()
            setSelectorMenuExpanded(expanded = false, animate = false)
            clearTextInputFocus()

            // 直接从窗口管理器中移除，不改变视图属性
            if (rootView.parent != null) {
                windowManager?.removeView(rootView)
            }
            isTemporarilyHidden = true
        }
    }

    /**
     * Shows status and colors it by comparing against the localized success and failure strings;
     * any other text is drawn grey. Success also swaps statusBox's border for 2 s. Every call
     * plays a click and haptic tick.
     */
    fun updatePicUploadStatus(status: String) {
        binding?.picUpdateStatus?.text = status

        if (status == Strings.getPicUploadSuccess()) {
            binding?.picUpdateStatus?.setTextColor("#2882F0".toColorInt())
            binding?.picUpdateStatus?.text =
                Strings.getPicUploadSuccess()
            binding?.statusBox?.let { statusBox ->
                val borderDrawable = GradientDrawable().apply {
                    // 12 dp corners and a 1 dp stroke in the highlight color.
                    cornerRadius = dp2px(12f)
                    setStroke(dp2px(1f).toInt(), "#2882F0".toColorInt())
                    setColor(Color.WHITE)
                }
                statusBox.background = borderDrawable

                // After 2000 ms the normal grey border returns; the runnable keeps its own
                // reference to statusBox.
                Handler(Looper.getMainLooper()).postDelayed({
                    val normalBorderDrawable =
                        GradientDrawable().apply {
                            cornerRadius = dp2px(12f)
                            setStroke(dp2px(1f).toInt(), "#DBDBDB".toColorInt())
                            setColor(Color.WHITE)
                        }
                    statusBox.background = normalBorderDrawable
                }, 2000)
            }

        } else if (status == Strings.getPicUploadFailed()) {
            binding?.picUpdateStatus?.text =
                Strings.getPicUploadFailed()
            binding?.picUpdateStatus?.setTextColor("#FF6955".toColorInt())
        } else {
            binding?.picUpdateStatus?.setTextColor("#7D7D7D".toColorInt())
        }

        // Add click sound and vibration
        binding?.picUpdateStatus?.playSoundEffect(SoundEffectConstants.CLICK)
        binding?.picUpdateStatus?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
