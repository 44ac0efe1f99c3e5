/*
 * Plays a message's audio, which arrives as one string of segments separated by "|||". The first
 * segment decides whether all segments go to the WAV or the MP3 merge-and-play path, and both
 * paths get a cache subdirectory. Any exception is logged, and the message's play state is then
 * reset on the main thread.
 */
package gpt.edu.vellavio.cn.manager

import android.util.Log
import gpt.edu.vellavio.cn.utils.AudioUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 播放消息音频
 */
private suspend fun MessageAudioHelper.playMessageAudio(audioData: String, messageId: String) {
    try {
        // 分割音频片段
        val audioList = audioData.split("|||")
        // An empty audioData still yields one empty segment, because split always returns at least
        // one element.
        Log.d("MessageAudioHelper", "播放音频: 片段数量=${audioList.size}")
        
        // 检查音频格式（检查第一个片段）
        val isWavFormat = audioList.isNotEmpty() && AudioUtils.isWavFormat(audioList[0])
        // Only the first segment is checked, so a mix of formats follows that segment's path.
        Log.d("MessageAudioHelper", "音频格式检测: isWav=$isWavFormat")
        
        // 准备临时目录
        val tempDir = File(context.cacheDir, "message_audio")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        
        // 根据格式使用不同的播放方式
        if (isWavFormat) {
            playMergedWav(audioList, messageId, tempDir)
        } else {
            playMergedMp3(audioList, messageId, tempDir)
        }
    } catch (e: Exception) {
        Log.e("MessageAudioHelper", "播放消息音频失败", e)
        // 在主线程中重置 UI 状态
        withContext(Dispatchers.Main) {
            resetPlayState(messageId)
        }
    }
}
