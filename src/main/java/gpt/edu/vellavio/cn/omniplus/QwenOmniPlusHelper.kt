/*
 * Connects to a speech-chat backend over one WebSocket, streams microphone audio and other inputs
 * to it, and turns its JSON replies into OmniCallback calls. connect opens the socket; onOpen sets
 * isConnected and starts a ping loop. A "session.ready" message sets isSessionReady, and
 * startRecording needs both flags. The recording coroutine reads 1280-byte PCM frames, computes a
 * 0–100 volume, drops silent warm-up frames, and sends each remaining frame through appendAudio,
 * which amplifies it and base64-encodes it. disconnect and release tear this down in reverse
 * order: recorder first, then socket, then the coroutine scope.
 */
package gpt.edu.vellavio.cn.omniplus

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.utils.SpUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * Qwen Omni Plus WebSocket 客户端
 * 
 * 后端协议：
 * Client -> Server:
 * - input.text.submit: { type, text }
 * - input.audio.append: { type, audio } (base64 PCM)
 * - input.image.submit: { type, image, text } (base64 图片)
 * - response.cancel: { type }
 * - session.reset: { type }
 * - ping: { type }
 * 
 * Server -> Client:
 * - session.ready: { type, session_id, defaults }
 * - user.turn.created: { type, turn_id, kind, text }
 * - assistant.text.delta: { type, turn_id, delta }
 * - assistant.audio.delta: { type, turn_id, delta, voice?, provider? }
 * - assistant.audio.file: { type, turn_id, data, mime_type, text }
 * - assistant.done: { type, turn_id, text, usage }
 * - assistant.interrupted: { type, reason }
 * - assistant.response_started: { type, turn_id, tts_provider }
 * - vad.speech_started: { type, energy }
 * - vad.speech_stopped: { type, energy }
 * - session.updated: { type, voice, tts_provider }
 * - session.reset: { type }
 * - error: { type, turn_id?, message }
 * - pong: { type }
 */
class QwenOmniPlusHelper {

