/*
 * Pairs a session id with a new title, both sent under snake_case keys by Gson.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

data class EditHistoryRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("title") val title: String
)
