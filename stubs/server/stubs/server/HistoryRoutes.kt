/*
 * Stand-in server (StandInServer.kt): the chat history drawer — rename and archive (delete) a
 * conversation, and delete messages of one (the message action popup's delete).
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok

internal fun historyRoutes(s: StandInServer) {
    s.on("PUT", "v1/conversation/{id}/rename", login = true) { r ->
        val conversation = r.me.conversations[r.params["id"]] ?: return@on fail(404, "会话不存在")
        val title = r.str("title").trim()
        if (title.isEmpty()) return@on fail(400, "标题不能为空")
        conversation.title = title
        ok("data" to mapOf("thread_id" to conversation.threadId, "title" to title))
    }
    s.on("PUT", "v1/conversation/{id}/archive", login = true) { r ->
        val conversation = r.me.conversations.remove(r.params["id"]) ?: return@on fail(404, "会话不存在")
        ok("data" to mapOf("thread_id" to conversation.threadId, "archived" to true))
    }
    s.on("DELETE", "v1/conversation/{id}/messages", login = true) { r ->
        val conversation = r.me.conversations[r.params["id"]] ?: return@on fail(404, "会话不存在")
        val ids = listOf("user_message_ids", "assistant_message_ids")
            .flatMap { r.body.getAsJsonArray(it)?.map { id -> id.asInt } ?: emptyList() }.toSet()
        val before = conversation.messages.size
        conversation.messages.removeAll { it.id in ids }
        ok("data" to mapOf("deleted" to before - conversation.messages.size))
    }
}
