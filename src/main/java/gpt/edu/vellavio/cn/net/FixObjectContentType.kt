/*
 * Rewrites an OSS object's Content-Type in place by copying the object onto itself with new
 * metadata, the type being picked from the key's extension. A valid token is needed first, and the
 * result is true only for a 200 status; an invalid token or any exception gives false.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.alibaba.sdk.android.oss.model.CopyObjectRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import android.content.Context

suspend fun fixContentType(context: Context, objectKey: String): Boolean {
    return try {
        val token = ChatOssUtils.getValidToken()
        if (token?.isValid != true) {
            Log.e("ChatOssUtils", "Token 无效")
            return false
        }

        val client = ChatOssUtils.getOssClient(context, token)

        // 根据扩展名确定正确的 Content-Type
        val ext = objectKey.substringAfterLast(".").lowercase()
        // substringAfterLast returns the whole key when there is no dot, so "avatar" becomes
        // application/octet-stream, while "a/b.JPG" lowercases to "jpg" and gives image/jpeg.
        val correctContentType = when (ext) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }

        // Source and destination are the same bucket and key, so the copy rewrites this object
        // rather than creating another.
        val copyRequest = CopyObjectRequest(
            token.bucket!!,
            objectKey,
            token.bucket!!,
            objectKey
        ).apply {
            newObjectMetadata = ObjectMetadata().apply {
                contentType = correctContentType
            }
        }

        val result = client.copyObject(copyRequest)
        Log.d("ChatOssUtils", "修复Content-Type成功: $objectKey -> $correctContentType, statusCode=${result.statusCode}")
        result.statusCode == 200
    } catch (e: Exception) {
        Log.e("ChatOssUtils", "修复Content-Type失败: $objectKey", e)
        false
    }
}
