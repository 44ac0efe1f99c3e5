/*
 * After a 500 ms wait, flips the camera facing, but only when front was requested and the camera
 * is initialized and open.
 */
package gpt.edu.vellavio.cn.realtime

import kotlinx.coroutines.delay

class DelayedFacingToggle(
    private val camera: String,
    private val activity: RealtimeRelayActivity
) {
    suspend fun toggle() {
        delay(500)
        if (camera == "front" && activity.cameraInitialized && activity.binding.cameraView.isOpened) {
            activity.binding.cameraView.toggleFacing()
        }
    }
}
