/*
 * Requests TTS audio for the current clone segment and stores the URL under
 * panel.cloneSegmentIndex. When that index is 0, it plays the audio and starts prefetching every
 * later segment. An empty URL shows a toast and releases the player; API errors and exceptions do
 * that only for the first segment.
 */
package gpt.edu.vellavio.cn.widget

import android.util.Log

import androidx.lifecycle.LifecycleOwner

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils

internal suspend fun runCloneSegmentRequest(
    segment: String,
    isFirstSegment: Boolean,
    panel: VideoInputPanelView,
    owner: LifecycleOwner
) {
    try {
        val result = ApiUtils.textTTSSafe(segment, null, null, "")
        if (result is NetworkResult.Success) {
            val url = panel.parseCloneAudioUrl(result.data)
            if (!url.isNullOrEmpty()) {
                // The index is read from the panel, not passed in, so cloneSegmentIndex must be
                // set before this call.
                panel.cloneAudioUrls[panel.cloneSegmentIndex] = url
                // 只有第一段自动播放，其余只预取并缓存 URL
                if (panel.cloneSegmentIndex == 0) {
                    panel.playCloneAudio(url)
                    // 预取剩余段落，不自动播放
                    for (i in 1..<panel.cloneSegments.size) {
                        panel.prefetchCloneSegment(owner, i)
                    }
                }
            } else {
                // An empty URL is handled like this for any segment, unlike the error branch
                // below.
                ToastUtils.show(panel.context, panel.context.getString(R.string.toast_play_failed))
                panel.releaseClonePlayer()
            }
        }
        if (result is NetworkResult.Error) {
            if (isFirstSegment) {
                ToastUtils.show(panel.context, result.message)
                panel.releaseClonePlayer()
            }
        }
    } catch (e: Exception) {
        Log.e("VideoInputPanelView", "文本克隆请求异常", e)
        if (isFirstSegment) panel.releaseClonePlayer()
    } finally {
        // Cleared on success, on error and on exception alike; the loading dialog is dismissed
        // only for the first segment.
        panel.cloneRequesting = false
        if (isFirstSegment) LoadingDialog.dismiss()
    }
}
