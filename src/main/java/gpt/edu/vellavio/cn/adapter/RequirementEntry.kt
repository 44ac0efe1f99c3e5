/*
 * One requirement line or heading; passed defaults to true if omitted.
 */
package gpt.edu.vellavio.cn.adapter

data class RequirementEntry(val isTitle: Boolean, val text: String, val passed: Boolean = true)
