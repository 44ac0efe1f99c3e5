/*
 * Tells onError that a message is required, skipping the call once the scope is cancelled.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportMessageRequired(onError: (String) -> Unit) {
            if (isActive) {
                onError("Message is required")
            }
        }
