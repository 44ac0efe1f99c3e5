/*
 * Turns presses on a voice button into a recording session. A press checks the microphone
 * permission and starts recording, a move marks whether the finger is over the cancel icon, and a
 * lift stops the session and either keeps or drops the text. startRecording installs a fresh
 * SparkIatClient listener, opens an AudioRecord and runs an IO loop. That loop forwards each PCM
 * frame to the client and posts a volume level to the main thread for the wave bars. stopRecording
 * is the single exit: clearing audioRecord ends the loop. The cancelled flag gates both the result
 * and the error callbacks.
 */
package gpt.edu.vellavio.cn.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Rect
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import gpt.edu.vellavio.cn.sparkiat.SparkIatClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.sqrt

/**
 * Hold-to-talk voice input: while the voice button is held, the panel shows, microphone PCM
 * streams to SparkChain recognition and the wave bars follow the volume. Releasing sends the
 * recognized text to onASRResult; releasing over the cancel icon drops it. The language cards only
 * mark the chosen language (SparkChain's "mul_cn" recognizes both).
 */
class VoiceRecordingHelper(private var activity: AppCompatActivity) {

    companion object {
        // Placeholders, as in RecordInputVoiceDialog: fill in the console's values.
        private const val APP_ID = "YOUR_APP_ID"
        private const val API_KEY = "YOUR_API_KEY"
        private const val API_SECRET = "YOUR_API_SECRET"

        /**
         * Recognition takes 16 kHz mono 16-bit PCM. FRAME_SIZE counts bytes, so one frame holds
         * 640 samples.
         */
        private const val SAMPLE_RATE = 16000
        private const val FRAME_SIZE = 1280 // 40 ms of 16 kHz mono PCM16
    }

    /**
     * The host assigns these views before setupVoiceTouchListener, and any left null is skipped.
     */
    var voiceButton: View? = null
    var voicePanelView: View? = null
    var voiceHintText: TextView? = null
    var waveViews: List<View> = emptyList()
    var langChineseText: TextView? = null
    var langUyghurText: TextView? = null
    var langChineseCard: ImageView? = null
    var langUyghurCard: ImageView? = null
    var voiceCancelIcon: View? = null
    var voiceMicIcon: ImageView? = null
    var onASRResult: ((String) -> Unit)? = null

    private var onASRError: ((Int, String) -> Unit)? = null
    private var onASRWillStart: (() -> Unit)? = null
    private var onVoiceStartAndStopChanged: ((Boolean) -> Unit)? = null
    /**
     * By default every touch is treated as voice input.
     */
    private var voiceMode: () -> Boolean = { true }
    private var langUyghur = false

    private val iatClient = SparkIatClient(APP_ID, API_KEY, API_SECRET)
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * The IO loop reads this and the main thread clears it. The loop runs only while this still
     * points at the loop's own recorder.
     */
    @Volatile
    private var audioRecord: AudioRecord? = null
    private var recordJob: Job? = null
    /**
     * Set at every stop. The listener checks it, so a result or error that arrives after a
     * cancelled stop is dropped.
     */
    private var cancelled = false

    /** The helper outlives a recreated activity (it belongs to the view model). */
    fun updateActivity(activity: AppCompatActivity) {
        this.activity = activity
    }

    /** Must run before the activity is started (ActivityResult registration rule). */
    fun registerPermissionLauncher() {
        permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
    }

    fun initSparkSdk() {
        iatClient.initSdk(activity.applicationContext)
    }

    fun setLangUyghur(isUyghur: Boolean) {
        langUyghur = isUyghur
        langUyghurCard?.isSelected = isUyghur
        langUyghurText?.isSelected = isUyghur
        langChineseCard?.isSelected = !isUyghur
        langChineseText?.isSelected = !isUyghur
    }

    fun setOnASRError(listener: (Int, String) -> Unit) {
        onASRError = listener
    }

    fun setOnASRWillStart(listener: () -> Unit) {
        onASRWillStart = listener
    }

    /** Called with false when recording starts and true when it has ended. */
    fun setOnVoiceStartAndStopChanged(listener: (Boolean) -> Unit) {
        onVoiceStartAndStopChanged = listener
    }

