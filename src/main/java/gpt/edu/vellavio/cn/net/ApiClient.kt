/*
 * Builds the app's HTTP stack: each service family (general, streaming, video and studio,
 * translate, realtime) gets its own lazily created OkHttp client and Retrofit instance. Every
 * client starts from baseClientBuilder, which sets the shared connect and write timeouts and
 * certificate pinning. Each client then adds its own header interceptor, the shared
 * errorInterceptor and a logger. Header interceptors read the token from SpUtils on each request,
 * so logging in or out needs no client rebuild. Base URLs are read only when a Retrofit instance
 * is first created, so later changes to ServerOverride don't reach instances already built.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import gpt.edu.vellavio.cn.realtime.RealtimeApiService
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils

import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.text.Charsets

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求客户端
 * 负责创建和配置 Retrofit 实例，处理请求拦截器、超时设置等
 */
object ApiClient {

    private const val TAG = "ApiClient"

    /**
     * Each URL getter decodes through the cached encUrl but calls ServerOverride.at on every read.
     * Only the decode is cached, never the override result.
     */
    object Config {
        // 解码后的 URL 缓存
        private val urlCache = ConcurrentHashMap<String, String>()

        // Base64 解码后逐字节与 URL_KEY 异或，失败时返回空字符串
        private fun decodeUrl(enc: String): String {
            // A byte b becomes (b xor URL_KEY) truncated back to 8 bits. Because XOR undoes
            // itself, running the same step twice restores b, so the encoded strings must have
            // been built with this same key. Malformed Base64 throws inside decode() and is caught
            // here.
            return try {
                Base64.getDecoder().decode(enc)
                    .map { (it.toInt() xor URL_KEY).toByte() }
                    .toByteArray()
                    .let { String(it, Charsets.UTF_8) }
            } catch (e: Throwable) {
                ""
            }
        }

        private fun encUrl(enc: String): String {
            // computeIfAbsent stores one result per encoded string, failed decodes included, so a
            // failure is not retried on later reads.
            return urlCache.computeIfAbsent(enc) { decodeUrl(it) }
        }

        /**
         * Also the default baseUrl for createService, read again each time that default is used.
         */
        val BASE_URL: String
            get() = ServerOverride.at(encUrl(""))

        val BASE_CHAT_URL: String
            get() = ServerOverride.at(encUrl(""))

        val BASE_STUDIO_URL: String
            get() = ServerOverride.at(encUrl(""))

        val BASE_TRANSLATE_URL: String
            get() = ServerOverride.at(encUrl(""))

        val BASE_REALTIME_URL: String
            get() = ServerOverride.at(encUrl(""))

        val OSS_FILE_HOST: String
            get() = ServerOverride.at(encUrl(""))

        // 超时设置
        const val CONNECT_TIMEOUT = 30L
        /**
         * Seconds. Used as the read timeout by the general, translate and realtime clients.
         */
        const val READ_TIMEOUT = 60L
        const val WRITE_TIMEOUT = 60L
        /**
         * Seconds. Used as the read timeout by the stream client and by videoOkHttpClient, which
         * the studio Retrofit shares.
         */
        const val STREAM_READ_TIMEOUT = 300L

        // SSE ping interval
        const val PING_INTERVAL = 30L

        // 请求头 key
        const val TOKEN_KEY = "token"

        /**
         * Changing this key changes every URL that decodeUrl produces.
         */
        private const val URL_KEY = 0x5A
    }

    /**
     * 请求头常量
     */
    object Headers {
        const val CONTENT_TYPE = "Content-Type"
        const val AUTHORIZATION = "Authorization"
        const val ACCEPT = "Accept"
        const val Lang = "lang"
        const val JSON = "application/json"
        const val EVENT_STREAM = "text/event-stream"
        const val APP_NAME = "vellavio-ai"
        const val PLATFORM = "platform"
        const val ANDROID = "android"
        const val CLIENT_APP = "Client-App"
        const val CLIENT_DEVICE = "Client-Device"
        const val CLIENT_VERSION_CODE = "Client-Version-Code"
        /**
         * Sent as Client-Version-Code by the general, stream and video interceptors. The translate
         * and realtime interceptors don't send it.
         */
        const val VERSION_CODE = 75
        const val TOKEN = "token"
    }

