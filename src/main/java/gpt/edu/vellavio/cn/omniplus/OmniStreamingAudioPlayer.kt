/*
 * Plays a stream of audio chunks through one streaming AudioTrack per session. startSession resets
 * the format and counters, increments a generation number and launches an IO coroutine that polls
 * a bounded queue, builds the track and writes each chunk into it, while feed fills that queue
 * from any thread. endSession enqueues an empty marker array and waits for the consumer to exit.
 * It then waits until the track's playback head reaches the number of frames written, releases the
 * track and calls onPlaybackComplete on the main thread. running, endSignaled, the generation and
 * totalFramesWritten are shared by caller threads and the consumer, and feed drops data unless
 * startSession has run.
 */
package gpt.edu.vellavio.cn.omniplus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Base64
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * OmniStreamingAudioPlayer — 流式音频播放器
 *
 * 通过 LinkedBlockingQueue 串行消费音频数据并写入 AudioTrack（PCM 流模式）。
 *
 * ## 设计要点
 *
 * 1. 每个会话在消费协程中创建 AudioTrack，会话结束或停止时 stop/flush 并 release。
 * 2. 队列容量 512：防止无限队列打爆内存。
 * 3. 会话代次（generation）：每次 startSession 递增，消费协程绑定创建时的代次，
 *    代次不匹配即退出，保证新/旧会话相互隔离。
 * 4. handleException 全局处理：CoroutineExceptionHandler 捕获未预期异常。
 * 5. endSession 等待消费协程 + AudioTrack 排空：通过轮询消费协程运行状态（超时30s）
 *    替代 join()，使用 playbackHeadPosition 追踪已播放帧数，确保不丢尾音。
 * 6. 静音：setMuted(true) 调用 pause 并清空队列。
 *
 * ## 线程安全
 * - feed() 和 startSession() 可从任意线程调用（状态字段为原子类型或 volatile）。
 * - endSession() 为 suspend 函数，在 IO 调度器上执行。
 * - onPlaybackComplete 回调在主线程执行。
 *
 * ## 生命周期
 * - release()/stop() 立即取消消费协程并释放 AudioTrack。
 */
class OmniStreamingAudioPlayer(private val context: Context) {

    enum class AudioFormatType {
        UNKNOWN, PCM, WAV, MP3
    }

    private var audioTrack: AudioTrack? = null

    /**
     * Set true by startConsumer and cleared by stopInternal or a completed endSession; the
     * consumer's own exit leaves it unchanged.
     */
    @Volatile var isPlaying = false; private set
    /**
     * Invoked only at the end of endSession, and only when no newer session started while it was
     * waiting.
     */
    var onPlaybackComplete: (() -> Unit)? = null
    /**
     * Gate checked by feed, the consumer loop, drainQueue and writeTrack; cleared by stopInternal,
     * by the consumer's finally block for its own generation, or by writeTrack when the current
     * track is released.
     */
    private val running = AtomicBoolean(false)
    /** 会话代次，每次 startSession 递增。旧会话的消费协程检测到代次不匹配即退出。 */
    private val sessionGeneration = AtomicInteger(0)
    /** true = 无更多音频入队，等待队列消费结束后 endSession 返回 */
    private val endSignaled = AtomicBoolean(false)

    /**
     * Kept so stopInternal can cancel it; cancellation is seen at the loop's isActive check, so a
     * blocked poll can delay exit by up to 200 ms.
     */
    private var consumerJob: Job? = null

