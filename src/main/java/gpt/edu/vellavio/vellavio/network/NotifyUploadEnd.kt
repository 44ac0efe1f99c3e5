/*
 * Calls onEnd only if the receiving coroutine scope is still active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.notifyUploadEnd(onEnd: () -> Unit) {
    if (isActive) onEnd()
}
