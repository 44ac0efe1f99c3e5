/*
 * Pairs a nullable Boolean value with two display names, all defaulting to null.
 */
package gpt.edu.vellavio.cn.model.response

data class GenderObj(
    val value: Boolean? = null,
    val name: String? = null,
    val name_ug: String? = null,
)
