/*
 * Drives the chat screen's text input, where an inline field and a slide-up expanded editor each
 * feed one of two send paths: plain chat messages, or video or image generation requests through
 * the view model. The path is chosen at send time by whether the video input area is visible, and
 * within it by its tab index (0 for video, any other for image). Opening or closing the expanded
 * panel copies the text and selection between the two editors. Length limits, character counters
 * and over-limit toasts act only in image-generation mode, with per-editor flags so each toast
 * fires once per overflow. initInputArea must be called before any listener, filter or state
 * collection exists.
 */
package gpt.edu.vellavio.cn.controller

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.qmuiteam.qmui.layout.QMUILinearLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.viewmodel.ChatState
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Controls the input area of MainActivity. Handles:
 *   - initInputArea():                  setup of main input field, expanded input panel,
 *                                       send/voice/add buttons, media picker integration,
 *                                       character count, over-limit toast, and
 *                                       streaming state handling.
 *   - sendVideoMessage():               delegates video/image generation to [viewModel]
 *                                       using URLs selected in the video input area.
 *   - clearInput():                     clears both the inline editor and the expanded editor.
 *   - hideFileCards():                  hides the file-card recycler view.
 *   - hideKeyboard() / showKeyboard(): soft-input management.
 *
 * Constructor dependencies:
 *   - [binding]:              full [ActivityMainBinding].
 *   - [viewModel]:            [MainViewModel] — state and business-action hub.
 *   - [lifecycleScope]:       lifecycle-bound coroutine scope for state collection.
 *   - [mediaPickerHelper]:     manages the media-select panel visibility toggles.
 *   - [onLoginRequired]:       returns `true` if sending may proceed; `false` blocks the send action.
 */
