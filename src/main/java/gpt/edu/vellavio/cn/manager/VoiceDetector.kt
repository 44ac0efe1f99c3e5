/*
 * Listens to the microphone at 16 kHz as mono 16-bit PCM, and treats the user as speaking when the
 * average absolute amplitude stays above a threshold over consecutive reads. startDetecting opens
 * an AudioRecord and launches an IO coroutine that reads buffers and reports each average through
 * onVolumeChanged. The coroutine ignores the first 1.5 s and calls onVoiceDetected after four loud
 * reads in a row. stopDetecting clears the flag, cancels the coroutine and releases the recorder,
 * and release also drops both callbacks. Both callbacks run on the coroutine's IO thread, not the
 * main thread.
 */
package gpt.edu.vellavio.cn.manager

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 语音检测器 - 用于检测用户是否在说话
 */
class VoiceDetector {
    companion object {
        private const val TAG = "VoiceDetector"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        // 音量阈值：当检测到的音量超过此值时，认为用户在说话
        // 降低此值可以更灵敏地检测语音，提高此值可以减少误触发
        private const val VOLUME_THRESHOLD = 3000
        
        private const val DETECT_COUNT_THRESHOLD = 4 // 连续4次检测到说话才触发
        
        // 启动检测的冷却时间（毫秒），冷却时间内不判定语音
        private const val COOLDOWN_MS = 1500L
    }
    
    /**
     * Non-null only between a successful start and stopDetecting; the loop reads it through a safe
     * call, so a read after it is cleared yields -1.
     */
    private var audioRecord: AudioRecord? = null
    private var detectJob: Job? = null
    private var isDetecting = false

    /**
     * 语音检测回调
     */
    var onVoiceDetected: (() -> Unit)? = null

    /**
     * 音量变化回调
     */
    var onVolumeChanged: ((Int) -> Unit)? = null
    /**
     * Set when recording starts; the loop measures the cooldown from this moment.
     */
    private var startTime = 0L
    
    /**
     * 开始检测语音
     */
    fun startDetecting() {
        // A second call while running returns early instead of opening another recorder.
        if (isDetecting) {
            Log.w(TAG, "已经在检测中")
            return
        }
        
        val bufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT
        )
        
        // getMinBufferSize reports failure as a negative error code, so no recorder is created in
        // that case.
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "无法获取有效的缓冲区大小")
            return
        }
        
        try {
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize * 2
            )
            
            // The constructor can return an unusable recorder without throwing, so its state is
            // checked and the object released.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord 初始化失败")
                audioRecord?.release()
                audioRecord = null
                return
            }
            
            audioRecord?.startRecording()
            // The flag is set before the coroutine starts because the loop condition reads it.
            isDetecting = true
            startTime = System.currentTimeMillis()
            
            detectJob = CoroutineScope(Dispatchers.IO).launch {
                // bufferSize counts bytes and each 16-bit sample takes two, so a 1280-byte minimum
                // gives a 640-sample buffer.
                val buffer = ShortArray(bufferSize / 2)
                var detectCount = 0
                
                while (isActive && isDetecting) {
                    val readSize = audioRecord?.read(buffer, 0, buffer.size) ?: -1
                    
                    if (readSize > 0) {
                        // 计算音量（平均振幅）
                        var sum = 0L
                        for (i in 0 until readSize) {
                            sum += kotlin.math.abs(buffer[i].toInt()).toLong()
                        }
                        // Example: 640 samples whose absolute values sum to 2,560,000 give 4000,
                        // which exceeds 3000 and counts one hit; the average can be at most 32768.
                        val averageAmplitude = (sum / readSize).toInt()
                        
                        // 通知音量变化
                        onVolumeChanged?.invoke(averageAmplitude)
                        
                        // 如果在冷却时间内，不检测语音
                        val elapsedTime = System.currentTimeMillis() - startTime
                        // During the first 1500 ms the volume is still reported but never counts
                        // toward detection.
                        if (elapsedTime < COOLDOWN_MS) {
                            continue
                        }
                        
                        // 检测是否有语音（音量超过阈值）
                        if (averageAmplitude > VOLUME_THRESHOLD) {
                            // Any quieter read resets the count, so the hits must come from
                            // consecutive reads.
                            detectCount++
                            if (detectCount >= DETECT_COUNT_THRESHOLD) {
                                Log.d(TAG, "检测到用户说话，音量=$averageAmplitude")
                                onVoiceDetected?.invoke()
                                // The count restarts after firing, so a continuous loud stretch
                                // fires again every four reads.
                                detectCount = 0
                            }
                        } else {
                            // 重置计数
                            detectCount = 0
                        }
                    }
                }
            }
            
            Log.d(TAG, "语音检测已启动")
        } catch (e: Exception) {
            Log.e(TAG, "启动语音检测失败: ${e.message}")
            // Tears down whatever was set up before the exception.
            stopDetecting()
        }
    }
    
    /**
     * 停止检测语音
     */
    fun stopDetecting() {
        // Clearing the flag first lets the loop stop at its next check, even before the
        // cancellation takes effect.
        isDetecting = false
        detectJob?.cancel()
        detectJob = null
        
        try {
            audioRecord?.stop()
            audioRecord?.release()
        } catch (e: Exception) {
            Log.e(TAG, "停止 AudioRecord 失败: ${e.message}")
        }
        audioRecord = null
        
        Log.d(TAG, "语音检测已停止")
    }
    
    /**
     * 是否正在检测
     */
    fun isDetecting(): Boolean = isDetecting
    
    /**
     * 释放资源
     */
    fun release() {
        stopDetecting()
        onVoiceDetected = null
        onVolumeChanged = null
    }
}
