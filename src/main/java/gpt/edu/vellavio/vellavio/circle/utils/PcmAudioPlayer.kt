/*
 * Decodes streamed 16-bit mono PCM at 24 kHz into an unbounded queue and plays it through an
 * AudioTrack in stream mode on a background thread. The first enqueued chunk starts playback. The
 * thread writes chunks until markStreamEnded has been called and the queue is empty, then waits
 * for the track buffer to drain, stops the track and reports completion. The state flags are plain
 * fields read by the playback thread and written by the caller. stop discards queued audio and
 * releases the track; destroy also rejects later enqueues and drops the callback.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Base64
import android.util.Log
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

/**
 * 纯PCM音频播放器 - 不使用 MediaPlayer
 * 流式接收 PCM 数据后直接用 AudioTrack 播放
 * 
 * 音频格式:
 * - sample_rate: 24000
 * - bit_depth_raw: 16bit
 * - channels: 1 (单声道)
 * - encoding: pcm_signed_16bit
 * 
 * 使用 MODE_STREAM 模式播放
 */
class PcmAudioPlayer {
    companion object {
        private const val TAG = "PcmAudioPlayer"
        
        // 音频参数
        private const val SAMPLE_RATE = 24000      // 24kHz
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO  // 单声道
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT  // 16位
    }
    
    /**
     * 播放回调接口
     */
    interface Callback {
        /** 播放开始（第一个音频块到达） */
        fun onPlaybackStarted()
        
        /** 播放完成（所有音频播放完毕） */
        fun onPlaybackCompleted()
        
        /** 播放错误 */
        fun onPlaybackError(error: String)
    }
    
    private var audioTrack: AudioTrack? = null
    /**
     * onPlaybackStarted runs on the caller's thread inside startPlayback, while completion and
     * error callbacks run on the playback thread.
     */
    private var callback: Callback? = null
    
    // 是否已销毁（不可再使用）
    private var isDestroyed = false
    
    // 是否正在播放
    private var isPlaying = false
    
    // 停止标志（用于快速中断）
    private var isStopped = false
    
    // 播放线程
    private var playThread: Thread? = null
    
    // 音频队列
    private val audioChunks = ConcurrentLinkedQueue<ByteArray>()
    
    // 缓冲区加速因子：用于计算 AudioTrack 缓冲区大小和尾部等待时间
    private val bufferAccelerationFactor = 4
    
    // 最小缓冲区大小
    private val minBufferSize = AudioTrack.getMinBufferSize(
        SAMPLE_RATE,
        CHANNEL_CONFIG,
        AUDIO_FORMAT
    )
    
    /**
     * 设置播放回调（在开始流式播放前调用）
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }
    
    /**
     * 标记流已结束
     * 播放线程会在消费完所有音频后自动停止并触发 onPlaybackCompleted 回调
     */
    fun markStreamEnded() {
        // Queued chunks still play first; the flag is only acted on at the thread's next
        // empty-queue check.
        streamEnded = true
        Log.d(TAG, "Stream ended marker set")
    }
    
    // 流结束标志（不立即停止播放）
    private var streamEnded = false
    
    /**
     * 销毁播放器（真正释放资源）
     */
    fun destroy() {
        // Set before stop so the thread's finally block does not restart playback and new enqueues
        // return early.
        isDestroyed = true
        stop()
        callback = null
    }
    
