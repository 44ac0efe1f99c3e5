/*
 * Credit counts and a can_call flag, with snake_case property names used as keys directly and zero
 * or false declared as defaults.
 */
package gpt.edu.vellavio.cn.model.response

data class CreditBalanceResponse(
    val member_credits: Int = 0,
    val standalone_credits: Int = 0,
    val credits_total: Int = 0,
    val call_member_credits: Int = 0,
    val call_credits: Int = 0,
    val can_call: Boolean = false
)
