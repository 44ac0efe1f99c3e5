/*
 * Pay-method row data in which only the content and fee texts are mutable.
 */
package gpt.edu.vellavio.cn.adapter

data class TaskPayMethod(
    val typeText: String,
    var contentText: String,
    var feeText: String? = null,
    val required: Boolean = true
)
