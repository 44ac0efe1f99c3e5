/*
 * Sends an exception's message to onError, or "Unknown error" when it has none, only while the
 * scope is active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportException(onError: (String) -> Unit, e: Exception) {
            if (isActive) {
                onError(e.message ?: "Unknown error")
            }
        }
