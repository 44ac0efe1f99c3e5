/*
 * Response with a code, optional msg and success flag, carrying ImageGenData.
 */
package gpt.edu.vellavio.cn.model.response

data class ImageGenResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: ImageGenData?
)
