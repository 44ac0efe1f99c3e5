package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoInputPanelView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal lateinit var binding: VideoInputPanelBinding

    private var currentTabIndex = 0

    // Map for tokens per second: Resolution -> (Standard, Fast)
    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()
    /**
     * These are fallback rates used when the current resolution has no entry in the map.
     */
    private var creditsPerSecond: Int = 0
    private var creditsPerSecondFast: Int = 0

    private var tokensPerImage: Int = 0

    private fun updateCreditsDisplay() {
        // Video tab with duration -1: the amount is hidden and the "consumed after video" label is shown
        val hasVideo = currentTabIndex == 0 && getCurrentDuration() == -1
        binding.tvCredits.visibility = if (hasVideo) GONE else VISIBLE
        binding.tokensConsumedTv.text = context.getString(
            if (hasVideo) R.string.tokens_consumed_after_video else R.string.tokens_to_be_consumed
        )
        val isFast = getCurrentModel() == ModelEnum.快速.model
        // A rate pair for the current resolution wins over the flat rates. If the resolution has
        // no entry, the flat standard or fast rate is used instead.
        val durationMultiplier = tokensPerSecondByResolution[getCurrentResolution()]
        val perSecond = durationMultiplier?.let { if (isFast) it.second else it.first }
            ?: (if (isFast) creditsPerSecondFast else creditsPerSecond)
        val baseTokens = if (currentTabIndex == 0) {
            // When the duration is -1, the amount is estimated over 15 seconds. The label is
            // hidden then, but its text is still set. For example, 10 per second gives 150.
            perSecond * (if (getCurrentDuration() == -1) 15 else getCurrentDuration())
        } else tokensPerImage

        // The amount is grouped by thousands in the default locale, so 12000 shows as "12,000".
        binding.tvCredits.text = String.format("%,d", baseTokens)
    }

    // --- Parameter and media listeners ---
    private var onRatioChangedListener: ((String) -> Unit)? = null

    private var onDurationChangedListener: ((Int) -> Unit)? = null

    private var onModelChangedListener: ((String) -> Unit)? = null

    private var onVideoLangChangedListener: ((String) -> Unit)? = null

    private var onLanguageChangedListener: ((String) -> Unit)? = null

    private var onResolutionChangedListener: ((String) -> Unit)? = null

    private var onImageUploadClickListener: ((View) -> Unit)? = null

    private var onImageRemovedListener: ((Int) -> Unit)? = null

    private var onRetryUploadClickListener: ((VideoRefImageItem) -> Unit)? = null

    private var onReplaceMediaClickListener: ((VideoRefImageItem) -> Unit)? = null

    /**
     * Common callback for a selected parameter; the key decides which listener is notified.
     */
    private fun paramOnSelected(key: String, value: Any?) {
        // A value of the wrong type for its key throws ClassCastException. An unknown key still
        // refreshes the credits and schedules a save.
        when (key) {
            "duration" -> onDurationChangedListener?.invoke(value as Int)
            "language" -> onVideoLangChangedListener?.invoke(value as String)
            "resolution" -> onResolutionChangedListener?.invoke(value as String)
            "model" -> {
                onModelChangedListener?.invoke(value as String)
            }
            "ratio" -> onRatioChangedListener?.invoke(value as String)
            "video-language" -> onLanguageChangedListener?.invoke(value as String)
        }
        updateCreditsDisplay()

        // Any parameter change counts as a user edit, so a draft save is scheduled
        scheduleDraftAutosave()
    }

    // === Reference list state ===
    private lateinit var refImages: MutableList<VideoRefImageItem>

    private lateinit var refImageAdapter: VideoRefImageAdapter

    private fun setupRefImageRecyclerView() {
        // Right-to-left order when the Uyghur locale is active
        val isRtl = LocaleHelper.isUyghur()
        // The layout manager keeps reverseLayout false, so right-to-left order comes only from the
        // layout direction.
        binding.rvVideoRefImages.layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        binding.rvVideoRefImages.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvVideoRefImages.adapter = refImageAdapter

        // Upload click: hide the keyboard first, then forward the anchor view.
        refImageAdapter.onUploadClickListener = { anchor ->
            runAfterKeyboardHidden {
                onImageUploadClickListener?.invoke(anchor)
            }
        }
        refImageAdapter.onDeleteClickListener = { position ->
            val item = refImages.getOrNull(position)
            if (item != null) {
                refImages.removeAt(position)
                syncMentionsAfterRemoval(item)
                refImageAdapter.setImages(refImages.toList())
                refImageAdapter.notifyDataSetChanged()
                updateRefreshVisibility()
                scheduleDraftAutosave()
                // Reference count changed, so the params info is refreshed
                refreshParamsInfo()
                // The listener gets the position the item had, after it has already left the list
                // and its mentions are synced.
                onImageRemovedListener?.invoke(position)
            }
        }
        refImageAdapter.onRetryClickListener = { position ->
            val fresh = refImages.getOrNull(position)
            if (fresh != null) {
                // The state is set before the callback, so the item shows as uploading before the
                // retry starts.
                fresh.uploadState = UploadState.UPLOADING
                refImageAdapter.setImages(refImages.toList())
                refImageAdapter.notifyDataSetChanged()
                onRetryUploadClickListener?.invoke(fresh)
            }
        }
        refImageAdapter.onReplaceClickListener = { item ->
            onReplaceMediaClickListener?.invoke(item)
        }
        // Click-to-prompt: tapping a reference item inserts its mention token at the cursor.
        // Numbering is per-type and by list order.
        refImageAdapter.onItemClickListener = handler@{ position ->
            val item = refImages.getOrNull(position) ?: return@handler
            // This is the 1-based rank among items of the same type, up to and including the
            // tapped one. In [IMAGE, VIDEO, IMAGE], tapping position 2 gives 2. Ranks shift after
            // a deletion.
            val index = refImages.subList(0, position + 1).count { it.type == item.type }
            val prefix = when (item.type) {
                RefMediaType.IMAGE -> context.getString(R.string.mention_image)
                RefMediaType.VIDEO -> context.getString(R.string.mention_video)
                RefMediaType.VOICE -> context.getString(R.string.mention_voice)
            }
            insertMentionAtCursor(MentionItem("$prefix$index", item.type, item.path))
        }
    }

    /** Appends selected image paths to existing reference images list */
    fun addImages(paths: List<String>) {
        var rejected = false
        for (path in paths) {
            // The count is re-read on every pass because the list grows inside the loop. Paths
            // added before the cap of 9 images is reached are kept.
            val currentCount = refImages.count { it.type == RefMediaType.IMAGE }
            if (currentCount >= 9) {
                rejected = true
                // The first rejected path stops the loop, so any later paths are dropped too.
                break
            }
            refImages.add(VideoRefImageItem(path = path))
        }
        refImageAdapter.setImages(refImages.toList())
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        if (rejected) showLimitToast(RefMediaType.IMAGE)
        updateRefreshVisibility()
        scheduleDraftAutosave()
    }

    /** Appends picked media items to the reference list (per-type caps; overflow shows a toast). */
    fun addMediaItems(items: List<VideoRefImageItem>) {
        val rejected = mutableSetOf<RefMediaType>()
        items.forEach { item ->
            val cap = VideoRefImageAdapter.capFor(item.type)
            // Unlike addImages, an item over its cap is skipped and the loop goes on. The set
            // means at most one toast per type.
            if (refImages.count { it.type == item.type } >= cap) {
                rejected.add(item.type)
            } else {
                refImages.add(item)
            }
        }
        refImageAdapter.setImages(refImages.toList())
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        rejected.forEach { showLimitToast(it) }
        updateRefreshVisibility()
        // Fill in video/voice durations the picker couldn't report.
        backfillMediaDurations(items)
        refreshParamsInfo()
        scheduleDraftAutosave()
    }

    /** Fills [VideoRefImageItem.durationMs] asynchronously for video/voice items that have none. */
    private fun backfillMediaDurations(items: List<VideoRefImageItem>) {
        // If the context is not a LifecycleOwner, no duration is ever filled.
        val owner = context as? LifecycleOwner ?: return
        val missing = items.filter { it.type != RefMediaType.IMAGE && it.durationMs <= 0L }
        if (missing.isEmpty()) return
        owner.lifecycleScope.launch {
            val durations = withContext(Dispatchers.IO) {
                missing.map { item ->
                    val ms = runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(context, Uri.parse(item.path))
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?.toLongOrNull() ?: 0L
                        } finally {
                            // The retriever is released even when setDataSource or extractMetadata
                            // throws.
                            retriever.release()
                        }
                    }.getOrDefault(0L)
                    item to ms
                }
            }
            var changed = false
            durations.forEach { (item, ms) ->
                if (ms > 0L && item in refImages) {
                    item.durationMs = ms
                    changed = true
                }
            }
            if (changed) {
                refImageAdapter.setImages(refImages.toList())
                refImageAdapter.notifyDataSetChanged()
                refreshParamsInfo()
            }
        }
    }
}
