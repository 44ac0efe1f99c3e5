/*
 * Immutable card data for a joined ad: display strings, an optional thumbnail URL, a numeric
 * state, and task and submission ids that default to zero.
 */
package gpt.edu.vellavio.cn.adapter

/**
 * 已參與廣告的卡片資料。
 *
 * state == STATE_MAKING(-1) 代表「製作中」卡片。
 */
data class AdJoinedItem(
    val noText: String,
    val timeValue: String,
    val stateValue: String,
    val thumbUrl: String?,
    val state: Int,
    val taskId: Int = 0,
    val submissionId: Long = 0L,
) {
    companion object {
        const val STATE_MAKING = -1
    }
}
