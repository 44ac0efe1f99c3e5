/*
 * A dictation screen where one button starts and stops a session. During a session a background
 * thread reads 16 kHz mono PCM from the microphone and feeds it to SparkIatClient. The client's
 * listener writes the state, partial text and final text into the screen. The record field is
 * shared between the UI and the reader thread, and clearing it ends the thread, which then
 * releases its own recorder. A final result or an error also stops recording.
 */
package gpt.edu.vellavio.cn.sparkiat

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import androidx.core.app.ActivityCompat
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivitySparkIatBinding
import kotlin.concurrent.thread

/**
 * Stands in for the dictation screen SettingsActivity opens ("语音识别（带UI版）"), which the first
 * commit lacks: over activity_spark_iat, the mic starts SparkIatClient and feeds it 16 kHz mono PCM
 * until tapped again; the state, partial and final text show in their TextViews.
 */
class SparkIatActivity : BaseActivity<ActivitySparkIatBinding>(R.layout.activity_spark_iat) {

    private val client = SparkIatClient("", "", "")
    /**
     * Volatile so the reader thread sees the field being cleared.
     */
    @Volatile
    private var record: AudioRecord? = null

    override fun initView(savedInstanceState: Bundle?) {
        client.listener = object : SparkIatClient.SparkIatListener {
            override fun onStateChanged(state: SparkIatClient.State) { binding.tvState.text = state.name }
            override fun onPartialResult(text: String) { binding.tvResult.text = text }
            override fun onFinalResult(text: String) { binding.tvFinalResult.text = text; stopRecording() }
            override fun onError(code: Int, message: String) { binding.tvState.text = message; stopRecording() }
        }
        client.initSdk(this)
    }

    override fun initListener() {
        binding.btnMic.setOnClickListener {
            // A tap during a session stops the recorder first, then tells recognition to finish.
            if (record != null) {
                stopRecording()
                client.stopRecognize()
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted, the user must tap again to start.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            } else {
                startRecording()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        client.startRecognize()
        // Recording starts only if the client entered RECOGNIZING; otherwise the tap does nothing
        // more.
        if (client.getCurrentState() != SparkIatClient.State.RECOGNIZING) return
        val size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer holds at least 1280 bytes, the size the loop reads each time.
        val r = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(size, 1280))
        record = r
        r.startRecording()
        thread {
            val buf = ByteArray(1280)
            // Loops until stopRecording clears the field. The thread, not stopRecording, releases
            // r afterwards, so r is not released in the middle of a read.
            while (record === r) {
                val n = r.read(buf, 0, buf.size)
                if (n > 0) client.writeAudio(buf.copyOf(n))
            }
            r.release()
        }
    }

    private fun stopRecording() {
        record?.stop()
        record = null
    }

    /**
     * Stops the reader loop before the client is released.
     */
    override fun onCleanup() {
        stopRecording()
        client.release()
        client.listener = null // drops the notifications release() queued for after the binding is gone
    }
}