class InputController(
    val binding: ActivityMainBinding,
    private val viewModel: MainViewModel,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val mediaPickerHelper: MediaPickerHelper,
    private val voiceRecordingHelper: VoiceRecordingHelper,
    private val fileCardAdapter: FileCardAdapter,
    private val onLoginRequired: () -> Boolean
) {
    /**
     * Last value passed to toggleInputButtons. It stays null until the inline editor's text first
     * changes, so the streaming collector leaves the "+" button alone until then. A repeated value
     * lets toggleInputButtons skip its visibility updates.
     */
    var lastShowSendButton: Boolean? = null
    /**
     * Set once the inline editor's over-limit toast is shown, and cleared only when its text drops
     * below MAX_INPUT_CHARS, so typing on against the limit shows the toast once; the next field
     * does the same for the expanded editor.
     */
    private var overLimitNotified = false
    private var overLimitNotifiedExpanded = false

    companion object {
        /**
         * Character cap enforced only in image-generation mode, also used as the denominator of
         * both counters, e.g. "795/800".
         */
        private const val MAX_INPUT_CHARS = 800
    }

    /**
     * Installs all listeners, input filters and the state collector of the input area; the media
     * panel callbacks only swap the "+" icon to match whether the panel is open.
     */
    fun initInputArea() {
        mediaPickerHelper.onPanelShown = { binding.inputArea.btnAdd.setImageResource(R.drawable.moreicon) }
        mediaPickerHelper.onPanelHidden = { binding.inputArea.btnAdd.setImageResource(R.drawable.ic_ai_add) }

        // 应用双语布局
        LocaleHelper.applyBilingualLayout(binding.inputArea.inputController, "callIv", 90f)

        // 维吾尔语用 RTL，其他用 LTR
        val direction = if (LocaleHelper.isUyghur()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        binding.inputArea.etInput.textDirection = direction
        binding.expanded.edExpandedInput.textDirection = direction

        // 监听 isStreaming 状态变化，正在回复时隐藏 "+" 按钮
        lifecycleScope.launch {
            // collectLatest drops an unfinished handler when a newer state arrives. Only when the
            // send button is hidden (lastShowSendButton false) is "+" meant to be on screen, so it
            // is hidden while streaming and shown again when streaming ends.
            viewModel.state.collectLatest { state ->
                if (lastShowSendButton == false) {
                    binding.inputArea.btnAdd.visibility =
                        if (state.isStreaming) View.GONE else View.VISIBLE
                }
            }
        }

        // 点击 "+" 按钮：展开/收起媒体选择面板
        binding.inputArea.btnAdd.setOnClickListener {
            // selectVideoImgUi runs before the toggle, so opening or closing the media panel also
            // leaves video/image mode unless the tag list is already showing.
            selectVideoImgUi()
            if (binding.mediaLyt.mediaLytBox.visibility == View.VISIBLE) {
                mediaPickerHelper.hideMediaPanel()
            } else {
                mediaPickerHelper.showMediaPanel()
            }
        }

        // 点击"语音"按钮，在语音和键盘输入之间切换
        binding.inputArea.btnVoice.setOnClickListener {
            // The inline editor's visibility decides the direction. When visible, switch to voice
            // input by hiding the keyboard, the editor and its counter. Otherwise restore and
            // focus the editor, then rerun the line check so the counter and layout match its
            // current text.
            if (binding.inputArea.etInput.visibility == View.VISIBLE) {
                hideKeyboard()
                binding.inputArea.etInput.clearFocus()
                binding.inputArea.btnVoice.setImageResource(R.drawable.ic_input_icon)
                binding.inputArea.voiceTxt.visibility = View.VISIBLE
                binding.inputArea.etInput.visibility  = View.GONE
                binding.inputArea.tvInputCount.visibility = View.GONE
            } else {
                binding.inputArea.btnVoice.setImageResource(R.drawable.ic_ai_voice)
                binding.inputArea.voiceTxt.visibility = View.GONE
                binding.inputArea.etInput.visibility  = View.VISIBLE
                binding.inputArea.etInput.requestFocus()
                showKeyboard(binding.inputArea.etInput)
                checkInputLines()
            }
        }

        // 点击发送按钮
        binding.inputArea.btnSend.setOnClickListener {
            // A false result from onLoginRequired aborts silently, and text that is empty after
            // trimming is also ignored.
            if (!onLoginRequired()) return@setOnClickListener
            val text = binding.inputArea.etInput.text.toString().trim()
            if (text.isNotEmpty()) {
                // 检查视频生成模式
                if (binding.inputArea.videoInputArea.visibility == View.VISIBLE) {
                    // In video mode the inline editor is not cleared here; sendVideoMessage clears
                    // it itself, and only after all images are uploaded, so the prompt survives a
                    // blocked send.
                    sendVideoMessage(text)
                } else {
                    viewModel.sendMessage(text)
                    // 发送后立即清空输入框
                    binding.inputArea.etInput.text?.clear()
                }
                binding.inputArea.etInput.clearFocus()
                hideKeyboard()
            }
        }

        // 展开输入面板的发送按钮
        binding.expanded.btnSend.setOnClickListener {
            if (!onLoginRequired()) return@setOnClickListener
            val text = binding.expanded.edExpandedInput.text.toString().trim()
            if (text.isNotEmpty()) {
                // 检查视频生成模式
                if (binding.inputArea.videoInputArea.visibility == View.VISIBLE) {
                    // Captured before the call so the decision reflects the upload state
                    // sendVideoMessage checked, not the state after it clears the images. When
                    // uploads are pending, sendVideoMessage writes the prompt back into this
                    // editor, and the early return keeps that text and leaves the panel open.
                    val uploadsPending = !binding.inputArea.videoInputArea.allImagesUploaded
                    sendVideoMessage(text)
                    if (uploadsPending) return@setOnClickListener
                } else {
                    viewModel.sendMessage(text)
                }
                // The text is cleared before the panel hides, so it closes empty. The slide moves
                // the content down by its own height over 280 ms and sets the panel GONE only at
                // the end, while a parallel 280 ms fade runs alongside it.
                binding.expanded.edExpandedInput.text?.clear()
                // 展开框发送后收起展开面板
                binding.expanded.expandedContent.animate()
                    .translationY(binding.expanded.expandedContent.height.toFloat())
                    .setDuration(280)
                    .withEndAction { binding.expanded.expandedInput.visibility = View.GONE }
                    .start()
                binding.expanded.expandedInput.animate().alpha(0f).setDuration(280).start()
            }
        }

        // 展开小图标按钮
        binding.inputArea.btnInputSmall.setOnClickListener {
            // Opening copies the inline text and its selection. Both editors then hold the same
            // text, so the same indices apply. The panel is made visible first so the slide back
            // to 0 and the fade to full alpha can be seen.
            binding.expanded.edExpandedInput.requestFocus()
            binding.expanded.edExpandedInput.setText(binding.inputArea.etInput.text)
            binding.expanded.edExpandedInput.setSelection(
                binding.inputArea.etInput.selectionStart,
                binding.inputArea.etInput.selectionEnd
            )
            binding.expanded.expandedInput.visibility = View.VISIBLE
            binding.expanded.expandedContent.animate()
                .translationY(0f)
                .setDuration(280).start()
            binding.expanded.expandedInput.animate().alpha(1f).setDuration(280).start()
        }

        // 展开面板收起按钮
        binding.expanded.btnInputSmall.setOnClickListener {
            // Reverse of the opening path: text and selection return to the inline editor, then
            // the panel slides down by its height and fades. The expanded editor keeps its text,
            // and the panel becomes GONE only when the slide ends.
            binding.inputArea.etInput.requestFocus()
            binding.inputArea.etInput.setText(binding.expanded.edExpandedInput.text)
            binding.inputArea.etInput.setSelection(
                binding.expanded.edExpandedInput.selectionStart,
                binding.expanded.edExpandedInput.selectionEnd
            )
            binding.expanded.expandedContent.animate()
                .translationY(binding.expanded.expandedContent.height.toFloat())
                .setDuration(280)
                .withEndAction { binding.expanded.expandedInput.visibility = View.GONE }
                .start()
            binding.expanded.expandedInput.animate().alpha(0f).setDuration(280).start()
        }

        // inline 输入框监听（切换按钮 + 字数统计）
        binding.inputArea.etInput.addTextChangedListener(object : android.text.TextWatcher {
            // Runs after every edit, including setText from the expanded panel and the clears
            // after sending. hasText drives the send and "+" button swap, the counter shows the
            // current length, and the deferred line check updates the expand button and box shape.
            override fun afterTextChanged(s: android.text.Editable?) {
                val hasText = !s.isNullOrEmpty()
                toggleInputButtons(hasText)
                binding.inputArea.tvInputCount.text="${binding.inputArea.etInput.text.toString().length}/$MAX_INPUT_CHARS"
                checkInputLines()
                // The reset needs the length to be strictly below the limit, so at exactly 800
                // characters the flag stays set and deleting then retyping the last character does
                // not repeat the toast.
                if ((s?.length ?: 0) < MAX_INPUT_CHARS) overLimitNotified = false
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 展开输入框的文本监听（字数统计）
        binding.expanded.edExpandedInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                // The expanded counter text updates on every edit, but its visibility is
                // recomputed each time and it shows only in image-generation mode.
                binding.expanded.tvExpandedCount.text =
                    "${binding.expanded.edExpandedInput.text.toString().length}/$MAX_INPUT_CHARS"
                // 只有在图片生成模式下才显示字数统计
                binding.expanded.tvExpandedCount.visibility = if (isImageGenerationMode()) View.VISIBLE else View.GONE
                if ((s?.length ?: 0) < MAX_INPUT_CHARS) overLimitNotifiedExpanded = false
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 输入长度限制 + 超限提示：
        //   - inline 输入框和展开输入框共享同一套限长/超限逻辑。
        //   - 聊天模式下不限制长度；图片生成模式下，输入超过 MAX_INPUT_CHARS 时通过 Toast 提示。
        binding.inputArea.etInput.filters = arrayOf(createLimitFilter {
            // The filter can report an overflow on every insertion made at the limit; the flag
            // limits this to one toast until the text drops under MAX_INPUT_CHARS again.
            if (!overLimitNotified) {
                overLimitNotified = true
                ToastUtils.show(binding.root.context.getString(R.string.toast_input_limit_reached))
            }
        })
        // Separate filter instance and flag, so the two editors' toasts are tracked independently.
        binding.expanded.edExpandedInput.filters = arrayOf(createLimitFilter {
            if (!overLimitNotifiedExpanded) {
                overLimitNotifiedExpanded = true
                ToastUtils.show(binding.root.context.getString(R.string.toast_input_limit_reached))
            }
        })

        // 切换了图片和视频模式
        binding.inputArea.videoInputArea.onTabChangedListener = { newPosition ->
            // 切换到图片生成模式（position == 1）时，截断超长文字
            if (newPosition == 1) {
                // Switching to the image tab (index 1) trims the inline text, because the filter
                // only limits new input. For example, a 950-character chat draft loses characters
                // 800 to 949. Only the inline editor is trimmed here.
                val limit = MAX_INPUT_CHARS
                val mainEditable = binding.inputArea.etInput.text
                val mainLen = mainEditable.length
                if (mainLen > limit) {
                    mainEditable.delete(limit, mainLen)
                }
            }
            checkInputLines() // 切换模式后，重新检查行数和布局，更新字数统计
        }

        // 兼容键盘发送按键
        binding.inputArea.etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Returning true consumes the send action even when login blocks it, so the IME's
                // default handling does not run. Unlike the send button, this path leaves focus
                // and the keyboard as they are.
                if (!onLoginRequired()) return@setOnEditorActionListener true
                val text = binding.inputArea.etInput.text.toString().trim()
                if (text.isNotEmpty()) {
                    // 检查视频生成模式
                    if (binding.inputArea.videoInputArea.visibility == View.VISIBLE) {
                        sendVideoMessage(text)
                    } else {
                        viewModel.sendMessage(text)
                        binding.inputArea.etInput.text?.clear()
                    }
                }
                true
            } else false
        }

        // 中断流式回复
        binding.inputArea.btnStream.setOnClickListener {
            viewModel.cancelStreaming()
        }
    }

    /**
     * 当前是否为图片生成模式：videoInputArea 可见且当前 Tab 索引为 1。
     */
    private fun isImageGenerationMode(): Boolean =
        binding.inputArea.videoInputArea.visibility == View.VISIBLE &&
            binding.inputArea.videoInputArea.currentTabIndex == 1

    /**
     * 基于 [android.text.InputFilter.LengthFilter] 构造长度过滤器；超限时触发 [onExceed]。
     *
     *  - 非图片生成模式：放行全部输入（返回 null）；
     *  - 图片生成模式：按 [MAX_INPUT_CHARS] 截断，如果本次输入被实际裁剪，则触发 [onExceed]。
     */
    private fun createLimitFilter(onExceed: () -> Unit): android.text.InputFilter =
        object : android.text.InputFilter.LengthFilter(MAX_INPUT_CHARS) {
            // A null return keeps the input unchanged, which is how every edit passes outside
            // image mode. The mode is checked on each call, so switching tabs changes behaviour
            // without reinstalling filters. In image mode, LengthFilter keeps what fits: with 795
            // characters present, a 10-character paste gives keep = 800 - 795 = 5, and 5 < 10
            // triggers onExceed. At a full 800 it returns "" (length 0), which also triggers; a
            // null result, where everything fit, never does.
            override fun filter(
                source: CharSequence?, start: Int, end: Int,
                dest: android.text.Spanned?, dstart: Int, dend: Int
            ): CharSequence? {
                if (!isImageGenerationMode()) return null   // 非图片生成模式不限制
                val result = super.filter(source, start, end, dest, dstart, dend)
                if (result != null && result.length < (end - start)) onExceed()
                return result
            }
        }

    // 输入框行数检测，动态调整布局
    // inline 输入框超过2行时显示"展开"按钮，多行时调整发送按钮约束和圆角
    private fun checkInputLines() {
        // post defers the check to a later main-thread message, after the current text change or
        // visibility switch has finished, so lineCount is read from the editor as laid out at that
        // point.
        binding.inputArea.etInput.post {
            val inlineLines = binding.inputArea.etInput.lineCount
            // More than 2 lines shows the expand button. The counter needs image mode, a visible
            // editor and at least 2 lines, so a single-line image prompt shows no counter.
            binding.inputArea.btnInputSmall.visibility = if (inlineLines > 2) View.VISIBLE else View.GONE

            // Check if in image generation mode
            val isImageGendMode = isImageGenerationMode() && binding.inputArea.etInput.visibility == View.VISIBLE && inlineLines > 1
            binding.inputArea.tvInputCount.visibility = if (isImageGendMode) View.VISIBLE else View.GONE

            val isMultiline = inlineLines > 1

            // 多行时取消发送按钮的顶部约束，单行时顶部对齐父布局
            (binding.inputArea.btnSend.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // When multiline, the send button drops its top anchor and keeps only its other
                // constraints. Assigning the params back to the button makes the change take
                // effect.
                topToTop = if (isMultiline) ConstraintLayout.LayoutParams.UNSET
                    else ConstraintLayout.LayoutParams.PARENT_ID
                binding.inputArea.btnSend.layoutParams = this
            }
            // 多行时降低圆角半径，呈现矩形
            val root = binding.inputArea.inputContainer.rootView as? View
            root?.findViewById<QMUILinearLayout>(R.id.input_box)?.apply {
                // The radius is given in dp and converted to pixels. At density 2.75, 30 dp gives
                // 82.5, truncated to 82 px when single-line; 10 dp gives 27 px when multiline.
                val radiusDp = if (isMultiline) 10 else 30
                val density = binding.root.resources.displayMetrics.density
                setRadius((radiusDp * density).toInt())
            }
        }
    }

    // 切换发送按钮与"+""语音""通话"按钮的显示
    private fun toggleInputButtons(show: Boolean) {
        // lastShowSendButton is updated before anything else, so the streaming collector sees the
        // new state right away.
        if (lastShowSendButton == show) return
        lastShowSendButton = show
        
        // 检查是否正在流式回复
        val isStreaming = (viewModel.state.value as ChatState).isStreaming
        if(show){
            binding.inputArea.btnAdd.visibility = View.GONE //+
            binding.inputArea.btnVoice.visibility = View.GONE //语音
            binding.inputArea.btnCall.visibility = View.GONE  //通话
            binding.inputArea.btnSend.visibility = View.VISIBLE
        }else{
            binding.inputArea.btnSend.visibility = View.GONE //发送
            binding.inputArea.btnAdd.visibility = if (isStreaming) View.GONE else View.VISIBLE  //+
            binding.inputArea.btnVoice.visibility = View.VISIBLE //语音
            binding.inputArea.btnCall.visibility = View.VISIBLE  //通话
        }
    }

    /**
     * Blocks while any selected image is still uploading: it shows a toast, copies the prompt into
     * the expanded editor and returns without clearing anything. Otherwise tab 0 sends a video
     * request and any other tab an image request with the chosen ratio, each preceded by its
     * view-model setters. Afterwards the selected images and the inline text are cleared; the
     * expanded editor is left to the caller.
     */
    fun sendVideoMessage(prompt: String) {
        // 检查图片上传是否完成
        if (!binding.inputArea.videoInputArea.allImagesUploaded) {
            ToastUtils.show("图片正在上传，请等待上传完成")
            binding.expanded.edExpandedInput.setText(prompt)
            return
        }
        // selectVideoImgUi may hide the video input area, but the tab index, URLs and ratio below
        // are still read from it afterwards.
        selectVideoImgUi()
        val currentIndex = binding.inputArea.videoInputArea.currentTabIndex
        if (currentIndex == 0) {
            // 视频生成模式
            viewModel.setVideoMediaUrls(binding.inputArea.videoInputArea.selectedImageOssUrls)
            viewModel.generateVideo(prompt)
        } else {
            // 图片生成模式
            viewModel.setImageRefUrls(binding.inputArea.videoInputArea.selectedImageOssUrls)
            viewModel.setImageRatio(binding.inputArea.videoInputArea.currentRatio)
            viewModel.generateImage(prompt)
        }
        
        // 清理选中的图片和 OSS URLs
        binding.inputArea.videoInputArea.clearImages()
        binding.inputArea.etInput.text?.clear()
    }

    // 清空输入框
    fun clearInput(){
        // Each clear fires that editor's text watcher, so the counters, the over-limit flags and
        // the inline send/"+" buttons are reset as well.
        binding.inputArea.etInput.text?.clear()
        binding.expanded.edExpandedInput.text?.clear()
    }

    // 隐藏文件卡片列表
    fun hideFileCards() {
        binding.rvFileCards.visibility = View.GONE
    }

    // 手动隐藏软键盘
    private fun hideKeyboard() {
        val imm = binding.root.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as android.view.inputmethod.InputMethodManager
        // Uses the inline editor's window token whichever editor had focus; flag 0 passes no extra
        // options.
        imm.hideSoftInputFromWindow(binding.inputArea.etInput.windowToken, 0)
    }

    // 手动显示软键盘
    private fun showKeyboard(view: View) {
        val imm = binding.root.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as android.view.inputmethod.InputMethodManager
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    // 显示tags时隐藏VideoInputArea
    fun selectVideoImgUi(){
        // A visible tag list means this state is already set, so there is nothing to do. Otherwise
        // the video/image area is hidden, which leaves generation mode, so the filters stop
        // limiting. The tags are shown and the line check reruns so the inline counter hides.
        if(binding.rvTags.visibility == View.VISIBLE){
            return
        }
        binding.inputArea.videoInputArea.visibility = View.GONE
        binding.rvTags.visibility = View.VISIBLE
        checkInputLines()
    }
}
