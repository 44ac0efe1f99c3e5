/*
 * Declares the app's HTTP calls as a Retrofit interface, and each suspend method maps one call to
 * a path resolved against the base URL of the Retrofit instance that builds it. Every method
 * except smartVoice returns Response<ResponseBody>. HTTP error codes therefore come back as a
 * Response instead of an exception, and callers parse the raw body themselves. Request models go
 * out as @Body through the instance's converter, while uploads go as multipart parts. The three
 * chat and agent calls are marked @Streaming, so their bodies are read as they arrive instead of
 * being buffered. Several flows span calls: generate requests pair with task-status queries keyed
 * by a task id string, and conversation edits carry a thread id in the path.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.request.AccountDeleteRequest
import gpt.edu.vellavio.cn.model.request.ArchiveConversationRequest
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.request.DeleteMessageRequest
import gpt.edu.vellavio.cn.model.request.EditHistoryRequest
import gpt.edu.vellavio.cn.model.request.FeedbackRequest
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.LoginRequest
import gpt.edu.vellavio.cn.model.request.MediaDeleteRequest
import gpt.edu.vellavio.cn.model.request.QuickAuthRequest
import gpt.edu.vellavio.cn.model.request.RenameConversationRequest
import gpt.edu.vellavio.cn.model.request.SmartVoiceRequest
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
import gpt.edu.vellavio.cn.model.response.PromptOptimizeResponse
import gpt.edu.vellavio.cn.model.response.SmartVoiceResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit.create implements this at runtime. Kotlin default arguments are filled in at the call
 * site before the proxy is invoked, so omitted parameters still produce their default query
 * values.
 */
interface ApiService {


    // 获取版本
    @GET("client/conf/version")
    suspend fun getVersion(
        @Query("platform") platform: String = "android",
        @Query("current_version") version: String
    ): Response<ResponseBody>


    @GET("client/conf/info")
    suspend fun getAppInfo(): Response<ResponseBody>


    //登录接口：
    @POST("client/login/phone")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<ResponseBody>


    //一键登录接口：
    @POST("client/login/quick")
    suspend fun quickAuth(
        @Body request: QuickAuthRequest
    ): Response<ResponseBody>


    //微信登录接口：
    @POST("client/login/wechat")
    suspend fun wechatLogin(
        @Body request: WechatLoginRequest
    ): Response<ResponseBody>


    //用户信息刷新接口：
    @GET("client/login/refresh")
    suspend fun refreshUserInfo(): Response<ResponseBody>


    //获取验证码接口
    @GET("client/login/captcha")
    suspend fun getVerCode(
        @Query("phone") phone: String
    ): Response<ResponseBody>

    @GET("client/clone/clone_list")
    suspend fun GetCloneInfo(): Response<ResponseBody>

    @POST("client/clone/text_to_voice")
    suspend fun TextClone(
        @Body request: TextCloneRequest
    ): Response<ResponseBody>

    /**
     * There is no body; the Int travels as a query value, so id 5 requests
     * client/clone/delete?clone_id=5.
     */
    @DELETE("client/clone/delete")
    suspend fun DeleteCloneDelete(
        @Query("clone_id") id: Int
    ): Response<ResponseBody>

    /**
     * This uses the same path as GetCloneList, and only the DELETE method and the record_id query
     * distinguish it.
     */
    @DELETE("client/clone/synth_record")
    suspend fun DeleteCloneRecord(
        @Query("record_id") id: Int
    ): Response<ResponseBody>

    @GET("client/clone/synth_record")
    suspend fun GetCloneList(

    ): Response<ResponseBody>

    @Multipart
    @POST("client/clone/create")
    suspend fun cloneCreate(
        @Part audio: MultipartBody.Part,
        @Part("reference_text") reference_text: RequestBody,
        @Part("lang") lang: RequestBody,
    ): Response<ResponseBody>

    /**
     * This sends the same TextCloneRequest body type as TextClone, but to the TTS path.
     */
    @POST("client/tts/text")
    suspend fun TextTTS(
        @Body request: TextCloneRequest
    ): Response<ResponseBody>


