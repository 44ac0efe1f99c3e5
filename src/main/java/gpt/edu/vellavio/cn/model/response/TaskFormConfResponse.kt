package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 配置接口响应
 */
data class TaskFormConfResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val limits: TaskFormLimits?,
    val duration: TaskFormDuration?,
    val fee: TaskFormFee?,
    @SerializedName("publish_platform")
    val publishPlatform: List<TaskOption>?,
    @SerializedName("ad_type")
    val adType: List<TaskOption>?,
    @SerializedName("reward_items")
    val rewardItems: List<TaskRewardItemOption>?,
    val level: List<TaskLevelOption>?
)
