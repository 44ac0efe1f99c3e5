/*
 * Streams a CreationItem's audio from its URL and starts it automatically once asynchronous
 * preparation finishes. preparePlayer builds the MediaPlayer, and its prepared, completion and
 * error listeners call onStarted or resetToIdle, which switch the ring and halo animations, the
 * playing label and both play icons. While audio plays, a main-thread Runnable polls the position
 * every UPDATE_INTERVAL ms, and the seek bar maps 0..SEEK_MAX onto the duration. isDragging pauses
 * that polling during a touch, and isPrepared blocks taps until preparation ends. dismiss stops
 * polling and releases the player.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.SeekBar

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.LayoutAudioPlayDialogBinding
import gpt.edu.vellavio.cn.model.CreationItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 音频播放弹窗。
 */
class AudioPlayDialog(
    context: Context,
    private val item: CreationItem,
    private val showSelect: Boolean,
    private val onSelect: ((CreationItem) -> Unit)? = null,
) : BaseDialog<LayoutAudioPlayDialogBinding>(
    context,
    R.layout.layout_audio_play_dialog,
    LayoutAudioPlayDialogBinding::class.java
) {

    companion object {
        /**
         * Seek bar progress counts thousandths of the duration, e.g. progress 500 on a 240000 ms
         * track means 120000 ms.
         */
        private const val SEEK_MAX = 1000
        private const val UPDATE_INTERVAL = 200L

        fun show(
            context: Context,
            item: CreationItem,
            showSelect: Boolean,
            onSelect: ((CreationItem) -> Unit)? = null
        ): AudioPlayDialog {
            return AudioPlayDialog(context, item, showSelect, onSelect).apply { show() }
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var isDragging = false
    /**
     * True only from the prepared callback until releasePlayer; togglePlay ignores taps while a
     * player exists but this is false.
     */
    private var isPrepared = false

    /**
     * Kept as one object so removeCallbacks can find and cancel the exact instance that was
     * posted.
     */
    private val progressUpdater = object : Runnable {
        override fun run() = updateProgress()
    }

    // 固定弹窗宽度
    override val dialogWidth: Int get() {
        // For example, a 1080 px wide screen gives 918 px.
        return (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
    }

    override fun initView() {
        LocaleHelper.applyBilingualLayout(binding.root)
        // Android 12+ 对话框背景高斯模糊（毛玻璃）
        window?.let { w ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val lp = w.attributes
                lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                // The radius is 50 dp converted to pixels, e.g. density 2.75 gives 137 px.
                lp.blurBehindRadius = (50 * context.resources.displayMetrics.density).toInt()
                w.attributes = lp
            }
        }
    }

    override fun initData() {
        // The select button is only made visible here; otherwise it keeps the layout's visibility.
        if (showSelect) binding.btnSelect.visibility = View.VISIBLE

        // 标题（prompt）
        val prompt = item.prompt
        if (!prompt.isNullOrBlank()) {
            binding.tvTitle.text = item.prompt
        } else {
            binding.tvTitle.visibility = View.GONE
        }

        preparePlayer()
    }

    override fun initListener() {
        binding.lytCenter.setOnClickListener { togglePlay() }
        binding.btnPlay.setOnClickListener { togglePlay() }

        binding.btnSelect.setOnClickListener {
            onSelect?.invoke(item)
            dismiss()
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) { isDragging = true }
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && seekBar != null) {
                    val duration = durationOf()
                    // Only previews the time while dragging, e.g. 250 on a 200000 ms track shows
                    // "00:50"; the actual seek waits for release.
                    if (duration > 0) binding.tvCurrent.text = formatTime(duration.toLong() * progress / SEEK_MAX)
                }
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isDragging = false
                val duration = durationOf()
                if (seekBar != null && duration > 0) {
                    // Long arithmetic keeps duration times progress from overflowing Int on long
                    // tracks.
                    mediaPlayer?.seekTo((duration.toLong() * seekBar.progress / SEEK_MAX).toInt())
                }
                // updateProgress stops rescheduling while isDragging is set, so polling has to be
                // restarted here.
                if (isPrepared && mediaPlayer?.isPlaying == true) {
                    handler.removeCallbacks(progressUpdater)
                    handler.post(progressUpdater)
                }
            }
        })
    }

    private fun preparePlayer() {
        // With no URL no player is created, and each later tap calls this again and returns.
        val url = item.audioUrl ?: return
        isPrepared = false
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            setDataSource(url)
            setOnPreparedListener { mp ->
                isPrepared = true
                if (mp.duration > 0) binding.tvTotal.text = formatTime(mp.duration.toLong())
                // 准备完成后自动播放
                mp.start()
                onStarted()
            }
            setOnCompletionListener { resetToIdle() }
            // Resets the UI and releases the player so the next tap builds a new one; returning
            // true marks the error as handled, so the completion listener is not also called.
            setOnErrorListener { _, _, _ ->
                showToast(context.getString(R.string.toast_play_failed))
                resetToIdle(); releasePlayer(); true
            }
            // The listeners above fire later, after preparation ends, not during this call.
            prepareAsync()
        }
    }

    private fun togglePlay() {
        val player = mediaPlayer
        // A tap during preparation does nothing.
        if (player != null && !isPrepared) return
        if (player == null) {
            preparePlayer()
            return
        }

        if (player.isPlaying) {
            player.pause()
            onPaused()
        } else {
            // 播放完毕后再次播放：自动从头开始
            if (player.currentPosition >= player.duration) {
                player.seekTo(0)
            }
            player.start()
            onStarted()
        }
    }

    private fun onStarted() {
        binding.ivRing.startAnimation(AnimationUtils.loadAnimation(context, R.anim.audio_ring_rotate))
        binding.ivHalo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.audio_halo_breathe))
        binding.tvPlaying.visibility = View.VISIBLE
        // Passing false selects the pause drawable while audio runs.
        setPlayIcon(playing = false)
        // Removing before posting keeps only one polling chain alive.
        handler.removeCallbacks(progressUpdater)
        handler.post(progressUpdater)
    }

    private fun onPaused() {
        handler.removeCallbacks(progressUpdater)
        binding.ivRing.clearAnimation()
        binding.ivHalo.clearAnimation()
        binding.tvPlaying.visibility = View.INVISIBLE
        setPlayIcon(playing = true)
    }

    private fun resetToIdle() {
        handler.removeCallbacks(progressUpdater)
        binding.ivRing.clearAnimation()
        binding.ivHalo.clearAnimation()
        binding.tvPlaying.visibility = View.INVISIBLE
        binding.seekBar.progress = 0
        binding.tvCurrent.text = formatTime(0)
        setPlayIcon(playing = true)
    }

    // 播放显示 pause 图标，暂停显示 play 图标
    private fun setPlayIcon(playing: Boolean) {
        val res = if (playing) R.drawable.ic_audio_dialog_play else R.drawable.ic_audio_dialog_pause
        binding.ivCenterIcon.setImageResource(res)
        binding.ivPlayIcon.setImageResource(res)
    }

    private fun updateProgress() {
        val player = mediaPlayer ?: return
        // The loop reschedules itself only while playing, prepared and not dragging; otherwise it
        // ends and must be reposted.
        if (!isDragging && isPrepared && player.isPlaying) {
            val duration = player.duration
            if (duration > 0) {
                // e.g. position 60000 of 240000 ms gives progress 250.
                binding.seekBar.progress = (player.currentPosition.toLong() * SEEK_MAX / duration).toInt()
                binding.tvCurrent.text = formatTime(player.currentPosition.toLong())
            }
            handler.postDelayed(progressUpdater, UPDATE_INTERVAL)
        }
    }

    private fun durationOf(): Int {
        val p = mediaPlayer ?: return 0
        return p.duration
    }

    /**
     * For example 125400 ms becomes 125 s, shown as "02:05"; minutes are not wrapped at 60.
     */
    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun releasePlayer() {
        mediaPlayer?.let {
            try {
                // Any exception from stop is swallowed so that release below still runs.
                if (it.isPlaying) it.stop()
            } catch (_: Exception) { }
            it.release()
        }
        mediaPlayer = null
        isPrepared = false
    }

    override fun dismiss() {
        handler.removeCallbacks(progressUpdater)
        // Animations are cleared only while the dialog is still showing.
        if (isShowing) {
            binding.ivRing.clearAnimation()
            binding.ivHalo.clearAnimation()
        }
        releasePlayer()
        // The player is released before the base dialog closes.
        super.dismiss()
    }
}
