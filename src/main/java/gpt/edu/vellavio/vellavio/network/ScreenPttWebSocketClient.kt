/*
 * Wraps one OkHttp WebSocket for the screen push-to-talk protocol, plus two HTTP helpers that
 * share its client and token source. Outbound methods build JSON objects and pass them through
 * sendJson, which drops them while no socket exists. Inbound text goes to PttWebSocketListener,
 * which reads the type field and hands the decoded fields to the registered Callback. State moves
 * from DISCONNECTED to CONNECTING on connect(), to CONNECTED on socket open, to READY on the
 * server's session-ready event, and back to DISCONNECTED on disconnect, close or failure. Calling
 * fetchConfig before connect lets a server-supplied path replace the fixed socket URL.
 */
package gpt.edu.vellavio.vellavio.network

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * Screen-PTT WebSocket client for omni agent conversations.
 *
 * Connects to wss://{host}/ws/screen-ptt and handles the full protocol:
 * - Session configuration via session.configure
 * - Voice + screenshot turn submission
 * - Real-time audio/text streaming from server
 * - Session commands (cancel, reset, config update)
 */
class ScreenPttWebSocketClient {

    /**
     * PING_INTERVAL_MS drives two heartbeats: OkHttp's protocol-level ping frames and the JSON
     * "ping" messages that startPing sends once the session is ready. BASE_URL serves the HTTP
     * helpers and, with its scheme stripped, supplies the host of a config-resolved socket URL.
     */
    companion object {
        private const val TAG = "ScreenPttWS"
        private const val BASE_URL = "https://omni.example"
        private const val WS_BASE_URL = "wss://omni.example/ws/screen-ptt"
        private const val PING_INTERVAL_MS = 30_000L
    }

    // ── State ──

    enum class State {
        /**
         * Set by connect() before any socket exists; also the state after disconnect, a normal
         * close or a failure.
         */
        DISCONNECTED,
        CONNECTING,
        /**
         * The socket handshake has finished but the server has not yet announced the session;
         * outbound commands are still handed to the socket in this state.
         */
        CONNECTED,
        /**
         * Reached only through the session-ready event, which also starts the app-level ping loop.
         */
        READY
    }

    /**
     * Written from the caller's thread in connect and disconnect and from OkHttp's listener
     * thread; every assignment is followed by onStateChanged.
     */
    var state: State = State.DISCONNECTED
        private set

    /**
     * The live socket. Listener events from any other socket instance are ignored by comparing
     * against this reference, and sendJson treats null as "not connected".
     */
    private var webSocket: WebSocket? = null
    private var callback: Callback? = null
    /**
     * Cleared on disconnect and set from the session-ready event; it becomes null if the server
     * omits session_id.
     */
    private var sessionId: String? = null
    /**
     * Null until a session-ready event carries a defaults object, and reset to null on disconnect.
     * While it is null, submitTurn and appendScreenshot fall back to built-in event names.
     */
    var sessionDefaults: SessionDefaults? = null
        private set

    /** Resolved WS path from config API. */
    private var resolvedWsPath: String? = null

    private val gson = Gson()
    /**
     * Built on first use and shared by the socket and both HTTP fetches. A read timeout of zero
     * disables the read timeout, so a quiet socket is not dropped for silence; liveness is left to
     * the ping interval.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MINUTES)
            .writeTimeout(30, TimeUnit.SECONDS)
            .pingInterval(PING_INTERVAL_MS, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Runs the app-level ping loop on the main thread; destroy() clears everything pending on it.
     */
    private val pingHandler = Handler(Looper.getMainLooper())
    private var pingRunnable: Runnable? = null

    // ── Lifecycle ──

