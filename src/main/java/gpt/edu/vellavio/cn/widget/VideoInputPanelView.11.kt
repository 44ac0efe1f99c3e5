package gpt.edu.vellavio.cn.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.hjq.shape.layout.ShapeLinearLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = VideoInputPanelBinding.inflate(LayoutInflater.from(context), this, true)

    private val refImages = mutableListOf<VideoRefImageItem>()
    private val refImageAdapter = VideoRefImageAdapter()

    private var creditsPerSecond: Int = 0
    private var creditsPerSecondFast: Int = 0
    private var tokensPerImage: Int = 0

    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()

    // Set while mention chips are being rewritten programmatically
    private var mentionInserting = false

    init {
        setupTriggerButtons()
        setupRefImageRecyclerView()
        setupPromptEditText()
    }

    private fun setupRefImageRecyclerView() {
        // The adapter gets a copy, so every change to refImages must be followed by setImages to
        // show up.
        refImageAdapter.setImages(refImages.toList())
        refImageAdapter.onMediaClick = { item ->
            // MediaPreviewUtils 统一处理
            val mediaType = when (item.type) {
                RefMediaType.VIDEO -> MediaPreviewUtils.MediaType.VIDEO
                RefMediaType.VOICE -> MediaPreviewUtils.MediaType.AUDIO
                RefMediaType.IMAGE -> MediaPreviewUtils.MediaType.IMAGE
            }
            MediaPreviewUtils.openPreview(context, item.path, mediaType)
        }

        binding.rvVideoRefImages.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = refImageAdapter
        }

        val density = resources.displayMetrics.density

        refImageAdapter.onDeleteClick = { item ->
            val index = refImages.indexOf(item)
            if (index >= 0) {
                // 1. 移除对应 chip（类型限定覆盖）
                val refNumber = refImages.subList(0, index + 1).count { it.type == item.type }
                val chipName = when (item.type) {
                    RefMediaType.IMAGE -> context.getString(R.string.mention_image) + refNumber
                    RefMediaType.VIDEO -> context.getString(R.string.mention_video) + refNumber
                    RefMediaType.VOICE -> context.getString(R.string.mention_voice) + refNumber
                }
                val editable = binding.etPrompt.text
                if (editable != null) {
                    // Every mention group pointing at this media path is removed, not just the
                    // first one.
                    editable.getSpans(0, editable.length, MentionGroup::class.java).forEach { mg ->
                        if (mg.mediaPath == item.path) {
                            val spanStart = editable.getSpanStart(mg)
                            val spanEnd = editable.getSpanEnd(mg)
                            if (spanStart >= 0) {
                                editable.removeSpan(MentionColorSpan(editable, chipName, "", density))
                                val cdsArray = editable.getSpans(spanStart, spanEnd, CenterImageSpan::class.java)
                                for (cds in cdsArray) editable.removeSpan(cds)
                                // Image spans inside the range are detached before the text is
                                // deleted, so no thumbnail span is left behind at the collapsed
                                // offset.
                                editable.delete(spanStart, spanEnd)
                            }
                        }
                    }
                }

                // 2. 从列表移除
                refImages.removeAt(index)
                refImageAdapter.setImages(refImages.toList())
                refImageAdapter.notifyDataSetChanged()
                updateRefreshVisibility()
            }
        }
    }

    fun addReferenceImages(urls: List<String>) {
        for (url in urls) {
            // Once nine images are present the rest of the batch is dropped, and paths already in
            // the list are skipped.
            if (refImages.count { it.type == RefMediaType.IMAGE } >= 9) break
            if (refImages.any { it.path == url }) continue
            // These entries count as uploaded from the start, with ossUrl set to the given url.
            // Remote urls are also flagged for a background upload that may replace ossUrl later.
            refImages.add(VideoRefImageItem(path = url, type = RefMediaType.IMAGE, ossUrl = url, uploadState = UploadState.SUCCESS, backgroundUploading = url.startsWith("http"), durationMs = 0L))
        }
        refImageAdapter.setImages(refImages.toList())
        refImageAdapter.notifyDataSetChanged()
        updateRefreshVisibility()
    }

    fun updateImageOssUrl(localPath: String, ossUrl: String) {
        // Only items still uploading match, so a result that arrives for a deleted or already
        // settled item changes nothing.
        val item = refImages.firstOrNull { it.path == localPath && it.uploadState == UploadState.UPLOADING }
        if (item != null) {
            item.ossUrl = ossUrl
            item.uploadState = UploadState.SUCCESS
            refImageAdapter.setImages(refImages.toList())
            refImageAdapter.notifyDataSetChanged()
        }
    }

    fun updateBackgroundUploadUrl(localPath: String, ossUrl: String) {
        // Only the stored url and the flag change, and the adapter is not refreshed.
        val item = refImages.firstOrNull { it.path == localPath && it.backgroundUploading }
        if (item != null) {
            item.ossUrl = ossUrl
            item.backgroundUploading = false
        }
    }

    fun markBackgroundUploadFailed(localPath: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.backgroundUploading }
        if (item != null) {
            item.backgroundUploading = false
        }
    }

    fun updateImageUploadFailed(localPath: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.uploadState == UploadState.UPLOADING }
        if (item != null) {
            item.uploadState = UploadState.FAILED
            refImageAdapter.setImages(refImages.toList())
            refImageAdapter.notifyDataSetChanged()
        }
    }

    fun clearImages() {
        refImages.clear()
        refImageAdapter.setImages(emptyList())
        refImageAdapter.notifyDataSetChanged()
    }

    fun getCloseIv(): ImageView = binding.closeIv
    fun getAiSend(): ShapeLinearLayout = binding.aiSend

    /**
     * 打开语音
     */
    private fun openVoice() {
        // Assumes the view's context is an Activity; any other context throws here.
        WxVoiceDialog.show((context as Activity).window) { audioPath, durationMs ->
            useVoiceAsReference(audioPath, durationMs)
        }
    }

    /**
     * 将录音作为参考语音使用，自动上传到OSS
     */
    private fun useVoiceAsReference(audioPath: String, durationMs: Long) {
        // Without a lifecycle owner the recording is dropped and not added to the list.
        val lifecycleOwner = context as? LifecycleOwner ?: return
        // 作为参考媒体加入列表
        addMediaItems(listOf(VideoRefImageItem(audioPath, RefMediaType.VOICE, durationMs = durationMs)))
        // The upload runs in the owner's lifecycle scope and is cancelled if that scope ends.
        lifecycleOwner.lifecycleScope.launch {
            try {
                val ossUrl = ChatOssUtils.uploadAsset(context, audioPath, RefMediaType.VOICE)
                if (ossUrl != null) {
                    updateImageOssUrl(audioPath, ossUrl)
                } else {
                    updateImageUploadFailed(audioPath)
                }
            } catch (e: ChatOssUtils.OssTokenExpiredException) {
                updateImageUploadFailed(audioPath)
                // OSS 凭证过期，重新登录阿里云账号（不自动重试上传）
                AliyunAuthHelper.smartLoginWithFallback(context as Activity) {
                }
            }
        }
    }

    /**
     * 替换指定的媒体项（保留在列表中的位置）
     */
    fun replaceMediaItem(old: VideoRefImageItem, item: VideoRefImageItem) {
        val idx = refImages.indexOf(old)
        if (idx < 0) return
        refImages[idx] = item
        refImageAdapter.setImages(refImages.toList())
        refImageAdapter.notifyDataSetChanged()
        updateRefreshVisibility()
        // 同步替换EditText中对应的@引用
        replaceMentionForMedia(old, item)
    }

    /**
     * 替换EditText中指定媒体的@引用（chip名称和缩略图）
     */
    private fun replaceMentionForMedia(old: VideoRefImageItem, item: VideoRefImageItem) {
        val editable = binding.etPrompt.text ?: return
        // The name is numbered by this item's position among items of the same type, matching the
        // numbering used when deleting.
        val lastIdx = refImages.indexOf(item)  // item is already refImages[lastIdx] after we updated it
        val typeIndex = refImages.subList(0, lastIdx + 1).count { it.type == item.type }
        val newName = when (item.type) {
            RefMediaType.IMAGE -> context.getString(R.string.mention_image)
            RefMediaType.VIDEO -> context.getString(R.string.mention_video)
            RefMediaType.VOICE -> context.getString(R.string.mention_voice)
        } + typeIndex

        val groupSpans = editable.getSpans(0, editable.length, MentionGroup::class.java).filter {
            it.mediaPath == old.path
        }
        // Returns before the flag is set, so it is never left on when there is nothing to rewrite.
        if (groupSpans.isEmpty()) return

        mentionInserting = true
        // Groups are replaced from the end of the text backwards so that earlier start and end
        // offsets stay valid after each replace changes the length.
        for (span in groupSpans.sortedByDescending { editable.getSpanStart(it) }) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            // Detached or zero-length groups are skipped.
            if (start >= 0 && end > start) {
                val newItem = MentionItem(newName, item.type, item.path)
                val (newSsb, newPlaceholder) = buildMentionSsb(newItem, resources.displayMetrics.density)
                editable.replace(start, end, newSsb)
                loadMentionThumb(newItem, editable, newPlaceholder)
            }
        }
        mentionInserting = false
    }

    private fun scrollToEndIfOverflow() {
        // With two or fewer items nothing is scrolled.
        if (refImages.size <= 2) return
        // Posted so that it runs after the list has taken the new item count.
        post {
            val layoutManager = binding.rvVideoRefImages.layoutManager ?: return@post
            val smoothScroller = object : LinearSmoothScroller(context) {
                // Aligns the end of the last item with the end of the list.
                override fun getHorizontalSnapPreference(): Int = SNAP_TO_END
            }
            smoothScroller.targetPosition = refImageAdapter.itemCount - 1
            layoutManager.startSmoothScroll(smoothScroller)
        }
    }

    private fun showLimitToast(type: RefMediaType) {
        val msgRes = when (type) {
            RefMediaType.IMAGE -> R.string.toast_ref_image_limit
            RefMediaType.VIDEO -> R.string.toast_ref_video_limit
            RefMediaType.VOICE -> R.string.toast_ref_voice_limit
        }
        ToastUtils.show(context.getString(msgRes))
    }

    fun updatePricingFromConfig(config: VideoGenConfigData) {
        // Without video meta nothing is updated and the display is not refreshed.
        val videoMeta = config.video?.getAsJsonObject("meta") ?: return
        videoMeta.get("tokens_per_second")?.let {
            creditsPerSecond = it.asInt
        }
        videoMeta.get("tokens_per_second_fast")?.let {
            creditsPerSecondFast = it.asInt
        }
        videoMeta.getAsJsonArray("tokens_per_second_by_resolution")?.let { arr ->
            val parsed = VideoParamConfig.parseTokensByResolution(arr)
            // An empty parse keeps the previous resolution table.
            if (parsed.isNotEmpty()) {
                tokensPerSecondByResolution = parsed
            }
        }
        config.image?.getAsJsonObject("meta")
            ?.get("tokens_per_times_image")?.let {
                tokensPerImage = it.asInt
            }
        updateCreditsDisplay()
    }

}
