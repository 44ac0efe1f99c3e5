package gpt.edu.vellavio.cn.realtime

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * RealtimeApiService - Realtime服务相关API接口
 *
 * 包含：
 * - 获取Realtime配置
 * - 获取Agents列表
 */
interface RealtimeApiService {
    /**
     * 获取Realtime配置
     */
    @GET("config")
    suspend fun getConfig(
        @Query("mode") mode: String = "vad",
        @Query("agent_id") agentId: String? = null
    ): Response<ResponseBody>

    /**
     * 获取Agents列表
     */
    @GET("agents")
    suspend fun getAgents(
        @Query("mode") mode: String = "vad"
    ): Response<ResponseBody>
}
