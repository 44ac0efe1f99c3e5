/*
 * Sends one chat request to a remote agent endpoint and turns its server-sent event stream into
 * callbacks. CircleChatService builds a JSON body from the AiChatService request types and
 * attaches a bearer token from CircleApiClient. It posts the request through a shared
 * OkHttpClient, then reads the response line by line on Dispatchers.IO. Each "data: " line is
 * parsed into a StreamResponse and routed by its type to onChunk, onEnd or onError. A 401, whether
 * in the HTTP status or inside a stream line, also calls notifyTokenExpired.
 */
package gpt.edu.vellavio.vellavio.network

import android.util.Log
import com.google.gson.Gson
import gpt.edu.vellavio.vellavio.circle.notifyTokenExpired
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * Holds no per-request state, so one instance can serve many calls; all callbacks are invoked on
 * an IO dispatcher thread, not the caller's.
 */
class CircleChatService {

    private val gson = Gson()

    /**
     * Stream AI text search responses
     * @param userMessage The user's search query or image message
     * @param conversationId The conversation ID for this search session
     * @param imageUrl Optional image URL for visual search
     */
    suspend fun aiTextSearch(
        userMessage: String,
        conversationId: String,
        imageUrl: String? = null,
        onChunk: (StreamResponse) -> Unit,
        onEnd: () -> Unit,
        onError: (String) -> Unit
    ) = withContext(Dispatchers.IO) {
        try {
            // Build request body
            val userInfo = AiChatService.UserInfo()
            // A null or empty imageUrl both fall back to the no-argument MultiModal, so only a
            // non-blank URL is sent as the single image.
            val multiModal = if (!imageUrl.isNullOrEmpty()) {
                AiChatService.MultiModal(listOf(imageUrl))
            } else {
                AiChatService.MultiModal()
            }

            val requestBody = AiChatService.ChatVellavioRequest(
                user_message = userMessage,
                conversation_id = conversationId,
                user_info = userInfo,
                multi_modal = multiModal
            )

            val jsonBody = gson.toJson(requestBody)
            // The Gson-serialized request is posted as UTF-8 JSON.
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType())

            val token = CircleApiClient.getToken()
            val request = Request.Builder()
                .url(ServerOverride.at("https://ime-mcp.chat-service.example/v2/chat/chat_with_agent"))
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Token", "jwt $token")
                .addHeader("app_version_code", "253")
                .addHeader("Client-App", "example-ai")
                .addHeader("Client-Device", "android")
                .addHeader("Client-Version-Code", "42")
                .post(body)
                .build()

            // execute() blocks until headers arrive, which is why the whole function runs inside
            // withContext(Dispatchers.IO).
            val response = sharedClient.newCall(request).execute()

            // For any non-2xx status the body is never read; a 401 additionally calls
            // notifyTokenExpired before onError gets, for example, "Error 401: Unauthorized".
            if (!response.isSuccessful) {
                if (response.code == 401) {
                    notifyTokenExpired()
                }
                response.close()
                onError("Error ${response.code}: ${response.message}")
                return@withContext
            }

            val responseBody = response.body ?: run {
                response.close()
                onError("Response body is null")
                return@withContext
            }

            // Read streaming response
            val reader = responseBody.charStream().buffered()
            // use closes the reader, and with it the response body, on every exit path, including
            // break, return and exceptions.
            reader.use { bufferedReader ->
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // Check if coroutine is still active (cancellation support)
                    if (!isActive) {
                        // Returning here ends the call without invoking onEnd or onError.
                        Log.d("CircleChatService", "Request cancelled, stopping response processing")
                        return@withContext
                    }

                    // SSE format: lines start with "data: "
                    if (line!!.startsWith("data: ")) {
                        // For "data: {\"type\":\"TEXT_MESSAGE_END\"}" this yields
                        // "{\"type\":\"TEXT_MESSAGE_END\"}".
                        val jsonData = line!!.removePrefix("data: ").trim()
                        try {
                            // Malformed JSON throws, and Gson returns null for an empty payload,
                            // so reading type then fails; both cases land in the catch below and
                            // only that line is skipped.
                            val streamResponse = gson.fromJson(jsonData, StreamResponse::class.java)
                            // Debug: Log the streaming response
                            Log.d(
                                "CircleChatService",
                                "StreamResponse: type=${streamResponse.type}, delta=${streamResponse.delta}"
                            )
                            // isActive is checked again before every callback so a cancellation
                            // between reading and dispatching suppresses delivery; unknown types
                            // are ignored.
                            when(streamResponse.type){
                                "TEXT_MESSAGE_CHUNK"->{
                                    if (isActive) {
                                        onChunk(streamResponse)
                                    }
                                }
                                "TOOL_CALL_RESULT"->{
                                    if (isActive) {
                                        onChunk(streamResponse)
                                    }
                                }

                                "TEXT_MESSAGE_END"->{
                                    if (isActive) {
                                        onEnd()
                                    }
                                    // Stops reading the rest of the stream. If the connection
                                    // closes with no TEXT_MESSAGE_END or RUN_ERROR, neither onEnd
                                    // nor onError is called.
                                    break
                                }

                                "CUSTOM"->{
                                    // Only these two custom event names are forwarded; any other
                                    // CUSTOM event is dropped.
                                    if(streamResponse.name=="product_recognition_result"){
                                        if (isActive) {
                                            onChunk(streamResponse)
                                        }
                                    }else if(streamResponse.name=="image_recognition_result") {
                                        if (isActive) {
                                            onChunk(streamResponse)
                                        }
                                    }
                                }

                                "RUN_ERROR"->{
                                    if (isActive) {
                                        onError(streamResponse.message ?: "Unknown error")
                                    }
                                    break
                                }

                                else -> {

                                }
                            }

                        } catch (e: Exception) {
                            // Skip events that fail to parse
                            Log.w("CircleChatService", "Failed to parse SSE event: $jsonData", e)
                        }
                    }else{
                        // Reached for every line without the "data: " prefix, including the blank
                        // lines that separate SSE events.
                        Log.d("CircleChatService", "$line===error")
                        // Check for 401 unauthorized error in response
                        if (line!!.contains("\"code\":401")) {
                            notifyTokenExpired()
                        }
                    }
                }
                Log.d("CircleChatService", "Streaming completed")
            }
        } catch (e: Exception) {
            // Catches network failures, timeouts and other exceptions thrown while building or
            // reading the request, reporting them through onError.
            onError(e.message ?: "Unknown error")
        }
    }

    companion object {
        // Shared client with 60-second timeouts
        private val sharedClient: OkHttpClient by lazy {
            // Built once on first use and shared by every CircleChatService instance. The read
            // timeout applies per read, so a stream silent for over 60 seconds fails into onError.
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        }
    }
}
