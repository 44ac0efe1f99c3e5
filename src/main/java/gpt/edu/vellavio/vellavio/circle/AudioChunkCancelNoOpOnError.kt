/*
 * Holds another cancellation callback that accepts a Throwable and ignores it.
 */
package gpt.edu.vellavio.vellavio.circle

internal val AudioChunkCancelNoOpOnError: (Throwable) -> Unit = {}
