/*
 * Holds one chat message as a value: an id, text content and sender kind, plus optional image,
 * video, audio, product, web-search, token and task fields that stay null or at their defaults
 * when a message does not use them; audioData is the only field that can be reassigned.
 */
package gpt.edu.vellavio.cn.model

import gpt.edu.vellavio.cn.model.response.TaskMetadata

/**
 * As a data class, equals, hashCode and copy() cover every constructor field; copy() keeps the
 * original timestamp unless one is passed, and reassigning audioData changes the message's
 * equality and hash.
 */
data class MessageItem(
    val id: String,
    val content: String,
    val messageType: MessageType,
    val timestamp: Long = System.currentTimeMillis(),
    val isStreaming: Boolean = false,
    val imageUrl: String? = null,
    val imageUrls: List<String>? = null, // 已完成生成的远程图片URL列表
    val watermarkImageUrls: List<String>? = null, // 带水印的生成图片URL列表
    val localImagePaths: List<String>? = null, // 本地图片路径列表
    val uploadingImageUrls: List<String>? = null, // 正在上传的图片列表
    var audioData: String? = null,
    val modelIcon: String? = null, // 模型图标
    val products: List<ProductItem>? = null, // 商品列表
    val webResults: List<WebSearchResult>? = null, // 联网搜索结果
    val aiType: Int = 0, // AI类型
    val shoppingPlatformKey: String = "", // 购物平台 key
    val aiModel: String = "vellavio-ai", // AI模型名称
    val videoUrl: String? = null, // 视频URL
    val showTokenCard: Boolean = false, // 是否显示token卡片
    val refundedTokens: Int? = null, // 退还的token数量
    val errorMessage: String? = null, // 错误提示文案
    val taskMetadata: TaskMetadata? = null,
    val persistedMessageId: Long? = null,
    val taskId: String? = null,
    val threadId: String? = null,
    val consumedToken: String? = null,
    val videoEditTaskType: String? = null,
    val videoEditSourceTaskId: String? = null,
    val videoEditWrongText: String? = null
) {
    enum class MessageType {
        USER, AI, IMG
    }
}
