/*
 * Shows a full-screen dimmed overlay window with a popup card holding the user message, a Markdown
 * reply, optional picture, music and movie result boxes, a loading status and voice controls.
 * show() inflates the layout, adds it through WindowManager and animates it in. Callers then drive
 * it through the WsWindow overrides such as updateMessage, enqueueAudioDelta and startLoading.
 * hide() animates it out, releases the player and recorder, and clears every listener. Holding the
 * cancel button runs a push-to-talk recorder through PttState and hands raw PCM to
 * onVoicePcmReady, while the shared userStoppedPlayback flag decides whether reply audio is queued
 * at all.
 */
package gpt.edu.vellavio.vellavio.circle

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.view.ContextThemeWrapper
import app.markdown.MarkdownRenderer
import com.github.florent37.viewanimator.ViewAnimator
import gpt.edu.vellavio.vellavio.circle.databinding.UnversalMessageLayoutBinding
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.LanguageHelper
import gpt.edu.vellavio.vellavio.circle.utils.PcmAudioPlayer
import gpt.edu.vellavio.vellavio.circle.utils.SimpleAudioRecorder
import gpt.edu.vellavio.vellavio.circle.utils.Strings

/**
 * 通用消息展示窗：文字消息、图片结果、音乐结果、视频结果
 * 自带配音播放功能
 */
class UniversalMessageWindow(context: Context) : WsWindow {

    /**
     * Every inflation, resource lookup, asset load and permission check below uses this themed
     * context with the saved language applied, not the raw constructor argument.
     */
    private val context: Context = LanguageHelper.applyLanguageFromPreference(
        ContextThemeWrapper(context, R.style.Theme_VellavioCircleActivity)
    )

    init {
        // Inside an init block the constructor parameter shadows the property, so this call
        // receives the raw context rather than the themed one. It runs once per instance, before
        // any message is rendered.
        MarkdownRenderer.INSTANCE.getMarkwon(context)
    }

    /**
     * Loaded lazily, on first use by a text view showing Arabic-script characters, so windows that
     * never show such text do not read the asset.
     */
    private val vellavioFont: Typeface by lazy {
        Typeface.createFromAsset(context.assets, "vellavio.otf")
    }

    /**
     * Listener slots set by the owner. hide() invokes onWindowClosed once and then nulls all five,
     * so they must be assigned again after each show().
     */
    var onCameraAction: ((action: String, imagePath: String) -> Unit)? = null
    var onTokenExpired: (() -> Unit)? = null
    var onWindowClosed: (() -> Unit)? = null
    var onVoicePcmReady: ((ByteArray) -> Unit)? = null
    var onVoiceStartCancelResponse: (() -> Unit)? = null

    private var binding: UnversalMessageLayoutBinding? = null
    private var windowManager: WindowManager? = null
    private var windowParams: WindowManager.LayoutParams? = null
    /**
     * True only between hideTemporarily() and restoreTemporarilyHidden(). It keeps both calls
     * idempotent, so the root view is never removed or added twice.
     */
    private var isTemporarilyHidden = false
    /**
     * Reset by show(). It makes updateMessage switch the language only on the first non-empty
     * reply of each showing.
     */
    private var hasLanguageSwitchedForResponse = false

    private val pcmAudioPlayer = PcmAudioPlayer()

    private val simpleAudioRecorder = SimpleAudioRecorder()

    enum class PttState {
        IDLE, PRESSING, RECORDING
    }
    /**
     * PRESSING means the finger is down but speech has not begun. RECORDING is set only by
     * onBeginOfSpeech. Every exit path returns the state to IDLE.
     */
    private var pttState = PttState.IDLE

    companion object {
        private const val TAG = "UniversalMsgWindow"
        @Volatile
        var userStoppedPlayback = false
    }

