/*
 * Asks the server to delete one media item by type and task id. On success it closes the player
 * and reports the result to the screen that opened it; on error it shows a failure toast and
 * leaves the player open.
 */
package gpt.edu.vellavio.cn.activity

import android.app.Activity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils

class DeleteMediaJob(
    private val activity: VideoPlayerActivity,
    private val mediaType: String,
    private val taskId: String,
) {
    suspend fun run() {
        when (ApiUtils.deleteMediaSafe(mediaType, taskId)) {
            is NetworkResult.Success -> {
                // The result is set before finish so the opening screen receives RESULT_OK; a
                // Loading result changes nothing.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            is NetworkResult.Error -> {
                ToastUtils.show(activity.getString(R.string.operation_failed))
            }

            is NetworkResult.Loading -> {}
        }
    }
}
