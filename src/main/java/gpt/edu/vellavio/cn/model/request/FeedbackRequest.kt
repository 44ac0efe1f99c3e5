/*
 * Carries feedback text, with contact and other passed explicitly but allowed to be null.
 */
package gpt.edu.vellavio.cn.model.request

data class FeedbackRequest(
    val content:String,
    val contact:String?,
    val other:String?,
)
