/*
 * Backs a media picker grid, with an optional camera tile at adapter position 0 ahead of the media
 * items. Thumbnails load through Glide, and a copy of each decoded bitmap goes into an in-memory
 * LRU cache capped by byte size, which later binds read directly. `preloadAll` can fill that cache
 * in the background. Selection badges take their state from the caller's `isSelected` and
 * `selectedIndexOf` lambdas, and `refreshBadges` redraws only the badges through a payload bind.
 * Set `singleMode` and the selection lambdas before binding; `submit` replaces the list and
 * restarts entrance animations, and `clearThumbCache` stops any preload before emptying the cache.
 */
package gpt.edu.vellavio.cn.adapter

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.florent37.viewanimator.ViewAnimator
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemVellavioGalleryCameraBinding
import gpt.edu.vellavio.cn.databinding.ItemVellavioGalleryCellBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class VellavioGalleryCellAdapter(private val cellSize: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_CAMERA = 0
        private const val TYPE_MEDIA = 1
        const val PAYLOAD_BADGE = "payload_badge"

        /**
         * Truncates to whole seconds and clamps negatives to 0. For example, 3725000 ms gives 3725
         * s, shown as 1:02:05, and 65000 ms is shown as 1:05.
         */
        fun formatDuration(durationMs: Long): String {
            val totalSeconds = (durationMs / 1000).toInt().coerceAtLeast(0)
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
        }
    }

    // region State & Config
    private val medias = mutableListOf<LocalMedia>()
    /**
     * Paths whose cell has already played the entrance animation, so scrolling back and rebinding
     * does not replay it; `submit` clears this set.
     */
    private val animatedPaths = HashSet<String>()
    private var showCamera = false
    /**
     * Makes the camera tile animate only once per `submit`.
     */
    private var cameraAnimated = false
    /**
     * Filled in by the caller; by default nothing counts as selected.
     */
    var isSelected: (LocalMedia) -> Boolean = { false }
    var selectedIndexOf: (LocalMedia) -> Int = { 0 }

    /**
     * Shared by on-screen binds and preloads, so both decode at `cellSize`; RGB_565 uses half the
     * memory of ARGB_8888 but keeps no alpha.
     */
    private val thumbOptions: RequestOptions = RequestOptions()
        .override(cellSize, cellSize)
        .centerCrop()
        .format(DecodeFormat.PREFER_RGB_565)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .placeholder(R.drawable.bg_gallery_audio_cell)

    // Access-ordered so that iteration starts with the least recently used thumbnail
    private val thumbCache = LinkedHashMap<String, BitmapDrawable>(64, 0.75f, true)
    /**
     * Running total of `byteCount` for the cached bitmaps; read and written only while holding the
     * `thumbCache` lock.
     */
    private var thumbCacheBytes = 0L
    /**
     * A quarter of the heap limit, kept between 48 and 128 MiB. A 256 MiB heap gives 64 MiB, and a
     * 1 GiB heap is capped at 128 MiB.
     */
    private val maxThumbCacheBytes =
        (Runtime.getRuntime().maxMemory() / 4).coerceIn(48L * 1024 * 1024, 128L * 1024 * 1024)
    /**
     * `SupervisorJob` keeps one failing preload child from cancelling its siblings. Only
     * `preloadJob` is ever cancelled, never this scope.
     */
    private val preloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var preloadJob: Job? = null

    private fun playEntranceAnimation(holder: RecyclerView.ViewHolder) {
        ViewAnimator.animate(holder.itemView)
            .alpha(0f, 1f).scale(0.85f, 1f)
            .decelerate().duration(250).start()
    }

    /**
     * A read on an access-ordered map moves the entry to the tail, which changes the map's
     * structure, so reads take the lock as well.
     */
    private fun peekThumb(path: String): BitmapDrawable? =
        synchronized(thumbCache) { thumbCache[path] }

    /**
     * Only bitmap drawables and the first frame of a GIF are cached; any other drawable type is
     * skipped.
     */
    private fun storeThumb(resources: Resources, path: String, source: Drawable) {
        val bitmap = when (source) {
            is BitmapDrawable -> source.bitmap
            is GifDrawable -> source.firstFrame
            else -> null
        } ?: return
        // Keep an own copy so the cached bitmap is not affected when Glide recycles the original
        val copy = runCatching { bitmap.copy(bitmap.config ?: Bitmap.Config.RGB_565, false) }.getOrNull() ?: return
        val drawable = BitmapDrawable(resources, copy)
        val bytes = copy.byteCount.toLong()
        // A single bitmap bigger than the whole budget is dropped rather than evicting every other
        // entry.
        if (bytes > maxThumbCacheBytes) return
        synchronized(thumbCache) {
            // When a path is replaced, the old entry's bytes are subtracted first so the running
            // total stays exact.
            thumbCache.remove(path)?.let { thumbCacheBytes -= it.bitmap.byteCount }
            thumbCache[path] = drawable
            thumbCacheBytes += bytes
            // Evict least recently used entries, always keeping the newest one
            val iterator = thumbCache.entries.iterator()
            // The iterator starts at the least recently used entry. The new entry was just put at
            // the tail, so the `size > 1` guard keeps it. For example, with a 64 MiB budget, 63
            // MiB used and a new 2 MiB bitmap, old entries are removed until the total is 64 MiB
            // or less.
            while (thumbCacheBytes > maxThumbCacheBytes && thumbCache.size > 1) {
                val entry = iterator.next()
                thumbCacheBytes -= entry.value.bitmap.byteCount
                iterator.remove()
            }
        }
    }

    /**
     * Cancels the previous run, then launches one child per uncached image path. The semaphore
     * allows at most 8 blocking Glide `get()` calls at once on the IO pool. The application
     * context keeps these requests independent of any activity. The cache is checked at launch
     * time, so a path listed twice can load twice; the second store simply replaces the first.
     */
    fun preloadAll(recyclerView: RecyclerView, list: List<LocalMedia>) {
        preloadJob?.cancel()
        if (list.isEmpty()) return
        val context = recyclerView.context.applicationContext
        val resources = context.resources
        val semaphore = Semaphore(8)
        preloadJob = preloadScope.launch {
            for (media in list) {
                // Audio items have no thumbnail to decode
                if (PictureMimeType.isHasAudio(media.mimeType)) continue
                val path = media.availablePath ?: continue
                if (peekThumb(path) != null) continue
                launch {
                    semaphore.withPermit {
                        runCatching {
                            val future = Glide.with(context)
                                .load(path)
                                .apply(thumbOptions)
                                .submit(cellSize, cellSize)
                            try {
                                storeThumb(resources, path, future.get())
                            } finally {
                                // Releases Glide's resource once the copy is cached, which is why
                                // `storeThumb` keeps its own bitmap.
                                Glide.with(context).clear(future)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels preloading first so running children are cancelled before the cache is emptied.
     */
    fun clearThumbCache() {
        preloadJob?.cancel()
        preloadJob = null
        synchronized(thumbCache) {
            thumbCache.clear()
            thumbCacheBytes = 0L
        }
    }

    /**
     * Maps an adapter position to a list index. The position must not be the camera slot, because
     * 0 with the camera shown gives index -1.
     */
    fun mediaAt(position: Int): LocalMedia =
        medias[if (showCamera) position - 1 else position]

    /**
     * Media count only, without the camera tile.
     */
    fun renderedCount(): Int = medias.size

    var onCameraClickListener: (() -> Unit)? = null
    var onMediaClickListener: ((LocalMedia, Int) -> Unit)? = null
    var onToggleListener: ((LocalMedia, Int) -> Unit)? = null

    var singleMode: Boolean = false

    /**
     * Replaces the whole list and resets animation bookkeeping so the new items animate in again;
     * the thumbnail cache is left untouched.
     */
    fun submit(list: List<LocalMedia>, showCamera: Boolean) {
        this.showCamera = showCamera
        cameraAnimated = false
        animatedPaths.clear()
        medias.clear()
        medias.addAll(list)
        notifyDataSetChanged()
    }

    fun append(list: List<LocalMedia>) {
        // `itemCount` already includes the camera tile, so `start` is an adapter position. With
        // the camera and 10 items it is 11, and new items are inserted from 11.
        val start = itemCount
        medias.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Rebinds the badges of attached holders right away, then also posts a badge payload for every
     * item so holders not attached now are updated on their next bind. The range check skips
     * holders whose position is `NO_POSITION` (-1) during layout changes.
     */
    fun refreshBadges(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val vh = recyclerView.getChildViewHolder(child)
            if (vh is MediaViewHolder) {
                val pos = vh.bindingAdapterPosition
                if (pos >= 0 && pos < itemCount) {
                    vh.bindBadge(mediaAt(pos))
                }
            }
        }
        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, PAYLOAD_BADGE)
        }
    }

    fun shakeBadge(recyclerView: RecyclerView, media: LocalMedia) {
        val cameraOffset = if (showCamera) 1 else 0
        // Matches on the first item with the same `availablePath`. Nothing happens if the item is
        // missing or its holder is not on screen.
        val index = medias.indexOfFirst { it.availablePath == media.availablePath }
        if (index < 0) return
        val vh = recyclerView.findViewHolderForAdapterPosition(index + cameraOffset) ?: return
        val view = vh.itemView
        // Keyframe offsets are in pixels and shrink toward 0, so the shake settles back to the
        // resting position.
        ObjectAnimator.ofFloat(view, "translationX", 0f, -8f, 8f, -6f, 6f, -3f, 3f, 0f).apply {
            duration = 350
            start()
        }
    }

    fun playBadgePop(recyclerView: RecyclerView, media: LocalMedia, checked: Boolean) {
        val cameraOffset = if (showCamera) 1 else 0
        val index = medias.indexOfFirst { it.availablePath == media.availablePath }
        if (index < 0) return
        // The cast also rejects the camera holder, so only media cells animate.
        val vh = recyclerView.findViewHolderForAdapterPosition(index + cameraOffset) as? MediaViewHolder ?: return
        val badge = vh.binding.tvBadge

        if (checked) {
            ViewAnimator.animate(badge)
                .bounceIn()
                .decelerate()
                .duration(320)
                .start()
        } else {
            ViewAnimator.animate(badge)
                .pulse()
                .duration(220)
                .start()
        }

        ViewAnimator.animate(vh.binding.ivThumb)
            .scale(1f, 0.9f, 1f)
            .decelerate()
            .duration(220)
            .start()
    }

    // endregion

    // region RecyclerView
    override fun getItemViewType(position: Int): Int =
        if (showCamera && position == 0) TYPE_CAMERA else TYPE_MEDIA

    /**
     * One extra slot when the camera tile is shown.
     */
    override fun getItemCount(): Int = medias.size + if (showCamera) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CAMERA) {
            CameraViewHolder(ItemVellavioGalleryCameraBinding.inflate(inflater, parent, false))
        } else {
            MediaViewHolder(ItemVellavioGalleryCellBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * The camera holder does not depend on position, so it never calls `mediaAt`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CameraViewHolder -> holder.bind()
            is MediaViewHolder -> holder.bind(mediaAt(position))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // When a badge payload is present, only the badge is redrawn and the image load is
        // skipped, even if other payloads are also present. Otherwise the call falls through to
        // the full bind.
        if (payloads.contains(PAYLOAD_BADGE) && holder is MediaViewHolder) {
            holder.bindBadge(mediaAt(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
    // endregion

    // region ViewHolders
    inner class CameraViewHolder(val binding: ItemVellavioGalleryCameraBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // The listener is reset on every bind; it calls whatever `onCameraClickListener` holds
            // at click time.
            binding.lytCamera.setOnClickListener { onCameraClickListener?.invoke() }
            if (!cameraAnimated) {
                cameraAnimated = true
                playEntranceAnimation(this)
            }
        }
    }

    inner class MediaViewHolder(val binding: ItemVellavioGalleryCellBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(media: LocalMedia) {
            val isAudio = PictureMimeType.isHasAudio(media.mimeType)
            val isVideo = PictureMimeType.isHasVideo(media.mimeType)

            when {
                isAudio -> {
                    // Clears any Glide request still pending on this recycled view so an earlier
                    // image cannot land on an audio cell.
                    Glide.with(binding.ivThumb).clear(binding.ivThumb)
                    binding.ivThumb.setImageResource(0)
                    binding.ivThumb.setBackgroundResource(R.drawable.bg_gallery_audio_cell)
                    binding.ivAudioIcon.visibility = View.VISIBLE
                    binding.audioType.visibility = View.GONE
                }
                else -> {
                    binding.ivThumb.setBackgroundResource(0)
                    binding.ivAudioIcon.visibility = View.GONE
                    binding.audioType.visibility = View.GONE

                    // Every non-audio item must have a non-null `availablePath`, or this line
                    // throws.
                    val thumbPath = media.availablePath!!
                    val cached = peekThumb(thumbPath)
                    if (cached != null) {
                        // Cancels any in-flight request on this view so it cannot overwrite the
                        // cached drawable set on the next line.
                        Glide.with(binding.ivThumb).clear(binding.ivThumb)
                        binding.ivThumb.setImageDrawable(cached)
                    } else {
                        Glide.with(binding.ivThumb)
                            .load(thumbPath)
                            .apply(thumbOptions)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean,
                                ): Boolean = false

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    // Copies the result into the cache; returning false lets Glide
                                    // still put the drawable into the view.
                                    storeThumb(itemView.resources, thumbPath, resource)
                                    return false
                                }
                            })
                            .into(binding.ivThumb)
                        // The entrance animation runs only on the Glide path, never for a cache
                        // hit, and only once per path.
                        if (animatedPaths.add(thumbPath)) {
                            playEntranceAnimation(this)
                        }
                    }
                }
            }

            binding.ivPlayOverlay.visibility = if (isVideo) View.VISIBLE else View.GONE
            binding.tvDuration.visibility = if (isVideo || isAudio) View.VISIBLE else View.GONE
            if (isVideo || isAudio) binding.tvDuration.text = formatDuration(media.duration)

            // `bindingAdapterPosition` is read at click time and may be `NO_POSITION` (-1) while
            // an item is being removed.
            binding.ivThumb.setOnClickListener { onMediaClickListener?.invoke(media, bindingAdapterPosition) }
            binding.vBadgeHit.setOnClickListener { onToggleListener?.invoke(media, bindingAdapterPosition) }

            bindBadge(media)
        }

        /**
         * In single mode the badge is hidden and its hit area cannot be clicked. Otherwise the
         * activated state shows selection, and the text is the selection index or empty when not
         * selected.
         */
        fun bindBadge(media: LocalMedia) {
            if (singleMode) {
                binding.tvBadge.visibility = View.GONE
                binding.vBadgeHit.isClickable = false
            } else {
                binding.tvBadge.visibility = View.VISIBLE
                binding.vBadgeHit.isClickable = true
                val sel = isSelected(media)
                binding.tvBadge.isActivated = sel
                binding.tvBadge.text = if (sel) selectedIndexOf(media).toString() else ""
            }
        }
    }
    // endregion
}
