/*
 * Stand-in server (StandInServer.kt): the floating circle's hosts (vellavio/network) — the screen-PTT
 * WebSocket, the circle's AI search stream, circle search of screenshots, goods links, translation,
 * the OSS token and upload, and smart voice.
 *
 * Answers come from the request: the screen-PTT reply names the question (text, or the length of the
 * spoken audio) and the screenshots it was sent (size, or pixels where they decode); products are
 * made from the words of the query; a translation tags each text; smart voice is a WAV of silence as
 * long as the text. Routes shared with the app's own API (translate, smart_voice, oss/token) answer
 * in a shape both readers take.
 */
package stubs.server

import stubs.server.StandInServer.Companion.json
import stubs.server.StandInServer.Companion.ok
import stubs.server.StandInServer.Companion.sse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

internal fun circleRoutes(s: StandInServer) {
    s.on("GET", "ws/screen-ptt", login = true) { MockResponse().withWebSocketUpgrade(ScreenPttSession()) }

    // The circle's chat (CircleChatService): products when the message asks to buy, else a text reply.
    s.on("POST", "v2/chat/chat_with_agent", login = true) { r ->
        val text = r.str("user_message")
        val image = r.body.getAsJsonObject("multi_modal")?.getAsJsonArray("images")?.firstOrNull()?.asString
        val events = mutableListOf<Pair<String?, Any>>()
        var reply = "收到：$text（${text.length} 个字符）" + (image?.let { "，图片 $it" } ?: "")
        if (Regex("买|购|商品|buy", RegexOption.IGNORE_CASE).containsMatchIn(text)) {
            val products = products(text)
            events += null to mapOf("type" to "TOOL_CALL_RESULT", "content" to Gson().toJson(
                mapOf("success" to true, "query" to text, "total_count" to products.size, "products" to products)
            ))
            reply += "，找到 ${products.size} 件商品"
        }
        reply.chunked(6).forEach { events += null to mapOf("type" to "TEXT_MESSAGE_CHUNK", "delta" to it) }
        events += null to mapOf("type" to "TEXT_MESSAGE_END")
        sse(events)
    }

    // Circle search: the circled part of the screen comes back as products named after it.
    s.on("POST", "v1/image_recognition/circle_search", login = true) { r ->
        val images = multipart(r)
        val circled = images["in_circle_image"] ?: images["full_screen_image"] ?: ByteArray(0)
        val name = "圈选区域 ${describe(circled)}"
        val value = products(name).mapIndexed { i, p ->
            mapOf(
                "source" to p["channel"], "id" to p["goods_id"], "title" to p["goods_name"], "price" to p["price"],
                "image_url" to p["goods_thumbnail_url"], "detail_url" to "${r.base}goods/${p["goods_id"]}", "shop_title" to "店铺 ${i + 1}"
            )
        }
        sse(listOf(null to mapOf("type" to "CUSTOM", "name" to "product_recognition_result", "message" to name, "value" to value)))
    }

    s.on("POST", "v1/product_prom/promotionUrlGenerate", login = true) { r ->
        val goodSign = r.request.body.clone().readUtf8().substringAfter("goodSign=").substringBefore('&')
        ok("msg" to mapOf("goodsPromotionUrlList" to listOf(mapOf(
            "schemaUrl" to "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=$goodSign",
            "url" to "${r.base}goods/$goodSign", "mobileUrl" to "${r.base}goods/$goodSign"
        ))))
    }

    // content: one text or a list; each comes back tagged.
    s.on("POST", "api/v4/translate/text") { r ->
        val content = r.body.get("content")
        val texts = if (content?.isJsonArray == true) content.asJsonArray.map { it.asString } else listOf(content?.asString ?: "")
        val translated = texts.map { if (it.isBlank()) it else "[译] $it" }
        ok("src" to "zh", "dest" to "ug", "result_list" to translated, "result" to translated.joinToString("\n"))
    }

    // A WAV of silence, 60 ms per character of the text.
    s.on("POST", "v1/voice/smart_voice") { r ->
        r.state.spoken += r.str("text")
        ok("data" to Base64.getEncoder().encodeToString(silenceWav(r.str("text").length * 60)))
    }

    // One answer for both readers: the app's (credentials) and the circle's (oss_security_token).
    s.on("GET", "client/oss/token", login = true) { r ->
        val key = mapOf("access_key_id" to "stand-in-${r.me.id}", "access_key_secret" to UUID.randomUUID().toString(), "security_token" to r.token)
        json(mapOf(
            "code" to 200, "error_code" to 200, "error_msg" to "ok",
            "credentials" to key + mapOf("expiration" to now(), "endpoint" to "oss.example", "bucket" to OSS_BUCKET, "dir" to "uploads/${r.me.id}/"),
            "oss_security_token" to key + mapOf("host" to "https://$OSS_BUCKET.oss.example", "dir" to "circle/${r.me.id}/")
        ))
    }
    // The OSS SDK puts path-style to an IP endpoint: /bucket/dir/user/name.
    s.on("PUT", "$OSS_BUCKET/{dir}/{user}/{name}") { r ->
        val bytes = r.request.body.clone().readByteArray()
        val etag = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        MockResponse().setHeader("ETag", "\"$etag\"").setHeader("x-oss-request-id", UUID.randomUUID().toString())
    }
}

private const val OSS_BUCKET = "stand-in-bucket"

