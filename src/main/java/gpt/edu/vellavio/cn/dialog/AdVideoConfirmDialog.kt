/*
 * Shows a bottom dialog that previews a cover image and, when a video URL is given, plays the
 * video with an AliPlayer drawn onto a TextureView, then lets the user confirm or pick again.
 * Playback starts lazily: the first tap on the play button creates the player, binds the surface
 * and prepares the source, and the prepared callback starts it. The flags isPlaying and
 * playbackCompleted decide what the play/pause toggle does. playbackPositionMs is fed by the
 * player's info callback and read by a 500 ms main-thread loop that redraws the seek bar and time
 * labels. A second handler hides the bottom overlay after 3 seconds unless pausing, completion or
 * dragging keeps it up, and dismissing cancels both loops and releases the player and surface.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdVideoConfirmBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

/**
 * 视频确认：自定义播放器（底部浮层进度 / 大圆播放钮居中）+ 提示文案。
 *
 * 播放器使用阿里云 AliPlayer（[com.aliyun.player.AliPlayer]），UI 为自定义 overlay 浮层。
 *
 * 视觉规范：
 * - 画面按原比例适配（ScaleMode=SCALE_ASPECT_FIT）；
 * - 未播放：封面图 + 大圆播放钮居中；
 * - 播放中：进度条 + 时间 + 播放/暂停小按钮聚合在底部浮层（3 秒无操作隐藏）；
 * - 已完成：恢复大圆播放钮居中、底部进度可见；
 * - 弹窗关闭：[onDismiss] 内 release() 释放播放器资源。
 */
