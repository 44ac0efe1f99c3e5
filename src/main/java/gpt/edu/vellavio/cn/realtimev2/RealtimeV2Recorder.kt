/*
 * Captures 16 kHz mono PCM16 audio from the VOICE_COMMUNICATION source and plays 24 kHz mono PCM16
 * through an AudioTrack, and the two can run at the same time. Recording goes from startRecording
 * through lazy AudioRecord setup, with delayed retries launched on the shared scope, into a
 * coroutine loop. That loop reads 100 ms chunks, derives a 0–100 volume, drops silent warm-up
 * frames, doubles the samples and hands them to the callback. Playback runs a dedicated thread
 * that drains a queue filled by addAudioData. The atomic isRecording and isPlaying flags are
 * shared between caller threads and these workers, and release stops both sides before cancelling
 * the scope.
 */
package gpt.edu.vellavio.cn.realtimev2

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
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Realtime V2 音频管理器
 * 
 * 功能：
 * - 16kHz PCM 录音（输入）
 * - 24kHz PCM 播放（输出）
 * 
 * 双工：
 * - 全双工：录音和播放同时进行
 * - 使用 VOICE_COMMUNICATION 音频源启用系统回声消除
 */
class RealtimeV2Recorder(private val context: Context) {
    
    companion object {
        private const val TAG = "RealtimeV2Audio"
        
        // 输入：16kHz, 单声道, 16位
        private const val INPUT_SAMPLE_RATE = 16000
        private const val INPUT_CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val INPUT_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        
        // 输出：24kHz, 单声道, 16位
        private const val OUTPUT_SAMPLE_RATE = 24000
        private const val OUTPUT_CHANNEL = AudioFormat.CHANNEL_OUT_MONO
        private const val OUTPUT_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        
        // 录音每次读取的字节数（16kHz 16位单声道约100ms）
        private const val RECORD_CHUNK_SIZE = 3200
        /**
         * At 24 kHz mono 16-bit, 3200 bytes are 1600 samples, about 66.7 ms. This value only sizes
         * the track buffer, and incoming arrays are written at whatever length they arrive.
         */
        private const val PLAY_CHUNK_SIZE = 3200  // 播放缓冲区的计算单位
        
        // 重试配置：最大重试次数
        private const val MAX_RETRY = 3
        
        // 录音增益：软件放大麦克风信号
        private const val AUDIO_GAIN = 2.0f
        
        // 预热：开头最多这么多帧内的零音量帧会被丢弃
        private const val WARMUP_ZERO_FRAMES_MAX = 10
        
        // 使用 VOICE_COMMUNICATION 以启用硬件级 AEC/AGC
        // VOICE_COMMUNICATION 保留系统级回声消除，适合全双工语音通信场景
        private const val USE_VOICE_COMMUNICATION = true
        
        /**
         * 获取录音缓冲区大小（不小于系统最小值）
         */
        private fun getRecordBufferSize(): Int {
            // Because RECORD_CHUNK_SIZE * 2 is 6400, the result is never below 6400 bytes (200 ms
            // at 16 kHz), and the constructor then receives twice this value.
            return maxOf(
                AudioRecord.getMinBufferSize(INPUT_SAMPLE_RATE, INPUT_CHANNEL, INPUT_FORMAT),
                RECORD_CHUNK_SIZE * 2  // 至少2块
            )
        }
        
        /**
         * 获取播放缓冲区大小（不小于系统最小值）
         */
        private fun getPlayBufferSize(): Int {
            // The floor is 4 * 3200 = 12800 bytes, roughly 267 ms of 24 kHz mono PCM16, even when
            // the platform minimum is smaller.
            return maxOf(
                AudioTrack.getMinBufferSize(OUTPUT_SAMPLE_RATE, OUTPUT_CHANNEL, OUTPUT_FORMAT),
                PLAY_CHUNK_SIZE * 4  // 至少4块
            )
        }
    }
    
    /**
     * onVolumeChanged, onAudioRecorded and onRecordingStopped are invoked from the recording
     * coroutine on Dispatchers.IO. onPlayStateChanged runs on whichever thread calls startPlaying
     * or stopPlaying.
     */
    interface AudioCallback {
        /** 录音数据回调（PCM16 字节） */
        fun onAudioRecorded(pcmData: ByteArray)
        
