package gpt.edu.vellavio.cn.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VideoGenerationTutorial
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.utils.SpUtils

class VideoInputPanelView @JvmOverloads constructor(
    context: Context)
    : FrameLayout(context) {

    private var mentionDeleting = false
    private var mentionInserting = false
    private var overLimitNotifiedPrompt = false
    // 本次编辑前的快照
    private var pendingBefore: UndoSnapshot? = null
    internal val binding: VideoInputPanelBinding
    private var videoParamStates: Map<String, ParamState>
    private var imageParamStates: Map<String, ParamState>
    private val refImageAdapter: VideoRefImageAdapter
    private val refImages: MutableList<VideoRefImageItem>
    private val mentionPopup: MentionMediaPopup
    private val textSelectionPopup: TextSelectionPopup
    // 文本变更前各 MentionGroup 的跨度长度
    private var mentionGroupSnapshot: List<Pair<Any, Int>>
    // 触发提及弹窗的 @ 位置，-1 表示无
    private var triggerAtIdx: Int
    private val MAX_PROMPT_CHARS: Int
    private val promptOptShowRunnable: Runnable

    private class UndoSnapshot(
        val text: SpannableStringBuilder,
        val selStart: Int,
        val selEnd: Int,
        val scrollY: Int
    )

    /** 参数、提示词或参考素材相对基线是否有改动。 */
    private fun isModifiedFromBaseline(): Boolean {
        /**
         * Without a baseline nothing counts as modified.
         */
        val baseline = this.baseline ?: return false
        if (snapshotParamValues(videoParamStates) != baseline.videoParams) return true
        if (snapshotParamValues(imageParamStates) != baseline.imageParams) return true
        val text = binding.etPrompt.text
        /**
         * Any non-empty prompt counts as a change, whatever the baseline holds.
         */
        if (text != null && text.isNotEmpty()) return true
        /**
         * Order matters: the same media in a different order counts as modified.
         */
        return refImages.map { it.path to it.type } != baseline.media
    }

    private fun updateRefreshVisibility() {
        binding.refreshInputValIv.visibility = View.VISIBLE
    }

    var onSendClickListener: ((prompt: String, isRemix: Boolean) -> Unit)? = null

    /** 是否处于扩展输入模式。 */
    internal var promptExpanded = false

    fun getPromptText(): String = binding.etPrompt.text?.toString() ?: ""

    /**
     * 提示词输入框：
     * - 输入非空时发送按钮变为不透明；
     * - `@` 触发参考素材提及弹窗；
     * - 选区变化时通知 textSelectionPopup。
     */
    private fun setupPromptSend() {
        // Starts dimmed to match the empty prompt, and afterTextChanged keeps it in sync.
        binding.aiSend.alpha = 0.5f
        binding.etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val ed = binding.etPrompt.text ?: return
                // ★ 快照每个 MentionGroup 的跨度长度。
                mentionGroupSnapshot = ed.getSpans(0, ed.length, MentionGroup::class.java).map { group ->
                    group to (ed.getSpanEnd(group) - ed.getSpanStart(group))
                }
                // Keeps the earliest state if several changes arrive before afterTextChanged
                // consumes it, so undo restores the text as it was before the whole edit.
                if (pendingBefore == null) {
                    pendingBefore = snapshotOf(ed)
                    pendingBeforeLen = ed.length
                }
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mentionInserting || count <= 0 || s == null) return
                // Skips a callback whose reported range runs past the current text.
                if (start + count > s.length) return
                val inserted = s.subSequence(start, start + count)
                val hasAt = inserted.contains('@')
                if (hasAt && !mentionPopup.isShowing) {
                    triggerAtIdx = start + inserted.indexOf('@')
                    if (refImages.isEmpty()) {
                        // 删除 @，并触发上传入口让用户添加参考素材
                        deleteTriggerAt()
                        // Falls back to the prompt field when the last item's view is not laid
                        // out.
                        val adapter = binding.rvVideoRefImages.findViewHolderForAdapterPosition(
                            refImageAdapter.itemCount - 1
                        )?.itemView ?: binding.etPrompt
                        refImageAdapter.onUploadClickListener?.invoke(adapter)
                    } else {
                        showMentionPopup()
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {
                val hasText = !s.isNullOrEmpty()
                val alpha = if (hasText) 1.0f else 0.5f
                binding.aiSend.alpha = alpha
                binding.playIvValIv.visibility = if (hasText) View.VISIBLE else View.GONE
                if (promptExpanded) animateBottomAction(hasText)
                updateRefreshVisibility()
                // 长度恢复到阈值以下时，清除「已通知」标志，允许下次超限再弹
                if ((s?.length ?: 0) < MAX_PROMPT_CHARS) overLimitNotifiedPrompt = false
                // 关闭弹窗当用户删除了 @
                if (mentionPopup.isShowing && (s == null || !s.contains('@'))) mentionPopup.dismiss()
                // ★ 检测并删除被部分删除的 MentionGroup。
                if (!mentionDeleting) deleteBrokenMentionGroup(s)
                // 下一帧更新展开键的可见性
                post { updatePromptExpandVisibility() }
                // 快照驱动 undo 历史
                scheduleUndoSnapshot(s)
                scheduleDraftAutosave()

                // ★ 2s 防抖：停顿 2s 之后才执行 promptOptShowRunnable。
                removeCallbacks(promptOptShowRunnable)
                updatePromptOptimizationBox()
                postDelayed(promptOptShowRunnable, 2000L)
            }
        })
        binding.etPrompt.filters = arrayOf(createPromptLimitFilter())
        binding.aiSend.setOnClickListener { sendPrompt() }
        // 已登录直接打开教程，否则先登录再打开
        binding.learning.setOnClickListener {
            val intent = Intent(context, VideoGenerationTutorial::class.java)
            if (SpUtils.isLoggedIn()) {
                context.startActivity(intent)
                return@setOnClickListener
            }
            // Casts context to Activity, so the view must be created with an Activity context.
            AliyunAuthHelper.smartLoginWithFallback(context as Activity) { context.startActivity(intent) }
        }

        // 扩展输入按钮：切换 promptExpanded
        binding.ivPromptExpand.setOnClickListener {
            promptExpanded = !promptExpanded
            applyPromptExpandState()
        }

        // 选区监听
        binding.etPrompt.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                android.view.MotionEvent.ACTION_DOWN,
                android.view.MotionEvent.ACTION_MOVE -> textSelectionPopup.onFingerDown()
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> textSelectionPopup.onFingerUp()
            }
            // Returning false lets the EditText still handle the touch for cursor placement and
            // selection.
            false
        }
        textSelectionPopup.setOnUseVoiceListener { path, durationMs -> useVoiceAsReference(path, durationMs) }

        // 撤销 / 重做图标点击
        binding.returnIv.setOnClickListener { undoPromptEdit() }
        binding.returnTwo.setOnClickListener { redoPromptEdit() }
        updateUndoRedoIcons()

        // 选区 ActionMode 回调：通知 textSelectionPopup 选区变化与结束。
        binding.etPrompt.customSelectionActionModeCallback = object : android.view.ActionMode.Callback {
            override fun onCreateActionMode(mode: android.view.ActionMode?, menu: android.view.Menu?): Boolean = true
            override fun onPrepareActionMode(mode: android.view.ActionMode?, menu: android.view.Menu?): Boolean {
                textSelectionPopup.onSelectionChanging(binding.etPrompt)
                return true
            }
            // Returning false leaves menu items to the default handling.
            override fun onActionItemClicked(mode: android.view.ActionMode?, item: android.view.MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: android.view.ActionMode?) {
                textSelectionPopup.onSelectionEnded()
            }
        }
    }

    private fun showMentionPopup() {
        // Runs a frame later, so the @ may already be gone, and then no popup is shown.
        binding.etPrompt.post {
            val text = binding.etPrompt.text.toString()
            if (!text.contains('@')) return@post
            var imgN = 0; var vidN = 0; var aN = 0
            val prefixI = context.getString(R.string.mention_image)
            val prefixV = context.getString(R.string.mention_video)
            val prefixA = context.getString(R.string.mention_voice)
            val items: List<MentionItem> = refImages.map { item ->
                when (item.type) {
                    RefMediaType.IMAGE -> MentionItem("$prefixI ${++imgN}", item.type, item.path)
                    RefMediaType.VIDEO -> MentionItem("$prefixV ${++vidN}", item.type, item.path)
                    RefMediaType.VOICE -> MentionItem("$prefixA ${++aN}", item.type, item.path)
                }
            }
            val anchor = binding.root
            mentionPopup.show(anchor, binding.etPrompt, items,
                { item -> insertMention(item) },
                { onMentionPopupDismiss() })
            registerKeyboardHideListener()
        }
    }

    private fun insertMention(item: MentionItem) {
        val ed = binding.etPrompt.text ?: return
        // If the stored index no longer points at an @, for example after earlier text changed,
        // the nearest @ before the cursor is used. If there is none, the popup is dismissed.
        val atIdx = if (triggerAtIdx in 0 until ed.length && ed[triggerAtIdx] == '@') {
            triggerAtIdx
        } else {
            val cursor = minOf(binding.etPrompt.selectionStart, ed.length)
            (cursor - 1 downTo 0).firstOrNull { ed[it] == '@' } ?: -1
        }
        triggerAtIdx = -1
        if (atIdx < 0) {
            mentionPopup.dismiss()
            return
        }

        val density = resources.displayMetrics.density
        val (mentionSsb, placeholderSpan) = buildMentionSsb(item, density)

        // While this flag is set, onTextChanged does not reopen the popup for the inserted text,
        // and scheduleUndoSnapshot records nothing.
        mentionInserting = true
        ed.replace(atIdx, atIdx + 1, mentionSsb)
        // Example: an @ at index 5 replaced by a 7-character mention puts the cursor at 12.
        val afterPos = atIdx + mentionSsb.length
        binding.etPrompt.setSelection(afterPos)
        mentionPopup.dismiss()
        mentionInserting = false

        // 加载提及项的缩略图
        loadMentionThumb(item, ed, placeholderSpan)
    }

    /** 删除当前触发位置的 `@`（无参考素材时调用）。 */
    private fun deleteTriggerAt() {
        val ed = binding.etPrompt.text
        if (ed != null && triggerAtIdx in 0 until ed.length && ed[triggerAtIdx] == '@') {
            // ★ 程序化删除 @：置 mentionInserting，避免再次触发提及弹窗和撤销记录。
            mentionInserting = true
            ed.delete(triggerAtIdx, triggerAtIdx + 1)
            mentionInserting = false
        }
        triggerAtIdx = -1
    }

    /** 输入回调里调用：文本变短时把变更前的快照压入撤销栈。 */
    private fun scheduleUndoSnapshot(s: Editable?) {
        val before = pendingBefore
        val beforeLen = pendingBeforeLen
        // The pending snapshot is cleared before any early return, so the next edit always takes a
        // fresh one in beforeTextChanged.
        pendingBefore = null
        pendingBeforeLen = -1
        // 程序化修改、撤销/重做期间不要再记一遍
        if (s == null || mentionInserting || mentionDeleting || undoing || before == null) return
        // 仅当文本变短（删除）时才记录
        if (beforeLen <= s.length) return
        pushUndo(before)
        updateUndoRedoIcons()
    }

    /**
     * Copies the text with its spans, so later edits to the field do not alter the stored
     * snapshot.
     */
    private fun snapshotOf(ed: Editable): UndoSnapshot =
        UndoSnapshot(
            SpannableStringBuilder(ed),
            binding.etPrompt.selectionStart,
            binding.etPrompt.selectionEnd,
            binding.svPrompt.scrollY
        )

    private fun pushUndo(snap: UndoSnapshot) {
        // 去重：与栈顶文本一致就不重复入栈
        if (undoStack.lastOrNull()?.text?.toString() == snap.text.toString()) return
        val now = android.os.SystemClock.elapsedRealtime()
        // Within the merge window the snapshot is dropped, but lastPushAt still moves forward. A
        // steady run of deletions therefore keeps extending the window and records only its first
        // state.
        if (now - lastPushAt < UNDO_MERGE_WINDOW_MS) {
            lastPushAt = now
            // 仍然清空 redo 栈
            redoStack.clear()
            return
        }
        undoStack.add(snap)
        lastPushAt = now
        // Caps the history at 10 entries by dropping the oldest.
        if (undoStack.size > 10) undoStack.removeAt(0)
        redoStack.clear()
    }

    // 撤销栈
    private val undoStack = mutableListOf<UndoSnapshot>()
    // 重做栈
    private val redoStack = mutableListOf<UndoSnapshot>()
    // 写快照时的"前一帧长度"——用来推断是"删除"还是"插入"
    private var pendingBeforeLen: Int = -1
    // 上次写撤销的时间戳（连续输入合并到 UNDO_MERGE_WINDOW_MS 内只记一次）
    private var lastPushAt: Long = 0L
    private val UNDO_MERGE_WINDOW_MS: Long
    // 撤销 / 重做过程中不再记新快照
    private var undoing = false

    private var baseline: PanelBaseline? = null
}
