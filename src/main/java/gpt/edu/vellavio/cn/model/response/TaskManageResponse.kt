/*
 * Holds the reply to a task-management query: error fields, summary counters, paging fields, and
 * the current page's rows as TaskManageItem entries.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a reply with only error_code and error_msg still decodes, leaving
 * counters and list null.
 */
data class TaskManageResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("total_task") val totalTask: Int?,
    @SerializedName("ongoing_task") val ongoingTask: Int?,
    @SerializedName("total_submission") val totalSubmission: Int?,
    @SerializedName("pending_audit") val pendingAudit: Int?,
    @SerializedName("passed_submission") val passedSubmission: Int?,
    @SerializedName("total_play") val totalPlay: Long?,
    @SerializedName("total_token_used") val totalTokenUsed: Long?,
    val tab: String?,
    val total: Int?,
    @SerializedName("page_num") val pageNum: Int?,
    @SerializedName("page_size") val pageSize: Int?,
    val list: List<TaskManageItem>?
)
