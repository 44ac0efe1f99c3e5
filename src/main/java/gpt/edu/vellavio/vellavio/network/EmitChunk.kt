/*
 * Passes a stream chunk to onChunk only while the receiving coroutine scope is still active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.emitChunk(onChunk: (StreamResponse) -> Unit, streamResponse: StreamResponse) {
            if (isActive) {
                onChunk(streamResponse)
            }
        }
