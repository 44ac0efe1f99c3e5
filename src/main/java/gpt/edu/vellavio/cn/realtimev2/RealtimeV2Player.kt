/*
 * Plays streamed mono PCM16 audio through an AudioTrack fed from a bounded queue. startSession
 * tears down any earlier playback, bumps a generation counter and launches an IO coroutine that
 * builds the track and writes queued chunks; feed enqueues chunks only while that consumer is
 * running. endSession queues an empty-array marker, waits for the consumer to finish and for the
 * track's head position to reach the frames written, then releases the track and calls
 * onPlaybackComplete on the main thread. The generation counter lets stale consumers and
 * endSession calls see that a newer session has taken over and leave its state alone.
 */
package gpt.edu.vellavio.cn.realtimev2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实时音频播放器
 * 用于播放 V2 客户端输出的 PCM 音频
 */
class RealtimeV2Player(private val context: Context) {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var audioTrack: AudioTrack? = null
    /**
     * Bounded to QUEUE_CAPACITY chunks, so feed blocks its caller when the consumer falls behind.
     */
    private val audioQueue = LinkedBlockingQueue<ByteArray>(QUEUE_CAPACITY)

    // 播放状态
    private val running = AtomicBoolean(false)
    /**
     * Incremented by each startSession; a consumer or endSession compares its captured value
     * against it to detect that it has been superseded.
     */
    private val sessionGen = AtomicInteger(0)
    /**
     * Set by endSession so the consumer also exits when a poll times out on an empty queue, even
     * if the marker could not be queued because the queue was full.
     */
    private val endSignaled = AtomicBoolean(false)

    @Volatile
    private var isPlaying = false

    private var consumerJob: Job? = null
    /**
     * Counts mono 16-bit frames written in this session and serves as the target that
     * waitForTrackDrain waits for.
     */
    private val totalFramesWritten = AtomicInteger(0)

    var onPlaybackComplete: (() -> Unit)? = null

    fun isPlaying(): Boolean = isPlaying

    fun startSession(sampleRate: Int = 24000) {
        // Cancels the previous consumer and releases its track before the generation changes, so
        // only one track exists at a time.
        stopInternal()
        endSignaled.set(false)
        totalFramesWritten.set(0)

        val gen = sessionGen.incrementAndGet()
        Log.d(TAG, "播放会话启动: rate=$sampleRate, gen=$gen")

        startConsumer(gen, sampleRate)
    }

    fun feed(data: ByteArray) {
        // Chunks that arrive before startSession or after the consumer stops are dropped.
        if (!running.get() || data.isEmpty()) return
        try {
            // put waits for free space when the queue is full; if the wait is interrupted, the
            // chunk is dropped.
            audioQueue.put(data)
        } catch (_: InterruptedException) {
        }
    }

    suspend fun endSession() {
        withContext(Dispatchers.IO) {
            val gen = sessionGen.get()
            endSignaled.set(true)

            // 放入毒丸，让消费者退出
            audioQueue.offer(POISON_PILL)

            // 等待队列消费完
            val deadline = System.currentTimeMillis() + DRAIN_TIMEOUT_MS
            // Polls every 20 ms for up to 30 s, until the consumer clears running or a newer
            // session starts.
            while (running.get() && sessionGen.get() == gen && System.currentTimeMillis() < deadline) {
                delay(20)
            }
            // A session started meanwhile owns the track and reports its own end, so it is left
            // playing.
            if (sessionGen.get() != gen) return@withContext

            // ★ 关键：等待 AudioTrack 真正播放结束
            waitForTrackDrain()
            if (sessionGen.get() != gen) return@withContext

            // 安全停止 AudioTrack
            stopAudioTrack()

            isPlaying = false

            // 播放完成回调在主线程
            withContext(Dispatchers.Main) {
                onPlaybackComplete?.invoke()
            }
        }
    }

    fun stop() {
        stopInternal()
    }

    fun release() {
        stopInternal()
    }

    private fun startConsumer(gen: Int, sampleRate: Int) {
        // Prevents a second consumer while one is running; startSession clears the flag beforehand
        // through stopInternal.
        if (running.getAndSet(true)) return
        isPlaying = true

        consumerJob = scope.launch {
            try {
                initTrack(sampleRate)

                while (isActive && running.get() && sessionGen.get() == gen) {
                    // The 200 ms timeout lets the loop re-check cancellation, running and the
                    // generation even when no audio arrives.
                    val pcm = audioQueue.poll(200, TimeUnit.MILLISECONDS)
                    if (pcm == null) {
                        if (endSignaled.get() && audioQueue.isEmpty()) break
                        continue
                    }

                    // Compared by identity against the shared empty array; feed rejects empty
                    // chunks, so real audio never matches the marker.
                    if (pcm === POISON_PILL) {
                        // Writes any chunks that were queued after the marker before exiting.
                        drainQueue()
                        break
                    }

                    if (!writeTrack(pcm)) break
                }
            } catch (e: Exception) {
                Log.e(TAG, "消费线程异常", e)
            } finally {
                // A stale consumer must not clear running, because the flag now belongs to the
                // newer session's consumer.
                if (sessionGen.get() == gen) {
                    running.set(false)
                    // 不在这里 stopAudioTrack()，交给 endSession 或 startSession 处理
                }
            }
        }
    }

