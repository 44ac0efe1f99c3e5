/*
 * Holds the messages list, each element being one HistoryGroup.
 */
package gpt.edu.vellavio.cn.model.response

data class HistoryResponse(
    val messages: List<HistoryGroup>
)
