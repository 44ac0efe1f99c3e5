/*
 * Wraps a nullable UnreadTaskData payload with a code, message and success flag.
 */
package gpt.edu.vellavio.cn.model.response

data class UnreadTaskResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: UnreadTaskData?
)
