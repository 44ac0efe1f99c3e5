/*
 * Bundles the creator home payload: an error code and message, the creator, materials, a tutorial
 * section and the task hall.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * task_hall maps each string key to its own list of task items; any section absent from the JSON
 * stays null.
 */
data class CreatorHomeResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val creator: CreatorInfoResponse?,
    @SerializedName("task_hall") val taskHall: Map<String, List<CreatorTaskItem>>?,
    val materials: List<CreatorHomeMaterial>?,
    val tutorial: CreatorTutorialSection?
)
