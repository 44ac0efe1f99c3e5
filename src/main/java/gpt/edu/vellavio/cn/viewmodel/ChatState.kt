package gpt.edu.vellavio.cn.viewmodel

import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.ChatModel

/** 统一的UI状态 */
data class ChatState(
    val messages: List<MessageItem> = emptyList(),
    val isStreaming: Boolean = false,
    val showLogo: Boolean = true,
    val isKeyboardShowing: Boolean = false,
    val scrollToBottomVisible: Boolean = false,
    val aiCurrentModel: ChatModel? = null,
    val aiModel: String = "vellavio-ai",
    val aiModelIcon: String = "",
    val aiType: Int = 0,
    val isReturnVoice: Boolean = false,
    val conversationId: String = "",
    val serverThreadId: String = "",
    val currentImageUrl: String = "",
    val lastUserInput: String = "",
    val showStreamStopButton: Boolean = false,
    val isStreamingVoicePlaying: Boolean = false,
    val playingMessageId: String? = null,
    val conversationOldId: String = "",
    val shoppingSearchCode: String = "",
    val shoppingPlatformKey: String = "",
    // 视频生成参数
    val videoDuration: Int = 5,
    val videoRatio: String = "16:9",
    val videoModel: String = "happyhorse",
    val videoResolution: String = "720P",
    // 视频生成参考媒体
    val videoMediaType: String = "",
    val videoMediaUrls: List<String> = emptyList(),
    // 视频生成目标语言
    val videoLanguage: String = "",
    val videoLang: String = "",
    // 用户在视频模式发送的提示词
    val pendingVideoPrompt: String? = null,
    // 图像生成参数
    val imageRatio: String = "16:9",
    val imageModel: String = "qwen-image-2.0",
    // 图像生成参考图 url（图生图）
    val imageRefUrls: List<String> = emptyList(),
    // 用户在图像模式发送的提示词
    val pendingImagePrompt: String? = null,
)
