/*
 * Shows the history of records returned by ApiUtils.getCloneListSafe in a RecyclerView, with
 * per-row playback, duration lookup, download, link copy, content view and swipe-to-reveal delete.
 * initData fetches and maps the records into RecordItem, gives them to the adapter, animates the
 * visible rows and may play a one-time swipe hint. A touch listener drives the swipe, and
 * openedHolder tracks the row left open; animateTo, the scroll listener and the delete paths set
 * or clear it. Playback state lives in mediaPlayer and playingUrl and is mirrored into the
 * adapter, and onCleanup stops it and dismisses any popup.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RecordHistoryAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityRecordHistoryBinding
import gpt.edu.vellavio.cn.dialog.DeleteHistoryDialog
import gpt.edu.vellavio.cn.dialog.HistoryTextCopyContentDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.RecordItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.AudioDownloader
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.window.DownMenuPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class RecordHistoryActivity : BaseActivity<ActivityRecordHistoryBinding>(R.layout.activity_record_history) {

    /**
     * Holds the popup now shown, so opening another dismisses the old one first and onCleanup can
     * dismiss it.
     */
    private var downMenuPopup: DownMenuPopup? = null

    /**
     * The adapter reports row actions through these callbacks; the delete callback passes the
     * adapter position at click time, which showDeleteConfirm keeps until confirmation.
     */
    private val adapter = RecordHistoryAdapter(
        onDeleteClick = { position -> showDeleteConfirm(position) },
        onContentClick  = { text -> showContentDialog(text) },
        onDownVoiceClick = { anchor, url -> showDownMenu(anchor, url) },
        onPlayClick     = { url -> togglePlay(url) },
        onNeedDuration = { url -> loadDuration(url) },
        onCopyLinkClick = { url -> copyAudioUrl(url) }
    )

    // ---- Swipe-to-delete 状态 ----
    private var openedHolder: RecyclerView.ViewHolder? = null
    /**
     * The horizontal distance in px that a row's content slides to reveal delete, and each dp term
     * is truncated separately: at density 2.75, 36*2.75 gives 99 and 15*2.75 gives 41, so the
     * total is 99+41*2=181. Lazy, so it is read on first use, once the activity has resources.
     */
    private val maxSwipe: Float by lazy {
        resources.displayMetrics.density.let { d ->
            (36 * d).toInt() + (15 * d).toInt() * 2  // 36dp + 两侧各 15dp
        }.toFloat()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.appBar.setTitle(R.string.record_history_title)
        binding.appBar.setOnBackClickListener { finish() }

        binding.rvRecord.apply {
            layoutManager = LinearLayoutManager(this@RecordHistoryActivity)
            adapter = this@RecordHistoryActivity.adapter
            // 禁用变更动画
            val anim = itemAnimator as? androidx.recyclerview.widget.DefaultItemAnimator
            // Turning off change animations lets change notifications rebind rows in place without
            // the default crossfade.
            anim?.supportsChangeAnimations = false
        }

        setupSwipeToDelete()

        // 下载提示的模糊背景（由 showDownRemark 控制显示）
        binding.downRemarkBg.setupWith(
            binding.root,
            RenderScriptBlur(this)
        ).setBlurRadius(8f)
        // Consumes every touch on the blurred backdrop, so while the download notice is shown taps
        // do not reach the list beneath.
        binding.downRemarkBg.setOnTouchListener { _, _ -> true }
        // Both views fade over 280ms and only then become GONE, so they stop taking touches and
        // space once hidden.
        binding.hideDownRemark.setOnClickListener {
            binding.downRemark.animate()
                .alpha(0f).translationY(40f)
                .setDuration(280)
                .withEndAction { binding.downRemark.visibility = View.GONE }
                .start()
            binding.downRemarkBg.animate()
                .alpha(0f)
                .setDuration(280)
                .withEndAction { binding.downRemarkBg.visibility = View.GONE }
                .start()
        }

        // 给已渲染的 item 补入场动画
        binding.rvRecord.post {
            // Posted so it runs after the first layout pass; when no rows are laid out the lookups
            // find no holder and nothing is animated.
            val lm = binding.rvRecord.layoutManager as? LinearLayoutManager ?: return@post
            for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                binding.rvRecord.findViewHolderForAdapterPosition(i)?.itemView?.let { animateEnter(it) }
            }
        }
    }

    // ---- Swipe-to-delete（ItemTouchListener 方案）----
    private fun setupSwipeToDelete() {
        // A horizontal move must pass this system slop before it counts as a swipe rather than a
        // tap.
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        // This gesture state is captured by both listener callbacks below and is reset on every up
        // or cancel.
        var touchedHolder: RecyclerView.ViewHolder? = null
        var touchedContent: View? = null
        var touchedIvDelete: View? = null
        var startX = 0f
        var startY = 0f
        var startTranslationX = 0f
        var isSwiping = false

        binding.rvRecord.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            // Returns true only once a MOVE has been recognised as a swipe; from then on
            // RecyclerView sends the rest of the gesture to onTouchEvent.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = e.x; startY = e.y; isSwiping = false
                        // A press on empty space leaves the holder and views null, so no swipe can
                        // start from it.
                        val child = rv.findChildViewUnder(startX, startY)
                        touchedHolder = if (child != null) rv.getChildViewHolder(child) else null
                        val iv = touchedHolder?.itemView
                        touchedContent  = iv?.findViewById(R.id.contentLayout)
                        touchedIvDelete = iv?.findViewById(R.id.ivDelete)
                        // 记录起始 translationX，供 MOVE 使用
                        startTranslationX = touchedContent?.translationX ?: 0f
                        return false  // 仅追踪，不拦截，让 RV 正常处理点击和滚动
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!isSwiping && touchedContent != null) {
                            val dx = e.x - startX
                            val dy = e.y - startY
                            // The move must pass the slop and be more horizontal than vertical:
                            // with slop 16, dx=20 and dy=12 starts a swipe, but dx=20 and dy=25 is
                            // left to scrolling.
                            if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                                isSwiping = true
                                // 关闭上一个已打开项
                                openedHolder?.let { holder ->
                                    if (holder != touchedHolder) {
                                        val cl = holder.itemView.findViewById<View>(R.id.contentLayout)
                                        val iv = holder.itemView.findViewById<View>(R.id.ivDelete)
                                        animateTo(cl, iv, 0f, maxSwipe, null)
                                        openedHolder = null
                                    }
                                }
                                // 通知父 View 不要拦截事件
                                rv.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                        return isSwiping
                    }
                    // Settles the row with the same half-way rule as onTouchEvent, clears the
                    // state and returns false so taps still reach the row.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (isSwiping) {
                            val cl = touchedContent
                            val iv = touchedIvDelete
                            if (cl != null && iv != null) {
                                // The row snaps open past half the distance: with maxSwipe 181, a
                                // release at 100 (above 90.5) opens it, and one at 80 closes it.
                                val shouldOpen = cl.translationX > maxSwipe / 2
                                val newTx = if (shouldOpen) maxSwipe else 0f
                                val newHolder = if (shouldOpen) touchedHolder else null
                                animateTo(cl, iv, newTx, maxSwipe, newHolder)
                            }
                        }
                        isSwiping = false
                        touchedHolder = null; touchedContent = null; touchedIvDelete = null
                        return false
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                when (e.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        val cl = touchedContent
                        val iv = touchedIvDelete
                        if (isSwiping && cl != null && iv != null) {
                            val dx = e.x - startX
                            // Content follows the finger from its start offset, clamped to
                            // 0..maxSwipe, so only a rightward offset is shown: from 181, a drag
                            // of dx=-60 gives 121.
                            val tx = (startTranslationX + dx).coerceIn(0f, maxSwipe)
                            cl.translationX = tx
                            // The delete icon grows and fades in with the offset; at 121 of 181 it
                            // is about 0.67 scale and alpha.
                            val progress = (tx / maxSwipe).coerceIn(0f, 1f)
                            iv.scaleX = progress
                            iv.scaleY = progress
                            iv.alpha = progress
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val cl = touchedContent
                        val iv = touchedIvDelete
                        if (isSwiping && cl != null && iv != null) {
                            val shouldOpen = cl.translationX > maxSwipe / 2
                            val newTx = if (shouldOpen) maxSwipe else 0f
                            val newHolder = if (shouldOpen) touchedHolder else null
                            animateTo(cl, iv, newTx, maxSwipe, newHolder)
                        }
                        isSwiping = false
                        touchedHolder = null; touchedContent = null; touchedIvDelete = null
                    }
                }
            }

            // Left empty because the swipe code asks rv.parent directly to stop intercepting.
            override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
        })

        // 滚动（上下）时：收起当前打开行 + 对新露出 item 补入场动画
        var prevFirstVisible = -1
        // Both stay -1 until the first scroll callback, which records the range without animating
        // anything.
        var prevLastVisible = -1
        binding.rvRecord.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as? LinearLayoutManager
                if (lm != null) {
                    val first = lm.findFirstVisibleItemPosition()
                    val last  = lm.findLastVisibleItemPosition()
                    // Only positions that were not visible before get the entry animation: going
                    // from 3..9 to 5..11 animates 10 and 11.
                    if (prevFirstVisible != -1 && first <= last) {
                        for (i in first..last) {
                            if (prevFirstVisible <= i && i <= prevLastVisible) continue
                            rv.findViewHolderForAdapterPosition(i)?.itemView?.let { animateEnter(it) }
                        }
                    }
                    prevFirstVisible = first
                    prevLastVisible  = last
                }
                // Any onScrolled call closes the open row, including the 0,0 call RecyclerView
                // makes after a layout change.
                openedHolder?.let { holder ->
                    val cl = holder.itemView.findViewById<View>(R.id.contentLayout)
                    val iv = holder.itemView.findViewById<View>(R.id.ivDelete)
                    animateTo(cl, iv, 0f, maxSwipe, null)
                    openedHolder = null
                }
            }
        })
    }

    /**
     * Content slides over 300ms, while the icon goes to fully shown for any tx above 0 and to
     * hidden otherwise, over 150ms. openedHolder is replaced at once, not when the animation ends.
     */
    private fun animateTo(cl: View, iv: View, tx: Float, maxSwipe: Float, newOpened: RecyclerView.ViewHolder?) {
        cl.animate()
            .translationX(tx)
            .setDuration(300)
            .start()
        val progress = if (tx > 0) 1f else 0f
        iv.animate().scaleX(progress).scaleY(progress).alpha(progress).setDuration(150).start()
        openedHolder = newOpened
    }

    private fun playSwipeHint() {
        // The flag is saved before the hint plays, so it shows only once even if the coroutine is
        // cancelled.
        if (SpUtils.isRecordSwipeHintShown()) return
        SpUtils.setRecordSwipeHintShown(true)
        // After layout and a 500ms wait, row 0 opens for 600ms and closes for 500ms, twice.
        // Passing null leaves openedHolder clear, and the hint stops if row 0 has no holder.
        binding.rvRecord.post {
            lifecycleScope.launch {
                kotlinx.coroutines.delay(500)
                repeat(2) {
                    val holder = binding.rvRecord.findViewHolderForAdapterPosition(0) ?: return@launch
                    val cl = holder.itemView.findViewById<View>(R.id.contentLayout)
                    val iv = holder.itemView.findViewById<View>(R.id.ivDelete)
                    animateTo(cl, iv, maxSwipe, maxSwipe, null)
                    kotlinx.coroutines.delay(600)
                    animateTo(cl, iv, 0f, maxSwipe, null)
                    kotlinx.coroutines.delay(500)
                }
            }
        }
    }

    private fun animateEnter(view: View) {
        // Cancels any running animation so the reset start values are not overwritten mid-flight;
        // the row then eases from transparent, 40px lower and 75% size to normal over 480ms.
        view.animate().cancel()
        // 起始：透明 + 向下偏移 + 缩小
        view.alpha = 0f
        view.translationY = 40f
        view.scaleX = 0.75f
        view.scaleY = 0.75f
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(480)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun showDeleteConfirm(position: Int) {
        DeleteHistoryDialog(this) {
            // A missing or non-numeric id (initData maps a null id to "") removes the row locally
            // only, with no server call.
            val item = adapter.getItem(position)
            val id = item?.id?.toIntOrNull()
            if (id == null) {
                adapter.removeAt(position)
                openedHolder = null
                updateEmptyState(adapter.data.size)
                return@DeleteHistoryDialog
            }
            deleteRecord(id, position)
        }.show()
    }

    /**
     * On success the row is removed and openedHolder cleared, since the open holder may now be
     * rebound; an Error shows its message, and finally dismisses the loading dialog even on
     * exception or cancellation.
     */
    private fun deleteRecord(id: Int, position: Int) {
        LoadingDialog.show(this)
        lifecycleScope.launch {
            try {
                val result = ApiUtils.deleteCloneRecordSafe(id)
                if (result is NetworkResult.Success) {
                    adapter.removeAt(position)
                    openedHolder = null
                    ToastUtils.show(getString(R.string.creation_delete_success))
                    updateEmptyState(adapter.data.size)
                }
                if (result is NetworkResult.Error) {
                    ToastUtils.show(result.message)
                }
            } finally {
                LoadingDialog.dismiss()
            }
        }
    }

    private fun showContentDialog(content: String) {
        HistoryTextCopyContentDialog(this, content).show()
    }

    /**
     * playingUrl is set only once the player is prepared, so it stays null while a source is still
     * loading.
     */
    private var playingUrl: String? = null
    private var mediaPlayer: android.media.MediaPlayer? = null

    private fun showDownRemark(path: String) {
        binding.locationTv.text = path
        binding.downRemark.animate().cancel()
        binding.downRemark.visibility = View.VISIBLE
        binding.downRemark.alpha = 0f
        binding.downRemark.translationY = 40f
        binding.downRemark.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(280)
            .setInterpolator(android.view.animation.DecelerateInterpolator())
            .start()

        // 等待 layout 完成后再淡入模糊背景
        binding.downRemark.post {
            // Reassigning the same layout params makes the blur view request a new layout before
            // it fades in.
            val lp = binding.downRemarkBg.layoutParams as android.view.ViewGroup.MarginLayoutParams
            binding.downRemarkBg.layoutParams = lp

            binding.downRemarkBg.animate().cancel()
            binding.downRemarkBg.alpha = 0f
            binding.downRemarkBg.visibility = View.VISIBLE
            binding.downRemarkBg.animate()
                .alpha(1f)
                .setDuration(280)
                .start()
        }
    }

    override fun initData() {
        super.initData()
        LoadingDialog.show(this)
        lifecycleScope.launch {
            try {
                when (val result = ApiUtils.getCloneListSafe()) {
                    is NetworkResult.Success -> {
                        // Null fields become empty strings. The audio URL is kept in audioUrl.
                        val list = (result.data.records ?: emptyList()).map { item ->
                            RecordItem(
                                id      = item.id?.toString() ?: "",
                                title   = "",
                                content = item.content ?: "",
                                duration = "",
                                createTime = item.created_at ?: "",
                                audioUrl = item.audio_url ?: ""
                            )
                        }
                        // Entry animations run after the new rows are laid out; the swipe hint is
                        // tried only when the list has rows.
                        adapter.setData(list)
                        binding.rvRecord.post {
                            val lm = binding.rvRecord.layoutManager as? LinearLayoutManager ?: return@post
                            for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                                binding.rvRecord.findViewHolderForAdapterPosition(i)?.itemView?.let { animateEnter(it) }
                            }
                        }
                        updateEmptyState(list.size)
                        if (list.isNotEmpty()) playSwipeHint()
                    }
                    is NetworkResult.Error -> ToastUtils.show(result.message)
                }
            } finally {
                LoadingDialog.dismiss()
            }
        }
    }

    private fun updateEmptyState(count: Int) {
        // The safe call skips the update when the binding has no emptyLayout.
        binding.emptyLayout?.visibility =
            if (count == 0) View.VISIBLE else View.GONE
    }


    // ── 复制音频地址 ──
    private fun copyAudioUrl(url: String) {
        val clipboard = getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                as android.content.ClipboardManager
        // The clip is stored as plain text labelled "audio_url", replacing the current primary
        // clip.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("audio_url", url))
        ToastUtils.show(this, getString(R.string.toast_copied))
    }


    private fun showDownMenu(anchor: View, url: String) {
        downMenuPopup?.dismiss()
        // Both menu options download the same URL; the second passes asVideo = true to
        // AudioDownloader.
        DownMenuPopup(this).apply {
            onSaveClick      = { download(url) }
            onVideoDownClick = { download(url, asVideo = true) }
            downMenuPopup = this
        }.show(anchor)
    }

    private fun download(url: String, asVideo: Boolean = false) {
        LoadingDialog.show(this)
        lifecycleScope.launch {
            // The loading dialog stays up until AudioDownloader returns; a null path ends with
            // nothing more shown, and a path opens the download notice.
            val path = AudioDownloader.download(this@RecordHistoryActivity, url, asVideo)
            LoadingDialog.dismiss()
            if (path != null) {
                showDownRemark(path)
            }
        }
    }

    private fun togglePlay(url: String) {
        if (url.isEmpty()) return
        // Tapping the URL now playing stops it. Any other tap, including the same URL while it is
        // still preparing, stops the current player and starts a new one.
        if (url == playingUrl && mediaPlayer?.isPlaying == true) { stopPlay(); return }
        stopPlay()
        mediaPlayer = android.media.MediaPlayer().apply {
            setAudioAttributes(android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setDataSource(url)
            // The adapter highlight and playingUrl change only once playback actually starts.
            setOnPreparedListener { start(); playingUrl = url; adapter.setPlayingUrl(url) }
            setOnCompletionListener { stopPlay() }
            // Returning true marks the error handled, so the completion listener is not called as
            // well.
            setOnErrorListener { _, _, _ -> ToastUtils.show(getString(R.string.toast_play_failed)); stopPlay(); true }
            prepareAsync()
        }
    }

    private fun stopPlay() {
        // stop is guarded by isPlaying and try because calling it in a wrong player state throws;
        // release always runs, and the adapter highlight is cleared.
        mediaPlayer?.run { try { if (isPlaying) stop() } catch (_: Exception) {}; release() }
        mediaPlayer = null; playingUrl = null; adapter.setPlayingUrl(null)
    }

    // 获取音频时长，结果存入 adapter
    private fun loadDuration(url: String) {
        lifecycleScope.launch {
            // Metadata is read on the IO dispatcher; any failure or a zero or missing duration
            // yields "", and the adapter is then left untouched.
            val result = withContext(Dispatchers.IO) {
                var d = ""
                val mmr = android.media.MediaMetadataRetriever()
                try {
                    mmr.setDataSource(url, emptyMap())
                    val ms = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L
                    if (ms > 0) d = formatDuration(ms)
                } catch (_: Exception) {} finally { try { mmr.release() } catch (_: Exception) {} }
                d
            }
            if (result.isNotEmpty()) adapter.updateDuration(url, result)
        }
    }

    private fun formatDuration(ms: Long): String {
        // Minutes do not wrap into hours: 125400 ms gives 125 s, so "02:05", and 3725000 ms gives
        // "62:05".
        val s = ms / 1000
        return "%02d:%02d".format(s / 60, s % 60)
    }

    override fun onCleanup() {
        super.onCleanup()
        // Releases the player and closes the popup so neither outlives the activity.
        stopPlay()
        downMenuPopup?.dismiss()
    }
}
