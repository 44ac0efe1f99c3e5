package gpt.edu.vellavio.cn.widget

import android.os.SystemClock
import kotlinx.coroutines.delay

// Simulated progress while the prompt is optimized: rises linearly from 1 to 95 over the first 6 s,
// then adds 1 every 2 s up to 99. Stops as soon as the generation changes.
internal suspend fun VideoInputPanelView.runPromptOptProgress(generation: Int) {
    // elapsedRealtime is monotonic, so wall-clock changes cannot make the progress jump or go
    // backwards.
    val startMs = SystemClock.elapsedRealtime()
    val phase1Ms = 6_000L
    val phase2StepMs = 2_000L
    delay(64)
    // A new generation ends this loop on its next tick without cancelling the coroutine, so a
    // stale run never writes progress.
    while (generation == promptOptGeneration) {
        val elapsed = SystemClock.elapsedRealtime() - startMs
        // Example: at 3 s, 1 + 3000 * 94 / 6000 = 48.
        promptOptProgress = if (elapsed < phase1Ms) {
            (1 + (elapsed * 94L / phase1Ms)).toInt().coerceIn(1, 95)
        } else {
            // At 10 s there are 2 ticks, giving 98; from 12 s on the value stays capped at 99.
            val creepTicks = ((elapsed - phase1Ms) / phase2StepMs).toInt()
            (96 + creepTicks).coerceIn(1, 99)
        }
        updatePromptOptimizingText()
        delay(64)
    }
}
