/*
 * Keeps one shared WebSocket session for real-time voice: it builds the connection URL, sends JSON
 * events for audio, images, control and session setup, and turns server events into state changes
 * and listener callbacks. Callers use getInstance, set mode, agent id, tier and listener, then
 * call connect. Once onOpen reports CONNECTED they call sendSessionUpdate, and stream audio or
 * images after session.updated moves the state to SESSION_READY. The State field is shared by
 * caller methods, OkHttp callbacks and main-looper timers. A 6-second timeout, abnormal closes and
 * failures all lead into attemptReconnect, which tries at most five times.
 */
package gpt.edu.vellavio.cn.realtime

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.utils.SpUtils
import java.net.InetAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * 实时语音 WebSocket 连接管理器
 * 
 * 协议规则:
 * 1. 连接 URL 格式: {currentUrl}?mode=vad&token=xxx&...
 * 2. 认证方式: URL query 参数 + "Authorization: Bearer <token>" header
 * 3. event_id 每次请求生成唯一 ID (格式: event_xxx)
 * 4. 音频: PCM, Base64 编码
 * 5. server_vad 模式无需客户端手动触发响应
 * 6. manual 模式需要客户端手动调用 commitAudioBuffer() 和 createResponse()
 */
class RealtimeWebSocketManager private constructor() {
    
    /**
     * Holds the endpoint constants, the mutable target URL and the lazily created singleton.
     */
    companion object {
        private const val TAG = "RealtimeWS"
        
        // 客户端硬编码 WebSocket 地址
        const val LOCAL_WS_URL = "ws://127.0.0.1:8001/ws/realtime"
        const val DEV_WS_URL = "ws://realtime-gateway.example/v1/realtime/ws"
        
        /**
         * Read on every connect, so a change takes effect on the next connect or reconnect, not on
         * the open socket.
         */
        var currentUrl = DEV_WS_URL

        // 单例
        @Volatile
        private var instance: RealtimeWebSocketManager? = null
        
        fun getInstance(): RealtimeWebSocketManager {
            return instance ?: synchronized(this) {
                instance ?: RealtimeWebSocketManager().also { instance = it }
            }
        }
    }
    
    /**
     * Used both to serialize outgoing JsonObject events and to parse each incoming text frame.
     */
    private val gson = Gson()
    
    // 连接状态
    enum class State {
        // Transitions in this class: connect sets CONNECTING, onOpen and session.created set
        // CONNECTED, session.updated and the response.done, response.audio.done and
        // response.cancelled events set SESSION_READY, sending audio or speech_started sets
        // STREAMING, input_audio_buffer.committed sets RESPONDING, failures, fatal close codes and
        // server errors set ERROR, other closes set CLOSED, and disconnect sets IDLE.
        IDLE,           // 初始状态
        CONNECTING,     // 正在连接
        CONNECTED,      // WebSocket 已连接
        SESSION_READY,  // 会话已就绪
        STREAMING,      // 正在流式传输
        RESPONDING,     // AI 正在响应
        CLOSED,         // 连接已关闭
        ERROR           // 错误状态
    }
    
    /**
     * Gates every send method and both reconnect paths; it is written from caller threads, OkHttp
     * callbacks and main-looper runnables.
     */
    private var currentState = State.IDLE
    /**
     * Only the socket stored here is acted on by onClosed and onFailure; callbacks from any
     * earlier socket are ignored by an identity check.
     */
    private var webSocket: WebSocket? = null
    /**
     * Built once by initOkHttpClient and reused by every later connect and reconnect.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Runs the connection timeout, the delayed reconnects and the debug-message posts on the main
     * thread; disconnect clears everything queued here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 配置
    private var mode: String = "vad"  // vad 或 manual
    /**
     * When non-null it is appended as agent_id to the connection URL; null leaves the parameter
     * out.
     */
    private var agentId: String? = null
    /**
     * Appended as tier to the connection URL on every connect.
     */
    private var tier: String = "free"  // 用户等级
    /**
     * Set to the session object of the last session.update sent.
     */
    private var sessionConfig: JsonObject? = null

    // 重连相关
    private var reconnectAttempts = 0
    /**
     * Upper bound in ms on the delay computed in attemptReconnect.
     */
    private val maxReconnectDelay = 10_000L

    // 性能测量相关
    private var connectStartTime: Long = 0
    /**
     * Set when session.update is sent and read when session.updated arrives to log the server
     * round trip; reset to 0 afterwards so a second session.updated logs 0 ms.
     */
    private var sessionUpdateStartTime: Long = 0
    /**
     * Kept so connect, onOpen and disconnect can cancel the same pending timeout before it fires.
     */
    private var connectionTimeoutRunnable: Runnable? = null

