/*
 * Lists the user and assistant message ids to delete; Gson writes them under snake_case keys.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

data class DeleteMessageRequest(
    @SerializedName("user_message_ids") val userIds: List<Long>,
    @SerializedName("assistant_message_ids") val assistantIds: List<Long>
)