    /** While this returns false the button's touches pass through (its click listener runs). */
    fun setVoiceMode(isVoiceMode: () -> Boolean) {
        voiceMode = isVoiceMode
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupVoiceTouchListener() {
        // Reapplies the selection so the cards match langUyghur even when it was set before the
        // views were assigned.
        setLangUyghur(langUyghur)
        voiceButton?.setOnTouchListener { _, event ->
            if (!voiceMode()) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Without permission a press only asks for it, and the user must press
                        // again once it is granted. The MOVE and UP events of that gesture still
                        // reach stopRecording, which does nothing while no recorder is open.
                        permissionLauncher?.launch(Manifest.permission.RECORD_AUDIO)
                    } else {
                        startRecording()
                    }
                }
                MotionEvent.ACTION_MOVE -> voiceCancelIcon?.isSelected = isOver(voiceCancelIcon, event)
                MotionEvent.ACTION_UP -> stopRecording(cancel = isOver(voiceCancelIcon, event))
                MotionEvent.ACTION_CANCEL -> stopRecording(cancel = true)
            }
            // Consuming every event keeps the MOVE and UP events of this gesture coming to the
            // button.
            true
        }
    }

    fun destroy() {
        // Cancelling first drops any late final result before the client is released.
        stopRecording(cancel = true)
        iatClient.release()
    }

    private fun isOver(target: View?, event: MotionEvent): Boolean {
        if (target == null || target.visibility != View.VISIBLE) return false
        // Both sides use screen coordinates (the global visible rect and rawX/rawY), because the
        // cancel icon is not the view that receives the touch.
        val rect = Rect().also { target.getGlobalVisibleRect(it) }
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // A second press while a recorder is open is ignored.
        if (audioRecord != null) return
        onASRWillStart?.invoke()
        onVoiceStartAndStopChanged?.invoke(false)
        cancelled = false
        voicePanelView?.visibility = View.VISIBLE
        voiceCancelIcon?.isSelected = false
        // A new listener is installed each session so it reads the cancelled flag of this session.
        iatClient.listener = object : SparkIatClient.SparkIatListener {
            override fun onStateChanged(state: SparkIatClient.State) {}
            override fun onPartialResult(text: String) {}
            override fun onFinalResult(text: String) {
                if (!cancelled && text.isNotEmpty()) onASRResult?.invoke(text)
            }
            override fun onError(code: Int, message: String) {
                if (!cancelled) onASRError?.invoke(code, message)
            }
        }
        // The SDK is initialised again for each session, because a cancelled stop releases the
        // client.
        iatClient.initSdk(activity.applicationContext)
        iatClient.startRecognize()
        // The buffer holds at least two frames, 2560 bytes, even when the device minimum is
        // smaller.
        val record = AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 2)
        )
        // On failure audioRecord is still null, so stopRecording only hides the panel and sets
        // cancelled. Releasing the client and sending the end callback therefore happen here.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            stopRecording(cancel = true)
            iatClient.release()
            onVoiceStartAndStopChanged?.invoke(true)
            return
        }
        audioRecord = record
        record.startRecording()
        recordJob = scope.launch(Dispatchers.IO) {
            val buffer = ByteArray(FRAME_SIZE)
            // The identity check ends this loop as soon as stopRecording clears audioRecord or a
            // later session replaces it.
            while (isActive && audioRecord === record) {
                val read = record.read(buffer, 0, FRAME_SIZE)
                // A result of zero or an error code is skipped and the loop reads again.
                if (read <= 0) continue
                // copyOf hands the client only the bytes read, in a separate array, because buffer
                // is reused for the next frame.
                iatClient.writeAudio(buffer.copyOf(read))
                val level = rmsLevel(buffer, read)
                launch(Dispatchers.Main) { showLevel(level) }
            }
        }
    }

    private fun stopRecording(cancel: Boolean) {
        // Set first so any callback that arrives during teardown sees the final decision.
        cancelled = cancel
        val record = audioRecord
        audioRecord = null
        val job = recordJob
        recordJob = null
        voicePanelView?.visibility = View.GONE
        if (record != null) {
            // stop can throw, for example when recording never started. The error is ignored so
            // cleanup carries on.
            runCatching { record.stop() }
            job?.cancel()
            // Release waits for the job to end so the IO loop never reads from a released
            // recorder.
            scope.launch {
                job?.join()
                record.release()
            }
            // A cancel releases the client at once. A normal stop only ends recognition, so the
            // final result can still arrive.
            if (cancel) iatClient.release() else iatClient.stopRecognize()
            // Sent only when a session was open, so repeated stops report the end once.
            onVoiceStartAndStopChanged?.invoke(true)
        }
    }

    /** 0..1 from the frame's RMS amplitude. */
    private fun rmsLevel(buffer: ByteArray, length: Int): Float {
        var sum = 0.0
        // Samples are little-endian 16-bit: the low byte is masked to 0..255 and the signed high
        // byte is shifted. For example, bytes 0x10, 0xFF give -240. An odd trailing byte is
        // ignored.
        for (i in 0 until length - 1 step 2) {
            val sample = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
            sum += sample.toDouble() * sample
        }
        // Dividing the RMS by 8000 maps it to 0..1. An RMS of 4000 gives 0.5, and anything above
        // 8000 clamps to 1. A length of 0 or 1 divides by 1 instead of 0.
        return (sqrt(sum / (length / 2).coerceAtLeast(1)) / 8000.0).coerceIn(0.0, 1.0).toFloat()
    }

    /** The bars rise toward the middle one, scaled by the level. */
    private fun showLevel(level: Float) {
        // With five bars mid is 2, so shape runs 1/3, 2/3, 1, 2/3, 1/3. At full level the middle
        // bar scales to 1.0 and the edge bars to about 0.53. At silence every bar sits at 0.3.
        val mid = (waveViews.size - 1) / 2f
        waveViews.forEachIndexed { i, bar ->
            val shape = 1f - kotlin.math.abs(i - mid) / (mid + 1f)
            bar.scaleY = 0.3f + 0.7f * level * shape
        }
    }
}
