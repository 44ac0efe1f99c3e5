/*
 * Wraps the agent list with its count and an extension flag.
 */
package gpt.edu.vellavio.cn.model.response

data class AgentsData(
    val agents: List<AgentItem>?,
    val count: Int,
    val supports_dynamic_extension: Boolean
)
