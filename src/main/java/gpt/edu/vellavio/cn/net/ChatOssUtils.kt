/*
 * Uploads local images to an OSS bucket using short-lived STS credentials, and forwards asset,
 * video, audio and Content-Type fix requests to top-level functions in the same package. An image
 * upload fetches or reuses a cached token and builds or reuses a shared client. It then turns a
 * content URI or HEIC/HEIF path into a local file, shrinks files above 10 MB, puts the object
 * under the token's dir with a UUID name and returns the public URL. The token, its expiry and the
 * client sit in object-level fields shared by all calls; getValidToken must run before
 * getOssClient, because the client is rebuilt when the token passed in differs from the cached
 * one. Temporary copies and compressed outputs are deleted in finally, and release drops the
 * client and token so the next call starts fresh.
 */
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
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import androidx.core.graphics.scale
import androidx.core.net.toUri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.model.response.ChatOssTokenResponse
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.sqrt
import top.zibin.luban.Luban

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

    /**
     * Runs on the IO dispatcher and returns the public URL, or null on ordinary failures. It
     * throws OssTokenExpiredException in three cases: the token service answers 401 or 422, the
     * put returns 401, or a ServiceException carries 401 or 403. Callers can catch that exception
     * to ask for a new login. onProgress receives whole percentages from the SDK progress
     * callback.
     */
    suspend fun uploadImage(
        context: Context,
        filePath: String,
        onProgress: ((Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        // Both temporaries are tracked here so the finally block can delete them whether the
        // upload succeeds, returns null early or throws.
        var tempSource: File? = null
        var compressedBitmapFile: File? = null

        try {
            // 1. 获取 OSS Token
            val tokenBean = getValidToken()
            // A null token also covers a token fetch that failed with an ordinary exception, which
            // getValidToken logs and turns into null.
            if (tokenBean == null || !tokenBean.isValid) {
                Log.e(TAG, "Token 无效或为空")
                return@withContext null
            }

            // 2. 初始化 OSS 客户端
            val ossClient = getOssClient(context, tokenBean)

            // 3. HEIC/HEIF 转换处理
            val isHeicHeif = !filePath.startsWith("content://") &&
                listOf("heic", "heif").contains(filePath.substringAfterLast(".").lowercase())

            // Content URIs are copied into the cache, and HEIC/HEIF MIME types are transcoded
            // during that copy. Plain paths ending in .heic or .heif are converted to JPEG, and
            // any other path is uploaded in place. Example: "/sdcard/a.HEIC" lowercases to heic
            // and goes through convertHeicToJpg.
            var processedFilePath = if (filePath.startsWith("content://")) {
                val fileExt = getExtensionFromUri(context, filePath)
                // A failed copy aborts the whole upload with null; on success tempSource is
                // assigned before its path is read, so finally can remove the copy.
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
            // compressIfNeeded returns null for files at or under 10 MB, for GIFs and when every
            // compression attempt fails, so the prepared path is kept in those cases.
            if (compressedBitmapFile != null) {
                processedFilePath = compressedBitmapFile.absolutePath ?: processedFilePath
            }

            // 5. 生成对象名：dir + 文件名
            val fileName = generateFileName(processedFilePath)
            // The key is the token's dir prefix followed by a UUID name that keeps the prepared
            // file's extension, e.g. dir "chat/" and a.png give "chat/<uuid>.png"; with no dir the
            // object lands at the bucket root.
            val dir = tokenBean.dir ?: ""
            val objectKey = "$dir$fileName"

            // 6. 上传到指定存储桶
            val bucket = tokenBean.bucket!!
            // The request takes the local path, so the SDK reads the prepared file from disk
            // during the put; the file must still exist until putObject returns.
            val request = PutObjectRequest(bucket, objectKey, processedFilePath)

            // 设置 Content-Type（优先使用 Token 中的映射，否则按扩展名推断，默认 jpeg）
            val ext = File(processedFilePath).extension.lowercase().ifEmpty { "jpg" }
            // The token's extension-to-MIME map wins; otherwise gif, png and webp get their own
            // types and everything else, including bmp, is labeled image/jpeg. A file with no
            // extension is treated as jpg.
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
                // The percent above is computed in Long before truncating to Int, e.g. 3 MB sent
                // of 12 MB gives 25.
                onProgress?.invoke(percent)
            }

            // 7. 执行上传（同步阻塞）
            val putResult = ossClient.putObject(request)
            // Only status 200 counts as success. The URL is OSS_FILE_HOST, a slash and the object
            // key, which is the same prefix fixContentTypeByUrl strips to recover the key.
            if (putResult.statusCode == 200) {
                // 8. 返回文件URL：域名 + / + dir + 文件名
                val fileUrl = ApiClient.Config.OSS_FILE_HOST + "/" + objectKey
                Log.d(TAG, "上传成功: $fileUrl")
                return@withContext fileUrl
            } else {
                Log.e(TAG, "上传失败: statusCode=${putResult.statusCode}")
                // 如果服务器返回 401，标记 token 过期
                if (putResult.statusCode == 401) {
                    // A 401 from the put itself is raised as token expiry instead of a null
                    // result, so the caller can refresh credentials.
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
                // The SDK's ServiceException carries the HTTP status; 401 and 403 both map to
                // token expiry, while other service and client errors fall through to the logged
                // null return.
                if (e.statusCode == 401 || e.statusCode == 403) {
                    throw OssTokenExpiredException()
                }
            }
            Log.e(TAG, "上传异常", e)
            return@withContext null
        } finally {
            // 清理临时文件
            tempSource?.delete()
            // This removes the content-URI copy or HEIC conversion and any compressed output,
            // whether the upload succeeded or not.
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
        // Files are uploaded one after another. A path whose upload returns null is skipped, so
        // the result can be shorter than filePaths and its positions need not match the inputs. A
        // token-expiry exception from any file stops the batch and propagates. The callback gets
        // the zero-based index, the list size and that file's percent.
        val results = mutableListOf<String>()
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

    /**
     * Lets callers tell an expired or rejected credential apart from other upload failures, which
     * only yield null.
     */
    class OssTokenExpiredException : Exception("OSS Token 过期，请重新登录")

    /**
     * Byte threshold used both to decide whether to compress and to accept a compressed result.
     */
    private const val MAX_IMAGE_SIZE = 10 * 1024 * 1024L  // 10MB

    /**
     * tokenExpireTime holds epoch milliseconds from parseExpiration. When the expiry cannot be
     * parsed it is 0, so the freshness check fails and every call refetches.
     */
    private var cachedToken: ChatOssTokenResponse? = null
    private var tokenExpireTime: Long = 0
    /**
     * Reused across uploads until a token that is not equal to the cached one arrives, or release
     * clears it.
     */
    private var ossClient: OSSClient? = null

    // ===================== 对外 API ======================

    /**
     * 通用上传入口
     */
    suspend fun uploadAsset(
        context: Context,
        path: String,
        type: RefMediaType
    ): String? = withContext(Dispatchers.IO) {
        // Runs the package-level uploadAsset on the IO dispatcher.
        uploadAssetBlock(path, type, context)
    }

    suspend fun uploadVideo(
        context: Context,
        filePath: String,
        onProgress: ((Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        uploadVideoBlock(context, filePath, onProgress)
    }

    suspend fun uploadAudio(
        context: Context,
        filePath: String,
        onProgress: ((Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        // Forwards to the package-level uploadAudio together with the progress callback.
        uploadAudioBlock(context, filePath, onProgress)
    }

    /**
     * Tries the last path segment first and accepts it if it is one of eight audio extensions.
     * Otherwise it maps the resolver's MIME type, with mp3 for an unknown or null type. Example:
     * segment "voice.M4A" lowercases to m4a and is returned without querying the resolver.
     */
    internal fun getAudioExtensionFromUri(context: Context, uriString: String): String {
        val uri = uriString.toUri()
        val path = uri.lastPathSegment?.substringAfterLast(".", "")?.lowercase()
        if (!path.isNullOrEmpty() && path in listOf("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "3gp")) {
            return path
        }
        return when (context.contentResolver.getType(uri)) {
            "audio/mpeg" -> "mp3"
            "audio/mp4", "audio/m4a" -> "m4a"
            "audio/aac" -> "aac"
            "audio/wav", "audio/x-wav" -> "wav"
            "audio/ogg" -> "ogg"
            "audio/flac" -> "flac"
            "audio/amr" -> "amr"
            "audio/3gpp" -> "3gp"
            else -> "mp3"
        }
    }

    // ===================== Token ======================

    @Throws(OssTokenExpiredException::class)
    internal suspend fun getValidToken(): ChatOssTokenResponse? {
        // Reuses the cached token while it is valid and more than 60 seconds remain, e.g. a token
        // expiring at 12:00:00 is kept until 11:59:00, so an upload does not start with
        // credentials about to lapse.
        if (cachedToken?.isValid == true &&
            System.currentTimeMillis() < tokenExpireTime - 60_000
        ) {
            return cachedToken
        }

        return try {
            // On success the response is cached only when isValid holds. An incomplete response is
            // logged, and the value returned after the when is whatever was cached before.
            when (val result = ApiUtils.getOssTokenSafe()) {
                is NetworkResult.Success -> {
                    result.data.let {
                        Log.d(TAG, "Token 响应: accessKeyId=${it.accessKeyId}, endpoint=${it.endpoint}, bucket=${it.bucket}")
                        if (it.isValid) {
                            cachedToken = it
                            tokenExpireTime = parseExpiration(it.expiration ?: "")
                            Log.d(TAG, "获取 OSS Token 成功，过期时间: ${it.expiration}")
                        } else {
                            Log.e(TAG, "Token 字段不完整: accessKeyId=${it.accessKeyId}, endpoint=${it.endpoint}, bucket=${it.bucket}")
                        }
                    }
                }

                is NetworkResult.Error -> {
                    Log.e(TAG, "获取 OSS Token 失败: ${result.message}")
                    // Codes 401 and 422 from the token endpoint become OssTokenExpiredException;
                    // other errors leave the cached value as the result.
                    if (result.code == 401 || result.code == 422) {
                        throw OssTokenExpiredException()
                    }
                }

                else -> {}
            }
            cachedToken

        } catch (e: OssTokenExpiredException) {
            // Rethrown so the generic catch below does not turn it into null.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "获取 OSS Token 异常", e)
            null
        }
    }

    // ===================== OSS Client ======================

    internal fun getOssClient(context: Context, token: ChatOssTokenResponse): OSSClient {
        // The != check uses equals on the token response. A refreshed token therefore gets a new
        // credential provider and client, and the same token reuses the existing client.
        if (ossClient == null || cachedToken != token) {
            ossClient = null
            val credentialProvider = OSSStsTokenCredentialProvider(
                token.accessKeyId!!,
                token.accessKeySecret!!,
                token.securityToken!!
            )
            // These timeouts of 15 seconds, 5 concurrent requests and 2 retries apply to every
            // upload through this client.
            val conf = ClientConfiguration().apply {
                connectionTimeout = 15000
                socketTimeout = 15000
                maxConcurrentRequest = 5
                maxErrorRetry = 2
            }
            OSSLog.enableLog()

            // The token's bare endpoint gets an https scheme and is passed through
            // ServerOverride.at before the client is built.
            val endpointUrl = ServerOverride.at("https://${token.endpoint}")
            ossClient = OSSClient(
                context.applicationContext,
                endpointUrl,
                credentialProvider,
                conf
            )
        }
        return ossClient!!
    }

    // ===================== 工具 ======================

    internal fun generateFileName(filePath: String): String {
        // Keeps the extension's case as it is and falls back to jpg; the random UUID keeps names
        // from colliding inside the shared dir.
        val ext = File(filePath).extension.ifEmpty { "jpg" }
        return "${UUID.randomUUID()}.$ext"
    }

    /**
     * URI → 优先取路径扩展名，否则按 MIME 类型确定扩展名
     */
    internal fun getExtensionFromUri(context: Context, uriString: String): String {
        val uri = uriString.toUri()
        val path = uri.lastPathSegment?.substringAfterLast(".", "")?.lowercase()
        // A MediaStore URI whose last segment is a numeric id has no dot, so the empty default is
        // returned and the MIME type decides; unknown types fall back to jpg.
        if (!path.isNullOrEmpty() && path in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp")) {
            return path
        }
        return when (context.contentResolver.getType(uri)) {
            "image/jpeg" -> "jpg"
            "image/png" -> "png"
            "image/gif" -> "gif"
            "image/webp" -> "webp"
            "image/bmp" -> "bmp"
            else -> "jpg"
        }
    }

    /**
     * Same two-step lookup as the image variant, over eight video extensions with mp4 as the
     * fallback; ts and m4v are only recognized from the path, since no MIME type here maps to
     * them.
     */
    internal fun getVideoExtensionFromUri(context: Context, uriString: String): String {
        val uri = uriString.toUri()
        val path = uri.lastPathSegment?.substringAfterLast(".", "")?.lowercase()
        if (!path.isNullOrEmpty() && path in listOf("mp4", "mov", "avi", "mkv", "3gp", "m4v", "webm", "ts")) {
            return path
        }
        return when (context.contentResolver.getType(uri)) {
            "video/mp4" -> "mp4"
            "video/quicktime" -> "mov"
            "video/x-msvideo" -> "avi"
            "video/x-matroska" -> "mkv"
            "video/3gpp" -> "3gp"
            "video/webm" -> "webm"
            else -> "mp4"
        }
    }

    /**
     * 下载远程 URL 到应用缓存目录，返回本地文件
     */
    internal fun downloadUrlToCache(context: Context, url: String): File? {
        return try {
            // The extension comes from the last segment with any query dropped, e.g. "a.PNG?x=1"
            // gives png, while a segment without a dot or with an unlisted extension ends up as
            // jpg.
            val ext = url.substringAfterLast("/").substringBefore("?")
                .substringAfterLast(".", "jpg").lowercase()
                .let { if (it in listOf("jpg", "jpeg", "png", "webp", "gif", "bmp")) it else "jpg" }
            // execute blocks on the network, so this method has to be called off the main thread;
            // a new OkHttpClient is built for each call.
            val client = okhttp3.OkHttpClient()
            val request = okhttp3.Request.Builder().url(url).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e(TAG, "下载网络图失败: code=${response.code}, url=$url")
                    return null
                }
                val tempFile = File(context.cacheDir, "dl_${System.currentTimeMillis()}.$ext")
                response.body?.byteStream()?.use { input ->
                    FileOutputStream(tempFile).use { output -> input.copyTo(output) }
                } ?: return null
                // The caller owns the returned cache file; this method never deletes it.
                tempFile
            }
        } catch (e: Exception) {
            Log.e(TAG, "下载网络图异常: url=$url", e)
            null
        }
    }

    /**
     * 将 content:// URI 复制到应用缓存目录，返回本地文件供 OSS 上传流使用。
     * HEIC/HEIF 格式自动转码为 JPEG。
     */
    internal fun copyUriToCache(context: Context, uriString: String, extension: String = "jpg"): File? {
        // When the resolver reports image/heic or image/heif, the extension argument is replaced
        // by jpg. Such images are decoded and re-encoded as JPEG at quality 90, not copied byte
        // for byte.
        return try {
            val uri = Uri.parse(uriString)
            // 检查 MIME 类型，HEIC/HEIF 自动转 JPEG
            val mimeType = context.contentResolver.getType(uri)
            val isHeic = mimeType == "image/heic" || mimeType == "image/heif"
            val finalExtension = if (isHeic) "jpg" else extension

            // All content-URI copies share the oss_upload folder under cacheDir, created on first
            // use.
            val tempDir = File(context.cacheDir, "oss_upload")
            if (!tempDir.exists()) tempDir.mkdirs()
            val tempFile = File(tempDir, "temp_${System.currentTimeMillis()}.$finalExtension")

            if (isHeic) {
                // HEIC → JPEG 转码
                val bitmap = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri))
                } else {
                    android.provider.MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                }
                FileOutputStream(tempFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                bitmap.recycle()
            } else {
                // 普通格式直接流式复制
                val inputStream = context.contentResolver.openInputStream(uri) ?: return null
                inputStream.use { input -> FileOutputStream(tempFile).use { output -> input.copyTo(output) } }
            }
            Log.d(TAG, "URI 复制成功: ${tempFile.absolutePath}")
            tempFile
        } catch (e: Exception) {
            Log.e(TAG, "URI 复制失败", e)
            null
        }
    }

    /**
     * 将 HEIC/HEIF 文件转换为 JPEG
     */
    internal fun convertHeicToJpg(filePath: String): File? {
        return try {
            // A null decode result is logged and returns null instead of writing an empty JPEG.
            val bitmap = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(File(filePath)))
            } else {
                BitmapFactory.decodeFile(filePath)
            } ?: run {
                Log.e(TAG, "HEIC 解码失败: $filePath")
                return null
            }
            // Output goes to an oss_upload folder under the JVM temp directory rather than the app
            // cache; uploadImage deletes it after the upload attempt.
            val tempDir = File(System.getProperty("java.io.tmpdir"), "oss_upload")
            if (!tempDir.exists()) tempDir.mkdirs()
            val jpgFile = File(tempDir, "temp_${System.currentTimeMillis()}.jpg")
            FileOutputStream(jpgFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            bitmap.recycle()
            Log.d(TAG, "HEIC→JPEG 转换成功: ${jpgFile.absolutePath}")
            jpgFile
        } catch (e: Exception) {
            Log.e(TAG, "HEIC→JPEG 转换失败", e)
            null
        }
    }

    // ==========================
    // 压缩
    // ==========================
    internal fun compressIfNeeded(context: Context, filePath: String): File? {
        val originalFile = File(filePath)
        val originalSize = originalFile.length()
        // Files at or below 10 MB upload unchanged; null tells uploadImage to keep its current
        // path.
        if (originalSize <= MAX_IMAGE_SIZE) return null

        // GIF 保留原图
        val ext = originalFile.extension.lowercase()
        // GIFs are never recompressed, so a GIF over 10 MB is uploaded as it is.
        if (ext == "gif") return null

        return try {
            val cacheDir = File(context.cacheDir, "luban_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // Luban runs synchronously through get() and writes into luban_cache.
            val compressedList = Luban.with(context)
                .load(filePath)
                .ignoreBy(100)
                .setTargetDir(cacheDir.absolutePath)
                .get()

            if (compressedList.isNotEmpty()) {
                val compressedFile = compressedList[0]
                // Luban's output is accepted only if it is at most 10 MB and smaller than the
                // original. Otherwise it feeds the quality-and-scale fallback, and that
                // intermediate file is deleted afterwards unless it is the original file.
                if (compressedFile.length() <= MAX_IMAGE_SIZE && compressedFile.length() < originalSize) {
                    Log.d(TAG, "Luban压缩达标: ${originalSize / 1024}KB -> ${compressedFile.length() / 1024}KB")
                    return compressedFile
                } else {
                    Log.d(TAG, "Luban压缩未达标: ${compressedFile.length() / 1024}KB，二次兜底压缩")
                    return compressToFileSize(context, compressedFile.absolutePath, filePath).also {
                        if (compressedFile != originalFile) compressedFile.delete()
                    }
                }
            }
            // An empty Luban result falls back to compressing the original directly.
            compressToFileSize(context, filePath, filePath)
        } catch (e: Exception) {
            Log.e(TAG, "压缩失败，使用原图上传", e)
            null
        }
    }

    /**
     * 二次兜底压缩：品质压缩 + 尺寸缩放，目标 ≤10MB
     */
    private fun compressToFileSize(
        context: Context,
        inputPath: String,
        originalPath: String
    ): File? {
        // inputSize is only logged; the scale below uses originalSize, the size of the file before
        // Luban.
        val inputSize = File(inputPath).length()
        val originalSize = File(originalPath).length()

        try {
            val cacheDir = File(context.cacheDir, "luban_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // 1. 先读取图片尺寸
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(inputPath, opts)
            val originalWidth = opts.outWidth
            val originalHeight = opts.outHeight

            // 2. 循环降低品质压缩（85% → 45%）
            for (quality in 85 downTo 40 step 10) {
                // The loop tries qualities 85, 75, 65, 55 and 45, since stepping by 10 from 85
                // never reaches 40. Each pass re-decodes the input, and each attempt over the
                // limit is deleted. The first output at or under 10 MB is returned.
                val bitmap = BitmapFactory.decodeFile(inputPath) ?: return null
                val outputFile = File(cacheDir, "fallback_q${quality}_${System.currentTimeMillis()}.jpg")
                outputFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                bitmap.recycle()

                if (outputFile.length() <= MAX_IMAGE_SIZE) {
                    Log.d(TAG, "质量兜底压缩达标: quality=$quality, ${inputSize / 1024}KB -> ${outputFile.length() / 1024}KB")
                    return outputFile
                }
                outputFile.delete()
            }

            // 3. 品质压缩还不够，降低尺寸（按比例缩小）
            val ratio = sqrt(MAX_IMAGE_SIZE.toDouble() / originalSize.toDouble())
            // The square root turns the byte ratio into a linear scale, and a floor keeps the
            // shorter side at least 800 px. Example: a 40 MB original gives sqrt(0.25)=0.5; for
            // 4000x3000 that beats 800/3000≈0.27, so the image becomes 2000x1500.
            val scale = maxOf(ratio, 800.0 / minOf(originalWidth, originalHeight))
            val newWidth = (originalWidth * scale).toInt()
            val newHeight = (originalHeight * scale).toInt()

            val bitmap = BitmapFactory.decodeFile(inputPath) ?: return null
            val scaledBitmap = bitmap.scale(newWidth, newHeight)
            val outputFile = File(cacheDir, "fallback_scaled_${System.currentTimeMillis()}.jpg")
            outputFile.outputStream().use { scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            // scale can hand back the same bitmap when the size is unchanged, so it is recycled
            // separately only when it is a distinct object.
            if (scaledBitmap != bitmap) scaledBitmap.recycle()
            bitmap.recycle()

            if (outputFile.length() <= MAX_IMAGE_SIZE) {
                Log.d(TAG, "尺寸兜底压缩达标: ${originalWidth}x${originalHeight} -> ${newWidth}x${newHeight}, ${inputSize / 1024}KB -> ${outputFile.length() / 1024}KB")
                return outputFile
            } else {
                outputFile.delete()
                Log.w(TAG, "兜底压缩仍超10MB，返回最后可用结果")
            }

        } catch (e: Exception) {
            Log.e(TAG, "二次兜底压缩失败", e)
        }
        // Null means no attempt met the limit or an error occurred; compressIfNeeded passes it on
        // and uploadImage then uploads the uncompressed file.
        return null
    }

    /**
     * Parses a UTC timestamp shaped yyyy-MM-ddTHH:mm:ss with a literal Z into epoch milliseconds.
     * Any other shape, or an empty string, yields 0, which makes the cached token count as
     * expired.
     */
    private fun parseExpiration(expiration: String): Long {
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(expiration)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    // ==========================
    // 修复 OSS 对象 Content-Type
    // ==========================
    /**
     * 修正 OSS 对象的 Content-Type。
     */
    suspend fun fixContentType(context: Context, objectKey: String): Boolean =
        withContext(Dispatchers.IO) {
            // Runs the package-level fixContentType on the IO dispatcher with the given object
            // key.
            fixContentTypeBlock(context, objectKey)
        }

    /**
     * 根据 OSS URL 修正 Content-Type（内部解析 key）
     */
    suspend fun fixContentTypeByUrl(context: Context, ossUrl: String): Boolean {
        val fileHost = ApiClient.Config.OSS_FILE_HOST
        // Strips OSS_FILE_HOST and a slash to recover the key uploadImage built; a URL on another
        // host is passed on unchanged as the key.
        val key = ossUrl.removePrefix("$fileHost/")
        return fixContentType(context, key)
    }

    /**
     * 释放资源
     */
    fun release() {
        // tokenExpireTime is left as it is, but a null cachedToken already makes the next
        // getValidToken fetch a new token, and the next getOssClient builds a new client.
        ossClient = null
        cachedToken = null
    }

    /**
     * The fully qualified names call this package's top-level functions, not this object's members
     * of the same name.
     */
    private suspend fun uploadAssetBlock(path: String, type: RefMediaType, context: Context) =
        gpt.edu.vellavio.cn.net.uploadAsset(path, type, context)

    private suspend fun uploadAudioBlock(context: Context, filePath: String, onProgress: ((Int) -> Unit)?) =
        gpt.edu.vellavio.cn.net.uploadAudio(context, filePath, onProgress)

    private suspend fun fixContentTypeBlock(context: Context, objectKey: String) =
        gpt.edu.vellavio.cn.net.fixContentType(context, objectKey)

    /**
     * Video goes through the generic asset upload tagged RefMediaType.VIDEO.
     */
    private suspend fun uploadVideoBlock(context: Context, filePath: String, onProgress: ((Int) -> Unit)?): String? =
        uploadAssetBlock(filePath, RefMediaType.VIDEO, context)
}
