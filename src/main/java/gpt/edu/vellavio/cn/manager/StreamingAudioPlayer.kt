/*
 * Plays audio that arrives in chunks, as Base64 text or raw bytes, and picks a playback path from
 * the bytes of the first chunk. WAV and raw PCM chunks are written straight into a streaming
 * AudioTrack as they arrive. MP3 or unrecognised data is collected in memory and, at endSession,
 * written to a cache file and played with MediaPlayer. A session begins with startSession or
 * startPcmSession, which call stop to release the previous players and reset the format and header
 * flags; appendAudioData then feeds chunks, and endSession either waits out the track's tail or
 * starts the buffered playback. Mute, pause, resume and stop act on whichever player currently
 * exists.
 */
package gpt.edu.vellavio.cn.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaPlayer
import android.util.Base64
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 流式音频播放器
 * 支持实时播放 Base64 编码的音频分片
 * WAV/PCM 使用 AudioTrack 进行流式播放，MP3 缓存后使用 MediaPlayer 播放
 */
class StreamingAudioPlayer(private val context: Context) {

    companion object {
        private const val TAG = "StreamingAudioPlayer"
        // WAV 文件头长度（字节）
        private const val WAV_HEADER_SIZE = 44
    }

    /**
     * Created only by playBufferedAudio inside the IO coroutine, and cleared only by stop; it
     * stays null while the AudioTrack path is in use.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Holds MP3 or not-yet-recognised chunks in arrival order; appends, the merge in
     * playBufferedAudio and the clear in stop all lock on the list itself.
     */
    private val audioBuffer = mutableListOf<ByteArray>()

    /**
     * Built once per session by initAudioTrack on the first WAV or PCM chunk, using the format
     * fields as they are at that moment; released and nulled by stop.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * While true, both appendAudioData overloads drop incoming chunks, so audio arriving during
     * mute is discarded, not queued; Volatile makes a write from one thread visible to appends on
     * another.
     */
    @Volatile
    private var isMuted = false

    fun isMuted(): Boolean = isMuted
    /**
     * Guards initAudioTrack so that a session builds at most one AudioTrack; reset by stop and by
     * both session starts.
     */
    private var isInitialized = false
    /**
     * Defaults used when a WAV stream has no parseable header; overwritten by parseWavHeader or
     * startPcmSession before the track is built, and not reset by stop, so earlier values carry
     * into the next startSession.
     */
    private var sampleRate = 22050
    private var channelCount = 1
    private var bitsPerSample = 16

    /**
     * The coroutine started by endSession for WAV or buffered playback; stop cancels it.
     */
    private var playbackJob: Job? = null
    /**
     * Set by stop and cleared only by the two session starts, so after stop every append returns
     * early until a new session begins.
     */
    @Volatile
    var isStopped = false

    // 播放完成回调
    var onPlaybackComplete: (() -> Unit)? = null

    /**
     * Runs the file writing, MediaPlayer preparation and WAV wait off the caller's thread; stop
     * cancels individual jobs, never the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // 音频格式
    private var audioFormat: AudioType = AudioType.UNKNOWN

    /**
     * UNKNOWN means both "not yet detected" and "matched nothing"; chunks in either case take the
     * MP3 buffering path.
     */
    enum class AudioType {
        UNKNOWN, WAV, MP3, PCM
    }

    /**
     * 开始新的流式播放会话
     */
    fun startSession() {
        // stop runs first so the previous track and player are released; because stop sets
        // isStopped to true, the reset below must come after it.
        stop()
        audioBuffer.clear()
        headerSkipped = false
        isInitialized = false
        audioFormat = AudioType.UNKNOWN
        isMuted = false
        isStopped = false
        Log.d(TAG, "流式播放会话已开始")
    }

    /**
     * 开始 PCM 流式播放会话（支持边收边放）
     * @param pcmSampleRate PCM 音频采样率
     */
    fun startPcmSession(pcmSampleRate: Int = 24000) {
        stop()
        audioBuffer.clear()
        headerSkipped = true  // PCM 不需要跳过头
        isInitialized = false
        // Setting PCM here skips detection in appendAudioData, which only runs while the format is
        // UNKNOWN; raw PCM has no leading signature to detect.
        audioFormat = AudioType.PCM
        isMuted = false
        isStopped = false
        // These must be set before the first chunk, because initAudioTrack reads them only once
        // per session.
        sampleRate = pcmSampleRate
        channelCount = 1  // 单声道
        bitsPerSample = 16
        Log.d(TAG, "PCM 流式播放会话已开始: sampleRate=$pcmSampleRate")
    }