    companion object {
        /**
         * Log tag shared by every Log call in this class.
         */
        private const val TAG = "QwenOmniPlusHelper"
        // 后端地址
        private const val WS_URL = "wss://dev-omni.example/ws/omni-chat"

        private const val AUDIO_SOURCE_SINGLE_CHANNEL = 7  // MediaRecorder.AudioSource.VOICE_COMMUNICATION
        /**
         * 16 kHz mono 16-bit PCM is 32000 bytes per second, so each 1280-byte read in the
         * recording loop holds 640 samples, or 40 ms of audio.
         */
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        /**
         * The manual sample packing in applyAudioGain and in the volume calculation treats data as
         * little-endian 16-bit, which matches this encoding.
         */
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        // 音频增益因子（可调节以提高音量）
        private const val AUDIO_GAIN = 3.0f  // 音量增益倍数

        // 软件后处理标志（AEC/NS/AGC 均未启用）
        private const val ENABLE_SOFTWARE_AEC = false  // 禁用软件 AEC
        private const val ENABLE_SOFTWARE_NS = false   // 禁用软件 NS
        private const val ENABLE_SOFTWARE_AGC = false  // 禁用软件 AGC

        // 是否使用 VOICE_COMMUNICATION 音频源（硬件处理，无软件后处理）
        private const val USE_VOICE_COMMUNICATION = true

        /**
         * Lives in the companion, so one handler posting to the main looper serves every instance.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        // Helper to run blocks on main thread
        fun runOnUiThread(action: () -> Unit) {
            // Posts rather than running inline, so the action always runs later on the main
            // thread, even when the caller is already on it.
            mainHandler.post { action() }
        }
    }

    // OkHttpClient 配置
    private val client = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()
        
    /**
     * The socket sends go to, and the socket whose close and failure events still count; the
     * listener ignores events from any other socket while this is non-null.
     */
    private var webSocket: WebSocket? = null

    /**
     * SupervisorJob keeps one failed coroutine (ping loop, retry, recording loop) from cancelling
     * the others; all of them run on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val gson = Gson()

    /**
     * Set true only in onOpen and cleared on close, failure or disconnect; until then connect can
     * be called again and will replace the socket.
     */
    private var isConnected = false
    /**
     * Set by "session.ready" and cleared together with isConnected; appendVideoFrame and
     * startRecordingInternal both require it.
     */
    private var isSessionReady = false
    /**
     * Becomes true only after AudioRecord has actually entered the recording state; the recording
     * loop runs while it stays true.
     */
    private var isRecording = false

    // 录音相关
    private var audioRecord: AudioRecord? = null
    /**
     * Handle used by stopRecording to cancel the loop started in startRecordingInternal.
     */
    private var recordingJob: Job? = null

    // Ping/Pong 心跳
    private var pingJob: Job? = null

    // 回调接口
    interface OmniCallback {
        /**
         * Message callbacks run on the thread that delivered the WebSocket message, except
         * onAssistantDone, which is posted to the main thread.
         */
        fun onSessionReady(sessionId: String, defaults: Map<String, JsonElement>?)
        fun onUserTurnCreated(turnId: String, kind: String, text: String)
        fun onTextDelta(turnId: String, delta: String)
        /**
         * delta is already base64-decoded into raw bytes; frames whose delta is empty never reach
         * this method.
         */
        fun onAudioDelta(turnId: String, delta: ByteArray, voice: String?, provider: String?)
        fun onAudioFile(turnId: String, data: ByteArray, mimeType: String, text: String)
        /**
         * usage holds exactly prompt_tokens, completion_tokens and total_tokens (missing ones
         * become 0), or is null when the message has no usage object.
         */
        fun onAssistantDone(turnId: String, text: String, usage: Map<String, Int>?)
        fun onAssistantInterrupted(reason: String)
        fun onAssistantResponseStarted(turnId: String, ttsProvider: String)
        fun onVadSpeechStarted(energy: Float)
        fun onVadSpeechStopped(energy: Float)
        fun onSessionUpdated(voice: String, ttsProvider: String)  // 会话配置更新
        fun onError(message: String, turnId: String?)
        /**
         * Called only from onClosed of the current socket (or of any socket once webSocket has
         * been nulled); a failure reports through onError instead.
         */
        fun onDisconnected(code: Int, reason: String)
        /**
         * Has an empty default body; the recording loop posts it to the main thread only when the
         * loop ends on its own, not after stopRecording.
         */
        fun onRecordingStopped() {}
        /**
         * Posted to the main thread once per recorded frame that is not dropped, about every 40 ms
         * while recording.
         */
        fun onVolumeChanged(volume: Int)
    }

    /**
     * At most one listener; setCallback replaces it, and every call site uses ?. so a null
     * callback silently drops events.
     */
    private var callback: OmniCallback? = null

    fun setCallback(cb: OmniCallback) {
        this.callback = cb
    }

    /**
     * 连接到 WebSocket
     */
    fun connect() {
        // isConnected only turns true in onOpen, so a call made before the handshake finishes gets
        // past this guard and starts a second socket.
        if (isConnected) return

        android.util.Log.d(TAG, "正在连接: $WS_URL")

        // A blank token means no Authorization header is added at all.
        val token = SpUtils.getToken()

        // The request URL is whatever ServerOverride.at returns for WS_URL.
        val requestBuilder = Request.Builder().url(ServerOverride.at(WS_URL))
        if (token.isNotBlank()) {
            requestBuilder.addHeader("Authorization", "Bearer $token")
        }
        val request = requestBuilder.build()

        // Held so the old socket can be cancelled after the new one becomes current; because of
        // that order, the old socket's failure callback sees a different current socket and
        // returns early.
        val previous = webSocket
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                android.util.Log.d(TAG, "WebSocket 连接成功")
                // The ping loop starts only once the handshake succeeds, because its while
                // condition reads isConnected.
                isConnected = true
                startPingLoop()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handleMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                android.util.Log.d(TAG, "WebSocket 正在关闭: code=$code, reason=$reason")
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                android.util.Log.d(TAG, "WebSocket 已关闭")
                val current = this@QwenOmniPlusHelper.webSocket
                // Skips state changes for a replaced socket. If webSocket is null (after
                // disconnect), the event still clears the flags and reports onDisconnected.
                if (current != null && current !== webSocket) return
                isConnected = false
                isSessionReady = false
                stopPingLoop()
                callback?.onDisconnected(code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                android.util.Log.e(TAG, "WebSocket 连接失败", t)
                val current = this@QwenOmniPlusHelper.webSocket
                // Same stale-socket guard as onClosed; a failed handshake lands here, so the user
                // gets onError and no onDisconnected.
                if (current != null && current !== webSocket) return
                isConnected = false
                isSessionReady = false
                stopPingLoop()
                callback?.onError("连接失败: ${t.message}", null)
            }
        })
        previous?.cancel()
    }

    /**
     * 处理后端消息
     */
    private fun handleMessage(text: String) {
        // Any parse or decode error, including a body that is not a JSON object or invalid base64,
        // is caught and logged; no callback reports it.
        try {
            val json = gson.fromJson(text, JsonObject::class.java)
            // A message without a "type" field is dropped silently, and types not listed below
            // fall through the when with no effect.
            val type = json.get("type")?.asString ?: return

            android.util.Log.d(TAG, "收到消息: type=$type")

            when (type) {
                "session.ready" -> {
                    isSessionReady = true
                    val sessionId = json.get("session_id")?.asString ?: ""
                    // The defaults are passed on as raw JsonElements keyed by field name; the map
                    // is null when the "defaults" object is absent.
                    val defaults = json.getAsJsonObject("defaults")?.entrySet()?.associate { it.key to it.value }

                    callback?.onSessionReady(sessionId, defaults)
                }

                "user.turn.created" -> {
                    val turnId = json.get("turn_id")?.asString ?: ""
                    // kind defaults to "text" when the server omits it.
                    val kind = json.get("kind")?.asString ?: "text"
                    val userText = json.get("text")?.asString ?: ""
                    callback?.onUserTurnCreated(turnId, kind, userText)
                }

                "assistant.text.delta" -> {
                    val turnId = json.get("turn_id")?.asString ?: ""
                    val delta = json.get("delta")?.asString ?: ""
                    callback?.onTextDelta(turnId, delta)
                }

                "assistant.audio.delta" -> {
                    val turnId = json.get("turn_id")?.asString ?: ""
                    val delta = json.get("delta")?.asString ?: ""
                    val voice = json.get("voice")?.asString
                    val ttsProvider = json.get("provider")?.asString

                    // An audio delta with no data produces no callback.
                    if (delta.isNotEmpty()) {
                        val audioBytes = Base64.decode(delta, Base64.DEFAULT)
                        callback?.onAudioDelta(turnId, audioBytes, voice, ttsProvider)
                    }
                }

                "assistant.audio.file" -> {
                    // 完整音频文件
                    val turnId = json.get("turn_id")?.asString ?: ""
                    val data = json.get("data")?.asString ?: ""
                    // Falls back to "audio/wav" when the server sends no mime type.
                    val mimeType = json.get("mime_type")?.asString ?: "audio/wav"
                    val audioText = json.get("text")?.asString ?: ""

                    if (data.isNotEmpty()) {
                        val audioBytes = Base64.decode(data, Base64.DEFAULT)
                        callback?.onAudioFile(turnId, audioBytes, mimeType, audioText)
                    }
                }

                "assistant.done" -> {
                    val turnId = json.get("turn_id")?.asString ?: ""
                    val finalText = json.get("text")?.asString ?: ""
                    // Each token count falls back to 0 on its own, so a usage object holding only
                    // total_tokens yields prompt 0, completion 0 and total as sent.
                    val usage = json.getAsJsonObject("usage")?.let { u ->
                        mapOf(
                            "prompt_tokens" to (u.get("prompt_tokens")?.asInt ?: 0),
                            "completion_tokens" to (u.get("completion_tokens")?.asInt ?: 0),
                            "total_tokens" to (u.get("total_tokens")?.asInt ?: 0)
                        )
                    }
                    // The only server message whose callback is moved to the main thread; the
                    // others run directly on the socket's delivery thread.
                    runOnUiThread {
                        callback?.onAssistantDone(turnId, finalText, usage)
                    }
                }

                "assistant.interrupted" -> {
                    val reason = json.get("reason")?.asString ?: "unknown"
                    callback?.onAssistantInterrupted(reason)
                }

                "assistant.response_started" -> {
                    val turnId = json.get("turn_id")?.asString ?: ""
                    // tts_provider defaults to "omni" here and in "session.updated".
                    val ttsProvider = json.get("tts_provider")?.asString ?: "omni"
                    callback?.onAssistantResponseStarted(turnId, ttsProvider)
                }

                "vad.speech_started" -> {
                    val energy = json.get("energy")?.asFloat ?: 0f
                    android.util.Log.d(TAG, "VAD: 语音开始检测, energy=$energy")
                    callback?.onVadSpeechStarted(energy)
                }

                "vad.speech_stopped" -> {
                    val energy = json.get("energy")?.asFloat ?: 0f
                    android.util.Log.d(TAG, "VAD: 语音结束检测, energy=$energy")
                    callback?.onVadSpeechStopped(energy)
                }

                "session.updated" -> {
                    // 会话配置更新
                    val voice = json.get("voice")?.asString ?: ""
                    val ttsProvider = json.get("tts_provider")?.asString ?: "omni"
                    callback?.onSessionUpdated(voice, ttsProvider)
                }

                "error" -> {
                    val errorMsg = json.get("message")?.asString ?: "未知错误"
                    val turnId = json.get("turn_id")?.asString
                    android.util.Log.e(TAG, "服务端错误: $errorMsg")
                    callback?.onError(errorMsg, turnId)
                }

                "session.reset" -> {
                    // The server's reset confirmation only logs; no flags or callbacks change.
                    android.util.Log.d(TAG, "会话已重置")
                }

                "pong" -> {
                    // 心跳响应，无需处理
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "解析消息失败", e)
        }
    }

    /**
     * 发送会话配置
     * @param vadSensitivity VAD 灵敏度，默认 high
     */
    fun configureSession(
        voice: String = "Tina",
        instructions: String = "你是一个自然、友好的中文语音助手。回答简洁，适合直接朗读。",
        audioTurnPrompt: String = "",
        enableSearch: Boolean = false,
        vadSensitivity: String = "high"
    ) {
        // Every parameter has a default, so a bare configureSession() sends voice "Tina", the
        // default instructions, an empty audio_turn_prompt, search off and vad_sensitivity "high".
        val message = JsonObject().apply {
            addProperty("type", "session.configure")
            addProperty("voice", voice)
            addProperty("instructions", instructions)
            addProperty("audio_turn_prompt", audioTurnPrompt)
            addProperty("enable_search", enableSearch)
            addProperty("vad_sensitivity", vadSensitivity)
        }
        // Like the other senders except appendVideoFrame, this checks neither isConnected nor
        // isSessionReady; when webSocket is null, the message is skipped without any error.
        webSocket?.send(gson.toJson(message))
        android.util.Log.d(TAG, "发送会话配置: vad_sensitivity=$vadSensitivity")
    }

    /**
     * 发送文本消息
     */
    fun submitText(text: String) {
        val message = JsonObject().apply {
            addProperty("type", "input.text.submit")
            addProperty("text", text)
        }
        webSocket?.send(gson.toJson(message))
        // Only the first 50 characters are logged, and the ellipsis is added even when the text is
        // shorter.
        android.util.Log.d(TAG, "发送文本: ${text.take(50)}...")
    }

    /**
     * 发送音频数据块（内部会自动增益）
     * @param data 原始PCM音频数据
     */
    fun appendAudio(data: ByteArray) {
        // 应用音频增益
        val gainedData = applyAudioGain(data, AUDIO_GAIN)
        
        // Gain is applied to a copy of the bytes, so the caller's buffer keeps its original
        // samples.
        val message = JsonObject().apply {
            addProperty("type", "input.audio.append")
            // NO_WRAP keeps the base64 text free of line breaks inside the JSON string.
            addProperty("audio", Base64.encodeToString(gainedData, Base64.NO_WRAP))
        }
        webSocket?.send(gson.toJson(message))
    }
    
    /**
     * 应用音频增益（软件增益）
     * @param data PCM音频数据
     * @param gain 增益因子（1.0=不变，>1.0=增强）
     * @return 增益后的数据
     */
    private fun applyAudioGain(data: ByteArray, gain: Float): ByteArray {
        // With unity gain the same array is returned, not a copy.
        if (gain == 1.0f) return data
        
        val result = ByteArray(data.size)
        // Walks the buffer two bytes at a time as little-endian 16-bit samples.
        for (i in 0 until data.size step 2) {
            // 读取16bit PCM样本
            val lsb = data[i].toInt() and 0xFF
            // The high byte keeps its sign, so the combined sample is negative when the top bit is
            // set: bytes 0x00,0xFF give -256.
            val msb = data[i + 1].toInt()
            val sample = (msb shl 8) or lsb
            
            // 应用增益
            val amplified = (sample * gain).toInt().coerceIn(-32768, 32767)
            
            // 写回
            result[i] = (amplified and 0xFF).toByte()
            // Example at gain 3: bytes 0x10,0x01 are 272, which becomes 816 and is written back as
            // 0x30,0x03. A sample of 20000 would reach 60000 and is clamped to 32767.
            result[i + 1] = (amplified shr 8).toByte()
        }
        
        return result
    }

    /**
     * 发送图片消息
     */
    fun submitImage(imageBase64: String, text: String = "") {
        // The image goes out as the caller's base64 string with no further encoding; text defaults
        // to an empty string.
        val message = JsonObject().apply {
            addProperty("type", "input.image.submit")
            addProperty("image", imageBase64)
            addProperty("text", text)
        }
        webSocket?.send(gson.toJson(message))
    }

    /**
     * 发送视频帧（实时视频回传）
     * @param imageBase64 图片的 Base64 编码
     */
    fun appendVideoFrame(imageBase64: String) {
        // Frames are dropped without notice unless the socket is open and the session is ready.
        if (!isConnected || !isSessionReady) return
        
        val message = JsonObject().apply {
            addProperty("type", "input.video_frame.append")
            addProperty("image", imageBase64)
        }
        webSocket?.send(gson.toJson(message))
    }

    /**
     * 取消当前回复
     */
    fun cancelResponse() {
        // Only asks the server to stop; the server reports the result, for example through
        // "assistant.interrupted".
        val message = JsonObject().apply {
            addProperty("type", "response.cancel")
        }
        webSocket?.send(gson.toJson(message))
    }

    /**
     * 重置会话
     */
    fun resetSession() {
        // Local flags are left as they are; the server's "session.reset" reply only logs.
        val message = JsonObject().apply {
            addProperty("type", "session.reset")
        }
        webSocket?.send(gson.toJson(message))
    }

    /**
     * 发送心跳
     */
    fun sendPing() {
        // Application-level ping, separate from OkHttp's own 30-second protocol pings; the
        // server's "pong" is ignored.
        val message = JsonObject().apply {
            addProperty("type", "ping")
        }
        webSocket?.send(gson.toJson(message))
    }

    /**
     * 音频效果配置（依赖 VOICE_COMMUNICATION 的硬件处理）
     */
    private fun applyAudioEffects(sessionId: Int) {
        // VOICE_COMMUNICATION 已自带硬件 AEC/NS/AGC，无需额外配置
        android.util.Log.d(TAG, "音频效果配置: audioSource=VOICE_COMMUNICATION")
        // Only logs; the sessionId argument is not used here.
        android.util.Log.d(TAG, "使用 VOICE_COMMUNICATION，硬件 AEC/NS/AGC 已启用")
    }

    /**
     * 释放音频效果
     */
    private fun releaseAudioEffects() {
        // Each effect is released in its own try block, so a failure on one does not stop the
        // next; each field is set to null after release.
        try {
            acousticEchoCanceler?.release()
            acousticEchoCanceler = null
        } catch (e: Exception) {}
        
        try {
            noiseSuppressor?.release()
            noiseSuppressor = null
        } catch (e: Exception) {}
        
        try {
            automaticGainControl?.release()
            automaticGainControl = null
        } catch (e: Exception) {}
        
        android.util.Log.d(TAG, "音频效果已释放")
    }
    /**
     * These effect fields are read and cleared only by releaseAudioEffects.
     */
    private var acousticEchoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var automaticGainControl: AutomaticGainControl? = null

    /**
     * 开始录音并发送到服务器
     */
    fun startRecording() {
        // Starts at retry count 0, so together with up to three retries there are at most four
        // attempts.
        startRecordingInternal(retryCount = 0)
    }

    /**
     * 内部方法：带重试的录音启动
     */
    private fun startRecordingInternal(retryCount: Int) {
        // This precondition is checked again on every retry, so a retry after a disconnect ends
        // with this error rather than a recorder.
        if (!isConnected || !isSessionReady) {
            android.util.Log.w(TAG, "录音条件不满足: isConnected=$isConnected, isSessionReady=$isSessionReady")
            callback?.onError("请先连接并等待会话就绪", null)
            return
        }

        // The guard works because isRecording is set only after a successful start, so a failed
        // attempt leaves it false for the retry.
        if (isRecording) {
            android.util.Log.d(TAG, "录音已在进行中")
            return
        }

        // 计算录音缓冲区大小
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        android.util.Log.d(TAG, "录音参数: bufferSize=$bufferSize, retryCount=$retryCount")

        // getMinBufferSize returns a negative error code when the parameter set is unsupported or
        // the device query fails.
        if (bufferSize <= 0) {
            android.util.Log.e(TAG, "获取录音缓冲区失败: bufferSize=$bufferSize")
            // 重试几次
            if (retryCount < 3) {
                android.util.Log.d(TAG, "重试获取缓冲区 (${retryCount + 1}/3)")
                // Retries wait 500 ms and run on the IO dispatcher, not on the caller's thread.
                scope.launch {
                    delay(500)
                    startRecordingInternal(retryCount + 1)
                }
            } else {
                callback?.onError("获取录音缓冲区失败", null)
            }
            return
        }

        // The recorder buffer is twice the minimum size, while each read takes only 1280 bytes.
        try {
            // 使用单声道麦克风（VOICE_COMMUNICATION - 纯硬件处理）
            audioRecord = AudioRecord(
                AUDIO_SOURCE_SINGLE_CHANNEL,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize * 2
            )
            android.util.Log.d(TAG, "录音音频源: VOICE_COMMUNICATION")

            // An uninitialized recorder is released before any retry, so each attempt creates a
            // fresh AudioRecord.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                android.util.Log.e(TAG, "AudioRecord 初始化失败: state=${audioRecord?.state}")
                audioRecord?.release()
                audioRecord = null
                // 重试
                if (retryCount < 3) {
                    android.util.Log.d(TAG, "重试初始化 AudioRecord (${retryCount + 1}/3)")
                    scope.launch {
                        delay(500)
                        startRecordingInternal(retryCount + 1)
                    }
                } else {
                    callback?.onError("AudioRecord 初始化失败", null)
                }
                return
            }

            // 获取 sessionId
            val sessionId = audioRecord!!.audioSessionId
            // The session id is passed to applyAudioEffects only after the recorder is confirmed
            // initialized.
            android.util.Log.d(TAG, "AudioRecord 初始化成功: sessionId=$sessionId, recordingState=${audioRecord?.recordingState}")

            // startRecording can return without error and still not record, for example when
            // another client holds the microphone, so the state is read back and checked.
            audioRecord!!.startRecording()
            val stateAfterStart = audioRecord!!.recordingState
            android.util.Log.d(TAG, "启动录音后状态: recordingState=$stateAfterStart")

            // Stops here before isRecording is set, so the retry passes the isRecording guard.
            if (stateAfterStart != AudioRecord.RECORDSTATE_RECORDING) {
                android.util.Log.e(TAG, "录音启动失败: state=$stateAfterStart")
                audioRecord?.release()
                audioRecord = null
                if (retryCount < 3) {
                    android.util.Log.d(TAG, "重试启动录音 (${retryCount + 1}/3)")
                    scope.launch {
                        delay(500)
                        startRecordingInternal(retryCount + 1)
                    }
                } else {
                    callback?.onError("录音启动失败", null)
                }
                return
            }

            // 应用音频效果（软件增益在appendAudio中处理，无需额外配置）
            applyAudioEffects(sessionId)

            // 成功启动录音后再设置 isRecording
            isRecording = true
            // The gain logged here is applied later, in appendAudio, not by the recorder.
            android.util.Log.i(TAG, "录音成功启动: audioSource=VOICE_COMMUNICATION, gain=${AUDIO_GAIN}x")
            android.util.Log.i(TAG, "录音成功启动, audioSource=VOICE_COMMUNICATION")

            // 每次读取的字节数
            val readChunkSize = 1280
            // 硬件 AEC 预热：前 HW_AEC_WARMUP_FRAMES 帧内的零音量帧被丢弃，不通知 UI，也不发给后端
            val HW_AEC_WARMUP_FRAMES = 25

            // Captures this loop's recorder so that the finally block can tell whether a newer
            // recording has replaced it.
            val loopRecord = audioRecord
            // Each read is 1280 bytes (40 ms), so the 25-frame warm-up covers about the first
            // second when reads are full.
            recordingJob = scope.launch {
                val buffer = ByteArray(readChunkSize)
                var frameCount = 0
                var zeroVolumeFrames = 0  // 连续静音帧计数
                var warmupZeroCount = 0
                var warmupEndLogged = false

                try {
                    // The loop stops when stopRecording clears isRecording or cancels the job, and
                    // also when the audioRecord field changes state or becomes null.
                    while (isActive && isRecording) {
                        // 每次循环前检查 audioRecord 是否有效
                        val record = audioRecord
                        if (record == null) {
                            android.util.Log.w(TAG, "audioRecord 为 null，退出录音循环")
                            break
                        }

                        // 再次检查录音状态
                        val state = record.recordingState
                        if (state != AudioRecord.RECORDSTATE_RECORDING) {
                            android.util.Log.w(TAG, "录音状态异常: state=$state，退出循环")
                            break
                        }

                        // read blocks until data arrives and returns bytes read, 0, or a negative
                        // error code, which decides the three branches below.
                        val readSize = record.read(buffer, 0, buffer.size)

                        // Volume is measured on the raw frame, before appendAudio applies the
                        // gain.
                        if (readSize > 0) {
                            frameCount++

                            // 计算当前帧的平均音量（简单的RMS算法）
                            var sum = 0L
                            // Steps in pairs of bytes; each squared 16-bit sample is at most 2^30,
                            // and the running sum is a Long.
                            for (i in 0 until readSize step 2) {
                                // 将两个字节合并为一个16位样本
                                val sample = (buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xFF)
                                sum += sample * sample
                            }
                            // Divides by the number of samples, not bytes: a 1280-byte read gives
                            // 640 samples.
                            val rms = Math.sqrt(sum.toDouble() / (readSize / 2)).toInt()
                            // 归一化到 0-100 范围 (32767 是 16 位音频的最大值)
                            val volume = (rms / 327.67).toInt().coerceIn(0, 100)

                            // frameCount counts every positive read, including dropped ones, so
                            // the warm-up always ends at frame 25 however many frames were
                            // dropped.
                            val inWarmup = frameCount <= HW_AEC_WARMUP_FRAMES
                            // A frame counts as zero volume when its RMS is below 327.67 (1% of
                            // full scale). Such frames during warm-up are not sent to the backend
                            // and not reported as volume.
                            if (inWarmup && volume == 0) {
                                // 预热期的零音量帧：丢弃
                                warmupZeroCount++
                                android.util.Log.d(TAG, "AEC 预热: frame=$frameCount, 丢弃零帧 $warmupZeroCount/$HW_AEC_WARMUP_FRAMES")
                                yield()
                                continue
                            }

                            // Logs once, at the first non-silent frame during warm-up, and only if
                            // at least one frame was dropped before it.
                            if (inWarmup && warmupZeroCount > 0 && !warmupEndLogged) {
                                android.util.Log.d(TAG, "AEC 预热结束: frame=$frameCount, 丢弃零帧数=$warmupZeroCount, 首个有效帧 volume=$volume")
                                warmupEndLogged = true
                            }

                            // Counts consecutive silent frames after warm-up filtering; any
                            // audible frame resets the count to 0.
                            if (volume == 0) {
                                zeroVolumeFrames++
                            } else {
                                zeroVolumeFrames = 0
                            }

                            // 前20帧及每100帧记录一次日志，用于调试
                            if (frameCount <= 20 || frameCount % 100 == 0) {
                                android.util.Log.d(TAG, "录音中: frame=$frameCount, volume=$volume, rms=$rms, zeroFrames=$zeroVolumeFrames, gain=${AUDIO_GAIN}x")
                                // Checked only on the frames that are logged, so the warning
                                // appears at most once every 100 frames.
                                if (zeroVolumeFrames > 200 && !inWarmup) {
                                    android.util.Log.w(TAG, "连续静音超过200帧，可能录音异常")
                                }
                            }

                            // 通知音量变化
                            runOnUiThread {
                                // Example: an RMS of 3276 gives 3276 / 327.67 = 9.99, so the
                                // reported volume is 9.
                                callback?.onVolumeChanged(volume)
                            }

                            // 发送到后端
                            appendAudio(buffer.copyOf(readSize))
                        } else if (readSize == 0) {
                            // readSize 为 0 可能是 buffer 还没准备好
                            android.util.Log.w(TAG, "录音 readSize=0，可能 buffer 未准备好")
                        } else {
                            // 负数表示错误
                            android.util.Log.e(TAG, "录音读取错误: readSize=$readSize，停止录音")
                            // A negative read code stops the loop, and the finally block then
                            // releases the recorder and reports onRecordingStopped.
                            break
                        }
                        // Gives cancellation a chance to take effect between reads.
                        yield()
                    }
                    android.util.Log.d(TAG, "录音循环结束: frameCount=$frameCount")
                } finally {
                    // 只要本循环的录音器仍是当前录音器，无论循环如何结束，
                    // 都强制重置 isRecording，防止状态卡死在 true。
                    if (audioRecord === loopRecord) {
                        // Runs only if no newer recorder has replaced this one. stopRecording
                        // clears isRecording first, so wasRecording is false after an explicit
                        // stop, and only a loop that ended by itself releases the recorder and
                        // calls onRecordingStopped.
                        val wasRecording = isRecording
                        isRecording = false
                        android.util.Log.w(TAG, "录音循环 finally: wasRecording=$wasRecording, 已重置 isRecording=false")
                        if (wasRecording) {
                            try { loopRecord?.stop() } catch (e: Exception) {}
                            try { loopRecord?.release() } catch (e: Exception) {}
                            audioRecord = null
                            runOnUiThread {
                                callback?.onRecordingStopped()
                            }
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            // A missing microphone permission is not retried; it is reported once as an error.
            android.util.Log.e(TAG, "录音权限异常", e)
            // 清理资源
            releaseAudioEffects()
            try { audioRecord?.release() } catch (ex: Exception) {}
            audioRecord = null
            callback?.onError("没有录音权限", null)
        } catch (e: Exception) {
            // Any other exception while setting up the recorder is retried on the same 500 ms
            // schedule, up to three times.
            android.util.Log.e(TAG, "录音异常", e)
            // 清理资源
            releaseAudioEffects()
            try { audioRecord?.release() } catch (ex: Exception) {}
            audioRecord = null
            // 重试
            if (retryCount < 3) {
                android.util.Log.d(TAG, "重试录音 (${retryCount + 1}/3)")
                scope.launch {
                    delay(500)
                    startRecordingInternal(retryCount + 1)
                }
            } else {
                callback?.onError("录音失败: ${e.message}", null)
            }
        }
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        android.util.Log.i(TAG, " stopRecording 被调用, 当前 isRecording=$isRecording")
        // Clearing the flag first makes the loop's finally block skip its own cleanup and
        // onRecordingStopped, since wasRecording will be false.
        isRecording = false
        // Cancellation does not wait for the loop; the loop may still be inside read while the
        // recorder is stopped and released below.
        recordingJob?.cancel()
        recordingJob = null
        
        // 安全停止录音
        try {
            // stop and release each sit in their own try block, so a recorder that was never
            // started or was already released does not stop the rest of the cleanup.
            audioRecord?.stop()
            android.util.Log.d(TAG, "AudioRecord.stop() 成功")
        } catch (e: Exception) {
            android.util.Log.w(TAG, "AudioRecord.stop() 异常: ${e.message}")
        }
        
        // 释放音频效果
        releaseAudioEffects()
        
        // 安全释放录音器
        try {
            audioRecord?.release()
            android.util.Log.d(TAG, "AudioRecord.release() 成功")
        } catch (e: Exception) {
            android.util.Log.w(TAG, "AudioRecord.release() 异常: ${e.message}")
        }
        
        // Nulling the field also ends a loop still running, because it checks audioRecord at the
        // start of each pass.
        audioRecord = null
        android.util.Log.d(TAG, "停止录音完成")
    }

    /**
     * 启动心跳循环
     */
    private fun startPingLoop() {
        // Cancels any earlier loop, so a second onOpen never leaves two loops running.
        stopPingLoop()
        pingJob = scope.launch {
            // The loop ends when its job is cancelled or when isConnected turns false.
            while (isActive && isConnected) {
                // Waits before the first ping, so the first one goes out 15 s after the socket
                // opens.
                delay(15000) // 每 15 秒发送一次心跳
                if (isConnected) {
                    sendPing()
                }
            }
        }
    }

    /**
     * 停止心跳循环
     */
    private fun stopPingLoop() {
        // Safe to call when no loop is running; both steps tolerate a null job.
        pingJob?.cancel()
        pingJob = null
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Recording stops first, so no audio frames are queued to a socket that is closing.
        stopRecording()
        // 1000 is the normal-closure code.
        webSocket?.close(1000, "用户断开")
        // Once this is null, the closing socket's onClosed passes the stale-socket guard and still
        // reports onDisconnected.
        webSocket = null
        isConnected = false
        isSessionReady = false
    }

    /**
     * 清理资源
     */
    fun release() {
        // Cancelling the scope stops any running coroutines, and later launches on it never run,
        // so the instance cannot reconnect or record after release.
        disconnect()
        scope.cancel()
    }

    /**
     * These read the same flags the listener and recording loop write.
     */
    fun isConnected() = isConnected
    fun isSessionReady() = isSessionReady
    fun isRecording() = isRecording
}
