/*
 * Lists and creates voice clones for one fixed target model through a realtime HTTP endpoint. Each
 * suspend function moves to the IO dispatcher, reads a bearer token from SpUtils and runs a
 * blocking OkHttp call on the shared client. It then logs the status and body and returns the raw
 * body text. Neither function throws: a non-2xx response still returns its body, and any caught
 * Exception yields an empty string, so callers must check the text themselves.
 */
package gpt.edu.vellavio.cn.realtimev2

import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.SpUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

object VoiceCloneApi {

    private const val TAG = "VoiceCloneApi"

    private const val TARGET_MODEL = "qwen3.5-omni-flash-realtime"

    /**
     * Trailing slashes are stripped so appending "/voice-clones" gives a single slash; a base
     * ending in "/api/" becomes "/api".
     */
    private val BASE_URL = ApiClient.Config.BASE_REALTIME_URL.trimEnd('/')

    /**
     * Both calls share this client; a connect over 10 s or a read stall over 30 s throws, and the
     * catch blocks turn that into an empty result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** 列出音色 */
    suspend fun listVoiceClones(): String = withContext(Dispatchers.IO) {
        try {
            val token = SpUtils.getToken()
            println("[$TAG] listVoiceClones 开始请求")
            // Only the token's length is logged, never its value; a blank token is still sent as
            // "Bearer " with nothing after it.
            println("[$TAG] token: ${if (token.isBlank()) "空/无效" else "长度=${token.length}"}")
            println("[$TAG] URL: $BASE_URL/voice-clones?target_model=$TARGET_MODEL")

            val request = Request.Builder()
                .url("$BASE_URL/voice-clones?target_model=$TARGET_MODEL")
                .header("Authorization", "Bearer $token")
                .get()
                .build()

            // use closes the response after the body is read once with string(); a missing body
            // becomes an empty string.
            client.newCall(request).execute().use { response ->
                val code = response.code
                val body = response.body?.string() ?: ""
                println("[$TAG] listVoiceClones 响应码: $code")
                println("[$TAG] listVoiceClones 响应体: $body")
                if (!response.isSuccessful) {
                    println("[$TAG] listVoiceClones 请求失败: HTTP $code")
                }
                // The body is returned whatever the status code, so an error payload reaches the
                // caller like a success.
                return@withContext body
            }
        } catch (e: Exception) {
            println("[$TAG] listVoiceClones 连接异常: ${e.javaClass.simpleName} - ${e.message}")
            e.printStackTrace()
            ""
        }
    }

    /** 创建克隆音色 */
    suspend fun createVoiceClone(
        audioFile: File,
        preferredName: String? = null
    ): String = withContext(Dispatchers.IO) {
        try {
            val token = SpUtils.getToken()
            println("[$TAG] createVoiceClone 开始请求")
            println("[$TAG] 音频文件: ${audioFile.name}, 大小=${audioFile.length()} bytes")
            println("[$TAG] token: ${if (token.isBlank()) "空/无效" else "长度=${token.length}"}")

            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "audio_file",
                    audioFile.name,
                    audioFile.asRequestBody("audio/*".toMediaTypeOrNull())
                )
                .addFormDataPart("target_model", TARGET_MODEL)

            // The name part is left out when it is null, empty or only whitespace.
            if (!preferredName.isNullOrBlank()) {
                builder.addFormDataPart("preferred_name", preferredName)
                println("[$TAG] preferredName: $preferredName")
            }

            val request = Request.Builder()
                .url("$BASE_URL/voice-clones")
                .header("Authorization", "Bearer $token")
                .post(builder.build())
                .build()

            client.newCall(request).execute().use { response ->
                val code = response.code
                val body = response.body?.string() ?: ""
                println("[$TAG] createVoiceClone 响应码: $code")
                println("[$TAG] createVoiceClone 响应体: $body")
                if (!response.isSuccessful) {
                    println("[$TAG] createVoiceClone 请求失败: HTTP $code")
                }
                return@withContext body
            }
        } catch (e: Exception) {
            println("[$TAG] createVoiceClone 连接异常: ${e.javaClass.simpleName} - ${e.message}")
            e.printStackTrace()
            ""
        }
    }
}
