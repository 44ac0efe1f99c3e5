/*
 * Holds nullable upstream text and request parameters; Serializable, so both fields must be
 * serializable too.
 */
package gpt.edu.vellavio.cn.model.response

import java.io.Serializable

data class TaskMetadata(
    val upstream: String?,
    val request: TaskRequest?
) : Serializable
