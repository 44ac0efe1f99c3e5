package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 配置接口 - 时长配置
 */
data class TaskFormDuration(
    @SerializedName("max_seconds")
    val maxSeconds: Int?,
    @SerializedName("max_minutes")
    val maxMinutes: Int?,
    @SerializedName("step_seconds")
    val stepSeconds: Int?,
    @SerializedName("unlimited_value")
    val unlimitedValue: Int?,
    @SerializedName("unlimited_name")
    val unlimitedName: String?,
    @SerializedName("unlimited_name_ug")
    val unlimitedNameUg: String?,
    @SerializedName("minute_name")
    val minuteName: String?,
    @SerializedName("minute_name_ug")
    val minuteNameUg: String?,
    @SerializedName("second_name")
    val secondName: String?,
    @SerializedName("second_name_ug")
    val secondNameUg: String?
)