        /** 音量变化（0-100） */
        fun onVolumeChanged(volume: Int)
        
        /** 播放状态改变 */
        fun onPlayStateChanged(isPlaying: Boolean)
        
        /** 录音循环结束且未经 stopRecording 停止时回调 */
        fun onRecordingStopped() {}  // 默认空实现
    }
    
    /**
     * The worker coroutine reads this field without locking, so set it before starting recording
     * or playback.
     */
    private var callback: AudioCallback? = null
    /**
     * SupervisorJob keeps a failed record loop or retry from cancelling its siblings. Once release
     * cancels this scope, it starts no further coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // 录音相关
    private var audioRecord: AudioRecord? = null
    private var recordJob: Job? = null
    private var retryJob: Job? = null
    /**
     * True only from a verified start until the loop exits or stopRecording runs. The loop's
     * finally block uses getAndSet on it to tell a self-ended loop apart from an explicit stop.
     */
    private val isRecording = AtomicBoolean(false)
    
    // 音频效果
    private var acousticEchoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    
    // 播放相关
    private var audioTrack: AudioTrack? = null
    private var playThread: Thread? = null
    private val isPlaying = AtomicBoolean(false)
    /**
     * This queue is unbounded and holds the caller's arrays as given. Nothing caps how far
     * playback can fall behind.
     */
    private val audioQueue = ConcurrentLinkedQueue<ByteArray>()
    
    // ==================== 初始化 ====================
    
    fun setCallback(cb: AudioCallback?) {
        callback = cb
    }
    
    fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 初始化录音器
     */
    fun initRecorder(): Boolean {
        // Makes a single attempt with no retry scheduling. Only startRecording retries.
        return initRecorderInternal(0)
    }
    
