/*
 * Describes a reward by its type, token count and per value.
 */
package gpt.edu.vellavio.cn.model.response

data class RewardItem(
    val type: String?,
    val tokens: Long?,
    val per: Int?
)
