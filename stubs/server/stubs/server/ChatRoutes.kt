/*
 * Stand-in server (StandInServer.kt): chat — the streamed reply (SSE), with voice events when
 * return_voice is set (read aloud on request: CircleRoutes' v1/voice/smart_voice), and the conversation history.
 *
 * The reply is computed from the message: it repeats it and counts its characters; with web_search
 * it first makes a web_search tool call whose results are the message's words; a message with 画 (draw)
 * makes a generate_image tool call, refused with INSUFFICIENT_TOKENS when the user's credits fall short
 * of its cost (the stream's form of code 601), else a task of the user. The voice is a WAV as long as the
 * reply (CircleRoutes' silenceWav, 60 ms a character). Each event is sent
 * both as the typed frames StreamV2CompletionHandler reads (`data: {"type": ...}`) and, where the two
 * shapes differ, as the named frames ApiUtils.streamV2Completion reads (`event: message_chunk`).
 * The shopping agent (the shopping tag) searches goods: one product a word of the message (up to three),
 * sent as a tool result `{"products": [...]}` in the goods fields ApiUtils.parseProductsFromContent reads,
 * its price the word's length × 10 + 0.9, then a reply that counts them.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import stubs.server.StandInServer.Companion.sse
import com.google.gson.Gson
import java.util.Base64
import java.util.UUID
import java.util.concurrent.TimeUnit

private const val IMAGE_COST = 10

internal fun chatRoutes(s: StandInServer) {
    s.on("POST", "v2/chat/chat_with_vellavio_agent", login = true) { r ->
        val text = r.str("user_message")
        val runId = UUID.randomUUID().toString()
        val tools = mutableListOf<Pair<String?, Any>>()

        var reply = (r.str("model_provider").takeIf { it.isNotEmpty() }?.let { "[$it] " } ?: "") +
            "收到：$text（${text.length} 个字符）"
        if (r.body.get("web_search")?.asBoolean == true) {
            val results = text.split(Regex("\\s+")).filter { it.isNotEmpty() }.distinct().take(3).map {
                mapOf("title" to it, "snippet" to "“$it”", "link" to "${r.base}search?q=$it", "displayLink" to r.request.requestUrl!!.host)
            }
            tools += toolCall(runId, "web_search", results)
            reply += "（参考 ${results.size} 条结果）"
        }
        // Asked to draw (画): the agent calls generate_image, which costs IMAGE_COST credits.
        if (text.contains("画")) {
            val result = if (r.me.credits < IMAGE_COST) {
                reply += "（积分不足）"
                mapOf("success" to false, "error_code" to "INSUFFICIENT_TOKENS", "message" to "积分不足")
            } else {
                r.me.credits -= IMAGE_COST
                val taskId = UUID.randomUUID().toString().replace("-", "")
                r.me.tasks += mutableMapOf(
                    "task_id" to taskId, "type" to "image", "task_status" to "SUCCEEDED", "urls" to listOf("${r.base}media/$taskId.png"),
                    "width" to 1024, "height" to 1024, "submit_time" to now(), "end_time" to now(), "consumed_token" to IMAGE_COST
                )
                mapOf("success" to true, "task_id" to taskId, "task_status" to "PENDING", "llm_continue_generate_text_response" to false)
            }
            tools += toolCall(runId, "generate_image", result)
        }
        val voice = if (r.body.get("return_voice")?.asBoolean == true) {
            listOf(null to mapOf("type" to "CUSTOM", "name" to "voice", "value" to Base64.getEncoder().encodeToString(silenceWav(reply.length * 60))))
        } else emptyList()
        sse(agentRun(r, runId, text, tools, reply, voice))
            .throttleBody(128, 20, TimeUnit.MILLISECONDS) // slowly, as a model writes: a reply can be stopped midway
    }

    s.on("POST", "v1/shopping/chat_with_shopping_agent", login = true) { r ->
        val text = r.str("user_message")
        val runId = UUID.randomUUID().toString()
        val products = text.split(Regex("[\\s,，]+")).filter { it.isNotEmpty() }.distinct().take(3).map {
            mapOf("goods_name" to it, "goods_desc" to "“$it”", "promotion_url" to "${r.base}goods?q=$it", "channel" to "all",
                "goods_thumbnail_url" to "${r.base}media/goods_${it.hashCode()}.png", "price" to it.length * 10 + 0.9)
        }
        sse(agentRun(r, runId, text, toolCall(runId, "search_goods", mapOf("products" to products)), "为“$text”找到 ${products.size} 件商品"))
    }

    s.on("GET", "v1/conversation/list", login = true) { r ->
        ok("data" to r.me.conversations.values.reversed().sortedByDescending { it.updatedAt }.map {
            mapOf(
                "id" to it.threadId, "thread_id" to it.threadId, "user_id" to "${r.me.id}", "title" to it.title,
                "graph_type" to "vellavio_agent", "pinned" to false, "archived" to false,
                "latest_message" to it.messages.lastOrNull()?.content, "created_at" to it.createdAt, "updated_at" to it.updatedAt
            )
        })
    }
    s.on("GET", "v1/conversation/{id}/messages", login = true) { r ->
        val conversation = r.me.conversations[r.params["id"]] ?: return@on fail(404, "会话不存在")
        ok(
            "data" to mapOf(
                "message_list" to conversation.messages.map {
                    mapOf("id" to it.id, "role" to it.role, "content" to it.content, "created_at" to it.createdAt)
                },
                "metadata" to mapOf(
                    "generate_image" to emptyList<Any>(), "generate_video" to emptyList<Any>(),
                    "pronunciation_repair" to emptyList<Any>(), "subtitle_erase" to emptyList<Any>()
                )
            )
        )
    }
}

/**
 * One agent run in the request's thread (a new one without conversation_id): started, the user's [text] stored, the
 * [tools]' calls, [reply] in chunks, [voice], the reply stored, finished.
 */
