/*
 * Requests speech audio for one text chunk, then sends the chunk index with its URL, or null on
 * any failure, into a shared channel for a consumer to reassemble.
 */
package gpt.edu.vellavio.cn.manager

import android.util.Log

import gpt.edu.vellavio.cn.model.request.SmartVoiceRequest
import gpt.edu.vellavio.cn.net.ApiClient

import kotlinx.coroutines.channels.Channel

suspend fun MessageAudioHelper.downloadTtsChunk(
    chunkIndex: Int,
    chunkText: String,
    downloadChannel: Channel<Pair<Int, String?>>
) {
    // Logged segment numbers are the chunk index plus two.
    Log.d("MessageAudioHelper", "TTS 段 ${chunkIndex + 2} 开始并行下载")
    try {
        val response =
            ApiClient.streamApi.smartVoice(
                SmartVoiceRequest(chunkText)
            )
        val audioUrl =
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.data
            } else null

        downloadChannel.send(Pair(chunkIndex, audioUrl))
        Log.d("MessageAudioHelper", "TTS 段 ${chunkIndex + 2} 下载完成，已发送到队列")
    } catch (e: Exception) {
        Log.e("MessageAudioHelper", "TTS 段 ${chunkIndex + 2} 异常", e)
        // Sending on exceptions too means every chunk index still reaches the channel.
        downloadChannel.send(Pair(chunkIndex, null)) // 失败也放 null
    }
}
