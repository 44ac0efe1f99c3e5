/*
 * Stand-in server (StandInServer.kt): voice synthesis, roles and cloning — the voice list and its
 * settings, text to voice (kept as history) and plain TTS, the history, reference texts, recognition
 * of a recorded sample, creating and deleting a clone — and the audio they link to.
 *
 * Answers come from the request: synthesized audio is a WAV of silence whose length follows the text
 * and speed; a clone plays back the sample it was made from; recognition names the sample's length.
 * (v1/voice/smart_voice and client/oss/token are CircleRoutes'.)
 * Also the realtime call's WebSocket (RealtimeWebSocketManager, RealtimeV2Client: one protocol).
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.Base64
import java.util.Locale

internal fun voiceRoutes(s: StandInServer) {
    s.on("GET", "client/clone/clone_list", login = true) { r ->
        val public = PUBLIC_VOICES.map { (id, name, male) ->
            mapOf("id" to id, "name" to name, "avatar" to "", "audio_url" to "${r.base}voice/v$id.wav", "gender" to male)
        }
        ok(
            "user_clone_list" to r.me.clones, "public_clone_list" to public, "all_clone_list" to public + r.me.clones,
            "conf" to mapOf("lang_obj" to LANGS, "gender_obj" to GENDERS, "speed_obj" to SPEEDS)
        )
    }
    s.on("POST", "client/clone/text_to_voice", login = true) { r -> synthesize(r, keep = true) }
    s.on("POST", "client/tts/text", login = true) { r -> synthesize(r, keep = false) }
    s.on("GET", "client/clone/synth_record", login = true) { r -> ok("records" to r.me.synthRecords.reversed()) }
    s.on("DELETE", "client/clone/synth_record", login = true) { r ->
        val id = r.query("record_id")?.toIntOrNull()
        if (!r.me.synthRecords.removeIf { it["id"] == id }) return@on fail(404, "记录不存在")
        r.state.voiceFiles.remove("r$id.wav")
        ok()
    }
    s.on("GET", "client/clone/reference_text", login = true) { r ->
        val text = REFERENCE_TEXTS[r.query("lang")] ?: return@on fail(400, "不支持的语言")
        ok("reference_text" to text)
    }
    s.on("POST", "client/clone/asr", login = true) { r ->
        val parts = multipart(r)
        val audio = parts["audio"]?.takeIf { it.isNotEmpty() } ?: return@on fail(400, "缺少音频")
        val lang = parts["lang"]?.decodeToString() ?: ""
        ok("text" to "${REFERENCE_TEXTS[lang] ?: ""}（录音 ${durationMs(audio)} 毫秒）", "lang" to lang)
    }
    // The sample becomes the clone's voice; its name counts the user's clones.
    s.on("POST", "client/clone/create", login = true) { r ->
        val parts = multipart(r)
        val audio = parts["audio"]?.takeIf { it.isNotEmpty() } ?: return@on fail(400, "缺少音频")
        val text = parts["reference_text"]?.decodeToString()?.trim().orEmpty()
        if (text.isEmpty()) return@on fail(400, "参考文本不能为空")
        val lang = parts["lang"]?.decodeToString() ?: ""
        val id = r.state.nextId()
        r.state.voiceFiles["c$id.wav"] = audio
        r.me.clones += mutableMapOf(
            "id" to id, "name" to "我的声音 ${r.me.clones.size + 1}", "avatar" to "",
            "audio_url" to "${r.base}voice/c$id.wav", "gender" to null
        )
        ok("text" to text, "lang" to lang)
    }
    s.on("DELETE", "client/clone/delete", login = true) { r ->
        val id = r.query("clone_id")?.toIntOrNull()
        if (!r.me.clones.removeIf { it["id"] == id }) return@on fail(404, "音色不存在")
        r.state.voiceFiles.remove("c$id.wav")
        ok()
    }
    // RealtimeV2's voice list (VoiceCloneApi): the user's clones as its voices.
    s.on("GET", "voice-clones", login = true) { r ->
        ok("voices" to r.me.clones.map { mapOf("voice" to "qwen-omni-vc-${it["id"]}", "target_model" to r.query("target_model"), "language" to null) })
    }
    s.on("GET", "v1/realtime/agents", login = true) {
        ok("data" to mapOf("agents" to AGENTS, "count" to AGENTS.size, "supports_dynamic_extension" to false))
    }
    for (path in listOf("v1/realtime/ws", "ws/realtime")) {
        s.on("GET", path, login = true) { r ->
            // The member tier spends call credits: without any, the call is refused (4403).
            val refused = r.query("tier") == "member" && r.me.credits <= 0
            MockResponse().withWebSocketUpgrade(RealtimeSession(r.query("tier"), r.query("agent_id"), refused))
        }
    }
    // A public voice says its name; the rest is what the routes above kept.
    s.on("GET", "voice/{name}") { r ->
        val name = r.params["name"]!!
        val voice = PUBLIC_VOICES.firstOrNull { "v${it.first}.wav" == name }
        val bytes = voice?.let { silenceWav(it.second.length * MS_PER_CHAR) } ?: r.state.voiceFiles[name]
            ?: return@on MockResponse().setResponseCode(404)
        MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(bytes))
    }
}

/**
 * One realtime call: each session.update is confirmed and answered with a greeting whose text names
 * the voice, the connection's tier and agent, and the turn detection; a cancel is confirmed.
 * Appended audio (PCM, 16 kHz, 16 bit) goes through a plain server VAD: a loud chunk starts speech,
 * the session's silence duration after it (or a commit) ends the turn; the answer names the speech's
 * length and its audio is that speech played back at 24 kHz.
 * A refused call is closed with 4403 as soon as it opens.
 */
