/*
 * Fetches TTS audio for one text segment and stores its URL in panel.cloneAudioUrls at the given
 * index, without playing it.
 */
package gpt.edu.vellavio.cn.widget

import android.util.Log

import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult

internal suspend fun runClonePrefetch(
    segment: String,
    index: Int,
    panel: VideoInputPanelView
) {
    try {
        val result = ApiUtils.textTTSSafe(segment, null, null, "")
        if (result is NetworkResult.Success) {
            val url = panel.parseCloneAudioUrl(result.data)
            // A null or empty URL leaves that slot unset.
            if (!url.isNullOrEmpty()) {
                panel.cloneAudioUrls[index] = url
            }
        }
        if (result is NetworkResult.Error) {
            // The log shows index + 1, so segment 0 appears as 1.
            Log.e("VideoInputPanelView", "第${index + 1}段预取失败: ${result.message}")
        }
    } catch (e: Exception) {
        Log.e("VideoInputPanelView", "第${index + 1}段预取异常", e)
    }
}
