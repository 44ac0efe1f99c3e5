/*
 * Captures microphone audio as 16 kHz mono PCM16 and plays 24 kHz mono PCM16 pushed in by the
 * caller. Recording runs as a coroutine on the IO scope: it reads 100 ms chunks, computes a 0–100
 * volume, drops silent warm-up frames, doubles the gain and hands each chunk to the callback.
 * Playback queues byte arrays that a dedicated thread drains into a streaming AudioTrack. The
 * isRecording and isPlaying flags start and end both loops, and recordingJob holds either a
 * pending start retry or the read loop, so stopRecording cancels whichever is live. release()
 * cancels the scope, after which launched retries or loops no longer run.
 */
package gpt.edu.vellavio.cn.realtime

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 实时会话音频管理器
 * 负责：
 * - 麦克风录音（PCM16, 16kHz, 单声道）
 * - 音频播放（PCM16, 24kHz, 单声道）
 * - 音量监测
 * - 硬件回声消除与降噪（VOICE_COMMUNICATION 音频源）
 */
class RealtimeAudioManager(private val context: Context) {

    companion object {
        private const val TAG = "RealtimeAudio"

        // 录音参数 - 输入（麦克风）
        const val INPUT_SAMPLE_RATE = 16000
        const val INPUT_CHANNEL = AudioFormat.CHANNEL_IN_MONO
        const val INPUT_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        // 录音缓冲区大小
        private fun getRecordBufferSize(): Int {
            // 确保缓冲区足够大
            val minBufferSize = AudioRecord.getMinBufferSize(INPUT_SAMPLE_RATE, INPUT_CHANNEL, INPUT_FORMAT)
            // 6400 bytes is 200 ms at 16000 samples/s × 2 bytes; a negative error code from
            // getMinBufferSize is also replaced by 6400.
            return max(minBufferSize, 6400)
        }

        // 播放参数 - 输出（扬声器）
        const val OUTPUT_SAMPLE_RATE = 24000
        const val OUTPUT_CHANNEL = AudioFormat.CHANNEL_OUT_MONO
        const val OUTPUT_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        // 播放缓冲区大小
        private fun getPlayBufferSize(): Int {
            // 确保缓冲区足够大
            val minBufferSize = AudioTrack.getMinBufferSize(OUTPUT_SAMPLE_RATE, OUTPUT_CHANNEL, OUTPUT_FORMAT)
            return max(minBufferSize, 12800)  // 至少 12.8KB = 266ms at 24kHz
        }

        // 每次录音/播放的数据块大小（录音 100ms 的数据）
        const val RECORD_CHUNK_SIZE = 3200  // 16000 * 0.1 * 2 bytes = 3200 bytes
        const val PLAY_CHUNK_SIZE = 3200

        // 是否使用 VOICE_COMMUNICATION（硬件音频处理：AEC + NS + AGC）
        private const val USE_VOICE_COMMUNICATION = true

        // 音频增益系数，提高录音音量
        private const val AUDIO_GAIN = 2.0f
    }

    // 音频特效
    private var acousticEchoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null

    // 录音相关
    private var audioRecord: AudioRecord? = null
    /**
     * Reassigned by every retry and by the read loop launch, so it always refers to the most
     * recent job; stopRecording cancels it and nulls it.
     */
    private var recordingJob: Job? = null
    /**
     * Set true only after startRecording() is confirmed, cleared by stopRecording or by the loop's
     * finally block; the loop re-checks it each pass.
     */
    private val isRecording = AtomicBoolean(false)

    // 播放相关
    private var audioTrack: AudioTrack? = null
    private val isPlaying = AtomicBoolean(false)
    private var playThread: Thread? = null
    /**
     * Unbounded; filled by addAudioData on any thread and emptied only by the play thread, and
     * cleared on both start and stop so stale chunks never play.
     */
    private val audioQueue = ConcurrentLinkedQueue<ByteArray>()

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 回调
    private var audioCallback: AudioCallback? = null

    /**
     * The recording callbacks run on an IO dispatcher thread; onPlayStateChanged runs on whichever
     * thread calls startPlaying or stopPlaying.
     */
    interface AudioCallback {
        fun onAudioRecorded(pcmData: ByteArray)
        fun onVolumeChanged(volume: Int)
        fun onPlayStateChanged(isPlaying: Boolean)
        fun onRecordingStopped() {}
    }