    /**
     * 初始化录音器（内部实现，retryCount 仅用于日志）
     */
    private fun initRecorderInternal(retryCount: Int): Boolean {
        // Without RECORD_AUDIO the constructor would fail or throw, so the permission check comes
        // before any allocation.
        if (!hasPermission()) {
            Log.e(TAG, "没有录音权限")
            return false
        }
        
        // 计算最小缓冲区
        val minBufferSize = getRecordBufferSize()
        Log.d(TAG, "录音参数: bufferSize=$minBufferSize, retryCount=$retryCount")
        
        if (minBufferSize <= 0) {
            Log.e(TAG, "获取录音缓冲区失败: bufferSize=$minBufferSize")
            return false
        }
        
        try {
            // The doubled size gives at least 12800 bytes (400 ms) of capture headroom, so the
            // reader can fall behind by several chunks.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                INPUT_SAMPLE_RATE,
                INPUT_CHANNEL,
                INPUT_FORMAT,
                minBufferSize * 2
            )
            // 使用 VOICE_COMMUNICATION 音频源，它会自动启用硬件级 AEC/AGC/NS
            Log.d(TAG, "录音音频源: VOICE_COMMUNICATION")
            
            // The constructor can return an object that never initialized instead of throwing, so
            // state is the real success test.
            if (audioRecord != null && audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "AudioRecord 初始化成功: sessionId=${audioRecord?.audioSessionId}")
                return true
            } else {
                Log.e(TAG, "AudioRecord 初始化失败: state=${audioRecord?.state}")
                // 清理失败的实例
                audioRecord?.release()
                audioRecord = null
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "AudioRecord 初始化异常: ${e.message}")
            // Clearing the field makes the next start build a fresh instance rather than reuse a
            // broken one.
            audioRecord?.release()
            audioRecord = null
            return false
        }
    }
    
    // 依赖 VOICE_COMMUNICATION 的硬件级 AEC/NS，这里只打印日志
    private fun applyAudioEffects(sessionId: Int) {
        Log.d(TAG, "使用 VOICE_COMMUNICATION，硬件 AEC/NS/AGC 已启用")
        // VOICE_COMMUNICATION 自动使用硬件级回声消除、噪音抑制和自动增益
    }
    
    private fun releaseAudioEffects() {
        // Each release has its own try, so a failure in the first still lets the second run and be
        // nulled.
        try { acousticEchoCanceler?.release(); acousticEchoCanceler = null } catch (e: Exception) {}
        try { noiseSuppressor?.release(); noiseSuppressor = null } catch (e: Exception) {}
    }
    
    // ==================== 录音（只做音频采集，不处理文件） ====================
    
    /**
     * 开始录音
     * 带重试机制：失败后延迟重试
     */
    fun startRecording() {
        // Returns at once. Success shows only later, through isRecording() or the callbacks,
        // because failed attempts retry asynchronously.
        startRecordingInternal(0)
    }
    
    /**
     * 开始录音（内部实现，带重试）
     */
    @Synchronized
    private fun startRecordingInternal(retryCount: Int) {
        // A second start while the loop runs is ignored rather than opening another reader.
        if (isRecording.get()) {
            Log.w(TAG, "已经在录制中")
            return
        }
        
        // An existing AudioRecord is reused, and setup runs only when the field is null. With
        // MAX_RETRY 3, attempts run with retryCount 0, 1, 2 and 3, each 500 ms apart, and the
        // fourth failure only logs.
        if (audioRecord == null && !initRecorderInternal(retryCount)) {
            // 未达上限则延迟后重试
            if (retryCount < MAX_RETRY) {
                // 延迟后重试
                retryJob = scope.launch {
                    delay(500)
                    // isActive is the retry coroutine's own, so a stopRecording that cancels
                    // retryJob after the delay but before the lock is taken still prevents the
                    // restart.
                    synchronized(this@RealtimeV2Recorder) { if (isActive) startRecordingInternal(retryCount + 1) }
                }
            } else {
                Log.e(TAG, "录音器初始化失败（重试${MAX_RETRY}次后）")
            }
            return
        }
        
        val record = audioRecord
        
        // 安全检查：确保录音器已初始化
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord 未初始化")
            if (retryCount < MAX_RETRY) {
                audioRecord?.release()
                audioRecord = null
                retryJob = scope.launch {
                    delay(500)
                    synchronized(this@RealtimeV2Recorder) { if (isActive) startRecordingInternal(retryCount + 1) }
                }
            }
            return
        }
        
        try {
            // startRecording can return without throwing while the device never enters the
            // recording state, for example when capture is unavailable.
            record.startRecording()
            
            // 关键：验证录音状态真正变为 RECORDSTATE_RECORDING
            val recordingState = record.recordingState
            Log.d(TAG, "启动录音后状态: recordingState=$recordingState")
            
            if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                Log.e(TAG, "录音启动失败: state=$recordingState")
                record.release()
                audioRecord = null
                
                // 未达上限则自动重试
                if (retryCount < MAX_RETRY) {
                    retryJob = scope.launch {
                        delay(500)
                        synchronized(this@RealtimeV2Recorder) { if (isActive) startRecordingInternal(retryCount + 1) }
                    }
                }
                return
            }
            
            // 获取音频会话 ID 并启用音频效果
            applyAudioEffects(record.audioSessionId)
            
            // The flag is set before the launch so the loop's while condition holds on its first
            // pass.
            isRecording.set(true)
            Log.i(TAG, "录音成功启动: audioSource=VOICE_COMMUNICATION, gain=${AUDIO_GAIN}x")
            
            // 录音协程：只负责采集音频，通过回调传递给外部处理
            recordJob = scope.launch {
                // One buffer is reused for every read. Each delivered chunk is copied out so the
                // next read cannot overwrite data already passed to the callback.
                val buffer = ByteArray(RECORD_CHUNK_SIZE)
                
                // 预热结束日志是否已打印
                var warmupLogged = false
                
                // 连续零音量帧计数
                var zeroFrameCount = 0
                // 预热期间丢弃的零帧计数
                var droppedZeroFrames = 0
                // 录音帧计数
                var frameCount = 0

                try {
                    while (isActive && isRecording.get()) {
                        // 防护：每次循环检查录音器状态
                        val currentRecord = audioRecord
                        if (currentRecord == null) {
                            Log.w(TAG, "audioRecord 为 null，退出录音循环")
                            break
                        }
                        if (currentRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                            Log.w(TAG, "录音状态异常，退出循环")
                            break
                        }
                        
                        // A blocking read that returns the byte count. Negative values are
                        // AudioRecord error codes.
                        val readSize = currentRecord.read(buffer, 0, buffer.size)
                        if (readSize < 0) {
                            Log.e(TAG, "录音读取错误: readSize=$readSize，停止录音")
                            break
                        }
                        
                        if (readSize > 0) {
                            frameCount++
                            // 计算 RMS 音量
                            var sum = 0L
                            for (i in 0 until readSize step 2) {
                                // Little-endian PCM16: the low byte is masked and the high byte
                                // keeps its sign. Bytes 0x34, 0x12 give 0x1234 = 4660, and 0x00,
                                // 0xFF give -256.
                                val sample = (buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xFF)
                                sum += sample.toLong() * sample.toLong()
                            }
                            // Mean of squares over readSize / 2 samples. A Long sum is needed
                            // because 1600 full-scale samples add up to about 1.7e12.
                            val rms = sqrt(sum.toDouble() / (readSize / 2)).toInt()
                            // 327.67 maps full scale 32767 to 100, so an RMS of 3277 gives 10 and
                            // anything below 327.67 gives 0. "Zero" therefore means under 1% of
                            // full scale, measured before gain.
                            val volume = (rms / 327.67).toInt().coerceIn(0, 100)
                            
                            // 预热检查：丢弃初始纯静音帧
                            // 注意：这里只丢弃，不中断循环
                            if (frameCount <= WARMUP_ZERO_FRAMES_MAX && volume == 0) {
                                droppedZeroFrames++
                                // 让出 CPU 后继续下一帧
                                yield()
                                continue
                            }
                            
                            // 预热结束日志（只打印一次）
                            if (frameCount <= WARMUP_ZERO_FRAMES_MAX && droppedZeroFrames > 0 && !warmupLogged) {
                                Log.d(TAG, "AEC 预热结束: frame=$frameCount, 丢弃零帧=$droppedZeroFrames")
                                warmupLogged = true
                            }
                            
                            // 连续零帧计数，遇到非零帧清零
                            if (volume == 0) zeroFrameCount++
                            else zeroFrameCount = 0
                            
                            // 调试日志（前20帧 + 每100帧）
                            if (frameCount <= 20 || frameCount % 100 == 0) {
                                Log.d(TAG, "录音中: frame=$frameCount, volume=$volume, zeroFrames=$zeroFrameCount")
                                
                                // 连续静音帧过多，提示录音可能异常
                                if (zeroFrameCount > 200) {
                                    Log.w(TAG, "连续静音超过200帧，可能录音异常")
                                }
                            }
                            
                            callback?.onVolumeChanged(volume)
                            
                            // 应用软件增益
                            val amplified = applyGain(buffer.copyOf(readSize), AUDIO_GAIN)
                            
                            // 把放大后的数据交给外部
                            callback?.onAudioRecorded(amplified)
                        }
                        
                        // 让出 CPU
                        yield()
                    }
                    Log.d(TAG, "录音循环结束: frameCount=$frameCount")
                } finally {
                    // 关键：协程结束时（无论正常结束或异常退出），重置 isRecording 并通知
                    // 这样 isRecording() 始终反映真实状态
                    val wasRecording = isRecording.getAndSet(false)
                    Log.w(TAG, "录音循环 finally: wasRecording=$wasRecording")
                    
                    // 如果之前是录音状态（非主动 stopRecording），通知外部
                    if (wasRecording) {
                        callback?.onRecordingStopped()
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
            
            // 未达上限则延迟后重试
            if (retryCount < MAX_RETRY) {
                retryJob = scope.launch {
                    delay(500)
                    synchronized(this@RealtimeV2Recorder) { if (isActive) startRecordingInternal(retryCount + 1) }
                }
            }
        }
    }
    
    /**
     * 停止录音
     * 只停止采集音频
     */
    @Synchronized
    fun stopRecording() {
        Log.i(TAG, "stopRecording 被调用, isRecording=${isRecording.get()}")
        // 先标记停止，让录音循环退出
        isRecording.set(false)
        
        // 取消协程
        recordJob?.cancel()
        recordJob = null
        // Also cancels any pending retry so a stop during the 500 ms wait really ends the attempt.
        retryJob?.cancel()
        retryJob = null
        
        // 停止录音器
        try {
            // stop and release sit in separate try blocks so the release and the nulling still
            // happen when stop throws.
            audioRecord?.stop()
        } catch (e: Exception) {
            Log.w(TAG, "stop 异常: ${e.message}")
        }
        
        // 释放音频效果
        releaseAudioEffects()
        
        // 释放录音器
        try {
            audioRecord?.release()
        } catch (e: Exception) {
            Log.w(TAG, "release 异常: ${e.message}")
        }
        audioRecord = null
    }
    
    /**
     * 释放录音器
     */
    fun releaseRecorder() {
        stopRecording()
    }
    
    fun isRecording(): Boolean = isRecording.get()
    
    // ==================== 播放 ====================
    
    fun initPlayer(): Boolean {
        try {
            // Uses the stream-type constructor with STREAM_MUSIC in MODE_STREAM, so data is pushed
            // incrementally with write.
            audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC,
                OUTPUT_SAMPLE_RATE,
                OUTPUT_CHANNEL,
                OUTPUT_FORMAT,
                getPlayBufferSize(),
                AudioTrack.MODE_STREAM
            )
            
            if (audioTrack?.state == AudioTrack.STATE_INITIALIZED) {
                Log.d(TAG, "AudioTrack 初始化成功")
                return true
            } else {
                Log.e(TAG, "AudioTrack 初始化失败")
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
        // Repeated starts are ignored. The track is created on demand if initPlayer was never
        // called.
        if (isPlaying.get()) return
        
        if (audioTrack == null && !initPlayer()) {
            Log.e(TAG, "播放器未初始化")
            return
        }
        
        isPlaying.set(true)
        // Clearing first means playback contains only data added after this start.
        audioQueue.clear()
        audioTrack?.play()
        
        playThread = Thread {
            // The loop polls without blocking and sleeps 10 ms when empty. A blocking write paces
            // it to the track's consumption rate, and on a negative write result the chunk is
            // dropped.
            while (isPlaying.get()) {
                val data = audioQueue.poll()
                if (data != null) {
                    val written = audioTrack?.write(data, 0, data.size) ?: -1
                    if (written < 0) {
                        Log.e(TAG, "播放写入错误: $written")
                    }
                } else {
                    Thread.sleep(10)
                }
            }
            Log.d(TAG, "播放线程结束")
        }.apply {
            name = "RealtimeV2-Play"
            start()
        }
        
        callback?.onPlayStateChanged(true)
    }
    
    /** 添加待播放的音频数据（PCM16） */
    fun addAudioData(pcmData: ByteArray) {
        // Data arriving while not playing is discarded silently. The array is queued without
        // copying, so callers should not modify it afterwards.
        if (isPlaying.get()) {
            audioQueue.offer(pcmData)
        }
    }
    
    /** 停止播放 */
    fun stopPlaying() {
        if (!isPlaying.get()) return
        
        // Clearing the flag lets the thread exit after its current write. stop and flush then
        // discard audio still buffered in the track.
        isPlaying.set(false)
        audioQueue.clear()
        
        try {
            audioTrack?.stop()
            audioTrack?.flush()
        } catch (e: Exception) {
            Log.e(TAG, "停止播放异常: ${e.message}")
        }
        
        // Waits at most 500 ms. A thread stuck in write may outlive this method.
        playThread?.join(500)
        playThread = null
        
        callback?.onPlayStateChanged(false)
    }
    
    fun releasePlayer() {
        // stopPlaying returns early when idle, yet the track is still released here.
        stopPlaying()
        audioTrack?.release()
        audioTrack = null
    }
    
    fun isPlaying(): Boolean = isPlaying.get()
    
    // ==================== 释放 ====================
    
    fun release() {
        releaseRecorder()
        releasePlayer()
        // The scope is cancelled last, after both sides have stopped. Recording coroutines and
        // retries cannot start on this instance afterwards.
        scope.cancel()
    }
    
    // ==================== 工具方法 ====================
    
    /** 应用软件增益（放大音频信号） */
    private fun applyGain(data: ByteArray, gain: Float): ByteArray {
        // With gain 1.0, the input array itself is returned rather than a copy.
        if (gain == 1.0f) return data
        val result = ByteArray(data.size)
        for (i in 0 until data.size step 2) {
            val sample = ((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xFF)).toShort()
            // The multiply is in Float and is hard-clipped to the 16-bit range: -1000 gives -2000,
            // while 20000 gives 40000, which clamps to 32767.
            val amplified = (sample * gain).toInt().coerceIn(-32768, 32767)
            // Written back little-endian. -2000 is 0xF830, stored as 0x30 followed by 0xF8.
            result[i] = (amplified and 0xFF).toByte()
            result[i + 1] = ((amplified shr 8) and 0xFF).toByte()
        }
        return result
    }
}
