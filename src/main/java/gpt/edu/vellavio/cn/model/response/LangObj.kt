/*
 * Holds a language code with its name and name_ug label, all optional.
 */
package gpt.edu.vellavio.cn.model.response

data class LangObj(
    val lang: String? =null,
    val name: String? =null,
    val name_ug: String? =null
)
