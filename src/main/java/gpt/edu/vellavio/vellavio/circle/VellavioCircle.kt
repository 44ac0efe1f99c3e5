/*
 * Drives the floating circle overlay and every window it opens. Top-level functions keep one app
 * listener and start or stop VellavioFloatWindowService. A VellavioCircle adds its button to
 * WindowManager in show; a tap toggles a tools panel, from which the chat MessageWindow, the
 * gallery or circle search open, and a long press starts the drag-trail-with-voice flow.
 * Screenshots come from ScreenshotService and go to CompressScreenshotForWebSocket;
 * cachedScreenshotBase64 is sent with screen questions, and WebSocket callbacks post into the
 * shared answer buffer and UniversalMessageWindow on the main thread. hide tears down windows, the
 * socket and the coroutine scope, so an instance cannot be shown again usefully.
 */
package gpt.edu.vellavio.vellavio.circle

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.google.gson.JsonObject
import gpt.edu.vellavio.vellavio.circle.databinding.CircleLayoutBinding
import gpt.edu.vellavio.vellavio.circle.databinding.VoiceBoxWindowBinding
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.ImageCompressor
import gpt.edu.vellavio.vellavio.circle.utils.SimpleAudioRecorder
import gpt.edu.vellavio.vellavio.circle.utils.Strings
import gpt.edu.vellavio.vellavio.network.NetworkManager
import gpt.edu.vellavio.vellavio.network.ProductSearchResult
import gpt.edu.vellavio.vellavio.network.ScreenPttWebSocketClient
import gpt.edu.vellavio.vellavio.network.StreamResponse
import gpt.edu.vellavio.vellavio.network.ToolCallResult
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

interface OnIconClickListener {
    fun onCallPhoneClicked()
    fun onSettingClicked()
}

interface OnAccessibilityPermissionListener {
    fun onAccessibilityPermissionRequired()
}

interface OnMicrophonePermissionListener {
    fun onMicrophonePermissionRequired()
}

/** What the app hears from the circle: shown/hidden, token expiry, and the circle's own buttons. */
interface VellavioCircleListener : OnIconClickListener {
    fun onVellavioCircleShow()
    fun onVellavioCircleHide()
    fun onTokenExpired()
    fun onKeyboardShouldHide()
}

/**
 * One listener for the whole process; setting it also hands it to the service as icon listener,
 * and the show, hide and token functions notify it.
 */
private var circleStateListener: VellavioCircleListener? = null

fun setVellavioCircleStateListener(listener: VellavioCircleListener?) {
    circleStateListener = listener
    VellavioFloatWindowService.setOnIconClickListener(listener)
}

/**
 * Showing means the service is running, not that the circle view is attached.
 */
fun isVellavioCircleShowing(): Boolean = VellavioFloatWindowService.isRunning()

/** Starts the floating circle; without the overlay permission it opens that settings page instead. */
fun VellavioCircleShow(context: Context) {
    // Without the permission the service is not started and the listener hears hide, so an app
    // toggle falls back to off; the user must ask again after granting.
    if (!Settings.canDrawOverlays(context)) {
        context.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        circleStateListener?.onVellavioCircleHide()
        return
    }
    VellavioFloatWindowService.start(context)
    circleStateListener?.onVellavioCircleShow()
}

fun VellavioCircleHide(context: Context) {
    VellavioFloatWindowService.stop(context)
    circleStateListener?.onVellavioCircleHide()
}

/** The circle's requests got a 401: the app logs out and asks for a new login, on the main thread. */
fun notifyTokenExpired() {
    // The listener is read when the post runs, so one cleared in the meantime is not called.
    Handler(Looper.getMainLooper()).post { circleStateListener?.onTokenExpired() }
}

/**
 * The floating circle the service shows. Tap: the quick panel (ask about the screen by text, chat,
 * pictures, circle search). Long press: circle part of the screen while speaking; the question goes
 * over the screen-PTT WebSocket and the answer streams into the UniversalMessageWindow.
 */
class VellavioCircle(private val context: Context) {

