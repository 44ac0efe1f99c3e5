/*
 * Wraps one nullable reference_text value read from a response.
 */
package gpt.edu.vellavio.cn.model.response

data class ReferenceTextResponse(
    val reference_text: String?
)
