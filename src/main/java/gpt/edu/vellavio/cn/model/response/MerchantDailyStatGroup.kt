/*
 * Groups daily merchant statistics under a month label; both may be null.
 */
package gpt.edu.vellavio.cn.model.response

data class MerchantDailyStatGroup(
    val month: String?,
    val list: List<MerchantDailyStatItem>?
)
