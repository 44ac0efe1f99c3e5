package gpt.edu.vellavio.cn.model.response

/** The translate tag's texts in app info: description (Uyghur) and description_zh. */
data class TransBtnInfo(
    val description: String?,
    val description_zh: String?
)
