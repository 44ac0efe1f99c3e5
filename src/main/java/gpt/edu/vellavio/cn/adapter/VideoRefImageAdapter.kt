/*
 * Shows the selected reference images, videos and voice clips as square grid cells, followed by
 * one add cell, and screens candidate files before they join that list. filterBySize drops files
 * above a per-type byte limit. filterBySpec reads each file's metadata, rejects bad format,
 * dimensions, aspect ratio, frame rate or duration, and keeps running totals of video and voice
 * time across the batch. The caller owns images and reassigns it. getItemCount and getItemViewType
 * derive the cell layout from images on every call, and binding reflects each item's upload state
 * and sends taps to the listener properties.
 */
package gpt.edu.vellavio.cn.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import eightbitlab.com.blurview.RenderScriptBlur

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemVideoRefImageBinding
import gpt.edu.vellavio.cn.databinding.ItemVideoRefUploadBinding
import gpt.edu.vellavio.cn.databinding.ItemVideoRefUploadVideoBinding
import gpt.edu.vellavio.cn.databinding.ItemVideoRefUploadVoiceBinding
import gpt.edu.vellavio.cn.utils.ToastUtils

import java.io.File

class VideoRefImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types 0, 2 and 3 are chosen by the item's RefMediaType. Type 1 is only ever
         * returned for the trailing add cell, which binds to UploadViewHolder.
         */
        private const val TYPE_IMAGE = 0
        private const val TYPE_UPLOAD_IMAGE = 1
        private const val TYPE_UPLOAD_VIDEO = 2
        private const val TYPE_UPLOAD_VOICE = 3

        // 各类别独立上限，加起来最多 15 个附件
        const val MAX_IMAGES = 9
        /**
         * A category's cap only matters for hiding the add cell through isAllFull.
         */
        const val MAX_VIDEOS = 3
        const val MAX_VOICES = 3

        // 单文件大小限制
        const val MAX_IMAGE_SIZE = 20L * 1024 * 1024      // 20 MB
        const val MAX_VIDEO_SIZE = 100L * 1024 * 1024     // 100 MB
        const val MAX_AUDIO_SIZE = 15L * 1024 * 1024      // 15 MB

        // 各类型允许的 MIME
        private val IMAGE_MIMES = setOf(
            "image/jpeg", "image/png", "image/bmp", "image/x-bmp", "image/webp"
        )
        /**
         * Compared against the lowercased METADATA_KEY_MIMETYPE. A missing container type becomes
         * an empty string and fails the check.
         */
        private val VIDEO_CONTAINER_MIMES = setOf("video/mp4", "video/quicktime")
        /**
         * Contains the MP3 types too, so audioSpecReason's isWav is also true for an MP3 mime.
         */
        private val AUDIO_MIMES = setOf("audio/mpeg", "audio/mp3", "audio/wav", "audio/x-wav", "audio/wave")

        /**
         * Both image and video dimension ranges are inclusive at both ends.
         */
        private const val IMAGE_MIN_DIM = 240
        private const val IMAGE_MAX_DIM = 8000
        private const val VIDEO_MIN_DIM = 240
        private const val VIDEO_MAX_DIM = 4096
        /**
         * Aspect ratio is width divided by height, so a 2400x240 image gives 10.0 and is rejected
         * even though each side is in range.
         */
        private const val MIN_RATIO = 0.125      // 1:8
        private const val MAX_RATIO = 8.0        // 8:1
        /**
         * Videos must be shorter than this: the single-file check uses an until range and the
         * running total uses >=, so exactly 16000 ms fails.
         */
        private const val VIDEO_DURATION_LIMIT_MS = 16_000L  // 16 秒
        /**
         * Rejection happens at 16 fps or more, so 15 fps passes.
         */
        private const val VIDEO_MAX_FRAME_RATE = 16          // 帧率须低于 16 fps
        /**
         * Voice duration range 1000..15000 ms is inclusive, and the voice running total may reach
         * 15000 exactly.
         */
        private const val MEDIA_MIN_DURATION_MS = 1_000L
        private const val MEDIA_MAX_DURATION_MS = 15_000L

        /**
         * Maps a media type to its per-category count limit.
         */
        fun capFor(type: RefMediaType): Int = when (type) {
            RefMediaType.IMAGE -> MAX_IMAGES
            RefMediaType.VIDEO -> MAX_VIDEOS
            RefMediaType.VOICE -> MAX_VOICES
        }

        /** 返回 path 对应文件的字节数，失败返回 0。 */
        fun fileSize(context: Context, path: String): Long {
            return try {
                // Content URIs are sized through an asset descriptor. Anything else is treated as
                // a plain filesystem path.
                if (path.startsWith("content://")) {
                    context.contentResolver
                        .openAssetFileDescriptor(Uri.parse(path), "r")
                        ?.use { it.length } ?: 0L
                } else {
                    val f = File(path)
                    if (f.exists()) f.length() else 0L
                }
            } catch (_: Exception) {
                // Any failure reads as size 0, which is below every limit, so filterBySize keeps
                // files it could not size.
                0L
            }
        }

        /**
         * 按文件大小过滤：超过单文件上限的项被剔除并弹出 toast。
         */
        fun filterBySize(context: Context, items: List<VideoRefImageItem>): List<VideoRefImageItem> {
            // An empty input is returned as the same instance rather than a new list.
            if (items.isEmpty()) return items
            val ok = mutableListOf<VideoRefImageItem>()
            for (item in items) {
                // Each item opens its file once here just to read the length.
                val size = fileSize(context, item.path)
                val oversize = when (item.type) {
                    RefMediaType.IMAGE -> size > MAX_IMAGE_SIZE
                    RefMediaType.VIDEO -> size > MAX_VIDEO_SIZE
                    RefMediaType.VOICE -> size > MAX_AUDIO_SIZE
                }
                // Unlike filterBySpec, every oversize item shows its own toast, so a batch of
                // three oversize videos shows three toasts.
                if (oversize) {
                    val toastRes = when (item.type) {
                        RefMediaType.IMAGE -> R.string.toast_ref_image_size_limit
                        RefMediaType.VIDEO -> R.string.toast_ref_video_size_limit
                        RefMediaType.VOICE -> R.string.toast_ref_voice_size_limit
                    }
                    ToastUtils.show(context, context.getString(toastRes))
                    continue
                }
                ok.add(item)
            }
            return ok
        }

        /**
         * 按 spec 规则（含总时长）过滤。
         *
         * - [existingVideoDurationMs] / [existingVoiceDurationMs]：当前已选中所有对应类型文件的累计时长。
         * - 新加入的视频/音频还要再叠加自身时长，总和不能超出单类型上限（视频 16s / 音频 15s）。
         * - 首次触发的违规会弹出 toast（最多一条）；其余被剔除的项不再提示。
         */
        fun filterBySpec(
            context: Context,
            items: List<VideoRefImageItem>,
            existingVideoDurationMs: Long = 0L,
            existingVoiceDurationMs: Long = 0L
        ): List<VideoRefImageItem> {
            if (items.isEmpty()) return items
            val kept = mutableListOf<VideoRefImageItem>()
            // Holds only the first rejection reason, so at most one toast is shown after the whole
            // batch.
            var toastRes: Int? = null
            // Seeded with the durations already selected. Only items that pass add to these
            // totals, so a rejected clip does not use up budget for later ones.
            var runningVideo = existingVideoDurationMs
            var runningVoice = existingVoiceDurationMs
            for (item in items) {
                // Must run before the duration sums: for videos and voice it also writes
                // item.durationMs from the file's metadata, and that value is then added below.
                val singleFailRes = specReason(context, item)
                if (singleFailRes != null) {
                    if (toastRes == null) toastRes = singleFailRes
                    continue
                }
                when (item.type) {
                    RefMediaType.VIDEO -> {
                        val total = runningVideo + item.durationMs
                        // Example: existing 10000 ms plus a 6000 ms clip gives 16000, which is
                        // rejected. A 5999 ms clip would be kept and raise runningVideo to 15999.
                        if (total >= VIDEO_DURATION_LIMIT_MS) {
                            android.util.Log.d("RefVideoSpec", "reject total=${total}ms item=${item.durationMs}ms existing=${runningVideo}ms")
                            if (toastRes == null) toastRes = R.string.toast_ref_video_total_duration
                            continue
                        }
                        runningVideo = total
                    }
                    RefMediaType.VOICE -> {
                        val total = runningVoice + item.durationMs
                        // Example: existing 10000 ms plus a 5000 ms clip gives 15000, which is
                        // allowed. One more millisecond would be rejected.
                        if (total > MEDIA_MAX_DURATION_MS) {
                            if (toastRes == null) toastRes = R.string.toast_ref_voice_total_duration
                            continue
                        }
                        runningVoice = total
                    }
                    else -> {}
                }
                // Images reach here unchanged through the else branch, and the order of kept items
                // follows the input.
                kept.add(item)
            }
            // The toast is shown after filtering, so the reason reported is the first violation in
            // input order.
            toastRes?.let { ToastUtils.show(context, context.getString(it)) }
            return kept
        }

        /** 返回可读时长（毫秒），失败返回 0。 */
        fun durationOf(context: Context, path: String): Long {
            // Reads the duration from media metadata. An unreadable file, or one with no duration
            // key, gives 0.
            return readVideoAudio(context, path)?.durationMs ?: 0L
        }

        /**
         * Returns a string resource describing why the item fails, or null when it passes every
         * rule for its type.
         */
        private fun specReason(context: Context, item: VideoRefImageItem): Int? = when (item.type) {
            RefMediaType.IMAGE -> imageSpecReason(context, item.path)
            RefMediaType.VIDEO -> videoSpecReason(context, item)
            RefMediaType.VOICE -> audioSpecReason(context, item)
        }

        private fun imageSpecReason(context: Context, path: String): Int? {
            // Checks run in order: readable, format, per-side size, then ratio. The first failure
            // determines the toast.
            val info = readImage(context, path) ?: return R.string.toast_ref_file_unreadable
            val mime = info.mime
            val w = info.width
            val h = info.height
            // A failed bounds decode leaves width or height non-positive (BitmapFactory reports -1
            // on error, and an unopened stream leaves the default 0).
            if (w <= 0 || h <= 0) return R.string.toast_ref_file_unreadable
            // A null mime skips the format check entirely, so an image whose type cannot be
            // detected is judged on dimensions alone.
            if (mime != null && mime.lowercase() !in IMAGE_MIMES) {
                return R.string.toast_ref_image_format
            }
            if (w !in IMAGE_MIN_DIM..IMAGE_MAX_DIM || h !in IMAGE_MIN_DIM..IMAGE_MAX_DIM) {
                return R.string.toast_ref_image_size_ratio
            }
            val ratio = w.toDouble() / h
            if (ratio < MIN_RATIO || ratio > MAX_RATIO) {
                return R.string.toast_ref_image_size_ratio
            }
            return null
        }

        private fun videoSpecReason(context: Context, item: VideoRefImageItem): Int? {
            val info = readVideoAudio(context, item.path) ?: return R.string.toast_ref_file_unreadable
            // Written before any rule can fail, so even a rejected video carries its measured
            // duration.
            item.durationMs = info.durationMs
            if ((info.containerMime ?: "").lowercase() !in VIDEO_CONTAINER_MIMES) {
                return R.string.toast_ref_video_format
            }
            // Valid range is 1000 ms up to 15999 ms.
            if (info.durationMs !in MEDIA_MIN_DURATION_MS until VIDEO_DURATION_LIMIT_MS) {
                return R.string.toast_ref_video_duration
            }
            // A frame rate that can be neither read nor derived reads as 0 and passes this check.
            if (info.frameRate >= VIDEO_MAX_FRAME_RATE) {
                return R.string.toast_ref_video_frame_rate
            }
            // Width and height default to 0 when the metadata lacks them, and 0 falls outside
            // 240..4096.
            val w = info.width
            val h = info.height
            if (w !in VIDEO_MIN_DIM..VIDEO_MAX_DIM || h !in VIDEO_MIN_DIM..VIDEO_MAX_DIM) {
                return R.string.toast_ref_video_size_ratio
            }
            if (info.height > 0) {
                val ratio = info.width.toDouble() / info.height
                if (ratio < MIN_RATIO || ratio > MAX_RATIO) {
                    return R.string.toast_ref_video_size_ratio
                }
            }
            return null
        }

        private fun audioSpecReason(context: Context, item: VideoRefImageItem): Int? {
            val info = readVideoAudio(context, item.path) ?: return R.string.toast_ref_file_unreadable
            // Stores the measured duration on the item for filterBySpec's running total, as for
            // video.
            item.durationMs = info.durationMs
            // Metadata mime wins. The content resolver type is only consulted when the retriever
            // reports none, and it is null for plain file paths.
            val resolverMime = info.containerMime ?: mimeFromResolver(context, item.path)
            val mime = (resolverMime ?: "").lowercase()
            // The file extension alone is enough to accept MP3 or WAV, even when the mime says
            // otherwise.
            val isMp3 = mime == "audio/mpeg" || mime == "audio/mp3" ||
                item.path.lowercase().endsWith(".mp3")
            val isWav = mime in AUDIO_MIMES || item.path.lowercase().endsWith(".wav")
            // Header sniffing opens the file again and runs only when neither the mime nor the
            // extension matched.
            val magicOk = isMp3 || isWav || isMp3OrWavByHeader(context, item.path)
            if (!magicOk) return R.string.toast_ref_voice_format
            // The format check comes first, so a wrong-format clip reports format even when its
            // duration is also out of range.
            if (info.durationMs !in MEDIA_MIN_DURATION_MS..MEDIA_MAX_DURATION_MS) {
                return R.string.toast_ref_voice_duration
            }
            return null
        }

        /** 读取文件头识别 MP3（ID3 / 帧同步）或 WAV（RIFF / WAVE）。 */
        private fun isMp3OrWavByHeader(context: Context, path: String): Boolean {
            // Twelve bytes cover the RIFF tag at offsets 0..3 and the WAVE tag at offsets 8..11.
            val buffer = ByteArray(12)
            // A single read call may return fewer than 12 bytes. It returns -1 for an empty
            // stream, which the check below rejects.
            val read = try {
                if (path.startsWith("content://")) {
                    // A null stream from the resolver returns false immediately rather than
                    // yielding a byte count.
                    context.contentResolver.openInputStream(Uri.parse(path))?.use { it.read(buffer) } ?: return false
                } else {
                    java.io.FileInputStream(path).use { it.read(buffer) }
                }
            } catch (_: Exception) {
                return false
            }
            // Fewer than 4 bytes cannot hold any of the recognised headers.
            if (read < 4) return false
            val head = String(buffer, 0, 4, Charsets.US_ASCII)
            // The WAVE tag is only compared when all 12 bytes were read.
            if (head == "RIFF" && read >= 12 && String(buffer, 8, 4, Charsets.US_ASCII) == "WAVE") return true
            val id3 = String(buffer, 0, 3, Charsets.US_ASCII)
            if (id3 == "ID3") return true
            // MPEG audio frame sync: first 11 bits all set
            val b0 = buffer[0]
            // Needs at least two bytes, which read >= 4 guarantees.
            val b1 = buffer[1]
            // Checks for 0xFF followed by a byte whose top three bits are set, giving eleven
            // leading one bits.
            if (b0 == 0xFF.toByte() && (b1.toInt() and 0xE0) == 0xE0) return true
            return false
        }

        /**
         * Returns the resolver's mime for content URIs. Plain paths, and any exception, give null.
         */
        private fun mimeFromResolver(context: Context, path: String): String? {
            return try {
                if (path.startsWith("content://")) {
                    context.contentResolver.getType(Uri.parse(path))
                } else null
            } catch (_: Exception) { null }
        }

        // ---------- 低层读取工具 ----------

        private data class ImageMeta(val mime: String?, val width: Int, val height: Int)
        /**
         * Any numeric field the retriever could not provide is stored as 0.
         */
        private data class VideoAudioMeta(
            val containerMime: String?,
            val durationMs: Long,
            val width: Int,
            val height: Int,
            val frameRate: Int
        )

        private fun readImage(context: Context, path: String): ImageMeta? {
            return try {
                // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating
                // pixels.
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                if (!path.startsWith("content://")) {
                    BitmapFactory.decodeFile(path, opts)
                } else {
                    context.contentResolver.openInputStream(Uri.parse(path))?.use {
                        BitmapFactory.decodeStream(it, null, opts)
                    }
                }
                // Built even when decoding failed without throwing, so callers must check the
                // dimensions themselves.
                ImageMeta(opts.outMimeType, opts.outWidth, opts.outHeight)
            } catch (_: Exception) {
                null
            }
        }

        private fun readVideoAudio(context: Context, path: String): VideoAudioMeta? {
            // Each call creates its own retriever, so durationOf and the spec checks each open the
            // file separately.
            val mmr = MediaMetadataRetriever()
            return try {
                if (path.startsWith("content://")) {
                    mmr.setDataSource(context, Uri.parse(path))
                } else {
                    mmr.setDataSource(path)
                }
                // Capture frame rate is preferred. When that key is missing or not numeric, the
                // rate is derived from frame count and duration.
                VideoAudioMeta(
                    containerMime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                    durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0,
                    frameRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toFloatOrNull()?.toInt()
                        ?: frameRateFromCount(mmr)
                )
            } catch (_: Exception) {
                null
            } finally {
                // Released on both success and failure. An error from release itself is swallowed
                // so it cannot replace the result.
                try { mmr.release() } catch (_: Exception) {}
            }
        }

        /**
         * Example: 240 frames over 10000 ms gives 24. Integer division truncates, so 159 frames
         * over 10000 ms gives 15 and passes the 16 fps rule.
         */
        private fun frameRateFromCount(mmr: MediaMetadataRetriever): Int {
            // The frame count key is only queried from API 28. Below that, the rate is reported as
            // 0.
            if (android.os.Build.VERSION.SDK_INT < 28) return 0
            val frames = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toLongOrNull() ?: return 0
            val ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: return 0
            // A zero duration would divide by zero, so it yields 0 instead.
            return if (ms > 0) (frames * 1000 / ms).toInt() else 0
        }
    }

    /**
     * Assigning a new list does not notify the adapter. The caller must trigger the refresh
     * itself.
     */
    var images: List<VideoRefImageItem> = emptyList()

    /** 视频生成模式标志：true 时上传项显示 videoBox 并隐藏 tvVideoUploadLabel */
    var isVideoGenerateMode: Boolean = false

    /**
     * Position-based callbacks receive the adapter position captured when the cell was last bound.
     */
    var onDeleteClickListener: ((position: Int) -> Unit)? = null
    var onUploadClickListener: ((View) -> Unit)? = null
    var onItemClickListener: ((position: Int) -> Unit)? = null
    /**
     * Receives the item object itself rather than a position.
     */
    var onReplaceClickListener: ((item: VideoRefImageItem) -> Unit)? = null
    var onRetryClickListener: ((position: Int) -> Unit)? = null

    /** 按类型统计已选项数量 */
    private fun countByType(type: RefMediaType): Int = images.count { it.type == type }
    /**
     * The add cell disappears only when every category is at its cap. With 9 images and no video,
     * it still shows.
     */
    private fun isAllFull(): Boolean =
        countByType(RefMediaType.IMAGE) >= MAX_IMAGES &&
            countByType(RefMediaType.VIDEO) >= MAX_VIDEOS &&
            countByType(RefMediaType.VOICE) >= MAX_VOICES

    override fun getItemViewType(position: Int): Int {
        // Positions past the last item belong to the single add cell.
        return if (position < images.size) {
            when (images[position].type) {
                RefMediaType.VIDEO -> TYPE_UPLOAD_VIDEO
                RefMediaType.VOICE -> TYPE_UPLOAD_VOICE
                RefMediaType.IMAGE -> TYPE_IMAGE
            }
        } else {
            TYPE_UPLOAD_IMAGE
        }
    }

    /**
     * Any viewType other than 0, 2 or 3 falls to the add cell layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder = when (viewType) {
            TYPE_IMAGE -> {
                val binding = ItemVideoRefImageBinding.inflate(inflater, parent, false)
                ImageViewHolder(binding)
            }

            TYPE_UPLOAD_VIDEO -> {
                val binding = ItemVideoRefUploadVideoBinding.inflate(inflater, parent, false)
                VideoUploadViewHolder(binding)
            }

            TYPE_UPLOAD_VOICE -> {
                val binding = ItemVideoRefUploadVoiceBinding.inflate(inflater, parent, false)
                VoiceUploadViewHolder(binding)
            }

            else -> {
                val binding = ItemVideoRefUploadBinding.inflate(inflater, parent, false)
                UploadViewHolder(binding)
            }
        }

        // 强制每个 item 正方形 尺寸=屏幕宽的 1/5.2
        val itemSize = (parent.context.resources.displayMetrics.widthPixels / 5.2f).toInt()
        // Example: a 1080 px wide screen gives 207 px cells. Both sides use the same value, so
        // every cell is square.
        val layoutParams = holder.itemView.layoutParams
            ?: RecyclerView.LayoutParams(itemSize, itemSize)
        layoutParams.width = itemSize
        layoutParams.height = itemSize

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each media cell loads its thumbnail from item.path with Glide, including voice cells.
        if (holder is ImageViewHolder) {
            val item = images[position]
            val itemBinding = holder.binding
            Glide.with(itemBinding.ivRefImage)
                .load(item.path)
                .centerCrop()
                .into(itemBinding.ivRefImage)

            // 上传状态显示
            applyUploadState(
                itemBinding.uploadOverlay,
                itemBinding.uploadProgressBar,
                itemBinding.uploadFailedText,
                item
            )
            // Retry is wired on the failed label, so it is only reachable while applyUploadState
            // shows that label.
            itemBinding.uploadFailedText.setOnClickListener {
                onRetryClickListener?.invoke(position)
            }

            itemBinding.ivRefImageClose.setOnClickListener {
                onDeleteClickListener?.invoke(position)
            }

            // 替换按钮：仅上传成功态渐入显示（首次显示做一次小动画）
            applyReplaceState(itemBinding.replaceImage, item)
            // Tapping is only possible while the button is visible, which applyReplaceState limits
            // to the SUCCESS state.
            itemBinding.replaceImage.setOnClickListener {
                onReplaceClickListener?.invoke(item)
            }

            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(position)
            }
        } else if (holder is UploadViewHolder) {
            val binding = holder.binding
            // The two views are swapped together, so exactly one of videoBox and
            // tvVideoUploadLabel is visible in either mode.
            binding.videoBox.visibility =
                if (isVideoGenerateMode) View.VISIBLE else View.GONE
            binding.tvVideoUploadLabel.visibility =
                if (isVideoGenerateMode) View.GONE else View.VISIBLE

            // Passes the button view so the caller can anchor UI to it.
            binding.btnVideoImageUpload.setOnClickListener {
                onUploadClickListener?.invoke(binding.btnVideoImageUpload)
            }
        } else if (holder is VideoUploadViewHolder) {
            val item = images[position]
            val b = holder.binding
            Glide.with(b.ivRefImage)
                .load(item.path)
                .centerCrop()
                .into(b.ivRefImage)

            applyUploadState(b.uploadOverlay, b.uploadProgressBar, b.uploadFailedText, item)

            // The blur samples the cell's own root view. It is set up again on every bind,
            // including on recycled cells.
            b.lytPlayOverlay.setupWith(
                holder.itemView as ViewGroup,
                RenderScriptBlur(holder.itemView.context)
            )
            // The play overlay follows upload state: shown only after a successful upload.
            b.lytPlayOverlay.visibility =
                if (item.uploadState == UploadState.SUCCESS) View.VISIBLE else View.GONE
            b.uploadFailedText.setOnClickListener {
                onRetryClickListener?.invoke(position)
            }

            b.ivRefImageClose.setOnClickListener {
                onDeleteClickListener?.invoke(position)
            }
            applyReplaceState(b.replaceImage, item)
            b.replaceImage.setOnClickListener {
                onReplaceClickListener?.invoke(item)
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(position)
            }
        } else if (holder is VoiceUploadViewHolder) {
            val item = images[position]
            val b = holder.binding
            Glide.with(b.ivRefImage)
                .load(item.path)
                .centerCrop()
                .into(b.ivRefImage)

            applyUploadState(b.uploadOverlay, b.uploadProgressBar, b.uploadFailedText, item)

            // Voice cells get a lighter blur with a translucent overlay colour, and unlike video
            // cells the overlay is kept hidden whatever the state.
            b.lytPlayOverlay.setupWith(
                holder.itemView as ViewGroup,
                RenderScriptBlur(holder.itemView.context)
            ).setBlurRadius(10f)
                .setOverlayColor(Color.parseColor("#33FFFFFF"))
            // 圆角裁剪模糊层
            b.lytPlayOverlay.outlineProvider = object : ViewOutlineProvider() {
                // Corner radius is 8 dp, converted to pixels with the current display density.
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, 8f * view.resources.displayMetrics.density)
                }
            }
            // Without clipping to the outline, the blur would draw square corners past the rounded
            // shape.
            b.lytPlayOverlay.clipToOutline = true
            b.lytPlayOverlay.visibility = View.GONE
            b.uploadFailedText.setOnClickListener {
                onRetryClickListener?.invoke(position)
            }

            b.ivRefImageClose.setOnClickListener {
                onDeleteClickListener?.invoke(position)
            }
            applyReplaceState(b.replaceImage, item)
            b.replaceImage.setOnClickListener {
                onReplaceClickListener?.invoke(item)
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(position)
            }
        }
    }

    /**
     * Overlay, spinner and failed label visibility are all decided from the item's uploadState and
     * backgroundUploading.
     */
    private fun applyUploadState(
        overlay: View,
        progressBar: View,
        failedText: View,
        item: VideoRefImageItem
    ) {
        // Any state other than UPLOADING or FAILED hides all three views.
        val uploading = item.uploadState == UploadState.UPLOADING
        val failed = item.uploadState == UploadState.FAILED
        // Stops the spinner animator whenever no spinner will be shown, so a recycled cell does
        // not keep animating.
        if (!uploading || item.backgroundUploading) {
            (progressBar.getTag(R.id.uploadProgressBar) as? android.animation.ValueAnimator)?.cancel()
        }
        // backgroundUploading=true 时 即使 state=UPLOADING、也不画浮层（静默上传）
        if (item.backgroundUploading) {
            // A background upload hides every indicator, even when the state is UPLOADING or
            // FAILED.
            overlay.visibility = View.GONE
            progressBar.visibility = View.GONE
            failedText.visibility = View.GONE
            return
        }
        // The overlay is shared by both states. The spinner and the failed label are mutually
        // exclusive on top of it.
        overlay.visibility = if (uploading || failed) View.VISIBLE else View.GONE
        progressBar.visibility = if (uploading) View.VISIBLE else View.GONE
        failedText.visibility = if (failed) View.VISIBLE else View.GONE
        // 上传中：用 ValueAnimator 驱动 RotateDrawable 的 level 做加速旋转
        if (uploading && progressBar is android.widget.ProgressBar) {
            speedUpIndeterminate(progressBar)
        }
    }

    /** 用 RotateDrawable.setLevel 加速 indeterminate 旋转（每 300ms 走完一轮 level） */
    private fun speedUpIndeterminate(progressBar: android.widget.ProgressBar) {
        // The progress bar's own view id doubles as the tag key for its animator.
        val tagKey = R.id.uploadProgressBar
        // The animator is stored as a tag on the view, so each ProgressBar gets at most one
        // infinite animator, which survives recycling and is restarted here if it was stopped.
        val existing = progressBar.getTag(tagKey) as? android.animation.ValueAnimator
        if (existing != null) {
            if (!existing.isStarted) existing.start()
            return
        }
        // 0..10000 is the full Drawable level range, so one cycle sweeps RotateDrawable from its
        // start angle to its end angle.
        val anim = android.animation.ValueAnimator.ofInt(0, 10000).apply {
            duration = 300
            repeatCount = android.animation.ValueAnimator.INFINITE
            interpolator = android.view.animation.LinearInterpolator()
            addUpdateListener {
                // If the indeterminate drawable is not a RotateDrawable, the animator runs but
                // changes nothing.
                val drawable = (progressBar.indeterminateDrawable as? android.graphics.drawable.RotateDrawable)
                drawable?.level = it.animatedValue as Int
            }
        }
        // Started before being tagged. On a later bind, the early return above finds this same
        // instance.
        anim.start()
        progressBar.setTag(tagKey, anim)
        // Registered only once per view, because later calls return early. Detaching cancels the
        // animator, and reattaching restarts it only if the spinner is visible.
        progressBar.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (v.visibility == View.VISIBLE && !anim.isStarted) anim.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                anim.cancel()
            }
        })
    }

    /**
     * Example: 3 images and 1 video gives 5 cells, the last being the add cell. With all caps
     * reached, it gives 15 with no add cell.
     */
    override fun getItemCount(): Int =
        images.size + (if (isAllFull()) 0 else 1) // 添加按钮

    /** 替换按钮显示/隐藏、上传成功态时渐入显示、其他状态直接隐藏 */
    private fun applyReplaceState(replace: View, item: VideoRefImageItem) {
        // The fade-in only plays when the button goes from hidden to visible. Rebinding a cell
        // that already shows it leaves it as is.
        val succeeded = item.uploadState == UploadState.SUCCESS
        if (succeeded) {
            // Starts from 60% scale and transparent, then eases to full size and opacity over 200
            // ms.
            if (replace.visibility != View.VISIBLE) {
                replace.visibility = View.VISIBLE
                replace.alpha = 0f
                replace.scaleX = 0.6f
                replace.scaleY = 0.6f
                replace.animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(200)
                    .setInterpolator(android.view.animation.DecelerateInterpolator())
                    .start()
            }
        } else {
            // state 变化时立即隐藏（无回弹）
            replace.visibility = View.GONE
            // Cancelling any running fade stops it from continuing on a button that is now gone.
            replace.animate().cancel()
        }
    }

    /**
     * The holders only keep their binding. All wiring is done in onBindViewHolder.
     */
    inner class ImageViewHolder(val binding: ItemVideoRefImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class VideoUploadViewHolder(val binding: ItemVideoRefUploadVideoBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class VoiceUploadViewHolder(val binding: ItemVideoRefUploadVoiceBinding) :
        RecyclerView.ViewHolder(binding.root)
    /**
     * The add cell's holder, used for every position at or after images.size.
     */
    inner class UploadViewHolder(val binding: ItemVideoRefUploadBinding) :
        RecyclerView.ViewHolder(binding.root)
}
