/*
 * A debug screen that runs one realtime voice session over a WebSocket and logs every step on
 * screen. Connecting opens the socket with the stored token. On open it sends a session.update
 * configuration. When the server answers session.updated, microphone capture starts on its own
 * thread and streams Base64 PCM chunks as input_audio_buffer.append events. Incoming server events
 * move the currentState string, which startRecording checks, and show a short highlighted message.
 * OkHttp callbacks and the capture thread reach the views only through mainHandler, guarded by
 * isActivityActive, while the shared log buffer is guarded by synchronized(logBuilder).
 */
package gpt.edu.vellavio.cn.realtime

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityRealtimeDebugBinding
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * 实时语音调试页面
 * 
 * 功能：
 * 1. 连接 WebSocket
 * 2. 发送 session.update
 * 3. 录音并发送音频
 * 4. 显示所有接收到的消息
 * 5. 详细日志输出
 */
class RealtimeDebugActivity : BaseActivity<ActivityRealtimeDebugBinding>(R.layout.activity_realtime_debug) {

    companion object {
        private const val TAG = "RealtimeDebug"
        /**
         * Not used directly: connectWebSocket passes it through ServerOverride.at and then appends
         * the mode and token query parameters.
         */
        private const val WS_URL = "wss://realtime.example/ws/realtime"
        /**
         * Once logBuilder grows past this many characters, trimLogIfNeeded drops the older half.
         */
        private const val MAX_LOG_LENGTH = 50000 // 最大日志长度，防止内存溢出
    }

    /**
     * The compact instance serializes outgoing events. prettyGson below is used only to render
     * received events into the on-screen log.
     */
    private val gson = Gson()
    private val prettyGson = GsonBuilder().setPrettyPrinting().create()
    
    /**
     * The socket currently in use. The listener compares each callback's socket against this field
     * so that callbacks from a replaced socket are ignored.
     */
    private var webSocket: WebSocket? = null
    /**
     * Created on the first connect and reused by every later connect.
     */
    private var okHttpClient: OkHttpClient? = null
    
    // 🔑 Activity 状态标记，防止销毁后访问 UI
    @Volatile
    private var isActivityActive = true
    
    // 录音相关
    private var audioRecord: AudioRecord? = null
    /**
     * Volatile because the capture thread loops on it while stopRecording clears it from the main
     * thread.
     */
    @Volatile
    private var isRecording = false
    
    // 状态跟踪
    private var currentState = "IDLE"
    /**
     * Atomic because the capture thread increments it while the clear-log button and
     * startRecording reset it on the main thread.
     */
    private var audioPacketsSent = AtomicLong(0)
    /**
     * Counts response.audio.delta events in the current response. It is reset on
     * response.audio.done and response.done.
     */
    private var audioDeltaCount = 0
    /**
     * Counts non-empty transcript deltas. It is reset only on response.done.
     */
    private var audioTranscriptCount = 0
    
