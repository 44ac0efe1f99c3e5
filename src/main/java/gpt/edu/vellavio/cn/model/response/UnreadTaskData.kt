package gpt.edu.vellavio.cn.model.response

/** The unread tasks; items may be absent. */
data class UnreadTaskData(
    val items: List<UnreadTaskItem>?
)
