/*
 * Carries the signed parameters for a payment request, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * The `package` property is backticked because package is a Kotlin keyword; its JSON key is still
 * package.
 */
data class CreditPayResponse(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    @SerializedName("nonce_str")
    val nonceStr: String,
    val timestamp: String,
    @SerializedName("package")
    val `package`: String,
    @SerializedName("pay_sign")
    val paySign: String,
    @SerializedName("sign_type")
    val signType: String
)