    companion object {
        /**
         * Only the last shown circle; hide clears it only if it is still this one, so hiding an
         * older circle leaves a newer one registered.
         */
        private var instance: VellavioCircle? = null

        fun getInstance(): VellavioCircle? = instance
    }

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the scope is cancelled in
     * hide, so later launches never run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val wsClient = ScreenPttWebSocketClient()
    private var iconClickListener: OnIconClickListener? = null
    private var accessibilityPermissionListener: OnAccessibilityPermissionListener? = null
    private var microphonePermissionListener: OnMicrophonePermissionListener? = null
    private var binding: CircleLayoutBinding? = null
    private var circleParams: WindowManager.LayoutParams? = null
    private var messageWindow: MessageWindow? = null
    private var productWindow: ProductWindow? = null
    private var dragTrailView: DragTrailView? = null
    private var voiceBox: VoiceBoxWindowBinding? = null
    private var voiceWave: VoiceWaveAnimation? = null
    private var screenshot: Bitmap? = null
    private var voicePcm: ByteArray? = null
    /**
     * Streamed answer text for the current UniversalMessageWindow; it is reset when a window is
     * built, a voice turn is sent or a response starts, and it is only touched on the main thread.
     */
    private val answer = StringBuilder()

    var universalMessageWindow: UniversalMessageWindow? = null
    /**
     * Read each time a screen question is sent; while null, listOfNotNull gives an empty list and
     * the question goes out without a screenshot.
     */
    var cachedScreenshotBase64: String? = null
    /**
     * While this is true, the chat stream's end only records isRequestEnded and leaves the loading
     * state on.
     */
    var isTranslatingProducts = false
    var isRequestEnded = false
    /**
     * In dp; size animations start from this value, and show uses it to place the circle.
     */
    var currentButtonSize = 56f
    var ivMove: View? = null

    fun setOnIconClickListener(listener: OnIconClickListener) {
        iconClickListener = listener
    }

    fun setOnAccessibilityPermissionListener(listener: OnAccessibilityPermissionListener) {
        accessibilityPermissionListener = listener
    }

    fun setOnMicrophonePermissionListener(listener: OnMicrophonePermissionListener) {
        microphonePermissionListener = listener
    }

    /**
     * Rounds half up: 56 dp at density 2.75 gives 154.5, which becomes 154 px.
     */
    fun dp2px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before it; a translucent format lets the
     * round button's corners show through.
     */
    private fun overlayParams(width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
        width, height,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE,
        flags, PixelFormat.TRANSLUCENT
    )

