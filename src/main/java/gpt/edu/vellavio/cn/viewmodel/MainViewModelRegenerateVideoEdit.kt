/*
 * Restarts a video edit from its source task, using subtitle erasing for the "subtitle_erase" type
 * and pronunciation repair for any other type. A new task id is written into the matching chat
 * message and polling starts; without an id the message is marked as failed.
 */
package gpt.edu.vellavio.cn.viewmodel

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.SubtitleEraseResponse
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult

/** 重新生成视频编辑任务：字幕擦除或发音修复，成功后更新消息的 taskId 并 pollVideoEditTaskStatus，失败则标记生成失败 */
internal suspend fun MainViewModel.regenerateVideoEditTask(
    taskType: String,
    sourceTaskId: String,
    item: MessageItem,
    aiMessageId: String,
    ctx: Context
) {
    val newTaskId: String? = if (taskType == "subtitle_erase") {
        when (val result = ApiUtils.eraseSubtitlesSafe(sourceTaskId, item.threadId)) {
            is NetworkResult.Success -> {
                // Each branch accepts only its own success marker, code 200 here and success true
                // below; anything else, including a failed request, yields null.
                val res = result.data as? SubtitleEraseResponse
                if (res?.code == 200) res.data?.task_id else null
            }
            else -> null
        }
    } else {
        // A missing wrong-text value is sent as an empty string.
        when (val result = ApiUtils.repairVideoPronunciationSafe(
            sourceTaskId,
            item.videoEditWrongText ?: "",
            threadId = item.threadId
        )) {
            is NetworkResult.Success -> {
                val res = result.data as? VideoGenResponse
                if (res?.success == true) res.data?.task_id else null
            }
            else -> null
        }
    }
    if (newTaskId != null) {
        // The message is found by id; if it is no longer in the list, no row is updated but
        // polling still starts.
        val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (idx >= 0) {
            aiMessageAdapter.data[idx] = aiMessageAdapter.data[idx].copy(taskId = newTaskId)
            aiMessageAdapter.notifyItemChanged(idx)
        }
        pollVideoEditTaskStatus(newTaskId, aiMessageId)
    } else {
        updateVideoAiMessage(aiMessageId, ctx.getString(R.string.generation_failed), null)
    }
}
