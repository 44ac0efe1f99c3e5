/*
 * One clone record whose properties all default to null, allowing partial construction.
 */
package gpt.edu.vellavio.cn.model.response

data class CloneRecord(
    val id: Int? = null,
    val audio_url: String? = null,
    val content: String? = null,
    val clone_id: Int? = null,
    val speed: Double? = null,
    val created_at: String? = null
)
