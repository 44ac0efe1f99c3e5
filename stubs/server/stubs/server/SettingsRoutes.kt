/*
 * Stand-in server (StandInServer.kt): settings — the feedback the settings screen sends, clearing the
 * chat history. The
 * version check (client/conf/version) and the about links (client/conf/info) are in StartRoutes.kt.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok

internal fun settingsRoutes(s: StandInServer) {
    // Kept in State.feedback with its sender (if signed in); empty text is refused.
    s.on("POST", "client/feedback/add") { r ->
        val content = r.str("content")
        if (content.isEmpty()) return@on fail(400, "反馈内容不能为空")
        val feedback = Feedback(r.state.feedback.size + 1, r.user?.id, content, r.str("contact"), r.str("other"))
        r.state.feedback += feedback
        ok("data" to mapOf("id" to feedback.id))
    }
    // With is_all every conversation of the user goes, else the one of session_id.
    s.on("DELETE", "client/chat/delete_history", login = true) { r ->
        if (r.query("is_all") == "true") r.me.conversations.clear()
        else r.me.conversations.remove(r.query("session_id")) ?: return@on fail(404, "会话不存在")
        ok("data" to "ok")
    }
}