    fun show() {
        // Strings is initialised before any text is read from it; the socket callback is set
        // before the view is added, so no event is missed once the circle is visible.
        instance = this
        Strings.init(context)
        val b = CircleLayoutBinding.inflate(LayoutInflater.from(context))
        binding = b
        ivMove = b.ivMove
        b.toolsBox.visibility = View.GONE
        b.selectImgBox.visibility = View.GONE
        b.send.AppClick { askAboutScreen(b.searchEditText.text.toString().trim()) }
        b.audioIv.AppClick { openMessageWindow() }
        b.gallery.AppClick { openMessageWindow()?.showSelectorMenuWithRecentPictures() }
        b.camera.AppClick { startDragTrail(false) }
        setupMoveButton(b.ivMove)
        refreshStrings()
        val params = overlayParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            // Places the left edge currentButtonSize + 12 dp from the right: width 1080 px at
            // density 3 gives 1080 - 204 = 876, leaving a 12 dp margin beside a 56 dp button.
            x = context.resources.displayMetrics.widthPixels - dp2px(currentButtonSize + 12f)
            y = context.resources.displayMetrics.heightPixels / 3
        }
        circleParams = params
        wsClient.setCallback(wsCallback)
        windowManager.addView(b.root, params)
    }

    /**
     * Child windows and the trail go first, then the socket and the scope, and the root view last;
     * the parent check skips removeView for a view that is not attached.
     */
    fun hide() {
        messageWindow?.hide()
        productWindow?.hide()
        universalMessageWindow?.hide()
        removeDragTrail()
        wsClient.destroy()
        scope.cancel()
        binding?.root?.let { if (it.parent != null) windowManager.removeView(it) }
        binding = null
        ivMove = null
        if (instance === this) instance = null
    }

    /** Re-reads the language for the panel's texts (after the ASR language changed). */
    fun refreshStrings() {
        // Strings is read again because the language may have changed since show.
        Strings.init(context)
        binding?.searchEditText?.hint = Strings.getInputWord()
    }

    /** Drags the circle; a tap opens or closes the panel, a long press starts circling with voice. */
    private fun setupMoveButton(button: View) {
        // Movement within the touch slop still counts as a tap.
        val slop = ViewConfiguration.get(context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        var dragging = false
        var longPressed = false
        // Runs after the long-press timeout if the finger has not moved past the slop; longPressed
        // then keeps the UP from counting as a tap.
        val longPress = Runnable {
            longPressed = true
            animateButtonSize(56f)
            startDragTrail(true)
        }
        button.setOnTouchListener { _, event ->
            val params = circleParams ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                    longPressed = false
                    // Shrinks to 48 dp as press feedback; UP restores 56 dp unless the long press
                    // has already done so.
                    animateButtonSize(48f)
                    mainHandler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging && (abs(event.rawX - downX) > slop || abs(event.rawY - downY) > slop)) {
                        // Once a long press has begun, further movement belongs to the trail
                        // gesture, so the circle does not drag.
                        dragging = !longPressed
                        mainHandler.removeCallbacks(longPress)
                    }
                    if (dragging) {
                        // Follows the raw delta from the down point: down at rawX 500 and now at
                        // 560 gives x = startX + 60.
                        params.x = startX + (event.rawX - downX).toInt()
                        params.y = startY + (event.rawY - downY).toInt()
                        binding?.root?.let { windowManager.updateViewLayout(it, params) }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mainHandler.removeCallbacks(longPress)
                    if (!longPressed) animateButtonSize(56f)
                    // Only a clean UP, not CANCEL, drag or long press, counts as a tap;
                    // performClick keeps accessibility click handling, then the panel flips from
                    // its current visibility.
                    if (event.actionMasked == MotionEvent.ACTION_UP && !dragging && !longPressed) {
                        button.performClick()
                        toggleTools(binding?.toolsBox?.visibility != View.VISIBLE)
                    }
                }
            }
            // Consuming every event keeps MOVE and UP coming to this button.
            true
        }
    }

    private fun animateButtonSize(toSize: Float, onComplete: (() -> Unit)? = null) {
        ValueAnimator.ofFloat(currentButtonSize, toSize).apply {
            duration = 150
            addUpdateListener { animator ->
                val px = dp2px(animator.animatedValue as Float)
                ivMove?.layoutParams?.let {
                    it.width = px
                    it.height = px
                }
                ivMove?.requestLayout()
            }
            // Each animation gets a fresh BooleanRef along with its target size and completion
            // callback.
            addListener(AnimateButtonSizeListener(Ref.BooleanRef(), this@VellavioCircle, toSize, onComplete))
            start()
        }
    }

    /** Opening the panel first takes a screenshot (so the panel is not in it) for the text question. */
    private fun toggleTools(open: Boolean) {
        val b = binding ?: return
        val params = circleParams ?: return
        // The bitmap passed back is ignored; captureScreen stores it and starts compression. If
        // the service is off, the permission listener is told and the panel still opens.
        if (open) captureScreen { }
        b.toolsBox.visibility = if (open) View.VISIBLE else View.GONE
        // Clearing FLAG_NOT_FOCUSABLE lets the search field take focus and the keyboard while
        // open; closing sets it again so input returns to the app below.
        params.flags = if (open) params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
        else params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        if (b.root.parent != null) windowManager.updateViewLayout(b.root, params)
    }

    private fun captureScreen(onCaptured: (Bitmap) -> Unit) {
        // onCaptured is then never called, so callers such as startDragTrail stop here.
        if (!ScreenshotService.isAccessibilityServiceEnabled(context)) {
            accessibilityPermissionListener?.onAccessibilityPermissionRequired()
            return
        }
        ScreenshotService.capture { bitmap ->
            if (bitmap != null) {
                screenshot = bitmap
                CompressScreenshotForWebSocket(bitmap, this).run()
                onCaptured(bitmap)
            }
        }
    }

    private fun connectWs() {
        // Connects only from DISCONNECTED, so a connect already in progress is not started twice.
        if (wsClient.state == ScreenPttWebSocketClient.State.DISCONNECTED) wsClient.connect()
    }

    /** A typed question about the screen: text plus the last screenshot over the screen-PTT socket. */
    fun askAboutScreen(text: String) {
        // The caller trims the text, so whitespace alone sends nothing.
        if (text.isEmpty()) return
        binding?.searchEditText?.text?.clear()
        toggleTools(false)
        connectWs()
        buildUniversalMessageWindow(text).startLoading()
        // Holds zero or one base64 screenshot.
        val shots = listOfNotNull(cachedScreenshotBase64).toMutableList()
        scope.launch { submitImageTextTurn(wsClient, text, shots) }
    }

    /**
     * Only one window at a time: the previous one is hidden and the answer buffer emptied so new
     * deltas start from blank.
     */
    fun buildUniversalMessageWindow(text: String): UniversalMessageWindow {
        universalMessageWindow?.hide()
        answer.setLength(0)
        val window = UniversalMessageWindow(context)
        universalMessageWindow = window
        // The identity check stops an older window's close from clearing a newer one; closing also
        // cancels the response on the socket.
        window.onWindowClosed = {
            if (universalMessageWindow === window) universalMessageWindow = null
            wsClient.cancelResponse()
        }
        window.onVoiceStartCancelResponse = { wsClient.cancelResponse() }
        // A voice follow-up reuses this window: it clears it, reloads, and sends the PCM as Base64
        // without line breaks, with the cached screenshot.
        window.onVoicePcmReady = { pcm ->
            answer.setLength(0)
            window.clearMessageContent()
            window.startLoading()
            connectWs()
            val shots = listOfNotNull(cachedScreenshotBase64).toMutableList()
            scope.launch { submitVoiceImageTurn(wsClient, Base64.encodeToString(pcm, Base64.NO_WRAP), shots) }
        }
        window.show(text)
        return window
    }

    /** Events arrive on OkHttp's thread; every window update is posted to the main thread. */
    private val wsCallback = object : ScreenPttWebSocketClient.Callback {
        override fun onStateChanged(state: ScreenPttWebSocketClient.State) {}
        override fun onSessionReady(sessionId: String, defaults: ScreenPttWebSocketClient.SessionDefaults) {}
        override fun onUserTurnCreated(turnId: String, kind: String, text: String?) {
            if (text != null) mainHandler.post { universalMessageWindow?.setUserMessage(text) }
        }

        override fun onTurnReceived(turnId: String, audioBytes: Int, screenshotCount: Int, inlineScreenshotCount: Int, cachedScreenshotCount: Int, hasTextQuestion: Boolean) {}
        override fun onScreenshotStored(storedCount: Int, addedCount: Int) {}
        override fun onAudioTranscript(turnId: String, transcript: String, transcribeModel: String?, audioDurationMs: Long?) {
            if (transcript.isNotEmpty()) mainHandler.post { universalMessageWindow?.setUserMessage(transcript) }
        }

        override fun onAssistantResponseStarted(turnId: String?, model: String, fallbackActive: Boolean, ttsProvider: String, guardrail: Boolean?, moderationReason: String?) {
            // Cleared when a response starts so a new answer does not append to the previous one.
            mainHandler.post { answer.setLength(0) }
        }

        override fun onAssistantInterrupted() {
            mainHandler.post { universalMessageWindow?.stopAudioPlayback() }
        }

        // Deltas accumulate, and the whole text so far is passed to updateMessage each time.
        override fun onTextDelta(delta: String) {
            mainHandler.post {
                answer.append(delta)
                universalMessageWindow?.updateMessage(answer.toString())
            }
        }

        override fun onAudioDelta(audioBase64: String) {
            mainHandler.post { universalMessageWindow?.enqueueAudioDelta(audioBase64) }
        }

        override fun onAudioFile(audioBase64: String, format: String?) {}
        override fun onAssistantDone(model: String?, text: String?, usage: JsonObject?, guardrail: Boolean?) {
            mainHandler.post {
                // If no deltas arrived but the final text is present, that text is shown;
                // otherwise the streamed text stays.
                if (answer.isEmpty() && !text.isNullOrEmpty()) universalMessageWindow?.updateMessage(text)
                universalMessageWindow?.markAudioStreamEnded()
                universalMessageWindow?.stopLoading()
            }
        }

        override fun onClientAction(actionId: String, action: String, camera: String?, targetMode: String?, confirmationText: String?, transcript: String?) {
            Log.d("VellavioCircle", "client action not handled: $action")
        }

        override fun onError(errorType: String, code: String?, message: String?) {
            // Errors only switch the window to its failed loading state; the answer buffer is
            // kept.
            mainHandler.post { universalMessageWindow?.stopLoadingFailed() }
        }

        override fun onTokenExpired() {
            notifyTokenExpired()
        }
    }

    /**
     * Circling: with voice (long press) the question goes over screen-PTT; without (panel camera)
     * the two images go to the circle search, which answers with products or recognised text.
     */
    private fun startDragTrail(withVoice: Boolean) {
        // The panel is closed before the screenshot.
        toggleTools(false)
        // Everything below runs only after a successful screenshot, and the trail is cropped from
        // this frozen bitmap, not the live screen.
        captureScreen { bitmap ->
            removeDragTrail()
            if (withVoice) startVoiceBox()
            val trail = DragTrailView(context)
            dragTrailView = trail
            trail.onTrailFinished = { rect -> finishDragTrail(bitmap, rect, withVoice) }
            // A full-screen, non-focusable overlay on which the circling gesture is drawn.
            windowManager.addView(trail, overlayParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            ))
        }
    }

    private fun startVoiceBox() {
        val box = VoiceBoxWindowBinding.inflate(LayoutInflater.from(context))
        voiceBox = box
        // The voice box is not touchable, so touches pass through to the trail overlay.
        windowManager.addView(box.root, overlayParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        ))
        val wave = VoiceWaveAnimation(context)
        voiceWave = wave
        wave.initViews(box.root)
        wave.updateVoiceText(Strings.getSpeakWhileDrawing())
        wave.startWaveAnimation()
        // Reset so a previous recording is never sent with a new circle.
        voicePcm = null
        // Without the permission the box and wave still show but nothing records, so voicePcm
        // stays null and the turn goes out without audio.
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            microphonePermissionListener?.onMicrophonePermissionRequired()
            return
        }
        // The service switches to its microphone foreground mode before recording, and
        // finishDragTrail switches it back.
        VellavioFloatWindowService.updateForegroundForMicrophone()
        wave.startASRWithPcmOutput(object : SimpleAudioRecorder.PcmDataCallback {
            override fun onPcmDataReady(pcmBytes: ByteArray) {
                voicePcm = pcmBytes
            }
        })
    }

    private fun finishDragTrail(full: Bitmap, rect: RectF, withVoice: Boolean) {
        // Clamps the crop to the bitmap: on 1080 x 2400, a rect at left 1000 with width 200 gives
        // width min(200, 80) = 80; the lower bound of 1 keeps createBitmap from a zero size.
        val left = rect.left.toInt().coerceIn(0, full.width - 1)
        val top = rect.top.toInt().coerceIn(0, full.height - 1)
        val inCircle = Bitmap.createBitmap(
            full, left, top,
            rect.width().toInt().coerceIn(1, full.width - left),
            rect.height().toInt().coerceIn(1, full.height - top)
        )
        if (!withVoice) {
            submitCircleSearch(full, inCircle)
            return
        }
        // Stopping the recorder hands over the PCM before it returns.
        voiceWave?.stopWaveAnimation()
        VellavioFloatWindowService.updateForegroundForMicrophone(false)
        // An empty recording is treated the same as none.
        val pcm = voicePcm?.takeIf { it.isNotEmpty() }
        removeDragTrail()
        connectWs()
        // Both images are compressed toward 1048576 bytes on the calling thread before the work
        // moves to the Default dispatcher.
        val fullJpeg = ImageCompressor.compressToSize(full, 1048576)
        val inCircleJpeg = ImageCompressor.compressToSize(inCircle, 1048576)
        scope.launch(Dispatchers.Default) {
            HandleWsSubmitFromDragTrail(fullJpeg, inCircleJpeg, mutableListOf(), null, this@VellavioCircle, pcm, wsClient).run()
        }
    }

    /**
     * The response type chooses the window: product recognition keeps the trail until the product
     * window closes, while OCR text and any other reply remove it first.
     */
    private fun submitCircleSearch(full: Bitmap, inCircle: Bitmap) {
        NetworkManager.uploadScreenshots(full, inCircle, onSuccess = { resp ->
            when {
                resp.type == "CUSTOM" && resp.name == "product_recognition_result" -> showProductWindow(resp)
                resp.type == "CUSTOM" && resp.name == "text_ocr_result" -> {
                    removeDragTrail()
                    ExtractTextWindow(context).show(resp.message ?: resp.content ?: "")
                }
                else -> {
                    removeDragTrail()
                    buildUniversalMessageWindow("").apply {
                        // The first of message, delta and content that is not null is shown, else
                        // an empty string.
                        updateMessage(resp.message ?: resp.delta ?: resp.content ?: "")
                        stopLoading()
                    }
                }
            }
        }, onError = { error ->
            Log.e("VellavioCircle", "circle search failed: $error")
            removeDragTrail()
        })
    }

    private fun showProductWindow(resp: StreamResponse) {
        productWindow?.hide()
        val window = ProductWindow(context)
        productWindow = window
        // Bound to the trail present now; with no trail, nothing is notified.
        val trailListener = dragTrailView?.let { DragTrailWindowListener(it) }
        // Closing the product window also removes the trail, and clears the field only if this is
        // still the current window.
        window.onWindowClosed = {
            if (productWindow === window) productWindow = null
            trailListener?.onProductWindowHide()
            removeDragTrail()
        }
        window.show(resp)
        trailListener?.onProductWindowShow()
    }

    /**
     * Each piece is nulled and checked for a parent, so calling this again, or with nothing open,
     * does nothing.
     */
    private fun removeDragTrail() {
        dragTrailView?.let { if (it.parent != null) windowManager.removeView(it) }
        dragTrailView = null
        voiceWave?.stopWaveAnimation()
        voiceWave = null
        voiceBox?.root?.let { if (it.parent != null) windowManager.removeView(it) }
        voiceBox = null
    }

    /** The chat window: text or voice questions to the AI search, with products, web results and pictures. */
    private fun openMessageWindow(): MessageWindow? {
        // Closes the panel, asks the app to hide its keyboard and replaces any open chat window.
        toggleTools(false)
        circleStateListener?.onKeyboardShouldHide()
        messageWindow?.hide()
        val window = MessageWindow(context)
        messageWindow = window
        window.onSendClicked = { text, imageUrl -> sendChat(window, text, imageUrl) }
        window.onCallClicked = { iconClickListener?.onCallPhoneClicked() }
        window.onVoicePermissionRequired = { microphonePermissionListener?.onMicrophonePermissionRequired() }
        window.onRecentPictureClicked = { uri -> uploadPicture(window, uri) }
        // Closing cancels NetworkManager's current request and clears the field only if this
        // window is still the current one.
        window.onWindowClosed = {
            if (messageWindow === window) messageWindow = null
            NetworkManager.cancelCurrentRequest()
        }
        window.show("")
        return window
    }

    private fun uploadPicture(window: MessageWindow, uri: String) {
        window.updatePicUploadStatus(Strings.getPicUploadWaiting())
        NetworkManager.uploadImageToOss(Uri.parse(uri), onSuccess = { url ->
            window.pendingImageUrl = url
            window.updatePicUploadStatus(Strings.getPicUploadSuccess())
        }, onError = {
            window.updatePicUploadStatus(Strings.getPicUploadFailed())
        })
    }

    /** The stream calls back on an IO thread, so each event is posted to the main thread. */
    private fun sendChat(window: MessageWindow, text: String, imageUrl: String?) {
        // Both flags are reset per send, and a new reply buffer keeps this request's chunks apart
        // from the previous one.
        isRequestEnded = false
        isTranslatingProducts = false
        val reply = StringBuilder()
        window.clearContent()
        window.startLoading()
        NetworkManager.aiTextSearch(text, window.getConversationId(), imageUrl, onChunk = { resp ->
            mainHandler.post { handleChatChunk(window, resp, reply) }
        }, onEnd = {
            mainHandler.post {
                // Loading stops here unless a product translation is still running.
                isRequestEnded = true
                if (!isTranslatingProducts) window.stopLoading()
            }
        }, onError = {
            mainHandler.post { window.stopLoading(false) }
        })
    }

    private fun handleChatChunk(window: MessageWindow, resp: StreamResponse, reply: StringBuilder) {
        when (resp.type) {
            "TEXT_MESSAGE_CHUNK" -> {
                // A null delta adds nothing but still refreshes the message.
                reply.append(resp.delta ?: "")
                window.updateMessage(reply.toString())
            }
            "TOOL_CALL_RESULT" -> when (val result = NetworkManager.parseToolCallResultContent(resp.content)) {
                is ToolCallResult.ProductResult -> translateProducts(window, result.content.products.orEmpty())
                is ToolCallResult.WebResult -> window.showWebResults(result.results)
                // Content that cannot be parsed into a known result is ignored.
                null -> {}
            }
            "CUSTOM" -> if (resp.name == "product_recognition_result") showProductWindow(resp)
        }
    }

    /** Products are shown once their names and descriptions are translated (ProductTranslator). */
    private fun translateProducts(window: MessageWindow, products: List<ProductSearchResult>) {
        // An empty list returns before the flag is set, so the stream's end can still stop
        // loading.
        if (products.isEmpty()) return
        isTranslatingProducts = true
        // Two entries per product, name then description, with null as "": three products give six
        // texts, with product i at 2i and 2i + 1.
        val texts = products.flatMap { listOf(it.goodsName ?: "", it.goodsDesc ?: "") }
        scope.launch { ProductTranslator(products, texts, this@VellavioCircle, window).run() }
    }
}
