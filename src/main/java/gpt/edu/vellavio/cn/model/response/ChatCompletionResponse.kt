package gpt.edu.vellavio.cn.model.response

/** One "data: " chunk of the chat-completion stream; a delta without content is skipped. */
data class ChatCompletionResponse(
    val choices: List<Choice>
) {
    data class Choice(val delta: Delta)

    data class Delta(val content: String?)
}