    // 事件监听器
    private var eventListener: RealtimeEventListener? = null
    
    /**
     * Throttles audio send logging in sendEvent: a line is written when the counter is 0, 50, 100
     * and so on.
     */
    private var audioLogCounter = 0
    /**
     * Counts incoming delta events that onMessage chooses not to log.
     */
    private var receiveAudioLogCounter = 0
    
    /**
     * 调试提示统一转发为 debugMsg 通知
     */
    private fun safeToast(msg: String) {
        // Forwards through notifyDebugMessage, which posts to the main looper, so it may be called
        // from any thread.
        notifyDebugMessage(msg)
    }
    
    /**
     * 设置事件监听器
     */
    fun setEventListener(listener: RealtimeEventListener?) {
        // Every notify method reads this field at call time; with null they do nothing.
        this.eventListener = listener
    }
    
    /**
     * 获取当前状态
     */
    fun getState(): State = currentState
    
    /**
     * 设置模式
     */
    fun setMode(mode: String) {
        // "vad" adds server_vad turn detection to session.update; commitAudioBuffer and
        // createResponse act only when it equals "manual". Any other value gets neither.
        this.mode = mode
    }
    
    /**
     * 设置 Agent ID（用于关联文档）
     */
    fun setAgentId(agentId: String?) {
        this.agentId = agentId
    }
    
    /**
     * 设置用户等级（作为 tier 参数附加到连接 URL）
     * 
     * - "free": 新用户
     * - "paid": 老用户
     */
    fun setTier(tier: String) {
        this.tier = tier
    }
    
    /**
     * 初始化 OkHttpClient
     */
    private fun initOkHttpClient() {
        // Guards one-time setup: later calls keep the first client and skip the DNS lookup.
        if (okHttpClient == null) {
            // A read timeout of 0 means idle periods never time out; the 15-second ping keeps the
            // link checked instead.
            okHttpClient = OkHttpClient.Builder()
                // 连接超时 5 秒
                .connectTimeout(5, TimeUnit.SECONDS)
                // 读取超时: WebSocket 长连接 0=永不超时（ping/pong 保活）
                .readTimeout(0, TimeUnit.SECONDS)
                // 写入超时：保持 10 秒，防止写操作无限等待阻塞发送线程
                .writeTimeout(10, TimeUnit.SECONDS)
                // WebSocket keep-alive ping
                .pingInterval(15, TimeUnit.SECONDS)
                // 连接失败时自动重试
                .retryOnConnectionFailure(true)
                // 禁用缓存
                .cache(null)
                .build()

            // DNS 预解析（优化首包延迟，减少 DNS 解析耗时）
            preResolveDns()
        }
    }

    /**
     * DNS 预解析（在后台线程执行，加速后续连接）
     */
    private fun preResolveDns() {
        // The outer try only covers creating or starting the thread; lookup errors are caught
        // inside the thread.
        try {
            Thread {
                try {
                    // Resolves the host of the URL returned by ServerOverride.at for DEV_WS_URL
                    // and discards the address, on a new thread so initOkHttpClient doesn't block.
                    InetAddress.getByName(URI(ServerOverride.at(DEV_WS_URL)).host)
                    Log.d(TAG, "DNS 预解析成功: $DEV_WS_URL")
                } catch (e: Exception) {
                    Log.w(TAG, "DNS 预解析失败: ${e.message}")
                }
            }.start()
        } catch (e: Exception) {
            Log.w(TAG, "DNS 预解析异常: ${e.message}")
        }
    }
    
    /**
     * 连接 WebSocket
     * 
     * URL 格式: {currentUrl}?mode=vad&token=xxx&client_app=...&tier=xxx&agent_id=xxx
     * Header: Authorization: Bearer {token}
     */
    fun connect() {
        // 防止重复连接
        if (currentState == State.CONNECTING) {
            // Only CONNECTING is refused; a second call in any other state starts a new
            // connection.
            Log.w(TAG, "正在连接中，请稍候")
            safeToast("【WS】正在连接中，请稍候...")
            return
        }

        // 取消之前的连接超时计时器
        connectionTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }

        // 关闭现有连接
        if (currentState == State.CONNECTED || currentState == State.SESSION_READY || 
            currentState == State.STREAMING || currentState == State.RESPONDING) {
            // A live socket is closed with 1000 and dropped from the field, so its later onClosed
            // fails the identity check and starts no reconnect.
            Log.d(TAG, "断开旧连接，准备重新连接")
            safeToast("【WS】断开旧连接，准备重新连接")
            webSocket?.close(1000, "重新连接")
            webSocket = null
        }
        
