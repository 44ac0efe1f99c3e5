/*
 * Submits a pronunciation repair for a task and its wrong text under the activity's thread id
 * while a loading dialog is shown. If the server accepts it, the job opens the edit flow and
 * passes the wrong text along; if the server rejects it, the server's own message is shown when
 * there is one.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils

class RepairPronunciationJob(
    private val activity: VideoPlayerActivity,
    private val taskId: String,
    private val wrongText: String,
) {
    suspend fun run() {
        LoadingDialog.show(activity)
        when (val result = ApiUtils.repairVideoPronunciationSafe(taskId, wrongText, threadId = activity.threadId)) {
            is NetworkResult.Success -> {
                val task_id = result.data.data?.task_id
                // Acceptance is judged by the success flag, not by the code, and also needs a
                // returned task id.
                if (result.data.success == true && task_id != null) {
                    ToastUtils.show(activity.getString(R.string.creation_submitted))
                    activity.goMainActivityForVideoEdit(
                        task_id,
                        "pronunciation_repair",
                        taskId,
                        wrongText,
                    )
                    // The early return skips the dismiss below, so the loading dialog stays open
                    // on this path.
                    return
                }
                // If msg is null, the generic failure text is shown instead.
                ToastUtils.show(result.data.msg ?: activity.getString(R.string.operation_failed))
            }

            is NetworkResult.Error -> {
                ToastUtils.show(activity.getString(R.string.operation_failed))
            }

            is NetworkResult.Loading -> {}
        }
        LoadingDialog.dismiss()
    }
}
