/*
 * Closed set of four chat events; Error and Success carry message text, the others carry none.
 */
package gpt.edu.vellavio.cn.viewmodel

sealed class ChatEvent {
    data class Error(val message: String) : ChatEvent()
    data class Success(val message: String) : ChatEvent()
    object ShowVipDialog : ChatEvent()
    object StreamingComplete : ChatEvent()
}
