/*
 * Holds a clone-list reply: optional error code and message, plus clone records, all defaulting to
 * null.
 */
package gpt.edu.vellavio.cn.model.response

data class GetCloneListResponse(
    val error_code: Int? = null,
    val error_msg: String? = null,
    val records: List<CloneRecord>? = null
)
