package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 提交记录详情响应
 *
 * 返回结构：
 * - error_code：状态码
 * - error_msg：消息
 * - total：视频总条数
 * - list：视频列表
 */
data class SubmissionStatusListResponse(

    /** 状态码 */
    @SerializedName("error_code")
    val errorCode: Int? = null,

    /** 消息 */
    @SerializedName("error_msg")
    val errorMsg: String? = null,

    /** 视频总数 */
    val total: Int? = null,

    /** 视频列表 */
    val list: List<SubmissionVideoResponse>? = null
)
