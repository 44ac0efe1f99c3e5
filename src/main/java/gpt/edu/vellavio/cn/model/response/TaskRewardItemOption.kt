/*
 * Gson-read reward option pairing name and unit text (with _ug variants) with billing, per amount,
 * per_editable, required flags and a nested TaskFormFee.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class TaskRewardItemOption(
    val value: String?,
    val name: String?,
    @SerializedName("name_ug") val nameUg: String?,
    val billing: String?,
    val per: Int?,
    @SerializedName("per_editable") val perEditable: Boolean?,
    val unit: String?,
    @SerializedName("unit_ug") val unitUg: String?,
    val required: Boolean?,
    val fee: TaskFormFee?
)
