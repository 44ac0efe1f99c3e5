/*
 * Keeps one WebSocket session open with a realtime voice server. connect() builds a request that
 * carries the token and opens the socket. The listener parses each incoming JSON text frame, and
 * handleEvent maps its "type" to a state change and a listener callback. The caller must send
 * session.update while the state is CONNECTED; the server's session.updated reply moves the state
 * to SESSION_READY, which lets audio and image frames through, and the end of each reply returns
 * the state there. currentState and reconnectAttempts are shared by the caller, OkHttp's listener
 * thread and delayed reconnect tasks on the main looper, while most callbacks are posted to the
 * main thread.
 */
package gpt.edu.vellavio.cn.realtimev2

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.utils.SpUtils
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * RealtimeV2 WebSocket 客户端
 *
 * 登录：Authorization: Bearer <token>
 * 查询参数：mode, token, agent_id
 * 模式：vad 时启用服务端 VAD，其余模式不启用 turn_detection
 *
 * 连接流程：
 * 1. connect() → WS 连接成功后由调用方发送 session.update
 * 2. 收到 session.updated 后才可发送音频/图片
 */
class RealtimeV2Client {

    /**
     * 连接状态
     */
    enum class State {
        IDLE,       // 初始/未连接
        CONNECTING, // 连接中
        CONNECTED,  // WS 已连接（未发送 session.update）
        SESSION_READY, // session.update 已确认，可发送音频
        STREAMING,  // VAD 模式实时推流中
        RESPONDING, // 服务端回复中（response.audio 流）
        CLOSED,     // 已关闭
        ERROR       // 出错
    }

    /**
     * Created lazily by initClient and kept across reconnects, so every new socket reuses the same
     * client.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * The socket this client currently owns. onClosed and onFailure compare against it to ignore
     * sockets that were replaced; while it is null, as after disconnect(), those callbacks are not
     * filtered.
     */
    private var webSocket: WebSocket? = null
    /**
     * Written by the public methods, by the listener callbacks and by delayed reconnect tasks; the
     * audio, image and session.update senders gate on it.
     */
    private var currentState: State = State.IDLE
    private var agentId: String? = null
    private val gson = Gson()
    /**
     * Main-looper handler used both to post listener callbacks and to schedule reconnect attempts.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 回调接口
    private var eventListener: RealtimeV2EventListener? = null

    // 当前模式
    private var mode: String = "vad"

    // 重连次数
    private var reconnectAttempts = 0

    // 音频发送计数（用于日志）
    private var audioLogCounter = 0

    // 当前声音
    private var currentVoice = "Tina"

    /**
     * Posted callbacks read eventListener when they run, so a replaced or cleared listener also
     * affects callbacks already queued.
     */
    fun setEventListener(listener: RealtimeV2EventListener?) {
        eventListener = listener
    }

    fun getState(): State = currentState

    /**
     * Read by the next connect(), which puts it in the query string, and by sendSessionUpdate,
     * where only "vad" adds server-side turn detection.
     */
    fun setMode(mode: String) {
        this.mode = mode
    }

    /**
     * Read only by connect(); a null or blank id leaves agent_id out of the URL.
     */
    fun setAgentId(agentId: String?) {
        this.agentId = agentId
    }

