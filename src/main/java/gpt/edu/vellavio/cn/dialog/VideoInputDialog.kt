/*
 * A bottom popup that hosts a video-generation input panel and forwards most calls to it. Callers
 * set initial media, prompt, task metadata and listener lambdas before showing; these are only
 * stored in fields and reach the panel inside initView, which also restores the saved draft unless
 * preset data or skipTempRestore rule that out, then marks a baseline. A window-insets listener
 * sets the bottom padding, and a global-layout listener, registered only while the prompt field
 * has focus, slides the popup up by the keyboard height within the visible area. Config is first
 * applied from a cached JSON string, then refreshed from the network on a main-thread scope that
 * is cancelled on dismiss. On dismiss the draft is cleared or saved depending on whether
 * markSubmitted was called.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogVideoInputBinding
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.VideoInputPanelView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 视频生成输入弹窗
 *
 * - 从底部弹出
 * - 配置从本地缓存读取，后台静默刷新
 */
class VideoInputDialog(context: Context) :
    BaseBottomDialog<DialogVideoInputBinding>(context, R.layout.dialog_video_input) {

    init {
        ChatOssUtils.release()
    }

    /**
     * Invoked last in onDismiss, after the draft has been saved or cleared and the keyboard
     * listener removed.
     */
    var onDismissListener: (() -> Unit)? = null
    /**
     * The listener lambdas are held here and copied to the panel once, in initView, and only when
     * non-null, so setting one after initView does not reach the panel.
     */
    private var onImageUploadClick: ((View) -> Unit)? = null
    private var onSendClick: ((String, Boolean) -> Unit)? = null
    private var onRetryUploadClick: ((VideoRefImageItem) -> Unit)? = null
    private var onReplaceMediaClick: ((VideoRefImageItem) -> Unit)? = null
    /**
     * Non-null exactly while a layout listener is registered; this blocks double registration and
     * stops the animation end action from re-running after unregistering.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Records that a layout pass saw the keyboard, so the hide branch in handleKeyboardLayout runs
     * once per close rather than on every layout pass.
     */
    private var keyboardWasOpen = false
    /** 重新生成预设的任务参数（可选） */
    private var initialTaskMetadata: TaskMetadata? = null
    /**
     * Passed to applyTaskParams together with the metadata's request, even when no metadata was
     * set.
     */
    private var initialIsVideo: Boolean = true
    /**
     * The Main dispatcher lets the refresh result update the panel directly; the SupervisorJob
     * means a failing child does not cancel the scope itself.
     */
    private val configScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Null until initView finds it; applyBottomPad does nothing while it is null.
     */
    private var dialogBody: android.view.View? = null
    /**
     * Bottom padding used while the keyboard is closed; the insets listener overwrites it whenever
     * the IME is not visible.
     */
    private var navBarHeight = 0
    private var initialMediaItems: List<VideoRefImageItem> = emptyList()
    private var initialLocalImages: List<String> = emptyList()
    private var initialPrompt: String = ""
    private var initialRefImages: List<String> = emptyList()
    var editSourceVideoUrl: String? = null
        private set
    var editSourceImageUrl: String? = null
        private set

    /**
     * Decides in onDismiss whether the draft is cleared (true) or saved (false).
     */
    var isSubmitted = false
        private set

    /**
     * 标记任务已提交，dismiss 时不再保存临时状态。
     */
    fun markSubmitted() { isSubmitted = true }
    /** 外部指定的对话 ID */
    var threadIdOverride: String? = null
    /** 为 true 时不从临时状态恢复 */
    var skipTempRestore = false
    /**
     * Only read when initialRefImages is non-empty: the draft media is restored first and the
     * reference images are added after it, so both are kept. This path does not check
     * skipTempRestore.
     */
    var mergeDraftMedia = false

    /**
     * Values are read only in initView, so this must be called before the popup is built. A
     * non-empty prompt stops the draft prompt from being restored, and non-empty images stop the
     * draft media from being restored.
     */
    fun setInitialData(referenceImages: List<String>, prompt: String) {
        this.initialRefImages = referenceImages
        this.initialPrompt = prompt
    }

    /** 设置重新生成的任务参数预设 */
    fun setInitialTaskMetadata(metadata: TaskMetadata?, isVideo: Boolean) {
        this.initialTaskMetadata = metadata
        this.initialIsVideo = isVideo
    }

    fun setEditSource(videoUrl: String?, imageUrl: String?) {
        this.editSourceVideoUrl = videoUrl
        this.editSourceImageUrl = imageUrl
    }

    /** Pre-add local image paths after popup shown */
    fun setInitialImages(localPaths: List<String>) {
        this.initialLocalImages = localPaths
    }

    /** Pre-add media items */
    fun setInitialMediaItems(items: List<VideoRefImageItem>) {
        this.initialMediaItems = items
    }

    /** Update OSS URL for an image after background upload completes */
    fun updateImageOssUrl(localPath: String, ossUrl: String) {
        // This and the forwarders below use binding directly, so they are only usable once the
        // view has been created.
        binding.videoInputView.updateImageOssUrl(localPath, ossUrl)
    }

    /** 后台上传完成后回写结果到 View */
    fun updateBackgroundUploadUrl(localPath: String, ossUrl: String) {
        binding.videoInputView.updateBackgroundUploadUrl(localPath, ossUrl)
    }

    /** 后台上传失败标记到 View */
    fun markBackgroundUploadFailed(localPath: String) {
        binding.videoInputView.markBackgroundUploadFailed(localPath)
    }

    /** 上传失败标记到 View */
    fun updateImageUploadFailed(localPath: String) {
        binding.videoInputView.updateImageUploadFailed(localPath)
    }

    /** 控制发送按钮可用状态 */
    fun setSendEnabled(enabled: Boolean) {
        binding.videoInputView.setSendEnabled(enabled)
    }

    /** 追加本地图片路径到 View */
    fun addImages(paths: List<String>) {
        binding.videoInputView.addImages(paths)
    }

    /** 追加 VideoRefImageItem 到 View */
    fun addMediaItems(items: List<VideoRefImageItem>) {
        binding.videoInputView.addMediaItems(items)
    }

    /** 按类型统计参考媒体数量 */
    fun refCountByType(type: RefMediaType): Int =
        binding.videoInputView.countByType(type)

    fun refDurationByType(type: RefMediaType): Long =
        binding.videoInputView.selectedDurationByType(type)

    fun currentPrompt(): String = binding.videoInputView.getPromptText()

    fun setOnImageUploadClickListener(l: (View) -> Unit) {
        onImageUploadClick = l
    }

    fun setOnSendClickListener(l: (String, Boolean) -> Unit) {
        onSendClick = l
    }

    fun setOnRetryUploadClickListener(l: (VideoRefImageItem) -> Unit) {
        onRetryUploadClick = l
    }

    fun setOnReplaceMediaClickListener(l: (VideoRefImageItem) -> Unit) {
        onReplaceMediaClick = l
    }

    fun replaceMediaItem(old: VideoRefImageItem, item: VideoRefImageItem) {
        binding.videoInputView.replaceMediaItem(old, item)
    }

    val videoInputView: VideoInputPanelView get() = binding.videoInputView

    /**
     * Order matters: padding and insets first, then config, then task presets, then draft
     * parameters, media and prompt, and markBaseline only after all of these, so that changes are
     * detected relative to the fully restored state.
     */
    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)

        dialogBody = binding.root.findViewById(R.id.dialogBody)

        // 保存导航栏高度
        navBarHeight = readNavBarHeight()
        // Pads with the estimated nav-bar height before the first inset dispatch arrives.
        applyBottomPad(false)

        // 监听 inset 变化，重新计算底部留白
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val keyboardOpen = insets.isVisible(WindowInsetsCompat.Type.ime())
            // 键盘收起时更新导航栏高度缓存
            if (!keyboardOpen) {
                navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            }
            applyBottomPad(keyboardOpen)
            // 键盘收起时关闭 @ 补全窗口
            if (!keyboardOpen && binding.videoInputView.isMentionPopupShowing) {
                binding.videoInputView.dismissMentionPopup()
            }
            // Returned unconsumed, so child views still receive the same insets.
            insets
        }
        // Forces a dispatch now, so the listener corrects the padding without waiting for the next
        // inset change.
        ViewCompat.requestApplyInsets(binding.root)

        // 从本地缓存读取配置
        loadConfig()

        // 应用重新生成的任务参数预设
        binding.videoInputView.applyTaskParams(initialTaskMetadata?.request, initialIsVideo)

        // 恢复上次未提交的临时参数
        if (initialTaskMetadata == null && !skipTempRestore) {
            // Runs after applyTaskParams and only when no regenerate metadata was given, so draft
            // parameters never override a regenerate preset.
            binding.videoInputView.restoreTempParams()
        }

        // 绑定 EditText 键盘焦点监听，用于调整弹窗位置
        setupEditTextKeyboard()

        // Pre-add network images (optionally merged with restored media)
        if (initialRefImages.isNotEmpty()) {
            if (mergeDraftMedia) {
                binding.videoInputView.restoreTempMedia()
            }
            binding.videoInputView.addReferenceImages(initialRefImages)
        }
        // Pre-add media items
        if (initialMediaItems.isNotEmpty()) {
            binding.videoInputView.addMediaItems(initialMediaItems)
        }
        // Applied after initialMediaItems, so local images follow the preset items in the panel.
        if (initialLocalImages.isNotEmpty()) {
            binding.videoInputView.addImages(initialLocalImages)
        }
        if (initialPrompt.isNotEmpty()) {
            binding.videoInputView.setPromptWithMentions(initialPrompt)
        }

        // 恢复临时媒体（仅当未通过 setInitialData/MediaItems 设置过媒体时）
        if (initialRefImages.isEmpty() && initialMediaItems.isEmpty() && initialLocalImages.isEmpty() && !skipTempRestore) {
            binding.videoInputView.restoreTempMedia()
        }

        // 恢复临时提示词（仅当未通过 setInitialData 设置过提示词时）
        if (initialPrompt.isEmpty() && !skipTempRestore) {
            binding.videoInputView.restoreTempPrompt()
        }

        // 标记当前状态为基线（用于检测后续变化）
        binding.videoInputView.markBaseline()

        // 延迟取消 EditText 焦点
        binding.videoInputView.post {
            // Posted so that it runs after this setup pass. Any focus the prompt gained during
            // restoration is dropped, and the keyboard listener is therefore not registered at
            // open.
            val etPrompt = binding.videoInputView.findViewById<EditText>(R.id.etPrompt)
            etPrompt?.clearFocus()
        }

        onImageUploadClick?.let { binding.videoInputView.onImageUploadClickListener = it }
        onSendClick?.let { binding.videoInputView.onSendClickListener = it }
        onRetryUploadClick?.let { binding.videoInputView.onRetryUploadClickListener = it }
        onReplaceMediaClick?.let { binding.videoInputView.onReplaceMediaClickListener = it }
    }

    override fun initListener() {
        binding.videoInputView.getCloseIv().setOnClickListener { dismiss() }
    }

    private fun applyBottomPad(keyboardOpen: Boolean) {
        // Keeps the existing left, top and right padding and changes only the bottom: zero while
        // the keyboard is open, navBarHeight otherwise.
        val dialogBody = dialogBody ?: return
        dialogBody.setPadding(dialogBody.paddingLeft, dialogBody.paddingTop,
            dialogBody.paddingRight, if (keyboardOpen) 0 else navBarHeight)
    }

    /**
     * Tries the live root insets of the host Activity window first. When the context is not an
     * Activity, or the value is 0, it falls back to the platform "navigation_bar_height"
     * dimension, and returns 0 if that is missing too.
     */
    private fun readNavBarHeight(): Int {
        // 优先从 inset 获取
        val insetsHeight = (context as? Activity)?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            ?.bottom ?: 0
        if (insetsHeight > 0) return insetsHeight
        // 回退到系统资源
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    private fun setupEditTextKeyboard() {
        val etPrompt = binding.videoInputView.findViewById<EditText>(R.id.etPrompt)
            ?: return
        // The keyboard listener lives only while the prompt is focused; losing focus removes it
        // and resets the translation to 0.
        etPrompt.setOnFocusChangeListener { _, hasFocus ->
            binding.videoInputView.onPromptFocusChanged(hasFocus)
            if (hasFocus) {
                registerKeyboardListener()
            } else {
                unregisterKeyboardListener()
            }
        }
    }

    private fun registerKeyboardListener() {
        if (keyboardListener != null) return
        // Reads popupImplView on every layout pass rather than capturing it, and does nothing
        // while it is null.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            popupImplView?.let { handleKeyboardLayout(it) }
        }
        keyboardListener = listener
        popupImplView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    /**
     * 布局变化时调整弹窗位置。
     *
     * 两种状态：
     * 1. 键盘弹出 → 上移 kb 像素
     * 2. 键盘收起 → 复位到 0
     *
     * @param popupView 弹窗内部 View
     */
    private fun handleKeyboardLayout(popupView: View) {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val dh = popupView.rootView.height
        if (dh <= 0) return

        // The part of the root view hidden below the visible frame. Example: root height 2400 and
        // rect.bottom 1500 give kb 900, which is above the 15% threshold of 360, so the keyboard
        // counts as open. A small gap such as 120 counts only if the IME inset is also reported
        // visible.
        val kb = dh - rect.bottom
        val insets = ViewCompat.getRootWindowInsets(popupView)
        val isKb = kb > dh * 0.15 || (insets?.isVisible(WindowInsetsCompat.Type.ime()) == true && kb > 0)

        when {
            isKb -> {
                keyboardWasOpen = true
                applyBottomPad(true)
                binding.videoInputView.onDialogKeyboardShown()
            }
            keyboardWasOpen -> {
                keyboardWasOpen = false
                applyBottomPad(false)
                binding.videoInputView.onDialogKeyboardHidden()
                binding.videoInputView.clearPromptFocus()
            }
        }

        // The padding and panel callbacks above still run for a popup that is not yet measured;
        // only the translation step needs its height.
        if (popupView.height <= 0) return

        // 键盘收起 → 复位到 0
        // 键盘弹出 → 上移，但不超过 maxSafe
        val desired = if (isKb) -(kb.coerceAtLeast(0).toFloat()) else 0f
        val statusBarH = insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val topLimit = Math.max(rect.top, statusBarH)
        // Largest upward shift that keeps the popup's top below the status bar or visible-frame
        // top. Example: dh 2400, popup height 1200 and topLimit 80 give maxSafe 1120; kb 900 moves
        // the popup to -900, while kb 1300 is clamped to -1120.
        val maxSafe = (dh - popupView.height - topLimit).coerceAtLeast(0)
        val clamped = if (-desired > maxSafe) -maxSafe.toFloat() else desired

        // Skipping changes under 1px stops the end action below from restarting the animation in a
        // loop.
        if (Math.abs(popupView.translationY - clamped) < 1f) return
        popupView.animate()
            .translationY(clamped)
            .setDuration(150)
            .withEndAction {
                // Re-checks the layout once the animation ends, to catch keyboard changes that
                // happened during it, but only while the listener is still registered.
                if (keyboardListener != null) handleKeyboardLayout(popupView)
            }
            .start()
    }

    /**
     * Also cancels any running animation and resets translationY to 0, so the popup returns to its
     * resting place immediately instead of staying shifted.
     */
    private fun unregisterKeyboardListener() {
        keyboardListener?.let { popupImplView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
        keyboardWasOpen = false
        popupImplView?.animate()?.cancel()
        popupImplView?.translationY = 0f
    }

    companion object {
        /**
         * Preference key under which the config is stored as Gson JSON; loadConfig reads it and
         * the network refresh overwrites it.
         */
        private const val KEY_VIDEO_GEN_CONFIG = "video_gen_config"

        fun show(context: Context): BasePopupView {
            return VideoInputDialog(context).showWith(true)
        }
    }

    private fun loadConfig() {
        // 先从本地读取缓存
        val cached = SpUtils.getString(KEY_VIDEO_GEN_CONFIG)
        // An empty or unparsable cache is ignored, and the panel keeps whatever config it had.
        if (cached.isNotEmpty()) {
            val data = runCatching {
                Gson().fromJson(cached, VideoGenConfigData::class.java)
            }.getOrNull()
            data?.let { binding.videoInputView.applyConfig(it) }
        }

        // 后台静默刷新
        configScope.launch {
            // Non-success results are dropped silently, leaving the cached config in place.
            when (val result = ApiUtils.getVideoGenConfigSafe()) {
                is NetworkResult.Success -> {
                    // A success with a null payload leaves both the cache and the UI unchanged.
                    val data = result.data.data ?: return@launch
                    // 更新本地缓存
                    SpUtils.putString(KEY_VIDEO_GEN_CONFIG, Gson().toJson(data))
                    // 更新 UI
                    binding.videoInputView.updatePricingFromConfig(data)
                }
                else -> {}
            }
        }
    }

    /**
     * 弹窗关闭时回调
     */
    override fun onDismiss() {
        // The draft is handled before super.onDismiss, while the binding is still in its shown
        // state.
        if (isSubmitted) {
            binding.videoInputView.clearTempState()
        } else {
            binding.videoInputView.saveTempState()
        }
        super.onDismiss()
        // Cancels any refresh still in flight, so it cannot update the panel after the dialog has
        // closed.
        configScope.cancel()
        unregisterKeyboardListener()
        onDismissListener?.invoke()
    }

    /**
     * Returns null for navPaddingTarget; navigation-bar padding is applied to dialogBody by
     * applyBottomPad instead.
     */
    override fun navPaddingTarget(): View? = null
}
