/*
 * Turns a captured picture into a compressed JPEG data URL and sends it as a video frame through
 * the activity's WebSocket manager. Failures are logged, not thrown.
 */
package gpt.edu.vellavio.cn.realtime

import android.util.Base64
import android.util.Log

import com.otaliastudios.cameraview.PictureResult

class FrameUploader(
    private val result: PictureResult,
    private val activity: RealtimeRelayActivity
) {
    fun upload() {
        try {
            val originalJpeg = result.data
            val compressedJpeg = activity.compressFrameForUpload(originalJpeg)
            // When compression returns null, the frame is dropped without a message.
            if (compressedJpeg != null) {
                val base64 = "data:image/jpeg;base64," + Base64.encodeToString(compressedJpeg, Base64.NO_WRAP)
                activity.wsManager.sendVideoFrame(base64)
            }
        } catch (e: Exception) {
            Log.e("RealtimeRelay", "帧捕获处理失败", e)
        }
    }
}
