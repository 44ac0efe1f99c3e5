/*
 * Callback contract for a realtime session: implementers receive raw typed events plus decoded
 * text, audio, transcript, client-action, interruption, error and state updates.
 */
package gpt.edu.vellavio.cn.realtime

import com.google.gson.JsonObject

/**
 * RealtimeEventListener - 统一的事件监听接口
 */
interface RealtimeEventListener {
    fun onEvent(type: String, event: JsonObject)
    fun onTextDelta(delta: String)
    fun onAudioDelta(pcmData: ByteArray)
    fun onTranscript(text: String, isUser: Boolean)
    /**
     * The raw event object is passed along with the action fields taken from it.
     */
    fun onClientAction(actionId: String, action: String, camera: String, confirmationText: String, event: JsonObject)
    fun onResponseInterrupted(event: JsonObject)
    fun onError(message: String)
    fun onStateChange(state: RealtimeWebSocketManager.State)

    /** 调试信息回调（可选，用于传递诊断日志） */
    fun onDebugMessage(message: String) {}

    /** 积分不足回调（可选） */
    fun onQuotaInsufficient() {}
}
