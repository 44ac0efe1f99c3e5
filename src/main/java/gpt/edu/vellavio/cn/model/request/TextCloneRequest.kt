/*
 * Request body that pairs required text with a nullable clone_id, speed and lang.
 */
package gpt.edu.vellavio.cn.model.request

data class TextCloneRequest(
    val text: String,

    val clone_id: Int?,

    val speed: Double?,

    val lang: String?
)
