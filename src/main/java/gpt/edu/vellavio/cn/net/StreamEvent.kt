package gpt.edu.vellavio.cn.net

/** One event of streamApiCall: a "data: " payload, a failure, or the end of the stream. */
sealed class StreamEvent {
    data class Data(val data: String) : StreamEvent()
    data class Error(val exception: Exception) : StreamEvent()
    object Complete : StreamEvent()
}
