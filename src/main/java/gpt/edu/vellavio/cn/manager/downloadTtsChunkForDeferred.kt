/*
 * Requests audio for one chunk and returns its index with the URL, or null when unsuccessful;
 * exceptions propagate to the caller.
 */
package gpt.edu.vellavio.cn.manager

import android.util.Log

import gpt.edu.vellavio.cn.model.request.SmartVoiceRequest
import gpt.edu.vellavio.cn.net.ApiClient

suspend fun MessageAudioHelper.downloadTtsChunkForDeferred(
    chunkIndex: Int, chunkText: String
): Pair<Int, String?>? { Log.d("MessageAudioHelper", "TTS MP3 后续段 ${chunkIndex + 2} 开始下载")
    val response = ApiClient.streamApi.smartVoice(SmartVoiceRequest(chunkText))
    return if (response.isSuccessful && response.body()?.isSuccess == true) {
        Pair(chunkIndex, response.body()?.data)
    } else null
}
