/*
 * Holds the about-page data: company name, licence number and agreement texts. Every property is
 * nullable, so a JSON key that is absent leaves its property null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName maps a snake_case JSON key to its camelCase property.
 */
data class AboutInfo(
    val company: String?,
    @SerializedName("company_ug") val companyUg: String?,
    val icp: String?,
    @SerializedName("user_agreement") val userAgreement: String?,
    @SerializedName("privacy_policy") val privacyPolicy: String?,
    @SerializedName("third_party_share") val thirdPartyShare: String?,
    val about: String?,
    val authorization: String?,
    @SerializedName("model_agreement") val modelAgreement: String?,
    @SerializedName("paid_service_agreement") val paidServiceAgreement: String?
)
