package gpt.edu.vellavio.vellavio.circle

/**
 * 接口定义：音频流播放和消息加载控制。
 * 实现此接口的类需提供以下功能：
 * - 流式音频播放控制
 * - 消息加载/错误状态管理
 * - 消息内容更新
 */
interface WsWindow {
    /**
     * 触发消息加载动画开始。
     * 通常用于显示加载指示器或占位UI。
     */
    fun startLoading()

    /**
     * 触发消息加载动画停止。
     * 用于隐藏加载指示器或恢复正常UI状态。
     */
    fun stopLoading()

    /**
     * 加载失败时的回调处理。
     * 该方法应更新UI以显示错误状态，并确保加载动画停止。
     */
    fun stopLoadingFailed()

    /**
     * 更新消息内容。
     * 根据实现逻辑可追加或替换当前消息文本。
     * @param message 待显示的消息内容
     * Example: updateMessage("New chat message") // 可追加到已有消息
     */
    fun updateMessage(message: String)

    /**
     * 清空消息区域内容。
     * 用于重置消息展示区或准备新消息输入。
     */
    fun clearMessageContent()

    /**
     * 更新用户消息内容。
     * 可分别处理用户消息和系统消息（如需区分显示）。
     * @param message 用户输入的消息
     */
    fun setUserMessage(message: String)

    /**
     * 将 Base64 音频数据追加到播放队列。
     * 实现类需自动解码并流式播放接收的音频分片。
     * @param audioBase64 Base64 编码的音频数据
     * Example: enqueueAudioDelta("UklGR...") // 示例 base64 音频片段
     */
    fun enqueueAudioDelta(audioBase64: String)

    /**
     * 标记音频流传输结束。
     * 用于通知实现类停止接收新音频数据，但需完成当前缓冲区内容的播放。
     */
    fun markAudioStreamEnded()

    /**
     * 立即停止音频播放。
     * 清空所有音频缓冲区并释放播放器资源。
     */
    fun stopAudioPlayback()

    /**
     * 检查音频是否正在播放。
     * @return 返回当前播放状态，true表示正在播放，false表示未播放
     */
    fun isAudioPlaying(): Boolean
}
