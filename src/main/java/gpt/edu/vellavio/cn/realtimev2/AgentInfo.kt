/*
 * Holds an agent's id, two name strings and a nullable description, all defaulting to empty.
 */
package gpt.edu.vellavio.cn.realtimev2

data class AgentInfo(
    val id: String = "",
    val name_zh: String = "",
    val name_ug: String = "",
    val description: String? = ""
)