    /**
     * 追加音频数据（支持边收边放）
     * @param base64Data Base64 编码的音频数据
     */
    fun appendAudioData(base64Data: String) {
        if (isStopped || isMuted) return

        // Base64.decode throws IllegalArgumentException on malformed input; the chunk is then
        // logged and dropped while the session continues.
        try {
            // 解码 Base64 为二进制音频数据
            val audioBytes = Base64.decode(base64Data, Base64.DEFAULT)
            appendAudioData(audioBytes)
        } catch (e: Exception) {
            Log.e(TAG, "解码 Base64 音频数据失败", e)
        }
    }

    /**
     * 追加音频数据（二进制格式）
     * @param audioBytes 音频数据
     */
    fun appendAudioData(audioBytes: ByteArray) {
        if (isStopped || isMuted) return

        // 检测音频格式
        if (audioFormat == AudioType.UNKNOWN && audioBytes.size >= 4) {
            // Detection happens once, on the first chunk of at least 4 bytes; a shorter first
            // chunk is buffered as UNKNOWN and the next chunk decides the format.
            audioFormat = detectAudioFormat(audioBytes)
            Log.d(TAG, "检测到音频格式: $audioFormat")
        }

        when (audioFormat) {
            AudioType.WAV -> playWavChunk(audioBytes)
            AudioType.PCM -> playPcmChunk(audioBytes)
            AudioType.MP3, AudioType.UNKNOWN -> {
                synchronized(audioBuffer) {
                    audioBuffer.add(audioBytes)
                }
            }
        }
    }