    private fun cancelPttRecording() {
        Log.d(TAG, "[PTT] cancelPttRecording: currentState=$pttState")
        // An ACTION_CANCEL after a normal release finds IDLE and does nothing, so the recorder is
        // never cancelled twice.
        if (pttState == PttState.IDLE) return
        pttState = PttState.IDLE
        binding?.voiceInOne?.visibility = View.GONE
        binding?.voiceInTwo?.visibility = View.GONE
        // Cancels rather than stops, so no PCM is expected to reach onVoicePcmReady for a gesture
        // the system aborted.
        simpleAudioRecorder.cancelListening()
        VellavioFloatWindowService.updateForegroundForMicrophone(false)
    }

    private fun constrainMaxHeights() {
        // Example: on a 2400 px tall screen the card is capped at 2040 px and the reply scroll
        // area at 1080 px.
        val maxFrameHeight = (context.resources.displayMetrics.heightPixels * 0.85).toInt()
        val maxScrollHeight = (context.resources.displayMetrics.heightPixels * 0.45).toInt()

        // Posted so the check runs after the next layout pass, when measuredHeight reflects the
        // newly rendered text. Heights are only ever lowered here, and once capped a view keeps
        // that fixed height for the rest of the showing.
        binding?.frameLayout?.post {
            binding?.frameLayout?.let { frame ->
                if (frame.measuredHeight > maxFrameHeight) {
                    val params = frame.layoutParams
                    if (params != null) {
                        params.height = maxFrameHeight
                        frame.layoutParams = params
                    }
                }
            }

            binding?.messageScrollView?.let { scrollView ->
                if (scrollView.measuredHeight > maxScrollHeight) {
                    val params = scrollView.layoutParams
                    if (params != null) {
                        params.height = maxScrollHeight
                        scrollView.layoutParams = params
                    }
                }
            }
        }
    }