    /** 累计已写入 AudioTrack 的帧（采样帧）数，用于 endSession 排空等待。 */
    private val totalFramesWritten = AtomicInteger(0)

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, "协程未捕获异常", exception)
    }
    /**
     * With SupervisorJob a failed consumer does not cancel the scope, so later sessions can still
     * launch into it.
     */
    private val playScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

    /** 队列容量 512，防止 feed 过快时内存无限膨胀。 */
    private val audioQueue = LinkedBlockingQueue<ByteArray>(QUEUE_CAPACITY)

    /**
     * Read by initTrack and writeTrack; startSession always resets channels to 1 and bits to 16,
     * so only the sample rate varies per session.
     */
    private var sampleRate: Int = 24000
    private var channelCount: Int = 1
    private var bitsPerSample: Int = 16
    private var audioFormat: AudioFormatType = AudioFormatType.UNKNOWN

    /**
     * When true writeTrack discards chunks while reporting success, and waitForTrackDrain skips
     * its wait.
     */
    @Volatile private var isMuted: Boolean = false

    /**
     * 启动新会话，自动打断上一个会话。
     * 调用此方法后队列清空、格式重置、代次递增、开始消费。
     *
     * @param format 音频格式（PCM/WAV/MP3）
     * @param pcmSampleRate PCM 数据的采样率
     */
    fun startSession(format: AudioFormatType = AudioFormatType.PCM, pcmSampleRate: Int = 24000) {
        // Clearing running here lets startConsumer's getAndSet launch a fresh consumer; otherwise
        // a still-running flag would make it return at once.
        stopInternal(flush = true)
        isMuted = false
        audioFormat = format
        sampleRate = pcmSampleRate
        channelCount = 1
        bitsPerSample = 16
        // Restarted with each new track, matching playbackHeadPosition, which also counts from
        // zero for a new track.
        totalFramesWritten.set(0)
        endSignaled.set(false)
        // An older consumer still winding down sees the new generation, leaves its loop, and its
        // finally block then leaves the new running flag alone.
        val newGen = sessionGeneration.incrementAndGet()
        Log.d(TAG, "会话启动: format=$format, rate=$pcmSampleRate, gen=$newGen")
        startConsumer(newGen)
    }

    /**
     * 入队原始音频数据（二进制）。
     */
    fun feed(data: ByteArray) {
        // Chunks fed before startSession or after stop are dropped silently.
        if (!running.get()) return
        // Rejecting empty arrays keeps POISON_PILL the only empty array that reaches the queue.
        if (data.isEmpty()) return
        // put blocks the caller while 512 chunks are queued, so a fast producer is throttled by
        // playback speed.
        try { audioQueue.put(data) } catch (_: InterruptedException) {
            Log.w(TAG, "feed 被中断")
        } catch (_: Exception) {}
    }

    /**
     * 入队原始音频数据（Base64 编码）。
     * 自动解码为字节数组后调用 [feed]。
     */
    fun feed(base64: String) {
        if (!running.get()) return
        if (base64.isEmpty()) return
        try {
            // A string that fails to decode is logged and skipped.
            val data = Base64.decode(base64, Base64.DEFAULT)
            feed(data)
        } catch (e: Exception) {
            Log.w(TAG, "Base64 解码失败: ${e.message}")
        }
    }

    // ==================== 流控 ====================

    /** 暂停播放。异常静默处理。 */
    fun pause() {
        audioTrack?.let {
            // A no-op unless the track is playing.
            try { if (it.playState == AudioTrack.PLAYSTATE_PLAYING) it.pause() }
            catch (_: Exception) {}
        }
    }

    /** 恢复播放。异常静默处理。 */
    fun resume() {
        audioTrack?.let {
            // Only a paused track is restarted; a stopped track stays stopped.
            try { if (it.playState == AudioTrack.PLAYSTATE_PAUSED) it.play() }
            catch (_: Exception) {}
        }
    }

    /** 设置静音。设为 true 时立即 pause 并清空队列（丢弃未播音频）。 */
    fun setMuted(muted: Boolean) {
        isMuted = muted
        // Unmuting does not call resume; the next writeTrack restarts the track because it calls
        // play() whenever the track is not PLAYING.
        if (muted) { pause(); audioQueue.clear() }
    }

    /**
     * 标记音频流结束，等待剩余队列播放完毕后返回。
     * 结束后在主线程调用 onPlaybackComplete 回调（若已注册）。
     * 内部通过 withContext(IO) 切换线程。
     */
    suspend fun endSession() {
        withContext(Dispatchers.IO) {
            Log.d(TAG, "endSession: running=${running.get()}, totalFrames=${totalFramesWritten.get()}")
            val gen = sessionGeneration.get()
            // endSignaled lets the consumer break when a poll times out on an empty queue, which
            // also ends the session if offer returned false because the queue was full.
            endSignaled.set(true)
            audioQueue.offer(POISON_PILL)

            // 轮询等待消费线程退出
            val deadline = System.currentTimeMillis() + 30_000
            // Polls every 20 ms until the consumer clears running, a new session changes the
            // generation, or 30 s pass.
            while (running.get() && sessionGeneration.get() == gen && System.currentTimeMillis() < deadline) {
                delay(20)
            }
            // A newer session owns the track and the callback now, so this call leaves both
            // untouched.
            if (sessionGeneration.get() != gen) return@withContext
            Log.d(TAG, "消费线程已退出，等待 AudioTrack 播放完成")
            // The consumer exiting only means every byte reached the track buffer, which can still
            // hold up to 12 minimum buffers of unplayed audio.
            waitForTrackDrain()
            if (sessionGeneration.get() != gen) return@withContext
            stopAudioTrack()
            isPlaying = false
            Log.d(TAG, "会话结束，全部播放完毕")
            // 播放完成回调（主线程）
            withContext(Dispatchers.Main) { onPlaybackComplete?.invoke() }
        }
    }

    /** 立即停止当前会话，清空队列。 */
    fun stop() { stopInternal(true) }

    /** 释放资源（等同于 stop）。 */
    fun release() { stopInternal(true) }

    private fun startConsumer(generation: Int) {
        // If a consumer is still marked running, no second one is launched.
        if (running.getAndSet(true)) return
        isPlaying = true
        consumerJob = playScope.launch {
            Log.d(TAG, "消费线程启动 generation=$generation")
            try {
                // If building fails, audioTrack stays null and the first writeTrack returns false,
                // which ends the loop.
                initTrack()

                while (isActive && running.get() && sessionGeneration.get() == generation) {
                    // The 200 ms timeout lets the loop recheck isActive, running and the
                    // generation even when no audio arrives.
                    val data = audioQueue.poll(200, TimeUnit.MILLISECONDS)
                        ?: if (endSignaled.get() && audioQueue.isEmpty()) break else continue
                    when {
                        // Identity comparison; any other empty array would not match, and feed
                        // never queues one anyway.
                        data === POISON_PILL -> {
                            // Writes chunks that arrived behind the marker before the consumer
                            // exits.
                            drainQueue()
                            break
                        }
                        else -> if (!writeTrack(data)) break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "消费线程异常", e)
            } finally {
                // Only the consumer of the current generation clears running, so a stale consumer
                // cannot stop a newer session.
                if (sessionGeneration.get() == generation) running.set(false)
                Log.d(TAG, "消费线程停止 generation=$generation")
            }
        }
    }
    /**
     * Non-blocking drain that stops on an empty queue, a cleared running flag or a failed write,
     * skipping any extra markers.
     */
    private fun drainQueue() {
        while (running.get()) {
            val d = audioQueue.poll() ?: break
            if (d !== POISON_PILL && !writeTrack(d)) break
        }
    }

    private fun initTrack() {
        val chMask = if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        // Any bit depth other than 8 falls back to 16-bit encoding.
        val enc = when (bitsPerSample) {
            8 -> AudioFormat.ENCODING_PCM_8BIT
            else -> AudioFormat.ENCODING_PCM_16BIT
        }
        val minBuf = AudioTrack.getMinBufferSize(sampleRate, chMask, enc)
        // If getMinBufferSize returned 4000 bytes, the track gets 48000 bytes, one second of 24000
        // Hz mono 16-bit audio.
        val trackBuf = minBuf * BUFFER_MULTIPLIER

        try {
            audioTrack = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(chMask)
                    .setEncoding(enc).build())
                .setBufferSizeInBytes(trackBuf)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            Log.d(TAG, "AudioTrack 初始化完成: minBuf=$minBuf, bufSize=$trackBuf, rate=$sampleRate, sessionId=${audioTrack?.audioSessionId}")
        } catch (e: Exception) {
            Log.e(TAG, "AudioTrack 初始化失败", e)
        }
    }

    /**
     * Returns true to keep consuming and false to end the consumer loop or drainQueue.
     */
    private fun writeTrack(data: ByteArray): Boolean {
        if (data.isEmpty()) return true
        if (isMuted) return true
        val track = audioTrack ?: return false
        if (!running.get()) return false
        try {
            if (track.state != AudioTrack.STATE_INITIALIZED) return false
            // Playback starts on the first write and restarts after pause(), so a paused track
            // resumes as soon as new data arrives.
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) track.play()
            // In stream mode this blocking write waits for buffer space, which paces the consumer
            // to playback speed.
            val written = track.write(data, 0, data.size)
            if (written > 0) {
                // Mono 16-bit gives 2 bytes per frame, so writing 4800 bytes adds 2400 frames, 100
                // ms at 24000 Hz.
                val bytesPerFrame = channelCount * (bitsPerSample / 8)
                if (bytesPerFrame > 0) totalFramesWritten.addAndGet(written / bytesPerFrame)
            } else if (written < 0) {
                Log.e(TAG, "write 错误: $written")
            }
            // written == 0 时数据丢失但继续运行，不中断流水线
            return true
        } catch (_: IllegalStateException) {
            // AudioTrack 已被释放时终止当前消费线程
            Log.w(TAG, "writeTrack: AudioTrack 已释放，终止写入")
            // When the track is still the current one, clearing running also ends drainQueue and
            // makes endSession's wait loop stop early.
            if (track === audioTrack) running.set(false)
            return false
        } catch (e: Exception) {
            Log.e(TAG, "writeTrack 异常", e)
            return false
        }
    }

    private suspend fun waitForTrackDrain() {
        val track = audioTrack ?: return
        if (track.state != AudioTrack.STATE_INITIALIZED) {
            Log.d(TAG, "waitForTrackDrain: AudioTrack 未初始化")
            return
        }
        // Frames written this session, compared against playbackHeadPosition, which counts frames
        // played since the track started.
        val target = totalFramesWritten.get()
        if (target <= 0) { Log.d(TAG, "waitForTrackDrain: 无数据需要等待"); return }

        Log.d(TAG, "waitForTrackDrain: 等待 $target 帧播放完成")
        // setMuted paused the track, so the head would not advance and waiting would only run to
        // the deadline.
        if (isMuted) return

        try {
            // A track paused by pause() must play again for the head to reach the target.
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                track.play()
                Log.d(TAG, "waitForTrackDrain: 启动 AudioTrack 播放")
            }
        } catch (e: Exception) {
            Log.w(TAG, "waitForTrackDrain: 启动播放失败: ${e.message}")
            return
        }

        val deadline = System.currentTimeMillis() + 30_000
        var lastHead = 0
        var stallCount = 0
        while (System.currentTimeMillis() < deadline) {
            val head = try { track.playbackHeadPosition } catch (_: Exception) { break }
            when {
                head >= target -> {
                    Log.d(TAG, "waitForTrackDrain: 播放完成 head=$head >= target=$target")
                    break
                }
                // A head that falls back to 0 within 1000 frames of the target (about 42 ms at
                // 24000 Hz) is treated as finished.
                head == 0 && lastHead > 0 && lastHead >= target - 1000 -> {
                    Log.d(TAG, "waitForTrackDrain: head 重置为0，判定播放完成 lastHead=$lastHead")
                    break
                }
                // Otherwise more than five zero readings in a row after progress, about 180 ms at
                // 30 ms per tick, also end the wait; any nonzero reading resets the count.
                head == 0 && lastHead > 0 -> {
                    stallCount++
                    if (stallCount > 5) { Log.d(TAG, "waitForTrackDrain: head 持续为0，判定播放完成"); break }
                }
                else -> stallCount = 0
            }
            if (head != lastHead) {
                Log.d(TAG, "waitForTrackDrain: 播放进度 $head/$target")
                lastHead = head
            }
            delay(30)
        }
        // Waits another 100 ms after the loop before endSession stops and flushes the track.
        delay(100)
        Log.d(TAG, "waitForTrackDrain: 等待结束")
    }

    companion object {
        private const val TAG = "OmniAudioPlayer"
        private const val BUFFER_MULTIPLIER = 12
        private const val DRAIN_TIMEOUT_MS = 30000L
        private const val QUEUE_CAPACITY = 512
        private val POISON_PILL: ByteArray = ByteArray(0)
    }

    /**
     * stop() runs only in the playing or paused states and flush discards unplayed data; release
     * is always attempted, errors are swallowed, and the reference is cleared regardless.
     */
    private fun stopAudioTrack() {
        audioTrack?.let { track ->
            try {
                if (track.state == AudioTrack.STATE_INITIALIZED) {
                    val s = track.playState
                    if (s == AudioTrack.PLAYSTATE_PLAYING || s == AudioTrack.PLAYSTATE_PAUSED) track.stop()
                    track.flush()
                }
                track.release()
            } catch (_: Exception) {}
        }
        audioTrack = null
    }

    private fun stopInternal(flush: Boolean) {
        // Clearing running first stops the loop, drainQueue and writeTrack at their next check; a
        // write already running on the released track throws IllegalStateException, which
        // writeTrack handles.
        running.set(false)
        endSignaled.set(false)
        consumerJob?.cancel(); consumerJob = null
        if (flush) audioQueue.clear()
        stopAudioTrack()
        isPlaying = false
        totalFramesWritten.set(0)
        audioFormat = AudioFormatType.UNKNOWN
    }
}
