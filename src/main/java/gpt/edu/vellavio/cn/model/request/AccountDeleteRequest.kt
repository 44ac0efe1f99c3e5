/*
 * Request body carrying the captcha for deleting an account, where phone may be null.
 */
package gpt.edu.vellavio.cn.model.request

data class AccountDeleteRequest(
    val captcha: String,
    val phone: String?
)