    /**
     * Connect to the Screen-PTT WebSocket.
     *
     * @param agentId Optional custom agent ID. Pass null to use system default.
     */
    fun connect(agentId: String? = null) {
        // Any state other than DISCONNECTED means a socket is in flight or open, so a second
        // connect() does nothing rather than opening a parallel socket.
        if (state == State.CONNECTING || state == State.CONNECTED || state == State.READY) {
            Log.w(TAG, "Already connected or connecting, ignoring connect()")
            return
        }

        // A blank token is reported through onError and leaves the state at DISCONNECTED, so no
        // state callback fires.
        val token = CircleApiClient.getToken()
        if (token.isBlank()) {
            callback?.onError("auth", "no_token", "Token is empty")
            return
        }

        // The state is announced before the socket is created, so the callback sees CONNECTING
        // even if the handshake fails at once.
        state = State.CONNECTING
        callback?.onStateChanged(state)

        val wsUrl = if (resolvedWsPath != null) {
            "wss://${BASE_URL.removePrefix("https://").removePrefix("http://")}$resolvedWsPath"
        } else {
            WS_BASE_URL
        }
        val urlBuilder = StringBuilder(ServerOverride.at(wsUrl))
        // The token is sent in the query string and also in the Authorization header below.
        // agent_id is appended only for a non-empty id and is inserted as given.
        urlBuilder.append("?token=").append(token)
        if (!agentId.isNullOrEmpty()) {
            urlBuilder.append("&agent_id=").append(agentId)
        }

        val request = Request.Builder()
            .url(urlBuilder.toString())
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Client-App", "sample-client")
            .addHeader("Client-Device", "android")
            .addHeader("Client-Version-Code", "100")
            .build()

        // newWebSocket returns at once; the handshake result arrives later through onOpen or
        // onFailure on the listener.
        webSocket = okHttpClient.newWebSocket(request, PttWebSocketListener())
    }

    /** Disconnect and clean up. Call destroy() to fully release resources. */
    fun disconnect() {
        // The ping loop is stopped first so that no ping is queued onto a closing socket.
        stopPing()
        webSocket?.close(1000, "Client disconnect")
        // The field is cleared before the close completes, so the later onClosed for this socket
        // fails the identity check. It therefore cannot announce DISCONNECTED again or raise token
        // or agent errors.
        webSocket = null
        state = State.DISCONNECTED
        sessionId = null
        sessionDefaults = null
        // Notifies even when the client was already disconnected.
        callback?.onStateChanged(state)
    }

    fun destroy() {
        disconnect()
        // Dropped only after disconnect() so that the final DISCONNECTED notification still
        // reaches the callback.
        callback = null
        // Passing null removes every pending runnable and message on this handler, not just the
        // ping.
        pingHandler.removeCallbacksAndMessages(null)
    }

    // ── Outbound Commands ──

    /** Configure session settings (voice, enable_search). */
    fun configureSession(voice: String? = null, enableSearch: Boolean? = null) {
        // Only the settings that are provided are included, so a null argument leaves that setting
        // out of the message.
        val payload = JsonObject().apply {
            addProperty("type", "session.configure")
            voice?.let { addProperty("voice", it) }
            enableSearch?.let { addProperty("enable_search", it) }
        }
        sendJson(payload)
    }

    /** Submit a voice + screenshot + optional text turn. */
    fun submitTurn(
        audioBase64: String? = null,
        audioChunks: List<String>? = null,
        text: String? = null,
        screenshots: List<String>? = null
    ) {
        val payload = JsonObject().apply {
            // The server can rename this event in its session defaults; before READY, the built-in
            // name is used.
            val eventType = sessionDefaults?.turnEventType ?: "input.turn.submit"
            addProperty("type", eventType)
            // Twelve hex characters of a random UUID, for example "turn-3f2a9c0d1e4b". The id is
            // generated here and is not returned to the caller.
            addProperty("turn_id", "turn-${UUID.randomUUID().toString().replace("-", "").take(12)}")
            audioBase64?.let { addProperty("audio", it) }
            // Lists are serialised as JSON arrays of strings; every input is optional, and any
            // combination can be sent.
            audioChunks?.let { add("audio_chunks", gson.toJsonTree(it)) }
            text?.let { addProperty("text", it) }
            screenshots?.let { add("screenshots", gson.toJsonTree(it)) }
        }
        sendJson(payload)
    }

    /** Append a screenshot to the contextual cache. */
    fun appendScreenshot(imageBase64: String, label: String? = null, focus: JsonObject? = null) {
        val payload = JsonObject().apply {
            // Follows the same rename rule as submitTurn, using the server's screenshot event
            // name.
            val eventType = sessionDefaults?.screenshotEventType ?: "input.screenshot.append"
            addProperty("type", eventType)
            addProperty("image", imageBase64)
            label?.let { addProperty("label", it) }
            // The focus object is embedded as a nested JSON object.
            focus?.let { add("focus", it) }
        }
        sendJson(payload)
    }

