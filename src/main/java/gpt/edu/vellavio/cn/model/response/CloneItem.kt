/*
 * One clone entry; every field is nullable, so each may be absent.
 */
package gpt.edu.vellavio.cn.model.response

data class CloneItem(
    val id: Int?,
    val name: String?,
    val avatar: String?,
    val audio_url: String?,
    val gender: Boolean?
)