    /**
     * 播放 PCM 数据块（真正的流式播放）
     */
    private fun playPcmChunk(audioData: ByteArray) {
        if (isStopped || audioData.isEmpty()) return

        // 初始化 AudioTrack（只初始化一次）
        if (!isInitialized) {
            initAudioTrack()
            isInitialized = true
        }

        // If the track is not in STATE_INITIALIZED, the chunk is dropped without any error.
        audioTrack?.let { track ->
            if (track.state == AudioTrack.STATE_INITIALIZED) {
                // play() is called whenever the track is not playing, so a chunk arriving after
                // pause() restarts playback.
                if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play()
                }
                // In MODE_STREAM this byte-array write blocks until all data is queued, so the
                // caller's thread waits while the roughly one-second buffer is full.
                track.write(audioData, 0, audioData.size)
            }
        }
    }

    /**
     * 检测音频格式
     */
    private fun detectAudioFormat(data: ByteArray): AudioType {
        // "RIFF" at the start means WAV; an "ID3" tag or an MPEG frame sync means MP3. For
        // example, the bytes FF FB give 0xFB and 0xE0 = 0xE0, so the result is MP3.
        if (data.size < 4) return AudioType.UNKNOWN

        // 检查 WAV 格式 (RIFF)
        val riff = String(data, 0, 4, Charsets.US_ASCII)
        if (riff == "RIFF") {
            return AudioType.WAV
        }

        // 检查 MP3 格式 (ID3 或帧同步字 0xFFE)
        if (riff.startsWith("ID3")) {
            return AudioType.MP3
        }
        if (data[0] == 0xFF.toByte() && (data[1].toInt() and 0xE0) == 0xE0) {
            return AudioType.MP3
        }

        return AudioType.UNKNOWN
    }

    // WAV 头是否已跳过
    private var headerSkipped = false

    /**
     * 播放 WAV 数据块（使用 AudioTrack）
     * 跳过所有 WAV 头数据，只播放 PCM 数据
     */
    private fun playWavChunk(audioData: ByteArray) {
        if (isStopped) return

        // 跳过所有 WAV 头（后续块可能也带有头，需要跳过）
        var pcmData = if (audioData.size >= WAV_HEADER_SIZE && isWavHeader(audioData)) {
            // Only the first header in a session is parsed, so different parameters in later
            // headers are ignored. Every chunk that starts with a header still loses its first 44
            // bytes; for example, a 1044-byte chunk writes 1000 bytes of samples.
            if (!headerSkipped) {
                // 第一次时解析 WAV 头参数
                parseWavHeader(audioData)
                headerSkipped = true
            }
            // The fixed cut matches the canonical layout, in which sample data starts at byte 44.
            audioData.copyOfRange(WAV_HEADER_SIZE, audioData.size)
        } else {
            audioData
        }

        // 初始化 AudioTrack（只初始化一次）
        if (!isInitialized) {
            // This runs after header parsing, so the track gets the parsed parameters; a chunk
            // that holds only a header still builds the track.
            initAudioTrack()
            isInitialized = true
        }

        // 如果没有 PCM 数据，跳过
        if (pcmData.isEmpty()) return

        audioTrack?.let { track ->
            if (track.state == AudioTrack.STATE_INITIALIZED) {
                // 如果还没开始播放，开始播放
                if (track.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play()
                }

                // 直接写入 PCM 数据
                track.write(pcmData, 0, pcmData.size)
            }
        }
    }

    /**
     * 检查是否是 WAV 头
     */
    private fun isWavHeader(data: ByteArray): Boolean {
        // Bytes 4–7 hold the RIFF size and are not checked; only the tags at offsets 0 and 8 are
        // compared.
        if (data.size < 12) return false
        val riff = String(data, 0, 4, Charsets.US_ASCII)
        val wave = String(data, 8, 4, Charsets.US_ASCII)
        return riff == "RIFF" && wave == "WAVE"
    }

    /**
     * 解析 WAV 文件头，提取音频参数
     */
    private fun parseWavHeader(data: ByteArray): Boolean {
        // The caller ignores the Boolean result; on any failure the format fields keep their
        // earlier or default values.
        if (data.size < WAV_HEADER_SIZE) return false

        try {
            // RIFF fields are little-endian. For a 44.1 kHz stereo 16-bit header this reads
            // channelCount 2 at offset 22, sampleRate 44100 at 24 and bitsPerSample 16 at 34.
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

            // 检查 RIFF 标识
            val riff = String(data, 0, 4, Charsets.US_ASCII)
            if (riff != "RIFF") {
                Log.w(TAG, "无效的 WAV 文件头: $riff")
                return false
            }

            // 检查 WAVE 标识
            val wave = String(data, 8, 4, Charsets.US_ASCII)
            if (wave != "WAVE") {
                Log.w(TAG, "无效的 WAVE 标识: $wave")
                return false
            }

            // 检查 fmt 块
            val fmt = String(data, 12, 4, Charsets.US_ASCII)
            if (fmt != "fmt ") {
                Log.w(TAG, "无效的 fmt 标识: $fmt")
                return false
            }

            // 解析音频参数（偏移量基于标准 WAV 格式）
            buffer.position(20 + 2) // 跳过 audio format，读取声道数
            channelCount = buffer.short.toInt()

            buffer.position(24) // 采样率
            sampleRate = buffer.int

            buffer.position(34) // 跳过到 bits per sample
            bitsPerSample = buffer.short.toInt()

            Log.d(TAG, "WAV 参数: sampleRate=$sampleRate, channels=$channelCount, bits=$bitsPerSample")
            return true
        } catch (e: Exception) {
            Log.e(TAG, "解析 WAV 头失败", e)
            return false
        }
    }

    /**
     * 初始化 AudioTrack
     */
    private fun initAudioTrack() {
        // Any channel count other than 1 is treated as stereo, and any bit depth other than 8 as
        // 16-bit.
        val channelConfig = if (channelCount == 1) {
            AudioFormat.CHANNEL_OUT_MONO
        } else {
            AudioFormat.CHANNEL_OUT_STEREO
        }

        val encoding = if (bitsPerSample == 8) {
            AudioFormat.ENCODING_PCM_8BIT
        } else {
            AudioFormat.ENCODING_PCM_16BIT
        }

        // getMinBufferSize returns a negative error code for unsupported parameters; max below
        // then picks the one-second size instead.
        val minBufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channelConfig,
            encoding
        )

        // At least one second of audio: for example, 24000 Hz mono 16-bit gives 24000 * 1 * 2 =
        // 48000 bytes.
        val bufferSize = max(minBufferSize, sampleRate * channelCount * (bitsPerSample / 8))

        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .setEncoding(encoding)
                    .build()
            )
            .setBufferSizeInBytes(bufferSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()

        Log.d(TAG, "AudioTrack 初始化完成: bufferSize=$bufferSize")
    }

    /**
     * 结束播放会话
     */
    fun endSession() {
        Log.d(TAG, "流式播放会话结束，音频格式: $audioFormat")

        // PCM sessions get no completion callback here; the track keeps playing until stop.
        when (audioFormat) {
            AudioType.MP3, AudioType.UNKNOWN -> playBufferedAudio()
            AudioType.WAV -> {
                // 等待 AudioTrack 播放完成
                waitForWavPlaybackComplete()
            }
            AudioType.PCM -> {}
        }
    }

    /**
     * 等待 WAV 音频播放完成
     */
    private fun waitForWavPlaybackComplete() {
        // Nothing measures the remaining data: remainingBytes equals bytesPerSecond, so the wait
        // is always 1000 + 500 = 1500 ms (2000 ms if bitsPerSample / 8 is 0). If the track is
        // paused or muted, the callback fires at once without stopping it.
        playbackJob = scope.launch {
            try {
                audioTrack?.let { track ->
                    if (track.state == AudioTrack.STATE_INITIALIZED && track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                        // 计算剩余播放时间并等待
                        val bytesPerSecond = sampleRate * channelCount * (bitsPerSample / 8)
                        // 等待足够的时间让剩余数据播放完
                        val waitTime = if (bytesPerSecond > 0) {
                            // 估算剩余数据量（保守估计剩余约1秒）
                            val remainingBytes = sampleRate * channelCount * (bitsPerSample / 8) * 1  // 1秒剩余数据
                            (remainingBytes * 1000L / bytesPerSecond) + 500
                        } else 2000L

                        Log.d(TAG, "WAV 等待播放完成，预计等待: ${waitTime}ms")
                        delay(waitTime)

                        // 停止 AudioTrack
                        withContext(Dispatchers.Main) {
                            track.stop()
                            Log.d(TAG, "WAV 播放完成")
                            onPlaybackComplete?.invoke()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            onPlaybackComplete?.invoke()
                        }
                    }
                } ?: withContext(Dispatchers.Main) {
                    // 没有 AudioTrack 时直接通知完成
                    onPlaybackComplete?.invoke()
                }
            } catch (e: Exception) {
                Log.e(TAG, "WAV 播放完成等待失败", e)
                withContext(Dispatchers.Main) {
                    onPlaybackComplete?.invoke()
                }
            }
        }
    }

    /**
     * 播放缓存的 MP3/未知格式音频
     */
    private fun playBufferedAudio() {
        // Merges all chunks under the lock into one array and empties the buffer; if the buffer is
        // empty, the non-local return exits with no playback job and no callback.
        val totalSize = synchronized(audioBuffer) {
            if (audioBuffer.isEmpty()) {
                Log.d(TAG, "没有缓存的音频数据")
                return
            }
            val size = audioBuffer.sumOf { it.size }
            val mergedData = ByteArray(size)
            var offset = 0
            for (chunk in audioBuffer) {
                System.arraycopy(chunk, 0, mergedData, offset, chunk.size)
                offset += chunk.size
            }
            audioBuffer.clear()
            mergedData
        }

        Log.d(TAG, "开始播放缓存音频，总大小: ${totalSize.size} 字节")

        playbackJob = scope.launch {
            var tempFile: File? = null
            try {
                val cacheDir = File(context.cacheDir, "audio_cache")
                if (!cacheDir.exists()) cacheDir.mkdirs()

                // A timestamped name keeps each session's file distinct; the .mp3 suffix is used
                // for UNKNOWN data too.
                tempFile = File(cacheDir, "temp_audio_${System.currentTimeMillis()}.mp3")
                FileOutputStream(tempFile).use { fos ->
                    fos.write(totalSize)
                }

                Log.d(TAG, "临时音频文件: ${tempFile.absolutePath}")

                mediaPlayer = MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    setDataSource(tempFile.absolutePath)
                    // The player is released here, but the mediaPlayer field still refers to it;
                    // later pause, resume or stop calls on it fall into their try blocks.
                    setOnCompletionListener { mp ->
                        Log.d(TAG, "音频播放完成")
                        mp.release()
                        tempFile?.delete()
                        onPlaybackComplete?.invoke()
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener; the player is released later by stop.
                    setOnErrorListener { mp, what, extra ->
                        Log.e(TAG, "MediaPlayer 错误: what=$what, extra=$extra")
                        tempFile?.delete()
                        onPlaybackComplete?.invoke()
                        true
                    }
                    // prepare is synchronous, which is why this runs on the IO coroutine; a
                    // failure before start deletes the file and fires no callback.
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                Log.e(TAG, "播放缓存音频失败", e)
                tempFile?.delete()
            }
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // Pausing does not block appends, so the next WAV or PCM chunk resumes the track through
        // play().
        audioTrack?.let { track ->
            try {
                if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    track.pause()
                    Log.d(TAG, "AudioTrack 已暂停")
                }
            } catch (e: Exception) {
                Log.e(TAG, "暂停 AudioTrack 失败", e)
            }
        }

        mediaPlayer?.let { player ->
            try {
                player.pause()
                Log.d(TAG, "MediaPlayer 已暂停")
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 设置静音状态
     * @param muted true 为静音，false 为取消静音
     */
    fun setMuted(muted: Boolean) {
        // Muting flushes queued track audio, and appends are dropped while muted, so that audio is
        // lost; startSession and startPcmSession clear the flag again.
        isMuted = muted
        val track = audioTrack
        if (muted) {
            // 静音时暂停播放
            track?.let {
                try {
                    if (it.playState == AudioTrack.PLAYSTATE_PLAYING) {
                        it.pause()
                        it.flush()  // 清空缓冲区
                        Log.d(TAG, "静音：AudioTrack 已暂停并清空缓冲区")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "静音 AudioTrack 失败", e)
                }
            }
            // MediaPlayer 暂停
            mediaPlayer?.let { player ->
                try {
                    player.pause()
                    Log.d(TAG, "静音：MediaPlayer 已暂停")
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        } else {
            // 取消静音时恢复播放
            track?.let {
                try {
                    // Only a paused track resumes; a stopped or never-started track stays as it
                    // is.
                    if (it.state == AudioTrack.STATE_INITIALIZED && it.playState == AudioTrack.PLAYSTATE_PAUSED) {
                        it.play()
                        Log.d(TAG, "取消静音：AudioTrack 已恢复播放")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "恢复 AudioTrack 失败", e)
                }
            }
            // MediaPlayer 恢复
            mediaPlayer?.let { player ->
                try {
                    // On a player already released by completion, start throws and the error is
                    // swallowed.
                    if (!player.isPlaying) {
                        player.start()
                        Log.d(TAG, "取消静音：MediaPlayer 已恢复播放")
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        }
        Log.d(TAG, "静音状态: $muted")
    }

    /**
     * 恢复播放
     */
    fun resume() {
        audioTrack?.let { track ->
            try {
                if (track.playState == AudioTrack.PLAYSTATE_PAUSED) {
                    track.play()
                    Log.d(TAG, "AudioTrack 已恢复")
                }
            } catch (e: Exception) {
                Log.e(TAG, "恢复 AudioTrack 失败", e)
            }
        }

        // Unlike the track branch, start is called without checking state; errors are ignored.
        mediaPlayer?.let { player ->
            try {
                player.start()
                Log.d(TAG, "MediaPlayer 已恢复")
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        // An exception from a released MediaPlayer counts as not playing.
        val trackPlaying = audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING
        val mediaPlaying = try {
            mediaPlayer?.isPlaying == true
        } catch (e: Exception) {
            false
        }
        return trackPlaying || mediaPlaying
    }

    /**
     * 停止播放
     */
    fun stop() {
        // Set first so that appends racing with this teardown return early.
        isStopped = true

        playbackJob?.cancel()
        playbackJob = null

        synchronized(audioBuffer) {
            audioBuffer.clear()
        }

        // 停止 AudioTrack
        audioTrack?.let { track ->
            try {
                if (track.state == AudioTrack.STATE_INITIALIZED) {
                    // stop is only called from playing or paused, flush discards anything still
                    // queued, and release runs in every state.
                    if (track.playState == AudioTrack.PLAYSTATE_PLAYING ||
                        track.playState == AudioTrack.PLAYSTATE_PAUSED) {
                        track.stop()
                    }
                    track.flush()
                }
                track.release()
            } catch (e: Exception) {
                Log.e(TAG, "停止 AudioTrack 失败", e)
            }
        }
        audioTrack = null

        // 停止 MediaPlayer
        mediaPlayer?.let { player ->
            try {
                // reset before release; each step has its own try block so a failure in one still
                // lets the other run.
                player.reset()
            } catch (e: Exception) {
                // 忽略异常
            }
            try {
                player.release()
            } catch (e: Exception) {
                Log.e(TAG, "释放 MediaPlayer 失败", e)
            }
        }
        mediaPlayer = null

        // Cleared so the next session detects its format, parses a header and builds a track
        // again.
        headerSkipped = false
        isInitialized = false
        audioFormat = AudioType.UNKNOWN

        Log.d(TAG, "流式播放器已停止")
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only stop is called; the scope stays usable, so a later startSession still works on this
        // instance.
        stop()
    }
}