    /** Clear the contextual screenshot cache. */
    fun clearScreenshots() {
        val payload = JsonObject().apply {
            addProperty("type", "input.screenshot.clear")
        }
        sendJson(payload)
    }

    /** Cancel the current response. */
    fun cancelResponse() {
        val payload = JsonObject().apply {
            addProperty("type", "response.cancel")
        }
        sendJson(payload)
    }

    /** Reset conversation history. */
    fun resetSession() {
        val payload = JsonObject().apply {
            addProperty("type", "session.reset")
        }
        sendJson(payload)
    }

    /** Ack a client action result back to the server. */
    fun sendClientActionResult(actionId: String, action: String, status: String) {
        // Carries the action_id received in onClientAction so the server can match the result to
        // its request.
        val payload = JsonObject().apply {
            addProperty("type", "client.action.result")
            addProperty("action_id", actionId)
            addProperty("action", action)
            addProperty("status", status)
        }
        sendJson(payload)
    }

    // ── Callback ──

    fun setCallback(callback: Callback) {
        // Replaces any earlier callback. Until one is set, events and errors are dropped, because
        // every notification uses ?. on this nullable field.
        this.callback = callback
    }

    // ── Internal ──

    private fun sendJson(json: JsonObject) {
        // The field is read once into a local, so the check and the send use the same reference.
        // The guard tests the field rather than state, so messages sent while CONNECTING or
        // CONNECTED still go to the socket.
        val ws = webSocket
        if (ws == null) {
            Log.w(TAG, "WebSocket not connected, cannot send: ${json.get("type")}")
            return
        }
        val text = gson.toJson(json)
        // Only the first 200 characters are logged, since payloads can carry base64 audio and
        // images.
        Log.d(TAG, "Sending: ${text.take(200)}")
        ws.send(text)
    }

    /**
     * The runnable reschedules itself, so the first ping goes out immediately and then one every
     * 30 seconds until stopPing removes it.
     */
    private fun startPing() {
        pingRunnable = object : Runnable {
            override fun run() {
                sendJson(JsonObject().apply {
                    addProperty("type", "ping")
                })
                pingHandler.postDelayed(this, PING_INTERVAL_MS)
            }
        }
        pingHandler.post(pingRunnable!!)
    }

    private fun stopPing() {
        // Removing the pending post breaks the self-rescheduling chain.
        pingRunnable?.let { pingHandler.removeCallbacks(it) }
        pingRunnable = null
    }

    // ── Agent Fetching ──

