/*
 * Uploads one image from a content Uri to OSS object storage and reports the resulting URL or an
 * error message through callbacks. uploadImage drives the sequence: it fetches a temporary
 * security token from the backend via getOssToken, builds a client from that token with
 * getOssClient, decodes and compresses the image, and puts it under the token's directory with a
 * generated name. The bucket comes from extractBucketFromHost, and the final URL is built from the
 * same host. Work runs on the IO dispatcher, while callbacks run on the main dispatcher.
 */
package gpt.edu.vellavio.vellavio.network

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest

import gpt.edu.vellavio.vellavio.circle.notifyTokenExpired
import gpt.edu.vellavio.vellavio.circle.utils.ImageCompressor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * OSS 上传工具
 */
object OssUploader {

    private const val TAG = "OssUploader"

    private var ossClient: OSS? = null
    private var cachedToken: OssTokenResponse? = null

    /**
     * 从 host 提取 bucket 名称
     * host 格式: "bucket-name.oss-cn-region.aliyuncs.com"
     */
    private fun extractBucketFromHost(host: String?): String {
        if (host == null) return "public-ai-file"  // 默认 bucket
        // 移除 https:// 前缀
        val cleanHost = host.replace("https://", "")
        // 取第一个点之前的部分作为 bucket 名称
        val parts = cleanHost.split(".")
        return parts.firstOrNull() ?: "public-ai-file"
    }

    /**
     * 生成随机文件名
     */
    private fun generateFileName(): String {
        // Names look like "<millis>_<0..9999>.jpg"; the random suffix separates uploads made in
        // the same millisecond, with 10000 possible values.
        val timestamp = System.currentTimeMillis()
        val random = (0..9999).random()
        return "${timestamp}_${random}.jpg"
    }

    /**
     * 创建 OSS Client
     */
    private fun getOssClient(context: Context, ossToken: OssSecurityToken): OSS {
        val endpoint = ServerOverride.at("https://" + ossToken.host?.replace("https://", ""))

        // The provider hands back the same fields from this one token on every call; null fields
        // become empty strings, and an empty string is passed as the fourth argument.
        val credentialProvider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken {
                return OSSFederationToken(
                    ossToken.accessKeyId ?: "",
                    ossToken.accessKeySecret ?: "",
                    ossToken.securityToken ?: "",
                    ""
                )
            }
        }

        // Timeouts are in milliseconds (15 s each), with up to 5 concurrent requests and 2 retries
        // on error.
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000
            socketTimeout = 15 * 1000
            maxConcurrentRequest = 5
            maxErrorRetry = 2
        }

        // The application context is used so the client does not hold on to the caller's context.
        return OSSClient(context.applicationContext, endpoint, credentialProvider, conf)
    }

    /**
     * 获取 OSS Token
     */
    private suspend fun getOssToken(context: Context): OssTokenResponse? {
        // A token is returned only when the HTTP call succeeds and the body's errorCode is 200. A
        // 401, whether as the HTTP status or as errorCode, also calls notifyTokenExpired. All
        // other outcomes, including thrown exceptions, are logged and return null.
        return try {
            val response = CircleApiClient.ossApiService.getOssToken()
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null) {
                    Log.e(TAG, "OSS token response body is null")
                    null
                } else if (body.errorCode == 200) {
                    cachedToken = body
                    Log.d(TAG, "Got OSS token successfully")
                    body
                } else if (body.errorCode == 401) {
                    notifyTokenExpired()
                    Log.e(TAG, "OSS token expired: ${body.errorMsg}")
                    null
                } else {
                    Log.e(TAG, "OSS token error: ${body.errorMsg}")
                    null
                }
            } else {
                // An HTTP 401 is logged here and again by the generic failure log below.
                if (response.code() == 401) {
                    notifyTokenExpired()
                    Log.e(TAG, "OSS token expired: ${response.code()}")
                }

                Log.e(TAG, "OSS token request failed: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get OSS token", e)
            null
        }
    }

    /**
     * 上传图片到 OSS
     * @param context Android context
     * @param imageUri 图片 Uri
     * @param onSuccess 成功回调 (imageUrl)
     * @param onError 失败回调 (errorMessage)
     */
    suspend fun uploadImage(
        context: Context,
        imageUri: Uri,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            try {

                // 1. 获取 Token
                val tokenResponse = getOssToken(context)
                if (tokenResponse == null) {
                    withContext(Dispatchers.Main) { onError("Failed to get OSS token") }
                    return@withContext
                }

                val ossToken = tokenResponse.ossSecurityToken
                // Host and dir are both required: host feeds the endpoint, bucket and result URL,
                // and dir prefixes the object key.
                if (ossToken == null || ossToken.host == null || ossToken.dir == null) {
                    withContext(Dispatchers.Main) { onError("Invalid OSS token response") }
                    return@withContext
                }

                // 2. 初始化 OSS Client
                val client = getOssClient(context, ossToken)

                if (client == null) {
                    withContext(Dispatchers.Main) { onError("Failed to initialize OSS client") }
                    return@withContext
                }

                // 3. 读取并压缩图片
                val inputStream = context.contentResolver.openInputStream(imageUri)
                // use closes the stream. The bitmap is null if the Uri cannot be opened or cannot
                // be decoded.
                val originalBitmap = inputStream?.use { BitmapFactory.decodeStream(it) }

                if (originalBitmap == null) {
                    withContext(Dispatchers.Main) { onError("Failed to decode image") }
                    return@withContext
                }

                // The byte array from the compressor is what gets uploaded; the log shows its size
                // in whole KB (integer division).
                val compressedImage = ImageCompressor.compressToSize(originalBitmap)
                Log.d(TAG, "Compressed image size: ${compressedImage.size / 1024}KB")

                // 4. 构建文件名 (路径从 token 中获取)
                val objectKey = ossToken.dir + generateFileName()

                // dir is concatenated directly, so any separator must come from the token, e.g.
                // dir "img/" gives "img/<millis>_<n>.jpg".
                val putRequest = PutObjectRequest(
                    extractBucketFromHost(ossToken.host),
                    objectKey,
                    compressedImage
                )

                // 5. 上传到 OSS
                val result = client.putObject(putRequest)

                Log.d(TAG, "Upload success: $result")

                // The host is used exactly as the token returned it, so any scheme in it carries
                // into the URL.
                val imageUrl = "${ossToken.host}/$objectKey"

                withContext(Dispatchers.Main) {
                    onSuccess(imageUrl)
                }
            } catch (e: Exception) {
                // Exceptions from reading, compressing or putObject end up here; the message, or
                // "Unknown error" if there is none, goes to onError on the main dispatcher.
                Log.e(TAG, "Upload error", e)
                withContext(Dispatchers.Main) {
                    onError(e.message ?: "Unknown error")
                }
            }
        }
    }
}