    /**
     * The field is read for every chunk, so a new callback takes effect on the next chunk; null
     * silences all callbacks.
     */
    fun setAudioCallback(callback: AudioCallback?) {
        this.audioCallback = callback
    }

    // ==================== 权限检查 ====================

    fun hasRecordPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
    }

    // ==================== 录音 ====================

    /** 初始化录音器 */
    fun initRecorder(): Boolean {
        return initRecorderInternal(0)
    }

    /**
     * Both failure branches return false; the retry itself is scheduled by startRecordingInternal,
     * and retryCount here only decides what is logged.
     */
    private fun initRecorderInternal(retryCount: Int): Boolean {
        if (!hasRecordPermission()) {
            Log.e(TAG, "没有录音权限")
            return false
        }

        val bufferSize = getRecordBufferSize()
        Log.d(TAG, "录音参数: bufferSize=$bufferSize, retryCount=$retryCount")
        if (bufferSize <= 0) {
            Log.e(TAG, "获取录音缓冲区失败: bufferSize=$bufferSize")
            if (retryCount < 3) {
                Log.d(TAG, "重试获取缓冲区 (${retryCount + 1}/3)")
                return false  // 让 startRecordingInternal 处理重试
            }
            return false
        }

        try {
            // 使用 VOICE_COMMUNICATION 音频源以获取硬件级回声消除(AEC)
            // VOICE_COMMUNICATION 内置硬件/系统级 AEC、NS和AGC
            val audioSource = if (USE_VOICE_COMMUNICATION) {
                MediaRecorder.AudioSource.VOICE_COMMUNICATION
            } else {
                MediaRecorder.AudioSource.MIC
            }
            // Doubling gives at least 12800 bytes, about 400 ms of input at this format.
            audioRecord = AudioRecord(
                audioSource,
                INPUT_SAMPLE_RATE,
                INPUT_CHANNEL,
                INPUT_FORMAT,
                bufferSize * 2  // 使用 2 倍缓冲区避免溢出
            )
            Log.d(TAG, "录音音频源: ${if (USE_VOICE_COMMUNICATION) "VOICE_COMMUNICATION" else "MIC"}")
            // A recorder that fails to initialize is released and nulled, so the next attempt
            // constructs a new one.
            if (audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "AudioRecord 初始化成功: sessionId=${audioRecord?.audioSessionId}")
                return true
            } else {
                Log.e(TAG, "AudioRecord 初始化失败: state=${audioRecord?.state}")
                audioRecord?.release()
                audioRecord = null
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "AudioRecord 初始化异常: ${e.message}")
            audioRecord?.release()
            audioRecord = null
            return false
        }
    }

    /**
     * 记录音频输入状态
     * 注意：使用 VOICE_COMMUNICATION 时依赖硬件/系统级 AEC、NS、AGC，此处不创建音频效果
     */
    private fun applyAudioEffects(sessionId: Int) {
        // No AcousticEchoCanceler or NoiseSuppressor is created, so the two effect fields keep
        // whatever they already held.
        Log.d(TAG, "使用 VOICE_COMMUNICATION，硬件 AEC/NS/AGC 已启用")
    }

    /**
     * Each effect is released in its own try so a failure on the echo canceler still lets the
     * noise suppressor be released.
     */
    private fun releaseAudioEffects() {
        try {
            acousticEchoCanceler?.release()
            acousticEchoCanceler = null
        } catch (e: Exception) {
            // ignore
        }
        try {
            noiseSuppressor?.release()
            noiseSuppressor = null
        } catch (e: Exception) {
            // ignore
        }
        Log.d(TAG, "音频效果已释放")
    }

    /** 开始录音 */
    fun startRecording() {
        startRecordingInternal(0)
    }

    /**
     * A failed start is retried up to 3 more times, 500 ms apart, on the IO scope. Each retry
     * re-checks isRecording first. A SecurityException is not retried. A pending retry is held in
     * recordingJob, so stopRecording cancels it.
     */
    private fun startRecordingInternal(retryCount: Int) {
        if (isRecording.get()) {
            Log.w(TAG, "已经在录制中")
            return
        }

        // A recorder already built by initRecorder is reused; only a null one triggers
        // initialization here.
        if (audioRecord == null) {
            if (!initRecorderInternal(retryCount)) {
                if (retryCount < 3) {
                    // 等待后重试
                    recordingJob = scope.launch {
                        kotlinx.coroutines.delay(500)
                        startRecordingInternal(retryCount + 1)
                    }
                    return
                }
                Log.e(TAG, "录音器初始化失败")
                return
            }
        }

        val currentRecord = audioRecord
        if (currentRecord == null || currentRecord.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord 未初始化")
            if (retryCount < 3) {
                audioRecord?.release()
                audioRecord = null
                recordingJob = scope.launch {
                    kotlinx.coroutines.delay(500)
                    startRecordingInternal(retryCount + 1)
                }
            }
            return
        }

        try {
            currentRecord.startRecording()

            // 验证录音状态
            val recordingState = currentRecord.recordingState
            Log.d(TAG, "启动录音后状态: recordingState=$recordingState")

            // A recorder that did not enter the recording state is released and nulled so the
            // retry starts from a fresh AudioRecord.
            if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                Log.e(TAG, "录音启动失败: state=$recordingState")
                currentRecord.release()
                audioRecord = null

                if (retryCount < 3) {
                    recordingJob = scope.launch {
                        kotlinx.coroutines.delay(500)
                        startRecordingInternal(retryCount + 1)
                    }
                }
                return
            }

            applyAudioEffects(currentRecord.audioSessionId)

            // Must be set before the launch below, otherwise the loop's first condition check
            // would end it immediately.
            isRecording.set(true)
            Log.i(TAG, "录音成功启动: audioSource=${if (USE_VOICE_COMMUNICATION) "VOICE_COMMUNICATION" else "MIC"}, gain=${AUDIO_GAIN}x")

            recordingJob = scope.launch {
                val buffer = ByteArray(RECORD_CHUNK_SIZE)
                var frameCount = 0
                var zeroVolumeFrames = 0
                var warmupFramesDropped = 0
                var warmupEndLogged = false
                val warmupZeroFramesMax = 10  // AEC 预热期间：丢弃前 10 帧零音量数据

                try {
                    // isActive ends the loop on cancellation from stopRecording or release;
                    // isRecording ends it at the next pass after being cleared.
                    while (isActive && isRecording.get()) {
                        // 每次循环都检查状态
                        val currentAudioRecord = audioRecord
                        if (currentAudioRecord == null) {
                            Log.w(TAG, "audioRecord 为 null，退出录音循环")
                            break
                        }
                        
                        val state = currentAudioRecord.recordingState
                        if (state != AudioRecord.RECORDSTATE_RECORDING) {
                            Log.w(TAG, "录音状态异常: state=$state，退出循环")
                            break
                        }
                        
                        // Blocks until up to 3200 bytes arrive; zero bytes skips processing and
                        // just yields.
                        val readSize = currentAudioRecord.read(buffer, 0, buffer.size)
                        
                        if (readSize < 0) {
                            Log.e(TAG, "录音读取错误: readSize=$readSize，停止录音")
                            break
                        }
                        
                        if (readSize > 0) {
                            frameCount++
                            
                            // 计算音量（同时用于检测录音状态）
                            var sum = 0L
                            for (i in 0 until readSize step 2) {
                                // Little-endian: the low byte is masked, the high byte keeps its
                                // sign through toInt, so the result is a signed 16-bit value; its
                                // square fits in Int.
                                val sample = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
                                sum += sample * sample
                            }
                            val rms = sqrt(sum.toDouble() / (readSize / 2)).toInt()
                            // 327.67 maps full-scale RMS 32767 to 100; for example rms 3276 gives
                            // 9.998, truncated to 9. Volume is measured before gain is applied.
                            val volume = (rms / 327.67).toInt().coerceIn(0, 100)
                            
                            // AEC 预热检测：录音开始后前 10 帧可能是零数据（硬件 AEC 初始化）
                            val isInWarmupPeriod = frameCount <= warmupZeroFramesMax
                            // Only silent frames among the first 10 are dropped, with no volume or
                            // audio callback; frameCount still counts them, so the window is the
                            // first 10 reads with data.
                            if (isInWarmupPeriod && volume == 0) {
                                warmupFramesDropped++
                                Log.d(TAG, "AEC 预热: frame=$frameCount, 丢弃零帧 $warmupFramesDropped/${warmupZeroFramesMax}")
                                kotlinx.coroutines.yield()
                                continue  // 跳过预热期的零数据
                            }
                            
                            // 检测预热期结束（出现第一帧有音量），只记录一次
                            if (isInWarmupPeriod && warmupFramesDropped > 0 && !warmupEndLogged) {
                                Log.d(TAG, "AEC 预热结束: frame=$frameCount, 丢弃零帧数=$warmupFramesDropped, 首个有效帧 volume=$volume")
                                warmupEndLogged = true
                            }
                            
                            // 诊断：统计连续零音量帧数
                            if (volume == 0) {
                                zeroVolumeFrames++
                            } else {
                                zeroVolumeFrames = 0
                            }
                            
                            // 前 20 帧及每 100 帧输出一次状态
                            if (frameCount <= 20 || frameCount % 100 == 0) {
                                Log.d(TAG, "录音中: frame=$frameCount, volume=$volume, rms=$rms, zeroFrames=$zeroVolumeFrames, gain=${AUDIO_GAIN}x")
                                
                                // 如果连续多帧零音量，可能是录音异常
                                if (zeroVolumeFrames > 200 && !isInWarmupPeriod) {
                                    Log.w(TAG, "连续静音超过200帧，可能录音异常")
                                }
                            }

                            // 更新音量（无论静音与否都回调，用于 UI 显示）
                            audioCallback?.onVolumeChanged(volume)
                            
                            // 复制数据并应用音量增益，然后回调
                            val originalData = buffer.copyOf(readSize)
                            val amplifiedData = applyAudioGain(originalData, AUDIO_GAIN)
                            audioCallback?.onAudioRecorded(amplifiedData)
                        }

                        // 避免 CPU 占用过高
                        kotlinx.coroutines.yield()
                    }
                    Log.d(TAG, "录音循环结束: frameCount=$frameCount")
                } finally {
                    // stopRecording clears the flag before cancelling, so onRecordingStopped fires
                    // only when the loop ended on its own: read error, recorder null or state
                    // change.
                    val wasRecording = isRecording.getAndSet(false)
                    Log.w(TAG, "录音循环 finally: wasRecording=$wasRecording")
                    if (wasRecording) {
                        audioCallback?.onRecordingStopped()
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "录音权限异常", e)
            releaseAudioEffects()
            audioRecord?.release()
            audioRecord = null
        } catch (e: Exception) {
            Log.e(TAG, "录音异常", e)
            releaseAudioEffects()
            audioRecord?.release()
            audioRecord = null

            if (retryCount < 3) {
                recordingJob = scope.launch {
                    kotlinx.coroutines.delay(500)
                    startRecordingInternal(retryCount + 1)
                }
            }
        }
    }

    /**
     * 应用音频增益，提高录音音量
     * @param data 原始 PCM16 数据
     * @param gain 增益系数（1.0 = 不变，2.0 = 双倍音量）
     * @return 放大后的 PCM16 数据
     */
    private fun applyAudioGain(data: ByteArray, gain: Float): ByteArray {
        // Returns the same array, not a copy, when gain is exactly 1.0.
        if (gain == 1.0f) return data
        
        val result = ByteArray(data.size)
        
        // 处理 16-bit PCM 数据（2 字节一个样本）
        for (i in data.indices step 2) {
            // 读取 16-bit 有符号样本（小端序）
            val sample = ((data[i].toInt() and 0xFF) or (data[i + 1].toInt() shl 8)).toShort()
            
            // 应用增益并防止溢出
            val amplified = (sample * gain).toInt()
            // Example at gain 2.0: 20000 becomes 40000 and is clamped to 32767; -20000 becomes
            // -40000 and is clamped to -32768. Float-to-int conversion truncates toward zero.
            val clamped = amplified.coerceIn(-32768, 32767)
            
            // 写回（小端序）
            result[i] = (clamped and 0xFF).toByte()
            // shr keeps the sign and toByte keeps only the low 8 bits, giving the high byte.
            result[i + 1] = (clamped shr 8).toByte()
        }
        
        return result
    }

    /** 停止录音 */
    fun stopRecording() {
        Log.i(TAG, "stopRecording 被调用, 当前 isRecording=${isRecording.get()}")
        // Cleared before cancelling so the loop's finally sees false and does not report
        // onRecordingStopped for a requested stop.
        isRecording.set(false)
        // Also cancels a pending 500 ms retry, so no new recorder is started after a stop.
        recordingJob?.cancel()
        recordingJob = null
        
        try {
            audioRecord?.stop()
            Log.d(TAG, "AudioRecord.stop() 成功")
        } catch (e: Exception) {
            Log.w(TAG, "AudioRecord.stop() 异常: ${e.message}")
        }
        
        releaseAudioEffects()
        
        try {
            audioRecord?.release()
            Log.d(TAG, "AudioRecord.release() 成功")
        } catch (e: Exception) {
            Log.w(TAG, "AudioRecord.release() 异常: ${e.message}")
        }
        audioRecord = null
        Log.d(TAG, "停止录音完成")
    }

    /** 释放录音器 */
    fun releaseRecorder() {
        // All recorder cleanup happens in stopRecording; the recorder is rebuilt on the next
        // startRecording.
        stopRecording()
        Log.d(TAG, "释放录音器")
    }

    // ==================== 播放 ====================

    /** 初始化播放器 */
    fun initPlayer(): Boolean {
        try {
            val bufferSize = getPlayBufferSize()
            // Buffer is at least 12800 bytes; MODE_STREAM means audio arrives incrementally
            // through write() from the play thread.
            audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC,
                OUTPUT_SAMPLE_RATE,
                OUTPUT_CHANNEL,
                OUTPUT_FORMAT,
                bufferSize,
                AudioTrack.MODE_STREAM
            )

            if (audioTrack?.state == AudioTrack.STATE_INITIALIZED) {
                Log.d(TAG, "AudioTrack 初始化成功")
                return true
            } else {
                Log.e(TAG, "AudioTrack 初始化失败")
                // A track that failed to initialize is released so the next start builds a fresh
                // one.
                audioTrack?.release()
                audioTrack = null
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "AudioTrack 初始化异常: ${e.message}")
            return false
        }
    }

    /** 开始播放 */
    fun startPlaying() {
        if (isPlaying.get()) {
            Log.w(TAG, "已经在播放中")
            return
        }

        // stopPlaying does not release the track, so a stopped track is reused here and only
        // releasePlayer forces a new one.
        if (audioTrack == null) {
            if (!initPlayer()) {
                Log.e(TAG, "播放器未初始化")
                return
            }
        }

        isPlaying.set(true)
        audioQueue.clear()

        // Started before the thread so the first write goes to a playing track.
        audioTrack?.play()

        // 播放线程
        playThread = Thread {
            // Polls the queue, sleeping 10 ms when empty; a blocking stream write paces the thread
            // to the playback rate.
            while (isPlaying.get()) {
                val data = audioQueue.poll()
                if (data != null) {
                    // A null track counts as a failed write of -1 and the chunk is dropped.
                    val written = audioTrack?.write(data, 0, data.size) ?: -1
                    if (written < 0) {
                        Log.e(TAG, "播放写入错误: $written")
                    }
                } else {
                    // 队列为空时短暂等待
                    Thread.sleep(10)
                }
            }
            Log.d(TAG, "播放线程结束")
        }.apply {
            name = "Realtime-Play"
            start()
        }

        audioCallback?.onPlayStateChanged(true)
        Log.d(TAG, "开始播放")
    }

    /** 添加音频数据到播放队列 */
    fun addAudioData(pcmData: ByteArray) {
        // Chunks arriving before startPlaying or after stopPlaying are dropped, not buffered.
        if (!isPlaying.get()) {
            Log.w(TAG, "播放器未启动")
            return
        }
        audioQueue.offer(pcmData)
    }

    /** 停止播放 */
    fun stopPlaying() {
        // Repeated calls do nothing and send no second onPlayStateChanged(false).
        if (!isPlaying.get()) return

        // Cleared first so the play thread exits after its current write; stop and flush discard
        // audio already in the track.
        isPlaying.set(false)
        audioQueue.clear()

        try {
            audioTrack?.stop()
            audioTrack?.flush()
        } catch (e: Exception) {
            Log.e(TAG, "停止播放异常: ${e.message}")
        }

        // Waits at most 500 ms for the thread, then continues whether or not it has exited.
        playThread?.join(500)
        playThread = null

        audioCallback?.onPlayStateChanged(false)
        Log.d(TAG, "停止播放")
    }

    /** 释放播放器 */
    fun releasePlayer() {
        // Stopping first ends the play thread's writes before the track is released.
        stopPlaying()
        audioTrack?.release()
        audioTrack = null
        Log.d(TAG, "释放播放器")
    }

    /** 释放所有资源 */
    fun release() {
        // The scope is cancelled last, after stopRecording has already cancelled recordingJob, so
        // no retry or loop outlives the release.
        releaseRecorder()
        releasePlayer()
        scope.cancel()
        Log.d(TAG, "释放所有音频资源")
    }

    /** 是否正在录音 */
    fun isRecording(): Boolean = isRecording.get()

    /** 是否正在播放 */
    fun isPlaying(): Boolean = isPlaying.get()
}