private class RealtimeSession(private val tier: String?, private val agent: String?, private val refused: Boolean) : WebSocketListener() {
    private val gson = Gson()
    private var voice = "Tina"
    /** Server VAD unless a session.update turns it off (turn_detection null). */
    private var vad: String? = "server_vad"
    private var silenceMs = 800
    /** The current turn's speech and the silence heard after it. */
    private val speech = Buffer()
    private var silentMs = 0

    private fun send(ws: WebSocket, vararg fields: Pair<String, Any?>) {
        ws.send(gson.toJson(mapOf(*fields)))
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (refused) webSocket.close(4403, "通话额度不足")
    }

    /** The app hangs up: the close is answered, as a server does. */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, null)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        when (json.get("type")?.asString) {
            "session.update" -> {
                // A later update may name only the voice; what it leaves out stays.
                val session = json.getAsJsonObject("session")
                session.get("voice")?.let { voice = it.asString }
                if (session.has("turn_detection")) {
                    val turns = session.get("turn_detection").takeIf { it.isJsonObject }?.asJsonObject
                    vad = turns?.get("type")?.asString
                    turns?.get("silence_duration_ms")?.let { silenceMs = it.asInt }
                }
                send(webSocket, "type" to "session.updated", "session" to session)
                respond(webSocket, "你好，我是 $voice（${tier ?: "free"}${agent?.let { "，角色 $it" } ?: ""}），" + if (vad != null) "请直接说话。" else "说完请提交。")
            }
            "input_audio_buffer.append" -> {
                val pcm = Base64.getDecoder().decode(json.get("audio").asString)
                val samples = pcm.size / 2
                val loud = samples > 0 && (0 until samples).sumOf { val v = (pcm[2 * it].toInt() and 0xFF) or (pcm[2 * it + 1].toInt() shl 8); v.toLong() * v } / samples > SPEECH_RMS * SPEECH_RMS
                if (loud) {
                    if (speech.size == 0L) send(webSocket, "type" to "input_audio_buffer.speech_started")
                    speech.write(pcm)
                    silentMs = 0
                } else if (speech.size > 0) {
                    silentMs += samples / 16
                    if (vad != null && silentMs >= silenceMs) endTurn(webSocket)
                }
            }
            "input_audio_buffer.commit" -> endTurn(webSocket)
            "response.cancel" -> send(webSocket, "type" to "response.cancelled")
        }
    }

    private fun endTurn(ws: WebSocket) {
        if (speech.size == 0L) return
        val pcm = speech.readByteArray()
        val seconds = "%.1f".format(Locale.ROOT, pcm.size / 32000.0)
        send(ws, "type" to "input_audio_buffer.speech_stopped")
        send(ws, "type" to "input_audio_buffer.committed")
        send(ws, "type" to "conversation.item.input_audio_transcription.completed", "transcript" to mapOf("text" to "（$seconds 秒语音）"))
        // 16 kHz to 24 kHz: output sample j is input sample 2j/3.
        val audio = ByteArray(pcm.size / 2 * 3 / 2 * 2)
        for (j in 0 until audio.size / 2) {
            audio[2 * j] = pcm[2 * (2 * j / 3)]
            audio[2 * j + 1] = pcm[2 * (2 * j / 3) + 1]
        }
        respond(ws, "我听到了你 $seconds 秒的话。", audio)
    }

    /** A response: its transcript in pieces, then its audio (if any) in 100 ms pieces. */
    private fun respond(ws: WebSocket, reply: String, audio: ByteArray = ByteArray(0)) {
        send(ws, "type" to "response.created")
        reply.chunked(6).forEach { send(ws, "type" to "response.audio_transcript.delta", "delta" to it) }
        for (from in audio.indices step 4800) {
            send(ws, "type" to "response.audio.delta", "delta" to Base64.getEncoder().encodeToString(audio.copyOfRange(from, minOf(from + 4800, audio.size))))
        }
        if (audio.isNotEmpty()) send(ws, "type" to "response.audio.done")
        send(ws, "type" to "response.audio_transcript.done", "transcript" to reply)
        send(ws, "type" to "response.done")
    }
}

