/*
 * Gson-mapped option with a value and a name; JSON name_ug fills nameUg.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class TaskOption(
    val value: String?,
    val name: String?,
    @SerializedName("name_ug") val nameUg: String?
)
