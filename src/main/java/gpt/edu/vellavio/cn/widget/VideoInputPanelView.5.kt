package gpt.edu.vellavio.cn.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding

import kotlin.jvm.internal.Ref

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    private val attars: AttributeSet? = null,
    private val defStyleAttr: Int = -1
) : FrameLayout(context, attars, defStyleAttr) {

    internal val binding: VideoInputPanelBinding =
        VideoInputPanelBinding.inflate(LayoutInflater.from(context), this)
    private var lastPushAt = 0L
    private var mentionInserting = false
    private var mentionKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var optBox: OptBoxViews? = null
    private var undoing = false
    private val refImages = mutableListOf<VideoRefImageItem>()
    private val mentionPopup = MentionMediaPopup(context)
    private val undoStack = mutableListOf<UndoSnapshot>()
    private val redoStack = mutableListOf<UndoSnapshot>()
    private var initialPromptText = ""

    private class UndoSnapshot(
        val text: SpannableStringBuilder,
        val selStart: Int,
        val selEnd: Int,
        val scrollY: Int,
    )

    private var pendingKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /** Fallback that runs the pending action if no layout pass reports the keyboard as hidden. */
    private var pendingKeyboardFallback: Runnable? = null

    /**
     * Pops undo snapshots until one can be applied; the replaced text goes onto the redo stack.
     */
    fun undoPromptEdit() {
        lastPushAt = 0L
        val currentText = binding.etPrompt.text?.toString().orEmpty()
        while (undoStack.isNotEmpty()) {
            val snap = undoStack.removeLastOrNull() ?: break
            // Reaching a snapshot equal to the text from setPromptWithMentions ends the loop after
            // popping it, without applying it, so undo never goes back before the loaded prompt.
            if (snap.text.toString() == initialPromptText) break
            // Snapshots equal to the current text are dropped, so a successful undo always changes
            // the visible text.
            if (snap.text.toString() == currentText) continue
            val current = binding.etPrompt.text
            if (current != null) {
                redoStack.add(snapshotOf(current))
                applySnapshot(snap)
            }
            break
        }
        updateUndoRedoIcons()
    }

    fun redoPromptEdit() {
        lastPushAt = 0L
        val snap = redoStack.removeLastOrNull() ?: return
        undoStack.add(snapshotOf(binding.etPrompt.text ?: return))
        applySnapshot(snap)
        updateUndoRedoIcons()
    }

    private fun applySnapshot(snap: UndoSnapshot) {
        val editor = binding.etPrompt
        // Both flags are raised only around setText; while mentionInserting is true, a popup
        // dismissal skips deleteTriggerAt.
        undoing = true
        mentionInserting = true
        editor.setText(SpannableStringBuilder(snap.text))
        mentionInserting = false
        undoing = false
        editor.setSelection(
            snap.selStart.coerceIn(0, snap.text.length),
            snap.selEnd.coerceIn(0, snap.text.length),
        )
        // Posted so the scroll child has been measured with the new text. The offset is clamped to
        // 0..(child height - viewport), e.g. 800 - 300 gives at most 500.
        binding.svPrompt.post {
            val maxY = (binding.svPrompt.getChildAt(0)?.height ?: 0) - binding.svPrompt.height
            binding.svPrompt.scrollTo(0, snap.scrollY.coerceIn(0, maxOf(0, maxY)))
        }
        updateRefreshVisibility()
        post { updatePromptExpandVisibility() }
    }

    private fun updateUndoRedoIcons() {
        binding.returnIv.alpha = if (undoStack.isEmpty()) 0.3f else 1f
        binding.returnTwo.alpha = if (redoStack.isEmpty()) 0.3f else 1f
    }

    private fun insertMentionAtCursor(item: MentionItem) {
        val editor = binding.etPrompt
        val editable = editor.text ?: return
        val density = resources.displayMetrics.density
        val (insertText, placeholderSpan) = buildMentionSsb(item, density)
        val start = editor.selectionStart.coerceIn(0, editable.length)
        // End is kept at or after start, so a reversed or out-of-range selection still gives a
        // valid replace range.
        val end = editor.selectionEnd.coerceIn(start, editable.length)
        // Kept true through the dismiss below, so onMentionPopupDismiss returns before
        // deleteTriggerAt.
        mentionInserting = true
        editable.replace(start, end, insertText)
        editor.setSelection(start + insertText.length)
        if (mentionPopup.isShowing) mentionPopup.dismiss()
        mentionInserting = false
        editor.requestFocus()
        // The chip shows its placeholder span until the bitmap arrives, then the image is swapped
        // in.
        loadMentionThumb(item, editable, placeholderSpan)
    }

    @SuppressLint("CheckResult")
    private fun loadMentionThumb(
        item: MentionItem,
        editable: Editable,
        placeholderSpan: CenterImageSpan,
    ) {
        val density = resources.displayMetrics.density
        // 20 dp square with 6 dp corners; at density 3.0 that is 60 px and 18 px.
        val sizePx = (20 * density).toInt()
        val radiusPx = (6 * density).toInt()
        // Voice items have no image path, so a bundled drawable is used instead.
        val model = if (item.type == gpt.edu.vellavio.cn.adapter.RefMediaType.VOICE) R.drawable.voice_bg_icon else item.path
        Glide.with(context).asBitmap().load(model).override(sizePx, sizePx)
            .transform(RoundedCorners(radiusPx))
            .into(object : CustomTarget<Bitmap>(sizePx, sizePx) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    updateMentionSpanImage(editable, placeholderSpan, resource)
                }

                // Nothing is done on clear; the span keeps whatever image it already has.
                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
    }

    // ── Public: reconstruct prompt text with mentions ─────────────────────────
    /**
     * Sets prompt text and turns each label-plus-number token of a reference item back
     * into a mention chip. Numbers count per media type, starting at 1.
     */
    fun setPromptWithMentions(prompt: String) {
        val editor = binding.etPrompt
        val imgLabels = labelsFor(R.string.mention_image, context)
        val videoLabels = labelsFor(R.string.mention_video, context)
        val audioLabels = labelsFor(R.string.mention_voice, context)

        val ssb = SpannableStringBuilder(prompt)
        val pendingThumbs = ArrayList<Pair<MentionItem, CenterImageSpan>>()

        var imgN = 0
        var vidN = 0
        var audN = 0

        // Numbering follows refImages order per type: image, video, image gives image 1, video 1,
        // image 2.
        for (refItem in refImages) {
            val prefixCounts = when (refItem.type) {
                RefMediaType.IMAGE -> ++imgN
                RefMediaType.VIDEO -> ++vidN
                RefMediaType.VOICE -> ++audN
            }
            val labels = when (refItem.type) {
                RefMediaType.IMAGE -> imgLabels
                RefMediaType.VIDEO -> videoLabels
                RefMediaType.VOICE -> audioLabels
            }
            val matchAll = mutableMapOf<Int, MutableList<Int>>()
            labels.forEachIndexed { labelIdx, label ->
                val pattern = listOf("$label$prefixCounts", "$label $prefixCounts")
                pattern.forEach { token ->
                    var scan = ssb.indexOf(token, 0)
                    while (scan >= 0) {
                        val endScan = scan + token.length
                        // Text already covered by a MentionGroup span is not matched again.
                        val strike = ssb.getSpans(scan, endScan, MentionGroup::class.java).isEmpty()
                        if (strike) {
                            matchAll.getOrPut(labelIdx) { mutableListOf() }.add(scan)
                        }
                        scan = ssb.indexOf(token, endScan)
                    }
                }
            }
            if (matchAll.isEmpty()) continue

            // Every chip for this item uses the lowest-index label that matched, whatever label
            // each occurrence had.
            val firstLabelIdx = matchAll.keys.minOrNull()!!
            val labelText = labels[firstLabelIdx]
            val token = MentionItem("$labelText$prefixCounts", refItem.type, refItem.path)
            // Replace from the end so earlier match positions stay valid.
            val allPositions = matchAll.flatMap { (labelIdx, positions) ->
                positions.map { kv -> labelIdx to kv }
            }.sortedByDescending { pair -> pair.second }
            for ((labelIdx, pos) in allPositions) {
                val labelStr = labels[labelIdx]
                val tokenStr = "$labelStr$prefixCounts"
                val tokenStrSpace = "$labelStr $prefixCounts"
                // The spaced form is checked first, so its extra character is included in the
                // replaced length.
                val tagLen = if (ssb.regionMatches(pos, tokenStrSpace, 0, tokenStrSpace.length, false)) {
                    tokenStrSpace.length
                } else {
                    tokenStr.length
                }
                // Surrounding '<' and '>' are replaced together with the token.
                var replaceStart = pos
                var replaceEnd = pos + tagLen
                // Brackets are taken only when both sides are present.
                if (pos > 0 && replaceEnd < ssb.length &&
                    ssb[pos - 1] == '<' && ssb[replaceEnd] == '>'
                ) {
                    replaceStart -= 1
                    replaceEnd += 1
                }
                val (chipText, placeholderSpan) = buildMentionSsb(token, resources.displayMetrics.density)
                ssb.replace(replaceStart, replaceEnd, chipText)
                pendingThumbs += token to placeholderSpan
            }
        }

        mentionInserting = true
        editor.setText(ssb)
        editor.setSelection(ssb.length)
        mentionInserting = false

        // This text is the undo floor, and both stacks start empty for the new prompt.
        initialPromptText = ssb.toString()
        undoStack.clear()
        redoStack.clear()
        lastPushAt = 0L
        updateUndoRedoIcons()

        // Load Glide thumbnails for all restored mentions.
        val editable = editor.text ?: return
        pendingThumbs.forEach { (token, placeholder) ->
            loadMentionThumb(token, editable, placeholder)
        }
    }

    /** Whether the mention popup is showing. */
    val isMentionPopupShowing: Boolean get() = mentionPopup.isShowing

    /** Dismiss the mention popup. */
    fun dismissMentionPopup() {
        mentionPopup.dismiss()
    }

    private fun onMentionPopupDismiss() {
        unregisterKeyboardHideListener()
        if (mentionInserting) return
        deleteTriggerAt()
    }

    /** Dismisses the mention popup once the keyboard has been open and then closes. */
    private fun registerKeyboardHideListener() {
        val rootView = binding.root.rootView
        // Any earlier listener is removed so only one is registered at a time.
        mentionKeyboardListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        var wasOpen = false
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenH = rootView.height
            val keypadH = if (screenH > 0) screenH - rect.bottom else 0
            // The keyboard counts as open when it covers over 15% of the root height, e.g. more
            // than 300 px of 2000 px.
            val isOpen = screenH > 0 && keypadH > screenH * 0.15
            if (isOpen) wasOpen = true
            if (wasOpen && !isOpen && mentionPopup.isShowing) {
                mentionPopup.dismiss()
            }
        }
        mentionKeyboardListener = listener
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun unregisterKeyboardHideListener() {
        val rootView = binding.root.rootView
        mentionKeyboardListener?.let {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            mentionKeyboardListener = null
        }
    }

    /**
     * Run [action] only after the input method is closed.
     * If already hidden, runs immediately. Otherwise hides the keyboard and
     * waits for a layout pass that shows it closed, with a one-second fallback.
     */
    private fun runAfterKeyboardHidden(action: () -> Unit) {
        val window = binding.root.rootView
        val rect = Rect()
        window.getWindowVisibleDisplayFrame(rect)
        // With a zero root height the keyboard state cannot be measured, so the action runs at
        // once.
        val screenH = window.height.takeIf { it > 0 } ?: run { action(); return }
        val keypadH = screenH - rect.bottom
        // Same 15% threshold as registerKeyboardHideListener.
        if (keypadH <= screenH * 0.15) { action(); return }

        // Hide keyboard
        binding.etPrompt.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etPrompt.windowToken, 0)

        // Detect keyboard hidden, then fire action
        var fired = false
        // Use Ref so inner classes can reference the fallback runnable stored on the View
        val fallbackRef = Ref.ObjectRef<Runnable>()
        val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()

        // Both the layout listener and the fallback can call this; the flag lets only the first
        // one through, and it removes the other trigger.
        fun runOnce() {
            if (fired) return
            fired = true
            listenerRef.element?.let { window.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            fallbackRef.element?.let { window.removeCallbacks(it) }
            pendingKeyboardListener = null
            pendingKeyboardFallback = null
            // The action is dropped if the view was detached while waiting.
            if (binding.root.isAttachedToWindow) action()
        }

        listenerRef.element = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.getWindowVisibleDisplayFrame(r)
                val h = window.height
                // A zero height also counts as hidden, since 0 - bottom is never above 0.
                if (h - r.bottom <= h * 0.15) runOnce()
            }
        }

        fallbackRef.element = Runnable { runOnce() }

        pendingKeyboardListener = listenerRef.element
        pendingKeyboardFallback = fallbackRef.element

        window.viewTreeObserver.addOnGlobalLayoutListener(listenerRef.element!!)
        // Runs the action after one second if no layout pass reports the keyboard closed.
        window.postDelayed(fallbackRef.element!!, 1000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // optBox is set only when every view below is found, so a failed lookup is retried on the
        // next attach.
        if (optBox != null) return

        val rootView = binding.root.rootView
        // These views are looked up from the window root, outside this panel's own layout.
        val box = rootView.findViewById<LinearLayout>(R.id.promptOptimizationBox) ?: return
        val frame = rootView.findViewById<FrameLayout>(R.id.promptOptimizationFrame) ?: return
        val inBox = rootView.findViewById<View>(R.id.promptOptimizationInBox) ?: return
        val optimize = rootView.findViewById<TextView>(R.id.promptOptimize) ?: return
        val cancel = rootView.findViewById<TextView>(R.id.cancelOptimize) ?: return
        val regen = rootView.findViewById<TextView>(R.id.Regenerate) ?: return
        val restore = rootView.findViewById<TextView>(R.id.restoreOptimize) ?: return
        val lineView = rootView.findViewById<View>(R.id.lineView) ?: return

        optBox = OptBoxViews(box, frame, inBox, optimize, cancel, regen, restore, lineView)
        setupPromptOptimize()
        updatePromptOptimizationBox()
    }

}
