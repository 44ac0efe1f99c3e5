/*
 * Compresses a bitmap through ImageCompressor with a fixed size argument and stores the result as
 * unwrapped Base64 in the circle's cached screenshot field. An exception is only logged and leaves
 * the cached value untouched.
 */
package gpt.edu.vellavio.vellavio.circle

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import gpt.edu.vellavio.vellavio.circle.utils.ImageCompressor

class CompressScreenshotForWebSocket(
    private val bitmap: Bitmap,
    private val circle: VellavioCircle
) {
    fun run() {
        try {
            val compressed = ImageCompressor.compressToSize(bitmap, 6291456)
            circle.cachedScreenshotBase64 = Base64.encodeToString(compressed, Base64.NO_WRAP)
            // Integer division, so anything under 1024 bytes logs as 0KB.
            Log.d("VellavioCircle", "Screenshot captured for WebSocket: ${compressed.size / 1024}KB")
        } catch (e: Exception) {
            Log.e("VellavioCircle", "Failed to compress screenshot: ${e.message}")
        }
    }
}