/** Three products of the query's words, on the platforms the circle opens. */
private fun products(query: String): List<Map<String, String>> {
    val words = query.split(Regex("[\\s，。,.?？!！]+")).filter { it.isNotEmpty() }.ifEmpty { listOf(query) }
    return listOf("pinduoduo", "jd", "taobao").mapIndexed { i, channel ->
        val name = words[i % words.size]
        mapOf(
            "channel" to channel, "goods_id" to "${name.hashCode().toUInt()}$i", "goods_name" to "$name ${i + 1}",
            "goods_desc" to "$name（${name.length} 字）", "goods_thumbnail_url" to "", "price" to "%.2f".format(name.length * 9.9 + i),
            "sales_tip" to "${(i + 1) * 100}+", "shop_name" to "$channel 店", "promotion_url" to ""
        )
    }
}

internal fun multipart(r: Req): Map<String, ByteArray> {
    val boundary = r.request.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: return emptyMap()
    if (boundary.isEmpty()) return emptyMap()
    val parts = HashMap<String, ByteArray>()
    MultipartReader(r.request.body.clone(), boundary).use { reader ->
        while (true) {
            val part = reader.nextPart() ?: break
            val name = part.headers["Content-Disposition"]?.substringAfter("name=\"")?.substringBefore('"') ?: continue
            parts[name] = part.body.readByteArray()
        }
    }
    return parts
}

/** "W×H" where the image decodes, else its size in bytes. */
private fun describe(image: ByteArray): String {
    val decoded = runCatching { ImageIO.read(ByteArrayInputStream(image)) }.getOrNull()
    return if (decoded != null) "${decoded.width}×${decoded.height}" else "${image.size} 字节"
}

internal fun silenceWav(ms: Int): ByteArray {
    val rate = 8000
    val data = rate * ms / 1000
    val b = Buffer()
    b.writeUtf8("RIFF").writeIntLe(36 + data).writeUtf8("WAVEfmt ").writeIntLe(16).writeShortLe(1).writeShortLe(1)
        .writeIntLe(rate).writeIntLe(rate).writeShortLe(1).writeShortLe(8).writeUtf8("data").writeIntLe(data)
    repeat(data) { b.writeByte(0x80) }
    return b.readByteArray()
}

/**
 * One screen-PTT connection (ScreenPttWebSocketClient's protocol): ready on open; a submitted turn
 * is acknowledged, its audio "transcribed", and answered in text deltas and done.
 */
private class ScreenPttSession : WebSocketListener() {
    private val gson = Gson()
    private val cached = mutableListOf<String>()

    private fun send(ws: WebSocket, vararg fields: Pair<String, Any?>) {
        ws.send(gson.toJson(mapOf(*fields)))
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        send(
            webSocket, "type" to "screen_ptt.session.ready", "session_id" to UUID.randomUUID().toString(),
            "defaults" to mapOf("voice" to "Tina", "max_screenshots" to 6, "turn_event_type" to "input.turn.submit")
        )
    }

    /** The app hangs up: the close is answered, as a server does. */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, null)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        when (val type = json.get("type")?.asString) {
            "ping" -> send(webSocket, "type" to "pong")
            "session.configure" -> send(webSocket, "type" to "session.updated", "voice" to (json.get("voice")?.asString ?: "Tina"))
            "input.screenshot.append" -> {
                cached += json.get("image").asString
                send(webSocket, "type" to "screen_ptt.screenshot.stored", "stored_count" to cached.size, "added_count" to 1)
            }
            "input.screenshot.clear", "session.reset" -> cached.clear()
            "response.cancel" -> send(webSocket, "type" to "assistant.interrupted")
            "input.turn.submit" -> answerTurn(webSocket, json)
            else -> send(webSocket, "type" to "error", "error" to mapOf("type" to "invalid_request_error", "code" to "unknown_type", "message" to "$type"))
        }
    }

    private fun answerTurn(ws: WebSocket, json: JsonObject) {
        val turnId = json.get("turn_id")?.asString ?: UUID.randomUUID().toString()
        val question = json.get("text")?.asString
        val audio = json.get("audio")?.asString?.let { Base64.getDecoder().decode(it) }
        val shots = json.getAsJsonArray("screenshots")?.map { Base64.getDecoder().decode(it.asString.substringAfter("base64,")) }.orEmpty()
        send(ws, "type" to "user.turn.created", "turn_id" to turnId, "kind" to "screen_ptt", "text" to question)
        send(
            ws, "type" to "screen_ptt.turn.received", "turn_id" to turnId, "audio_bytes" to (audio?.size ?: 0),
            "screenshot_count" to shots.size + cached.size, "inline_screenshot_count" to shots.size,
            "cached_screenshot_count" to cached.size, "has_text_question" to (question != null)
        )
        // PCM16 at 16 kHz mono: 32000 bytes a second.
        val spoken = audio?.let { "语音 ${it.size / 32} 毫秒" }
        spoken?.let { send(ws, "type" to "screen_ptt.input.audio_transcript", "turn_id" to turnId, "transcript" to it, "audio_duration_ms" to audio.size / 32) }
        val reply = "你问：「${question ?: spoken ?: ""}」。我看到 ${shots.size} 张截图" +
            shots.joinToString("", prefix = if (shots.isEmpty()) "" else "：") { describe(it) + "；" } + "。"
        send(ws, "type" to "assistant.response_started", "turn_id" to turnId, "model" to "stand-in")
        reply.chunked(8).forEach { send(ws, "type" to "assistant.text.delta", "delta" to it) }
        send(ws, "type" to "assistant.done", "model" to "stand-in", "text" to reply)
    }
}
