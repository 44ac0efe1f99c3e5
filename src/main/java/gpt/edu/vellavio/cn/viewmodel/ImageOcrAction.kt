package gpt.edu.vellavio.cn.viewmodel

import gpt.edu.vellavio.cn.model.response.TranslateResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runImageOcrAction(
    model: MainViewModel,
    localPaths: List<String>
) {
    try {
        for ((index, path) in localPaths.withIndex()) {
            // A separator goes between the results of consecutive images, never before the first
            // one.
            if (index > 0) {
                model.chatStreamingHelper.appendContent("\n\n---\n")
                model.mainHandler.post { model.chatStreamingHelper.flushPendingContent() }
            }

            // Resolving the path is file work, so it runs on the IO dispatcher.
            val file = withContext(Dispatchers.IO) {
                model.resolveImageFile(path)
            }

            when (val result = ApiUtils.ocrTranslateSafe(file)) {
                is NetworkResult.Success -> {
                    val response: TranslateResponse = result.data
                    // A null firstResult falls back to a fixed failure text, so each image still
                    // adds a line.
                    val resultText = response.firstResult ?: "处理失败"
                    model.chatStreamingHelper.appendContent("$resultText\n\n")
                    model.mainHandler.post {
                        model.chatStreamingHelper.flushPendingContent()
                        model.chatStreamingHelper.scrollToBottom()
                    }
                }

                is NetworkResult.Error -> {
                    model.chatStreamingHelper.appendContent("处理失败: ${result.message}\n")
                    model.mainHandler.post { model.chatStreamingHelper.flushPendingContent() }
                }

                else -> {}
            }

            if (path.startsWith("content://")) {
                withContext(Dispatchers.IO) {
                    deleteImageFile(file)
                }
            }
        }

        // The flush comes before finishing so the last appended text is inside the message when it
        // closes.
        model.mainHandler.post {
            model.chatStreamingHelper.flushPendingContent()
            model.chatStreamingHelper.finishStreamingMessage()
            model.chatStreamingHelper.scrollToBottom()
        }
    } catch (e: Exception) {
        // An exception stops the loop, so images after the failing one are not processed.
        model.chatStreamingHelper.appendContent("处理失败: ${e.message}")
        model.mainHandler.post {
            model.chatStreamingHelper.flushPendingContent()
            model.chatStreamingHelper.finishStreamingMessage()
        }
    }
}
