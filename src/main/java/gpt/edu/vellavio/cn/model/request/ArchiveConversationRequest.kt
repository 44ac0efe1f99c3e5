/*
 * Request body that sets the archived flag for one thread.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

data class ArchiveConversationRequest(
    @SerializedName("thread_id")
    val threadId: String,

    val archived: Boolean
)
