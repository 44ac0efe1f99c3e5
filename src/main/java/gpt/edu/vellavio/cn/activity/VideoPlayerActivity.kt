/*
 * Full-screen video player screen: it reads the video URL and task details from the launching
 * Intent, plays the URL with an AliPlayer drawn onto a TextureView, and layers a gesture layer,
 * overlay controls and a bottom action bar on top. The seek bar and elapsed-time label are driven
 * by a linear ValueAnimator timed from the player's duration, and every play, pause, seek, speed
 * change and completion restarts, pauses or cancels that animator. Control visibility is shared
 * state in controlsShowing plus one delayed hideControlsRunnable posted on the texture view, so
 * every path that shows controls either reschedules or removes it. Tool-box actions, delete, save
 * and edit open dialogs or run job objects; regenerateVideo and goMainActivityForVideoEdit hand
 * over to MainActivity with CLEAR_TOP and SINGLE_TOP before finishing, and finish returns tutorial
 * watch time when a tutorial id was supplied.
 */
package gpt.edu.vellavio.cn.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.google.gson.Gson
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityVideoPlayerBinding
import gpt.edu.vellavio.cn.dialog.CreationDeleteDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.TuningConfirmDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.model.response.VideoGenConfigResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.io.Serializable
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VideoPlayerActivity : BaseActivity<ActivityVideoPlayerBinding>(R.layout.activity_video_player) {
    
    /**
     * Created only in initAliPlayer, so it stays null when the Intent carries no video URL; every
     * path that can run without a player checks for null first.
     */
    private var aliPlayer: AliPlayer? = null
    private var taskMetadata: TaskMetadata? = null
    /**
     * Internal, like videoUrl, so other classes in the module can read it; it is forwarded as the
     * session thread id when handing over to MainActivity.
     */
    internal var threadId: String? = null
    /** 教程播放上报：教程 id 与观看时长（秒） */
    private var tutorialId: Int = 0
    /**
     * Last position in milliseconds reported by the player's CurrentPosition info event; used for
     * speed-change progress restarts and for the tutorial watch time in finish.
     */
    private var playbackPositionMs: Long = 0L
    /**
     * Kept as the raw Intent string and parsed only when the retry dialog opens; a missing or
     * non-numeric value shows as 0.
     */
    private var consumedToken: String? = null
    /**
     * Set by the completion listener and cleared by the replay overlay; when true, finish reports
     * the full duration instead of the last position.
     */
    private var playbackCompleted: Boolean = false
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var isPlaying = false
    /**
     * When false, the bottom bar and tool box stay hidden even while the other controls are shown.
     */
    private var showBottom: Boolean = true
    /**
     * Hides edit and delete and keeps the save button hidden.
     */
    private var pauseEditSave: Boolean = false
    internal var videoUrl: String = ""
    
    /**
     * True from the moment controls are asked to show until hideControls runs; the fade-out end
     * actions read it so that a quick re-show does not end with hidden views.
     */
    private var controlsShowing = false
    /**
     * The single progress animator; it is cancelled before each new one is created so two
     * animators never write to the seek bar at once.
     */
    private var progressAnimator: ValueAnimator? = null
    
    /** 触摸划倍速手势状态 */
    private var boostDownX = 0f
    /**
     * Current boost speed; compared on each move so the speed, haptic and animator are only
     * reapplied when the chosen speed changes.
     */
    private var boostSpeed = 1.0f
    private var speedBoostActive = false
    private var downloadBreathAnimator: ValueAnimator? = null
    /**
     * All three runnables are kept as fields so the same instance can be removed with
     * removeCallbacks before being posted again and during cleanup.
     */
    private val hideControlsRunnable = Runnable { hideControls() }
    private val speedBoostRunnable = Runnable { activateSpeedBoost() }
    private val resetDownloadUiRunnable = Runnable { resetDownloadUi() }
    /**
     * Lazy because resolving a color resource needs the activity's context, which is not ready
     * while fields are initialised.
     */
    private val DEFAULT_DOWN_TEXT_COLOR by lazy { ContextCompat.getColor(this, R.color.text_secondary) }
    /**
     * Text colors for the download result label, picked in onDownloadFinished.
     */
    private val SUCCESS_DOWN_TEXT_COLOR = Color.parseColor("#01C30E")
    private val ERROR_DOWN_TEXT_COLOR = Color.parseColor("#FF6655")
    /**
     * Guards the save button against starting a second download before onDownloadFinished clears
     * it.
     */
    private var isDownloading = false
    private lateinit var tapDetector: GestureDetector
    
    override fun initView(savedInstanceState: Bundle?) {
        // System bar setup: black navigation bar, and on API 26 and above the light-navigation-bar
        // flag is cleared so its icons are drawn light on the black background.
        setFullScreen()
        window.navigationBarColor = android.graphics.Color.BLACK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        // Drops the default inset padding so the video fills the screen, then lifts only the
        // bottom bar above the navigation bar; e.g. a 126 px nav inset at density 3 gives a bottom
        // margin of 126 + 48 = 174 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root.parent as View) { v, insets ->
            (v as? ViewGroup)?.getChildAt(0)?.setPadding(0, 0, 0, 0)
            contentContainer.setPadding(0, 0, 0, 0)
            val navBottom = ViewCompat.getRootWindowInsets(v)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            val extraPx = (16 * resources.displayMetrics.density).toInt()
            (binding.lytBottomBar.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.bottomMargin = navBottom + extraPx
                binding.lytBottomBar.layoutParams = it
            }
            insets
        }
        
        binding.ivBack.setOnClickListener { finish() }

        // All three tool-box buttons share one confirm flow; the drawable id passed in selects
        // which action and which token cost are shown.
        binding.retryBox.setOnClickListener { showTuningConfirm(R.drawable.retry_background) }
        binding.tuningBox.setOnClickListener { showTuningConfirm(R.drawable.tuning_background) }
        binding.eraseSubtitlesBox.setOnClickListener { showTuningConfirm(R.drawable.erase_subtitles_bacround) }

        videoUrl = intent.getStringExtra("videoUrl") ?: ""
        showBottom = intent.getBooleanExtra("show_bottom", true)
        tutorialId = intent.getIntExtra("tutorial_id", 0)
        referenceImages = intent.getStringArrayListExtra("reference_images") ?: emptyList()
        prompt = intent.getStringExtra("prompt") ?: ""
        threadId = intent.getStringExtra("thread_id")
        consumedToken = intent.getStringExtra("consumed_token")
        // API 33 added the typed getSerializableExtra; older versions use the deprecated untyped
        // call with a safe cast, so a wrong type yields null.
        taskMetadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("taskMetadata", TaskMetadata::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("taskMetadata") as? TaskMetadata
        }

        binding.lytProgressRow.visibility = View.GONE
        binding.btnSave.visibility = View.GONE
        // Prompt and reference images from explicit extras win; only when they are empty are they
        // filled from the original task request in taskMetadata.
        if (prompt.isEmpty()) {
            prompt = taskMetadata?.request?.prompt ?: ""
        }
        if (referenceImages.isEmpty()) {
            referenceImages = taskMetadata?.request?.reference_images ?: emptyList()
        }
        // initBottomBar may reveal the delete button from the isDelete extra; the pauseEditSave
        // check below runs afterwards, so it overrides that and hides delete again.
        initBottomBar()
        setupToolBoxIconGlow()
        setupToolBoxTextGlow()
        binding.lytBottomBar.visibility = if (showBottom) View.VISIBLE else View.GONE
        pauseEditSave = intent.getBooleanExtra("pause_edit_save", false)
        if (pauseEditSave) {
            binding.btnEdit.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
        }
        // Without a URL no player is created and none of the playback listeners or gesture
        // handlers are installed; the screen only shows the error view and an optional message
        // from the Intent.
        if (videoUrl.isEmpty()) {
            binding.videoError.visibility = View.VISIBLE
            binding.toolBox.visibility = View.GONE
            val errorMessage = intent.getStringExtra("errorMessage")
            if (!errorMessage.isNullOrEmpty()) {
                binding.errorTv.visibility = View.VISIBLE
                binding.errorTv.text = errorMessage
            } else {
                binding.errorTv.visibility = View.GONE
            }
            return
        }
        
        /** 工具盒随 showBottom 显示；点击画面切换显隐，2s 无操作自动隐藏 */
        binding.toolBox.visibility = if (showBottom) View.VISIBLE else View.GONE
        
        // Player setup must come before the overlay and seek-bar handlers, which read aliPlayer
        // when they fire.
        initAliPlayer(videoUrl)
        initPlayOverlay()
        initProgressBarSeek()
        if (!pauseEditSave) {
            binding.btnSave.visibility = View.VISIBLE
        }
        if (showBottom) {
            showControls()
        } else {
            hideControls()
        }
    }

    /**
     * Launched in lifecycleScope because the tuning and subtitle-erase costs may need a suspend
     * config read; retry instead shows the token count passed in the Intent.
     */
    private fun showTuningConfirm(iconRes: Int) = lifecycleScope.launch {
        val availableToken = if (iconRes == R.drawable.tuning_background
            || iconRes == R.drawable.erase_subtitles_bacround
        ) {
            readVideoEditTokens()
        } else {
            consumedToken?.toLongOrNull() ?: 0L
        }
        // The confirm callback receives the dialog's text; only the tuning path uses it, as the
        // wrong text passed to tuneVideo.
        val dialog = TuningConfirmDialog(this@VideoPlayerActivity, availableToken, iconRes)
        dialog.onConfirmClickListener = { text ->
            if (iconRes == R.drawable.retry_background) {
                regenerateVideo()
            } else {
                // Tuning and erase act on an existing task, so a missing taskId extra ends in the
                // failure toast without a request.
                val taskId = intent.getStringExtra("taskId") ?: ""
                if (taskId.isEmpty()) {
                    ToastUtils.show(getString(R.string.operation_failed))
                } else if (iconRes == R.drawable.erase_subtitles_bacround) {
                    lifecycleScope.launch { eraseSubtitles(taskId) }
                } else {
                    lifecycleScope.launch { tuneVideo(taskId, text) }
                }
            }
        }
        // Only the tuning dialog can be dismissed with back and moves above the keyboard, matching
        // its text input.
        dialog.showWith(
            isDismissOnTouchOutside = true,
            isDismissOnBackPressed = iconRes == R.drawable.tuning_background,
            isMoveUpToKeyboard = iconRes == R.drawable.tuning_background
        )
    }
    
    /** 初始化播放器：设置视频源、监听尺寸变化、surface 绑定、播放结束回调 */
    private fun initAliPlayer(videoUrl: String) {
        // Listeners are attached before setDataSource and prepare so that the prepared, error and
        // completion events are not missed.
        aliPlayer = AliPlayerFactory.createAliPlayer(this)
        
        // The player renders through a Surface wrapped around the TextureView's SurfaceTexture; it
        // is rebound when the texture is created and detached when it is destroyed.
        binding.textureView.surfaceTextureListener = object : android.view.TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                aliPlayer!!.setSurface(Surface(surface))
            }
            
            override fun onSurfaceTextureSizeChanged(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                aliPlayer!!.surfaceChanged()
            }
            
            override fun onSurfaceTextureDestroyed(surface: android.graphics.SurfaceTexture): Boolean {
                aliPlayer!!.setSurface(null)
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true
            }
            
            override fun onSurfaceTextureUpdated(surface: android.graphics.SurfaceTexture) {}
        }
        
        aliPlayer!!.setOnInfoListener { infoBean: InfoBean ->
            if (infoBean.code == InfoCode.CurrentPosition) {
                playbackPositionMs = infoBean.extraValue
            }
        }
        
        // On any playback error the screen shows the error view and hides playback-only controls;
        // the error details are not used.
        aliPlayer!!.setOnErrorListener { _: ErrorInfo ->
            isPlaying = false
            keepScreenOn(false)
            progressAnimator?.cancel()
            binding.videoError.visibility = View.VISIBLE
            binding.ivPlayOverlay.visibility = View.GONE
            binding.btnSave.visibility = View.GONE
            binding.lytProgressRow.visibility = View.GONE
        }
        
        // Playback starts automatically once prepared; the total duration is first known here,
        // which is why the end label and progress animation are set up in this callback.
        aliPlayer!!.setOnPreparedListener {
            aliPlayer!!.start()
            isPlaying = true
            keepScreenOn(true)
            binding.ivPlayOverlay.visibility = View.GONE
            
            /** 播放开始后：进度从 0 开始动画到 100，时长从 0 到视频总时长过渡 */
            binding.seekBarVideo.progress = 0
            binding.currentDurationTv.text = formatTime(0L)
            binding.EndDurationTv.text = formatTime(aliPlayer!!.duration)
            startProgressAnimation()
            scheduleHideControls(2000)
        }
        
        // Completion pins the bar at 100 and the label at the full duration, shows the replay
        // overlay and keeps the controls up with no auto-hide.
        aliPlayer!!.setOnCompletionListener {
            isPlaying = false
            playbackCompleted = true
            keepScreenOn(false)
            progressAnimator?.cancel()
            binding.seekBarVideo.progress = 100
            binding.currentDurationTv.text = formatTime(aliPlayer!!.duration)
            binding.ivPlayOverlay.visibility = View.VISIBLE
            showControlsKeep()
        }
        
        val urlSource = UrlSource()
        urlSource.setUri(videoUrl)
        aliPlayer!!.setDataSource(urlSource)
        aliPlayer!!.prepare()
    }
    
    /** 播放按钮：从头重播；手势：单击切换工具箱显隐（2s自动隐藏），双击暂停/播放 */
    private fun initPlayOverlay() {
        // The overlay always replays from position 0 and clears playbackCompleted, whether it
        // became visible through completion, pause or onPause.
        binding.ivPlayOverlay.setOnClickListener {
            val player = aliPlayer ?: return@setOnClickListener
            playbackCompleted = false
            player.seekTo(0)
            player.start()
            isPlaying = true
            keepScreenOn(true)
            binding.seekBarVideo.progress = 0
            binding.currentDurationTv.text = formatTime(0L)
            startProgressAnimation()
            binding.ivPlayOverlay.visibility = View.GONE
            showControls()
        }
        
        // Single tap toggles the controls and double tap toggles play and pause;
        // onSingleTapConfirmed waits out the double-tap window so a double tap does not also
        // toggle the controls.
        tapDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (controlsShowing) hideControls() else showControls()
                return true
            }
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (aliPlayer != null) {
                    togglePlayPause()
                }
                return true
            }
        })
        
        // Always returns true so the texture view consumes every touch; the boost handler sees
        // every event, while the tap detector is skipped once a boost is active.
        binding.textureView.setOnTouchListener { v, event ->
            /* 倍速生效后不再处理单击/双击，避免误触发播放/暂停或显隐工具箱 */
            if (!speedBoostActive) {
                tapDetector.onTouchEvent(event)
            }
            handleSpeedBoostTouch(v, event)
            true
        }
    }
    
    /** 长按后未滑动 → 倍速播放(2x)，滑动可实时切换：左滑1.5x 右滑3x 直走2x */
    private fun handleSpeedBoostTouch(v: View, event: MotionEvent) {
        // Long press detection: each DOWN restarts a SPEED_BOOST_LONG_PRESS_MS timer, and UP or
        // CANCEL before it fires just cancels it, so short taps never boost.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                boostDownX = event.x
                v.removeCallbacks(speedBoostRunnable)
                v.postDelayed(speedBoostRunnable, SPEED_BOOST_LONG_PRESS_MS)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.removeCallbacks(speedBoostRunnable)
                // Releasing the finger always returns to 1x, whatever speed was selected by
                // sliding.
                if (speedBoostActive) endSpeedBoost()
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves before the boost activates are ignored, so sliding alone never changes
                // speed.
                if (!speedBoostActive) return
                // dx is measured from the DOWN point, not from where the boost started; e.g. with
                // density 3 the threshold is 180 px, so dx 200 picks 3x, dx -200 picks 1.5x and dx
                // 100 stays at 2x.
                val dx = event.x - boostDownX
                val threshold = 60 * resources.displayMetrics.density
                val targetSpeed = when {
                    dx > threshold -> 3.0f
                    dx < -threshold -> 1.5f
                    else -> 2.0f
                }
                if (targetSpeed != boostSpeed) applyBoostSpeed(targetSpeed)
            }
        }
    }
    
    /**
     * Runs from the posted long-press runnable; when paused or without a player the long press
     * does nothing.
     */
    private fun activateSpeedBoost() {
        if (aliPlayer == null) return
        if (!isPlaying) return
        speedBoostActive = true
        applyBoostSpeed(2.0f)
    }
    
    /**
     * Shows the speed indicator, highlights the matching option, vibrates, and restarts the
     * progress animation so the bar keeps pace with the faster playback.
     */
    private fun applyBoostSpeed(speed: Float) {
        boostSpeed = speed
        aliPlayer?.speed = speed
        binding.lytSpeedBoost.visibility = View.VISIBLE
        updateSpeedOptionUI(speed)
        binding.textureView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        restartProgressAnimationForSpeed(speed)
    }
    
    private fun updateSpeedOptionUI(speed: Float) {
        val dim = Color.parseColor("#99FFFFFF")
        val bright = Color.WHITE
        val options = listOf(binding.tvSpeed15, binding.tvSpeed2, binding.tvSpeed3)
        // Any speed other than 1.5 or 2.0 highlights the 3x option.
        val activeTv = when (speed) {
            1.5f -> binding.tvSpeed15
            2.0f -> binding.tvSpeed2
            else -> binding.tvSpeed3
        }
        options.forEach { tv ->
            val active = tv == activeTv
            if (active) tv.setBackgroundResource(R.drawable.bg_speed_option_active)
            else tv.background = null
            tv.setTextColor(if (active) bright else dim)
            tv.paint.isFakeBoldText = active
        }
    }
    
    private fun endSpeedBoost() {
        speedBoostActive = false
        boostSpeed = 1.0f
        aliPlayer?.speed = 1.0f
        binding.lytSpeedBoost.visibility = View.GONE
        restartProgressAnimationForSpeed(1.0f)
    }
    
    /** 进度条与时长随倍速过渡（按剩余时长/speed） */
    private fun restartProgressAnimationForSpeed(speed: Float) {
        progressAnimator?.cancel()
        val player = aliPlayer ?: return
        val totalMs = player.duration
        // A non-positive duration, such as before the player is prepared, leaves no animator
        // running.
        if (totalMs <= 0) return
        val currentMs = playbackPositionMs.coerceIn(0, totalMs)
        val currentProgress = (currentMs * 100 / totalMs).toInt()
        progressAnimator = ValueAnimator.ofInt(currentProgress, 100).apply {
            duration = ((totalMs - currentMs) / speed).toLong().coerceAtLeast(0)
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                binding.seekBarVideo.progress = progress
                // The label is derived from the integer progress, so it moves in steps of one
                // percent of the duration.
                binding.currentDurationTv.text = formatTime(totalMs * progress / 100)
            }
            start()
        }
    }
    
    /**
     * Callers check aliPlayer for null before calling, as both non-null assertions here rely on
     * it.
     */
    private fun togglePlayPause() {
        if (isPlaying) {
            aliPlayer!!.pause()
            isPlaying = false
            keepScreenOn(false)
            // Pausing keeps the animator's state so resumeProgress can continue it instead of
            // restarting.
            pauseProgress()
            binding.ivPlayOverlay.visibility = View.VISIBLE
            showControlsKeep()
        } else {
            aliPlayer!!.start()
            isPlaying = true
            keepScreenOn(true)
            resumeProgress()
            binding.ivPlayOverlay.visibility = View.GONE
            scheduleHideControls(2000)
        }
    }
    
    /** 进度条拖动：实时更新时长显示，松手后 seek 过去＋继续从此处动画到末尾 */
    private fun initProgressBarSeek() {
        binding.seekBarVideo.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // While dragging only the label follows the thumb; the player seeks once on
                    // release.
                    binding.currentDurationTv.text = formatTime(positionOf(progress))
                    scheduleHideControls(2000)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops the animator so it does not pull the thumb back while the user drags.
                progressAnimator?.cancel()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val player = aliPlayer ?: return
                val totalMs = player.duration
                if (totalMs <= 0) return
                // Maps the 0 to 100 bar back to milliseconds; e.g. total 90000 ms at progress 50
                // seeks to 45000 ms and animates the remaining 45000 ms at normal speed.
                val seekToMs = totalMs * binding.seekBarVideo.progress / 100
                player.seekTo(seekToMs)
                // Releasing the thumb also resumes playback if it was paused or had completed, and
                // hides the replay overlay.
                if (!isPlaying) {
                    binding.ivPlayOverlay.visibility = View.GONE
                    player.start()
                    isPlaying = true
                    keepScreenOn(true)
                }
                val currentProgress = binding.seekBarVideo.progress.coerceIn(0, 100)
                progressAnimator?.cancel()
                progressAnimator = ValueAnimator.ofInt(currentProgress, 100).apply {
                    duration = (totalMs - seekToMs).coerceAtLeast(0)
                    interpolator = LinearInterpolator()
                    addUpdateListener { animator ->
                        val progress = animator.animatedValue as Int
                        binding.seekBarVideo.progress = progress
                        binding.currentDurationTv.text = formatTime(totalMs * progress / 100)
                    }
                    start()
                }
            }
        })
    }
    
    /**
     * Converts a bar value to a position; e.g. total 90000 ms at progress 37 gives 33300 ms, shown
     * as 00:33. Returns 0 without a player.
     */
    private fun positionOf(progress: Int): Long {
        val player = aliPlayer ?: return 0L
        return player.duration * progress / 100
    }
    
    /** 时间格式化：ms 转 MM:SS（例如 95000ms → 01:35） */
    private fun formatTime(ms: Long): String {
        val minutes = ms / 60000
        val seconds = (ms % 60000) / 1000
        return String.format("%02d:%02d", minutes, seconds)
    }
    
    /** 播放时屏幕常亮（FLAG_KEEP_SCREEN_ON） */
    private fun keepScreenOn(keep: Boolean) {
        if (keep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    
    /**
     * Shows the controls and starts the 2 second auto-hide.
     */
    private fun showControls() {
        controlsShowing = true
        animateControlsIn()
        scheduleHideControls(2000)
    }
    
    /** 暂停/播放完成时      显示工具盒但取消定时器（避免自动隐藏） */
    private fun showControlsKeep() {
        controlsShowing = true
        animateControlsIn()
        binding.textureView.removeCallbacks(hideControlsRunnable)
    }
    
    /**
     * Removes any pending auto-hide so a later post cannot fire a second hide animation.
     */
    private fun hideControls() {
        controlsShowing = false
        binding.textureView.removeCallbacks(hideControlsRunnable)
        animateControlsOut()
    }
    
    private fun animateControlsIn() {
        listOf(binding.lytProgressRow, binding.lytBottomBar).forEach { view ->
            if (view == binding.lytBottomBar && !showBottom) {
                view.visibility = View.GONE
                return@forEach
            }
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(250).start()
        }
        // GONE on the tool box means it is disabled for this screen; only a tool box left
        // INVISIBLE by a previous fade is brought back.
        if (binding.toolBox.visibility != View.GONE) {
            binding.toolBox.visibility = View.VISIBLE
            binding.toolBox.alpha = 0f
            binding.toolBox.animate().alpha(1f).setDuration(250).start()
        }
    }
    
    private fun animateControlsOut() {
        listOf(binding.lytProgressRow, binding.lytBottomBar).forEach { view ->
            view.animate().alpha(0f).setDuration(250).withEndAction {
                if (!controlsShowing) view.visibility = View.GONE
            }.start()
        }
        binding.toolBox.animate().alpha(0f).setDuration(250).withEndAction {
            // The tool box becomes INVISIBLE rather than GONE so animateControlsIn can still tell
            // a faded tool box from a disabled one.
            if (!controlsShowing && binding.toolBox.visibility != View.GONE) {
                binding.toolBox.visibility = View.INVISIBLE
            }
        }.start()
    }
    
    /**
     * Clearing first means only the most recent request counts, so each interaction restarts the
     * full delay.
     */
    private fun scheduleHideControls(delayMs: Long) {
        binding.textureView.removeCallbacks(hideControlsRunnable)
        binding.textureView.postDelayed(hideControlsRunnable, delayMs)
    }
    
    /**
     * Continues from the bar's current value; e.g. total 60000 ms at progress 40 animates 40 to
     * 100 over 36000 ms.
     */
    private fun startProgressAnimation() {
        progressAnimator?.cancel()
        val player = aliPlayer ?: return
        val totalMs = player.duration
        if (totalMs <= 0) return
        /* 从 SeekBar 当前位置继续，避免拖动后跳回 0 */
        val currentProgress = binding.seekBarVideo.progress.coerceIn(0, 100)
        
        val remainingMs = totalMs * (100 - currentProgress) / 100
        progressAnimator = ValueAnimator.ofInt(currentProgress, 100).apply {
            duration = remainingMs
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                binding.seekBarVideo.progress = progress
                binding.currentDurationTv.text = formatTime(totalMs * progress / 100)
            }
            start()
        }
    }
    
    private fun pauseProgress() {
        progressAnimator?.pause()
    }
    
    private fun resumeProgress() {
        // A paused animator picks up where it stopped; otherwise, after completion, a seek or a
        // cancel, a new one starts from the bar's current value.
        val pa = progressAnimator
        if (pa != null && pa.isPaused) {
            pa.resume()
        } else {
            startProgressAnimation()
        }
    }
    
    /** 让三个工具设件图标显示外发光/描边效果 */
    private fun setupToolBoxIconGlow() {
        // Posted so the icons are laid out first; applyIconGlow needs their measured width and
        // height and returns early on zero.
        listOf(binding.ivRetryIcon, binding.ivTuningIcon, binding.ivEraseIcon).forEach { iconView ->
            iconView.post { applyIconGlow(iconView) }
        }
    }
    
    /** 三个按钮文字增加黑色外描边/阴影 */
    private fun setupToolBoxTextGlow() {
        // A zero-offset black shadow around each label acts as an outline, with a 6 dp radius.
        val shadowRadius = 6f * resources.displayMetrics.density
        listOf(binding.tvRetryText, binding.tvTuningText, binding.tvEraseText).forEach { textView ->
            textView.setShadowLayer(shadowRadius, 0f, 0f, Color.BLACK)
        }
    }
    
    /** 把 icon Drawable 渲染到比原图稍大的 Bitmap 中，叠加黑色模糊图层形成外描边，再写回 ImageView */
    private fun applyIconGlow(iconView: ImageView) {
        // mutate gives this drawable its own state, so the tint and bounds set below do not change
        // other users of the same resource.
        val original = iconView.drawable ?: return
        val constant = original.mutate() ?: return
        val w = iconView.width
        val h = iconView.height
        if (w <= 0 || h <= 0) return
        val density = resources.displayMetrics.density
        // Padding on each side leaves room for the blur; e.g. a 48 x 48 px icon at density 3 gets
        // 36 px padding and a 120 x 120 px bitmap.
        val padPx = (12 * density).toInt().coerceAtLeast(1)
        val bmpW = w + padPx * 2
        val bmpH = h + padPx * 2
        
        val baseBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888)
        val originalTint = iconView.imageTintList
        if (originalTint != null) constant.setTintList(originalTint)
        constant.setBounds(padPx, padPx, padPx + w, padPx + h)
        constant.draw(Canvas(baseBitmap))
        
        val result = Bitmap.createBitmap(baseBitmap.width, baseBitmap.height, Bitmap.Config.ARGB_8888)
        val outCanvas = Canvas(result)
        /* 外描边：用图标 alpha 生成黑色模糊 -> 主体图 */
        val shadowPaint = Paint().apply {
            color = Color.BLACK
            maskFilter = BlurMaskFilter(6f * density, BlurMaskFilter.Blur.NORMAL)
        }
        // extractAlpha keeps only the icon's shape; drawn with the blurred black paint it forms
        // the halo, and the icon is drawn on top unchanged.
        val shadowAlpha = baseBitmap.extractAlpha()
        outCanvas.drawBitmap(shadowAlpha, 0f, 0f, shadowPaint)
        outCanvas.drawBitmap(baseBitmap, 0f, 0f, null)
        
        // The view is enlarged to the bitmap size so the padded bitmap is not scaled down and the
        // icon keeps its size.
        val lp = iconView.layoutParams
        lp.width = result.width
        lp.height = result.height
        iconView.layoutParams = lp
        iconView.setImageBitmap(result)
    }
    
    private fun initBottomBar() {
        val isDelete = intent.getBooleanExtra("isDelete", false)
        if (isDelete) {
            binding.btnDelete.visibility = View.VISIBLE
        }
        
        // Delete needs a task id; without one the click does nothing. The media type defaults to
        // video.
        binding.btnDelete.setOnClickListener {
            val taskId = intent.getStringExtra("taskId") ?: ""
            val mediaType = intent.getStringExtra("mediaType") ?: "video"
            if (taskId.isNotEmpty()) {
                val dialog = CreationDeleteDialog(this, 1)
                dialog.onConfirmClickListener = {
                    lifecycleScope.launch {
                        deleteCreation(mediaType, taskId)
                    }
                }
                dialog.showWith(isDismissOnTouchOutside = true)
            }
        }

        binding.btnSave.setOnClickListener {
            // The pending reset from a previous result is cancelled so it cannot overwrite the new
            // downloading label.
            if (isDownloading) return@setOnClickListener
            isDownloading = true
            binding.btnSave.removeCallbacks(resetDownloadUiRunnable)
            binding.downIv.visibility = View.GONE
            binding.downProgressBar.visibility = View.VISIBLE
            binding.downTv.text = getString(R.string.video_downloading)
            binding.downTv.setTextColor(DEFAULT_DOWN_TEXT_COLOR)
            startSaveBreathAnimation()
            // The button stays in its downloading state until onDownloadFinished is called.
            lifecycleScope.launch { downloadVideo() }
        }
        
        // Opens the input dialog prefilled from this task: thread, images, prompt, existing media
        // and metadata, with the current video set as the edit source.
        binding.btnEdit.setOnClickListener {
            val dialog = VideoInputDialog(this)
            threadId?.let { dialog.threadIdOverride = it }
            dialog.setInitialData(referenceImages, prompt)
            // Reference videos and audios are already remote, so each becomes an item marked
            // uploaded with its URL as both path and ossUrl; videos come before audios.
            val initialMediaItems = (taskMetadata?.request?.reference_videos ?: emptyList())
                .map { url ->
                    VideoRefImageItem(
                        path = url,
                        type = RefMediaType.VIDEO,
                        ossUrl = url,
                        uploadState = UploadState.SUCCESS
                    )
                } + (taskMetadata?.request?.reference_audios ?: emptyList())
                .map { url ->
                    VideoRefImageItem(
                        path = url,
                        type = RefMediaType.VOICE,
                        ossUrl = url,
                        uploadState = UploadState.SUCCESS
                    )
                }
            dialog.setInitialMediaItems(initialMediaItems)
            dialog.setInitialTaskMetadata(taskMetadata, isVideo = true)
            if (videoUrl.isNotEmpty()) {
                dialog.setEditSource(videoUrl, null)
            }
            VideoInputDialogHelper.present(this, dialog)
        }
    }

    /**
     * Each of these suspend helpers builds a job object and runs it, passing this activity where
     * the job needs it.
     */
    private suspend fun deleteCreation(mediaType: String, taskId: String) = DeleteMediaJob(this, mediaType, taskId).run()

    private suspend fun downloadVideo() = DownloadVideoJob(this).run()

    private suspend fun eraseSubtitles(taskId: String) = EraseSubtitlesJob(this, taskId).run()

    private suspend fun tuneVideo(taskId: String, wrongText: String) = RepairPronunciationJob(this, taskId, wrongText).run()

    private suspend fun loadVideoEditConfig() = VideoGenConfigJob().run()

    /**
     * Cost of a tuning or subtitle-erase edit: read from video.meta.tokens_per_times_video_edit in
     * the cached config first, then from a fresh config request.
     */
    private suspend fun readVideoEditTokens(): Long {
        val cachedJson = SpUtils.getString("video_gen_config")
        fun parseEditTokens(json: String): Long? {
            return try {
                val config = Gson().fromJson(json, VideoGenConfigData::class.java)
                config.video
                    ?.getAsJsonObject("meta")
                    ?.get("tokens_per_times_video_edit")
                    ?.asLong
            } catch (_: Throwable) {
                null
            }
        }
        if (cachedJson.isNotEmpty()) {
            // A cached value is used only if it parses; a missing key or malformed JSON falls
            // through to the network.
            parseEditTokens(cachedJson)?.let { return it }
        }
        // A thrown request is treated like a failed result, so the dialog still opens.
        val freshConfig = try {
            loadVideoEditConfig()
        } catch (_: Throwable) {
            null
        }
        // Any non-success result or missing field yields 0.
        return (freshConfig as? NetworkResult.Success<*>)
            ?.data
            ?.let { (it as? VideoGenConfigResponse)?.data?.video }
            ?.getAsJsonObject("meta")
            ?.get("tokens_per_times_video_edit")
            ?.asLong
            ?: 0L
    }

    /**
     * Hands over to MainActivity with the edit task details, closing the loading dialog and this
     * screen; optional extras are added only when given.
     */
    fun goMainActivityForVideoEdit(
        taskId: String,
        taskType: String,
        sourceTaskId: String? = null,
        wrongText: String? = null
    ) {
        val newIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("video_edit_task_id", taskId)
            putExtra("video_edit_task_type", taskType)
            if (sourceTaskId != null) putExtra("video_edit_source_task_id", sourceTaskId)
            if (wrongText != null) putExtra("video_edit_wrong_text", wrongText)
            threadId?.let { putExtra("new_session_thread_id", it) }
        }
        LoadingDialog.dismiss()
        startActivity(newIntent)
        finish()
    }
    
    /** 
     * 点击 retry_background 时，重新生成视频
     * 基于当前任务的原始请求（prompt + 模型 + 参考资料 + 分辨率/比例/时长）构建新的 VideoGenRequest，
     * 调用 generateNarrationVideoSafe 提交新任务。成功后跳转 MainActivity 开启新会话；失败则展示 Toast。
     */
    private fun regenerateVideo() {
        // Retry needs the original task request; without metadata or request it only shows the
        // failure toast.
        val meta = taskMetadata ?: run {
            ToastUtils.show(getString(R.string.operation_failed))
            return
        }
        val taskRequest = meta.request ?: run {
            ToastUtils.show(getString(R.string.operation_failed))
            return
        }
        lifecycleScope.launch {
            LoadingDialog.show(this@VideoPlayerActivity)
            // Reuses this thread when known; otherwise a new random id with the dashes removed is
            // used.
            val videoThreadId = threadId ?: UUID.randomUUID().toString().replace("-", "")
            // Each missing field of the stored request falls back to an empty or zero value, and
            // the model to a default from ModelEnum.
            val video = VideoGenRequest(
                prompt = taskRequest.prompt ?: "",
                model = taskRequest.model ?: ModelEnum.高质量.model,
                resolution = taskRequest.resolution ?: "",
                ratio = taskRequest.ratio ?: "",
                duration = taskRequest.duration ?: 0,
                media_type = taskRequest.mediaType ?: "",
                reference_images = taskRequest.reference_images ?: emptyList(),
                reference_videos = taskRequest.reference_videos ?: emptyList(),
                reference_audios = taskRequest.reference_audios ?: emptyList(),
                language = taskRequest.language,
                video_language = taskRequest.videoLanguage,
                thread_id = videoThreadId,
            )
            when (val result = ApiUtils.generateNarrationVideoSafe(video)) {
                is NetworkResult.Success -> {
                    // 以下是有返回结果更新mainAct成功
                    val newTaskId = result.data.data?.task_id
                    if (newTaskId != null) {
                        ToastUtils.show(getString(R.string.creation_submitted))
                        val newIntent = Intent(this@VideoPlayerActivity, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("new_session_prompt", video.prompt)
                            putStringArrayListExtra("new_session_ref_images", ArrayList(video.reference_images))
                            putExtra("new_session_is_video", true)
                            putExtra("new_session_task_id", newTaskId)
                            putExtra("new_session_model", video.model)
                            putExtra("new_session_thread_id", videoThreadId)
                            taskMetadata?.let { putExtra("new_session_task_metadata", it as Serializable) }
                        }
                        LoadingDialog.dismiss()
                        startActivity(newIntent)
                        finish()
                        // The loading dialog was already dismissed before navigating, so this
                        // returns early and skips the dismiss at the end.
                        return@launch
                    } else {
                        ToastUtils.show(getString(R.string.operation_failed))
                    }
                }
                is NetworkResult.Error -> {
                    ToastUtils.show(getString(R.string.operation_failed))
                }
                is NetworkResult.Loading -> { }
            }
            LoadingDialog.dismiss()
        }
    }

    /** 下载按钮呼吸效果：动态修改背景 alpha（255→77 循环） */
    private fun startSaveBreathAnimation() {
        stopSaveBreathAnimation()
        val background = binding.btnSave.background ?: return
        // Background alpha runs from 255 down to 77 over 2000 ms and back, so one full pulse lasts
        // 4 seconds and repeats until stopped.
        downloadBreathAnimator = ValueAnimator.ofInt(255, 77).apply {
            duration = 2000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Int
                background.alpha = alpha
            }
            start()
        }
    }
    
    /**
     * Restores full opacity, so the button never stays half-faded after a cancel.
     */
    private fun stopSaveBreathAnimation() {
        downloadBreathAnimator?.cancel()
        downloadBreathAnimator = null
        binding.btnSave.background?.alpha = 255
    }

    /**
     * Public so the download job can report the result; it clears the busy flag, swaps the spinner
     * for a result icon and label, and pops the icon in with an overshoot.
     */
    fun onDownloadFinished(success: Boolean) {
        isDownloading = false
        stopSaveBreathAnimation()
        binding.downProgressBar.visibility = View.GONE
        binding.downIv.visibility = View.VISIBLE
        binding.downIv.setImageResource(
            if (success) R.drawable.down_ok
            else R.drawable.down_error
        )
        binding.downTv.text = getString(
            if (success) R.string.video_download_success
            else R.string.video_download_failed
        )
        binding.downTv.setTextColor(
            if (success) SUCCESS_DOWN_TEXT_COLOR
            else ERROR_DOWN_TEXT_COLOR
        )
        binding.downIv.scaleX = 0f
        binding.downIv.scaleY = 0f
        binding.downIv.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .setInterpolator(OvershootInterpolator())
            .start()
        // After 2 seconds the icon and label return to the idle save state; the icon stays
        // visible.
        binding.btnSave.postDelayed(resetDownloadUiRunnable, 2000L)
    }

    /**
     * Only icon, text and color are reset; visibility was already restored in onDownloadFinished.
     */
    private fun resetDownloadUi() {
        binding.downIv.setImageResource(R.drawable.creation_down)
        binding.downTv.text = getString(R.string.video_save)
        binding.downTv.setTextColor(DEFAULT_DOWN_TEXT_COLOR)
    }
    
    /**
     * Leaving the screen pauses playback and the progress animator and shows the overlay, so the
     * screen is allowed to turn off.
     */
    override fun onPause() {
        super.onPause()
        val player = aliPlayer
        if (player != null) {
            player.pause()
            isPlaying = false
            keepScreenOn(false)
            pauseProgress()
            binding.ivPlayOverlay.visibility = View.VISIBLE
        }
    }
    
    override fun onResume() {
        super.onResume()
        /* 不自动恢复播放，用户需手动触摸继续 */
    }

    /**
     * 标准关闭逻辑：在 finish 前把"教程观看进度"通过 setResult 回传给调用方。
     */
    override fun finish() {
        /* 标准关闭逻辑：finish 前把观看时长回传给调用方，用于教程链进度上报 */
        if (tutorialId > 0) {
            // Watch time is reported only with a player and either a position above 0 or
            // completion; e.g. a last position of 83500 ms reports 83 seconds, truncated.
            val player = aliPlayer
            if (player != null) {
                val durationMs = if (playbackCompleted) player.duration else playbackPositionMs
                if (durationMs > 0 || playbackCompleted) {
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("tutorial_id", tutorialId)
                        putExtra("tutorial_watched_sec", (durationMs / 1000).toInt())
                        putExtra("tutorial_watch_completed", playbackCompleted)
                    })
                }
            }
        }
        // Calling super afterwards is required, because setResult has to happen before the
        // activity finishes.
        super.finish()
    }

    /**
     * Cancels every animation and posted runnable that touches views or the player, then stops and
     * releases the player so nothing fires after teardown.
     */
    override fun onCleanup() {
        progressAnimator?.cancel()
        binding.lytProgressRow.animate().cancel()
        binding.lytBottomBar.animate().cancel()
        binding.toolBox.animate().cancel()
        stopSaveBreathAnimation()
        binding.btnSave.removeCallbacks(resetDownloadUiRunnable)
        binding.textureView.removeCallbacks(hideControlsRunnable)
        binding.textureView.removeCallbacks(speedBoostRunnable)
        aliPlayer?.run {
            stop()
            release()
        }
    }

    companion object {
        /** 长按多少毫秒后进入倍速播放 */
        private const val SPEED_BOOST_LONG_PRESS_MS = 500L
        /** 删除成功后返回给调用方的 resultCode */
        const val RESULT_CODE_DELETED = 1001
    }

    /**
     * Filled from Intent extras in initView, falling back to the task request; passed to the edit
     * dialog.
     */
    private var referenceImages: List<String> = emptyList()
    private var prompt: String = ""
}
