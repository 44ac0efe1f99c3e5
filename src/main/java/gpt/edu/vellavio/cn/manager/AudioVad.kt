/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM, cuts it into 512-sample frames and runs
 * each frame through a Silero voice activity detector to report speaking state, volume and
 * waveform to the listeners. startRecording builds the AudioRecord, sets the isRecording flag and
 * launches a reading coroutine on the IO dispatcher. That coroutine carries leftover samples
 * between reads, computes RMS and posts every callback to the main thread. When speech ends, the
 * gathered samples go through processSpeech. stopRecording and release clear the flag, wait
 * briefly for the loop, then free the recorder, and release also closes the detector and the
 * scope.
 */
package gpt.edu.vellavio.cn.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioRecord
import android.util.Log

import androidx.core.content.ContextCompat

import com.konovalov.vad.silero.VadSilero
import com.konovalov.vad.silero.config.FrameSize
import com.konovalov.vad.silero.config.Mode
import com.konovalov.vad.silero.config.SampleRate

import java.io.File
import java.io.FileOutputStream

import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class AudioVad(private val context: Context) {

    companion object {
        private const val TAG = "AudioVad"
    }

    // Audio recording parameters
    private val sampleRate = 16000
    /**
     * Must equal the FRAME_SIZE_512 given to the detector, because isSpeech is only ever called
     * with chunks of exactly this many samples.
     */
    private val bufferSize = 512  // Buffer size for VAD

    // VAD 和音频录制相关
    private var vad: VadSilero? = null
    private var audioRecord: AudioRecord? = null
    private var audioProcessingJob: Job? = null
    /**
     * Written by the caller's thread in stopRecording or release and read by the IO loop, so the
     * loop can see the change without locking.
     */
    @Volatile
    private var isRecording = false
    /**
     * The processing job overrides this scope's Main dispatcher with IO. After release cancels the
     * scope, new launches in it never run, so startRecording cannot process audio again.
     */
    private val audioCoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Listeners
    private var onVolumeLevelChanged: ((Float) -> Unit)? = null
    /**
     * Each call gets its own 512-sample array, so keeping it does not expose later frames.
     */
    private var onWaveformBufferListener: ((ShortArray) -> Unit)? = null
    private var onSpeakingStateChanged: ((Boolean) -> Unit)? = null

    fun setOnSpeakingStateChangedListener(listener: (Boolean) -> Unit) {
        onSpeakingStateChanged = listener
    }

    fun setOnVolumeLevelChangedListener(listener: (Float) -> Unit) {
        onVolumeLevelChanged = listener
    }

    fun setOnWaveformBufferListener(listener: (ShortArray) -> Unit) {
        onWaveformBufferListener = listener
    }

    init {
        initVad()
    }

    private fun initVad() {
        vad = VadSilero(
            context,
            SampleRate.SAMPLE_RATE_16K,
            FrameSize.FRAME_SIZE_512,
            Mode.NORMAL,
            50,
            300
        )
    }

    /**
     * startRecording silently returns when RECORD_AUDIO is not granted. It does not request the
     * permission.
     */
    fun checkMicrophonePermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        )
        return if (result == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            false
        }
    }

    fun isRecording() = isRecording

    /**
     * Failures are logged, not thrown. A caller has to check isRecording() afterwards to learn
     * whether capture started.
     */
    fun startRecording() {
        // 检查权限
        if (!checkMicrophonePermission()) {
            return
        }
        
        // 如果已经在录音，直接返回
        if (isRecording) {
            return
        }
        
        try {
            // This only sizes AudioRecord's internal buffer. How much is read per loop is fixed
            // separately by bufferSize.
            val minBufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT
            )

            val newAudioRecord = AudioRecord(
                android.media.MediaRecorder.AudioSource.MIC,
                sampleRate,
                android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize
            )

            // 检查 AudioRecord 是否成功初始化
            if (newAudioRecord.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord 初始化失败")
                newAudioRecord.release()
                return
            }

            audioRecord = newAudioRecord
            // The flag is set before the coroutine starts because the loop condition checks it
            // immediately and would exit at once if it were still false.
            isRecording = true
            newAudioRecord.startRecording()

            // Start processing audio data
            startAudioProcessing()
        } catch (e: Exception) {
            Log.e(TAG, "开始录音失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Blocks the calling thread for at most 500 ms so the loop can notice the cleared flag.
     * withTimeoutOrNull returns null on timeout instead of throwing, so the job is then cancelled
     * anyway.
     */
    fun stopRecording() {
        if (!isRecording) {
            return
        }
        
        // 设置标志
        isRecording = false
        
        // 等待处理协程结束（带超时）
        val jobToCancel = audioProcessingJob
        if (jobToCancel != null) {
            try {
                runBlocking {
                    withTimeoutOrNull(500) { // 500ms 超时
                        jobToCancel.join()
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "等待协程结束超时: ${e.message}")
            }
            jobToCancel.cancel()
            audioProcessingJob = null
        }
        
        // 释放 AudioRecord
        releaseAudioRecord()
    }
    
    /**
     * 安全释放 AudioRecord 资源
     */
    private fun releaseAudioRecord() {
        // stop() is only called while the recorder is in the recording state, but release() is
        // always called. The field is cleared even if either call throws, so the next start builds
        // a fresh recorder.
        val recordToRelease = audioRecord
        if (recordToRelease != null) {
            try {
                // 检查录音状态，只有在录音中才调用 stop
                val recordingState = recordToRelease.recordingState
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    recordToRelease.stop()
                }
                recordToRelease.release()
            } catch (e: Exception) {
                Log.e(TAG, "释放 AudioRecord 失败: ${e.message}")
            }
            audioRecord = null
        }
    }

    private fun startAudioProcessing() {
        // Runs on IO because AudioRecord.read blocks until samples arrive.
        audioProcessingJob = audioCoroutineScope.launch(Dispatchers.IO) {
            val buffer = ShortArray(bufferSize)
            // Holds every speech frame since speech started, plus the frame that triggered it.
            var speechBuffer = ShortArray(0)
            var isSpeaking = false
            var remainingBuffer = ShortArray(0)  // 用于存储不足一个 bufferSize 的剩余数据

            // Capturing the recorder once keeps the whole loop on a single instance even if the
            // field is later set to null.
            val currentAudioRecord = audioRecord ?: return@launch
            
            // The loop ends as soon as any of these fails: the flag is cleared, the field is
            // nulled, or the recorder stops recording.
            while (isRecording && audioRecord != null && currentAudioRecord.state == AudioRecord.STATE_INITIALIZED && currentAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                // 安全读取音频数据
                val readSize = try {
                    currentAudioRecord.read(buffer, 0, bufferSize)
                } catch (e: Exception) {
                    Log.e(TAG, "AudioRecord.read 失败: ${e.message}")
                    break
                }
                
                // 检查是否在读取后停止了录音
                if (!isRecording) break
                
                // 处理读取错误
                if (readSize < 0) {
                    Log.e(TAG, "AudioRecord.read 返回错误: $readSize")
                    break
                }
                
                // A read of zero samples simply loops again without touching remainingBuffer.
                if (readSize > 0) {
                    // 合并剩余数据和新数据
                    val combinedBuffer = if (remainingBuffer.isEmpty()) {
                        buffer.copyOf(readSize)
                    } else {
                        // If a read returns 300 samples, no frame is processed and all 300 are
                        // kept. On the next 512-sample read, the combined 812 samples yield one
                        // frame and 300 are carried over again.
                        val combined = ShortArray(remainingBuffer.size + readSize)
                        System.arraycopy(remainingBuffer, 0, combined, 0, remainingBuffer.size)
                        System.arraycopy(buffer, 0, combined, remainingBuffer.size, readSize)
                        combined
                    }
                    
                    // 按 bufferSize 处理完整的音频块
                    var offset = 0
                    while (offset + bufferSize <= combinedBuffer.size) {
                        // Copying each frame keeps it stable after it is posted to the main thread
                        // or appended to speechBuffer.
                        val currentBuffer = combinedBuffer.copyOfRange(offset, offset + bufferSize)
                        
                        // Process waveform data
                        onWaveformBufferListener?.let {
                            // The launch does not wait for the listener, so the reading loop never
                            // blocks on UI work.
                            CoroutineScope(Dispatchers.Main).launch {
                                it(currentBuffer)
                            }
                        }

                        // Send volume value
                        val rmsValue = calculateRms(currentBuffer)
                        onVolumeLevelChanged?.let {
                            CoroutineScope(Dispatchers.Main).launch {
                                it(rmsValue)
                            }
                        }

                        // Process VAD
                        processAudioBuffer(currentBuffer) { isSpeech ->
                            when {
                                // The first speech frame starts a new buffer and reports true. A
                                // silent frame while not speaking matches no branch and does
                                // nothing.
                                isSpeech && !isSpeaking -> {
                                    // 检测到说话开始
                                    isSpeaking = true
                                    speechBuffer = currentBuffer
                                    onSpeakingStateChanged?.let { CoroutineScope(Dispatchers.Main).launch { it(true) } }
                                }
                                
                                isSpeech && isSpeaking -> {
                                    // 正在说话
                                    speechBuffer += currentBuffer
                                }
                                
                                // The silent frame that ends speech is not added, and the speech
                                // buffer is handed off before it is reset.
                                !isSpeech && isSpeaking -> {
                                    // 说话结束
                                    isSpeaking = false
                                    processSpeech(speechBuffer)
                                    speechBuffer = ShortArray(0)
                                    // 立即触发状态回调
                                    onSpeakingStateChanged?.let { CoroutineScope(Dispatchers.Main).launch { it(false) } }
                                }
                            }
                        }
                        
                        offset += bufferSize
                    }
                    
                    // 保存剩余数据（不足一个 bufferSize 的部分）
                    remainingBuffer = if (offset < combinedBuffer.size) {
                        combinedBuffer.copyOfRange(offset, combinedBuffer.size)
                    } else {
                        ShortArray(0)
                    }
                }
            }
        }
    }
    
    /**
     * Example: if every sample is 16384, the RMS is 16384, which divides to about 0.5. The square
     * of -32768 slightly exceeds Short.MAX_VALUE squared, so the result is clamped to 1.
     */
    private fun calculateRms(buffer: ShortArray): Float {
        // Calculate root mean square (RMS) for more accurate volume representation
        var sum = 0f
        for (amplitude in buffer) {
            // Each square is computed as an Int, which is at most 1073741824 and fits. It is then
            // summed as a Float.
            sum += (amplitude * amplitude).toFloat()
        }
        val rms = sqrt(sum / buffer.size)
        // Normalize to 0-1 range
        val normalizedRms = rms / Short.MAX_VALUE
        return normalizedRms.coerceIn(0f, 1f)
    }

    /**
     * Any detector exception, including the NullPointerException from vad!! after a failed init,
     * is reported as silence. A failing frame can therefore end a speech segment.
     */
    private fun processAudioBuffer(buffer: ShortArray, callback: (Boolean) -> Unit) {
        try {
            // Check whether the buffer contains speech
            val isVoice = vad!!.isSpeech(buffer)
            callback(isVoice)
        } catch (e: Exception) {
            e.printStackTrace()
            callback(false)
        }
    }

    /**
     * Samples are written little-endian: 0x1234 becomes bytes 0x34 then 0x12, and -1 becomes 0xFF,
     * 0xFF. The fixed cache file name means each segment overwrites the last, and the file is
     * deleted right after it is written.
     */
    private fun processSpeech(audioData: ShortArray) {
        // Convert processed speech audio data to PCM
        val pcmData = ByteArray(audioData.size * 2) // short = 2 bytes
        for (i in audioData.indices) {
            pcmData[i * 2] = (audioData[i].toInt() and 0xff).toByte()
            pcmData[i * 2 + 1] = (audioData[i].toInt() ushr 8).toByte()
        }

        val tempPcm = File(context.cacheDir, "temp_audio.pcm")
        try {
            FileOutputStream(tempPcm).use {
                it.write(pcmData)
            }
            // Delete temporary file
            tempPcm.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike stopRecording, this runs its teardown even when not recording. It blocks for up to
     * 500 ms on the job, then closes the detector and cancels the scope.
     */
    fun release() {
        // 设置标志
        isRecording = false
        
        // 等待协程结束（带超时）后取消
        audioProcessingJob?.let { job ->
            runBlocking { withTimeoutOrNull(500) { job.join() } }
            job.cancel()
        }
        audioProcessingJob = null
        
        // 安全释放 AudioRecord
        releaseAudioRecord()
        
        // 安全释放 VAD
        vad?.let {
            try {
                it.close()
            } catch (e: Exception) {
                Log.e(TAG, "释放 VAD 失败: ${e.message}")
            }
        }
        
        // 取消协程作用域
        audioCoroutineScope.cancel()
    }
}
