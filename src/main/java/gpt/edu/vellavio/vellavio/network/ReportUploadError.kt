/*
 * Passes the response message to onError, or a generic text when it is null, only while the scope
 * is active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportUploadError(
    onError: (String) -> Unit,
    response: StreamResponse,
) {
    if (isActive) onError(response.message ?: "Unknown error")
}