    /**
     * Added only to okHttpClient, and applies to every request sent through it. For example,
     * /x?a=1 becomes /x?a=1&platform=android, while /x?platform=ios passes through unchanged.
     */
    private val platformParamInterceptor = Interceptor { chain ->
        val request = chain.request()
        val originalUrl = request.url

        // An existing platform parameter wins, so call sites can send their own value.
        if (originalUrl.queryParameter("platform") != null) {
            return@Interceptor chain.proceed(request)
        }

        val newUrl = originalUrl.newBuilder()
            .addQueryParameter("platform", "android")
            .build()

        val newRequest = request.newBuilder()
            .url(newUrl)
            .build()
        chain.proceed(newRequest)
    }

    /**
     * 全局错误拦截器
     */
    private val errorInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Every response, 401 included, is returned unchanged, so callers still receive and handle
        // the 401 themselves.
        val response = chain.proceed(request)

        when (response.code) {
            // Runs on the OkHttp calling thread once per 401 response, so parallel requests that
            // all get 401 each clear login data, notify and toast.
            401 -> {
                Log.w(TAG, "Token 已过期，需要重新登录")
                SpUtils.clearLoginData()
                SpUtils.notifyTokenExpired()

                ToastUtils.show("登录已过期，需要重新登录")
            }
        }

