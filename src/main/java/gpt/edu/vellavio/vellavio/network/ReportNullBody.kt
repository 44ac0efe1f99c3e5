/*
 * Sends a fixed null-body message to onError unless the scope was cancelled.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportNullBody(onError: (String) -> Unit) {
    if (isActive) onError("Response body is null")
}