/** text, clone_id (a public voice or one of the user's clones), speed, lang → a record with its audio. */
private fun synthesize(r: Req, keep: Boolean): MockResponse {
    val text = r.str("text").trim()
    if (text.isEmpty()) return fail(400, "文本不能为空")
    if (text.length > 2500) return fail(400, "文本不能超过 2500 字")
    val cloneId = r.body.get("clone_id")?.takeIf { !it.isJsonNull }?.asInt
    if (cloneId != null && PUBLIC_VOICES.none { it.first == cloneId } && r.me.clones.none { it["id"] == cloneId }) {
        return fail(404, "音色不存在")
    }
    val speed = r.body.get("speed")?.takeIf { !it.isJsonNull }?.asDouble ?: 1.0
    val id = r.state.nextId()
    r.state.voiceFiles["r$id.wav"] = silenceWav((text.length * MS_PER_CHAR / speed).toInt())
    val record = mutableMapOf<String, Any?>(
        "id" to id, "audio_url" to "${r.base}voice/r$id.wav", "content" to text, "clone_id" to cloneId,
        "speed" to speed, "created_at" to now()
    )
    if (keep) r.me.synthRecords += record
    return ok("record" to record, "order_no" to "$id")
}

/** A WAV's length from its header (bytes per second at offset 28, data after 44 bytes), else 0. */
private fun durationMs(audio: ByteArray): Long {
    if (audio.size < 44 || audio.decodeToString(0, 4) != "RIFF") return 0
    val rate = Buffer().write(audio, 28, 4).readIntLe()
    return if (rate > 0) (audio.size - 44) * 1000L / rate else 0
}

private const val MS_PER_CHAR = 120
/** A chunk whose RMS passes this (of 32768) counts as speech. */
private const val SPEECH_RMS = 500
/** The call's roles (AgentItem's keys that RollSceneAdapter shows). */
private val AGENTS = listOf("teacher" to "英语老师", "doctor" to "健康顾问").map { (id, name) ->
    mapOf("id" to id, "name_zh" to name, "name_ug" to name, "subtitle_zh" to "实时通话", "subtitle_ug" to "ۋاقىتلىق سۆزلىشىش", "icon" to "")
}
private val PUBLIC_VOICES = listOf(Triple(9001, "阿依古丽", false), Triple(9002, "艾尔肯", true), Triple(9003, "小雅", false))
private val LANGS = listOf(
    mapOf("lang" to "ug", "name" to "维吾尔语", "name_ug" to "ئۇيغۇرچە"),
    mapOf("lang" to "zh", "name" to "中文", "name_ug" to "خەنزۇچە")
)
private val GENDERS = listOf(
    mapOf("value" to false, "name" to "女声", "name_ug" to "ئايال"),
    mapOf("value" to true, "name" to "男声", "name_ug" to "ئەر")
)
private val SPEEDS = listOf(0.5, 1.0, 1.5, 2.0).map { mapOf("value" to it, "name" to "${it.toString().removeSuffix(".0")}X") }
private val REFERENCE_TEXTS = mapOf(
    "ug" to "بۈگۈن ھاۋا ناھايىتى ياخشى، مەن ئاۋازىمنى خاتىرىلەۋاتىمەن.",
    "zh" to "今天天气很好，我正在录制自己的声音。"
)
