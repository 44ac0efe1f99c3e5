/*
 * Image generation result; snake_case names match JSON keys, and every field is nullable.
 */
package gpt.edu.vellavio.cn.model.response

data class ImageGenData(
    val task_id: String?,
    val image_urls: List<String>?,
    val consumed_token: Int? = null
)