    private fun setupPttButton() {
        val btn = binding?.cancelButton
        if (btn == null) {
            Log.e(TAG, "[PTT] cancelButton binding is null!")
            return
        }
        Log.d(TAG, "[PTT] setupPttButton: cancelButton bound")
        // Returning true for DOWN is what makes the button receive the later UP or CANCEL.
        // Press-and-hold records, and release sends the audio.
        btn.setOnTouchListener { _, event ->
            Log.d(TAG, "[PTT] touch event: action=${event.actionMasked}")
            when (event.actionMasked) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    startPttRecording()
                    true
                }
                android.view.MotionEvent.ACTION_UP -> {
                    stopPttRecording()
                    true
                }
                android.view.MotionEvent.ACTION_CANCEL -> {
                    cancelPttRecording()
                    true
                }
                else -> false
            }
        }
    }

    private fun setupVoiceStateClick() {
        binding?.voiceState?.let { voiceStateImageView ->
            voiceStateImageView.AppClick {
                if (pcmAudioPlayer.isPlaying()) {
                    userStoppedPlayback = true
                    pcmAudioPlayer.stop()
                    updateVoiceState(false)
                } else {
                    userStoppedPlayback = !userStoppedPlayback
                    binding?.voiceState?.setImageResource(
                        if (userStoppedPlayback) R.drawable.no_volume else R.drawable.volume
                    )
                }
            }
        }
    }

    private fun startPttRecording() {
        Log.d(TAG, "[PTT] startPttRecording: currentState=$pttState")
        // Guards against a second DOWN while a recording is already in progress.
        if (pttState != PttState.IDLE) {
            Log.w(TAG, "[PTT] not IDLE, skipping: $pttState")
            return
        }
        pttState = PttState.PRESSING

        // Any reply audio still playing is stopped and the owner is told to cancel its response
        // before the microphone opens. This happens even if the permission check below then fails.
        pcmAudioPlayer.stop()
        onVoiceStartCancelResponse?.invoke()
        VellavioFloatWindowService.updateForegroundForMicrophone()

        // If the permission is missing, the state and the foreground microphone mode are rolled
        // back, and nothing else changes.
        if (context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
            != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "[PTT] RECORD_AUDIO permission not granted")
            pttState = PttState.IDLE
            VellavioFloatWindowService.updateForegroundForMicrophone(false)
            return
        }

        simpleAudioRecorder.setOutputMode(SimpleAudioRecorder.OutputMode.PCM_RAW)

        // The callbacks are registered on every press, so they always refer to this window's
        // current binding and listeners.
        simpleAudioRecorder.setPcmDataCallback(object : SimpleAudioRecorder.PcmDataCallback {
            override fun onPcmDataReady(pcmBytes: ByteArray) {
                Log.d(TAG, "[PTT] PCM data ready: ${pcmBytes.size} bytes")
                // Posted to the main looper so the state reset, view changes and onVoicePcmReady
                // all run on the UI thread, whichever thread the recorder reports from.
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    pttState = PttState.IDLE
                    binding?.voiceInOne?.visibility = View.GONE
                    binding?.voiceInTwo?.visibility = View.GONE
                    stopInfiniteRotation(binding?.voiceInOne)
                    stopInfiniteRotation(binding?.voiceInTwo)
                    onVoicePcmReady?.invoke(pcmBytes)
                }
            }
        })

        simpleAudioRecorder.setCallback(object : SimpleAudioRecorder.Callback {
            override fun onFinalResult(fullText: String) {}
            override fun onPartResult(partText: String) {}
            override fun onVolumeChanged(volume: Int) {}
            override fun onRecordingSaved(filePath: String) {}

            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(TAG, "[PTT] recorder error: code=$errorCode, msg=$errorMsg")
                pttState = PttState.IDLE
                binding?.voiceInOne?.visibility = View.GONE
                binding?.voiceInTwo?.visibility = View.GONE
                stopInfiniteRotation(binding?.voiceInOne)
                stopInfiniteRotation(binding?.voiceInTwo)
                VellavioFloatWindowService.updateForegroundForMicrophone(false)
            }

            // The rotating rings start only here, once speech is detected. Until then the rings
            // are visible but still.
            override fun onBeginOfSpeech() {
                Log.d(TAG, "[PTT] beginOfSpeech")
                pttState = PttState.RECORDING
                binding?.voiceState?.visibility = View.VISIBLE
                binding?.voiceInOne?.visibility = View.VISIBLE
                binding?.voiceInTwo?.visibility = View.VISIBLE
                startInfiniteRotation(binding?.voiceInOne, 360f)
                startInfiniteRotation(binding?.voiceInTwo, -360f)
            }

            override fun onEndOfSpeech() {
                Log.d(TAG, "[PTT] endOfSpeech")
            }
        })

        Log.d(TAG, "[PTT] starting SimpleAudioRecorder...")
        simpleAudioRecorder.startListening(context, context.cacheDir)
        Log.d(TAG, "[PTT] SimpleAudioRecorder started")
        // The indicators are shown straight away so the press gives feedback even before speech
        // begins.
        binding?.voiceState?.visibility = View.VISIBLE
        binding?.voiceInOne?.visibility = View.VISIBLE
        binding?.voiceInTwo?.visibility = View.VISIBLE
    }

    private fun stopInfiniteRotation(view: View?) {
        view?.clearAnimation()
    }

    private fun stopPttRecording() {
        Log.d(TAG, "[PTT] stopPttRecording: currentState=$pttState")
        // A release that arrives after an error or permission failure has already reset the state
        // does nothing.
        if (pttState == PttState.IDLE) return
        pttState = PttState.IDLE
        binding?.voiceInOne?.visibility = View.GONE
        binding?.voiceInTwo?.visibility = View.GONE
        // Stops rather than cancels, so the recording is finished and its PCM can be delivered
        // through the PCM callback.
        simpleAudioRecorder.stopListening()
        VellavioFloatWindowService.updateForegroundForMicrophone(false)
    }

    private fun startInfiniteRotation(view: View?, degrees: Float) {
        view ?: return
        // Rotates around the view's own centre, one full turn per second at constant speed. A
        // negative degree value spins it the other way, which is how the two rings counter-rotate.
        val animation = RotateAnimation(
            0f, degrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        view.startAnimation(animation)
    }

    /**
     * Holds the most recent non-empty reply. clearMessageContent and hide reset it to empty.
     */
    private var lastFullText = ""

    // 检测阿拉伯字母（含表现形式）区段中的字符
    private fun isUyghurText(text: String): Boolean {
        // A single matching character anywhere is enough. For example, Latin text containing one
        // Arabic-script letter returns true, and an empty string returns false.
        return text.any { it.code in 0x0600..0x06FF || it.code in 0xFB50..0xFDFF || it.code in 0xFE70..0xFEFF }
    }

    fun show(userMessage: String) {
        // Both flags are reset on every show, so each new showing plays audio again and re-detects
        // the reply language.
        hasLanguageSwitchedForResponse = false
        userStoppedPlayback = false
        // Re-applies the stored language, which may have been switched by the previous reply.
        Strings.setLanguageDirect(LanguageHelper.getLanguagePreference(context))

        pcmAudioPlayer.setCallback(object : PcmAudioPlayer.Callback {
            override fun onPlaybackStarted() {
                updateVoiceState(true)
            }

            override fun onPlaybackCompleted() {
                updateVoiceState(false)
            }

            override fun onPlaybackError(error: String) {
                updateVoiceState(false)
            }
        })

        // The layout is inflated afresh on each show, so all listeners and visibilities below are
        // set up again from scratch.
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        binding = UnversalMessageLayoutBinding.inflate(LayoutInflater.from(context))

        if (userMessage.isEmpty()) {
            binding?.userMessageTv?.visibility = View.GONE
        } else {
            binding?.userMessageTv?.visibility = View.VISIBLE
            binding?.userMessageTv?.text = userMessage
            // Only the Arabic-script case changes the font, so other text keeps the layout's
            // default typeface.
            if (isUyghurText(userMessage)) {
                binding?.userMessageTv?.typeface = vellavioFont
            }
        }

        binding?.close?.let { closeButton ->
            closeButton.AppClick {
                hide()
            }
        }

        binding?.voiceState?.setImageResource(
            if (userStoppedPlayback) R.drawable.no_volume else R.drawable.volume
        )

        setupPttButton()
        setupVoiceStateClick()

        binding?.root?.let { root ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                root.windowInsetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                root.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }

        // TYPE_APPLICATION_OVERLAY requires the draw-over-other-apps permission. TYPE_PHONE is the
        // older overlay type used before Android O.
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }

        // A full-screen, non-focusable overlay: it covers the screen for the dim backdrop but
        // never takes key or input focus from the app below.
        val localWindowParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            windowType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        windowParams = localWindowParams

        localWindowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN

        // These settings let the window extend under the display cutout and, on S and above, stop
        // it from being inset by the system bars, so the backdrop fills the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            localWindowParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            localWindowParams.setFitInsetsTypes(0)
        }

        localWindowParams.gravity = Gravity.CENTER

        // Any tap that ends on the backdrop outside the card closes the window. Returning true
        // also consumes DOWN, which is needed to receive the UP.
        binding?.root?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                view.performClick()
                hide()
            }
            true
        }

        // The card consumes its own touches so that taps inside it never reach the backdrop
        // listener and close the window.
        binding?.frameLayout?.setOnTouchListener { view, _ ->
            view.performClick()
            true
        }

        // The window starts invisible and scaled to zero, then is attached, so nothing flashes
        // before the entry animation.
        binding?.root?.alpha = 0f
        binding?.frameLayout?.scaleX = 0f
        binding?.frameLayout?.scaleY = 0f

        // All content areas start hidden. updateMessage and the show*Result methods reveal only
        // the ones that receive data.
        binding?.messageScrollView?.visibility = View.GONE
        binding?.picBox?.visibility = View.GONE
        binding?.musicBox?.visibility = View.GONE
        binding?.movieBox?.visibility = View.GONE

        windowManager?.addView(binding?.root, windowParams)

        // Delayed by 100 ms after addView, then the card pops in by overshooting to 1.1 scale over
        // 500 ms while the backdrop fades in over 300 ms.
        binding?.root?.postDelayed({
            binding?.frameLayout?.let { frameLayout ->
                ViewAnimator.animate(frameLayout)
                    .scaleX(0f, 1.1f, 1f)
                    .scaleY(0f, 1.1f, 1f)
                    .duration(500)
                    .start()
            }

            binding?.root?.animate()?.apply {
                alpha(1f)
                duration = 300
                start()
            }

            binding?.root?.gravity = Gravity.CENTER
            binding?.root?.setBackgroundColor(Color.parseColor("#98000000"))
        }, 100)
    }

    override fun updateMessage(message: String) {
        binding?.messageTv?.let { textView ->
            if (message.isNotEmpty()) {
                lastFullText = message
            }
            // Example: if the first non-empty reply contains Arabic script, isUyghur is true, so
            // false is passed to Strings and saved as the preference, and the custom font is
            // applied. A Latin first reply passes true and clears the font back to default.
            if (message.isNotEmpty() && !hasLanguageSwitchedForResponse) {
                val isUyghur = isUyghurText(message)
                Strings.setLanguageDirect(!isUyghur)
                LanguageHelper.saveLanguagePreference(context, !isUyghur)
                LanguageHelper.applyCurrentLanguage(context)
                hasLanguageSwitchedForResponse = true
                if (isUyghur) {
                    textView.typeface = vellavioFont
                } else {
                    textView.typeface = null
                }
            }
            // Later replies containing Arabic script get the custom font again, but Latin ones do
            // not clear it after the first switch.
            if (message.isNotEmpty() && isUyghurText(message)) {
                textView.typeface = vellavioFont
            }
            binding?.messageScrollView?.visibility = View.VISIBLE

            // The whole message is rendered each time, replacing earlier text rather than
            // appending to it. The trailing lambda closes the window whenever the renderer invokes
            // it.
            MarkdownRenderer.INSTANCE.setMarkdown(textView,message){hide()}
            // Posted so the scroll happens after the new text is laid out, keeping the latest
            // lines in view.
            textView.post {
                binding?.messageScrollView?.fullScroll(View.FOCUS_DOWN)
            }
            constrainMaxHeights()
        }
    }

    override fun clearMessageContent() {
        binding?.messageTv?.text = ""
        lastFullText = ""
    }

    override fun setUserMessage(message: String) {
        binding?.userMessageTv?.text = message
        if (isUyghurText(message)) {
            binding?.userMessageTv?.typeface = vellavioFont
        }
    }

    override fun enqueueAudioDelta(audioBase64: String) {
        // While muted, incoming chunks are discarded rather than queued, so unmuting later does
        // not replay what was skipped.
        if (userStoppedPlayback) return
        pcmAudioPlayer.enqueueBase64(audioBase64)
    }

    override fun markAudioStreamEnded() {
        pcmAudioPlayer.markStreamEnded()
    }

    override fun isAudioPlaying(): Boolean = pcmAudioPlayer.isPlaying()

    override fun stopAudioPlayback() {
        pcmAudioPlayer.stop()
    }

    private fun updateVoiceState(isPlaying: Boolean) {
        binding?.voiceState?.setImageResource(
            if (isPlaying || !userStoppedPlayback) R.drawable.volume else R.drawable.no_volume
        )
    }

    fun showPicResults(statusText: String, images: List<String>) {
        binding?.picBox?.visibility = View.VISIBLE
        binding?.picStatus?.text = statusText
    }

    fun showMusicResult(title:String,actor:String) {
        binding?.musicBox?.visibility = View.VISIBLE
        binding?.SongTitle?.text = title
        binding?.ActorTv?.text = actor
    }

    fun showMovieResult(title: String) {
        binding?.movieBox?.visibility = View.VISIBLE
        binding?.movieTitle?.text = title
    }

    fun hideAllResultBoxes() {
        binding?.picBox?.visibility = View.GONE
        binding?.musicBox?.visibility = View.GONE
        binding?.movieBox?.visibility = View.GONE
        binding?.messageScrollView?.visibility = View.GONE
    }

    /**
     * Still true while the window is temporarily hidden, since only hide() clears the binding.
     */
    fun isShowing(): Boolean = binding != null

    fun hideTemporarily() {
        // A parent exists only while the root is attached. Checking it prevents removeView on a
        // view that is not in the window manager.
        if (binding?.root?.parent != null && !isTemporarilyHidden) {
            isTemporarilyHidden = true
            windowManager?.removeView(binding?.root)
        }
    }

    fun restoreTemporarilyHidden() {
        // Re-adds the view with the same LayoutParams saved in show(). After hide() has cleared
        // these, this does nothing.
        if (isTemporarilyHidden && binding != null && windowParams != null) {
            isTemporarilyHidden = false
            windowManager?.addView(binding?.root, windowParams)
        }
    }

    fun hide() {
        // Restores the stored language before the player and recorder are released and the
        // microphone foreground mode is dropped.
        Strings.setLanguageDirect(LanguageHelper.getLanguagePreference(context))
        pcmAudioPlayer.destroy()
        simpleAudioRecorder.cancelListening()
        VellavioFloatWindowService.updateForegroundForMicrophone(false)
        stopInfiniteRotation(binding?.voiceInOne)
        stopInfiniteRotation(binding?.voiceInTwo)

        binding?.frameLayout?.let {
            ViewAnimator.animate(it)
                .scaleX(1f, 0f)
                .scaleY(1f, 0f)
                .duration(300)
                .start()
        }

        // The root and window manager are captured in locals because the fields are cleared below,
        // before the 300 ms fade finishes. The end action then removes exactly the view that was
        // attached.
        val bindingRoot = binding?.root
        // If the window was temporarily hidden, the root is already detached, so it is only
        // dropped without animation.
        if (bindingRoot?.parent != null) {
            val localWindowManager = windowManager
            bindingRoot.animate().apply {
                alpha(0f)
                duration = 300
                withEndAction {
                    bindingRoot.visibility = View.INVISIBLE
                    localWindowManager?.removeView(bindingRoot)
                }
                start()
            }
        }

        // Clearing the binding here makes every later binding?. call a no-op and makes isShowing()
        // false, even while the fade-out is still running.
        binding = null
        windowParams = null
        isTemporarilyHidden = false
        // onWindowClosed fires before the listeners are cleared, so the owner is notified exactly
        // once per hide().
        onWindowClosed?.invoke()
        onWindowClosed = null
        onCameraAction = null
        onTokenExpired = null
        onVoicePcmReady = null
        onVoiceStartCancelResponse = null
        lastFullText = ""
    }

    /**
     * Shows the Lottie spinner and progress text in place of the static icon. It is reversed by
     * either stopLoading or stopLoadingFailed.
     */
    override fun startLoading() {
        binding?.lottieView?.visibility = View.VISIBLE
        binding?.lottieView?.playAnimation()
        binding?.statusTv?.visibility = View.VISIBLE
        binding?.statusTv?.text = Strings.getProgress()
        binding?.icon?.visibility = View.GONE
    }

    /**
     * Success path: the status text stays visible with the stop message in a fixed colour.
     */
    override fun stopLoading() {
        binding?.lottieView?.pauseAnimation()
        binding?.lottieView?.visibility = View.GONE
        binding?.icon?.visibility = View.VISIBLE
        binding?.statusTv?.visibility = View.VISIBLE
        binding?.statusTv?.text = Strings.getProgressStop()
        binding?.statusTv?.setTextColor(Color.parseColor("#2882F4"))
    }

    /**
     * Failure path: the same as stopLoading, except the status text is hidden instead of updated.
     */
    override fun stopLoadingFailed() {
        binding?.lottieView?.pauseAnimation()
        binding?.lottieView?.visibility = View.GONE
        binding?.icon?.visibility = View.VISIBLE
        binding?.statusTv?.visibility = View.GONE
    }

}
