/*
 * Submits a subtitle-erase request for a task under the activity's thread id while a loading
 * dialog is shown. If the server accepts it, the job opens the edit flow with the new task id;
 * otherwise it shows a failure toast.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils

class EraseSubtitlesJob(
    private val activity: VideoPlayerActivity,
    private val taskId: String,
) {
    suspend fun run() {
        LoadingDialog.show(activity)
        when (val result = ApiUtils.eraseSubtitlesSafe(taskId, activity.threadId)) {
            is NetworkResult.Success -> {
                val task_id = result.data.data?.task_id
                // Success needs both code 200 and a returned task id, so a Success result with any
                // other code is treated as a failure.
                if (result.data.code == 200 && task_id != null) {
                    ToastUtils.show(activity.getString(R.string.creation_submitted))
                    activity.goMainActivityForVideoEdit(
                        task_id,
                        "subtitle_erase",
                        taskId,
                    )
                    // The early return skips the dismiss call at the end, so this path leaves the
                    // loading dialog open.
                    return
                }
                ToastUtils.show(activity.getString(R.string.operation_failed))
            }

            is NetworkResult.Error -> {
                ToastUtils.show(activity.getString(R.string.operation_failed))
            }

            is NetworkResult.Loading -> {}
        }
        LoadingDialog.dismiss()
    }
}
