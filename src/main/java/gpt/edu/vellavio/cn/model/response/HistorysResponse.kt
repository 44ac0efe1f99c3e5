package gpt.edu.vellavio.cn.model.response

// 聊天记录（扁平列表）
data class HistorysResponse(
    val historys: List<ChatMessageItem>
)