    /**
     * 流式入队 audio base64，并行播放
     * @param audioBase64 base64 编码的 PCM 音频数据
     */
    fun enqueueBase64(audioBase64: String) {
        if (isDestroyed) return

        try {
            // Malformed base64 throws IllegalArgumentException, which is caught below, so that
            // chunk is dropped with only a log line.
            val pcmBytes = Base64.decode(audioBase64, Base64.NO_WRAP)
            // 直接添加到队列，不做容量控制（queue是无限容量，可动态增长）
            audioChunks.add(pcmBytes)
            Log.d(TAG, "Enqueued audio chunk: ${pcmBytes.size} bytes")
            
            // 如果还没开始播放，启动播放线程
            if (!isPlaying) {
                // While a playback thread is running, a new chunk is simply picked up by that
                // thread's poll loop.
                startPlayback()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to decode audio base64: ${e.message}")
        }
    }
    
    /**
     * 直接入队 PCM 数据，并行播放
     * @param pcmBytes PCM 音频字节数组
     */
    fun enqueueBytes(pcmBytes: ByteArray) {
        if (isDestroyed) return
        
        // 直接添加到队列，不做容量控制
        audioChunks.add(pcmBytes)
        
        // 如果还没开始播放，启动播放线程
        if (!isPlaying) {
            startPlayback()
        }
    }
    
    /**
     * 停止播放并释放资源
     */
    fun stop() {
        // isStopped ends the write loop at its next check, and streamEnded ends the initial wait
        // loop.
        isStopped = true
        isPlaying = false
        streamEnded = true
        
        // 清空待播放的音频（丢弃残留）
        audioChunks.clear()
        
        // 等待播放线程结束（最多1秒）
        try {
            // Waits at most one second for the thread to leave its loop and run its finally block.
            playThread?.join(1000)
        } catch (e: InterruptedException) {
            // 忽略
        }
        
        // 停止并释放 AudioTrack
        try {
            // If the thread's finally block has already run, audioTrack is null and these calls do
            // nothing.
            audioTrack?.stop()
            audioTrack?.release()
        } catch (e: Exception) {
            // 忽略
        }
        
        audioTrack = null
        playThread = null
    }
    
    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean = isPlaying

    private fun startPlayback() {
        if (isPlaying || isDestroyed) return
        
        isPlaying = true
        isStopped = false
        // Resetting streamEnded here means markStreamEnded only counts if it is called after the
        // first chunk is enqueued.
        streamEnded = false
        
        // 使用缓冲区加速因子：将最小缓冲区乘以加速因子（更多填充空间）
        val accelerationBuffer = minBufferSize * bufferAccelerationFactor
        
        // 创建 AudioTrack
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AUDIO_FORMAT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(CHANNEL_CONFIG)
                    .build()
            )
            // 放大缓冲区（大于最小缓冲）
            .setBufferSizeInBytes(accelerationBuffer)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        // Stored so stop can stop and release the track from the caller's thread.
        audioTrack = track
        
        // 通知播放开始
        callback?.onPlaybackStarted()
        
        playThread = thread(name = "PcmAudioPlayer") {
            try {
                // 等待数据到达（最多约3秒）
                var waitCount = 0
                // Polls up to 100 times at 30 ms, about 3 s. If nothing has arrived by then,
                // playback starts anyway and the main loop keeps polling every 20 ms, with no
                // further timeout.
                while (!isStopped && !streamEnded && audioChunks.isEmpty() && waitCount < 100) {
                    Thread.sleep(30)
                    waitCount++
                }
                
                // The return still runs finally, which releases the track and clears isPlaying
                // without any completion callback.
                if (isStopped) {
                    Log.d(TAG, "Playback stopped before any data arrived")
                    return@thread
                }
                
                // 开始播放
                track.play()
                
                // 持续写入音频数据（直到流结束且队列为空）
                while (!isStopped) {
                    // 快速消费队列中的所有数据
                    val chunk = audioChunks.poll()
                    if (chunk != null) {
                        // In stream mode the write blocks until the bytes fit into the track
                        // buffer, so this loop is paced by playback speed.
                        track.write(chunk, 0, chunk.size)
                        // 成功消费数据，继续（无延迟）
                        continue
                    }
                    
                    // 如果已标记流结束且队列空了，播放完毕
                    if (streamEnded) {
                        Log.d(TAG, "Stream ended, no more chunks, stopping playback")
                        break
                    }
                    
                    // 队列临时空，等待新数据（使用短延迟避免CPU空转）
                    Thread.sleep(20)
                }
                
                // 补播完当前积压
                while (true) {
                    // Flushes chunks that were queued between the last empty poll and the
                    // streamEnded check.
                    val tail = audioChunks.poll() ?: break
                    track.write(tail, 0, tail.size)
                }

                // 额外保持一定时间，确保 AudioTrack 真正把缓冲区音频播完再停
                val bytesPerSecond = SAMPLE_RATE * 2  // 16-bit mono: 2 bytes per sample
                // If getMinBufferSize returned 3840, the buffer is 15360 bytes: 15360 × 1000 /
                // 48000 = 320 ms, plus 300 gives a 620 ms wait.
                val minBufferMs = accelerationBuffer * 1000L / bytesPerSecond + 300
                Log.d(TAG, "Draining AudioTrack buffer: waiting ${minBufferMs}ms")
                // This sleep does not check isStopped, so stop's one-second join can return while
                // the thread is still waiting here.
                Thread.sleep(minBufferMs)
                
                // 停止播放
                track.stop()
                
                // 通知播放完成
                callback?.onPlaybackCompleted()
                
            } catch (e: Exception) {
                Log.e(TAG, "Playback error: ${e.message}")
                // Falls back to a fixed text when the exception has no message.
                callback?.onPlaybackError(e.message ?: "Unknown playback error")
            } finally {
                try {
                    track.release()
                } catch (e: Exception) {
                    // ignore
                }
                // Clearing these lets the next enqueue start a fresh track and thread.
                audioTrack = null
                isPlaying = false
                // Chunks that arrived during the drain wait start a new playback.
                if (!isStopped && !isDestroyed && audioChunks.isNotEmpty()) {
                    // Runs on the playback thread, so the new playback's onPlaybackStarted also
                    // fires on that thread.
                    startPlayback()
                }
            }
        }
    }
}
