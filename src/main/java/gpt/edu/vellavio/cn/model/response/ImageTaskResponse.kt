/*
 * Response with a code, optional msg and success flag, carrying ImageTaskData.
 */
package gpt.edu.vellavio.cn.model.response

data class ImageTaskResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: ImageTaskData?
)
