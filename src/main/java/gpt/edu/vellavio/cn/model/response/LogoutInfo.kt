package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 注销提示信息数据模型
 */
data class LogoutInfo(
    val tips: List<String>?,
    @SerializedName("tips_ug")
    val tipsUg: List<String>?,
    val warning: String?,
    @SerializedName("warning_ug")
    val warningUg: String?,
    // 注销页面文案配置
    @SerializedName("account_delete_notice")
    val accountDeleteNotice: String?,
    @SerializedName("account_delete_notice_ug")
    val accountDeleteNoticeUg: String?,
    @SerializedName("account_delete_agreement")
    val accountDeleteAgreement: String?,
    @SerializedName("account_delete_agreement_ug")
    val accountDeleteAgreementUg: String?,
    @SerializedName("account_delete_effective_time")
    val accountDeleteEffectiveTime: String?,
    @SerializedName("account_delete_effective_time_ug")
    val accountDeleteEffectiveTimeUg: String?
)
