/*
 * Builds a task-alert item and passes it to onTaskAlert, preferring the server's unread entry so
 * that its other fields are kept.
 */
package gpt.edu.vellavio.cn.viewmodel

import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult

/** 触发任务告警：尝试拉未读列表取 item 并更新 status，取不到则新建，回调 [onTaskAlert] */
internal suspend fun MainViewModel.notifyTaskAlert(status: String, taskId: String, type: String, urls: List<String>) {
    val alsResult = ApiUtils.getUnreadTasksSafe("all")
    val item: UnreadTaskItem? = if (alsResult is NetworkResult.Success) {
        val items = alsResult.data.data?.items
        items?.find { it.task_id == taskId }
    } else null
    // A found item has only its status replaced; a failed fetch or a missing id yields a new item
    // with the given id, type, status and urls, and its other four fields null.
    val callbackItem = item?.copy(task_status = status) ?: UnreadTaskItem(
        task_id = taskId,
        type = type,
        task_status = status,
        urls = urls,
        null,
        null,
        null,
        null
    )
    onTaskAlert?.invoke(callbackItem)
}
