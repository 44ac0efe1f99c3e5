/*
 * Requirement entry for task saving: its text plus a score defaulting to zero.
 */
package gpt.edu.vellavio.cn.model.request

data class TaskSaveRequirementItem(
    val content: String,
    val score: Int = 0
)
