/*
 * Shows creation items in a grid, with thumbnail loading, task-status overlays, a running timer
 * and edit-mode check boxes. Thumbnails are loaded through Glide from cover URLs rewritten by
 * thumbUrl. The decoded bitmaps are kept in an access-ordered, byte-limited LRU map. preloadAll
 * fills that map on IO threads, while onBindData either shows a hit directly or loads through
 * Glide and stores the result. ensureThumbOptions must run before thumbUrl, because it sets the
 * thumbW and thumbH that the URL and the decode size both use.
 */
package gpt.edu.vellavio.cn.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.ImageView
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
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.CreationItem
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class MaterialAdapter : BaseAdapter<CreationItem>(R.layout.material_item) {

    /**
     * Read only when a cell is bound, together with isPickMode: the check box follows isEditMode
     * alone, while the edit overlay needs edit mode without pick mode.
     */
    var isEditMode: Boolean = false
    var isPickMode: Boolean = false
    var onItemCheckListener: ((CreationItem, Boolean) -> Unit)? = null
    var onMaterialItemClickListener: ((CreationItem, Int) -> Unit)? = null
    /**
     * The adapter only reads this set to restore check states; changes reach the caller through
     * onItemCheckListener.
     */
    var selectedIds: Set<String> = mutableSetOf()

    // —— 缩略图缓存（内存级，按 URL 缓存 BitmapDrawable，访问顺序 LRU）——
    private val thumbCache = LinkedHashMap<String, BitmapDrawable>(64, 0.75f, true)

    /**
     * Running total of byteCount for every cached bitmap; it is only changed while holding the
     * thumbCache lock, so it stays in step with the map.
     */
    private var thumbCacheBytes = 0L

    // 上限按设备内存的 1/4 取 [48MB, 128MB]
    private val maxThumbCacheBytes = (Runtime.getRuntime().maxMemory() / 4).coerceIn(48L * 1024 * 1024, 128L * 1024 * 1024)
    // 单元格缩略图解码尺寸（在 ensureThumbOptions 中初始化）
    private var thumbW = 0
    /**
     * Both stay 0 until ensureThumbOptions runs.
     */
    private var thumbH = 0
    private var thumbOptions: RequestOptions? = null

    // 预加载协程作用域（SupervisorJob + IO 线程）
    private val preloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var preloadJob: Job? = null
    /**
     * Start times by item id, used for running tasks when no time can be parsed, so the timer
     * keeps counting from the first bind across rebinds; entries are kept for the adapter's
     * lifetime.
     */
    private val fallbackStartMs = mutableMapOf<String, Long>()

    // 解码目标：宽取屏宽的 1/3，高 101dp，centerCrop，RGB_565 解码
    private fun ensureThumbOptions(context: Context): RequestOptions {
        // The sizes are computed once, from the first context passed in, and reused afterwards.
        thumbOptions?.let { return it }
        val dm = context.resources.displayMetrics
        thumbW = dm.widthPixels / 3
        // For example, a 1080px-wide screen at density 3.0 gives thumbW 360 and thumbH 303 (303.5
        // truncated).
        thumbH = (101f * dm.density + 0.5f).toInt()
        val created = RequestOptions()
            .override(thumbW, thumbH)
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(ColorDrawable(0xFFF5F5F5.toInt()))
        thumbOptions = created
        return created
    }

    // OSS 缩略图 URL 后缀：视频取首帧、图片等比缩到 thumbW
    private fun thumbUrl(url: String): String {
        // The extension is checked on the path without its query, so "a.mp4?x=1" still counts as a
        // video.
        val raw = url.substringBefore('?')
        val isVideo = raw.endsWith(".mp4", ignoreCase = true)
        val suffix = when {
            isVideo -> "video/snapshot,t_0,f_jpg,w_$thumbW,m_fast"
            raw.endsWith(".gif", ignoreCase = true) -> "image/resize,w_$thumbW"
            else -> "image/resize,w_$thumbW/format,jpg"
        }
        val marker = "x-oss-process="
        val pos = url.indexOf(marker)
        return if (pos < 0) {
            // 没有处理参数：拼一个进去
            if (url.contains('?')) "$url&$marker$suffix" else "$url?$marker$suffix"
        } else {
            // 已有处理参数：改写该参数的值，保留其余查询参数
            val endOfFirst = url.indexOf('&', pos + marker.length).let { if (it < 0) url.length else it }
            // firstValue is only the x-oss-process value, up to the next '&' or the end of the
            // URL.
            val firstValue = url.substring(pos + marker.length, endOfFirst)
            // 图片把已有动作接在本 suffix 之后；视频只用截帧动作
            val composed = if (isVideo) suffix
                           else "$suffix/${firstValue.removePrefix("image/")}"
            // With thumbW 360, "a.jpg?x-oss-process=image/quality,q_80&k=v" becomes
            // "a.jpg?x-oss-process=image/resize,w_360/format,jpg/quality,q_80&k=v"; for a video
            // the old value is dropped.
            url.substring(0, pos + marker.length) + composed + url.substring(endOfFirst)
        }
    }

    /**
     * A get on an access-ordered LinkedHashMap moves the entry to the recent end and so changes
     * the map, which is why even reads take the lock.
     */
    private fun peekThumb(url: String): BitmapDrawable? = synchronized(thumbCache) {
        thumbCache[url]
    }

    /**
     * Called from the Glide listener on the main thread and from preload coroutines on IO threads,
     * so every map change is made under the same lock.
     */
    private fun storeThumb(resources: Resources, url: String, drawable: Drawable) {
        // GIF 的加载结果为 GifDrawable，取其首帧
        val source: Bitmap? = when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is GifDrawable -> drawable.firstFrame
            else -> null
        }
        val src = source ?: return
        // 复制为不可变位图，config 为空时退回 RGB_565；复制失败则不缓存
        val copy = runCatching { src.copy(src.config ?: Bitmap.Config.RGB_565, false) }
            .getOrNull() ?: return
        // The copy is a separate bitmap, so clearing the Glide target afterwards does not affect
        // what the cache holds.
        val bd = BitmapDrawable(resources, copy)
        val bytes = copy.byteCount.toLong()
        // 单张已超上限时不入缓存
        if (bytes > maxThumbCacheBytes) return
        synchronized(thumbCache) {
            // 同一个 url 已经在缓存里时，先扣掉旧的字节数再加新的，否则累计会重复计入
            thumbCache.remove(url)?.let { thumbCacheBytes -= it.bitmap.byteCount.toLong() }
            thumbCache[url] = bd
            thumbCacheBytes += bytes
            // 超上限时从最久未访问的一端淘汰
            val it = thumbCache.entries.iterator()
            // Iteration starts at the least recently used entry; size > 1 keeps the entry just
            // added, which fits on its own because of the check above.
            while (thumbCacheBytes > maxThumbCacheBytes && thumbCache.size > 1) {
                val e = it.next()
                thumbCacheBytes -= e.value.bitmap.byteCount.toLong()
                it.remove()
            }
        }
    }


    /** 异步预加载所有缩略图到内存缓存。 */
    fun preloadAll(recyclerView: RecyclerView, items: List<CreationItem>) {
        // 同步入口创建 thumbOptions 并填充 thumbW/H，preload 协程能拿到一致尺寸
        val options = ensureThumbOptions(recyclerView.context)

        // Only the latest list is preloaded; loads from an earlier call are cancelled.
        preloadJob?.cancel()

        // Items with no cover are skipped, and duplicate thumbnail URLs are loaded once.
        val snapshot = items.asSequence()
            .filter { it.coverUrl.isNotEmpty() }
            .map { thumbUrl(it.coverUrl) }
            .distinct()
            .toList()
        if (snapshot.isEmpty()) return

        val appCtx = recyclerView.context.applicationContext
        val resources = appCtx.resources

        // 并发限流：最多 8 个同时加载
        val sem = Semaphore(8)

        // coroutineScope waits for every child load, so cancelling preloadJob also cancels the
        // loads that are still queued or running.
        preloadJob = preloadScope.launch {
            // 延迟 150ms 后开始预加载
            delay(150L)
            coroutineScope {
                for (url in snapshot) {
                    if (!isActive) break
                    // URLs already cached, for example by a bind that finished first, are not
                    // fetched again.
                    if (peekThumb(url) != null) continue
                    launch {
                        sem.withPermit {
                            // get blocks this IO thread for up to 15 seconds; the semaphore keeps
                            // at most 8 of these waits running at once.
                            val target = Glide.with(appCtx).load(url).apply(options).submit(thumbW, thumbH)
                            try {
                                storeThumb(resources, url, target.get(15, TimeUnit.SECONDS))
                            } catch (e: CancellationException) {
                                // Cancellation is rethrown so that preloadJob.cancel() stops the
                                // coroutine instead of being swallowed as a failed load.
                                throw e
                            } catch (_: Exception) {
                                // 加载失败或超时：跳过该张
                            } finally {
                                // Releases Glide's own resource for the request whether the load
                                // succeeded, failed or timed out.
                                Glide.with(appCtx).clear(target)
                            }
                        }
                    }
                }
            }
        }
    }

    /** 取消预加载并清空缩略图缓存 */
    fun clearThumbCache() {
        preloadJob?.cancel()
        preloadJob = null
        synchronized(thumbCache) {
            thumbCache.clear()
            thumbCacheBytes = 0L
        }
    }



    // ── Data binding ────────────────────────────────────────────

    override fun onBindData(holder: BaseViewHolder, item: CreationItem?, position: Int) {
        if (item == null) return

        // 先挂缓存命中项（同步 setImageDrawable，不走 Glide 回调）
        // 必须释放该 View 之前的 Glide 请求，否则旧请求完成时会覆盖
        (holder.getView(R.id.ivCreationImage) as? ImageView)?.let { img ->
            if (item.type == 2) {
                Glide.with(img).clear(img)
                img.setImageResource(R.drawable.voice_bg_icon)
            } else if (item.coverUrl.isEmpty()) {
                Glide.with(img).clear(img)
                img.setImageDrawable(null)
            } else {
                ensureThumbOptions(holder.itemView.context)
                val loadUrl = thumbUrl(item.coverUrl)
                val cached = peekThumb(loadUrl)
                if (cached != null) {
                    // 命中缓存：先 clear 旧请求，再同步 setImageDrawable
                    Glide.with(img).clear(img)
                    img.setImageDrawable(cached)
                } else {
                    // 首次绑定或缓存被淘汰：异步加载并存入缓存
                    Glide.with(img)
                        .load(loadUrl)
                        .apply(ensureThumbOptions(holder.itemView.context))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                storeThumb(img.resources, loadUrl, resource)
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean = false
                        })
                        .into(img)
                }
            }
        }
        // 任务成功时显示播放图标，按 type 选择图标
        holder.setVisible(R.id.lytPlayOverlay, item.task_status.contentEquals("SUCCEEDED"))
        // Type 1 gets the video icon, type 2 the audio icon, and any other type the gallery icon.
        holder.setImageResource(
            R.id.lytPlayOverlay, when (item.type) {
                1 -> R.drawable.select_video
                2 -> R.drawable.ic_ai_audio
                else -> R.drawable.ic_video_gallery
            }
        )
        // PENDING tasks count as running, so they also get the overlay, the status box and a
        // ticking timer.
        val isRunning = item.task_status == "RUNNING" || item.task_status == "PENDING"
        // 编辑模式（非选取模式）或任务进行中时显示遮罩
        holder.setVisible(R.id.vEditOverlay, (isEditMode && !isPickMode) || isRunning)

        holder.setVisible(R.id.status_box, isRunning)
        val chronometer = holder.getView(R.id.dateTv) as Chronometer
        if (isRunning) {
            chronometer.stop()
            // Wall-clock time since the start is turned into a Chronometer base; a task started 90
            // seconds ago gives base = elapsedRealtime() - 90000, which shows 01:30.
            val elapsed = System.currentTimeMillis() - startTimeMs(item)
            chronometer.base = SystemClock.elapsedRealtime() - elapsed
            chronometer.start()
        } else {
            // The timer is stopped and blanked so a recycled cell does not keep ticking for a
            // finished task.
            chronometer.stop()
            chronometer.text = ""
        }
        val cb = holder.getView(R.id.cbCheckCircle) as CheckBox
        cb.visibility = if (isEditMode) View.VISIBLE else View.GONE
        if (isEditMode) {
            // Outside edit mode the check state is left as it was, because the box is hidden.
            cb.isChecked = item.id in selectedIds
        }//创作编辑模式勾选点击监听
        cb.setOnClickListener {
            // A CheckBox toggles itself before its click listener runs, so isChecked is already
            // the new state here.
            if (isEditMode) onItemCheckListener?.invoke(item, cb.isChecked)//创作编辑模式勾选点击回调
        }//点击列表
        holder.itemView.setOnClickListener {
            if (isEditMode) {
                // A click on the cell does not toggle the box, so the state is flipped by hand
                // before it is reported.
                cb.isChecked = !cb.isChecked//点击切换勾选状态
                onItemCheckListener?.invoke(item, cb.isChecked)//创作编辑模式勾选中点击回调
            } else {
                // The position passed is the one captured when this cell was bound.
                onMaterialItemClickListener?.invoke(item, position)//作品点击回调
            }
        }
    }

    /**
     * The start time is taken from created_at first, then from a timestamp inside the id, and last
     * from the time the item was first bound.
     */
    private fun startTimeMs(item: CreationItem): Long {//解析任务时间
        parseSubmitTimeMs(item.created_at)?.let { return it }//任务时间
        parseTaskIdTimeMs(item.id)?.let { return it }//任务id
        return fallbackStartMs.getOrPut(item.id) { System.currentTimeMillis() }//任务开始时间
    }

    private fun parseSubmitTimeMs(submitTime: String): Long? {
        if (submitTime.isEmpty()) return null
        return try {
            // An ISO text with an offset is parsed as given; a text without an offset is then
            // tried and read as UTC.
            OffsetDateTime.parse(submitTime).toInstant().toEpochMilli()
        } catch (_: Exception) {
            try {
                LocalDateTime.parse(submitTime).toInstant(ZoneOffset.UTC).toEpochMilli()
            } catch (_: Exception) {
                null
            }
        }
    }

    private fun parseTaskIdTimeMs(taskId: String): Long? {
        // Only ids that start with "job-", then 10 to 13 digits, then '-' match; any other id
        // returns null.
        val raw = Regex("^job-(\\d{10,13})-").find(taskId)?.groupValues?.get(1)?.toLongOrNull() ?: return null
        // Values above 10_000_000_000 are taken as milliseconds and smaller ones as seconds;
        // "job-1234567890-x" gives 1234567890000.
        return if (raw > 10_000_000_000L) raw else raw * 1000L
    }
}
