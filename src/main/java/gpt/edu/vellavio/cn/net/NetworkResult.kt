package gpt.edu.vellavio.cn.net

/**
 * Outcome of a network call: Success with its data, Error with a code (HTTP status, business code
 * or a negative local code: -1 unknown, -2 network, -3 timeout, -4 parse) and a message, or Loading.
 * Not sealed: many callers handle only Success and Error in a `when` statement.
 */
abstract class NetworkResult<out T> {
    data class Success<out T>(val data: T) : NetworkResult<T>()
    data class Error(val code: Int = -1, val message: String, val throwable: Throwable? = null) : NetworkResult<Nothing>()
    object Loading : NetworkResult<Nothing>()

    /** The data of a Success; an Error throws its throwable, or an exception with its message. */
    fun getOrThrow(): T = when (this) {
        is Success -> data
        is Error -> throw throwable ?: IllegalStateException(message)
        else -> throw IllegalStateException("Loading")
    }

    companion object {
        fun <T> success(data: T): NetworkResult<T> = Success(data)
        fun <T> error(code: Int = -1, message: String, throwable: Throwable? = null): NetworkResult<T> =
            Error(code, message, throwable)
    }
}
