/*
 * Builds the body of a chat completion call. Only the user message and the conversation id are
 * required, and every other option has a default, so a caller passes only what it changes.
 * SerializedName maps each camelCase property to its snake_case JSON key.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * Feature switches default to false and the strings default to empty. Each instance gets a fresh
 * UserInfo() and MultiModal() from this package.
 */
data class ChatCompletionRequest(

    @SerializedName("user_message")
    val userMessage: String,

    @SerializedName("conversation_id")
    val conversationId: String,

    @SerializedName("model_provider")
    val modelProvider: String = "",

    @SerializedName("web_search")
    val webSearch: Boolean = false,

    @SerializedName("thinking")
    val thinking: Boolean = false,

    @SerializedName("ug_zh_translate")
    val ugZhTranslate: Boolean = false,

    @SerializedName("return_voice")
    val returnVoice: Boolean = false,

    @SerializedName("intent")
    val intent: String = "",

    @SerializedName("user_info")
    val userInfo: UserInfo = UserInfo(),

    @SerializedName("multi_modal")
    val multiModal: MultiModal = MultiModal()
)