        // Builds the client on first use and reuses it on later calls.
        initOkHttpClient()
        
        // Set before the request goes out so the timeout runnable and repeated connect calls see
        // CONNECTING.
        currentState = State.CONNECTING
        notifyStateChange(State.CONNECTING)

        safeToast("【WS】开始连接...")
        connectStartTime = System.currentTimeMillis()

        // 构建 URL，tier 参数附加在末尾，agent_id 可选
        val token = SpUtils.getToken()
        
        // The same token is sent twice, in the query string and in the Authorization header below;
        // agent_id is added only when set.
        var urlStr = "${ServerOverride.at(currentUrl)}?mode=$mode&token=$token&client_app=vellavio-ai&client_device=android&client_version_code=75&tier=$tier"
        if (agentId != null) {
            urlStr += "&agent_id=$agentId"
        }
        
        // The logged URL leaves out the token and the client and tier parameters.
        Log.d(TAG, "连接 WebSocket: $currentUrl?mode=$mode&agent_id=$agentId")

        safeToast("【WS】连接URL: $currentUrl?mode=$mode&agent_id=$agentId")
        
        val request = Request.Builder()
            .url(urlStr)
            .header("Authorization", "Bearer $token")
            .build()
        
        // OkHttp opens the socket on its own threads; newWebSocket returns at once and the outcome
        // arrives in websocketListener.
        webSocket = okHttpClient?.newWebSocket(request, websocketListener)
        safeToast("【WS】WebSocket请求已发送")
        
        // Reset on each connect; attemptReconnect saves the count before calling connect and
        // restores it after, so retries still stop at five.
        reconnectAttempts = 0

