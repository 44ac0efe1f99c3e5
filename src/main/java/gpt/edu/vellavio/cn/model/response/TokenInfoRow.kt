package gpt.edu.vellavio.cn.model.response

/** One row of a token-detail section (built on the client, not parsed). */
data class TokenInfoRow(
    val key: String,
    val value: String,
    val price: String,
    val description: String,
    val descriptionUg: String
)
