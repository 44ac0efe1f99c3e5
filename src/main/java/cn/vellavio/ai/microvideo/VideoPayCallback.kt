/*
 * Holds global payment success and error callbacks; clear() drops both.
 */
package cn.vellavio.ai.microvideo

object VideoPayCallback {
    var onSuccess: (() -> Unit)? = null
    var onError: ((code: Int, msg: String) -> Unit)? = null

    fun clear() {
        onSuccess = null
        onError = null
    }
}