    private fun initTrack(sampleRate: Int) {
        val min = AudioTrack.getMinBufferSize(
            sampleRate,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // Twelve times the platform minimum, e.g. a 4000-byte minimum gives a 48000-byte buffer.
        val bufSize = min * BUFFER_MULTIPLIER

        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build()
            )
            .setBufferSizeInBytes(bufSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()

        Log.d(TAG, "AudioTrack 初始化完成: rate=$sampleRate, bufSize=$bufSize")
    }

    private fun writeTrack(data: ByteArray): Boolean {
        if (data.isEmpty()) return true
        val track = audioTrack ?: return false
        if (!running.get()) return false

        return try {
            if (track.state != AudioTrack.STATE_INITIALIZED) return false

            val playState = track.playState
            if (playState != AudioTrack.PLAYSTATE_PLAYING) {
                // Starts or resumes playback on any write that finds the track not playing.
                track.play()
            }

            // In stream mode this write blocks until there is buffer space; a negative result is
            // an error code, which ends the consumer loop.
            val written = track.write(data, 0, data.size)
            // Each mono PCM16 frame is two bytes, so 4800 bytes written count as 2400 frames.
            if (written > 0) totalFramesWritten.addAndGet(written / 2)
            written >= 0
        } catch (e: IllegalStateException) {
            // Clearing running also stops drainQueue and the consumer loop.
            running.set(false)
            false
        }
    }

    private fun drainQueue() {
        while (running.get()) {
            val pcm = audioQueue.poll() ?: break
            // Skips further markers, such as those queued by repeated endSession calls.
            if (pcm === POISON_PILL) continue
            if (!writeTrack(pcm)) break
        }
    }

    /**
     * 等待 AudioTrack 播放完成。
     */
    private suspend fun waitForTrackDrain() {
        val track = audioTrack ?: return
        if (track.state != AudioTrack.STATE_INITIALIZED) return

        // playbackHeadPosition counts frames, so it is compared against the frame total kept by
        // writeTrack.
        val targetFrames = totalFramesWritten.get()
        if (targetFrames <= 0) return

        // 确保 AudioTrack 处于 PLAYING 状态，否则 playbackHeadPosition 不会前进
        try {
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                track.play()
            }
        } catch (e: Exception) {
            return
        }

        val deadline = System.currentTimeMillis() + DRAIN_TIMEOUT_MS
        // Polls every 30 ms for up to 30 s; a failed head-position read ends the wait early.
        while (System.currentTimeMillis() < deadline) {
            val headPos: Int? = try {
                track.playbackHeadPosition
            } catch (e: Exception) {
                null
            }

            if (headPos == null || headPos >= targetFrames) break

            delay(30)
        }

        // 留一点时间给硬件播放完最后几个缓冲区
        delay(100)
    }

    private fun stopAudioTrack() {
        audioTrack?.let { track ->
            try {
                // stop and flush run only on a playing or paused track and discard any unplayed
                // audio; release follows, and any exception is swallowed.
                if (track.state == AudioTrack.STATE_INITIALIZED &&
                    (track.playState == AudioTrack.PLAYSTATE_PLAYING ||
                            track.playState == AudioTrack.PLAYSTATE_PAUSED)
                ) {
                    track.stop()
                    track.flush()
                }
                track.release()
            } catch (_: Exception) {
            }
        }
        // Cleared so later writes and drain waits find no track.
        audioTrack = null
    }

    private fun stopInternal() {
        // Cleared first so the consumer loop stops at its next check, even before the job
        // cancellation takes effect.
        running.set(false)
        endSignaled.set(false)
        consumerJob?.cancel()
        consumerJob = null
        // Discards pending chunks, including any queued marker.
        audioQueue.clear()
        stopAudioTrack()
        isPlaying = false
        totalFramesWritten.set(0)
    }

    companion object {
        private const val TAG = "RealtimeV2Play"
        private const val QUEUE_CAPACITY = 512
        /**
         * Used for both waits in endSession, so ending a session can take roughly 60 s in the
         * worst case.
         */
        private const val DRAIN_TIMEOUT_MS = 30_000L
        private const val BUFFER_MULTIPLIER = 12

        // 队列结束标记
        private val POISON_PILL = ByteArray(0)
    }
}
