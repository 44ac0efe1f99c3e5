package gpt.edu.vellavio.cn.realtimev2

import com.google.gson.JsonObject

/**
 * V2 实时音频客户端回调接口
 */
interface RealtimeV2EventListener {

    /** 状态变化回调 */
    fun onStateChange(state: RealtimeV2Client.State)

    /** 收到音频片段回调 (PCM16 原始数据) */
    fun onAudioDelta(pcmData: ByteArray)

    /** 收到转录文本回调 */
    fun onTranscript(text: String, isUser: Boolean)

    /** 收到文本增量回调 */
    fun onTextDelta(delta: String)

    /** 收到错误回调 */
    fun onError(message: String)

    /** 收到原始事件 */
    fun onEvent(type: String, event: JsonObject)
    
    /**
     * 收到客户端指令
     * @param actionId 指令 ID
     * @param action 动作名称
     * @param camera 摄像头
     * @param confirmation 确认话术
     * @param event 原始事件
     */
    fun onClientAction(actionId: String, action: String, camera: String, confirmation: String, event: JsonObject)
    
    /**
     * 响应被中断回调
     * @param event 事件数据
     */
    fun onResponseInterrupted(event: JsonObject)
}