        // 设置连接超时（如果 6 秒内未连接成功，主动关闭并尝试重连）
        connectionTimeoutRunnable = Runnable {
            // Still CONNECTING after 6000 ms means neither onOpen nor onFailure has run; a socket
            // that opened meanwhile also cancels this runnable in onOpen.
            if (currentState == State.CONNECTING) {
                Log.w(TAG, "连接超时，尝试重连")
                safeToast("【WS错误】连接超时(6秒)，尝试重连")
                webSocket?.close(1000, "连接超时")
                // Nulling the field before reconnecting makes the closing socket's later callbacks
                // fail the identity check, so only this path schedules a retry.
                webSocket = null
                currentState = State.ERROR
                notifyError("连接超时")
                attemptReconnect()
            }
        }
        // Posted to the main looper; the 6-second wait is one second longer than the 5-second
        // connect timeout set on the client.
        mainHandler.postDelayed(connectionTimeoutRunnable!!, 6000)
    }
    
    /**
     * 断开连接
     */
    fun disconnect() {
        // 取消连接超时计时器
        connectionTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }

        // Also drops queued reconnect runnables and pending debug-message posts, so no retry fires
        // after a user disconnect.
        mainHandler.removeCallbacksAndMessages(null)

        // IDLE is set before close, and the field is then nulled, so onClosed and onFailure both
        // return early and schedule no reconnect.
        currentState = State.IDLE
        webSocket?.close(1000, "用户主动断开")
        webSocket = null
        notifyStateChange(State.IDLE)
    }
    
    /**
     * 发送语音配置
     *
     * 必须在连接成功后立即调用，配置音频参数和 VAD 设置
     */
    fun sendSessionUpdate(
        voice: String = "Tina",
        instructions: String = "Lumen Lumen 你是一个实时语音助手，请用简洁中文回答。",
        inputAudioFormat: String = "pcm",
        outputAudioFormat: String = "pcm",
        vadThreshold: Float = 0.5f,
        silenceDurationMs: Int = 800
    ) {
        // Only exact CONNECTED is accepted; once session.updated has moved the state to
        // SESSION_READY, a second call is refused and nothing is sent.
        if (currentState != State.CONNECTED) {
            Log.w(TAG, "连接未就绪，无法发送 session.update")
            safeToast("【WS错误】连接未就绪($currentState)，无法发送session.update")
            return
        }

        // 性能测量：记录发送时间
        sessionUpdateStartTime = System.currentTimeMillis()

        safeToast("【WS】发送session.update配置")

        // Sends one JSON object: event_id, type session.update and a nested session with
        // modalities, voice, instructions, audio formats, input transcription and turn_detection.
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "session.update")
            
            val session = JsonObject().apply {
                add("modalities", gson.toJsonTree(listOf("text", "audio")))
                addProperty("voice", voice)
                addProperty("instructions", instructions)
                addProperty("input_audio_format", inputAudioFormat)
                addProperty("output_audio_format", outputAudioFormat)
                
                // 输入转写配置
                val inputAudioTranscription = JsonObject().apply {
                    addProperty("model", "gummy-realtime-v1")
                }
                add("input_audio_transcription", inputAudioTranscription)
                
                // 回合检测配置（VAD 模式）
                if (mode == "vad") {
                    val turnDetection = JsonObject().apply {
                        addProperty("type", "server_vad")
                        addProperty("threshold", vadThreshold)
                        addProperty("silence_duration_ms", silenceDurationMs)
                    }
                    add("turn_detection", turnDetection)
                } else {
                    // manual 模式禁用回合检测
                    add("turn_detection", null)
                }
            }
            
            add("session", session)
        }
        
        // 保存配置供后续参考
        sessionConfig = event.getAsJsonObject("session")
        
        // The state stays CONNECTED here; it becomes SESSION_READY only when the server answers
        // with session.updated.
        sendEvent(event)
        Log.d(TAG, "发送 session.update")
    }
    
    /**
     * 发送音频数据
     * 
     * 协议规则:
     * - 格式: PCM
     * - 编码: Base64
     * - 必须在 SESSION_READY、STREAMING 或 RESPONDING 状态下调用
     */
    fun sendAudioData(pcmData: ByteArray) {
        // Audio is only accepted after session.updated; in IDLE, CONNECTING, CONNECTED, CLOSED or
        // ERROR the chunk is dropped with a log and debug message.
        if (currentState != State.SESSION_READY && currentState != State.STREAMING && 
            currentState != State.RESPONDING) {
            Log.w(TAG, "会话未就绪，无法发送音频，当前状态: $currentState")
            safeToast("【WS音频错误】会话未就绪($currentState)，无法发送音频")
            return
        }
        
        // RESPONDING is kept so audio sent while the AI answers doesn't change the state;
        // SESSION_READY moves to STREAMING.
        if (currentState != State.RESPONDING) {
            currentState = State.STREAMING
        }
        
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "input_audio_buffer.append")
            // NO_WRAP keeps the Base64 on one line; e.g. a 3200-byte chunk becomes ceil(3200/3)*4
            // = 4268 characters.
            val base64Audio = Base64.encodeToString(pcmData, Base64.NO_WRAP)
            addProperty("audio", base64Audio)
        }
        
        sendEvent(event)
    }
    
    /**
     * 提交音频缓冲（manual 模式专用）
     */
    fun commitAudioBuffer() {
        // Mode must equal "manual"; in any other mode nothing is sent.
        if (mode != "manual") {
            Log.w(TAG, "当前不是 manual 模式，无需手动提交")
            return
        }
        
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "input_audio_buffer.commit")
        }
        
        sendEvent(event)
        Log.d(TAG, "提交音频缓冲")
    }
    
    /**
     * 触发响应（manual 模式专用）
     */
    fun createResponse() {
        // Mode must equal "manual"; the server is asked for a response only after the client
        // committed the buffer.
        if (mode != "manual") {
            Log.w(TAG, "当前不是 manual 模式，无需手动触发")
            return
        }
        
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "response.create")
        }
        
        sendEvent(event)
        Log.d(TAG, "触发响应")
    }
    
    /**
     * 取消当前响应
     */
    fun cancelResponse() {
        // Sent without a state check; with no socket stored, sendEvent sends nothing.
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "response.cancel")
        }
        
        sendEvent(event)
        Log.d(TAG, "取消响应")
    }
    
    /**
     * 重置会话
     * 通过删除所有 item 来清空会话上下文
     */
    fun resetSession() {
        // Uses the item_id value "all" to ask the server to delete every conversation item, with
        // no state check.
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "conversation.item.delete")
            addProperty("item_id", "all")
        }
        
        sendEvent(event)
        Log.d(TAG, "重置会话")
    }
    
    /**
     * 发送图片数据
     * 
     * 追加图像到输入图片缓冲（input_image_buffer.append）
     * 
     * @param imageData Base64 编码的图片数据，可带 data:image 前缀
     */
    fun sendImageData(imageData: String) {
        // Same state rule as sendAudioData, but the state is left unchanged.
        if (currentState != State.SESSION_READY && currentState != State.STREAMING && 
            currentState != State.RESPONDING) {
            Log.w(TAG, "会话未就绪，无法发送图片，当前状态: $currentState")
            safeToast("【WS图片错误】会话未就绪($currentState)，无法发送图片")
            return
        }
        
        safeToast("【WS图片】发送图片数据")
        
        // 移除可能的 data:image 前缀，只保留纯 Base64 数据
        var imageDataToSend = imageData
        // Example: "data:image/png;base64,AAAA" becomes "AAAA"; a data:image string without
        // "base64," is sent unchanged.
        if (imageDataToSend.startsWith("data:image")) {
            val base64Prefix = "base64,"
            val base64Index = imageDataToSend.indexOf(base64Prefix)
            if (base64Index >= 0) {
                imageDataToSend = imageDataToSend.substring(base64Index + base64Prefix.length)
            }
        }
        
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "input_image_buffer.append")
            addProperty("image", imageDataToSend)
        }
        
        sendEvent(event)
        Log.d(TAG, "发送图片数据（input_image_buffer.append），大小: ${imageDataToSend.length}")
    }
    
    /**
     * 发送视频帧
     * 
     * 视频通过 input_image_buffer.append 事件发送图片帧
     * 
     * @param imageBase64 Base64 编码的视频帧图片数据，可带 data:image 前缀
     */
    fun sendVideoFrame(imageBase64: String) {
        // Same state rule and event type as sendImageData; it only logs and reports differently.
        if (currentState != State.SESSION_READY && currentState != State.STREAMING && 
            currentState != State.RESPONDING) {
            Log.w(TAG, "会话未就绪，无法发送视频帧，当前状态: $currentState")
            safeToast("【WS视频错误】会话未就绪($currentState)，无法发送视频帧")
            return
        }
        
        // 移除可能的 data:image 前缀，只保留纯 Base64 数据
        var imageDataToSend = imageBase64
        if (imageDataToSend.startsWith("data:image")) {
            val base64Prefix = "base64,"
            val base64Index = imageDataToSend.indexOf(base64Prefix)
            if (base64Index >= 0) {
                imageDataToSend = imageDataToSend.substring(base64Index + base64Prefix.length)
            }
        }
        
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "input_image_buffer.append")
            addProperty("image", imageDataToSend)
        }
        
        sendEvent(event)
        Log.d(TAG, "发送视频帧（input_image_buffer.append），大小: ${imageDataToSend.length}")
    }
    
    /**
     * 发送客户端动作执行结果（client.action.result）
     *
     * @param actionId 动作唯一 ID，与 client.action 对应
     * @param action 动作名称
     * @param camera 相机类型（仅 open_camera 时发送）：rear=后置, front=前置
     * @param status 执行状态
     */
    fun sendClientActionResult(
        actionId: String,
        action: String,
        camera: String = "rear",
        status: String = "done"
    ) {
        // Carries no event_id, unlike the other outgoing events, and is sent without a state
        // check.
        val event = JsonObject().apply {
            addProperty("type", "client.action.result")
            addProperty("action_id", actionId)
            addProperty("action", action)
            // open_camera 需要携带 camera 字段；其他动作省略
            if (action == "open_camera") {
                addProperty("camera", camera)
            }
            addProperty("status", status)
        }
        
        sendEvent(event)
        Log.d(TAG, "发送客户端动作结果: action=$action, status=$status, actionId=$actionId")
    }
    
    /**
     * Every outgoing event goes through here; the boolean from send is ignored and a null socket
     * means the event is silently dropped.
     */
    private fun sendEvent(event: JsonObject) {
        val jsonString = gson.toJson(event)
        
        // 对于音频和图片数据，不打印完整的 Base64 内容
        val eventType = event.get("type")?.asString ?: ""
        // Audio and image events carry large Base64 payloads, so only a counter or the payload
        // length is logged for them.
        if (eventType == "input_audio_buffer.append") {
            // 音频数据：每50个数据包打印一次日志
            if (audioLogCounter % 50 == 0) {
                Log.d(TAG, "发送音频数据片段 #$audioLogCounter")
            }
            audioLogCounter++
        } else if (eventType == "input_image_buffer.append") {
            // 图片数据：只打印大小
            val imageData = event.get("image")?.asString ?: ""
            Log.d(TAG, "发送图片数据: 大小=${imageData.length}")
        } else {
            // 其他事件：打印完整内容
            Log.d(TAG, "发送: $jsonString")
        }
        
        webSocket?.send(jsonString)
    }
    
    /**
     * 生成 event_id
     * 
     * 格式: event_xxx
     */
    private fun generateEventId(): String {
        // The 36-character UUID loses its four hyphens, giving ids of "event_" plus 32 hex digits.
        val uuid = UUID.randomUUID().toString()
        // 移除连字符
        val id = uuid.replace("-", "")
        return "event_$id"
    }
    
    /**
     * WebSocket 监听器
     */
    private val websocketListener = object : WebSocketListener() {
        // OkHttp runs these callbacks on its own thread, not the main looper, so listener calls
        // from here arrive off the main thread.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // connectStartTime is 0 when no connect timing is pending, and then 0 ms is reported;
            // it is reset so a later onOpen cannot reuse it.
            val connectTime = if (connectStartTime > 0) {
                System.currentTimeMillis() - connectStartTime
            } else 0
            connectStartTime = 0

            Log.d(TAG, "WebSocket 连接成功，耗时: ${connectTime}ms")
            safeToast("【WS成功】连接成功！耗时:${connectTime}ms")

            // 取消连接超时计时器
            connectionTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }

            // CONNECTED is the only state in which sendSessionUpdate will send, so the caller
            // should send session.update after this notice.
            currentState = State.CONNECTED
            notifyStateChange(State.CONNECTED)
            reconnectAttempts = 0
        }
        
        // Any exception while parsing or handling a frame is caught here, so one bad frame is
        // logged and later frames are still read.
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val event = gson.fromJson(text, JsonObject::class.java)
                val eventType = event.get("type")?.asString ?: ""
                
                // 流式增量事件只计数，不打印日志，避免日志过多
                when (eventType) {
                    "response.audio.delta",
                    "response.audio_transcript.delta",
                    "response.text.delta" -> {
                        receiveAudioLogCounter++
                    }
                    else -> {
                        // 其他事件打印完整内容
                        Log.d(TAG, "收到消息: $text")
                        safeToast("【WS消息】收到: $eventType")
                    }
                }
                
                handleEvent(event)
            } catch (e: Exception) {
                Log.e(TAG, "解析消息失败: ${e.message}")
                safeToast("【WS错误】解析消息失败: ${e.message}")
            }
        }
        
        // Answering with the same code and reason completes the close handshake, after which
        // onClosed runs.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket 正在关闭: code=$code, reason=$reason")
            safeToast("【WS】正在关闭: code=$code, reason=$reason")
            // 回应服务端的关闭帧
            webSocket.close(code, reason)
        }
        
        // Runs for every socket this client opened, including ones already replaced or closed on
        // purpose.
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket 已关闭: code=$code, reason=$reason")
            safeToast("【WS关闭】WebSocket已关闭: code=$code, reason=$reason")

            // A socket that is no longer the stored one has been replaced or abandoned, so its
            // close must not change state or trigger a reconnect.
            if (webSocket !== this@RealtimeWebSocketManager.webSocket) return
            // IDLE means disconnect was called, so the close was requested and is not retried.
            if (currentState == State.IDLE) return

            // 不可恢复的关闭码：不再重连
            val fatalCloseReason = when (code) {
                4400 -> "认证参数缺失（token/client_app/client_device/client_version_code）"
                4401 -> "登录已过期或无效，请重新登录"
                4402 -> "不支持的客户端应用类型（client_app）"
                4403 -> "通话额度不足，请充值后再试"
                else -> null
            }

            if (fatalCloseReason != null) {
                currentState = State.ERROR
                notifyStateChange(State.ERROR)
                if (code == 4403) {
                    notifyQuotaInsufficient()
                } else {
                    notifyError(fatalCloseReason)
                }
                Log.w(TAG, "不可恢复关闭码($code): $fatalCloseReason，reason=$reason")
                return
            }

            // Non-fatal closes land in CLOSED; only a code other than 1000 retries, e.g. 1001
            // reconnects while a normal 1000 close does not.
            currentState = State.CLOSED
            notifyStateChange(State.CLOSED)

            if (code != 1000) {
                safeToast("【WS】非正常关闭($code)，尝试重连")
                attemptReconnect()
            }
        }
        
        // The log and debug message come first; a failure on a replaced socket or after disconnect
        // then stops at the checks below.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket 连接失败: ${t.message}")
            safeToast("【WS错误】连接失败: ${t.message}")
            if (webSocket !== this@RealtimeWebSocketManager.webSocket) return
            if (currentState == State.IDLE) return
            // The ERROR state is set without a state-change callback; only onError is raised
            // before the retry.
            currentState = State.ERROR
            notifyError("连接失败: ${t.message}")
            attemptReconnect()
        }
    }
    
    /**
     * 处理接收到的事件
     */
    private fun handleEvent(event: JsonObject) {
        // Frames without a string type field are ignored; any other type, known or not, reaches
        // the listener in some form.
        val eventType = event.get("type")?.asString ?: return
        
        when (eventType) {
            "session.created" -> {
                Log.d(TAG, "会话已创建")
                safeToast("【WS事件】session.created - 会话已创建")
                // Set without notifying the listener, which already got CONNECTED from onOpen.
                currentState = State.CONNECTED
                notifyEvent("session.created", event)
            }
            
            "session.updated" -> {
                val processTime = if (sessionUpdateStartTime > 0) {
                    System.currentTimeMillis() - sessionUpdateStartTime
                } else 0
                sessionUpdateStartTime = 0

                Log.d(TAG, "会话配置已更新，服务器处理耗时: ${processTime}ms")
                safeToast("【WS成功】会话就绪！服务器处理:${processTime}ms")
                // The only path to SESSION_READY after connecting; the send methods for audio,
                // images and video need this state or a later one.
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("session.updated", event)
            }
            
            "input_audio_buffer.committed" -> {
                Log.d(TAG, "音频缓冲已提交")
                safeToast("【WS事件】音频已提交，等待AI响应")
                // After a commit, from server VAD or commitAudioBuffer, audio sends leave the
                // state at RESPONDING until a done or cancelled event.
                currentState = State.RESPONDING
                notifyStateChange(State.RESPONDING)
                notifyEvent("input_audio_buffer.committed", event)
            }
            
            "input_audio_buffer.speech_started" -> {
                Log.d(TAG, "检测到用户开始说话")
                safeToast("【WS事件】检测到用户说话")
                // Set without a state-change callback; the listener gets the raw event only.
                currentState = State.STREAMING
                notifyEvent("input_audio_buffer.speech_started", event)
            }
            
            "input_audio_buffer.speech_stopped" -> {
                Log.d(TAG, "检测到用户停止说话")
                safeToast("【WS事件】用户停止说话")
                notifyEvent("input_audio_buffer.speech_stopped", event)
            }
            
            "conversation.item.created" -> {
                val itemId = event.get("item_id")?.asString ?: ""
                Log.d(TAG, "conversation.item.created: itemId=$itemId")
                safeToast("【WS事件】item.created: $itemId")
                notifyEvent("conversation.item.created", event)
            }
            
            "conversation.item.input_audio_transcription.completed" -> {
                // Reads text from a transcript object; if transcript is absent the text is empty,
                // and a non-object value throws, which onMessage catches.
                val transcript = event.getAsJsonObject("transcript")
                val text = transcript?.get("text")?.asString ?: ""
                Log.d(TAG, "用户转写: $text")
                safeToast("【WS转写】用户: $text")
                // Only transcripts of the user's speech take this path, marked with isUser true.
                notifyTranscript(text, true)
            }
            
            "response.audio_transcript.delta" -> {
                val delta = event.get("delta")?.asString ?: ""
                notifyTextDelta(delta)
            }
            
            "response.text.delta" -> {
                val delta = event.get("delta")?.asString ?: ""
                notifyTextDelta(delta)
            }
            
            "response.audio.delta" -> {
                // An empty or missing delta is skipped; malformed Base64 throws in decode and is
                // caught by onMessage.
                val base64Audio = event.get("delta")?.asString ?: ""
                if (base64Audio.isNotEmpty()) {
                    val pcmData = Base64.decode(base64Audio, Base64.NO_WRAP)
                    notifyAudioDelta(pcmData)
                }
            }
            
            "response.audio.done" -> {
                Log.d(TAG, "AI 音频完成")
                safeToast("【WS事件】AI音频数据完成")
                // Either audio done or response done returns the state to SESSION_READY, so each
                // response may report SESSION_READY twice.
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("response.audio.done", event)
            }
            
            "response.audio_transcript.done" -> {
                Log.d(TAG, "AI 文本转写完成")
                safeToast("【WS事件】AI文本转写完成")
                notifyEvent("response.audio_transcript.done", event)
            }
            
            "response.text.done" -> {
                Log.d(TAG, "AI 文本完成")
                safeToast("【WS事件】AI文本完成")
                notifyEvent("response.text.done", event)
            }
            
            "response.done" -> {
                Log.d(TAG, "响应完成")
                safeToast("【WS成功】响应完成")
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("response.done", event)
            }
            
            "relay.response_interrupted" -> {
                Log.d(TAG, "收到审核中断事件 relay.response_interrupted")
                safeToast("【WS事件】审核中断")
                // Only the interrupt callback is raised; the state is not changed.
                notifyResponseInterrupted(event)
            }
            
            "response.cancelled" -> {
                Log.d(TAG, "响应被取消（用户打断 AI）")
                safeToast("【WS事件】响应被取消(用户打断)")
                currentState = State.SESSION_READY
                notifyStateChange(State.SESSION_READY)
                notifyEvent("response.cancelled", event)
            }
            
            "error" -> {
                val error = event.getAsJsonObject("error")
                val errorMsg = error?.get("message")?.asString ?: "未知错误"
                Log.e(TAG, "服务端错误: $errorMsg")
                safeToast("【WS错误】服务端错误: $errorMsg")
                // A server error sets ERROR but starts no reconnect and leaves the socket open.
                currentState = State.ERROR
                notifyError(errorMsg)
            }
            
            // 处理客户端动作事件
            // 当服务端需要客户端执行动作（如相机操作）时发送此事件
            "client.action" -> {
                // Missing fields become empty strings, except camera, which defaults to "rear";
                // the answer goes back through sendClientActionResult.
                val actionId = event.get("action_id")?.asString ?: ""
                val action = event.get("action")?.asString ?: ""
                val camera = event.get("camera")?.asString ?: "rear"
                val confirmationText = event.get("confirmation_text")?.asString ?: ""

                Log.d(TAG, "收到客户端动作: action=$action, camera=$camera, actionId=$actionId")
                safeToast("【WS事件】客户端动作: $action")
                notifyClientAction(actionId, action, camera, confirmationText, event)
            }
            
            else -> {
                Log.d(TAG, "未知事件类型: $eventType")
                safeToast("【WS事件】未知事件: $eventType")
                notifyEvent(eventType, event)
            }
        }
    }

    /**
     * 尝试重连
     * 延迟随次数线性增加（每次 1 秒，最长 maxReconnectDelay），最多 5 次，使用 Handler 延迟执行
     */
    private fun attemptReconnect() {
        // After five scheduled attempts no more are made until a connect call or onOpen resets the
        // counter.
        if (reconnectAttempts >= 5) {
            Log.e(TAG, "重连次数过多，停止重连")
            safeToast("【WS错误】重连次数超过5次，停止重连")
            return
        }
        
        // The delay grows by one second per attempt: 1000, 2000, 3000, 4000 and 5000 ms, each
        // capped by maxReconnectDelay.
        reconnectAttempts++
        val delay = minOf(reconnectAttempts * 1000L, maxReconnectDelay)
        
        Log.d(TAG, "将在 ${delay}ms 后尝试第 $reconnectAttempts 次重连")
        safeToast("【WS重连】${delay}ms后尝试第${reconnectAttempts}次重连")
        
        mainHandler.postDelayed({
            // Checked when the timer fires, so a disconnect or a successful connect in the
            // meantime cancels the retry.
            if (currentState == State.CLOSED || currentState == State.ERROR) {
                val attempts = reconnectAttempts
                connect()
                // connect resets the counter to 0, so the saved count is put back to keep the
                // five-attempt limit.
                reconnectAttempts = attempts
            }
        }, delay)
    }
    
    // 通知方法
    private fun notifyStateChange(state: State) {
        // Like the other notify methods except notifyDebugMessage, this calls the listener on the
        // current thread, which may be an OkHttp thread.
        eventListener?.onStateChange(state)
    }
    
    private fun notifyEvent(eventType: String, eventData: JsonObject) {
        eventListener?.onEvent(eventType, eventData)
    }
    
    private fun notifyError(message: String) {
        eventListener?.onError(message)
    }

    private fun notifyQuotaInsufficient() {
        eventListener?.onQuotaInsufficient()
    }

    private fun notifyTranscript(text: String, isUser: Boolean) {
        eventListener?.onTranscript(text, isUser)
    }
    
    private fun notifyTextDelta(delta: String) {
        eventListener?.onTextDelta(delta)
    }
    
    private fun notifyAudioDelta(pcmData: ByteArray) {
        eventListener?.onAudioDelta(pcmData)
    }

    private fun notifyDebugMessage(message: String) {
        // The only callback posted to the main looper; a post still queued when disconnect runs is
        // dropped.
        mainHandler.post { eventListener?.onDebugMessage(message) }
    }

    private fun notifyResponseInterrupted(event: JsonObject) {
        eventListener?.onResponseInterrupted(event)
    }
    
    private fun notifyClientAction(
        actionId: String, 
        action: String, 
        camera: String, 
        confirmationText: String,
        event: JsonObject
    ) {
        eventListener?.onClientAction(actionId, action, camera, confirmationText, event)
    }
}
