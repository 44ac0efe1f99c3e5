/*
 * Wraps the app's HTTP endpoints for coroutine callers: nearly every method builds a request
 * object or multipart parts, switches to Dispatchers.IO and runs one service call through
 * safeApiCallWithParse, returning its NetworkResult, while login and getChatModel unwrap that
 * result with getOrThrow. Chat replies stream through two paths: streamCompletion reads
 * server-sent event lines itself and shares currentStreamBody and isStreamCancelled with
 * cancelStreamRequest, while streamV2Completion hands its callbacks to StreamV2CompletionHandler.
 * The parse helpers turn tool output JSON into products, web results and image task results, and
 * parseProductsWithTranslation chains product parsing with the batch translate call.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import gpt.edu.vellavio.cn.model.ProductItem
import gpt.edu.vellavio.cn.model.WebSearchResult
import gpt.edu.vellavio.cn.model.request.AccountDeleteRequest
import gpt.edu.vellavio.cn.model.request.ArchiveConversationRequest
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.EditHistoryRequest
import gpt.edu.vellavio.cn.model.request.FeedbackRequest
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.LoginRequest
import gpt.edu.vellavio.cn.model.request.MediaDeleteRequest
import gpt.edu.vellavio.cn.model.request.QuickAuthRequest
import gpt.edu.vellavio.cn.model.request.RenameConversationRequest
import gpt.edu.vellavio.cn.model.request.SubmissionSaveRequest
import gpt.edu.vellavio.cn.model.request.SubmissionVideoRequest
import gpt.edu.vellavio.cn.model.request.SubtitleEraseRequest
import gpt.edu.vellavio.cn.model.request.TaskSaveRequest
import gpt.edu.vellavio.cn.model.request.TextCloneRequest
import gpt.edu.vellavio.cn.model.request.TranslateRequest
import gpt.edu.vellavio.cn.model.request.VideoEditRepairRequest
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.request.WechatLoginRequest
import gpt.edu.vellavio.cn.model.request.WithdrawApplyRequest
import gpt.edu.vellavio.cn.model.response.AssetUploadResponse
import gpt.edu.vellavio.cn.model.response.ChatOssTokenWrapper
import gpt.edu.vellavio.cn.model.response.ConversationMessagesResponse
import gpt.edu.vellavio.cn.model.response.AgentsResponse
import gpt.edu.vellavio.cn.model.response.AppInfoResponse
import gpt.edu.vellavio.cn.model.response.AsrAudioResponse
import gpt.edu.vellavio.cn.model.response.AssetListResponse
import gpt.edu.vellavio.cn.model.response.ChatCompletionResponse
import gpt.edu.vellavio.cn.model.response.ChatModelResponse
import gpt.edu.vellavio.cn.model.response.ChatOssTokenResponse
import gpt.edu.vellavio.cn.model.response.ConversationListResponse
import gpt.edu.vellavio.cn.model.response.ConversationMessagesData
import gpt.edu.vellavio.cn.model.response.CreationCategoriesResponse
import gpt.edu.vellavio.cn.model.response.CreationListResponse
import gpt.edu.vellavio.cn.model.response.CreatorClaimedTaskListResponse
import gpt.edu.vellavio.cn.model.response.CreatorHomeResponse
import gpt.edu.vellavio.cn.model.response.CreatorIncomeListResponse
import gpt.edu.vellavio.cn.model.response.CreatorInfoResponse
import gpt.edu.vellavio.cn.model.response.CreatorLevelListResponse
import gpt.edu.vellavio.cn.model.response.CreatorTaskDetailResponse
import gpt.edu.vellavio.cn.model.response.CreatorTaskListResponse
import gpt.edu.vellavio.cn.model.response.CreatorWithdrawInfoResponse
import gpt.edu.vellavio.cn.model.response.CreditBalanceResponse
import gpt.edu.vellavio.cn.model.response.FileUploadResponse
import gpt.edu.vellavio.cn.model.response.FreeTokenClaimResponse
import gpt.edu.vellavio.cn.model.response.GetCloneInfoResponse
import gpt.edu.vellavio.cn.model.response.GetCloneListResponse
import gpt.edu.vellavio.cn.model.response.GoodsUrlResponse
import gpt.edu.vellavio.cn.model.response.HistoryResponse
import gpt.edu.vellavio.cn.model.response.HistorysResponse
import gpt.edu.vellavio.cn.model.response.ImageGenResponse
import gpt.edu.vellavio.cn.model.response.ImageTaskResponse
import gpt.edu.vellavio.cn.model.response.ImageToolCallResult
import gpt.edu.vellavio.cn.model.response.JoinGuideResponse
import gpt.edu.vellavio.cn.model.response.Kind
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.model.response.MediaListResponse
import gpt.edu.vellavio.cn.model.response.MerchantHomeResponse
import gpt.edu.vellavio.cn.model.response.MerchantInfoResponse
import gpt.edu.vellavio.cn.model.response.MerchantStatisticsResponse
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionDetailResponse
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionListResponse
import gpt.edu.vellavio.cn.model.response.MerchantTaskDetailResponse
import gpt.edu.vellavio.cn.model.response.PromptOptimizeResponse
import gpt.edu.vellavio.cn.model.response.ReferenceTextResponse
import gpt.edu.vellavio.cn.model.response.SubmissionStatusListResponse
import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.model.response.SubtitleEraseResponse
import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.model.response.TaskManageResponse
import gpt.edu.vellavio.cn.model.response.TranslateResponse
import gpt.edu.vellavio.cn.model.response.TutorialListResponse
import gpt.edu.vellavio.cn.model.response.UnreadTaskResponse
import gpt.edu.vellavio.cn.model.response.VersionResponse
import gpt.edu.vellavio.cn.model.response.VideoGenConfigResponse
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.model.response.VideoTaskResponse
import gpt.edu.vellavio.cn.model.response.WithdrawApplyResponse
import gpt.edu.vellavio.cn.model.response.WithdrawListResponse
import gpt.edu.vellavio.cn.utils.DeviceInfoProvider
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.HttpException

/**
 * Besides the two stream fields, the object's own mutable state is nothing; the service fields
 * below are read from ApiClient once, when the object is first used.
 */
object ApiUtils {
    