    /**
     * lang is a required String that Retrofit URL-encodes as a query value.
     */
    @GET("client/clone/reference_text")
    suspend fun ReferenceText(
        @Query("lang") lang: String
    ): Response<ResponseBody>

    @GET("client/chat/model")
    suspend fun getChatModel(): Response<ResponseBody>


    //更新会话标题：
    @POST("client/chat/edit_title")
    suspend fun editHistory(
        @Body request: EditHistoryRequest
    ): Response<ResponseBody>

    //获取会话详情：
    @GET("client/chat/history_info")
    suspend fun historyInfo(
        @Query("session_id") sessionId: String
    ): Response<ResponseBody>


    //获取AI创作分类：
    @GET("client/ai_creation/categories")
    suspend fun getCreationCategories(): Response<ResponseBody>


    //获取AI创作列表：
    @GET("client/ai_creation/list")
    suspend fun getCreationList(
        @Query("category_id") categoryId: Int,
        @Query("keyword") keyword: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page_num") pageNum: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): Response<ResponseBody>

    //获取历史记录：
    @GET("client/chat/history")
    suspend fun getHistory(): Response<ResponseBody>

    //申请成为商户：
    @POST("client/merchant/apply")
    suspend fun applyMerchant(): Response<ResponseBody>

    //激活创作者：
    @POST("client/creator/activate")
    suspend fun activateCreator(): Response<ResponseBody>


    //聊天消息补全：
    @Streaming
    @POST("client/chat/completion")
    suspend fun streamCompletion(
        @Body request: ChatCompletionRequest
    ): Response<ResponseBody>


    //语音识别接口：
    @Multipart
    @POST("client/clone/asr")
    suspend fun asrAudio(
        @Part audio: MultipartBody.Part,
        @Part("lang") lang: RequestBody?,
    ): Response<ResponseBody>


    //入驻指南：
    @GET("client/join/guide")
    suspend fun getJoinGuide(): Response<ResponseBody>

    //获取积分充值套餐：
    @GET("client/token/package/list?support_auto_renew=true&version=v3")
    suspend fun getCreditPackageList(
        @Query("source") source: String = "normal"
    ): Response<ResponseBody>

    //创建充值订单：
    @POST("client/token/pay/app")
    suspend fun createCreditPay(
        @Body request: CreditPayRequest
    ): Response<ResponseBody>

    //创建续费/自动续费合同：
    @POST("client/token/contract/app")
    suspend fun createCreditContract(
        @Body request: CreditPayRequest
    ): Response<ResponseBody>

    @HTTP(method = "DELETE", path = "v1/conversation/{thread_id}/messages", hasBody = true)
    suspend fun deleteConversationMessages(
        @Path("thread_id") threadId: String,
        @Body request: DeleteMessageRequest
    ): Response<ResponseBody>

    /**
     * The thread id goes in the path and the new name goes in the JSON body of a PUT.
     */
    @PUT("v1/conversation/{thread_id}/rename")
    suspend fun renameConversation(
        @Path("thread_id") threadId: String,
        @Body request: RenameConversationRequest
    ): Response<ResponseBody>

    @HTTP(method = "DELETE", path = "client/login/account", hasBody = true)
    suspend fun deleteAccount(
        @Body request: AccountDeleteRequest
    ): Response<ResponseBody>


    /**
     * This is a PUT that addresses the same thread path as renameConversation, with
     * ArchiveConversationRequest as the body.
     */
    @PUT("v1/conversation/{thread_id}/archive")
    suspend fun archiveConversation(
        @Path("thread_id") threadId: String,
        @Body request: ArchiveConversationRequest
    ): Response<ResponseBody>


    //意见反馈：
    @POST("client/feedback/add")
    suspend fun submitFeedback(
        @Body request: FeedbackRequest
    ): Response<ResponseBody>

    /**
     * is_all is a non-null Boolean, so it is always sent, as is_all=false unless the caller passes
     * true. session_id stays required either way.
     */
    @DELETE("client/chat/delete_history")
    suspend fun deleteHistory(
        @Query("session_id") sessionId: String,
        @Query("is_all") isAll: Boolean = false
    ): Response<ResponseBody>


    //获取当前积分余额：
    @GET("client/token/balance")
    suspend fun getCreditBalance(): Response<ResponseBody>

    //获取积分流水：
    @GET("client/token/log")
    suspend fun getCreditLogList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 100
    ): Response<ResponseBody>