    // 日志 - 使用高效的 StringBuilder
    private val logBuilder = StringBuilder()
    /**
     * OkHttp delivers listener callbacks on its own threads, so every view update in this class is
     * posted through this main-thread handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 延迟更新标记，减少频繁UI刷新
    private var pendingLogUpdate = false
    
    // 高亮隐藏任务
    private var highlightRunnable: Runnable? = null

    override fun initView(savedInstanceState: Bundle?) {
        // 日志
        appendLog("=== 页面初始化 ===")

        // 连接按钮
        binding.btnConnect.setOnClickListener {
            appendLog(">>> 用户点击: 连接按钮")
            connectWebSocket()
        }

        // 断开按钮
        binding.btnDisconnect.setOnClickListener {
            appendLog(">>> 用户点击: 断开按钮")
            disconnectWebSocket()
        }

        // 清空日志
        binding.btnClearLog.setOnClickListener {
            // Cleared under the same lock that appendLog and appendJsonPretty use, because the
            // capture thread may be appending at the same moment.
            synchronized(logBuilder) {
                logBuilder.clear()
            }
            // Resets the counter, so the next "已发送" label starts counting from zero again.
            audioPacketsSent.set(0)
            binding.tvLog.text = ""
            binding.tvAudioSent.text = ""
            binding.layoutLatestMessage.visibility = View.GONE
            appendLog("=== 日志已清空 ===")
        }

        // Shows the initial "IDLE" state, which falls into the default #333333 color branch.
        updateStateDisplay()
    }

    /**
     * 连接 WebSocket
     */
    private fun connectWebSocket() {
        appendLog(">>> connectWebSocket() 方法调用")
        
        // 1. 先获取 Token
        val token = SpUtils.getToken()
        // Only the token length reaches the log, never the token itself.
        appendLog("    获取 Token: ${if (token.isNotEmpty()) "有效(length=${token.length})" else "空"}")
        
        // 2. 检查 Token 是否有效
        if (token.isEmpty()) {
            appendLog("    ❌ Token 为空，无法连接")
            ToastUtils.show("Token 为空")
            return
        }
        
        // 3. 构建 WebSocket URL
        val wsUrl = "${ServerOverride.at(WS_URL)}?mode=vad&token=$token"
        // A fixed string is logged here rather than wsUrl, so any server override does not show in
        // the log.
        appendLog("    构建 URL: wss://realtime.example/ws/realtime?mode=vad&token=...")
        
        // 更新状态
        currentState = "CONNECTING"
        updateStateDisplay()

        // 4. 初始化 OkHttpClient（如果需要）
        if (okHttpClient == null) {
            // A read timeout of 0 disables OkHttp's read timeout, so quiet stretches do not drop
            // the socket. The 20 s ping keeps the connection alive instead.
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .build()
            appendLog("    OkHttpClient 初始化完成")
        }

        // 5. 构建 Request
        val request = Request.Builder()
            .url(wsUrl)  // URL 中包含 token 参数
            .header("Authorization", "Bearer $token")  // 同时在 Header 中携带
            .build()
        // The token travels both in the query string and in this header.
        appendLog("    构建 Request: Header.Authorization = Bearer ...")

        // 6. 发起连接
        appendLog("    >>> okHttpClient.newWebSocket() 调用")
        // Closes any earlier socket before replacing it, so repeated taps do not leave two
        // sessions open. The old socket's later onClosed is filtered out by the identity check in
        // the listener.
        webSocket?.close(1000, "用户主动断开")
        // Returns at once. The outcome arrives asynchronously through wsListener.
        webSocket = okHttpClient?.newWebSocket(request, wsListener)
        appendLog("    WebSocket 创建完成，等待连接结果...")
    }

    /**
     * 断开 WebSocket
     */
    private fun disconnectWebSocket() {
        // Recording is stopped before the socket closes, so no append events go to a closing
        // socket.
        appendLog(">>> disconnectWebSocket() 方法调用")
        
        // 先停止录音
        stopRecording()
        
        // 关闭 WebSocket
        webSocket?.close(1000, "用户主动断开")
        appendLog("    WebSocket.close(1000, '用户主动断开')")
        // With the field null, the later onClosed for this socket still passes the identity check
        // (null counts as "not superseded"), and the state stays CLOSED.
        webSocket = null
        
        // 更新状态
        currentState = "CLOSED"
        updateStateDisplay()
    }

    /**
     * WebSocket 监听器
     */
    private val wsListener = object : WebSocketListener() {
        
        // The first step after a successful handshake. Sending the configuration is what
        // eventually triggers recording through session.updated.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            appendLog("<<< onOpen() 连接成功!")
            showLatestMessage("✅ 连接成功!", "#4CAF50")
            // CONNECTED is one of the two states that startRecording accepts.
            currentState = "CONNECTED"
            updateStateDisplay()
            
            // 发送 session.update 配置
            sendSessionUpdate()
        }
        
        // Each text frame is parsed as a JSON object. Frames that are not JSON objects end up in
        // the catch below.
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val event = gson.fromJson(text, JsonObject::class.java)
                val eventType = event.get("type")?.asString ?: "unknown"
                
                // 只记录非 delta 消息到日志（delta 太多会卡）
                if (!eventType.contains("delta")) {
                    appendLog("📨 收到: $eventType")
                    appendJsonPretty(prettyGson.toJson(event))
                }
                