private fun agentRun(
    r: Req, runId: String, text: String, tools: List<Pair<String?, Any>>, reply: String, voice: List<Pair<String?, Any>> = emptyList()
): List<Pair<String?, Any>> {
    val threadId = r.str("conversation_id").ifEmpty { UUID.randomUUID().toString().replace("-", "") }
    val conversation = r.me.conversations.getOrPut(threadId) { Conversation(threadId, text.take(20)) }
    val messageId = UUID.randomUUID().toString()
    val events = mutableListOf<Pair<String?, Any>>(null to mapOf("type" to "RUN_STARTED", "threadId" to threadId, "runId" to runId))
    events += persisted(conversation, "user", text)
    events += tools
    events += null to mapOf("type" to "TEXT_MESSAGE_START", "messageId" to messageId, "role" to "assistant")
    reply.chunked(6).forEach {
        events += null to mapOf("type" to "TEXT_MESSAGE_CHUNK", "messageId" to messageId, "delta" to it)
        events += "message_chunk" to mapOf("delta" to mapOf("content" to it))
    }
    events += null to mapOf("type" to "TEXT_MESSAGE_END", "messageId" to messageId)
    events += voice
    events += persisted(conversation, "assistant", reply)
    events += null to mapOf("type" to "RUN_FINISHED", "threadId" to threadId, "runId" to runId)
    return events
}

/** A tool's call and its result ([content] as JSON) in the run [runId]. */
private fun toolCall(runId: String, name: String, content: Any): List<Pair<String?, Any>> = listOf(
    "tool_call" to mapOf("type" to "TOOL_CALL_START", "toolCallId" to runId, "toolCallName" to name, "tool_name" to name),
    "tool_result" to mapOf("type" to "TOOL_CALL_RESULT", "toolCallId" to runId, "content" to Gson().toJson(content))
)

/** Stores a message and announces its id (CUSTOM for the typed reader, message_persisted for the named one). */
private fun persisted(c: Conversation, role: String, content: String): Pair<String?, Any> {
    val m = Message(c.messages.size + 1, role, content)
    c.messages += m
    c.updatedAt = m.createdAt
    return "message_persisted" to mapOf(
        "type" to "CUSTOM", "name" to "${role}_message_persisted", "value" to mapOf("message_id" to m.id),
        "thread_id" to c.threadId, "message_id" to m.id
    )
}

