package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: VideoInputPanelBinding
    private val MAX_PROMPT_CHARS: Int
    private var onSendClickListener: ((prompt: String, useToken: Boolean) -> Unit)? = null
    private val draftAutosaveRunnable = Runnable {
        saveDraftInternal()
    }
    private var promptOptJob: Job? = null
    private var promptOptGeneration = 0
    private var promptOptRequesting = false
    private var promptOptSucceeded = false

    private var currentTabIndex: Int = 0
    private val refImages = mutableListOf<VideoRefImageItem>()

    private val mentionPopup: MentionMediaPopup
    private val textSelectionPopup: TextSelectionPopup
    private var mentionInserting = false
    private var mentionDeleting = false
    private var mentionGroupSnapshot: List<Pair<Any, Int>> = emptyList()
    private var pendingBefore: UndoSnapshot? = null
    private var pendingBeforeLen = -1

    private var pendingKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var pendingKeyboardFallback: Runnable? = null

    private var optBox: OptBoxViews? = null
    private var borderRunLight: BorderRunLightView? = null
    private val promptOptShowRunnable = Runnable {
        showPromptOptBoxAfterDelay()
    }
    private val borderRunLightStartRunnable = Runnable {
        startBorderRunLight()
    }

    private var clonePlayer: MediaPlayer? = null
    private var cloneRequesting = false
    private var cloneSegmentIndex = 0
    private var cloneSegments: List<String> = emptyList()
    private val cloneAudioUrls = mutableMapOf<Int, String>()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseClonePlayer()
        unregisterKeyboardHideListener()
        unregisterFullscreenLayoutListener()
        cancelPromptHeightAnimator()
        binding.bottomAction.animate().cancel()
        pendingKeyboardListener?.let { binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        pendingKeyboardFallback?.let { binding.root.rootView.removeCallbacks(it) }
        pendingKeyboardListener = null
        pendingKeyboardFallback = null
        // Pending posted callbacks are removed so none of them runs against a detached view.
        removeCallbacks(draftAutosaveRunnable)
        removeCallbacks(promptOptShowRunnable)
        removeCallbacks(borderRunLightStartRunnable)
        optBox?.box?.animate()?.cancel()
        borderRunLight?.stop()
        borderRunLight = null
        optBox = null
        // Bumping the generation makes any prompt-optimisation result still in flight recognisable
        // as stale after detach.
        promptOptGeneration++
        promptOptJob?.cancel()
        promptOptJob = null
        promptOptRequesting = false
        promptOptSucceeded = false
        stopPromptOptProgress(false)
        mentionPopup.dismiss()
        textSelectionPopup.destroy()
    }

    /** Delete an entire mention group when an edit removed only part of it. */
    private fun deleteBrokenMentionGroup(s: Editable?) {
        if (s == null) return
        val groups = mentionGroupSnapshot
        // The snapshot is consumed here, so each captured set of groups is checked at most once.
        mentionGroupSnapshot = emptyList()
        for ((span, originalLen) in groups) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            if (start < 0 || end < 0) continue
            val remainingLen = end - start
            // A length of 0 means the group is already gone, and an equal length means it is
            // intact; only partly cut groups are deleted.
            if (remainingLen > 0 && remainingLen < originalLen) {
                // Broken group: delete everything in this span's range
                mentionDeleting = true
                s.delete(start, end)
                mentionDeleting = false
                // Deleting shifts the offsets of later text, so at most one broken group is
                // removed per call.
                break
            }
        }
    }

    /** After removing a ref media, delete corresponding @N spans and re-number the group. */
    private fun syncMentionsAfterRemoval(removed: VideoRefImageItem) {
        val editable = binding.etPrompt.text ?: return
        mentionInserting = true
        mentionDeleting = true
        try {
            // Find all MentionGroup spans matching this item's path
            val groups = editable.getSpans(0, editable.length, MentionGroup::class.java)
                .filter { it.mediaPath == removed.path }
                .sortedByDescending { editable.getSpanStart(it) }
            for (group in groups) {
                val start = editable.getSpanStart(group)
                val end = editable.getSpanEnd(group)
                if (start >= 0 && end > start) editable.delete(start, end)
            }
            val type = removed.type
            renumberMentions(type, editable)
        } finally {
            mentionInserting = false
            mentionDeleting = false
            // The pending pre-edit snapshot is cleared so the next edit does not compare against
            // text this method changed.
            pendingBefore = null
            pendingBeforeLen = -1
        }
    }

    /** Re-number the mentions of [type] to match the order of the remaining ref media. */
    private fun renumberMentions(type: RefMediaType, editable: Editable) {
        // Numbers are 1-based in the order of the remaining media of this type. For example, with
        // three images, removing the second makes the third one @2.
        val indexByPath = refImages
            .filter { it.type == type }
            .mapIndexed { i, item -> item.path to (i + 1) }
            .toMap()

        val groups = editable.getSpans(0, editable.length, MentionGroup::class.java)
            .filter { it.type == type }

        for (group in groups) {
            val path = group.mediaPath ?: continue
            val index = indexByPath[path] ?: continue
            val start = editable.getSpanStart(group)
            val end = editable.getSpanEnd(group)
            if (start < 0 || end <= start) continue
            val text = editable.subSequence(start, end).toString()
            val atIdx = text.indexOf('@')
            if (atIdx < 0) continue
            val spanStart = start + atIdx
            val spanEnd = end - 1
            // The digits lie between the second character after '@' and the group's last
            // character. If nothing fits between them, the group is skipped.
            if (spanStart + 2 >= spanEnd) continue
            val currentDigits = text.substring(atIdx + 2, text.length - 1)
                .takeLastWhile { it.isDigit() }
            if (currentDigits.isEmpty() || currentDigits.toIntOrNull() == index) continue
            val numberText = index.toString()
            val digitsStart = spanEnd - currentDigits.length
            // Replacing "12" with "3" shortens the group by one, so the colour span is rebuilt
            // from '@' to the new end of the digits.
            editable.replace(digitsStart, spanEnd, numberText)
            // Re-apply color span over the new content
            val oldSpans = editable.getSpans(start, end, ForegroundColorSpan::class.java)
            oldSpans.forEach { editable.removeSpan(it) }
            val newSpanEnd = digitsStart + numberText.length
            editable.setSpan(
                ForegroundColorSpan(Color.parseColor(mentionColor(type))),
                spanStart, newSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // ===================== 发送/输入 =====================

    private fun sendPrompt() {
        val prompt = buildPromptForSend(binding.etPrompt.text)
        if (prompt.isEmpty()) {
            val message = context.getString(R.string.toast_input_empty)
            ToastUtils.show(context, message)
            return
        }
        // The length limit applies only on tab 1.
        if (currentTabIndex == 1 && prompt.length > MAX_PROMPT_CHARS) {
            val message = context.getString(R.string.toast_prompt_limit_guide)
            ToastUtils.show(context, message)
            return
        }
        if (!getAllImagesUploaded()) {
            ToastUtils.show(context, "图片正在上传，请等待上传完成")
            return
        }
        // Sending is disabled before the callback so a second tap cannot send the same prompt
        // twice.
        setSendEnabled(false)
        onSendClickListener?.invoke(prompt, currentTabIndex == 0)
    }

    // ===================== 音频试听 =====================

    /** 将输入文本分段，依次请求并播放克隆音频。 */
    private fun submitTextClone() {
        val text = binding.etPrompt.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        // Nothing plays unless the context is a LifecycleOwner, because requests run in its
        // lifecycleScope.
        val activity = context as? LifecycleOwner ?: return
        cloneSegments = splitPromptForClone(text)
        cloneSegmentIndex = 0
        cloneAudioUrls.clear()
        cloneOwner = activity
        binding.playIvValIv.setImageResource(R.drawable.voice_playing)
        requestCloneSegment(activity)
    }

    /**
     * 按标点与空白切分，每片 ≤ [limit] 字；找不到切分点的长串按字数硬切。
     */
    private fun splitPromptForClone(text: String, limit: Int = 100): List<String> {
        if (text.length <= limit) return listOf(text)
        val punct = " \t\n\r\u060c！\u061f。，！？.,!?;:…—-·|/\\()（）\"'"
        val out = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            if (text.length - i <= limit) { out.add(text.substring(i)); break }
            var end = i + limit
            var bestSplit = -1
            // Each position k checks text[k-1], so the cut falls just after the punctuation mark
            // and the mark stays in the earlier piece. For example, with a limit of 100 and a
            // comma at index 79, the first piece is 0 until 80. If there is no mark, the piece is
            // cut at exactly 100 characters.
            for (k in end downTo (i + 1)) if (text[k - 1] in punct) { bestSplit = k; break }
            if (bestSplit > i) end = bestSplit
            out.add(text.substring(i, end).trim())
            i = end
            // Leading whitespace of the next piece is skipped. Pieces that are empty after
            // trimming are dropped at the end.
            while (i < text.length && text[i].isWhitespace()) i++
        }
        return out.filter { it.isNotEmpty() }
    }

    /** 请求当前分段的克隆音频 */
    private fun requestCloneSegment(activity: LifecycleOwner) {
        // Running past the last segment restores the play icon instead of sending a request.
        val seg = cloneSegments.getOrNull(cloneSegmentIndex) ?: run { resetPlayIv(); return }
        cloneRequesting = true
        val isFirst = (cloneSegmentIndex == 0)
        // The loading dialog is shown only for the first segment, so later segments load without
        // blocking the screen.
        if (isFirst) LoadingDialog.show(context)
        activity.lifecycleScope.launch {
            cloneSegmentRequest(seg, isFirst, this@VideoInputPanelView, activity)
        }
    }

    /** 在后台请求指定分段的克隆音频 */
    private fun prefetchCloneSegment(activity: LifecycleOwner, index: Int) {
        val seg = cloneSegments.getOrNull(index) ?: return
        activity.lifecycleScope.launch {
            prefetchCloneSegmentTask(seg, index, this@VideoInputPanelView)
        }
    }

    /** 播放克隆音频 url */
    private fun playCloneAudio(url: String) {
        try {
            val mp = MediaPlayer()
            mp.setDataSource(url)
            mp.setOnPreparedListener { it.start() }
            mp.setOnCompletionListener {
                it.release()
                // The identity check lets only the current player advance playback. A player that
                // has already been replaced or released cannot start the next segment.
                if (clonePlayer === it) {
                    clonePlayer = null
                    advanceCloneSegment()
                }
            }
            mp.setOnErrorListener { player, _, _ ->
                player.release()
                if (clonePlayer === player) {
                    ToastUtils.show(context, context.getString(R.string.toast_play_failed))
                    releaseClonePlayer()
                }
                // Returning true stops MediaPlayer from also calling the completion listener, so
                // an error never advances to the next segment.
                true
            }
            mp.prepareAsync()
            clonePlayer = mp
        } catch (e: Exception) {
            Log.e("VideoInputPanelView", "克隆音频播放失败", e)
            ToastUtils.show(context, context.getString(R.string.toast_play_failed))
            releaseClonePlayer()
        }
    }

    /** 当前分段播完后播放下一段（优先使用已缓存的地址）；全部播完后恢复图标 */
    private fun advanceCloneSegment() {
        // The index is moved first, so the bounds check and the cache lookup both use the next
        // segment.
        cloneSegmentIndex++
        val activity = cloneOwner ?: run { resetPlayIv(); return }
        if (cloneSegmentIndex >= cloneSegments.size) {
            resetPlayIv()
            return
        }
        // URLs fetched ahead of time are played directly, without a new request.
        val cached = cloneAudioUrls[cloneSegmentIndex]
        if (cached != null) {
            playCloneAudio(cached)
        } else {
            requestCloneSegment(activity)
        }
    }

    /** 释放播放器与分段缓存，恢复分段状态与图标 */
    private fun releaseClonePlayer() {
        clonePlayer?.run {
            // isPlaying and stop can throw on a player in a bad state, and release must still run.
            try { if (isPlaying) stop() } catch (_: Exception) {}
            release()
        }
        clonePlayer = null
        cloneSegments = emptyList()
        cloneSegmentIndex = 0
        cloneAudioUrls.clear()
        resetPlayIv()
        LoadingDialog.dismiss()
    }

    private fun resetPlayIv() { binding.playIvValIv.setImageResource(R.drawable.input_audio) }

    private var cloneOwner: LifecycleOwner? = null
}
