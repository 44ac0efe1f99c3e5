/*
 * Envelope for the agents data: status code, message, success flag and payload.
 */
package gpt.edu.vellavio.cn.model.response

data class AgentsResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: AgentsData?
)
