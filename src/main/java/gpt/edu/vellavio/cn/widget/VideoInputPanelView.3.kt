package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.Gson
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.dialog.VideoPanelHistoryDialog
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import java.util.Calendar

// This file shows one part of the panel view class. This part covers the saved-prompt history,
// restoring and sending saved entries, template insertion, the refresh icon animation,
// prompt optimization box state, and resetting parameters to their defaults.
// Members of the class used here, declared in other parts:
// private fun updateRefreshVisibility()
// private fun updateUndoRedoIcons()
// fun setPromptWithMentions(prompt: String)
// private fun sendPrompt()
// internal fun updatePromptExpandVisibility()
// private fun updateTabStyle()
// private fun switchToVideoTab()
// private fun switchToImageTab()
// private fun formatLabel(key: String, value: Any?, labelMap: Map<Any?, Pair<String, String>>, isUy: Boolean): String
// fun addMediaItems(items: List<VideoRefImageItem>)
// fun clearImages()
// private fun selectParamValue(states: Map<String, ParamState>, key: String, value: Any?)
// private class BorderRunLightView : View
// companion object (Companion)
// private class OptBoxViews
// private class PanelBaseline
// class SavedPanelEntry
// private class UndoSnapshot
class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    private lateinit var binding: VideoInputPanelBinding
    private lateinit var videoParamStates: Map<String, ParamState>
    private lateinit var videoParamOrder: List<String>
    private lateinit var imageParamStates: Map<String, ParamState>
    private lateinit var imageParamOrder: List<String>
    private lateinit var refImages: MutableList<VideoRefImageItem>
    private lateinit var undoStack: MutableList<UndoSnapshot>
    private lateinit var redoStack: MutableList<UndoSnapshot>
    private lateinit var initialPromptText: String
    private lateinit var draftAutosaveRunnable: Runnable
    private lateinit var borderRunLightStartRunnable: Runnable

    private var currentTabIndex: Int = 0

    private var lastPushAt = 0L

    private var baseline: PanelBaseline? = null

    private var optBox: OptBoxViews? = null
    private var borderRunLight: BorderRunLightView? = null
    private var promptOptRequesting: Boolean = false
    private var promptOptSucceeded: Boolean = false
    private var promptOptProgress: Int = 0

    private fun refreshSaveCountBadge() {
        val count = readSavedList().size
        // The history button and count badge are hidden together when no entries are saved.
        binding.SaveHistory.visibility = if (count > 0) View.VISIBLE else View.GONE
        binding.tvSaveCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        binding.tvSaveCount.text = count.toString()
    }

    private fun buildParamSummary(): String {
        val isUy = LocaleHelper.isUyghur()
        val videoItems = videoParamOrder.filter { it != KEY_GEN_TYPE }.mapNotNull { key ->
            summaryOf(videoParamStates, key, isUy)
        }
        val imageItems = imageParamOrder.filter { it == KEY_RATIO || it == KEY_RESOLUTION }.mapNotNull { key ->
            summaryOf(imageParamStates, key, isUy)
        }
        // The current tab's parameters come first. The image side contributes only ratio and
        // resolution, and the generate type is never listed.
        val ordered = if (currentTabIndex == 0) videoItems + imageItems else imageItems + videoItems
        return ordered.joinToString(" · ")
    }

    private fun summaryOf(states: Map<String, ParamState>, key: String, isUy: Boolean): String? {
        val s = states[key] ?: return null
        // An override value takes precedence over the selected option. A parameter with an
        // out-of-range index is left out of the summary.
        val raw = s.overrideValue ?: s.options.getOrNull(s.selectedIndex) ?: return null
        return formatLabel(key, raw, s.labelMap, isUy)
    }

    private fun formatSavedAt(ts: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = ts }
        // Calendar months are zero-based, hence the +1. For example, March 7 at 09:05 gives "03-07
        // 09:05".
        return String.format(
            "%02d-%02d %02d:%02d",
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
        )
    }

    private fun restoreAndSend(entry: SavedPanelEntry) {
        restoreSavedEntry(entry)
        sendPrompt()
    }

    fun restoreEntryAndSend(entry: SavedPanelEntry) {
        restoreSavedEntry(entry)
        sendPrompt()
    }

    private fun showSavedHistory() {
        val list = readSavedList()
        val dialog = VideoPanelHistoryDialog(context, list)
        dialog.setOnEntryClickListener { entry ->
            restoreSavedEntry(entry)
            dialog.dismiss()
        }
        dialog.setOnGenerateClickListener { entry ->
            restoreEntryAndSend(entry)
            dialog.dismiss()
        }
        dialog.setOnEntryDeleteListener { _, remaining ->
            SpUtils.putString("video_panel_saved_list", Gson().toJson(remaining))
            refreshSaveCountBadge()
        }
        dialog.setOnDialogDismiss {
            refreshSaveCountBadge()
        }
        dialog.show()
    }

    private fun restoreSavedEntry(entry: SavedPanelEntry) {
        // Resetting first gives defaults to params the entry lacks, and drops the previous prompt
        // and images.
        resetToDefaults()
        entry.videoParams.forEach { (key, value) -> selectParamValue(videoParamStates, key, value) }
        entry.imageParams.forEach { (key, value) -> selectParamValue(imageParamStates, key, value) }
        // Any stored tab index other than 0 or 1 is clamped into that range.
        currentTabIndex = entry.tabIndex.coerceIn(0, 1)
        // Copies are added so the panel does not share item instances with the saved entry.
        if (entry.refImages.isNotEmpty()) addMediaItems(entry.refImages.map { it.copy() })
        if (entry.prompt.isNotEmpty()) setPromptWithMentions(entry.prompt)
        if (currentTabIndex == 0) {
            switchToVideoTab()
        } else {
            switchToImageTab()
        }
        updateRefreshVisibility()
    }

    private fun readSavedList(): List<SavedPanelEntry> {
        val raw = SpUtils.getString("video_panel_saved_list")
        if (raw.isEmpty()) return emptyList()
        // Malformed or unparsable JSON yields an empty list instead of throwing.
        val parsed = runCatching { Gson().fromJson(raw, Array<SavedPanelEntry>::class.java).toList() }.getOrNull() ?: return emptyList()
        return parsed.map { entry ->
            entry.copy(
                videoParams = entry.videoParams.mapValues { (_, value) -> normalizeDraftValue(value) },
                imageParams = entry.imageParams.mapValues { (_, value) -> normalizeDraftValue(value) },
            )
        }
    }

    private fun setupRefreshInput() {
        binding.refreshInputValIv.setOnClickListener {
            shakeRefreshIcon()
        }
    }

    private fun setupTemplateChips() {
        binding.tvTemplateSingleShot.setOnClickListener {
            insertTemplateText(context.getString(R.string.template_body_single_shot))
        }
        binding.tvTemplateStoryboard.setOnClickListener {
            insertTemplateText(context.getString(R.string.template_body_storyboard))
        }
    }

    private fun insertTemplateText(body: String) {
        val editText = binding.etPrompt
        val text = editText.text ?: return
        if (text.isEmpty()) {
            editText.setText(body)
            editText.setSelection(body.length)
        } else {
            // selectionStart can be -1 when there is no selection, so it is clamped into the text
            // bounds.
            val cursorIndex = editText.selectionStart.coerceIn(0, text.length)
            val insert = buildString {
                // Newlines are added only where needed so the template sits on its own lines. For
                // example, "ab" with the cursor at 1 becomes "a\n<body>\nb".
                if (cursorIndex > 0 && text[cursorIndex - 1] != '\n') append('\n')
                append(body)
                if (cursorIndex < text.length && text[cursorIndex] != '\n') append('\n')
            }
            text.insert(cursorIndex, insert)
            editText.setSelection(cursorIndex + insert.length)
        }
        editText.requestFocus()
        // Posted so the expand check runs after the edit has been laid out.
        post { updatePromptExpandVisibility() }
    }

    private fun shakeRefreshIcon() {
        val target = binding.refreshInputValIv
        target.rotation = 0f
        // A pivot at the top edge makes the icon swing like a bell. The end listener restores a
        // centered pivot and zero rotation.
        target.pivotY = 0f
        ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofKeyframe(
                "rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.18f, -12f),
                Keyframe.ofFloat(0.36f, 12f),
                Keyframe.ofFloat(0.54f, -8f),
                Keyframe.ofFloat(0.72f, 8f),
                Keyframe.ofFloat(0.88f, -4f),
                Keyframe.ofFloat(1.0f, 0f),
            ),
        ).apply {
            duration = 600L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    target.rotation = 0f
                    target.pivotY = target.height / 2f
                }
            })
        }.start()
    }

    fun markBaseline() {
        // The baseline is the default parameter values with an empty list, not the panel's current
        // state.
        baseline = PanelBaseline(
            defaultParamValues(videoParamStates),
            defaultParamValues(imageParamStates),
            emptyList(),
        )
        updateRefreshVisibility()
    }

    private fun defaultParamValues(states: Map<String, ParamState>): Map<String, Any> {
        return states.mapValues { (_, s) ->
            val idx = s.options.indexOf(s.default)
            val fallback = if (idx >= 0) idx else 0
            // A default missing from options falls back to options[0]. With no options at all, the
            // default itself is used.
            s.options.getOrNull(fallback) ?: s.default
        }
    }

    fun resetToDefaults() {
        videoParamStates.values.forEach { resetParamState(it) }
        imageParamStates.values.forEach { resetParamState(it) }
        binding.etPrompt.setText("")
        clearImages()
        initialPromptText = ""
        undoStack.clear()
        redoStack.clear()
        lastPushAt = 0L
        updateUndoRedoIcons()
        currentTabIndex = 0
        updateTabStyle()
        switchToVideoTab()
        // Removes the stored draft and cancels any pending autosave, so the reset state is not
        // overwritten by an old draft.
        clearTempState()
        // Runs last so the baseline is recorded after every field has been reset.
        markBaseline()
    }

    private fun resetParamState(s: ParamState) {
        // If the default is not among the options, the first option (index 0) is selected.
        val idx = s.options.indexOf(s.default)
        s.selectedIndex = if (idx >= 0) idx else 0
        // selectedIndex is at least 0 here, so this clears the override and summaryOf reads
        // options[selectedIndex].
        s.overrideValue = if (s.selectedIndex < 0) s.default else null
    }

    fun clearTempState() {
        savedVideoParamValues = null
        savedImageParamValues = null
        savedPrompt = null
        savedRefImages = null
        savedTabIndex = null
        draftLoaded = true
        SpUtils.remove(DRAFT_KEY)
        removeCallbacks(draftAutosaveRunnable)
    }

    private fun scheduleDraftAutosave() {
        removeCallbacks(draftAutosaveRunnable)
        // Debounce: each call restarts the timer, so the save runs 2 s after the last change.
        postDelayed(draftAutosaveRunnable, 2000L)
    }

    internal fun updatePromptOptimizingText() {
        optBox?.promptOptimize?.text = context.getString(R.string.prompt_optimizing_progress, promptOptProgress)
    }

    private fun updatePromptOptimizationBox() {
        val opt = optBox ?: return
        // Outside a request the button width returns to WRAP_CONTENT. It is assigned only when it
        // differs, to avoid a needless layout pass.
        if (!promptOptRequesting) {
            val lp = opt.promptOptimize.layoutParams
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                opt.promptOptimize.layoutParams = lp
            }
        }
        when {
            // Branch order matters: an active request wins even if promptOptSucceeded is still
            // true from an earlier run.
            promptOptRequesting -> {
                updatePromptOptimizingText()
                setOptChildShown(opt.promptOptimize, true)
                setOptChildShown(opt.cancelOptimize, true)
                setOptChildShown(opt.regenerate, false)
                setOptChildShown(opt.lineView, false)
                setOptChildShown(opt.restoreOptimize, false)
                // The run-light view is created once and then reused for every later request.
                if (borderRunLight == null) {
                    val bl = BorderRunLightView(context, opt.inBox)
                    borderRunLight = bl
                    opt.frame.addView(bl, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ))
                }
                // Each call restarts the 300 ms delay, so repeated state updates keep postponing
                // the run-light start.
                removeCallbacks(borderRunLightStartRunnable)
                postDelayed(borderRunLightStartRunnable, 300L)
                updateBoxShown(opt.box, true)
            }
            promptOptSucceeded -> {
                removeCallbacks(borderRunLightStartRunnable)
                borderRunLight?.stop()
                setOptChildShown(opt.promptOptimize, false)
                setOptChildShown(opt.cancelOptimize, false)
                setOptChildShown(opt.regenerate, true)
                setOptChildShown(opt.lineView, true)
                setOptChildShown(opt.restoreOptimize, true)
                updateBoxShown(opt.box, true)
            }
            else -> {
                removeCallbacks(borderRunLightStartRunnable)
                borderRunLight?.stop()
                // Elvis binds tighter than ">", so a null text counts as length 0. The box appears
                // only for prompts longer than 10 characters.
                val show = binding.etPrompt.text?.length ?: 0 > 10
                if (show) {
                    opt.promptOptimize.text = context.getString(R.string.prompt_optimize)
                    setOptChildShown(opt.promptOptimize, true)
                    setOptChildShown(opt.cancelOptimize, false)
                    setOptChildShown(opt.regenerate, false)
                    setOptChildShown(opt.lineView, false)
                    setOptChildShown(opt.restoreOptimize, false)
                }
                updateBoxShown(opt.box, show)
            }
        }
    }

    private fun setOptChildShown(v: View, shown: Boolean) {
        v.visibility = if (shown) View.VISIBLE else View.GONE
    }

    private fun updateBoxShown(boxWrapper: View, shown: Boolean) {
        // Cancels any running fade and restores full alpha, so an interrupted animation cannot
        // leave a "shown" box transparent.
        boxWrapper.animate().cancel()
        boxWrapper.alpha = 1f
        boxWrapper.visibility = if (shown) View.VISIBLE else View.GONE
    }

    companion object {
        private const val KEY_GEN_TYPE     = "generate_type"

        private const val KEY_RATIO        = "ratio"
        private const val KEY_RESOLUTION   = "resolution"

        private const val DRAFT_KEY = "video_panel_draft"

        // Draft state shared by all panel instances
        private var savedVideoParamValues: Map<String, Any>? = null
        private var savedImageParamValues: Map<String, Any>? = null
        private var savedPrompt: String? = null
        private var savedRefImages: List<VideoRefImageItem>? = null
        private var savedTabIndex: Int? = null
        private var draftLoaded: Boolean = false
    }
}