    private const val TAG = "ApiUtils"
    /**
     * These vals copy ApiClient's instances at initialisation, so they keep the first instance
     * they saw, whereas the studio calls further down read ApiClient.studioApi afresh on each
     * call.
     */
    val api = ApiClient.api
    val streamApi = ApiClient.streamApi
    val videoApi = ApiClient.videoApi
    val translateApi = ApiClient.translateApi
    /**
     * Shared by the SSE decoding in streamCompletion and by the parse helpers;
     * refreshVideoGenConfig builds its own Gson instead, so any settings on this one don't apply
     * to the stored config.
     */
    val gson = ApiClient.gson

    // Streaming cancellation support
    @Volatile
    internal var currentStreamBody: ResponseBody? = null

    /**
     * Volatile so a cancel written from the UI thread is seen by the reading loop on an IO thread.
     * Both stream fields hold one stream at a time: streamCompletion resets this flag when it
     * starts, so a cancel only affects a stream already running, and cancelStreamRequest closes
     * whichever body was stored last.
     */
    @Volatile
    internal var isStreamCancelled = false

    /**
     * The flag is set before the body is closed on purpose: closing can make the blocked read in
     * streamCompletion throw, and its catch only treats that exception as a cancel, ending with
     * onComplete instead of onError, when it already sees the flag as true.
     */
    fun cancelStreamRequest() {
        isStreamCancelled = true
        try {
            currentStreamBody?.close()
        } catch (e: Exception) {
            Log.d("ApiUtils", "关闭流式请求: ${e.message}")
        }
        // Cleared even when there was no body, so a second call only sets the flag again and
        // closes nothing.
        currentStreamBody = null
        Log.d("ApiUtils", "流式请求已取消")
    }

    /**
     * The five DeviceInfoProvider values are read inside the IO block and passed positionally, in
     * the order api.reportAdTrackActive declares its parameters.
     */
    suspend fun reportAdTrackActiveSafe(): NetworkResult<String> {
        Log.d("reportAdTrackActiveSafe", "广告激活")
        return withContext(Dispatchers.IO) {
           safeApiCallWithParse { api.reportAdTrackActive(DeviceInfoProvider.getAndroidId(), DeviceInfoProvider.getOaid(), DeviceInfoProvider.getOsCode(), DeviceInfoProvider.getDeviceModel(), DeviceInfoProvider.getPackageName()) }
        }
    }

    /**
     * Throwing twin of loginSafe: the result goes through getOrThrow, so callers must catch
     * whatever that raises on failure; the deprecated getLogin forwards here.
     */
    suspend fun login(mobile: String, code: String): LoginModel {
        // The Android ID is sent as androidid, with the platform; oaid stays null. The other login
        // and bind requests below are built the same way.
        val request = LoginRequest(
            phone = mobile,
            captcha = code,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        
        val result = withContext(Dispatchers.IO) {
            safeApiCallWithParse<LoginModel> { api.login(request) }
        }
        return result.getOrThrow()
    }

    // ========== Safe Methods (返回 NetworkResult) ==========

    suspend fun loginSafe(mobile: String, code: String): NetworkResult<LoginModel> {
        // Same request as login; a failure stays inside the returned NetworkResult instead of
        // being thrown.
        val request = LoginRequest(
            phone = mobile,
            captcha = code,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.login(request) }
        }
    }

