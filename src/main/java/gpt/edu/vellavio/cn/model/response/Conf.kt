/*
 * Groups three nullable lists of LangObj, GenderObj and SpeedObj entries.
 */
package gpt.edu.vellavio.cn.model.response

data class Conf(
    val lang_obj: List<LangObj>?,
    val gender_obj: List<GenderObj>?,
    val speed_obj: List<SpeedObj>?
)
