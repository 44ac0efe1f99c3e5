package gpt.edu.vellavio.cn.net

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 阿里云 OSS 图片上传工具类
 * 核心逻辑：
 *   1. 获取有效的 OSS Token
 *   2. 检查 Token 是否有效
 *   3. 根据 filePath 是否为 content URI 选择来源路径（普通路径支持 HEIC/HEIF 转换）
 *   4. 按需压缩图片
 *   5. 上传到 Token 指定的存储桶（dir + 文件名）
 *   6. 返回文件 URL：OSS_FILE_HOST/{dir}{fileName}
 */
object ChatOssUtils {

    private const val TAG = "ChatOssUtils"

    suspend fun uploadImage(
        context: Context,
        filePath: String,
        onProgress: ((Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        // Declared outside try so the finally block can delete whatever temp files were created
        // before a failure or early return.
        var tempSource: File? = null
        var compressedBitmapFile: File? = null

        try {
            // 1. 获取 OSS Token
            val tokenBean = getValidToken()
            if (tokenBean == null || !tokenBean.isValid()) {
                Log.e(TAG, "Token 无效或为空")
                return@withContext null
            }

            // 2. 初始化 OSS 客户端
            val ossClient = getOssClient(context, tokenBean)

            // 3. HEIC/HEIF 转换处理
            val isHeicHeif = !filePath.startsWith("content://") &&
                listOf("heic", "heif").contains(filePath.substringAfterLast(".").lowercase())

            var processedFilePath = if (filePath.startsWith("content://")) {
                val fileExt = getExtensionFromUri(context, filePath)
                tempSource = copyUriToCache(context, filePath, fileExt) ?: return@withContext null
                tempSource.absolutePath ?: return@withContext null
            } else if (isHeicHeif) {
                tempSource = convertHeicToJpg(filePath) ?: return@withContext null
                tempSource.absolutePath ?: return@withContext null
            } else {
                filePath
            }

            // 4. 按需压缩图片
            compressedBitmapFile = compressIfNeeded(context, processedFilePath)
            if (compressedBitmapFile != null) {
                // A null result means no compression happened, so the current path is uploaded as
                // is.
                processedFilePath = compressedBitmapFile.absolutePath ?: processedFilePath
            }

            // 5. 生成对象名：dir + 文件名
            val fileName = generateFileName(processedFilePath)
            // Without a dir, the object key is just the file name.
            val dir = tokenBean.dir ?: ""
            val objectKey = "$dir$fileName"

            // 6. 上传到指定存储桶
            val bucket = tokenBean.bucket!!
            val request = PutObjectRequest(bucket, objectKey, processedFilePath)

            // 设置 Content-Type（优先使用 Token 中的映射，否则按扩展名推断，默认 jpeg）
            val ext = File(processedFilePath).extension.lowercase().ifEmpty { "jpg" }
            // The token's map takes priority and is keyed by the lowercase extension without its
            // dot. A file with no extension is looked up as "jpg".
            val contentType = tokenBean.contentTypeMap?.get(ext) ?: when (ext) {
                "gif" -> "image/gif"
                "png" -> "image/png"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }
            request.metadata = ObjectMetadata().apply {
                this.contentType = contentType
            }

            // 上传进度回调（按已上传字节数换算为 0-100）
            request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                val percent = (currentSize * 100 / totalSize).toInt()
                // Progress is the percentage of bytes sent, e.g. 512 of 2048 bytes gives 25.
                onProgress?.invoke(percent)
            }

            // 7. 执行上传（同步阻塞）
            val putResult = ossClient.putObject(request)
            if (putResult.statusCode == 200) {
                // 8. 返回文件URL：域名 + / + dir + 文件名
                val fileUrl = ApiClient.Config.OSS_FILE_HOST + "/" + objectKey
                Log.d(TAG, "上传成功: $fileUrl")
                return@withContext fileUrl
            } else {
                Log.e(TAG, "上传失败: statusCode=${putResult.statusCode}")
                // 如果服务器返回 401，标记 token 过期
                if (putResult.statusCode == 401) {
                    // This is caught by the first catch clause and rethrown, so the generic
                    // Exception handler never swallows it.
                    throw OssTokenExpiredException()
                }
                return@withContext null
            }

        } catch (e: OssTokenExpiredException) {
            // Token 过期异常，抛到外层处理
            throw e
        } catch (e: Exception) {
            // 检测 OSS Token 过期错误
            if (e is ServiceException) {
                // Only 401 and 403 become token expiry. Every other failure is logged and yields
                // null.
                if (e.statusCode == 401 || e.statusCode == 403) {
                    throw OssTokenExpiredException()
                }
            }
            Log.e(TAG, "上传异常", e)
            return@withContext null
        } finally {
            // 清理临时文件
            tempSource?.delete()
            // Only temp and compressed copies are deleted; a plain caller path is never removed.
            compressedBitmapFile?.delete()
        }
    }

    /**
     * 批量上传，带有整体进度回调
     */
    suspend fun uploadImages(
        context: Context,
        filePaths: List<String>,
        onProgress: ((current: Int, total: Int, percent: Int) -> Unit)? = null
    ): List<String> = withContext(Dispatchers.IO) {
        val results = mutableListOf<String>()
        // Uploads run one after another. Failed uploads are dropped, so results can be shorter
        // than filePaths and their positions may not match. A token-expiry exception stops the
        // remaining uploads.
        filePaths.forEachIndexed { index, path ->
            val url = uploadImage(context, path) { percent ->
                onProgress?.invoke(index, filePaths.size, percent)
            }
            if (url != null) {
                results.add(url)
            }
        }
        results
    }
}
