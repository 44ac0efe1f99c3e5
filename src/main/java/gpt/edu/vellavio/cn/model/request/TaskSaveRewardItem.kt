/*
 * Reward entry for task saving: a type, a token amount, and a per count that defaults to one.
 */
package gpt.edu.vellavio.cn.model.request

data class TaskSaveRewardItem(
    val type: String,
    val tokens: Long = 0,
    val per: Int = 1
)
