/*
 * Keeps one token in memory and adds it as headers to every request through the OkHttp
 * interceptors, which read it at send time, so a new token applies without rebuilding anything.
 * Clients, Retrofit instances and services are all built lazily on first use. Only the AI chat
 * service uses the streaming client; the others share okHttpClient. init loads a stored token from
 * encrypted preferences, and setToken or clearToken change memory and storage. Until one of these
 * runs, requests carry an empty token.
 */
package gpt.edu.vellavio.vellavio.network

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import gpt.edu.vellavio.cn.net.ServerOverride

object CircleApiClient {

    const val SCREEN_PTT_WS_URL = "wss://screen.example/ws/screen-ptt"
    private const val BASE_URL = "https://api.example/"
    private const val AI_CHAT_BASE_URL = "https://chat.example/"
    private const val TRANSLATE_BASE_URL = "https://translate.example/"
    const val SCREEN_PTT_BASE_URL = "https://screen.example"
    private const val OSS_BASE_URL = "https://oss.example/"

    private const val PREFS_NAME = "vellavio_circle_api_client"
    private const val KEY_TOKEN = "token"
    private const val ENCRYPTED_PREFS_NAME = "vellavio_circle_encrypted_prefs"

    /** 当前 token，线程安全地读写 */
    private val tokenRef = AtomicReference("")

    /**
     * Shared by the main, translate and OSS Retrofit instances.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = tokenRef.get()
                // addHeader appends rather than replaces, so a header already on the request is
                // sent twice.
                val request =
                    chain.request().newBuilder().addHeader("Authorization", "Bearer $token")
                        .addHeader("Token", "jwt $token").addHeader("app_version_code", "253")
                        .addHeader("Client-App", "vellavio-ai").addHeader("Client-Device", "android")
                        .addHeader("Client-Version-Code", "42").build()
                chain.proceed(request)
            }
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BODY logs full request and response bodies; the two redacted headers are masked
                // in the log.
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("Authorization")
                redactHeader("Token")
            })
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build()
    }

    /** 流式响应用 Client：不带日志拦截器 */
    private val streamingOkHttpClient: OkHttpClient by lazy {
        // BODY-level logging reads the whole response body, which would break streaming. This
        // client also sends no "Token" header.
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = tokenRef.get()
            val request = chain.request().newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .addHeader("app_version_code", "253")
                .addHeader("Client-App", "vellavio-ai")
                .addHeader("Client-Device", "android")
                .addHeader("Client-Version-Code", "42")
                .build()
            chain.proceed(request)
        }
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build()
    }

    private val retrofit: Retrofit by lazy {
        // Retrofit rejects a base URL whose path does not end in "/", so the value from
        // ServerOverride.at must keep that ending.
        Retrofit.Builder().baseUrl(ServerOverride.at(BASE_URL)).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    private val aiChatRetrofit: Retrofit by lazy {
        // No converter is registered here, so methods of this service can only use Retrofit's
        // built-in body types such as ResponseBody.
        Retrofit.Builder().baseUrl(ServerOverride.at(AI_CHAT_BASE_URL)).client(streamingOkHttpClient).build()
    }

    private val translateRetrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(ServerOverride.at(TRANSLATE_BASE_URL)).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    private val ossRetrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(ServerOverride.at(OSS_BASE_URL)).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }

    val aiChatService: AiChatService by lazy { aiChatRetrofit.create(AiChatService::class.java) }

    val translateService: TranslateService by lazy {
        translateRetrofit.create(TranslateService::class.java)
    }

    val ossApiService: OssApiService by lazy { ossRetrofit.create(OssApiService::class.java) }


    fun getToken(): String = tokenRef.get()

    /** 清除 token（內存 + 加密存儲） */
    fun clearToken(context: Context) {
        // Memory is cleared first, so the next request goes out without the token even before the
        // async removal is written.
        tokenRef.set("")
        getEncryptedPrefs(context).edit().remove(KEY_TOKEN)
            .apply()
    }

    /**
     * Builds a new preferences object on each call. If the master key or encrypted file fails, it
     * falls back to plain private preferences under another file name. A token saved in one file
     * is then not found in the other.
     */
    private fun getEncryptedPrefs(context: Context): SharedPreferences {
        return try {
            val masterKey = MasterKey.Builder(context.applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context.applicationContext,
                ENCRYPTED_PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (_: Exception) {
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    fun init(context: Context) {
        // Does nothing if a token is already in memory, so a setToken before init wins over the
        // stored value.
        if (tokenRef.get().isNotBlank()) return
        val prefs = getEncryptedPrefs(context)
        // A missing key yields an empty token.
        tokenRef.set(prefs.getString(KEY_TOKEN, "") ?: "")
    }

    fun setToken(newToken: String) {
        // Memory only; the value is gone after a process restart.
        tokenRef.set(newToken.trim())
    }

    fun setToken(context: Context, newToken: String) {
        val value = newToken.trim()
        tokenRef.set(value)
        // apply writes in the background; tokenRef is already set, so requests use the new value
        // at once.
        getEncryptedPrefs(context).edit().putString(KEY_TOKEN, value).apply()
    }
}