        response
    }

    // Certificate Pinning
    private val certificatePinner: CertificatePinner by lazy {
        // Shared by every client through baseClientBuilder. A connection to a listed host fails
        // unless one certificate in its chain matches a pin, while unlisted hosts are not checked.
        CertificatePinner.Builder()
            .addPins(
                "server.ai.app.example",
                "",
                "",
            )
            .addPins(
                "api-studio.ai.app.example",
                "",
                "",
            )
            .addPins(
                "dev-omni.ai.app.example",
                "",
                "",
            )
            .addPins(
                "ime-mcp.im.app.example",
                "",
                "",
            )
            .build()
    }

    // Empty pins are left out (OkHttp rejects them): a host whose pins are all empty is not pinned.
    private fun CertificatePinner.Builder.addPins(pattern: String, vararg pins: String) =
        add(pattern, *pins.filter { it.isNotEmpty() }.toTypedArray())

    /**
     * 创建日志拦截器
     */
    private fun createLoggingInterceptor(level: HttpLoggingInterceptor.Level): HttpLoggingInterceptor {
        // The general, video, translate and realtime clients use BODY. The stream client uses
        // HEADERS, so streamed bodies are not logged.
        return HttpLoggingInterceptor { message ->
            Log.d(TAG, message)
        }.apply {
            this.level = level
            // 日志中隐藏凭证请求头
            redactHeader(Headers.AUTHORIZATION)
            // Redaction replaces only the logged values of these header names; the request itself
            // is unchanged. Bearer values in Authorization are masked by the line above.
            redactHeader(Headers.TOKEN)
        }
    }

    /**
     * 创建请求头拦截器
     */
    private fun createHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            // Read on every request, not captured when the client is built.
            val token = SpUtils.getToken()

            // header() replaces any same-named header the request already carries, so these values
            // override ones set at the call site.
            val requestBuilder = original.newBuilder()
                .header(Headers.CONTENT_TYPE, Headers.JSON)
                .header(Headers.PLATFORM, Headers.ANDROID)

            // 添加 token 请求头
            if (token.isNotBlank()) {
                // A blank token sends no token header at all. This family uses the "jwt " prefix,
                // while stream, video and realtime send "Bearer" in Authorization.
                requestBuilder.header(Headers.TOKEN, "jwt ${token}")
            }
            requestBuilder.header(Headers.Lang, LocaleHelper.getLanguage())
            requestBuilder.header(Headers.CLIENT_VERSION_CODE, Headers.VERSION_CODE.toString())

            chain.proceed(requestBuilder.build())
        }
    }

    /**
     * 创建流式响应专用的请求头拦截器
     */
    private fun createStreamHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            val token = SpUtils.getToken()

            val requestBuilder = original.newBuilder()
                .header(Headers.CONTENT_TYPE, Headers.JSON)
                .header(Headers.ACCEPT, "*/*")
                .header(Headers.CLIENT_APP, Headers.APP_NAME)
                .header(Headers.CLIENT_DEVICE, Headers.ANDROID)
                .header(Headers.CLIENT_VERSION_CODE, Headers.VERSION_CODE.toString())

            // 添加 token 到 Authorization header
            if (token.isNotBlank()) {
                requestBuilder.header(Headers.AUTHORIZATION, "Bearer $token")
            }

            val request = requestBuilder.build()
            chain.proceed(request)
        }
    }

    /**
     * OkHttp 客户端配置
     */
    private fun baseClientBuilder(): OkHttpClient.Builder {
        // Returns a fresh builder on every call, so each client can set its own interceptors and
        // read timeout without affecting the others.
        return OkHttpClient.Builder()
            .connectTimeout(Config.CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Config.WRITE_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .also { builder ->
                certificatePinner?.let { builder.certificatePinner(it) }
            }
    }

    /**
     * 普通 OkHttp 客户端
     */
    private val okHttpClient: OkHttpClient by lazy {
        // Interceptors run in the order added, so the logger, added last, sees the request after
        // the header and platform steps and logs their headers. errorInterceptor sees the response
        // before the header interceptor returns it.
        baseClientBuilder()
            .addInterceptor(createHeaderInterceptor())
            .addInterceptor(platformParamInterceptor)
            .addInterceptor(errorInterceptor)
            .addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
            .readTimeout(Config.READ_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 流式响应专用的 OkHttp 客户端
     */
    private val streamOkHttpClient: OkHttpClient by lazy {
        // This client has no platformParamInterceptor, so stream requests carry no platform query
        // parameter or platform header. OkHttp sends pings only on HTTP/2 and WebSocket
        // connections.
        baseClientBuilder()
            .addInterceptor(createStreamHeaderInterceptor())
            .addInterceptor(errorInterceptor)
            .addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.HEADERS))
            .readTimeout(Config.STREAM_READ_TIMEOUT, TimeUnit.SECONDS)
            .pingInterval(Config.PING_INTERVAL, TimeUnit.SECONDS)  // SSE 连接保活
            .build()
    }

    /**
     * Gson 实例
     */
    val gson: Gson by lazy {
        // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names. This
        // instance is shared by every converter and by outside callers.
        GsonBuilder()
            .setLenient()
            .create()
    }

    /**
     * 普通 Retrofit 实例
     */
    private val retrofit: Retrofit by lazy {
        // Config.BASE_URL is read once, on first access. Retrofit throws IllegalArgumentException
        // if the base URL's path doesn't end in '/'.
        Retrofit.Builder()
            .baseUrl(Config.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * 流式响应专用的 Retrofit 实例
     */
    private val streamRetrofit: Retrofit by lazy {
        // Same base URL as videoRetrofit; the two differ only in client headers and logging level.
        Retrofit.Builder()
            .baseUrl(Config.BASE_CHAT_URL)
            .client(streamOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * API 服务接口
     */
    val api: ApiService by lazy { retrofit.create(ApiService::class.java) }

    /**
     * 流式响应专用的 API 服务
     */
    val streamApi: ApiService by lazy { streamRetrofit.create(ApiService::class.java) }

    // ========== Video API (300 秒读取超时) ==========

    /**
     * Video/Render API 请求头拦截器
     */
    private fun createVideoHeaderInterceptor(): Interceptor {
        // Sets no Content-Type or Accept, unlike the stream interceptor, so bodies keep the
        // content type set by their call site.
        return Interceptor { chain ->
            val original = chain.request()
            val token = SpUtils.getToken()

            val requestBuilder = original.newBuilder()
                .header(Headers.CLIENT_APP, Headers.APP_NAME)
                .header(Headers.CLIENT_DEVICE, Headers.ANDROID)
                .header(Headers.CLIENT_VERSION_CODE, Headers.VERSION_CODE.toString())

            if (token.isNotBlank()) {
                requestBuilder.header(Headers.AUTHORIZATION, "Bearer $token")
            }

            chain.proceed(requestBuilder.build())
        }
    }

    private val videoOkHttpClient: OkHttpClient by lazy {
        // Shared by videoRetrofit and studioRetrofit, so studio calls also get the 300-second read
        // timeout, Bearer auth and BODY logging.
        baseClientBuilder()
            .addInterceptor(createVideoHeaderInterceptor())
            .addInterceptor(errorInterceptor)
            .addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
            .readTimeout(Config.STREAM_READ_TIMEOUT, TimeUnit.SECONDS) // 300秒读取超时
            .build()
    }

    private val videoRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Config.BASE_CHAT_URL)
            .client(videoOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val videoApi: ApiService by lazy {
        videoRetrofit.create(ApiService::class.java)
    }

    // ========== Studio API ==========

    private val studioRetrofit: Retrofit by lazy {
        // Reuses videoOkHttpClient with the studio base URL.
        Retrofit.Builder()
            .baseUrl(Config.BASE_STUDIO_URL)
            .client(videoOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val studioApi: ApiService by lazy {
        studioRetrofit.create(ApiService::class.java)
    }

    // ========== Translate API ==========

    /**
     * Translate API 请求头拦截器
     */
    private fun createTranslateHeaderInterceptor(): Interceptor {
        // The only interceptor that sends the token twice: "jwt <token>" in the token header and
        // the raw token in Authorization.
        return Interceptor { chain ->
            val original = chain.request()
            val token = SpUtils.getToken()

            val requestBuilder = original.newBuilder()
                .header(Headers.CONTENT_TYPE, Headers.JSON)

            if (token.isNotBlank()) {
                requestBuilder.header(Headers.TOKEN, "jwt ${token}")
                requestBuilder.header(Headers.AUTHORIZATION, token)
            }
            // Set even when no token is present.
            requestBuilder.header("device", "android")

            chain.proceed(requestBuilder.build())
        }
    }

    private val translateOkHttpClient: OkHttpClient by lazy {
        baseClientBuilder()
            .addInterceptor(createTranslateHeaderInterceptor())
            .addInterceptor(errorInterceptor)
            .addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
            .readTimeout(Config.READ_TIMEOUT, TimeUnit.SECONDS) // 60秒读取超时
            .build()
    }

    private val translateRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Config.BASE_TRANSLATE_URL)
            .client(translateOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val translateApi: ApiService by lazy {
        translateRetrofit.create(ApiService::class.java)
    }

    // ========== Realtime API (Realtime AI Service) ==========

    private fun createRealtimeHeaderInterceptor(): Interceptor {
        // Adds only Authorization, and only when a token exists. Content-Type and client headers
        // come from the call site or the request body.
        return Interceptor { chain ->
            val original = chain.request()
            val token = SpUtils.getToken()

            val requestBuilder = original.newBuilder()

            // 添加 token 到 Authorization header
            if (token.isNotBlank()) {
                requestBuilder.header(Headers.AUTHORIZATION, "Bearer $token")
            }

            chain.proceed(requestBuilder.build())
        }
    }

    private val realtimeOkHttpClient: OkHttpClient by lazy {
        baseClientBuilder()
            .addInterceptor(createRealtimeHeaderInterceptor())
            .addInterceptor(errorInterceptor)
            .addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
            .readTimeout(Config.READ_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    private val realtimeRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Config.BASE_REALTIME_URL)
            .client(realtimeOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Realtime API 服务
     */
    val realtimeApi: RealtimeApiService by lazy {
        // Built from RealtimeApiService rather than ApiService, so it exposes a different set of
        // calls.
        realtimeRetrofit.create(RealtimeApiService::class.java)
    }

    /**
     * API 服务接口
     */
    @Deprecated("Use api instead", ReplaceWith("api"))
    val apiService: ApiService
        get() = api

    /**
     * 流式 API 服务
     */
    @Deprecated("Use streamApi instead", ReplaceWith("streamApi"))
    val streamApiService: ApiService
        get() = streamApi

    /**
     * 创建自定义 Service（用于其他服务）
     */
    fun <T> createService(
        clazz: Class<T>,
        baseUrl: String = Config.BASE_URL,
        client: OkHttpClient = okHttpClient
    ): T {
        // Builds a new Retrofit on every call, so callers should keep the returned service. The
        // default client brings the general header, platform, error and logging interceptors with
        // it.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(clazz)
    }

    /**
     * 获取当前 token
     */
    fun getToken(): String = SpUtils.getStringSync(Config.TOKEN_KEY)

    /**
     * 保存 token
     */
    fun saveToken(token: String) {
        // Existing clients are not rebuilt. The header interceptors pick up token changes per
        // request through SpUtils.getToken().
        SpUtils.putString(Config.TOKEN_KEY, token)
    }

    /**
     * 清除 token
     */
    fun clearToken() {
        SpUtils.remove(Config.TOKEN_KEY)
    }

    /**
     * 判断是否已登录
     */
    fun isLoggedIn(): Boolean = getToken().isNotBlank()
}
