/*
 * Pairs a phone number with a captcha; the device ids and platform default to null.
 */
package gpt.edu.vellavio.cn.model.request

data class LoginRequest(
    val phone: String,
    val captcha: String,
    val androidid: String? = null,
    val oaid: String? = null,
    val platform: String? = null
)
