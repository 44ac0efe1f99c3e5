/*
 * Holds device identifiers in process-wide fields that init fills on the IO dispatcher: the
 * ANDROID_ID from secure settings, the device model and the app package name, with the OAID set to
 * empty. The getters read those fields; getAndroidId, getDeviceModel and getPackageName fall back
 * to live lookups when the cache is not ready, while getOaid returns only what is cached. The OAID
 * helpers probe optional SDK classes by reflection and return the first non-empty result or an
 * empty string, and init does not call them.
 */
package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import gpt.edu.vellavio.cn.application.MyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设备信息提供者
 * 提供 OAID、ANDROID_ID 等设备信息
 */
object DeviceInfoProvider {

    private const val TAG = "DeviceInfoProvider"

    // 缓存的设备信息
    private var cachedOaid: String = ""
    private var cachedAndroidId: String = ""
    private var cachedModel: String = ""
    private var cachedPackageName: String = ""
    /**
     * Set only when every assignment in init succeeds; if init throws, it stays false and
     * getAndroidId keeps repeating the settings lookup on each call.
     */
    private var isInitialized = false

    /**
     * 初始化设备信息
     * 在 IO 线程执行，需要在协程中调用
     */
    suspend fun init() {
        // The lookups run off the caller's thread; an exception is logged, and fields assigned
        // before it keep their new values.
        withContext(Dispatchers.IO) {
            try {
                val context = MyApp.instance

                // 获取 ANDROID_ID
                cachedAndroidId = getAndroidIdInternal(context)

                // OAID 暂不获取，置为空字符串
                cachedOaid = ""

                // 获取设备型号
                cachedModel = Build.MODEL ?: ""

                // 获取包名
                cachedPackageName = context.packageName ?: ""

                isInitialized = true
                Log.d(TAG, "设备信息初始化完成: androidId=$cachedAndroidId, oaid=$cachedOaid")
            } catch (e: Exception) {
                Log.e(TAG, "设备信息初始化失败", e)
            }
        }
    }

    /**
     * 获取 Android ID
     */
    fun getAndroidId(): String {
        // Until init completes, each call does the settings lookup synchronously on the calling
        // thread and stores the result.
        if (!isInitialized) {
            // 如果未初始化，同步获取 AndroidId
            cachedAndroidId = getAndroidIdInternal(MyApp.instance)
        }
        return cachedAndroidId
    }

    /**
     * 获取缓存的 OAID
     */
    fun getOaid(): String {
        return cachedOaid
    }

    /**
     * 获取设备型号
     */
    fun getDeviceModel(): String {
        // ifEmpty covers both the time before init and an empty cached model.
        return cachedModel.ifEmpty { Build.MODEL ?: "" }
    }

    /**
     * 获取应用包名
     */
    fun getPackageName(): String {
        return cachedPackageName.ifEmpty { MyApp.instance.packageName ?: "" }
    }

    /**
     * 获取平台类型
     */
    fun getPlatform(): String {
        return "android"
    }

    /**
     * 获取操作系统代码
     */
    fun getOsCode(): Int {
        return 0
    }

    /**
     * 内部方法：获取 Android ID
     */
    private fun getAndroidIdInternal(context: Context): String {
        // A null from the settings provider becomes an empty string, so callers never receive
        // null.
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
    }

    /**
     * 内部方法：获取 OAID
     * 先尝试 MSA SDK，失败或为空时再通过反射尝试其他 SDK
     */
    private fun getOaidInternal(context: Context): String {
        // Any failure, such as a missing class or method, is caught and logged, and the code then
        // tries the other SDK probes.
        try {
            // 尝试使用反射调用 MSA SDK（如果已集成）
            // 如果未集成 MSA SDK，这里会抛出 ClassNotFoundException
            val msaIdClientClass = Class.forName("com.bun.lib.MsaIdClient")
            val initMethod = msaIdClientClass.getDeclaredMethod("Init", Context::class.java)
            // Init is invoked statically with a null receiver before getOAID is queried.
            initMethod.invoke(null, context)

            val getOAIDMethod = msaIdClientClass.getDeclaredMethod("getOAID", Context::class.java)
            val oaid = getOAIDMethod.invoke(null, context) as? String
            if (!oaid.isNullOrEmpty()) {
                Log.d(TAG, "MSA SDK获取OAID成功: $oaid")
                return oaid
            }
        } catch (e: Exception) {
            Log.w(TAG, "MSA SDK获取OAID失败: ${e.message}")
        }
        // 尝试使用其他方式获取 OAID
        return getOaidByReflection(context)
    }

    /**
     * 通过反射尝试获取 OAID
     * 支持多种 OAID SDK
     */
    private fun getOaidByReflection(context: Context): String {
        // 尝试不同的 OAID SDK 类名
        val oaidClasses = listOf(
            "com.bun.miitlib.OaidSdk",
            "com.huawei.hms.ads.identifier.AdvertisingIdClient"  // 华为 HMS
        )

        // Classes are tried in list order, and a class that is absent, lacks a static
        // getOAID(Context) or returns null or empty moves the search on to the next.
        for (className in oaidClasses) {
            try {
                val clazz = Class.forName(className)
                val getOAIDMethod = clazz.getDeclaredMethod("getOAID", Context::class.java)
                val oaid = getOAIDMethod.invoke(null, context) as? String
                if (!oaid.isNullOrEmpty()) {
                    return oaid
                }
            } catch (ignored: Exception) {
                // 尝试下一个类
            }
        }

        Log.w(TAG, "无法获取OAID，返回空字符串")
        return ""
    }
}