    suspend fun fetchAgents(): List<AgentInfo> = withContext(Dispatchers.IO) {
        // Every failure path, including network errors and malformed JSON, ends in an empty list,
        // so callers cannot tell "no agents" from a failed fetch.
        try {
            val url = ServerOverride.at("$BASE_URL/agents")
            val token = CircleApiClient.getToken()
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Client-App", "sample-client")
                .addHeader("Client-Device", "android")
                .addHeader("Client-Version-Code", "100")
                .get()
                .build()

            val response = okHttpClient.newCall(request).execute()
            // A 401 also triggers the socket callback's onTokenExpired, which is invoked here on
            // the IO dispatcher thread.
            if (response.code == 401) {
                Log.w(TAG, "Agents fetch auth failed: 401")
                callback?.onTokenExpired()
                response.close()
                return@withContext emptyList()
            }
            if (!response.isSuccessful) {
                Log.w(TAG, "Agents fetch failed: ${response.code}")
                response.close()
                return@withContext emptyList()
            }
            // string() reads the body and closes it, so the success path needs no explicit close.
            val body = response.body?.string() ?: return@withContext emptyList()
            val json = gson.fromJson(body, JsonObject::class.java)
            // Accepts either an "agents" or a "data" array; a response with neither yields an
            // empty list.
            val agentsArray = json.getAsJsonArray("agents") ?: json.getAsJsonArray("data")
                ?: return@withContext emptyList()
            // Items are parsed one by one, and an item that is not an object or has no usable id
            // is dropped without discarding the rest. For example,
            // {"agent_id":"a1","display_name":"Helper"} becomes AgentInfo("a1", "Helper", null).
            agentsArray.mapNotNull { element ->
                try {
                    val obj = element.asJsonObject
                    val id = obj.get("id")?.asString ?: obj.get("agent_id")?.asString
                        ?: return@mapNotNull null
                    val name = obj.get("name")?.asString ?: obj.get("display_name")?.asString ?: ""
                    val description = obj.get("description")?.asString
                    AgentInfo(id, name, description)
                } catch (_: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Agents fetch error: ${e.message}")
            emptyList()
        }
    }

    data class AgentInfo(
        val id: String,
        val name: String,
        val description: String?
    )

    // ── Config Fetching ──

    suspend fun fetchConfig(): String? = withContext(Dispatchers.IO) {
        /**
         * Returns the socket path, or null on any failure. resolvedWsPath is overwritten only by a
         * non-null path, so a failed fetch keeps whatever an earlier fetch stored.
         */
        try {
            val url = ServerOverride.at("$BASE_URL/config")
            val token = CircleApiClient.getToken()
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Client-App", "sample-client")
                .addHeader("Client-Device", "android")
                .addHeader("Client-Version-Code", "100")
                .get()
                .build()

            val response = okHttpClient.newCall(request).execute()
            if (response.code == 401) {
                Log.w(TAG, "Config fetch auth failed: 401")
                // As in fetchAgents, a 401 is reported through onTokenExpired from the IO thread.
                callback?.onTokenExpired()
                response.close()
                return@withContext null
            }
            if (!response.isSuccessful) {
                Log.w(TAG, "Config fetch failed: ${response.code}")
                response.close()
                return@withContext null
            }
            val body = response.body?.string() ?: return@withContext null
            val json = gson.fromJson(body, JsonObject::class.java)
            // The path has to begin with a slash, because connect() appends it directly after the
            // host.
            val wsPath = json.get("screen_ptt_websocket_path")?.asString
            if (wsPath != null) {
                resolvedWsPath = wsPath
                Log.d(TAG, "Resolved WS path from config: $wsPath")
            }
            wsPath
        } catch (e: Exception) {
            Log.e(TAG, "Config fetch error: ${e.message}")
            null
        }
    }

    // ── Event Handling ──

    inner class PttWebSocketListener : WebSocketListener() {

        /**
         * CONNECTED means only that the handshake succeeded; READY waits for the server's
         * session-ready event.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d(TAG, "WebSocket connected")
            state = State.CONNECTED
            callback?.onStateChanged(state)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val json = gson.fromJson(text, JsonObject::class.java)
                // Messages without a string type are dropped without a log line.
                val eventType = json.get("type")?.asString ?: return

                Log.d(TAG, "Received event: $eventType")

                // Handler exceptions, such as a field of the wrong JSON type, land in the catch
                // below. The callback for that message is then skipped and only a log line
                // remains.
                when (eventType) {
                    "user.turn.created" -> handleUserTurnCreated(json)
                    "assistant.response_started" -> handleAssistantResponseStarted(json)
                    "assistant.interrupted" -> handleAssistantInterrupted()
                    "assistant.text.delta" -> handleTextDelta(json)
                    "assistant.audio.delta" -> handleAudioDelta(json)
                    "assistant.audio.file" -> handleAudioFile(json)
                    "assistant.done" -> handleAssistantDone(json)
                    "session.updated" -> handleSessionUpdated(json)
                    "client.action" -> handleClientAction(json)
                    "screen_ptt.session.ready" -> handleSessionReady(json)
                    "screen_ptt.turn.received" -> handleTurnReceived(json)
                    "screen_ptt.screenshot.stored" -> handleScreenshotStored(json)
                    "screen_ptt.input.audio_transcript" -> handleAudioTranscript(json)
                    "pong" -> { /* heartbeat ack */ }
                    "error" -> handleError(json)
                    else -> Log.w(TAG, "Unknown event type: $eventType")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse WebSocket message: ${text.take(200)}", e)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closing: code=$code, reason=$reason")
            // Answers the server's close frame with the same code so the close handshake completes
            // and onClosed follows.
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closed: code=$code, reason=$reason")
            // Events for a socket that disconnect() already released, or that a newer connect()
            // replaced, are ignored.
            if (webSocket !== this@ScreenPttWebSocketClient.webSocket) return
            stopPing()
            state = State.DISCONNECTED
            callback?.onStateChanged(state)

            // Close code 4401 is treated as an expired token, and 4404 as an unknown agent with
            // the server's close reason as the message.
            if (code == 4401) {
                callback?.onTokenExpired()
            }
            if (code == 4404) {
                callback?.onError("invalid_request_error", "unknown_agent", reason)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket failure: ${t.message}", t)
            // After the same stale-socket check as onClosed, every failure is reported as a
            // connection error. onTokenExpired comes first when the handshake response was a 401.
            if (webSocket !== this@ScreenPttWebSocketClient.webSocket) return
            stopPing()
            state = State.DISCONNECTED
            callback?.onStateChanged(state)

            if (response?.code == 401) {
                callback?.onTokenExpired()
            }

            callback?.onError("connection", "websocket_failure", t.message)
        }

        // ── Event Handlers ──

        private fun handleSessionReady(json: JsonObject) {
            // session_id and defaults are read independently, and a missing defaults object keeps
            // whatever sessionDefaults already held.
            sessionId = json.get("session_id")?.asString
            val defaults = json.getAsJsonObject("defaults")
            if (defaults != null) {
                // Each field falls back to a built-in value when the server omits it, so a partial
                // defaults object still yields a complete SessionDefaults.
                sessionDefaults = SessionDefaults(
                    voice = defaults.get("voice")?.asString ?: "Tina",
                    interactionMode = defaults.get("interaction_mode")?.asString ?: "push_to_talk_screen",
                    inputAudioFormat = defaults.get("input_audio_format")?.asString ?: "pcm16@16000_mono_base64",
                    screenshotFormat = defaults.get("screenshot_format")?.asString ?: "jpeg_or_png_base64_or_data_url",
                    turnEventType = defaults.get("turn_event_type")?.asString ?: "input.turn.submit",
                    screenshotEventType = defaults.get("screenshot_event_type")?.asString ?: "input.screenshot.append",
                    maxScreenshots = defaults.get("max_screenshots")?.asInt ?: 6,
                    outputAudioFormat = defaults.get("output_audio_format")?.asString ?: "pcm16@24000_mono_base64",
                    ttsProvider = defaults.get("tts_provider")?.asString ?: "omni",
                    moderationEnabled = defaults.get("moderation_enabled")?.asBoolean ?: true
                )
            }
            state = State.READY
            callback?.onStateChanged(state)
            // When no defaults were ever stored, the callback gets a fresh object with the same
            // built-in values, but sessionDefaults itself stays null. A missing session_id is
            // passed as an empty string.
            callback?.onSessionReady(sessionId ?: "", sessionDefaults ?: SessionDefaults(
                voice = "Tina", interactionMode = "push_to_talk_screen",
                inputAudioFormat = "pcm16@16000_mono_base64",
                screenshotFormat = "jpeg_or_png_base64_or_data_url",
                turnEventType = "input.turn.submit",
                screenshotEventType = "input.screenshot.append",
                maxScreenshots = 6,
                outputAudioFormat = "pcm16@24000_mono_base64",
                ttsProvider = "omni", moderationEnabled = true
            ))
            startPing()
        }

        private fun handleSessionUpdated(json: JsonObject) {
            // Missing fields fall back to the current defaults, then to built-in values. Because
            // copy is applied to a nullable, an update that arrives before any defaults were
            // stored changes nothing.
            val voice = json.get("voice")?.asString ?: sessionDefaults?.voice ?: "Tina"
            val enableSearch = json.get("enable_search")?.asBoolean ?: false
            val ttsProvider = json.get("tts_provider")?.asString ?: sessionDefaults?.ttsProvider ?: "omni"
            val moderationEnabled = json.get("moderation_enabled")?.asBoolean ?: sessionDefaults?.moderationEnabled ?: true
            sessionDefaults = sessionDefaults?.copy(voice = voice, ttsProvider = ttsProvider, moderationEnabled = moderationEnabled)
            Log.d(TAG, "Session updated: voice=$voice, enable_search=$enableSearch, tts_provider=$ttsProvider, moderation_enabled=$moderationEnabled")
        }

        private fun handleUserTurnCreated(json: JsonObject) {
            // A missing id becomes an empty string and a missing kind becomes "screen_ptt"; the
            // text stays nullable.
            val turnId = json.get("turn_id")?.asString ?: ""
            val kind = json.get("kind")?.asString ?: "screen_ptt"
            val text = json.get("text")?.asString
            callback?.onUserTurnCreated(turnId, kind, text)
        }

        private fun handleTurnReceived(json: JsonObject) {
            val turnId = json.get("turn_id")?.asString ?: ""
            // Absent counts are reported as zero, so a zero here can mean either an empty input or
            // an omitted field.
            val audioBytes = json.get("audio_bytes")?.asInt ?: 0
            val screenshotCount = json.get("screenshot_count")?.asInt ?: 0
            val inlineCount = json.get("inline_screenshot_count")?.asInt ?: 0
            val cachedCount = json.get("cached_screenshot_count")?.asInt ?: 0
            val hasText = json.get("has_text_question")?.asBoolean ?: false

            callback?.onTurnReceived(turnId, audioBytes, screenshotCount, inlineCount, cachedCount, hasText)
        }

        private fun handleScreenshotStored(json: JsonObject) {
            val storedCount = json.get("stored_count")?.asInt ?: 0
            val addedCount = json.get("added_count")?.asInt ?: 0
            callback?.onScreenshotStored(storedCount, addedCount)
        }

        private fun handleAssistantResponseStarted(json: JsonObject) {
            val turnId = json.get("turn_id")?.asString
            // A missing model is replaced by a fixed model name. A missing tts_provider falls back
            // to the session's provider, then to "omni".
            val model = json.get("model")?.asString ?: "qwen3.5-omni-flash"
            val fallbackActive = json.get("fallback_active")?.asBoolean ?: false
            val ttsProvider = json.get("tts_provider")?.asString ?: sessionDefaults?.ttsProvider ?: "omni"
            val guardrail = json.get("guardrail")?.asBoolean
            val moderationReason = json.get("moderation_reason")?.asString
            callback?.onAssistantResponseStarted(turnId, model, fallbackActive, ttsProvider, guardrail, moderationReason)
        }

        private fun handleAssistantInterrupted() {
            callback?.onAssistantInterrupted()
        }

        private fun handleTextDelta(json: JsonObject) {
            // Accepts the chunk under either "delta" or "text"; empty chunks are not forwarded.
            val delta = json.get("delta")?.asString ?: json.get("text")?.asString ?: ""
            if (delta.isNotEmpty()) {
                callback?.onTextDelta(delta)
            }
        }

        private fun handleAudioDelta(json: JsonObject) {
            // Streaming audio arrives as base64 under "delta" or "audio"; empty chunks are
            // skipped.
            val audio = json.get("delta")?.asString ?: json.get("audio")?.asString ?: ""
            if (audio.isNotEmpty()) {
                callback?.onAudioDelta(audio)
            }
        }

        private fun handleAudioFile(json: JsonObject) {
            // A whole audio file is read from "audio" or "data", and its format from "format" or
            // "mime_type"; the format may be null.
            val audio = json.get("audio")?.asString ?: json.get("data")?.asString ?: ""
            val format = json.get("format")?.asString ?: json.get("mime_type")?.asString
            if (audio.isNotEmpty()) {
                callback?.onAudioFile(audio, format)
            }
        }

        private fun handleAssistantDone(json: JsonObject) {
            val model = json.get("model")?.asString
            val text = json.get("text")?.asString
            // getAsJsonObject throws if usage is present but not an object. onMessage then logs
            // the error and no done callback fires.
            val usage = json.getAsJsonObject("usage")
            val guardrail = json.get("guardrail")?.asBoolean
            callback?.onAssistantDone(model, text, usage, guardrail)
        }

        private fun handleClientAction(json: JsonObject) {
            // A missing id or action becomes an empty string; the id is what
            // sendClientActionResult expects back.
            val actionId = json.get("action_id")?.asString ?: ""
            val action = json.get("action")?.asString ?: ""
            val camera = json.get("camera")?.asString
            val targetMode = json.get("target_mode")?.asString
            val confirmationText = json.get("confirmation_text")?.asString
            val transcript = json.get("transcript")?.asString
            Log.d(TAG, "Client action: action=$action, camera=$camera, transcript=$transcript")
            callback?.onClientAction(actionId, action, camera, targetMode, confirmationText, transcript)
        }

        private fun handleAudioTranscript(json: JsonObject) {
            val turnId = json.get("turn_id")?.asString ?: ""
            val transcript = json.get("transcript")?.asString ?: ""
            val transcribeModel = json.get("transcribe_model")?.asString
            // The duration is read as a Long in milliseconds and stays null when absent.
            val audioDurationMs = json.get("audio_duration_ms")?.asLong
            Log.d(TAG, "Audio transcript: turnId=$turnId, transcript=${transcript.take(50)}, model=$transcribeModel, duration=$audioDurationMs")
            callback?.onAudioTranscript(turnId, transcript, transcribeModel, audioDurationMs)
        }

        private fun handleError(json: JsonObject) {
            // Fields come from the nested "error" object. When that object is missing, the type is
            // reported as "unknown" with a null code and message.
            val errorObj = json.getAsJsonObject("error")
            val errorType = errorObj?.get("type")?.asString ?: "unknown"
            val code = errorObj?.get("code")?.asString
            val message = errorObj?.get("message")?.asString

            Log.e(TAG, "Error event: type=$errorType, code=$code, message=$message")
            callback?.onError(errorType, code, message)
        }
    }

