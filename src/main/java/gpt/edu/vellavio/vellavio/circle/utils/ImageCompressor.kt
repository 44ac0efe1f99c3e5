/*
 * Encodes a Bitmap as JPEG bytes no larger than a byte limit. It first lowers quality in steps and
 * then scales the image down, re-encoding on each pass. Scaled copies are recycled once they are
 * replaced or returned, but the caller's bitmap is never recycled.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.graphics.Bitmap
import android.util.Log
import java.io.ByteArrayOutputStream

/**
 * 图片压缩工具类
 * 用于将截图压缩到指定大小内
 */
object ImageCompressor {
    
    private const val TAG = "ImageCompressor"
    
    // 默认目标大小：290KB
    const val DEFAULT_MAX_SIZE = 296960
    
    // 压缩参数
    private const val INITIAL_QUALITY = 90
    /**
     * Quality goes 90, 80, … 10, so each scale is tried with up to nine encodes.
     */
    private const val MIN_QUALITY = 10
    private const val QUALITY_STEP = 10
    private const val SCALE_FACTOR = 0.8f
    /**
     * scale goes 0.8, 0.64, … 0.107, and the next step (about 0.086) falls below this, so at most
     * ten scaled sizes are tried.
     */
    private const val MIN_SCALE = 0.1f
    
    /**
     * 压缩位图到指定大小内
     * @param bitmap 原始位图
     * @param maxFileSize 目标最大文件大小（字节）
     * @return 压缩后的字节数组
     */
    fun compressToSize(bitmap: Bitmap, maxFileSize: Int = DEFAULT_MAX_SIZE): ByteArray {
        var quality = INITIAL_QUALITY
        var scale = 1.0f
        var bitmapToCompress = bitmap
        
        while (true) {
            val outputStream = ByteArrayOutputStream()
            bitmapToCompress.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            
            val size = outputStream.size()
            Log.d(TAG, "Compressing: quality=$quality, scale=$scale, size=${size / 1024}KB")
            
            if (size <= maxFileSize) {
                Log.d(TAG, "Final size: ${size / 1024}KB")
                if (bitmapToCompress != bitmap) {
                    bitmapToCompress.recycle()
                }
                return outputStream.toByteArray()
            }
            
            // 降低质量
            if (quality > MIN_QUALITY) {
                quality -= QUALITY_STEP
                continue
            }
            
            // 降低尺寸
            scale *= SCALE_FACTOR
            if (scale < MIN_SCALE) {
                // Returns the last encoding even though it is over maxFileSize.
                Log.w(TAG, "Reached minimum scale, returning current result")
                if (bitmapToCompress != bitmap) {
                    bitmapToCompress.recycle()
                }
                return outputStream.toByteArray()
            }
            
            // Scales from the original each time, not from the previous copy. For example,
            // 1000×2000 at scale 0.64 gives 640×1280.
            val newWidth = (bitmap.width * scale).toInt()
            val newHeight = (bitmap.height * scale).toInt()
            
            val newBitmap = Bitmap.createScaledBitmap(
                bitmap, 
                newWidth, 
                newHeight, 
                true
            )
            
            if (bitmapToCompress != bitmap) {
                bitmapToCompress.recycle()
            }
            bitmapToCompress = newBitmap
            // 新尺寸从初始质量重新开始
            quality = INITIAL_QUALITY
        }
    }
}
