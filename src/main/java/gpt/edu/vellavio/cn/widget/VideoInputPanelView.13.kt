package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.utils.SpUtils

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val refImages = mutableListOf<VideoRefImageItem>()

    private class UndoSnapshot(
        val text: SpannableStringBuilder,
        val selStart: Int,
        val selEnd: Int,
        val scrollY: Int
    )

    private class OptBoxViews(
        val box: LinearLayout,
        val frame: FrameLayout,
        val inBox: View,
        val promptOptimize: TextView,
        val cancelOptimize: TextView,
        val regenerate: TextView,
        val restoreOptimize: TextView,
        val lineView: View
    )

    private var baseline: PanelBaseline? = null

    private data class PanelBaseline(
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val media: List<Pair<String, RefMediaType>>
    )

    private data class PanelDraft(
        val version: Int = 1,
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val prompt: String,
        val refImages: List<VideoRefImageItem>,
        val tabIndex: Int
    )

    companion object {
        /**
         * These fields live in the companion object, so they outlast any single panel instance
         * within the process.
         */
        private var savedVideoParamValues: Map<String, Any?>? = null
        private var savedImageParamValues: Map<String, Any?>? = null
        private var savedPrompt: String? = null
        private var savedRefImages: List<VideoRefImageItem>? = null

        private var savedTabIndex: Int? = null

        private var draftLoaded = false

        /**
         * Reads the stored draft at most once per process. Returns true only when a draft was
         * copied into the saved fields; otherwise returns false: when already attempted, when
         * values are already held in memory, or when the stored text is empty or cannot be parsed.
         */
        private fun loadDraftIfNeeded(): Boolean {
            if (draftLoaded) return false
            // Set before reading, so an empty or failed read is never retried.
            draftLoaded = true
            // Values already held in memory take precedence over the stored draft.
            if (savedVideoParamValues != null || savedImageParamValues != null) return false
            val raw = SpUtils.getString("video_panel_draft")
            if (raw.isEmpty()) return false
            // Malformed JSON gives null here instead of throwing.
            val draft = runCatching { Gson().fromJson(raw, PanelDraft::class.java) }.getOrNull() ?: return false
            // Drafts stored before version 2 are ignored
            if (draft.version < 2) return false
            draft.refImages.forEach { }
            savedVideoParamValues = draft.videoParams.mapValues { (_, value) -> value.normalizeDraftValue() }
            savedImageParamValues = draft.imageParams.mapValues { (_, value) -> value.normalizeDraftValue() }
            savedPrompt = draft.prompt
            savedRefImages = draft.refImages
            savedTabIndex = draft.tabIndex
            return true
        }

        // Whole numbers read back by Gson as doubles become ints again; null becomes an empty string
        private fun Any?.normalizeDraftValue(): Any {
            // For example, 5.0 becomes 5, while 2.5 stays 2.5.
            return when (this) {
                is Number -> if (toDouble() == toInt().toDouble()) toInt() else this
                else -> this ?: ""
            }
        }

    }

    data class SavedPanelEntry(
        val id: Long,
        val savedAt: String,
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val prompt: String,
        val refImages: List<VideoRefImageItem>,
        val tabIndex: Int,
        val paramSummary: String
    )

}
