// Stand-in for RxHttp's rxhttp.wrapper.param.RxHttp (the library is served by no registry here): a GET
// with query parameters or a POST of a JSON object, sent with OkHttp.
package rxhttp.wrapper.param

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.wrapper.exception.HttpStatusCodeException

class RxHttp private constructor(private val url: String, private val postJson: Boolean) {

    private val query = mutableListOf<Pair<String, Any?>>()
    private val body = linkedMapOf<String, Any?>()

    fun addQuery(key: String, value: Any?): RxHttp = apply { query += key to value }

    fun add(key: String, value: Any?): RxHttp = apply { body[key] = value }

    /** The response body; a status outside 200..299 throws HttpStatusCodeException. */
    internal suspend fun awaitString(): String = withContext(Dispatchers.IO) {
        val httpUrl = url.toHttpUrl().newBuilder()
        query.forEach { (key, value) -> httpUrl.addQueryParameter(key, value?.toString()) }
        val request = Request.Builder().url(httpUrl.build())
        if (postJson) request.post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
        client.newCall(request.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw HttpStatusCodeException(response.code, text)
            text
        }
    }

    companion object {
        private val client = OkHttpClient()

        @JvmStatic
        fun get(url: String): RxHttp = RxHttp(url, false)

        @JvmStatic
        fun postJson(url: String): RxHttp = RxHttp(url, true)
    }
}
