/*
 * Describes one reference media entry by local path, remote url or drawable id, together with its
 * media type and upload state; url and uploadState can be changed in place.
 */
package gpt.edu.vellavio.cn.adapter

data class SubmitRefItem(
    val path: String? = null,
    var url: String? = null,
    val resId: Int? = null,
    val type: RefMediaType = RefMediaType.IMAGE,
    var uploadState: UploadState = UploadState.SUCCESS
)