class AdVideoConfirmDialog(
    context: Context,
    private val cover: Any,
    private val videoUrl: String? = null,
    private val onSubmitListener: () -> Unit,
    private val onReselectListener: () -> Unit,
) : BaseBottomDialog<DialogAdVideoConfirmBinding>(context, R.layout.dialog_ad_video_confirm) {

    /**
     * Null until the first play tap and set back to null on dismiss, so a non-null value means a
     * player has been created and not yet released.
     */
    private var aliPlayer: AliPlayer? = null
    /**
     * Local mirror of the player's running state; togglePlayPause checks it before
     * playbackCompleted, so a playing player is always paused first.
     */
    private var isPlaying: Boolean = false
    private var isPrepared: Boolean = false
    /**
     * Set only by the completion callback and cleared by replay or by a drag-seek; while it is
     * true, taps on the preview area do nothing.
     */
    private var playbackCompleted: Boolean = false

    /** 当前播放位置（由 IPlayer.OnInfoListener CurrentPosition 持续回传）。 */
    private var playbackPositionMs: Long = 0L
    /**
     * True from touch start to touch stop on the seek bar; during that time updateProgress leaves
     * the thumb and time label to the user's drag.
     */
    private var isSeeking: Boolean = false

    /** 当前绑定到播放器的 Surface。 */
    private var videoSurface: Surface? = null

    /**
     * Both handlers use the main looper, so their runnables can change views directly.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each run, so once started it keeps ticking while paused or completed;
     * only startProgressLoop and onDismiss remove it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            aliPlayer?.let { updateProgress(it) }
            progressHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    companion object {
        private const val PROGRESS_INTERVAL = 500L
        private const val CONTROLS_HIDE_DELAY = 3000L
    }

    /** 底部进度拖动条/播放键浮层是否可见；3 秒无操作隐藏。 */
    private var isControlsShowing: Boolean = false
    /**
     * One shared runnable instance, so each removeCallbacks cancels any pending hide before a new
     * countdown is posted.
     */
    private val controlsHandler = Handler(Looper.getMainLooper())
    private val hideControlsRunnable = Runnable { hideControls() }

    override fun initView() {
        setFullWidth()
        // 手动应用双语布局的对齐和字距
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        // 默认封面（图片预览），播放后隐藏封面显示实时画面。
        Glide.with(context)
            .load(cover)
            .centerCrop()
            .into(binding.ivVideoPreviewCover)
        // 无视频 URL 时隐藏画面、播放钮与进度条浮层，避免出现无意义播放控件
        if (videoUrl == null) {
            // With the play button gone, no click path can create a player, and the preview-tap
            // handler stays idle because aliPlayer remains null.
            binding.textureVideoPreview.visibility = View.GONE
            binding.lytVideoPreviewPlay.visibility = View.GONE
            binding.lytVideoPreviewControl.visibility = View.GONE
        }
        // 按宽度把预览区高度设为 400:225 的比例
        binding.lytVideoPreview.post {
            val width = binding.lytVideoPreview.width
            if (width > 0) {
                binding.lytVideoPreview.layoutParams.height = width * 225 / 400
                binding.lytVideoPreview.requestLayout()
            }
        }

        val labelText = context.getString(R.string.ad_select_hint_label)
        val hintText = context.getString(R.string.ad_select_hint)
        // The label comes first and is followed by one space, so a span from 0 to labelText.length
        // tints the label only.
        val combined = SpannableString("$labelText $hintText")
        // 标签部分着色
        combined.setSpan(
            ForegroundColorSpan(0xFFFF6955.toInt()),
            0,
            labelText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvVideoConfirmHint.text = combined
    }

    override fun initListener() {
        binding.ivVideoConfirmClose.setOnClickListener { dismiss() }

        // 中央大圆播放钮：开始 / 重播；播放中时被隐藏避免遮挡画面。
        binding.lytVideoPreviewPlay.setOnClickListener {
            // Before the first play this creates the player; after that it pauses, replays or
            // resumes.
            togglePlayPause()
        }
        // 点视频区域：播放器已创建且未播完时显示浮层或重新计时隐藏
        binding.lytVideoPreview.setOnClickListener {
            // Ignored before a player exists and after completion, when showControlsKeep has
            // already pinned the overlay.
            if (aliPlayer != null && !playbackCompleted) {
                // A tap while the overlay is visible only restarts the 3 s countdown; it never
                // hides the overlay at once.
                if (isControlsShowing) {
                    scheduleHideControls()
                } else {
                    showControlsThenHide()
                }
            }
        }
        binding.ivVideoPreviewPlayPause.setOnClickListener {
            togglePlayPause()
            // 用户主动点播放 → 3 秒后隐藏浮层
            if (isPlaying) scheduleHideControls()
        }
        // Seek 拖动
        binding.sbVideoPreviewProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only the time label follows the drag; the real seek waits for onStopTrackingTouch.
            // Example: duration 60000 ms and progress 250 of max 1000 give 15000 ms, shown as
            // 00:15.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val player = aliPlayer ?: return
                    val dur = player.duration
                    if (dur > 0) {
                        val posMs = dur * progress / (seekBar?.max ?: 1000)
                        binding.tvVideoPreviewTime.text = formatTime(posMs)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
                // 拖动期间保持浮层显示
                showControlsKeep()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                val player = aliPlayer ?: return
                val duration = player.duration
                if (duration > 0 && seekBar != null) {
                    // The Long product is taken before the division, so 45000 * 500 / 1000 = 22500
                    // ms without losing the fraction to integer truncation.
                    val seekTo = duration * seekBar.progress / seekBar.max
                    // SeekMode.Accurate：精确帧 seek
                    player.seekTo(seekTo, IPlayer.SeekMode.Accurate)
                    // Stored at once so the updateProgress call below shows the target before the
                    // info callback reports the new position.
                    playbackPositionMs = seekTo
                    if (!isPlaying) {
                        // 暂停或已播完时拖动后继续播放
                        playbackCompleted = false
                        player.start()
                        isPlaying = true
                        binding.lytVideoPreviewPlay.visibility = View.GONE
                        refreshPlayPauseIcon()
                    }
                }
                // Seek 后立即 updateProgress，避免等 500ms handler 才刷新 UI
                updateProgress(player)
                // 拖动结束后恢复倒计时隐藏
                if (isPlaying) scheduleHideControls()
            }
        })

        binding.btnVideoConfirmSubmit.setOnClickListener {
            dismiss()
            onSubmitListener()
        }
        binding.btnVideoConfirmReselect.setOnClickListener {
            dismiss()
            onReselectListener()
        }
    }

    /**
     * The branch order matters: pause wins over replay, and replay is chosen only when the player
     * is not playing and has finished.
     */
    private fun togglePlayPause() {
        val player = aliPlayer
        if (player == null) {
            // Returns before the icon refresh; the prepared callback refreshes the icon once
            // playback really begins.
            startPlaybackIfNeeded()
            return
        }
        when {
            isPlaying -> {
                // 暂停：保持画面，显示中央播放钮
                player.pause()
                isPlaying = false
                binding.lytVideoPreviewPlay.visibility = View.VISIBLE
                // 暂停时浮层常驻（用户可见进度条）
                showControlsKeep()
            }
            playbackCompleted -> {
                // 已播完：从头重播
                playbackCompleted = false
                playbackPositionMs = 0L
                player.seekTo(0L, IPlayer.SeekMode.Accurate)
                player.start()
                isPlaying = true
                binding.lytVideoPreviewPlay.visibility = View.GONE
                binding.sbVideoPreviewProgress.progress = 0
                binding.tvVideoPreviewTime.text = "00:00"
                // Restarts the progress loop; startProgressLoop removes any pending run first, so
                // only one chain stays alive.
                startProgressLoop()
                scheduleHideControls()
            }
            else -> {
                // 恢复播放
                player.start()
                isPlaying = true
                binding.lytVideoPreviewPlay.visibility = View.GONE
                scheduleHideControls()
            }
        }
        refreshPlayPauseIcon()
    }

    /**
     * 播放键图标切换：播放中显示暂停键、暂停/结束时显示播放键。
     */
    private fun refreshPlayPauseIcon() {
        binding.ivVideoPreviewPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_pause_white else R.drawable.ic_play_white
        )
    }

    /**
     * 启动播放；首次创建 AliPlayer 并绑定 TextureView。
     */
    private fun startPlaybackIfNeeded() {
        // The player starts only after preparation, so the buffer spinner covers the wait until
        // onPrepared or the error callback hides it.
        if (aliPlayer == null) {
            initPlayer()
            binding.pbVideoPreviewBuffer.visibility = View.VISIBLE
        } else {
            aliPlayer?.start()
            isPlaying = true
        }
        binding.ivVideoPreviewCover.visibility = View.GONE
        binding.lytVideoPreviewPlay.visibility = View.GONE
        // Starts before preparation; updateProgress returns early while the duration is still not
        // positive.
        startProgressLoop()
    }

    private fun initPlayer() {
        val player = AliPlayerFactory.createAliPlayer(context)
        aliPlayer = player
        // 保持视频原始比例适配容器
        player.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
        // The surface is bound before the data source is set, either now or once the TextureView
        // reports its texture is available.
        bindSurface()

        // Autoplay on prepare; the overlay is shown and then given the 3 s hide countdown, so it
        // appears briefly before hiding.
        player.setOnPreparedListener {
            isPrepared = true
            binding.pbVideoPreviewBuffer.visibility = View.GONE
            player.start()
            isPlaying = true
            refreshPlayPauseIcon()
            showControlsKeep()
            scheduleHideControls()
        }
        // The progress loop keeps running, so the last reported position stays on screen next to
        // the pinned overlay.
        player.setOnCompletionListener {
            isPlaying = false
            playbackCompleted = true
            // 播完：恢复中央播放钮、浮层常驻让用户拖动 seek
            binding.lytVideoPreviewPlay.visibility = View.VISIBLE
            refreshPlayPauseIcon()
            showControlsKeep()
        }
        player.setOnInfoListener { info ->
            if (info.code == InfoCode.CurrentPosition) {
                // Apart from a seek or a replay, which set it directly, this callback is the only
                // source of the position used by updateProgress.
                playbackPositionMs = info.extraValue
            }
        }
        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                binding.pbVideoPreviewBuffer.visibility = View.VISIBLE
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {}

            override fun onLoadingEnd() {
                binding.pbVideoPreviewBuffer.visibility = View.GONE
            }
        })
        player.setOnErrorListener { error ->
            binding.pbVideoPreviewBuffer.visibility = View.GONE
            // Only isPlaying is cleared, so the next toggle takes the resume branch and calls
            // start() on the same player.
            isPlaying = false
            ToastUtils.show(context, error.msg ?: "")
        }
        val source = UrlSource().apply { uri = videoUrl }
        player.setDataSource(source)
        // Playback does not begin here but in the prepared listener set above.
        player.prepare()
    }

    /**
     * 绑定 / 替换 TextureView 关联到 AliPlayer。
     * - 已有 surface → 同步绑定
     * - 未就绪 → SurfaceTextureListener 异步回调
     */
    private fun bindSurface() {
        binding.textureVideoPreview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                val player = aliPlayer ?: return
                // The previous Surface wrapper is released before a new one is made, so only one
                // wraps the texture at a time.
                videoSurface?.release()
                videoSurface = Surface(surface)
                player.setSurface(videoSurface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                aliPlayer?.surfaceChanged()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Detaches the player before releasing the Surface; returning true lets the
                // TextureView release the SurfaceTexture itself.
                aliPlayer?.setSurface(null)
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        // If the texture already exists, the available callback will not fire for it again, so the
        // surface is bound right away.
        val surfaceTexture = binding.textureVideoPreview.surfaceTexture
        if (surfaceTexture != null) {
            videoSurface?.release()
            videoSurface = Surface(surfaceTexture)
            aliPlayer?.setSurface(videoSurface)
        }
    }

    private fun updateProgress(player: AliPlayer) {
        val duration = player.duration
        if (duration <= 0) return
        // Clamping keeps a stale or overshooting position inside 0..duration. Example: duration
        // 90000 and position 45000 give progress 500 in thousandths and a time of 00:45.
        val position = playbackPositionMs.coerceIn(0L, duration)
        if (!isSeeking) {
            val progress = (1000 * position / duration).toInt()
            binding.sbVideoPreviewProgress.progress = progress
            binding.tvVideoPreviewTime.text = formatTime(position)
        }
        // The duration label is refreshed even during a drag.
        binding.tvVideoPreviewDuration.text = formatTime(duration)
    }

    private fun formatTime(ms: Long): String {
        // Minutes do not roll over into hours: 3725000 ms is 3725 s, which is 62 min 5 s and shows
        // as 62:05.
        val s = ms / 1000
        val min = s / 60
        val sec = s % 60
        return String.format("%02d:%02d", min, sec)
    }

    private fun startProgressLoop() {
        // Removing first keeps at most one pending chain, so repeated calls do not speed up the
        // refresh.
        progressHandler.removeCallbacks(progressRunnable)
        progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL)
    }

    /** 强制显示浮层（不调度隐藏）；拖动 SeekBar、暂停或播完时调用。 */
    private fun showControlsKeep() {
        controlsHandler.removeCallbacks(hideControlsRunnable)
        binding.lytVideoPreviewControl.visibility = View.VISIBLE
        isControlsShowing = true
    }

    /** 显示浮层 + 调度隐藏。点视频区域时调用。 */
    private fun showControlsThenHide() {
        // Unlike showControlsKeep, this relies on scheduleHideControls to cancel any earlier
        // pending hide.
        binding.lytVideoPreviewControl.visibility = View.VISIBLE
        isControlsShowing = true
        scheduleHideControls()
    }

    private fun hideControls() {
        controlsHandler.removeCallbacks(hideControlsRunnable)
        binding.lytVideoPreviewControl.visibility = View.GONE
        isControlsShowing = false
    }

    /** 调度 3 秒后隐藏浮层。已有倒计时则重置。 */
    private fun scheduleHideControls() {
        controlsHandler.removeCallbacks(hideControlsRunnable)
        controlsHandler.postDelayed(hideControlsRunnable, CONTROLS_HIDE_DELAY)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Both loops are cancelled before the player is released, and aliPlayer is nulled last so
        // any later progress tick or tap finds no player.
        progressHandler.removeCallbacks(progressRunnable)
        controlsHandler.removeCallbacks(hideControlsRunnable)
        val player = aliPlayer
        if (player != null) {
            player.stop()
            player.release()
        }
        videoSurface?.release()
        videoSurface = null
        aliPlayer = null
    }
}
