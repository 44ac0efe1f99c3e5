/*
 * Stand-in server: stands in for every backend the app talks to (the main REST API, the chat/SSE,
 * studio, translate and realtime APIs, the circle's hosts, the fixed example.* URLs, OSS), none of
 * which can be had here. It runs on 127.0.0.1 over okhttp3 MockWebServer, answers each call from
 * its request and keeps what calls write (State.kt) for later calls.
 *
 * The app reaches it through the setting gpt.edu.vellavio.cn.net.ServerOverride: the system property
 * `vellavio.server` = this server's URL. Tests: `StandInServer.shared()` (starts it once, sets the
 * property). By hand: `StandInServer.main` (README, "Stand-in server").
 *
 * Each part adds its endpoints in its own file, as a function `xxxRoutes(s: StandInServer)` that
 * calls [on], listed in [PARTS]; its state goes into State.kt.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.net.ServerOverride
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class StandInServer {

    val state = State()
    private val web = MockWebServer()
    private val routes = mutableListOf<Route>()

    private class Route(val method: String, val segments: List<String>, val login: Boolean, val handler: (Req) -> MockResponse)

    val url: String get() = "http://127.0.0.1:${web.port}/"

    init {
        PARTS.forEach { it(this) }
    }

    /** Serves [method] [path] ("a/{id}/b": {id} matches one segment); [login]: 401 without a known token. */
    fun on(method: String, path: String, login: Boolean = false, handler: (Req) -> MockResponse) {
        routes += Route(method, path.split('/'), login, handler)
    }

    fun start(port: Int = 0): StandInServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl!!.pathSegments
        for (route in routes) {
            if (route.method != request.method || route.segments.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.segments.indices.all { i ->
                val want = route.segments[i]
                if (want.startsWith("{")) true.also { params[want.trim('{', '}')] = segments[i] } else want == segments[i]
            }
            if (!matches) continue
            val req = Req(request, params, state)
            if (route.login && req.user == null) {
                return json(mapOf("code" to 401, "msg" to if (req.token == null) "未登录" else "令牌已过期")).setResponseCode(401)
            }
            return route.handler(req)
        }
        return json(mapOf("code" to 404, "msg" to "no route: ${request.method} ${request.path}")).setResponseCode(404)
    }

    companion object {
        /** Each part's endpoints. */
        private val PARTS = listOf<(StandInServer) -> Unit>(
            ::startRoutes,
            ::chatRoutes,
            ::circleRoutes,
            ::accountRoutes,
            ::settingsRoutes,
            ::historyRoutes,
            ::genRoutes,
            ::voiceRoutes,
            ::microVideoRoutes,
            ::mediaRoutes,
            ::creatorRoutes,
            ::merchantRoutes,
        )

        private val gson = Gson()
        private var shared: StandInServer? = null

        /** The one server of this class loader, started on a free port; the setting points at it. */
        @Synchronized
        fun shared(): StandInServer = shared ?: StandInServer().start().also {
            shared = it
            System.setProperty(ServerOverride.PROPERTY, it.url)
        }

        fun json(body: Any): MockResponse = MockResponse()
            .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

        /** A flat success body: code 200 plus [fields]. */
        fun ok(vararg fields: Pair<String, Any?>) = json(mapOf("code" to 200, "msg" to "ok", "success" to true) + fields)

        /** A business error: HTTP 200 with [code] in the body. */
        fun fail(code: Int, msg: String) = json(mapOf("code" to code, "msg" to msg, "success" to false))

        /** Text/event-stream of `data: {json}` events; an event with a name also gets an `event:` line. */
        fun sse(events: List<Pair<String?, Any>>): MockResponse = MockResponse()
            .setHeader("Content-Type", "text/event-stream")
            .setBody(events.joinToString("") { (name, data) -> (name?.let { "event: $it\n" } ?: "") + "data: ${gson.toJson(data)}\n\n" })

        /** Runs the server until killed: argument 1 is the port (default: a free one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("Stand-in server on ${server.url} — run the app with -D${ServerOverride.PROPERTY}=${server.url}")
            Thread.currentThread().join()
        }
    }
}

/** One call: its request, its path parameters, and the signed-in user of the token it carries. */
class Req(val request: RecordedRequest, val params: Map<String, String>, val state: State) {

    val body: JsonObject by lazy {
        runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrElse { JsonObject() }
    }

    /** `token: jwt <t>` (main API), `Authorization: Bearer <t>` (chat, video, realtime) or a bare token. */
    val token: String? = (request.getHeader("token") ?: request.getHeader("Authorization"))
        ?.substringAfter(' ')?.trim()?.takeIf { it.isNotEmpty() }

    val user: User? = token?.let { state.tokens[it] }

    /** The user of a route that needs login. */
    val me: User get() = user!!

    /** This server's URL as the app reached it, e.g. http://127.0.0.1:8080/. */
    val base: String get() = "http://${request.getHeader("Host")}/"

    fun query(name: String): String? = request.requestUrl!!.queryParameter(name)

    fun str(name: String): String = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
}
