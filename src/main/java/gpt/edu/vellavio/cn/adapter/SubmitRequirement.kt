/*
 * Pairs a score label with the requirement text it belongs to.
 */
package gpt.edu.vellavio.cn.adapter

data class SubmitRequirement(val scoreText: String, val requirementText: String)
