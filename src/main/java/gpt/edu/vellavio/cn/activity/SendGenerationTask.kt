/*
 * Submits one image or video generation request built from the input panel's current selections,
 * then drives the UI from the outcome. run picks a thread id, builds the matching request together
 * with a TaskMetadata snapshot of the same fields, and awaits the API call. It then closes the
 * loading dialog. On success it closes the input dialog and hands the prompt, references, task id
 * and metadata to MainActivity as intent extras; on error it re-enables sending and shows a
 * message chosen by the error code.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.ImageGenResponse
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.VideoInputPanelView
import java.io.Serializable
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

internal class SendGenerationTask(
    private val isVideo: Boolean,
    private val prompt: String,
    private val view: VideoInputPanelView,
    private val dialog: VideoInputDialog,
    private val activity: CreationCenterActivity
) {
    suspend fun run(scope: CoroutineScope) {
        // Reuse the current server thread if available, otherwise start a fresh one
        val serverThreadId = (scope as? MainActivity)?.currentServerThreadId()
            ?: UUID.randomUUID().toString().replace("-", "")
        // These vals have no initializer; each branch of the if below must assign every one of
        // them exactly once, which Kotlin checks at compile time.
        val result: NetworkResult<*>
        val taskId: String?
        val modelId: String?
        val taskMetadata: TaskMetadata?
        if (!isVideo) {
            val request = ImageGenRequest(
                prompt = prompt, ratio = view.currentRatio,
                ref_images = view.selectedImageOssUrls, thread_id = serverThreadId
            )
            // Image metadata has no job-type string and fills only prompt, reference images, ratio
            // and operate_type, which comes from the request itself rather than from the panel.
            taskMetadata = TaskMetadata(
                null, TaskRequest(
                    request.prompt, null, request.ref_images, null, null, null, null,
                    request.ratio,
                    null,
                    request.operate_type,
                    null, null, null
                )
            )
            result = ApiUtils.generateImageSafe(request)
            // The task id is read only from a Success whose data casts to ImageGenResponse; in
            // every other case it stays null and is still sent as an extra.
            taskId = if (result is NetworkResult.Success<*>) {
                val response = result.data as? ImageGenResponse
                response?.data?.task_id
            } else null
            modelId = null
        } else {
            // media_type is "reference_image" whenever any image URL is selected, otherwise an
            // empty string; with one image picked and no audio, it is "reference_image" and
            // reference_audios comes from the VOICE filter. ifEmpty turns a blank language into
            // null.
            val request = VideoGenRequest(
                prompt = prompt, model = view.currentModel,
                resolution = view.currentResolution, ratio = view.currentRatio,
                duration = view.currentDuration,
                media_type = if (view.selectedImageOssUrls
                        .isNotEmpty()
                ) "reference_image" else "",
                reference_images = view.selectedUrlsByType(RefMediaType.IMAGE),
                reference_videos = view.selectedUrlsByType(RefMediaType.VIDEO),
                reference_audios = view.selectedUrlsByType(RefMediaType.VOICE),
                language = view.currentVideoLang.ifEmpty { null },
                video_language = view.currentLanguage.ifEmpty { null },
                thread_id = serverThreadId
            )
            modelId = request.model
            taskMetadata = TaskMetadata(
                "video_fast_jobs", TaskRequest(
                    request.prompt, request.model, request.reference_images, request.reference_videos, request.reference_audios, request.media_type, request.resolution,
                    request.ratio,
                    request.duration,
                    request.operate_type,
                    request.source_video, request.language, request.video_language
                )
            )
            result = ApiUtils.generateNarrationVideoSafe(request)
            taskId = if (result is NetworkResult.Success<*>) {
                val response = result.data as? VideoGenResponse
                response?.data?.task_id
            } else null
        }
        // The loading dialog is dismissed before branching, so it closes for success and error
        // alike.
        LoadingDialog.dismiss()
        when (result) {
            is NetworkResult.Success<*> -> {
                dialog.markSubmitted()
                dialog.dismiss()
                ToastUtils.show(activity, activity.getString(R.string.creation_submitted))
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // to the front and gets this intent through onNewIntent instead of being
                // recreated. The URL list is copied into an ArrayList because
                // putStringArrayListExtra takes that type.
                activity.startActivity(
                    Intent(activity, MainActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    ).putExtra("new_session_prompt", prompt)
                        .putStringArrayListExtra(
                            "new_session_ref_images",
                            ArrayList(view.selectedImageOssUrls)
                        )
                        .putExtra("new_session_is_video", isVideo)
                        .putExtra("new_session_task_id", taskId)
                        .putExtra("new_session_model", modelId)
                        .putExtra("new_session_thread_id", serverThreadId)
                        .apply { if (taskMetadata != null) putExtra("new_session_task_metadata", taskMetadata as Serializable) })
            }
            is NetworkResult.Error -> {
                // Sending is turned back on so the user can retry after any error code.
                dialog.setSendEnabled(true)
                when (result.code) {
                    // Code 601 opens the purchase dialog with an empty callback, 606 shows the
                    // real-person reference error, and any other code shows the server's message.
                    601 -> NewVipPurchaseDialog.show(activity) { }
                    606 -> ToastUtils.show(
                        activity,
                        activity.getString(R.string.err_ref_real_person)
                    )

                    else -> ToastUtils.show(activity, result.message)
                }
            }
            is NetworkResult.Loading -> {}
        }
    }
}
