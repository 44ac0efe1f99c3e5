package gpt.edu.vellavio.cn.net

import android.content.Context
import android.util.Log
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.model.response.Kind
import java.io.File

suspend fun uploadAsset(
    path: String,
    type: RefMediaType,
    context: Context
): String? {
    // These are declared outside the try so that finally can delete whichever intermediate files
    // were actually created.
    var tempFile: File? = null
    var compressedFile: File? = null

    try {
        var filePath = path

        when {
            path.startsWith("content://") -> {
                val extension = when (type) {
                    RefMediaType.VIDEO -> ChatOssUtils.getVideoExtensionFromUri(context, path)
                    RefMediaType.VOICE -> ChatOssUtils.getAudioExtensionFromUri(context, path)
                    else -> ChatOssUtils.getExtensionFromUri(context, path)
                }
                tempFile = ChatOssUtils.copyUriToCache(context, path, extension) ?: return null
                filePath = tempFile.absolutePath
            }
            path.startsWith("http") -> {
                tempFile = ChatOssUtils.downloadUrlToCache(context, path) ?: return null
                filePath = tempFile.absolutePath
            }
            type == RefMediaType.IMAGE && listOf("heic", "heif").contains(path.substringAfterLast(".").lowercase()) -> {
                tempFile = ChatOssUtils.convertHeicToJpg(path) ?: return null
                filePath = tempFile.absolutePath
            }
        }

        // 图片压缩
        val uploadFilePath = if (type == RefMediaType.IMAGE) {
            compressedFile = ChatOssUtils.compressIfNeeded(context, filePath)
            // If compressIfNeeded returns null, the unmodified file is uploaded.
            compressedFile?.absolutePath ?: filePath
        } else filePath

        val file = File(uploadFilePath)
        val kind = when (type) {
            RefMediaType.VIDEO -> Kind.Video.value
            RefMediaType.VOICE -> Kind.Audio.value
            else -> Kind.Image.value
        }

        // 上传素材
        val finalUrl = when (val result = ApiUtils.uploadAssetSafe(file, kind)) {
            is NetworkResult.Success -> result.data.takeIf { it.isNotEmpty() }
            is NetworkResult.Error -> {
                // A 401 becomes OssTokenExpiredException, which the catch below rethrows rather
                // than turning into null. A Success that carries an empty string also ends as
                // null.
                if (result.code == 401) {
                    throw ChatOssUtils.OssTokenExpiredException()
                }
                Log.e("ChatOssUtils", "素材上传失败: code=${result.code}, msg=${result.message}")
                null
            }
            else -> null
        }

        return finalUrl

    } catch (e: ChatOssUtils.OssTokenExpiredException) {
        throw e
    } catch (e: Exception) {
        Log.e("ChatOssUtils", "素材上传异常", e)
        return null
    } finally {
        tempFile?.delete()
        compressedFile?.delete()
    }
}
