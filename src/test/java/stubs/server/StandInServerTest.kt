package stubs.server

import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.net.ServerOverride
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The setting sends a host of the app to the stand-in server; sign-in, then a streamed reply to what was said. */
class StandInServerTest {
    private val http = OkHttpClient()

    private fun call(path: String, token: String? = null, body: String? = null) = http.newCall(
        Request.Builder().url(ServerOverride.at("https://api.example/$path"))
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }.build()
    ).execute()

    @Test
    fun signInThenStreamedReply() {
        StandInServer.shared()
        assertTrue(ServerOverride.at("wss://omni.example/ws/x").matches(Regex("ws://127\\.0\\.0\\.1:\\d+/ws/x")))
        call("client/login/captcha?phone=13800001234").close()
        val login = JsonParser.parseString(call("client/login/phone", body = """{"phone":"13800001234","captcha":"001234"}""").body!!.string()).asJsonObject
        assertEquals(200, login["code"].asInt)
        val token = login["access_token"].asString

        assertEquals(401, call("v1/conversation/list", token = "stale").code)
        val events = call("v2/chat/chat_with_vellavio_agent", token, """{"user_message":"你好 world","conversation_id":"t1"}""")
            .body!!.string().lines().filter { it.startsWith("data: {\"type\"") }
            .map { JsonParser.parseString(it.substring(6)).asJsonObject }
        val reply = events.filter { it["type"].asString == "TEXT_MESSAGE_CHUNK" }.joinToString("") { it["delta"].asString }
        assertTrue(reply, reply.contains("你好 world") && reply.contains("8 个字符"))
        assertEquals("RUN_FINISHED", events.last()["type"].asString)
        assertTrue(call("v1/conversation/t1/messages", token).body!!.string().contains(reply))
    }
}
