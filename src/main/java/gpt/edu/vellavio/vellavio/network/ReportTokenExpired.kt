/*
 * Reports token expiry to onError, but only while the calling coroutine scope is still active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportTokenExpired(onError: (String) -> Unit) {
            if (isActive) {
                onError("Token expired")
            }
        }
