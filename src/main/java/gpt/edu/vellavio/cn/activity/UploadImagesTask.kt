/*
 * Uploads each reference item that is not yet uploaded through ChatOssUtils and reports each
 * result back to the dialog, keyed by path. Items uploaded in this run are tracked in done, so
 * that when an expired-token exception stops the loop, the remaining pending items are marked
 * failed before a login is started.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.net.ChatOssUtils
import kotlinx.coroutines.CoroutineScope

internal class UploadImagesTask(
    private val items: List<VideoRefImageItem>,
    private val activity: CreationCenterActivity,
    private val dialog: VideoInputDialog
) {
    suspend fun run(scope: CoroutineScope) {
        val done = mutableSetOf<VideoRefImageItem>()
        try {
            items.forEach {
                // Skip items that are already uploaded
                if (it.uploadState != UploadState.SUCCESS || it.ossUrl == null) {
                    val uploadedUrl = ChatOssUtils.uploadAsset(activity, it.path, it.type)
                    if (uploadedUrl != null) {
                        dialog.updateImageOssUrl(it.path, uploadedUrl)
                        done.add(it)
                    } else {
                        dialog.updateImageUploadFailed(it.path)
                    }
                }
            }
        } catch (e: ChatOssUtils.OssTokenExpiredException) {
            // With three pending items, if the first uploads and the second throws, the second and
            // third are marked failed here.
            items.filter { it !in done && (it.uploadState != UploadState.SUCCESS || it.ossUrl == null) }
                .forEach { dialog.updateImageUploadFailed(it.path) }
            AliyunAuthHelper.smartLoginWithFallback(activity) { }
        }
    }
}