    /**
     * The paging defaults match getCreditLogList, page 1 with 100 rows.
     */
    @GET("client/token/order/list")
    suspend fun getCreditOrderList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 100
    ): Response<ResponseBody>

    /**
     * A null tab is dropped from the query string rather than sent empty. With all defaults the
     * request is client/creator/task/list?page=1&page_size=10.
     */
    @GET("client/creator/task/list")
    suspend fun getCreatorTaskList(
        @Query("tab") tab: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): Response<ResponseBody>

    /**
     * Unlike getCreatorTaskList, tab defaults to NORMAL, so leaving it out sends tab=NORMAL and
     * only an explicit null removes it.
     */
    @GET("client/task/manage")
    suspend fun getTaskManage(
        @Query("tab") tab: String? = "NORMAL",
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): Response<ResponseBody>

    @GET("client/task/conf")
    suspend fun getTaskFormConf(): Response<ResponseBody>

    /**
     * task_id is a path segment, so taskId 42 requests client/task/delete/42.
     */
    @DELETE("client/task/delete/{task_id}")
    suspend fun deleteTask(
        @Path("task_id") taskId: Int
    ): Response<ResponseBody>

    @GET("client/task/detail/{task_id}")
    suspend fun getMerchantTaskDetail(
        @Path("task_id") taskId: Int
    ): Response<ResponseBody>

    @POST("client/task/save")
    suspend fun saveTask(
        @Body request: TaskSaveRequest
    ): Response<ResponseBody>
    /**
     * Both filters are nullable and omitted when null, so a call with defaults sends only
     * page=1&page_size=10.
     */
    @GET("client/task/submission/list")
    suspend fun getMerchantSubmissionList(
        @Query("task_id") taskId: Int? = null,
        @Query("audit_status") auditStatus: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): Response<ResponseBody>

    /**
     * This is the merchant-side detail path; getSubmissionDetail reads the creator-side path with
     * the same kind of Int id.
     */
    @GET("client/task/submission/detail/{submission_id}")
    suspend fun getMerchantSubmissionDetail(
        @Path("submission_id") submissionId: Int
    ): Response<ResponseBody>

    /**
     * The default sends task_limit=3.
     */
    @GET("client/creator/home")
    suspend fun getCreatorHome(
        @Query("task_limit") taskLimit: Int = 3
    ): Response<ResponseBody>

    @GET("client/creator/level/list")
    suspend fun getCreatorLevelList(): Response<ResponseBody>

    /**
     * record_type has no default and must be supplied, while paging defaults to page 1 of 10.
     */
    @GET("client/creator/record/list")
    suspend fun getCreatorRecordList(
        @Query("record_type") recordType: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): Response<ResponseBody>

    /**
     * The tab and paging rules match getCreatorTaskList, but the request goes to the claimed-task
     * path.
     */
    @GET("client/creator/task/claimed")
    suspend fun getCreatorClaimedTaskList(
        @Query("tab") tab: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): Response<ResponseBody>

    @GET("client/creator/task/detail/{task_id}")
    suspend fun getCreatorTaskDetail(
        @Path("task_id") taskId: Int
    ): Response<ResponseBody>

    /**
     * This is a POST with no body, so the task id in the path is the whole request.
     */
    @POST("client/creator/task/claim/{task_id}")
    suspend fun claimCreatorTask(
        @Path("task_id") taskId: Int
    ): Response<ResponseBody>

    /**
     * price is sent as an Int query value, so only whole numbers can be expressed.
     */
    @GET("client/token/pay/estimate")
    suspend fun getCreditTokenEstimate(
        @Query("price") price: Int
    ): Response<ResponseBody>

    /**
     * contract_code is required and is URL-encoded as a query value.
     */
    @GET("client/token/contract/check")
    suspend fun checkCreditContract(
        @Query("contract_code") contractCode: String
    ): Response<ResponseBody>

    /**
     * The default sends days=7.
     */
    @GET("client/merchant/home")
    suspend fun getMerchantHome(
        @Query("days") days: Int = 7
    ): Response<ResponseBody>

    @POST("client/creator/submission/save")
    suspend fun submissionSave(
        @Body request: SubmissionSaveRequest
    ): Response<ResponseBody>

    /**
     * This is a POST with no body or parameters.
     */
    @POST("client/token/free/claim")
    suspend fun claimFreeToken(): Response<ResponseBody>

    /**
     * This shares the api/v1/assets prefix with uploadAsset and getAssetList. asset_id is a String
     * path segment that is percent-encoded if it holds reserved characters.
     */
    @DELETE("api/v1/assets/{asset_id}")
    suspend fun deleteAsset(
        @Path("asset_id") assetId: String
    ): Response<ResponseBody>

    /**
     * month is omitted when null, and paging defaults to page 1 of 20.
     */
    @GET("client/merchant/statistics/daily")
    suspend fun getMerchantStatisticsDaily(
        @Query("month") month: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): Response<ResponseBody>

    @GET("client/creator/withdraw/info")
    suspend fun getCreatorWithdrawInfo(): Response<ResponseBody>

    @POST("client/creator/withdraw/apply")
    suspend fun applyWithdraw(
        @Body request: WithdrawApplyRequest
    ): Response<ResponseBody>

    /**
     * The body reuses LoginRequest, so binding a phone sends the same fields as phone login, only
     * to a different path.
     */
    @POST("client/bind/phone")
    suspend fun bindPhone(
        @Body request: LoginRequest
    ): Response<ResponseBody>

    /**
     * The body reuses WechatLoginRequest, the same way bindPhone reuses LoginRequest.
     */
    @POST("client/bind/wechat")
    suspend fun bindWechat(
        @Body request: WechatLoginRequest
    ): Response<ResponseBody>

    @POST("client/creator/submission/video")
    suspend fun submissionVideo(
        @Body request: SubmissionVideoRequest
    ): Response<ResponseBody>

    /**
     * This is the creator-side counterpart of getMerchantSubmissionDetail.
     */
    @GET("client/creator/submission/detail/{submission_id}")
    suspend fun getSubmissionDetail(
        @Path("submission_id") submissionId: Int
    ): Response<ResponseBody>

    /**
     * Retrofit repeats the query once per list element, so ids [3, 7] give
     * submission_ids=3&submission_ids=7, and an empty list adds no parameter.
     */
    @GET("client/creator/submission/status")
    suspend fun getSubmissionStatus(
        @Query("submission_ids") submissionIds: List<Int>
    ): Response<ResponseBody>

    /**
     * The Kotlin parameter goodsSign is sent under the query name good_id.
     */
    @GET("v1/shopping/pdd_promotion_url_generate")
    suspend fun getGoodsPromotionUrl(
        @Query("good_id") goodsSign: String
    ): Response<ResponseBody>


    //图片翻译：
    @Multipart
    @POST("api/v4/ocr/translate")
    suspend fun ocrTranslate(
        @Part image: MultipartBody.Part
    ): Response<ResponseBody>


    //文本翻译：
    @POST("api/v4/translate/text")
    suspend fun translateText(
        @Body request: TranslateRequest
    ): Response<ResponseBody>


    //智能语音接口
    @POST("v1/voice/smart_voice")
    suspend fun smartVoice(
        @Body request: SmartVoiceRequest
    ): Response<SmartVoiceResponse>


    //助手会话列表
    @GET("v1/conversation/list")
    suspend fun getConversationList(): Response<ResponseBody>

    //助手会话详情
    @GET("v1/conversation/{thread_id}/messages")
    suspend fun getConversationMessages(
        @Path("thread_id") threadId: String
    ): Response<ResponseBody>


    //图片生成接口：
    @POST("v1/image_gen/generate")
    suspend fun generateImage(
        @Body request: ImageGenRequest
    ): Response<ResponseBody>


    //生图任务查询：
    @GET("v1/image_gen/task")
    suspend fun getImageTaskStatus(
        @Query("task_id") taskId: String
    ): Response<ResponseBody>


    //视频生成接口
    @POST("v1/video_gen/generate")
    suspend fun generateVideo(
        @Body request: VideoGenRequest
    ): Response<ResponseBody>

    @GET("v2/video_gen/user_config")
    suspend fun getVideoGenConfig(
    ): Response<ResponseBody>


    //获取媒体列表：
    @GET("v1/video_gen/media_list")
    suspend fun getMediaList(
        @Query("type") type: String,
        @Query("status") status: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 24
    ): Response<ResponseBody>


    // 删除视频
    @HTTP(method = "DELETE", path = "v1/video_gen/media", hasBody = true)
    suspend fun deleteMedia(
        @Body request: MediaDeleteRequest
    ): Response<ResponseBody>


    //解说视频生成
    @POST("v1/video_gen/narration_generate")
    suspend fun generateNarrationVideo(
        @Body request: VideoGenRequest
    ): Response<ResponseBody>

    //提示词优化：
    @POST("v1/video_gen/prompt_optimize")
    suspend fun promptOptimize(
        @Body request: PromptOptimizeResponse
    ): Response<ResponseBody>


    //视频生成任务状态：
    @GET("v1/video_gen/task")
    suspend fun getVideoTaskStatus(
        @Query("task_id") taskId: String,
        @Query("model") model: String?
    ): Response<ResponseBody>


    //材料素材接口：
    @Multipart
    @POST("api/v1/assets/upload")
    suspend fun uploadAsset(
        @Part file: MultipartBody.Part,
        @Part("kind") kind: RequestBody?
    ): Response<ResponseBody>


    /**
     * kind is required. page_size defaults to 50, larger than the defaults of the other list
     * calls.
     */
    @GET("api/v1/assets")
    suspend fun getAssetList(
        @Query("kind") kind: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 50
    ): Response<ResponseBody>

    /**
     * Both named parts are nullable and are skipped when null. The part named Content-Type is a
     * plain form field like expire_days, separate from the content type the file part already
     * carries.
     */
    @Multipart
    @POST("v1/file/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("expire_days") expireDays: RequestBody?,
        @Part("Content-Type") contentType: RequestBody?
    ): Response<ResponseBody>


    /**
     * The parameter named taskId fills the status query, and the default sends status=finish.
     */
    @GET("v1/video_gen/unread_tasks")
    suspend fun getUnreadTasks(
        @Query("status") taskId: String = "finish"
    ): Response<ResponseBody>


    @POST("v1/video_edit/repair")
    suspend fun repairVideoPronunciation(
        @Body request: VideoEditRepairRequest
    ): Response<ResponseBody>


    /**
     * This is polled with a task id string; video edit tasks have their own status path, apart
     * from video_gen and image_gen.
     */
    @GET("v1/video_edit/task")
    suspend fun getVideoEditTaskStatus(
        @Query("task_id") taskId: String
    ): Response<ResponseBody>


    @POST("v1/video_edit/subtitle_erase")
    suspend fun eraseSubtitles(
        @Body request: SubtitleEraseRequest
    ): Response<ResponseBody>

    @GET("client/oss/token")
    suspend fun getOssToken(): Response<ResponseBody>

    @GET("client/video_tutorial/list")
    suspend fun getTutorialList(): Response<ResponseBody>

    // V2版本聊天接口
    @POST("v2/chat/chat_with_vellavio_agent")
    @Streaming
    suspend fun streamV2Completion(
        @Body request: ChatCompletionRequest
    ): Response<ResponseBody>


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * prefix on the base URL, unlike every other path in this interface.
     */
    @GET("/v1/realtime/agents")    // 获取实时助手 智能体角色列表
    suspend fun getRealtimeAgents(): Response<ResponseBody>

    @POST("v1/shopping/chat_with_shopping_agent")
    @Streaming
    suspend fun streamShoppingAgent(
        @Body request: ChatCompletionRequest
    ): Response<ResponseBody>

    /**
     * All five query values are non-null and always sent, with os as an Int. The body defaults to
     * an empty HashMap, so the POST always carries a body, encoded by the instance's converter.
     */
    @POST("client/ad_track/active")
    suspend fun reportAdTrackActive(
        @Query("android_id") androidId: String,
        @Query("oaid") oaid: String,
        @Query("os") os: Int,
        @Query("model") model: String,
        @Query("package_name") packageName: String,
        @Body body: HashMap<String, String> = HashMap()
    ): Response<ResponseBody>
}
