/*
 * Generic envelope pairing any typed payload with a code, message and success flag.
 */
package gpt.edu.vellavio.cn.model.response

data class BaseResponse<T>(
    val code: Int,
    val message: String,
    val data: T,
    val success: Boolean
)
