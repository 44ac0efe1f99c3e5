/*
 * Implements PictureSelector's CompressFileEngine: for each source Uri it calls call.onCallback
 * with a source key and a compressed path, where an empty path means no compressed copy. The key
 * is the content URI string or the file path. Audio and video are skipped, and file-path images at
 * or under MAX_IMAGE_SIZE pass through. The rest go through Luban synchronously into
 * cacheDir/luban_cache. When Luban's output is still too large, or Luban returns nothing for an
 * existing file, fallbackCompress re-encodes at falling JPEG quality and then downscales. An
 * exception for one Uri is reported with an empty path, and the loop moves on.
 */
package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener

import java.io.File

import top.zibin.luban.Luban

/**
 * Luban 图片压缩引擎
 *
 * 压缩策略：
 * - 视频/音频：跳过压缩，返回空压缩路径
 * - 不超过 10MB 的原图：不压缩
 * - 其他图片：Luban 压缩（ignoreBy=100），结果仍超过 10MB 或 Luban 无结果时
 *   fallback 逐步降质量（85→75→65→55→45），仍不够则按比例缩放尺寸
 */
class LubanCompressEngine : CompressFileEngine {

    companion object {
        private const val MAX_IMAGE_SIZE = 10 * 1024 * 1024L  // 10MB
    }

    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener
    ) {
        if (source.isEmpty()) {
            // An empty list still produces one callback, with an empty key and an empty path.
            call.onCallback("", "")
            return
        }

        val cacheDir = File(context.cacheDir, "luban_cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()

        for (uri in source) {
            try {
                val actualPath = when {
                    // Content URIs are keyed by their full string; such a string never names an
                    // existing File, so content URIs always skip the size check below and go to
                    // Luban.
                    uri.toString().startsWith("content://") -> uri.toString()
                    uri.path != null -> uri.path!!
                    else -> uri.toString()
                }

                // 视频/音频：跳过压缩，返回空路径
                val mime = context.contentResolver.getType(uri)
                // A null MIME type is treated as an image.
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    call.onCallback(actualPath, "")
                    continue
                }

                val originalFile = File(actualPath)
                // Sizes are in bytes: a 6 MB file passes through uncompressed, while a 12 MB one
                // continues to Luban.
                if (originalFile.exists() && originalFile.length() <= MAX_IMAGE_SIZE) {
                    call.onCallback(actualPath, "")
                    continue
                }

                // ignoreBy(100) tells Luban not to compress inputs of 100 KB or less; get() blocks
                // the calling thread and may throw, and the catch then reports an empty path.
                val files = Luban.with(context)
                    .load(uri)
                    .ignoreBy(100)
                    .setTargetDir(cacheDir.absolutePath)
                    .get()

                if (files.isNotEmpty()) {
                    val compressedFile = files[0]
                    if (compressedFile.length() <= MAX_IMAGE_SIZE) {
                        call.onCallback(actualPath, compressedFile.absolutePath)
                    } else {
                        // Luban 返回的文件仍超过 10MB，用 fallback 继续压缩
                        val finalFile = fallbackCompress(
                            context, compressedFile.absolutePath, cacheDir
                        )
                        // If the fallback fails, Luban's oversized file is still reported rather
                        // than an empty path.
                        call.onCallback(
                            actualPath,
                            finalFile?.absolutePath ?: compressedFile.absolutePath
                        )
                    }
                } else if (originalFile.exists()) {
                    // Luban 未返回结果，fallback 处理原图
                    val compressedFile = fallbackCompress(context, actualPath, cacheDir)
                    call.onCallback(actualPath, compressedFile?.absolutePath ?: "")
                } else {
                    // Content URIs end up here when Luban returns nothing, so they are reported
                    // with an empty path.
                    call.onCallback(actualPath, "")
                }
            } catch (e: Exception) {
                // The key is computed again because the value from the try block is out of scope
                // here.
                val actualPath = when {
                    uri.toString().startsWith("content://") -> uri.toString()
                    uri.path != null -> uri.path!!
                    else -> uri.toString()
                }
                call.onCallback(actualPath, "")
            }
        }
    }

    /**
     * 逐步尝试降低图片质量，直到文件 ≤ 10MB
     * 质量序列：85 → 75 → 65 → 55 → 45 → 尺寸缩放（按文件大小比例，宽高至少 800）
     * 缩放后仍超过 10MB 或出错时返回 null
     */
    private fun fallbackCompress(context: Context, filePath: String, cacheDir: File): File? {
        // This is the size of the file being fallback-compressed, which is Luban's output when
        // called from the oversized branch, not the original.
        val originalFileSize = File(filePath).length().toDouble()
        val srcWidth: Int
        val srcHeight: Int

        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // A bounds-only decode allocates no pixels; if the file can't be decoded, the
            // dimensions come back as -1 and the full decode below returns null.
            BitmapFactory.decodeFile(filePath, options)
            srcWidth = options.outWidth
            srcHeight = options.outHeight
        } catch (e: Exception) {
            return null
        }

        try {
            // 逐步降质量（85 起，每次 -10，不低于 40）
            var quality = 85
            // Tries qualities 85, 75, 65, 55 and 45; the next step, 35, fails the check, so 40
            // itself is never used.
            while (quality >= 40) {
                // The full bitmap is decoded again on each pass and recycled after it is written.
                val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
                // Timestamped names keep attempts from overwriting earlier outputs; an oversized
                // attempt is deleted before the next one.
                val out = File(cacheDir, "fb_q${quality}_${System.currentTimeMillis()}.jpg")
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                bitmap.recycle()
                if (out.length() <= MAX_IMAGE_SIZE) return out
                out.delete()
                quality -= 10
            }

            // 降质量仍不够时按比例缩放尺寸
            val ratio = java.lang.Math.sqrt(MAX_IMAGE_SIZE / originalFileSize)
            // The shorter side is kept at least 800, the aspect ratio unchanged.
            val scale = maxOf(ratio, 800.0 / minOf(srcWidth, srcHeight))
            val w = (srcWidth * scale).toInt()
            val h = (srcHeight * scale).toInt()
            val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
            val resized = Bitmap.createScaledBitmap(bitmap, w, h, true)
            val out = File(cacheDir, "fb_scaled_${System.currentTimeMillis()}.jpg")
            // The scaled output is written at a fixed quality of 80.
            out.outputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            // createScaledBitmap may return the same bitmap when the size is unchanged, so this
            // check keeps it from being recycled twice.
            if (resized != bitmap) resized.recycle()
            bitmap.recycle()
            // If even the scaled file exceeds the limit, it is deleted and null is returned.
            if (out.length() <= MAX_IMAGE_SIZE) return out
            out.delete()
            return null
        } catch (_: Exception) {
            return null
        }
    }
}
