/*
 * Reports the missing-image validation error to onError, skipped once the coroutine scope is no
 * longer active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.reportNoImages(onError: (String) -> Unit) {
            if (isActive) {
                onError("At least one image must be provided")
            }
        }
