/*
 * Shows creation cards in a RecyclerView, each with a cover thumbnail, task-state overlays, a
 * running timer for unfinished tasks and an edit-mode checkbox. Cover URLs are rewritten into OSS
 * thumbnail requests by thumbUrl, which depends on the sizes set in ensureThumbOptions, so that
 * method must run first. Thumbnails come from a byte-bounded LRU map that preloadAll fills in the
 * background and onBindData fills on Glide cache misses, with storeThumb as the only writer. All
 * access to that map and its byte total is synchronized on the map, because preload coroutines
 * write from IO threads while binding reads on the main thread.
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
import android.widget.TextView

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

import java.util.LinkedHashMap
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

class CreationManageAdapter : BaseAdapter<CreationItem>(R.layout.item_creation_card) {
    /**
     * Read on every bind and in the click listeners, so after changing it the items must be
     * rebound before checkboxes and overlays update.
     */
    var isEditMode: Boolean = false
    var onItemCheckListener: ((CreationItem, Boolean) -> Unit)? = null
    var onCreationItemClickListener: ((CreationItem, Int) -> Unit)? = null
    /**
     * Only read here, to restore each checkbox's state in edit mode; the check listeners are
     * expected to keep it current.
     */
    var selectedIds: MutableSet<String> = mutableSetOf()
    
    // ✅ 高性能方案：LRU 缓存首帧 BitmapDrawable，绕过 Glide 内存缓存开销
    // 首次加载后存入此缓存，后续 onBindData 直接 setImageDrawable
    private val thumbCache = LinkedHashMap<String, BitmapDrawable>(
        64, 0.75f, true  // accessOrder=true → 实现 LRU 淘汰策略
    )
    // 限制大小 = JVM 最大堆内存的 1/4（约 48~128 MB）
    private val maxThumbCacheBytes: Long = (Runtime.getRuntime().maxMemory() / 4).coerceIn(
        48L * 1024 * 1024,   // 最小 48 MB
        128L * 1024 * 1024   // 最大 128 MB
    )
    /**
     * The sum of byteCount over cached bitmaps, changed only under the thumbCache lock. The limit
     * it is checked against is a quarter of the max heap, clamped: a 256 MiB heap gives 64 MiB,
     * and a 1 GiB heap clamps to 128 MiB.
     */
    private var thumbCacheBytes: Long = 0L
    
    // 缩略图 Glide RequestOptions（复用单例，避免每次新建）
    private var thumbOptions: RequestOptions? = null

    /**
     * Both stay 0 until ensureThumbOptions runs, and thumbUrl and submit read them, so every path
     * calls ensureThumbOptions before building URLs.
     */
    private var thumbW = 0; private var thumbH = 0
    /**
     * Built once and memoized, so the sizes come from the first context passed in and are reused
     * for the adapter's lifetime.
     */
    private fun ensureThumbOptions(context: Context): RequestOptions {
        thumbOptions?.let { return it }
        val dm = context.resources.displayMetrics
        thumbW = dm.widthPixels / 3
        // Converts 101 dp to pixels, rounding to the nearest pixel.
        thumbH = (101 * dm.density + 0.5f).toInt()
        return RequestOptions()
            .override(thumbW, thumbH)
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(ColorDrawable(0xFFF5F5F5.toInt()))
            .also { thumbOptions = it }
    }

    /**
     * 根据媒体类型生成对应的缩略图 URL，充分利用 OSS/CDN 服务端处理能力
     * - 视频：视频截帧，只下载首帧而非完整视频
     * - GIF：服务端缩放
     * - 图片：服务端智能缩放 + 强制 JPEG
     */
    private fun thumbUrl(url: String): String {
        // Strips the query so the extension test sees only the path; the text keeps its case, and
        // ignoreCase handles ".MP4".
        val lower = url.substringBefore('?')
        return when {
            lower.endsWith(".mp4", ignoreCase = true) -> {
                // 阿里 OSS 视频截帧：t_0 取第一帧，f_jpg 指定格式，m_fast 快速模式
                "video/snapshot,t_0,f_jpg,w_${thumbW},m_fast"
            }
            lower.endsWith(".gif", ignoreCase = true) -> {
                // GIF 缩放
                "image/resize,w_${thumbW}"
            }
            else -> {
                // 图片缩放 + 强制 JPEG
                "image/resize,w_${thumbW}/format,jpg"
            }
        }.let { param ->
            // 如果原 URL 已有 x-oss-process 参数，替换为缩略图参数
            val idx = url.indexOf("x-oss-process=")
            if (idx >= 0) {
                // 14 is the length of "x-oss-process=", so paramStart points at the first
                // character of the existing value.
                val paramStart = idx + 14
                // The existing value runs to the next '&', or to the end of the URL if it is the
                // last parameter.
                val paramEnd = url.indexOf('&', paramStart).let { if (it < 0) url.length else it }
                // 缩略图处理格式：视频用 video/ 前缀，图片用 image/ 前缀
                val fmt = if (param.startsWith("video")) param else {
                    // Image params are prepended to the old processing chain; for example, an
                    // existing "image/quality,q_80" becomes
                    // "image/resize,w_<thumbW>/format,jpg/quality,q_80".
                    val suffix = url.substring(paramStart, paramEnd)
                    param + "/" + suffix.removePrefix("image/")
                }
                // A video snapshot param replaces the old value outright, while the rest of the
                // URL on both sides is kept.
                url.substring(0, paramStart) + fmt + url.substring(paramEnd)
            } else {
                if (url.contains('?')) "$url&x-oss-process=$param"
                else "$url?x-oss-process=$param"
            }
        }
    }

    /**
     * 预加载所有缩略图到 LRU 缓存（延迟 150ms 后开始，最多 8 个并发）
     * 后续 onBindData 在绑定时优先查 LRU 缓存，没有才走 Glide
     */
    private val preloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Only the latest preload is tracked, so a new call or clearThumbCache can cancel it.
     */
    private var preloadJob: Job? = null

    /**
     * Cancels any earlier preload before starting, so only the newest item list is loaded.
     */
    fun preloadAll(recyclerView: RecyclerView, items: List<CreationItem>) {
        preloadJob?.cancel()
        val opts = ensureThumbOptions(recyclerView.context)

        // 过滤出有封面图的条目
        val urls = items
            .filter { it.coverUrl.isNotEmpty() }
            .map { thumbUrl(it.coverUrl) }
            .distinct()  // 去重
        // Returns before launching anything when no item has a cover.
        if (urls.isEmpty()) return

        val appCtx = recyclerView.context.applicationContext
        val res = appCtx.resources
        val concurrency = 8
        // Every URL gets its own child coroutine right away, but the semaphore lets only eight of
        // them run a Glide load at once.
        val semaphore = Semaphore(concurrency)
        // Runs on the IO dispatcher because fut.get blocks its thread.
        preloadJob = preloadScope.launch {
            delay(150) // 延迟 150ms 后启动
            coroutineScope {
                for (url in urls) {
                    // Once the job is cancelled, no further children are launched.
                    if (!isActive) break
                    // Skips URLs that onBindData or an earlier preload has already cached.
                    if (peekThumb(url) != null) continue
                    launch {
                        semaphore.acquire()
                        try {
                            // Decodes through Glide with the same options as binding, so both
                            // paths produce the same URL and size; a timeout or load error is
                            // swallowed and that URL is simply skipped.
                            val fut = Glide.with(appCtx).load(url).apply(opts).submit(thumbW, thumbH)
                            try {
                                storeThumb(res, url, fut.get(15, TimeUnit.SECONDS))
                            } catch (e: CancellationException) {
                                // Rethrown so coroutine cancellation still propagates instead of
                                // being swallowed by the generic catch below.
                                throw e
                            } catch (_: Exception) {
                            } finally {
                                // Releases the Glide request once its result is no longer needed;
                                // the cache keeps its own copy made by storeThumb.
                                Glide.with(appCtx).clear(fut)
                            }
                        } finally {
                            semaphore.release()
                        }
                    }
                }
            }
        }
    }

    /** Activity 销毁时释放缓存 */
    fun clearThumbCache() {
        // Stops background loading first, so no new entries arrive while the map and byte total
        // are reset.
        preloadJob?.cancel(); preloadJob = null
        synchronized(thumbCache) { thumbCache.clear(); thumbCacheBytes = 0L }
    }

    /** 查缓存，供 onBindData 直接 setImageDrawable */
    fun peekThumb(url: String): BitmapDrawable? = synchronized(thumbCache) {
        // The read itself counts as an access in the access-ordered map, moving the entry to the
        // most recently used end.
        thumbCache[url]
    }

    /** 将已解码的 Drawable 的首帧拷贝存入缓存，超出字节上限时淘汰最久未用的条目 */
    fun storeThumb(resources: Resources, url: String, drawable: Drawable) {
        // Only bitmap drawables and the first frame of a GIF can be cached; any other drawable
        // type is ignored.
        val sourceBitmap = when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is GifDrawable -> drawable.firstFrame
            else -> null
        } ?: return
        val copy = runCatching {
            // Stores a private immutable copy, so the cached bitmap does not depend on Glide's
            // bitmap; a null config falls back to RGB_565, and a failed copy is dropped.
            sourceBitmap.copy(sourceBitmap.config ?: Bitmap.Config.RGB_565, false)
        }.getOrNull() ?: return
        val bd = BitmapDrawable(resources, copy)
        val size = copy.byteCount.toLong()
        // A single bitmap larger than the whole budget is never cached.
        if (size > maxThumbCacheBytes) return
        synchronized(thumbCache) {
            // When the URL is replaced, its old size is subtracted first so the total stays exact.
            thumbCache.remove(url)?.let { thumbCacheBytes -= it.bitmap.byteCount.toLong() }
            thumbCache[url] = bd
            thumbCacheBytes += size
            val iter = thumbCache.iterator()
            // Iteration starts at the least recently used entry. Because the size > 1 check stops
            // the loop with one entry left, the entry just inserted at the tail is never evicted.
            while (thumbCacheBytes > maxThumbCacheBytes && thumbCache.size > 1) {
                val entry = iter.next()
                thumbCacheBytes -= entry.value.bitmap.byteCount.toLong()
                iter.remove()
            }
        }
    }

    /**
     * Every view state is set on both branches because holders are recycled and would otherwise
     * keep values from an earlier item.
     */
    override fun onBindData(holder: BaseViewHolder, item: CreationItem?, position: Int) {
        if (item == null) return

        val imageView = holder.getView<View>(R.id.ivCreationImage)
        if (imageView is ImageView) {
            if (item.coverUrl.isEmpty()) {
                // Clearing cancels any pending Glide request for a recycled view, so an old image
                // cannot land on this card later.
                Glide.with(imageView).clear(imageView)
                imageView.setImageDrawable(null)
            } else {
                val ctx = holder.itemView.context
                ensureThumbOptions(ctx) // 确保 thumbW/thumbH 已初始化
                val url = thumbUrl(item.coverUrl)
                val cached = peekThumb(url)
                // On a hit the view's Glide request is still cleared first, for the same recycling
                // reason.
                if (cached != null) {
                    // ⚡ 命中 LRU 缓存：直接设置，绕过 Glide 内存缓存开销
                    Glide.with(imageView).clear(imageView)
                    imageView.setImageDrawable(cached)
                } else {
                    // 缓存未命中：走 Glide，结果存入 LRU
                    Glide.with(imageView)
                        .load(url)
                        .apply(ensureThumbOptions(holder.itemView.context))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                storeThumb(imageView.resources, url, resource)
                                // Returning false lets Glide go on and set the image itself;
                                // storeThumb only copies it.
                                return false
                            }
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false
                        })
                        .into(imageView)
                }
            }
        }
        // The play overlay appears only for type 1 items whose task succeeded.
        holder.setVisible(
            R.id.lytPlayOverlay,
            item.type == 1 && item.task_status.contentEquals("SUCCEEDED")
        )

        // RUNNING and PENDING both count as unfinished; they drive the status box, the overlay and
        // the timer.
        val isPending =
            item.task_status == "RUNNING" || item.task_status == "PENDING"

        // The dimming overlay covers edit mode, unfinished tasks and failed tasks.
        holder.setVisible(
            R.id.vEditOverlay,
            isEditMode || isPending || item.task_status.contentEquals("FAILED")
        )

        holder.setVisible(R.id.status_box, isPending)
        // The label is set even when the status box is hidden, and any other task type gets the
        // generic generating text.
        holder.getView<TextView>(R.id.statusTv).text = when (item.task_type) {
            "pronunciation_repair" -> holder.itemView.context.getString(R.string.creation_card_pronunciation_repairing)
            "subtitle_erase" -> holder.itemView.context.getString(R.string.subtitle_erasing)
            else -> holder.itemView.context.getString(R.string.creation_card_generating)
        }

        // ✅ 处理任务失败状态
        holder.setVisible(
            R.id.error_box,
            item.task_status.contentEquals("FAILED")
        )

        // ✅ 根据 created_at 解析任务开始时间，推算并显示计时时间
        val timerText = holder.getView<Chronometer>(R.id.dateTv)
        if (isPending) {
            timerText.stop()
            val startTimeMs = startTimeMs(item)
            val now = System.currentTimeMillis()
            val elapsedMs = now - startTimeMs
            // Converts wall-clock elapsed time into the Chronometer's elapsedRealtime base; a task
            // started 90 s ago gets base = elapsedRealtime() − 90000 and shows 01:30.
            val liveBase = SystemClock.elapsedRealtime() - elapsedMs
            timerText.base = liveBase
            timerText.start()
        } else {
            timerText.stop()
            // Stopping first keeps a recycled Chronometer from ticking over the empty text.
            timerText.text = "" // 非等待任务显示空
        }

        // 勾选框设置
        val checkBox = holder.getView<CheckBox>(R.id.cbCheckCircle)
        checkBox.visibility = if (isEditMode) View.VISIBLE else View.GONE
        if (isEditMode) {
            // Sets the state from selectedIds so recycled holders do not show a stale check.
            checkBox.isChecked = selectedIds.contains(item.id)
        }
        // By the time this runs the CheckBox has already toggled itself, so the new state is
        // passed on.
        checkBox.setOnClickListener {
            if (isEditMode) {
                onItemCheckListener?.invoke(item, checkBox.isChecked)
            }
        }
        holder.itemView.setOnClickListener {
            if (isEditMode) {
                // A click on the card toggles the box by hand, because setting isChecked does not
                // fire the box's click listener.
                checkBox.isChecked = !checkBox.isChecked
                onItemCheckListener?.invoke(item, checkBox.isChecked)
            } else {
                // Passes the position captured at bind time.
                onCreationItemClickListener?.invoke(item, position)
            }
        }
    }

    /** 从 created_at 或 id 解析任务开始时间（毫秒），解析不到则用 fallback 记录首次调用时间 */
    private fun startTimeMs(item: CreationItem): Long {
        // Tries created_at first, then the timestamp in the id. Failing both, it uses the first
        // time the id was seen, so later binds of the same id show the same elapsed time.
        parseSubmitTimeMs(item.created_at)?.let { return it }
        parseTaskIdTimeMs(item.id)?.let { return it }
        return fallbackStartMs.getOrPut(item.id) { System.currentTimeMillis() }
    }

    /** fallback 存储：按任务 id 记录首次计算的开始时间 */
    private val fallbackStartMs = mutableMapOf<String, Long>()

    /** 尝试从 created_at 字段解析为毫秒时间戳，兼容带偏移和不带偏移（按 UTC）两种格式 */
    private fun parseSubmitTimeMs(submitTime: String): Long? {
        if (submitTime.isEmpty()) return null
        // OffsetDateTime needs an explicit offset; text without one fails here and is retried as a
        // local time read as UTC, and null is returned if both parses fail.
        return runCatching {
            java.time.OffsetDateTime.parse(submitTime).toInstant().toEpochMilli()
        }.getOrElse {
            runCatching {
                java.time.LocalDateTime.parse(submitTime)
                    .toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
            }.getOrNull()
        }
    }

    /** 从 task ID 解析提交时间（支持秒/毫秒双精度格式）
     *  job-1774086128-xxx → 秒级 → 1774086128000
     *  job-1774086128360-xxx → 毫秒级，原样返回 */
    private fun parseTaskIdTimeMs(taskId: String): Long? {
        // 从 task ID 中提取时间戳（10~13位数字）
        val match = Regex("""^job-(\d{10,13})-""").find(taskId) ?: return null
        val tsStr = match.groupValues[1]
        val num = tsStr.toLongOrNull() ?: return null
        // Ten-digit values are below the threshold and read as seconds; 13-digit values, and 11-
        // or 12-digit values above it, are returned as milliseconds.
        if (num > 10_000_000_000L) return num  // 毫秒级时间戳 (13位)
        return num * 1000L  // 秒级时间戳 (10位) → 毫秒
    }
}
