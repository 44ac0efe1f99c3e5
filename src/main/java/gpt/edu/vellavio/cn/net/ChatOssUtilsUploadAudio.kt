package gpt.edu.vellavio.cn.net

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import gpt.edu.vellavio.cn.model.response.ChatOssTokenResponse
import java.io.File

/**
 * 上传音频到 OSS，支持进度回调。
 */
suspend fun uploadAudio(context: Context, filePath: String, onProgress: ((Int) -> Unit)?): String? {
    var tempFile: File? = null
    return try {
        // A missing or invalid token ends the upload early with null, and the finally block has
        // nothing to delete yet.
        val token: ChatOssTokenResponse? = ChatOssUtils.getValidToken()
        if (token == null || !token.isValid) {
            Log.e("ChatOssUtils", "Token 无效或为空")
            return null
        }
        val ossClient = ChatOssUtils.getOssClient(context, token)
        // content:// URIs are copied to a cache file first so they can be uploaded by path
        val actualPath = if (filePath.startsWith("content://")) {
            val ext = ChatOssUtils.getAudioExtensionFromUri(context, filePath)
            tempFile = ChatOssUtils.copyUriToCache(context, filePath, ext)
            // If the copy fails, the function returns null instead of uploading a path that does
            // not exist.
            tempFile?.absolutePath ?: return null
        } else filePath
        val fileName = ChatOssUtils.generateFileName(actualPath)
        val objectKey = (token.dir ?: "") + fileName
        val putRequest = PutObjectRequest(token.bucket!!, objectKey, actualPath)
        // The extension is lowercased so "voice.M4A" matches "m4a", and a file without an
        // extension is treated as mp3.
        val ext = File(actualPath).extension.lowercase().ifEmpty { "mp3" }
        // Entries in the token's map win, and the fixed table is only the fallback, so unknown
        // extensions become audio/mpeg.
        val contentType = token.contentTypeMap?.get(ext) ?: when (ext) {
            "mp3" -> "audio/mpeg"; "wav" -> "audio/wav"; "m4a" -> "audio/mp4"
            "aac" -> "audio/aac"; "ogg" -> "audio/ogg"; "flac" -> "audio/flac"
            "3gp" -> "audio/3gpp"; "amr" -> "audio/amr"; else -> "audio/mpeg"
        }
        val meta = ObjectMetadata().apply { setContentType(contentType) }
        putRequest.metadata = meta
        putRequest.progressCallback = OSSProgressCallback<PutObjectRequest> { _, current, total ->
            val percent = ((current * 100) / total).toInt()
            onProgress?.invoke(percent)
        }
        val result = ossClient.putObject(putRequest)
        if (result.statusCode == 200) {
            val url = "${ApiClient.Config.OSS_FILE_HOST}/$objectKey"
            Log.d("ChatOssUtils", "音频上传成功: $url")
            url
        } else {
            Log.e("ChatOssUtils", "音频上传失败: statusCode=${result.statusCode}")
            if (result.statusCode == 401) throw ChatOssUtils.OssTokenExpiredException()
            null
        }
    } catch (e: ChatOssUtils.OssTokenExpiredException) {
        throw e
    } catch (e: Exception) {
        if (e is ServiceException && (e.statusCode == 401 || e.statusCode == 403))
            throw ChatOssUtils.OssTokenExpiredException()
        Log.e("ChatOssUtils", "音频上传异常", e)
        null
    } finally {
        tempFile?.delete()
    }
}