                // Runs for every parsed message, so exceptions thrown inside the handler are also
                // reported as parse failures.
                handleServerEvent(event)
                
            } catch (e: Exception) {
                appendLog("❌ 解析失败: ${e.message}")
                showLatestMessage("❌ 解析失败", "#F44336")
            }
        }
        
        // Only logs. State changes wait for onClosed.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            appendLog("<<< onClosing(): code=$code")
        }
        
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            appendLog("<<< onClosed(): 连接关闭 code=$code")
            // Returns when another socket has replaced this one. For example, after a reconnect
            // the old socket's close has it != webSocket and is dropped. After a disconnect the
            // field is null, so the close is processed.
            if (this@RealtimeDebugActivity.webSocket.let { it != null && it !== webSocket }) return
            
            when (code) {
                // The code treats close code 4401 as an authentication failure, as the log text
                // states.
                4401 -> {
                    showLatestMessage("❌ 鉴权失败 (4401)", "#F44336")
                    appendLog("    ❌ 4401 = 鉴权失败，Token 无效")
                }
                else -> {
                    showLatestMessage("🔴 连接关闭", "#9E9E9E")
                }
            }
            
            currentState = "CLOSED"
            updateStateDisplay()
            // Makes the capture loop exit, because the socket can no longer carry audio.
            stopRecording()
        }
        
        // Uses the same stale-socket filter as onClosed before it changes any state.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            appendLog("<<< onFailure(): ${t.message}")
            // A superseded socket's failure is logged above but changes no state.
            if (this@RealtimeDebugActivity.webSocket.let { it != null && it !== webSocket }) return
            showLatestMessage("❌ 连接失败: ${t.message}", "#F44336")
            currentState = "ERROR"
            updateStateDisplay()
            stopRecording()
        }
    }

    /**
     * 处理服务器事件
     */
    private fun handleServerEvent(event: JsonObject) {
        // Messages without a type are ignored here, although onMessage logged them as "unknown".
        val eventType = event.get("type")?.asString ?: return
        
        when (eventType) {
            // ========== 连接与配置事件 ==========
            "session.created" -> {
                // 服务器初始化连接完成
                appendLog("✅ session.created")
            }
            
            "session.updated" -> {
                // 服务器确认已应用配置
                appendLog("✅ session.updated → 开始录音")
                // session.updated is the only event that starts recording. The state is set to
                // SESSION_READY first because startRecording rejects most other states.
                showLatestMessage("🎤 开始录音...", "#4CAF50")
                currentState = "SESSION_READY"
                updateStateDisplay()
                // Does nothing if recording is already running, so a repeated session.updated
                // starts no second capture thread.
                startRecording()
            }
            
            // ========== 语音转写事件 ==========
            "conversation.item.input_audio_transcription.completed" -> {
                // 用户语音转写完成（STT 结果）
                val transcript = event.getAsJsonObject("transcript")?.get("text")?.asString ?: ""
                // The text is read from the nested transcript.text field. If the field is missing
                // it becomes empty, and nothing is shown.
                if (transcript.isNotEmpty()) {
                    appendLog("📝 用户: \"$transcript\"")
                    showLatestMessage("📝 用户: \"$transcript\"", "#3F51B5")
                }
            }
            
            // ========== AI 响应文本 ==========
            "response.audio_transcript.delta" -> {
                // AI 响应文本流（用于实时显示）
                val delta = event.get("delta")?.asString ?: ""
                // Each delta replaces the latest-message text rather than adding to it, so only
                // the newest fragment is visible.
                if (delta.isNotEmpty()) {
                    audioTranscriptCount++
                    showLatestMessage("📝 AI: \"$delta\"", "#009688")
                }
            }
            
            // ========== AI 语音事件 ==========
            "response.audio.delta" -> {
                // AI 语音流
                audioDeltaCount++
                // 每 20 个 delta 显示一次
                if (audioDeltaCount % 20 == 0) {
                    // Updates the message only when the count is a multiple of 20 (20, 40, …),
                    // which limits UI posts during audio streaming.
                    showLatestMessage("🔊 AI音频: $audioDeltaCount 包", "#00BCD4")
                }
            }
            
            "response.audio.done" -> {
                // AI 音频完成
                appendLog("✅ AI音频完成 (共 $audioDeltaCount 包)")
                showLatestMessage("✅ AI音频完成", "#4CAF50")
                
                // 重置计数
                audioDeltaCount = 0
                // Returns to SESSION_READY, but recording keeps running throughout.
                currentState = "SESSION_READY"
                updateStateDisplay()
            }
            
            // ========== 语音检测事件 ==========
            "input_audio_buffer.speech_started" -> {
                // 检测到用户开始说话（VAD）
                appendLog("🎤 用户开始说话")
                showLatestMessage("🎤 用户说话中...", "#FF9800")
                // STREAMING and RESPONDING are display states. Recording already started in
                // SESSION_READY continues through them.
                currentState = "STREAMING"
                updateStateDisplay()
            }
            
            "input_audio_buffer.speech_stopped" -> {
                // 检测到用户停止说话
                appendLog("🎤 用户停止说话")
            }
            
            "input_audio_buffer.committed" -> {
                // 用户音频提交完成，等待 AI 响应
                appendLog("✅ 音频提交 → 等待AI响应")
                showLatestMessage("⏳ 等待AI响应...", "#FF9800")
                // Set once the server commits the user's buffered audio.
                currentState = "RESPONDING"
                updateStateDisplay()
            }
            
            // ========== 响应完成/中断事件 ==========
            "response.done" -> {
                // AI 响应结束
                appendLog("✅ 响应完成")
                showLatestMessage("✅ 响应完成", "#4CAF50")
                
                // 重置所有计数
                audioDeltaCount = 0
                // Both counters start again from zero for the next response.
                audioTranscriptCount = 0
                currentState = "SESSION_READY"
                updateStateDisplay()
            }
            
            "response.cancelled" -> {
                // 响应被取消
                appendLog("⚠️ 响应被取消")
                showLatestMessage("⚠️ 响应被取消", "#FF9800")
                // Marks the session ready again after a cancelled response.
                currentState = "SESSION_READY"
                updateStateDisplay()
            }
            
            "relay.response_interrupted" -> {
                // 审核中断
                appendLog("⚠️ 审核中断")
                // Shows the message without changing the state.
                showLatestMessage("⚠️ 审核中断", "#FF5722")
            }
            
            // ========== 自定义事件 ==========
            "client.action" -> {
                // 客户端动作事件
                val action = event.get("action")?.asString ?: ""
                // A missing action field shows as an empty string.
                appendLog("📱 客户端动作: $action")
                showLatestMessage("📱 动作: $action", "#9C27B0")
            }
            
            // ========== 错误事件 ==========
            "error" -> {
                // The message comes from the nested error.message field. If it is absent, "未知错误"
                // is shown.
                val errorMsg = event.getAsJsonObject("error")?.get("message")?.asString ?: "未知错误"
                appendLog("❌ 错误: $errorMsg")
                showLatestMessage("❌ 错误: $errorMsg", "#F44336")
                // Sets the ERROR state but does not stop recording or close the socket.
                currentState = "ERROR"
                updateStateDisplay()
            }
            
            // ========== 其他事件 ==========
            else -> {
                // 未处理的事件类型
                if (!eventType.startsWith("response.") && !eventType.startsWith("input_audio_buffer.")) {
                    // Unhandled types starting with response. or input_audio_buffer. are left out
                    // of the log, so for example response.created adds nothing here.
                    appendLog("⚠️ 未知事件: $eventType")
                }
            }
        }
    }

    /**
     * 显示最新消息（带颜色和高亮动画）
     * 注意：此方法可能在子线程调用，所以用 mainHandler
     */
    private fun showLatestMessage(message: String, colorHex: String) {
        // 快速检查，避免不必要的 post
        if (!isActivityActive) return
        
        // Can be called from OkHttp or capture threads. The flag is checked both before posting
        // and again when the post runs, because the screen may be destroyed in between.
        mainHandler.post {
            // 再次检查状态（post 执行时可能已销毁）
            if (!isActivityActive) return@post
            
            try {
                binding.layoutLatestMessage.visibility = View.VISIBLE
                binding.tvLatestMessage.text = message
                // Color.parseColor throws on a malformed hex string. The catch below absorbs that.
                binding.tvLatestMessage.setTextColor(android.graphics.Color.parseColor(colorHex))
                
                // 背景闪烁效果
                binding.layoutLatestMessage.setBackgroundColor(
                    android.graphics.Color.parseColor("#E8F5E9")
                )
                
                // 500ms 后恢复背景
                binding.layoutLatestMessage.postDelayed({
                    // This runnable is posted to the view, not to mainHandler, so onCleanup's
                    // removeCallbacksAndMessages does not cancel it. The flag check is what guards
                    // it.
                    if (isActivityActive) {
                        binding.layoutLatestMessage.setBackgroundColor(
                            android.graphics.Color.WHITE
                        )
                    }
                }, 500)
                
                // 取消之前的隐藏任务
                highlightRunnable?.let { mainHandler.removeCallbacks(it) }
                
                // 创建新的隐藏任务
                highlightRunnable = Runnable {
                    // Hides the message panel when the timer fires, unless the screen has been
                    // destroyed.
                    if (isActivityActive) {
                        binding.layoutLatestMessage.visibility = View.GONE
                    }
                }
                // Each new message cancels the previous hide timer and starts its own. For
                // example, messages at 0 s and 2 s keep the panel visible until 5 s.
                mainHandler.postDelayed(highlightRunnable!!, 3000)
            } catch (e: Exception) {
                // 忽略 UI 更新异常（View 可能已销毁）
                Log.w(TAG, "showLatestMessage 异常: ${e.message}")
            }
        }
    }

    /**
     * 发送 session.update 配置
     */
    private fun sendSessionUpdate() {
        // Called from onOpen on an OkHttp thread.
        appendLog(">>> sendSessionUpdate()")
        
        val event = JsonObject().apply {
            // Every outgoing event gets a fresh id from generateEventId.
            addProperty("event_id", generateEventId())
            addProperty("type", "session.update")
            
            add("session", JsonObject().apply {
                // 会话参数
                add("modalities", gson.toJsonTree(listOf("text", "audio")))
                addProperty("voice", "Tina")
                addProperty("instructions", "你是一个实时语音助手，请用简洁中文回答。")
                
                // 音频格式
                addProperty("input_audio_format", "pcm")
                // PCM in both directions, matching the 16-bit mono capture configured in
                // startRecording.
                addProperty("output_audio_format", "pcm")
                
                // STT 模型配置
                add("input_audio_transcription", JsonObject().apply {
                    addProperty("model", "gummy-realtime-v1")
                })
                
                // VAD 配置（server_vad 模式）
                add("turn_detection", JsonObject().apply {
                    // Turn detection is left to the server, with threshold 0.5 and an 800 ms
                    // silence setting.
                    addProperty("type", "server_vad")
                    addProperty("threshold", 0.5f)
                    addProperty("silence_duration_ms", 800)
                })
            })
        }

        // The compact gson is used here, so the payload sent is not pretty-printed.
        val json = gson.toJson(event)
        appendLog(">>> 发送 session.update")
        appendLog("    voice=Tina, mode=server_vad")
        showLatestMessage("📤 发送 session.update", "#2196F3")
        
        // send returns null when no socket exists, and the log then shows "null". It returns false
        // when the socket cannot take the message.
        val result = webSocket?.send(json)
        appendLog("    WebSocket.send(): $result")
    }

    /**
     * 发送音频数据
     */
    private fun sendAudioData(pcmData: ByteArray) {
        // Runs on the capture thread once per chunk read from the microphone.
        val event = JsonObject().apply {
            addProperty("event_id", generateEventId())
            addProperty("type", "input_audio_buffer.append")
            // NO_WRAP keeps the Base64 text free of line breaks. A full 6400-byte chunk becomes
            // 8536 characters.
            addProperty("audio", Base64.encodeToString(pcmData, Base64.NO_WRAP))
        }

        val json = gson.toJson(event)
        // OkHttp queues the text and returns false once the socket is closing, closed or failed.
        val success = webSocket?.send(json)
        
        if (success == true) {
            val count = audioPacketsSent.incrementAndGet()
            // 每 10 包更新一次 UI
            if (count % 10 == 0L) {
                // Posts a label update only on every 10th successful packet, so at 200 ms per
                // chunk the label changes about every 2 s.
                mainHandler.post {
                    binding.tvAudioSent.text = "已发送: $count 包"
                }
            }
        } else {
            // Logged once for each chunk that was rejected. Appending to the log from this thread
            // is guarded by the log buffer's lock.
            appendLog("❌ 音频发送失败!")
        }
    }

    /**
     * 生成事件 ID
     */
    private fun generateEventId(): String {
        // Produces "event_" followed by the UUID's 32 hex digits with the dashes removed.
        return "event_${UUID.randomUUID().toString().replace("-", "")}"
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Guards against starting a second AudioRecord and capture thread.
        if (isRecording) {
            return
        }
        
        // Recording is allowed only after the socket has opened (CONNECTED) or the session has
        // been confirmed (SESSION_READY).
        if (currentState != "SESSION_READY" && currentState != "CONNECTED") {
            appendLog("    ❌ 状态不对，无法录音: $currentState")
            return
        }
        
        appendLog(">>> startRecording()")
        
        // 检查权限
        if (!checkPermission()) {
            appendLog("    ❌ 没有录音权限")
            // The permission result handler calls startRecording again if access is granted.
            requestPermission()
            return
        }

        try {
            val sampleRate = 16000
            val channelConfig = AudioFormat.CHANNEL_IN_MONO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT
            // The platform minimum buffer size. It is doubled in the constructor below to give
            // headroom for reads.
            val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            
            // 16000 samples/s × 2 bytes × 200 ms ÷ 1000 = 6400 bytes per chunk. This value is what
            // the log line and the read buffer actually use.
            val chunkBytes = sampleRate * 2 * 200 / 1000 // 200ms = 3200 bytes
            appendLog("    参数: ${sampleRate} Hz, chunk=${chunkBytes}")
            
            // The VOICE_COMMUNICATION source captures the microphone for two-way voice use.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize * 2
            )

            // The constructor does not throw when setup fails. It leaves the object uninitialized
            // instead, which is why the state is checked here.
            if (audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                audioRecord?.startRecording()
                isRecording = true
                // Each recording run counts its sent packets from zero.
                audioPacketsSent.set(0)
                
                appendLog("    ✅ 录音已启动")
                updateStateDisplay()
                
                // A plain thread that does blocking reads. It lives as long as isRecording stays
                // true.
                Thread {
                    val buffer = ByteArray(chunkBytes)
                    var frameCount = 0
                    
                    while (isRecording) {
                        // If stopRecording has already nulled audioRecord, the elvis break ends
                        // the loop. Negative error codes from read skip the send but keep looping.
                        val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: break
                        
                        if (bytesRead > 0) {
                            frameCount++
                            val data = buffer.copyOf(bytesRead)
                            // Sends a copy trimmed to the bytes actually read, so a short read
                            // does not send stale data from the end of the buffer.
                            sendAudioData(data)
                            
                            // 每 100 帧日志一次（太多会卡）
                            if (frameCount % 100 == 0) {
                                // Logs about once every 20 s, since 100 frames × 200 ms = 20 s.
                                mainHandler.post {
                                    appendLog("    📦 发送中: frame=$frameCount")
                                }
                            }
                        }
                    }
                    
                    // Reached once isRecording turns false or the recorder disappears.
                    mainHandler.post {
                        appendLog("    录音结束: $frameCount 帧")
                    }
                }.start()
                
            } else {
                appendLog("    ❌ AudioRecord 初始化失败")
                // Releases the native recorder after a failed setup, so the next attempt starts
                // from a clean state.
                audioRecord?.release()
                audioRecord = null
            }
        } catch (e: Exception) {
            // A SecurityException or IllegalArgumentException from the recorder ends up here.
            // isRecording then stays false.
            appendLog("    ❌ 录音异常: ${e.message}")
            Log.e(TAG, "录音异常", e)
        }
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // Makes repeated calls from disconnect, close, failure and cleanup harmless.
        if (!isRecording) {
            return
        }
        
        appendLog(">>> stopRecording()")
        // Cleared before the recorder is stopped, so the loop ends at its next check instead of
        // reading again.
        isRecording = false
        
        try {
            // Exceptions from stop and release are swallowed, so teardown always reaches the null
            // assignment.
            audioRecord?.stop()
        } catch (e: Exception) {
            // 忽略
        }
        
        try {
            audioRecord?.release()
        } catch (e: Exception) {
            // 忽略
        }
        audioRecord = null
        
        // The count read here may still change if the capture thread finishes one more send.
        appendLog("    ✅ 录音已停止，发送 ${audioPacketsSent.get()} 包")
        updateStateDisplay()
    }

    /**
     * 检查录音权限
     */
    private fun checkPermission(): Boolean {
        // Checks the runtime RECORD_AUDIO permission.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求录音权限
     */
    private fun requestPermission() {
        // Request code 100 is matched in onRequestPermissionsResult.
        requestPermissions(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            100
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, which happens when the request is interrupted, counts as a
        // denial.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            appendLog(">>> ✅ 权限已授予")
            // The state is checked again, so a session that has closed in the meantime does not
            // start recording.
            startRecording()
        } else {
            appendLog(">>> ❌ 权限被拒绝")
            ToastUtils.show("需要录音权限")
        }
    }

    /**
     * 添加 JSON 格式化日志
     */
    private fun appendJsonPretty(json: String) {
        // Each pretty-printed line is indented by four spaces, and a blank line follows each
        // message.
        synchronized(logBuilder) {
            json.lines().forEach { line ->
                logBuilder.append("    $line\n")
            }
            logBuilder.append("\n")
            trimLogIfNeeded()
        }
        scheduleLogUpdate()
        
        // 同时输出到 Logcat
        Log.d(TAG, "JSON: ${json.take(200)}...")
    }

    /**
     * 添加普通日志
     */
    private fun appendLog(message: String) {
        // Creates a new formatter on every call. SimpleDateFormat is not thread-safe, and this
        // method runs on several threads.
        val timestamp = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        synchronized(logBuilder) {
            logBuilder.append("[$timestamp] $message\n")
            trimLogIfNeeded()
        }
        scheduleLogUpdate()
        
        // 同时输出到 Logcat
        Log.d(TAG, message)
    }

    /**
     * 防止日志过长导致内存问题
     */
    private fun trimLogIfNeeded() {
        // Runs under the caller's lock. For example, at 50010 characters the first 25005 are
        // deleted and a marker is prepended. The cut can fall in the middle of a line.
        if (logBuilder.length > MAX_LOG_LENGTH) {
            // 保留最后一半
            val keepLength = logBuilder.length / 2
            logBuilder.delete(0, keepLength)
            logBuilder.insert(0, "... (旧日志已清除)\n")
        }
    }

    /**
     * 延迟更新 UI，避免频繁刷新导致卡顿
     */
    private fun scheduleLogUpdate() {
        // Coalesces updates. The first append posts a refresh 100 ms later, and further appends
        // inside that window see the pending flag and post nothing.
        if (!isActivityActive) return
        
        if (!pendingLogUpdate) {
            pendingLogUpdate = true
            mainHandler.postDelayed({
                pendingLogUpdate = false
                
                // 再次检查状态
                if (!isActivityActive) return@postDelayed
                
                try {
                    synchronized(logBuilder) {
                        // The whole buffer is copied into the TextView on each refresh, so the
                        // cost grows with log size up to the trim limit.
                        binding.tvLog.text = logBuilder.toString()
                    }
                    // 滚动到底部
                    binding.scrollViewLog.post {
                        if (isActivityActive) {
                            // Posted so that the scroll runs after the new text has been laid out.
                            binding.scrollViewLog.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "UI更新异常: ${e.message}")
                }
            }, 100) // 100ms 批量更新一次
        }
    }

    /**
     * 更新状态显示（带颜色）
     */
    private fun updateStateDisplay() {
        // The state is read when the post runs, so several quick changes may display only the last
        // one.
        if (!isActivityActive) return
        
        mainHandler.post {
            if (!isActivityActive) return@post
            
            try {
                binding.tvState.text = currentState
                
                // STREAMING and RESPONDING share a color. IDLE and CONNECTING use the default
                // color.
                val color = when (currentState) {
                    "CONNECTED" -> "#2196F3"
                    "SESSION_READY" -> "#4CAF50"
                    "STREAMING" -> "#FF9800"
                    "RESPONDING" -> "#FF9800"
                    "ERROR" -> "#F44336"
                    "CLOSED" -> "#9E9E9E"
                    else -> "#333333"
                }
                binding.tvState.setTextColor(android.graphics.Color.parseColor(color))
                
                // Reads the volatile flag, so the label shows recording status as of when the post
                // runs.
                binding.tvRecordingState.text = if (isRecording) "🎤 录音中" else "未录音"
                binding.tvRecordingState.setTextColor(
                    if (isRecording) android.graphics.Color.parseColor("#4CAF50")
                    else ContextCompat.getColor(this, R.color.text_hint)
                )
            } catch (e: Exception) {
                Log.w(TAG, "updateStateDisplay 异常: ${e.message}")
            }
        }
    }

    /**
     * Activity 销毁时清理资源
     */
    override fun onCleanup() {
        // Teardown order matters: the flag is cleared first, then pending posts are removed, then
        // recording and the socket are closed.
        Log.d(TAG, "=== 页面销毁 ===")
        
        // 🔑 设置标记，阻止所有后续 UI 操作
        isActivityActive = false
        
        // 清除 Handler 消息队列（关键！）
        mainHandler.removeCallbacksAndMessages(null)
        highlightRunnable = null
        // Reset so that the pending flag does not stay set after the queued refresh has been
        // removed.
        pendingLogUpdate = false
        
        // 停止录音
        stopRecording()
        
        // 关闭 WebSocket
        disconnectWebSocket()
    }
}
