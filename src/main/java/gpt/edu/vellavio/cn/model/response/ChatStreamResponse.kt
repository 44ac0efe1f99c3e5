/*
 * Holds one event of a streamed chat reply as Gson maps it from JSON. The type field gives the
 * event kind, whose values the companion constants name, and the other fields stay null unless
 * that JSON carries them. A second shape, made of id, choices, created, model and object, puts the
 * text in choices[].delta.content.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class ChatStreamResponse(
    @SerializedName("type") val type: String,
    @SerializedName("messageId") val messageId: String? = null,
    @SerializedName("delta") val delta: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("threadId") val threadId: String? = null,
    @SerializedName("runId") val runId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: Any? = null,
    @SerializedName("toolCallId") val toolCallId: String? = null,
    @SerializedName("toolCallName") val toolCallName: String? = null,
    @SerializedName("content") val content: String? = null,
    val id: String? = null,
    val choices: List<Choice>? = null,
    val created: Long? = null,
    val model: String? = null,
    val `object`: String? = null
) {
    /**
     * Fields without SerializedName, such as finish_reason here, match JSON keys by their own
     * names, so renaming them breaks the mapping.
     */
    data class Choice(
        val delta: Delta,
        val finish_reason: String?,
        val index: Int
    )

    data class Delta(
        val content: String,
        val role: String? = null
    )

    /**
     * Known values of the type field.
     */
    companion object {
        const val TYPE_RUN_STARTED = "RUN_STARTED"
        const val TYPE_TEXT_MESSAGE_START = "TEXT_MESSAGE_START"
        const val TYPE_TEXT_MESSAGE_CHUNK = "TEXT_MESSAGE_CHUNK"
        const val TYPE_TEXT_MESSAGE_END = "TEXT_MESSAGE_END"
        const val TYPE_TOOL_CALL_START = "TOOL_CALL_START"
        const val TYPE_TOOL_CALL_RESULT = "TOOL_CALL_RESULT"
        const val TYPE_CUSTOM = "CUSTOM"
        const val TYPE_RUN_FINISHED = "RUN_FINISHED"
    }
}
