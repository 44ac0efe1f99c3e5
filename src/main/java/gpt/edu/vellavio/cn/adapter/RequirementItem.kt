/*
 * Holds one requirement's text and whether it is met, defaulting to met.
 */
package gpt.edu.vellavio.cn.adapter

data class RequirementItem(
    val text: String,              // 要求文本
    val passed: Boolean = true     // 是否符合（默认符合）
)
