/*
 * Response value pairing a model name with its provider name.
 */
package gpt.edu.vellavio.cn.model.response

data class AiModel(
    val name: String,
    val provider: String
)