    /**
     * One listener instance serves every socket this client opens, which is why the close and
     * failure callbacks check which socket they belong to.
     */
    private val wsListener = object : WebSocketListener() {
        override fun onOpen(ws: WebSocket, response: Response) {
            println("[RealtimeV2WS] WebSocket 连接成功, code=${response.code}, message=${response.message}")
            println("[RealtimeV2WS] WebSocket 响应头: ${response.headers}")
            currentState = State.CONNECTED
            notifyStateChange(State.CONNECTED)
            // Clearing the retry count after a successful open means a later failure starts again
            // from a 1 s delay.
            reconnectAttempts = 0
        }

        override fun onMessage(ws: WebSocket, text: String) {
            try {
                // Each text frame is one JSON event. A frame without "type" gets the empty type
                // and falls to the else branch of handleEvent. Parse errors, or a frame that is
                // not a JSON object, are caught below, and that frame is dropped.
                val obj = gson.fromJson(text, JsonObject::class.java)
                val type = obj.get("type")?.asString ?: ""
                // 错误/会话相关事件完整打印原始内容
                if (type.contains("error") || type.contains("session") || type.contains("response.done") || type.contains("cancelled")) {
                    println("[RealtimeV2WS] 收到消息: type=$type, 内容=$text")
                } else if (type != "input_audio_buffer.append" && type != "response.audio.delta") {
                    println("[RealtimeV2WS] 收到消息: type=$type")
                }
                handleEvent(type, obj)
            } catch (e: Exception) {
                println("[RealtimeV2WS] 解析消息失败: ${e.javaClass.simpleName} - ${e.message}")
                println("[RealtimeV2WS] 原始消息: $text")
                e.printStackTrace()
            }
        }

        override fun onClosing(ws: WebSocket, code: Int, reason: String) {
            println("[RealtimeV2WS] onClosing: code=$code, reason=$reason")
            // Replying with the same code completes the close handshake, after which onClosed
            // runs.
            ws.close(code, reason)
        }

        override fun onClosed(ws: WebSocket, code: Int, reason: String) {
            println("[RealtimeV2WS] onClosed: code=$code, reason=$reason")
            // Callbacks from a socket that has been replaced do not affect the current one.
            if (webSocket != null && ws !== webSocket) return
            // disconnect() sets IDLE before closing, so a user-requested close neither reports
            // CLOSED nor reconnects.
            if (currentState != State.IDLE) {
                currentState = State.CLOSED
                notifyStateChange(State.CLOSED)
                // Code 1000 (normal closure) and 4401 end the session without retry; any other
                // close code schedules attemptReconnect.
                if (code != 1000 && code != 4401) {
                    attemptReconnect()
                }
            }
        }

        override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) {
            println("[RealtimeV2WS] ==================== WebSocket onFailure ====================")
            println("[RealtimeV2WS] 异常类型: ${t.javaClass.simpleName}")
            println("[RealtimeV2WS] 异常消息: ${t.message}")
            println("[RealtimeV2WS] 异常堆栈:")
            t.printStackTrace()
            if (response != null) {
                println("[RealtimeV2WS] 响应码: ${response.code}")
                println("[RealtimeV2WS] 响应消息: ${response.message}")
                println("[RealtimeV2WS] 响应头: ${response.headers}")
                try {
                    // string() consumes the body and can throw, so the read is wrapped in its own
                    // try.
                    println("[RealtimeV2WS] 响应体: ${response.body?.string()}")
                } catch (e: Exception) {
                    println("[RealtimeV2WS] 响应体读取失败: ${e.message}")
                }
            } else {
                println("[RealtimeV2WS] 无响应对象 (response=null)")
            }
            println("[RealtimeV2WS] ============================================================")
            // Same stale-socket guard as onClosed; after it, the state becomes ERROR, which is the
            // state the delayed reconnect task looks for.
            if (webSocket != null && ws !== webSocket) return
            currentState = State.ERROR
            notifyError("连接失败: ${t.message}")
            attemptReconnect()
        }
    }

    /**
     * 初始化 HttpClient，只创建一次，复用连接池
     */
    private fun initClient() {
        // The null check makes repeated calls harmless: the client is built on the first connect()
        // and reused afterwards.
        if (okHttpClient == null) {
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)  // 0 表示不限读超时
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(15, TimeUnit.SECONDS)  // keepalive 保活
                .retryOnConnectionFailure(true)
                .build()
        }
    }

    /**
     * 连接 WebSocket
     * GET /ws/realtime?mode=vad&token=xxx&agent_id=xxx
     * Header: Authorization: Bearer <token>
     */
    fun connect() {
        // A call while a connect is already in progress is ignored.
        if (currentState == State.CONNECTING) return
        // 先关闭旧连接
        if (currentState == State.CONNECTED || currentState == State.SESSION_READY ||
            currentState == State.STREAMING || currentState == State.RESPONDING) {
            println("[RealtimeV2WS] connect: 关闭旧连接重新连接")
            // Closing with 1000 keeps the old socket from triggering a reconnect, even if its
            // close callback is not filtered out.
            webSocket?.close(1000, "重新连接")
            webSocket = null
        }
        initClient()
        // The state is set before the token check, so a missing token leaves ERROR rather than
        // CONNECTING, and a later connect() is not blocked by the guard above.
        currentState = State.CONNECTING
        notifyStateChange(State.CONNECTING)

        val token = SpUtils.getToken()
        println("[RealtimeV2WS] connect: token=${if (token.isBlank()) "空" else "长度=${token.length}"}, mode=$mode")
        // A blank token fails at once and schedules no retry, because only the listener callbacks
        // start the retry loop.
        if (token.isBlank()) {
            println("[RealtimeV2WS] connect: Token 为空，无法连接")
            currentState = State.ERROR
            notifyError("缺少 Token，请先登录")
            return
        }
        // ServerOverride.at picks the base URL. The token goes into both the query string and the
        // Authorization header. For example, mode "vad" with agent "a1" gives
        // base?mode=vad&token=…&agent_id=a1.
        val url = StringBuilder(ServerOverride.at(WS_URL))
        url.append("?mode=$mode&token=${token}")
        if (!agentId.isNullOrBlank()) {
            url.append("&agent_id=${agentId}")
            println("[RealtimeV2WS] connect: agentId=$agentId")
        }

        // The logged URL leaves out the token and agent_id.
        println("[RealtimeV2WS] connect: URL=$WS_URL?mode=$mode")
        val request = Request.Builder()
            .url(url.toString())
            .header("Authorization", "Bearer $token")
            .build()

        webSocket = null
        // newWebSocket returns at once; the handshake completes on OkHttp's threads and is
        // reported through wsListener.
        webSocket = okHttpClient?.newWebSocket(request, wsListener)
        // attemptReconnect restores its own count after calling connect(), so this reset does not
        // end a retry sequence.
        reconnectAttempts = 0
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // IDLE is set before the close, so the resulting onClosed, which passes the guard once
        // webSocket is null, skips both CLOSED and reconnect.
        currentState = State.IDLE
        webSocket?.close(1000, "用户断开")
        webSocket = null
        notifyStateChange(State.IDLE)
    }

    // ========== 发送事件 ==========

    /**
     * 发送 session.update（仅在 CONNECTED 状态下发送，确认/修改会话参数）
     * 支持选择/修改 voice
     */
    fun sendSessionUpdate(
        voice: String = currentVoice,
        instructions: String = "Aster Aster 你是一个实时语音助手，请用简洁中文回答。",
        vadThreshold: Float = 0.5f,
        silenceDurationMs: Int = 800,
    ) {
        // Only CONNECTED is accepted, so after session.updated (SESSION_READY or later) a full
        // update is dropped; updateVoice has no such gate.
        if (currentState != State.CONNECTED) {
            println("[RealtimeV2WS] sendSessionUpdate: 当前状态=$currentState，无法发送")
            return
        }
        println("[RealtimeV2WS] sendSessionUpdate: voice=$voice, mode=$mode")
        // Remembered as the default voice for later calls.
        currentVoice = voice

        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "session.update")

        val session = JsonObject()
        session.add("modalities", gson.toJsonTree(listOf("text", "audio")))
        session.addProperty("voice", voice)
        session.addProperty("instructions", instructions)
        session.addProperty("input_audio_format", "pcm")
        session.addProperty("output_audio_format", "pcm")

        val inputAudioTranscription = JsonObject()
        inputAudioTranscription.addProperty("model", "gummy-realtime-v1")
        session.add("input_audio_transcription", inputAudioTranscription)

        // VAD 模式才启用 turn_detection
        if (mode == "vad") {
            val turnDetection = JsonObject()
            turnDetection.addProperty("type", "server_vad")
            // With the defaults, this sends threshold 0.5 and 800 ms of silence.
            turnDetection.addProperty("threshold", vadThreshold)
            turnDetection.addProperty("silence_duration_ms", silenceDurationMs)
            session.add("turn_detection", turnDetection)
        } else {
            session.add("turn_detection", null)
        }

        event.add("session", session)
        // sendEvent drops the frame without notice when there is no socket.
        sendEvent(event)
        Log.d("RealtimeV2WS", "发送 session.update")
    }

    /**
     * 仅更新声音（不修改指令和VAD参数）
     */
    fun updateVoice(voice: String) {
        // This call has no state check. The partial session carries only voice, and currentVoice
        // changes even when no socket exists to send it.
        println("[RealtimeV2WS] updateVoice: $voice, currentState=$currentState")
        currentVoice = voice
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "session.update")
        val session = JsonObject()
        session.addProperty("voice", voice)
        event.add("session", session)
        sendEvent(event)
    }

    /**
     * 发送 base64 PCM 音频数据
     * 协议：input_audio_buffer.append
     */
    fun sendAudioData(pcmData: ByteArray) {
        // Frames outside SESSION_READY, STREAMING and RESPONDING, for example before
        // session.updated or after an error, are dropped without notice.
        if (currentState != State.SESSION_READY && currentState != State.STREAMING && currentState != State.RESPONDING) return
        // The first accepted frame moves SESSION_READY to STREAMING, while RESPONDING is left as
        // is so that sending audio does not reset it.
        if (currentState != State.RESPONDING) {
            currentState = State.STREAMING
        }
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "input_audio_buffer.append")
        // NO_WRAP keeps the base64 text on one line, without line breaks.
        val base64 = Base64.encodeToString(pcmData, Base64.NO_WRAP)
        event.addProperty("audio", base64)
        sendEvent(event)
        // Logs frames 0, 50, 100 and so on; the counter is never reset, so it runs across
        // reconnects.
        if (audioLogCounter % 50 == 0) {
            Log.d("RealtimeV2WS", "发送音频 #$audioLogCounter")
        }
        audioLogCounter++
    }

    /**
     * 提交音频缓冲
     * 协议：input_audio_buffer.commit —— 无参数
     */
    fun commitAudioBuffer() {
        // This call has no state gate; the server's input_audio_buffer.committed reply moves the
        // state to RESPONDING in handleEvent.
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "input_audio_buffer.commit")
        sendEvent(event)
    }

    /**
     * 创建响应
     * 协议：response.create
     */
    fun createResponse() {
        // Sent in any state; if there is no socket, sendEvent drops it.
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "response.create")
        sendEvent(event)
    }

    /**
     * 打断模型回复
     * 协议：response.cancel
     */
    fun cancelResponse() {
        // The server's response.cancelled reply returns the state to SESSION_READY through
        // handleEvent.
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "response.cancel")
        sendEvent(event)
    }

    /**
     * 上报 client.action 执行结果。
     * UI/拍照层具体如何执行由调用方负责，这里只负责协议封装。
     */
    fun sendClientActionResult(
        actionId: String,
        action: String,
        status: String,
        camera: String? = null,
    ) {
        // actionId and action are meant to echo the values passed to onClientAction; camera is
        // added only when it is non-blank.
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "client.action.result")
        event.addProperty("action_id", actionId)
        event.addProperty("action", action)
        event.addProperty("status", status)
        if (!camera.isNullOrBlank()) {
            event.addProperty("camera", camera)
        }
        sendEvent(event)
    }

    /**
     * 发送 base64 图片数据
     * 协议：input_image_buffer.append
     * 传入值可带或不带 data URL 前缀，带前缀时只发送 "base64," 之后的内容。
     */
    fun sendImageData(base64Image: String) {
        if (currentState != State.SESSION_READY && currentState != State.STREAMING && currentState != State.RESPONDING) return
        // Example: "data:image/jpeg;base64,AAA" sends "AAA". A prefixed string without "base64,"
        // is sent whole, because substringAfter falls back to its second argument.
        val image = if (base64Image.startsWith("data:image")) {
            base64Image.substringAfter("base64,", base64Image)
        } else {
            base64Image
        }
        val event = JsonObject()
        event.addProperty("event_id", eventId())
        event.addProperty("type", "input_image_buffer.append")
        event.addProperty("image", image)
        sendEvent(event)
    }

    /**
     * 发送原始事件
     */
    private fun sendEvent(event: JsonObject) {
        // The Boolean from send, which OkHttp makes false once the socket is closing or its
        // outgoing queue is full, is ignored.
        webSocket?.send(gson.toJson(event))
    }

    /**
     * Gives "event_" followed by the 32 hex digits of a random UUID, with the dashes removed.
     */
    private fun eventId(): String = "event_${UUID.randomUUID().toString().replace("-", "")}"

    // ========== 事件处理 ==========

    private fun handleEvent(type: String, event: JsonObject) {
        // Runs on the OkHttp reader thread. State changes take effect at once, while most
        // notifications reach the listener later on the main thread.
        when (type) {
            "session.created" -> {
                // Sets CONNECTED without a state-change notification.
                currentState = State.CONNECTED
                notifyEvent("session.created", event)
            }
            "session.updated" -> {
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("session.updated", event)
            }
            "input_audio_buffer.speech_started" -> {
                // Sets STREAMING without a state-change notification.
                currentState = State.STREAMING
                notifyEvent("input_audio_buffer.speech_started", event)
            }
            "input_audio_buffer.speech_stopped" -> {
                notifyEvent("input_audio_buffer.speech_stopped", event)
            }
            "input_audio_buffer.committed" -> {
                // Starts a reply, which lasts until response.audio.done, response.done or
                // response.cancelled sets SESSION_READY again.
                currentState = State.RESPONDING
                notifyStateChange(State.RESPONDING)
                notifyEvent("input_audio_buffer.committed", event)
            }
            "response.audio_transcript.delta", "response.text.delta" -> {
                // Audio transcript deltas and text deltas both go to onTextDelta; a missing delta
                // becomes "".
                val delta = event.get("delta")?.asString ?: ""
                notifyTextDelta(delta)
            }
            "response.audio.delta" -> {
                // 服务端返回 base64 PCM 音频
                val audioBase64 = event.get("delta")?.asString ?: ""
                if (audioBase64.isNotEmpty()) {
                    // Malformed base64 makes decode throw, and onMessage catches it, so that chunk
                    // is lost.
                    val pcmData = Base64.decode(audioBase64, Base64.NO_WRAP)
                    notifyAudioDelta(pcmData)
                }
            }
            "response.audio.done" -> {
                // Both response.audio.done and response.done return to SESSION_READY, so one reply
                // can notify SESSION_READY twice.
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent(type, event)
            }
            "response.cancelled" -> {
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("response.cancelled", event)
            }
            "response.done" -> {
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent(type, event)
            }
            "relay.response_interrupted" -> {
                // Changes no state; it only forwards the event.
                notifyResponseInterrupted(event)
            }
            "client.action" -> {
                val actionId = event.get("action_id")?.asString ?: ""
                val action = event.get("action")?.asString ?: ""
                // Missing fields become empty strings, except camera, which defaults to "rear".
                val camera = event.get("camera")?.asString ?: "rear"
                val confirmation = event.get("confirmation_text")?.asString ?: ""
                notifyClientAction(actionId, action, camera, confirmation, event)
            }
            "conversation.item.input_audio_transcription.completed" -> {
                val transcript = event.get("transcript")
                // transcript can be a plain string or an object with a "text" field; both give the
                // same text to onTranscript.
                val text = if (transcript != null && transcript.isJsonObject) {
                    transcript.asJsonObject.get("text")?.asString ?: ""
                } else {
                    transcript?.asString ?: ""
                }
                notifyTranscript(text, isUser = true)
            }
            "error" -> {
                val error = event.getAsJsonObject("error")
                // Each missing field falls back to its default, and the message defaults to the
                // fallback text shown to the listener.
                val message = error?.get("message")?.asString ?: "未知错误"
                val code = error?.get("code")?.asString ?: ""
                val errorType = error?.get("type")?.asString ?: ""
                println("[RealtimeV2WS] 收到错误事件: code=$code, type=$errorType, message=$message")
                println("[RealtimeV2WS] 错误事件完整内容: $event")
                // ERROR blocks audio and image sends. This path schedules no reconnect, unlike a
                // socket failure.
                currentState = State.ERROR
                notifyError(message)
            }
            else -> {
                Log.d("RealtimeV2WS", "未知事件: $type")
                // Unknown types are forwarded to onEvent unchanged.
                notifyEvent(type, event)
            }
        }
    }

    // ========== 重连 ==========

    private fun attemptReconnect() {
        if (reconnectAttempts >= MAX_RECONNECT) {
            println("[RealtimeV2WS] attemptReconnect: 已达最大重试次数 $MAX_RECONNECT，不再重试")
            return
        }
        // The delay grows by 1 s per attempt: attempts 1 to 5 wait 1, 2, 3, 4 and 5 s, so with
        // MAX_RECONNECT at 5 the 10 s cap is not reached.
        reconnectAttempts++
        val delay = minOf(reconnectAttempts * 1000L, 10000L)
        println("[RealtimeV2WS] attemptReconnect: 第 $reconnectAttempts 次重试，${delay}ms 后执行")
        mainHandler.postDelayed({
            // The state is checked again when the task runs, so a disconnect() (IDLE) or a new
            // successful connection in the meantime makes the task do nothing.
            if (currentState == State.CLOSED || currentState == State.ERROR) {
                // connect() 会清零计数，重连时保留已重试次数
                val attempts = reconnectAttempts
                connect()
                reconnectAttempts = attempts
            }
        }, delay)
    }

    // ========== 通知 ==========

    private fun notifyStateChange(state: State) {
        // Posting delivers listener calls on the main thread, in the order they were posted.
        mainHandler.post { eventListener?.onStateChange(state) }
    }

    private fun notifyEvent(type: String, event: JsonObject) {
        mainHandler.post { eventListener?.onEvent(type, event) }
    }

    private fun notifyError(msg: String) {
        mainHandler.post { eventListener?.onError(msg) }
    }

    private fun notifyTranscript(text: String, isUser: Boolean) {
        mainHandler.post { eventListener?.onTranscript(text, isUser) }
    }

    private fun notifyTextDelta(delta: String) {
        mainHandler.post { eventListener?.onTextDelta(delta) }
    }

    private fun notifyAudioDelta(pcmData: ByteArray) {
        // 音频回调在 WebSocket 线程，由接收者自行处理
        eventListener?.onAudioDelta(pcmData)
    }

    private fun notifyClientAction(
        actionId: String,
        action: String,
        camera: String,
        confirmation: String,
        event: JsonObject,
    ) {
        mainHandler.post { eventListener?.onClientAction(actionId, action, camera, confirmation, event) }
    }

    private fun notifyResponseInterrupted(event: JsonObject) {
        mainHandler.post { eventListener?.onResponseInterrupted(event) }
    }

    companion object {
        /**
         * Counts retries since the last successful onOpen or direct connect() call, both of which
         * reset the count.
         */
        private const val MAX_RECONNECT = 5
        private const val TAG = "RealtimeV2WS"
        private const val WS_URL = "wss://voice-gateway.example/ws/realtime"
    }
}