    /**
     * Builds the same WechatLoginRequest as bindWechatSafe; only the endpoint differs.
     */
    suspend fun wechatLoginSafe(code: String, appid: String): NetworkResult<LoginModel> {
        val request = WechatLoginRequest(
            code = code,
            appid = appid,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.wechatLogin(request) }
        }
    }

    /**
     * Carries only the token plus the Android ID and platform; no phone or captcha is sent.
     */
    suspend fun quickAuthSafe(token: String): NetworkResult<LoginModel> {
        val request = QuickAuthRequest(
            token = token,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.quickAuth(request) }
        }
    }

    /**
     * Same request shape as wechatLoginSafe, sent to the bind endpoint; the reply is parsed as a
     * LoginModel as well.
     */
    suspend fun bindWechatSafe(code: String, appid: String): NetworkResult<LoginModel> {
        val request = WechatLoginRequest(
            code = code,
            appid = appid,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.bindWechat(request) }
        }
    }

    /**
     * Goes through streamApi rather than api, like the conversation list and messages calls, and
     * returns a NetworkResult despite the name lacking the Safe suffix.
     */
    suspend fun bindPhone(mobile: String, code: String): NetworkResult<LoginModel> {
        val request = LoginRequest(
            phone = mobile,
            captcha = code,
            androidid = DeviceInfoProvider.getAndroidId(),
            platform = DeviceInfoProvider.getPlatform(),
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { streamApi.bindPhone(request) }
        }
    }

    /**
     * Throwing twin of getChatModelSafe; a failed call surfaces through getOrThrow.
     */
    suspend fun getChatModel(): ChatModelResponse {
        val result = withContext(Dispatchers.IO) {
            safeApiCallWithParse<ChatModelResponse> { api.getChatModel() }
        }
        return result.getOrThrow()
    }

    /**
     * Posts the request through streamApi and reads the body as server-sent events; every non-null
     * choices delta content goes to onData in arrival order. onComplete fires once on the [DONE]
     * event, at natural end of stream, after a cancel, and when the body is null. On a non-2xx
     * reply with onError set, onError is called and then onComplete too; without onError the
     * HttpException propagates to the caller. Any other exception goes to onError, or is rethrown
     * when none is given, unless the cancel flag is set.
     */
    suspend fun streamCompletion(
        request: ChatCompletionRequest,
        onData: (String) -> Unit,
        onComplete: () -> Unit,
        onError: ((Exception) -> Unit)? = null
    ) {
        withContext(Dispatchers.IO) {
            try {
                // Clears a flag left by an earlier cancel; a cancelStreamRequest call made before
                // this point has no effect on this stream.
                isStreamCancelled = false
                val response = streamApi.streamCompletion(request)

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // Stored before reading starts so cancelStreamRequest can close the body
                        // while the loop below is blocked on it.
                        currentStreamBody = body
                        val source = body.source()


                        try {
                            // FIFO queue of pending lines, drained completely on every pass of the
                            // outer loop, so it never carries lines across reads.
                            val buffer = mutableListOf<String>()
                            while (!source.exhausted()) {
                                if (isStreamCancelled) {
                                    break
                                }


                                // exhausted() blocks until at least one byte is buffered or the
                                // stream ends. One whole line is then read, waiting for its
                                // newline even when it spans several reads.
                                val bufferData = source.readUtf8Line() ?: ""

                                // The line comes back without its terminator, so the split leaves
                                // that one line; blank lines, which separate events, are dropped
                                // here, and a null at end of stream becomes an empty string that
                                // adds nothing.
                                bufferData.split("\n").forEach { line ->
                                    if (line.isNotEmpty()) {
                                        buffer.add(line)
                                    }
                                }


                                while (buffer.isNotEmpty()) {
                                    val line = buffer.removeAt(0)

                                    // Only lines with the exact "data: " prefix, space included,
                                    // are handled; event:, id: and comment lines are skipped. For
                                    // "data: {\"choices\":[...]}" the substring from index 6
                                    // starts at the opening brace.
                                    if (line.startsWith("data: ")) {
                                        val json = line.substring(6)

                                        // The end sentinel: onComplete fires and the return leaves
                                        // withContext, so both finally blocks still run but the
                                        // onComplete call after the loop is never reached.
                                        if (json == "[DONE]") {
                                            onComplete()
                                            return@withContext
                                        }

                                        // A malformed event is logged and skipped so one bad line
                                        // doesn't end the stream. onData runs inside this try, so
                                        // an exception thrown by the caller's onData is caught and
                                        // logged the same way and reading goes on.
                                        try {
                                            val response =
                                                gson.fromJson(json, ChatCompletionResponse::class.java)
                                            response.choices.forEach { choice ->
                                                val content = choice.delta.content
                                                if (content != null) {
                                                    onData(content)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            if (!isStreamCancelled) {
                                                Log.w("ApiUtils", "解析SSE数据失败: ${e.message}")
                                            }
                                        }
                                    }
                                }
                            }
                        } finally {
                            // Runs on [DONE], on a cancel break, at end of stream and on a read
                            // exception alike; the shared reference is cleared before closing so a
                            // later cancel call doesn't touch a finished body.
                            currentStreamBody = null
                            source.close()
                        }
                    }
                } else {
                    // With onError set, invoke returns Unit, so nothing is thrown and execution
                    // falls through to the onComplete call after this branch; without it the
                    // exception reaches the catch below and, with the flag false, is rethrown.
                    val exception = HttpException(response)
                    onError?.invoke(exception) ?: throw exception
                }
                // Reached after natural end of stream, after a cancel break, after a successful
                // reply with no body, and after an HTTP error handled by onError.
                onComplete()
            } catch (e: Exception) {
                // An exception raised while the flag is set, typically from the body that
                // cancelStreamRequest closed, is reported as completion rather than an error.
                if (isStreamCancelled) {
                    Log.d("ApiUtils", "流式请求被取消")
                    onComplete()
                } else {
                    onError?.invoke(e) ?: throw e
                }
            } finally {
                // Covers paths where the inner finally never ran, such as an HTTP error or an
                // exception thrown before the body was stored.
                currentStreamBody = null
            }
        }
    }
    
    /**
     * Reads the "data: " JSON events of the v2 (or, with isShopping, the shopping) chat stream
     * through StreamV2CompletionHandler.
     */
    suspend fun streamV2Completion(
        request: ChatCompletionRequest,
        onData: (String) -> Unit,
        onComplete: () -> Unit,
        onVoice: ((String) -> Unit)? = null,
        onProducts: ((List<ProductItem>) -> Unit)? = null,
        onWebResults: ((List<WebSearchResult>) -> Unit)? = null,
        onImageTaskResult: ((ImageToolCallResult) -> Unit)? = null,
        onToolCallStart: ((String) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null,
        isShopping: Boolean = false,
        onMessagePersisted: ((String, Long) -> Unit)? = null
    ) {
        Log.d(TAG, "========== streamV2Completion 开始 ==========")

        // The handler's constructor takes the callbacks in a different order from this method's
        // parameters, and onData, onVoice and onToolCallStart share the type (String) -> Unit, so
        // a swapped argument there would still compile; keep the two lists matched when adding a
        // callback.
        withContext(Dispatchers.IO) {
            StreamV2CompletionHandler(
                request, isShopping, onComplete, onError, onData, onVoice,
                onMessagePersisted, onToolCallStart, onImageTaskResult, onWebResults, onProducts
            ).run()
        }
    }

    /**
     * threadId is passed both as a separate argument and inside the body, and archived is always
     * true; this method offers no way to unarchive.
     */
    suspend fun archiveConversation(threadId: String): NetworkResult<String> {
        val request = ArchiveConversationRequest(threadId = threadId, archived = true)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.archiveConversation(threadId, request) }
        }
    }

    /**
     * threadId travels as a separate argument and the body carries only the new title, unlike
     * editHistory, which puts its session ID inside the body.
     */
    suspend fun renameConversation(threadId: String, title: String): NetworkResult<String> {
        val request = RenameConversationRequest(title = title)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.renameConversation(threadId, request) }
        }
    }

    /**
     * Both the session ID and the title are in the request body.
     */
    suspend fun editHistory(sessionId: String, title: String): NetworkResult<String> {
        val request = EditHistoryRequest(sessionId = sessionId, title = title)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.editHistory(request) }
        }
    }

    // ========== Conversation Messages ==========
    suspend fun getConversationMessagesSafe(threadId: String): NetworkResult<ConversationMessagesData> {
        // Unwraps the inner data object: a success whose data is null becomes an empty message
        // list with a null second field. An error is rebuilt from its code and message so it fits
        // the new result type, and any other result becomes Loading.
        return when (val result = withContext(Dispatchers.IO) { safeApiCallWithParse<ConversationMessagesResponse> { streamApi.getConversationMessages(threadId) } }) {
            is NetworkResult.Success -> {
                NetworkResult.Success(result.data.data ?: ConversationMessagesData(emptyList(), null))
            }
            is NetworkResult.Error -> NetworkResult.Error(result.code, result.message)
            else -> NetworkResult.Loading
        }
    }

    // ========== OSS Token ==========
    suspend fun getOssTokenSafe(): NetworkResult<ChatOssTokenResponse> {
        // The whole call sits in a try, so an exception becomes an Error carrying its message, or
        // "Unknown error" when the message is null.
        return try {
            val result = withContext(Dispatchers.IO) { safeApiCallWithParse<ChatOssTokenWrapper> { api.getOssToken() } }
            when (result) {
                is NetworkResult.Success -> {
                    val credentials = result.data.credentials
                    // A successful reply with no credentials object is turned into an Error, so
                    // callers never receive a Success with null credentials.
                    if (credentials != null) {
                        NetworkResult.Success(credentials)
                    } else {
                        NetworkResult.Error(message = "OSS Token credentials is null")
                    }
                }
                is NetworkResult.Error -> NetworkResult.Error(result.code, result.message)
                else -> NetworkResult.Loading
            }
        } catch (e: Exception) {
            NetworkResult.Error(message = e.message ?: "Unknown error")
        }
    }

    // ========== ASR ==========
    suspend fun asrAudioSafe(path: String, lang: String): NetworkResult<AsrAudioResponse> {
        val file = resolveAudioFile(path)
        val requestFile = file.asRequestBody("audio/*".toMediaType())
        val audioPart = MultipartBody.Part.createFormData("audio", file.name, requestFile)
        val typePart = lang.toRequestBody("text/plain".toMediaType())
        
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.asrAudio(audioPart, typePart) }
        }
    }

    /**
     * Same checks and parts as asrAudioSafe plus the reference text as a further plain-text part;
     * api.cloneCreate takes them in the order audio, text, language.
     */
    suspend fun cloneCreate(path: String, lang: String, reference_text: String): NetworkResult<AsrAudioResponse> {
        val file = resolveAudioFile(path)
        val requestFile = file.asRequestBody("audio/*".toMediaType())
        val audioPart = MultipartBody.Part.createFormData("audio", file.name, requestFile)
        val typePart = lang.toRequestBody("text/plain".toMediaType())
        val textPart = reference_text.toRequestBody("text/plain".toMediaType())
       return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.cloneCreate(audioPart, textPart, typePart) }
        }
    }

    /**
     * Only existence is checked and the same File is returned. An empty path gives File(""), whose
     * exists() is false, so it throws here.
     */
    private suspend fun resolveAudioFile(path: String): File = withContext(Dispatchers.IO) {
        val originalFile = File(path)
        if (!originalFile.exists()) {
            throw IllegalArgumentException("文件不存在: $path")
        }
        originalFile
    }

    // ========== Text Clone ==========
    suspend fun textCloneSafe(text: String, cloneId: Int?, speed: Double?, lang: String?): NetworkResult<String> {
        // cloneId, speed and lang may each be null and are placed into the request unchanged.
        val request = TextCloneRequest(
            text = text,
            clone_id = cloneId,
            speed = speed,
            lang = lang
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.TextClone(request) }
        }
    }

    // ========== Text TTS ==========
    suspend fun textTTSSafe(text: String, cloneId: Int?, speed: Double?, lang: String): NetworkResult<String> {
        // Builds the same TextCloneRequest type as textCloneSafe but requires lang and calls the
        // TTS endpoint instead.
        val request = TextCloneRequest(
            text = text,
            clone_id = cloneId,
            speed = speed,
            lang = lang
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.TextTTS(request) }
        }
    }

    // ========== Feedback ==========
    suspend fun submitFeedback(content: String, contact: String? = null, other: String? = null): NetworkResult<String> {
        // content, contact and other are sent under their own names.
        val request = FeedbackRequest(
            content = content,
            contact = contact,
            other = other
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.submitFeedback(request) }
        }
    }

    // ========== Translate ==========
    suspend fun translateText(text: String): NetworkResult<TranslateResponse> {
        // A one-text request; translateTexts sends several texts in a single call to the same
        // translateApi endpoint.
        val request = TranslateRequest.single(text)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { translateApi.translateText(request) }
        }
    }

    /**
     * parseProductsWithTranslation depends on this call, matching its resultList to the input
     * texts by position.
     */
    suspend fun translateTexts(texts: List<String>): NetworkResult<TranslateResponse> {
        val request = TranslateRequest.batch(texts)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { translateApi.translateText(request) }
        }
    }

    /**
     * ReplaceWith lets the IDE rewrite callers to login with the same arguments; behaviour is
     * identical.
     */
    @Deprecated("Use login instead", ReplaceWith("login(mobile, code)"))
    suspend fun getLogin(mobile: String, code: String): LoginModel {
        return login(mobile, code)
    }

    /**
     * Accepts either an object whose "products" field holds the array or a bare array; any other
     * text, or any parse failure, gives an empty list. Each field falls back through alternative
     * keys, and an item with neither goods_name nor title is dropped.
     */
    private fun parseProductsFromContent(content: String): List<ProductItem> {
        return try {
            val trimmed = content.trim()
            val productsList: List<Map<String, Any>> = when {
                trimmed.startsWith("{") -> {
                    val wrapper = gson.fromJson<Map<String, Any>>(
                        trimmed,
                        object : TypeToken<Map<String, Any>>() {}.type
                    )
                    wrapper["products"] as? List<Map<String, Any>> ?: emptyList()
                }
                trimmed.startsWith("[") -> {
                    gson.fromJson<List<Map<String, Any>>>(
                        trimmed,
                        object : TypeToken<List<Map<String, Any>>>() {}.type
                    )
                }
                else -> emptyList()
            }

            productsList.mapNotNull { item ->
                val title = (item["goods_name"] as? String) ?: (item["title"] as? String) ?: return@mapNotNull null
                val snippet = (item["goods_desc"] as? String) ?: (item["snippet"] as? String)
                // The link prefers promotion_url, then goods_id, then link; goods_id is used only
                // when it is a JSON string.
                val link = (item["promotion_url"] as? String) 
                    ?: (item["goods_id"] as? String)
                    ?: (item["link"] as? String)

                val channel = (item["channel"] as? String) ?: (item["displayLink"] as? String)
                val imgUrl = (item["goods_thumbnail_url"] as? String) ?: (item["imageUrl"] as? String)
                val minPriceVal = item["price"]
                // Map values parsed by Gson's default number handling arrive as Double, so 12.5
                // gives "￥12.5" and 10 gives "￥10.0"; a string "9.90" parses to 9.9 and gives
                // "￥9.9", and a non-numeric price leaves price null.
                val price = minPriceVal?.toString()?.toDoubleOrNull()?.let { "￥$it" }
                
                val product = ProductItem(title, snippet, link, channel, imgUrl, price)
                
                Log.d("ApiUtils", "解析商品: ${product.title}, 价格: ${product.price}, channel: ${product.displayLink}")
                product
            }
        } catch (e: Exception) {
            Log.w("ApiUtils", "解析商品失败: ${e.message}")
            emptyList()
        }
    }

    /**
     * Only a JSON object qualifies, and only when success is present together with at least one of
     * task_id, task_status or error_code. {"success":true,"task_id":"a"} is returned, while
     * {"success":true} or an unrelated object gives null, as does any parse error.
     */
    internal fun parseImageToolCallResult(content: String): ImageToolCallResult? {
        return try {
            val trimmed = content.trim()
            if (!trimmed.startsWith("{")) return null
            
            val result = gson.fromJson(trimmed, ImageToolCallResult::class.java)
            if (result?.success != null && 
                (result.task_id != null || result.task_status != null || result.error_code != null)) {
                result
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w("ApiUtils", "解析图片工具调用结果失败: ${e.message}")
            null
        }
    }

    /**
     * The shape is decided by the first element only: if it has both "type" and "text" keys, every
     * element is treated as a wrapper whose text field holds a result object as a JSON string;
     * otherwise each element is a result map itself. An empty array or any non-array text gives an
     * empty list.
     */
    internal fun parseWebSearchResults(content: String): List<WebSearchResult> {
        return try {
            val trimmed = content.trim()
            if (!trimmed.startsWith("[")) return emptyList()
            val resultsList = gson.fromJson<List<Map<String, Any>>>(
                trimmed,
                object : TypeToken<List<Map<String, Any>>>() {}.type
            )
            
            val firstItem = resultsList.firstOrNull() ?: return emptyList()
            
            val isNestedFormat = firstItem.containsKey("type") && firstItem.containsKey("text")
            
            val results = if (isNestedFormat) {
                // A wrapper without a string text field, or whose text isn't valid JSON, is
                // dropped alone while the rest are kept.
                // [{"type":"text","text":"{\"title\":\"A\",\"snippet\":\"B\"}"}] gives one result
                // with title A and snippet B.
                resultsList.mapNotNull { wrapper ->
                    val textValue = wrapper["text"] as? String ?: return@mapNotNull null
                    try {
                        val innerResult = gson.fromJson<Map<String, Any>>(
                            textValue,
                            object : TypeToken<Map<String, Any>>() {}.type
                        )
                        parseWebResultFromMap(innerResult)
                    } catch (e: Exception) {
                        Log.w("ApiUtils", "解析嵌套网页结果失败: ${e.message}")
                        null
                    }
                }
            } else {
                resultsList.mapNotNull { item ->
                    parseWebResultFromMap(item)
                }
            }
            Log.d("ApiUtils", "解析网页搜索结果: ${results.size}个")
            results
        } catch (e: Exception) {
            Log.w("ApiUtils", "解析网页搜索结果失败: ${e.message}")
            emptyList()
        }
    }

    /**
     * A map qualifies if it has cardType or main_content, or both title and snippet; a title
     * without a snippet gives null. link and displayLink are copied when present but never decide
     * acceptance.
     */
    private fun parseWebResultFromMap(item: Map<String, Any>): WebSearchResult? {
        val cardType = item["cardType"] as? String
        val mainContent = item["main_content"] as? String
        val title = item["title"] as? String
        val snippet = item["snippet"] as? String
        
        return if (cardType != null || mainContent != null || (title != null && snippet != null)) {
            WebSearchResult(
                title = title,
                snippet = snippet,
                mainContent = mainContent,
                cardType = cardType,
                link = item["link"] as? String,
                displayLink = item["displayLink"] as? String
            )
        } else null
    }
    
    /**
     * 解析商品列表，乌语环境下批量翻译标题和描述
     * @param content 商品JSON字符串
     * @param onResult 解析完成回调，返回处理后的商品列表
     */
    suspend fun parseProductsWithTranslation(
        content: String,
        onResult: (List<ProductItem>) -> Unit
    ) {
        // onResult is called exactly once on each path except a Loading result from
        // translateTexts, which leaves it uncalled. Untranslated products are passed on when
        // parsing finds nothing, when LocaleHelper.isUyghur() is false, when there's no text to
        // translate, or when translation fails.
        val products = parseProductsFromContent(content)
        if (products.isEmpty()) {
            onResult(emptyList())
            return
        }

        if (!LocaleHelper.isUyghur()) {
            onResult(products)
            return
        }

        // Texts are flattened in product order, title before snippet, skipping null or empty
        // fields. For A(title "t1", snippet "s1") and B(title "t2", snippet null) the list is
        // ["t1", "s1", "t2"].
        val textsToTranslate = mutableListOf<String>()
        products.forEach { product ->
            if (!product.title.isNullOrEmpty()) textsToTranslate.add(product.title)
            if (!product.snippet.isNullOrEmpty()) textsToTranslate.add(product.snippet)
        }
        
        if (textsToTranslate.isEmpty()) {
            onResult(products)
            return
        }

        when (val result = translateTexts(textsToTranslate)) {
            is NetworkResult.Success -> {
                val translated = result.data
                if (translated.success && !translated.resultList.isNullOrEmpty()) {
                    val translatedList = translated.resultList
                    // Walks the products again with the same skip rules so the index lines up with
                    // the flattened list: A takes entries 0 and 1, B takes entry 2. If resultList
                    // holds only 2 entries, B keeps its original title "t2".
                    var translateIndex = 0
                    
                    val translatedProducts = products.map { product ->
                        var newTitle = product.title
                        var newSnippet = product.snippet
                        
                        if (!product.title.isNullOrEmpty() && translateIndex < translatedList.size) {
                            newTitle = translatedList[translateIndex]
                            translateIndex++
                        }
                        if (!product.snippet.isNullOrEmpty() && translateIndex < translatedList.size) {
                            newSnippet = translatedList[translateIndex]
                            translateIndex++
                        }
                        
                        // copy keeps every other field of the product, such as link, price and
                        // image, unchanged.
                        product.copy(
                            title = newTitle,
                            snippet = newSnippet
                        )
                    }
                    Log.d("ApiUtils", "商品批量翻译成功: ${translatedProducts.size}个")
                    onResult(translatedProducts)
                } else {
                    onResult(products)
                }
            }
            is NetworkResult.Error -> {
                Log.w("ApiUtils", "商品批量翻译失败: ${result.message}")
                onResult(products) // 失败时使用原文
            }
            is NetworkResult.Loading -> { /* ignore */ }
        }
    }

    /**
     * OCR 图片翻译
     * @param imageFile 图片文件
     * @return 翻译结果
     */
    suspend fun ocrTranslateSafe(imageFile: File): NetworkResult<TranslateResponse> {
        val requestFile = imageFile.asRequestBody("image/*".toMediaType())
        val imagePart = MultipartBody.Part.createFormData("image", imageFile.name, requestFile)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { translateApi.ocrTranslate(imagePart) }
        }
    }

    // ========== Video Generation ==========
    
    /**
     * 刷新视频生成配置到本地
     * @return 是否刷新成功
     */
    suspend fun refreshVideoGenConfig(): Boolean {
        // Stores the inner config object as JSON under "video_gen_config". An error, a Loading
        // result or a reply with no data returns false and leaves any value already stored
        // untouched.
        return when (val result = getVideoGenConfigSafe()) {
            is NetworkResult.Success -> {
                val configData = result.data?.data
                if (configData != null) {
                    SpUtils.putString("video_gen_config", Gson().toJson(configData))
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    suspend fun uploadFileSafe(filePath: String): NetworkResult<FileUploadResponse> {
        val file = File(filePath)
        // Extension matching is case-insensitive: "photo.PNG" gives image/png, while jpg, heic or
        // a missing extension all fall to image/jpeg.
        val ext = file.extension.lowercase()
        val mimeType = when (ext) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "image/jpeg"
        }
        val requestFile = file.asRequestBody(mimeType.toMediaType())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // The category is the fixed value "7", and the chosen MIME type is sent a second time as
        // its own text field next to the file part.
        val fileCategory = "7".toRequestBody("text/plain".toMediaType())
        val mimeTypeBody = mimeType.toRequestBody("text/plain".toMediaType())

        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.uploadFile(filePart, fileCategory, mimeTypeBody) }
        }
    }

    /**
     * Asks for tasks in the "finish" status unless the caller gives another one.
     */
    suspend fun getUnreadTasksSafe(status: String = "finish"): NetworkResult<UnreadTaskResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getUnreadTasks(status) }
        }
    }

    /**
     * The default status is one comma-joined string naming four states, sent as a single parameter
     * rather than as separate values.
     */
    suspend fun getMediaListSafe(
        type: String,
        status: String = "SUCCEEDED,FAILED,PENDING,RUNNING",
        page: Int = 1,
        pageSize: Int = 24
    ): NetworkResult<MediaListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getMediaList(type, status, page, pageSize) }
        }
    }

    /**
     * Reads ApiClient.studioApi on each call instead of using a field captured when the object was
     * first used.
     */
    suspend fun getAssetListSafe(
        kind: String = Kind.All.value,
        page: Int = 1,
        pageSize: Int = 15
    ): NetworkResult<AssetListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { ApiClient.studioApi.getAssetList(kind, page, pageSize) }
        }
    }

    /**
     * kindBody is null when kind is null. A success yields the reply's downloadUrl, else its url,
     * else an empty string, so callers must treat "" as having no URL.
     */
    suspend fun uploadAssetSafe(file: File, kind: String?): NetworkResult<String> {
        val mimeType = guessMimeType(file)
        val requestFile = file.asRequestBody(mimeType.toMediaType())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val kindBody = kind?.toRequestBody("text/plain".toMediaType())

        return when (val result = withContext(Dispatchers.IO) {
            safeApiCallWithParse<AssetUploadResponse> { ApiClient.studioApi.uploadAsset(filePart, kindBody) }
        }) {
            is NetworkResult.Success -> {
                val d = result.data.data
                NetworkResult.Success(d?.downloadUrl ?: d?.url ?: "")
            }
            is NetworkResult.Error -> result
            else -> NetworkResult.Loading
        }
    }

    /**
     * Case-insensitive extension lookup covering images, video and audio; anything unknown is sent
     * as application/octet-stream, unlike uploadFileSafe, which defaults to image/jpeg.
     */
    private fun guessMimeType(file: File): String {
        return when (file.extension.lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "jpg", "jpeg" -> "image/jpeg"
            "mp4" -> "video/mp4"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            "mkv" -> "video/x-matroska"
            "webm" -> "video/webm"
            "m4v" -> "video/x-m4v"
            "3gp" -> "video/3gpp"
            "mp3" -> "audio/mpeg"
            "wav" -> "audio/wav"
            "aac" -> "audio/aac"
            "m4a" -> "audio/mp4"
            "ogg" -> "audio/ogg"
            "amr" -> "audio/amr"
            else -> "application/octet-stream"
        }
    }

    /**
     * keyword and sort are optional and passed through as null when absent; paging starts at page
     * 1 with 20 items by default.
     */
    suspend fun getCreationListSafe(
        categoryId: Int,
        keyword: String? = null,
        sort: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20
    ): NetworkResult<CreationListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getCreationList(categoryId, keyword, sort, pageNum, pageSize) }
        }
    }

    suspend fun deleteMediaSafe(type: String, taskId: String): NetworkResult<String> {
        // taskId is sent under the field task_id together with the media type.
        val request = MediaDeleteRequest(type = type, task_id = taskId)
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.deleteMedia(request) }
        }
    }

    suspend fun repairVideoPronunciationSafe(
        taskId: String,
        wrongText: String,
        occurrence: String = "1",
        threadId: String? = null
    ): NetworkResult<VideoGenResponse> {
        // wrongText is sent as wrong_text, and occurrence as occurrence, a string that defaults
        // to "1".
        val request = VideoEditRepairRequest(
            task_id = taskId,
            wrong_text = wrongText,
            occurrence = occurrence,
            threadId = threadId
        )
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.repairVideoPronunciation(request) }
        }
    }

    /**
     * threadId is optional; only the task ID is required.
     */
    suspend fun eraseSubtitlesSafe(taskId: String, threadId: String? = null): NetworkResult<SubtitleEraseResponse> {
        val request = SubtitleEraseRequest(task_id = taskId, threadId = threadId)
        return withContext(Dispatchers.IO) { safeApiCallWithParse { videoApi.eraseSubtitles(request) } }
    }

    /**
     * Asks for 3 tasks on the creator home screen unless told otherwise.
     */
    suspend fun getCreatorHomeSafe(taskLimit: Int = 3): NetworkResult<CreatorHomeResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getCreatorHome(taskLimit) }
        }
    }

    suspend fun getCreatorTaskListSafe(
        tab: String? = null,
        page: Int = 1,
        pageSize: Int = 10
    ): NetworkResult<CreatorTaskListResponse> {
        return withContext(Dispatchers.IO) {
            // Only tab, page and page_size are sent.
            safeApiCallWithParse { api.getCreatorTaskList(tab, page, pageSize) }
        }
    }

    suspend fun getCreatorClaimedTaskListSafe(
        tab: String? = null,
        page: Int = 1,
        pageSize: Int = 10
    ): NetworkResult<CreatorClaimedTaskListResponse> {
        return withContext(Dispatchers.IO) {
            // Only tab, page and page_size are sent.
            safeApiCallWithParse { api.getCreatorClaimedTaskList(tab, page, pageSize) }
        }
    }

    /**
     * Requests 7 days of merchant data by default.
     */
    suspend fun getMerchantHomeSafe(days: Int = 7): NetworkResult<MerchantHomeResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getMerchantHome(days) }
        }
    }

    /**
     * taskId and auditStatus are optional filters and are passed as null when not set.
     */
    suspend fun getMerchantSubmissionListSafe(
        taskId: Int? = null,
        auditStatus: String? = null,
        page: Int = 1,
        pageSize: Int = 10
    ): NetworkResult<MerchantSubmissionListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getMerchantSubmissionList(taskId, auditStatus, page, pageSize) }
        }
    }

    /**
     * Only the mobile number is sent, and the result comes back as a NetworkResult even though the
     * name lacks the Safe suffix.
     */
    suspend fun getVerCode(mobile: String): NetworkResult<String> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getVerCode(mobile) }
        }
    }

    // ========== Safe Methods for ViewModel ==========
    suspend fun getChatModelSafe(): NetworkResult<ChatModelResponse> {
        // Non-throwing twin of getChatModel for callers that branch on the NetworkResult instead
        // of catching.
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getChatModel() }
        }
    }

    /**
     * Uses streamApi, the same client as the conversation messages call.
     */
    suspend fun getConversationListSafe(): NetworkResult<ConversationListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { streamApi.getConversationList() }
        }
    }

    suspend fun getHistorySafe(): NetworkResult<HistoryResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getHistory() }
        }
    }

    /**
     * Both the session ID and the isAll flag are always sent, whatever the value of the flag.
     */
    suspend fun deleteHistory(sessionId: String, isAll: Boolean = false): NetworkResult<String> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.deleteHistory(sessionId, isAll) }
        }
    }

    suspend fun historyInfoSafe(sessionId: String): NetworkResult<HistorysResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.historyInfo(sessionId) }
        }
    }

    suspend fun getAppInfo(): NetworkResult<AppInfoResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getAppInfo() }
        }
    }

    // ========== 音色克隆接口 ==========
    
    suspend fun getCloneInfoSafe(): NetworkResult<GetCloneInfoResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.GetCloneInfo() }
        }
    }

    suspend fun getCloneListSafe(): NetworkResult<GetCloneListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.GetCloneList() }
        }
    }

    /**
     * Both this and deleteCloneDeleteSafe take the same Int ID but call different endpoints.
     */
    suspend fun deleteCloneRecordSafe(id: Int): NetworkResult<String> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.DeleteCloneRecord(id) }
        }
    }

    suspend fun deleteCloneDeleteSafe(id: Int): NetworkResult<String> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.DeleteCloneDelete(id) }
        }
    }

    suspend fun referenceTextSafe(lang: String): NetworkResult<ReferenceTextResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.ReferenceText(lang) }
        }
    }

    /**
     * The verification code goes under the field name captcha, the same name login uses for it.
     */
    suspend fun deleteAccount(code: String, phone: String): NetworkResult<String> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.deleteAccount(AccountDeleteRequest(captcha = code, phone = phone)) }
        }
    }

    /**
     * The version string is passed by name to the version check endpoint.
     */
    suspend fun getVersion(version: String): NetworkResult<VersionResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getVersion(version = version) }
        }
    }

    suspend fun getGoodsPromotionUrl(goodsSign: String): NetworkResult<GoodsUrlResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getGoodsPromotionUrl(goodsSign) }
        }
    }

    // ========== Video Generation ==========

    suspend fun getVideoGenConfigSafe(): NetworkResult<VideoGenConfigResponse> {
        // refreshVideoGenConfig calls this and stores the inner data on success.
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getVideoGenConfig() }
        }
    }

    suspend fun getTutorialListSafe(): NetworkResult<TutorialListResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getTutorialList() }
        }
    }

    /**
     * Takes the same VideoGenRequest type as generateNarrationVideoSafe; only the endpoint
     * differs.
     */
    suspend fun generateVideoSafe(request: VideoGenRequest): NetworkResult<VideoGenResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.generateVideo(request) }
        }
    }

    suspend fun generateNarrationVideoSafe(request: VideoGenRequest): NetworkResult<VideoGenResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.generateNarrationVideo(request) }
        }
    }

    /**
     * model is optional and passed through as null when absent.
     */
    suspend fun getVideoTaskStatusSafe(taskId: String, model: String?): NetworkResult<VideoTaskResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getVideoTaskStatus(taskId, model) }
        }
    }
    /**
     * The request body has the type PromptOptimizeResponse and the reply is parsed as
     * VideoTaskResponse, both sent through videoApi.
     */
    suspend fun getPromptOptimizeSafe(request: PromptOptimizeResponse): NetworkResult<VideoTaskResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.promptOptimize(request) }
        }
    }

    // ========== Image Generation ==========

    suspend fun generateImageSafe(request: ImageGenRequest): NetworkResult<ImageGenResponse> {
        // Image generation and its status polling go through videoApi rather than api.
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.generateImage(request) }
        }
    }

    suspend fun getImageTaskStatusSafe(taskId: String): NetworkResult<ImageTaskResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getImageTaskStatus(taskId) }
        }
    }

    suspend fun getCreationCategoriesSafe(): NetworkResult<CreationCategoriesResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getCreationCategories() }
        }
    }

    suspend fun getCreditBalanceSafe(): NetworkResult<CreditBalanceResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getCreditBalance() }
        }
    }

    /**
     * A separate status endpoint for video edit tasks, such as those started by the repair and
     * subtitle erase calls, and it takes no model.
     */
    suspend fun getVideoEditTaskStatusSafe(taskId: String): NetworkResult<VideoTaskResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { videoApi.getVideoEditTaskStatus(taskId) }
        }
    }

    suspend fun getRealtimeAgents(): NetworkResult<AgentsResponse> {
        return withContext(Dispatchers.IO) {
            safeApiCallWithParse { api.getRealtimeAgents() }
        }
    }


    /**
     * Like the asset list and upload calls, this reads ApiClient.studioApi at call time.
     */
    suspend fun deleteAssetSafe(assetId: String): NetworkResult<String> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { ApiClient.studioApi.deleteAsset(assetId) }
    }

    suspend fun claimFreeTokenSafe(): NetworkResult<FreeTokenClaimResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.claimFreeToken() }
    }

    suspend fun getJoinGuideSafe(): NetworkResult<JoinGuideResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getJoinGuide() }
    }

    suspend fun activateCreatorSafe(): NetworkResult<CreatorInfoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.activateCreator() }
    }

    suspend fun getCreatorTaskDetailSafe(taskId: Int): NetworkResult<CreatorTaskDetailResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getCreatorTaskDetail(taskId) }
    }

    suspend fun claimCreatorTaskSafe(taskId: Int): NetworkResult<String> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.claimCreatorTask(taskId) }
    }

    /**
     * SubmissionVideoRequest is built positionally, task ID first and video URL second.
     */
    suspend fun submissionVideoSafe(taskId: Int, videoUrl: String): NetworkResult<SubmissionVideoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.submissionVideo(SubmissionVideoRequest(taskId, videoUrl)) }
    }

    /**
     * Saving a submission and loading its detail parse their replies into the same
     * SubmissionVideoResponse type as submissionVideoSafe.
     */
    suspend fun submissionSaveSafe(request: SubmissionSaveRequest): NetworkResult<SubmissionVideoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.submissionSave(request) }
    }

    suspend fun getSubmissionDetailSafe(submissionId: Int): NetworkResult<SubmissionVideoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getSubmissionDetail(submissionId) }
    }

    suspend fun getSubmissionStatusSafe(submissionIds: List<Int>): NetworkResult<SubmissionStatusListResponse> = withContext(Dispatchers.IO) {
        // The ids are sent as a list: one submission_ids parameter per id, none for an empty
        // list.
        safeApiCallWithParse { api.getSubmissionStatus(submissionIds) }
    }

    /**
     * Both page and pageSize are required here; the caller supplies its own paging.
     */
    suspend fun getMerchantStatisticsDailySafe(page: Int, pageSize: Int): NetworkResult<MerchantStatisticsResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getMerchantStatisticsDaily(page = page, pageSize = pageSize) }
    }

    suspend fun applyMerchantSafe(): NetworkResult<MerchantInfoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.applyMerchant() }
    }

    suspend fun getTaskFormConfSafe(): NetworkResult<TaskFormConfResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getTaskFormConf() }
    }

    suspend fun saveTaskSafe(request: TaskSaveRequest): NetworkResult<MerchantTaskDetailResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.saveTask(request) }
    }

    /**
     * tab, page and pageSize have no defaults here, unlike the creator task list calls.
     */
    suspend fun getTaskManageSafe(tab: String, page: Int, pageSize: Int): NetworkResult<TaskManageResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getTaskManage(tab, page, pageSize) }
    }

    suspend fun getMerchantTaskDetailSafe(taskId: Int): NetworkResult<MerchantTaskDetailResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getMerchantTaskDetail(taskId) }
    }

    suspend fun deleteTaskSafe(taskId: Int): NetworkResult<String> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.deleteTask(taskId) }
    }

    suspend fun getMerchantSubmissionDetailSafe(submissionId: Int): NetworkResult<MerchantSubmissionDetailResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getMerchantSubmissionDetail(submissionId) }
    }

    /**
     * Returns the same LoginModel type that the login calls produce.
     */
    suspend fun refreshUserInfoSafe(): NetworkResult<LoginModel> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.refreshUserInfo() }
    }

    suspend fun getCreatorWithdrawInfoSafe(): NetworkResult<CreatorWithdrawInfoResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getCreatorWithdrawInfo() }
    }

    suspend fun applyWithdrawSafe(request: WithdrawApplyRequest): NetworkResult<WithdrawApplyResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.applyWithdraw(request) }
    }

    /**
     * Income and withdraw records share one endpoint and differ only in the type string, "INCOME"
     * or "WITHDRAW", and in the type the reply is parsed into.
     */
    suspend fun getIncomeRecordListSafe(page: Int, pageSize: Int): NetworkResult<CreatorIncomeListResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getCreatorRecordList("INCOME", page, pageSize) }
    }

    /**
     * Same endpoint as getIncomeRecordListSafe with "WITHDRAW" as the record type.
     */
    suspend fun getWithdrawRecordListSafe(page: Int, pageSize: Int): NetworkResult<WithdrawListResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getCreatorRecordList("WITHDRAW", page, pageSize) }
    }

    suspend fun getCreatorLevelListSafe(): NetworkResult<CreatorLevelListResponse> = withContext(Dispatchers.IO) {
        safeApiCallWithParse { api.getCreatorLevelList() }
    }
}
