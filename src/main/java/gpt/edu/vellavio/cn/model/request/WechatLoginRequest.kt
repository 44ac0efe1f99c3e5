/*
 * Carries a WeChat login code and app id, with optional device and platform identifiers.
 */
package gpt.edu.vellavio.cn.model.request

data class WechatLoginRequest(
    val code: String,
    val appid: String,
    val androidid: String? = null,
    val oaid: String? = null,
    val platform: String? = null
)