    /**
     * Session settings announced by the server. turnEventType and screenshotEventType set the
     * event names used by submitTurn and appendScreenshot, and handleSessionUpdated refreshes
     * voice, ttsProvider and moderationEnabled.
     */
    data class SessionDefaults(
        val voice: String,
        val interactionMode: String,
        val inputAudioFormat: String,
        val screenshotFormat: String,
        val turnEventType: String,
        val screenshotEventType: String,
        val maxScreenshots: Int,
        val outputAudioFormat: String,
        val ttsProvider: String,
        val moderationEnabled: Boolean
    )

    // ── Callback Interface ──

    interface Callback {
        /**
         * Callback methods run on OkHttp's listener thread, the IO dispatcher or the caller's
         * thread, and nothing here posts them to the main thread. This one fires on every
         * transition, and also from disconnect() when already disconnected.
         */
        fun onStateChanged(state: State)
        /**
         * Always receives a non-null defaults object, even when sessionDefaults is null.
         */
        fun onSessionReady(sessionId: String, defaults: SessionDefaults)
        fun onUserTurnCreated(turnId: String, kind: String, text: String?)
        fun onTurnReceived(turnId: String, audioBytes: Int, screenshotCount: Int, inlineScreenshotCount: Int, cachedScreenshotCount: Int, hasTextQuestion: Boolean)
        fun onScreenshotStored(storedCount: Int, addedCount: Int)
        fun onAudioTranscript(turnId: String, transcript: String, transcribeModel: String?, audioDurationMs: Long?)
        fun onAssistantResponseStarted(turnId: String?, model: String, fallbackActive: Boolean, ttsProvider: String, guardrail: Boolean?, moderationReason: String?)
        fun onAssistantInterrupted()
        fun onTextDelta(delta: String)
        fun onAudioDelta(audioBase64: String)
        fun onAudioFile(audioBase64: String, format: String?)
        fun onAssistantDone(model: String?, text: String?, usage: JsonObject?, guardrail: Boolean?)
        fun onClientAction(actionId: String, action: String, camera: String?, targetMode: String?, confirmationText: String?, transcript: String?)
        /**
         * Besides server error events, this also reports a blank token, a socket failure and close
         * code 4404.
         */
        fun onError(errorType: String, code: String?, message: String?)
        /**
         * Raised by a 401 from either HTTP fetch, a 401 handshake response, or close code 4401.
         */
        fun onTokenExpired()
    }
}
