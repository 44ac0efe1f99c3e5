/*
 * Keeps one app-info response in memory and gives out its parts, with text chosen by the current
 * language. When the preferred language's field is null, the text falls back to the other
 * language's field. fetchAppInfo loads from the network in the background and retries with growing
 * delays. Under the mutex it then stores the result and drains the waiting callbacks, which
 * getAppInfo(callback) and refresh add to under the same mutex. The plain getters read the
 * volatile cache without locking, so they return null until a load succeeds.
 */
package gpt.edu.vellavio.cn.manager

import gpt.edu.vellavio.cn.model.ShoppingPlatform
import gpt.edu.vellavio.cn.model.response.AboutInfo
import gpt.edu.vellavio.cn.model.response.AppInfoResponse
import gpt.edu.vellavio.cn.model.response.FeedbackInfo
import gpt.edu.vellavio.cn.model.response.LogoutInfo
import gpt.edu.vellavio.cn.model.response.TransBtnInfo
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 应用信息管理器
 * 负责缓存和提供应用基础信息，支持多语言
 */
object AppInfoManager {

    // 缓存的应用信息
    @Volatile
    private var cachedAppInfo: AppInfoResponse? = null

    // 是否正在加载
    @Volatile
    private var isLoading = false

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 等待加载完成的回调列表
    private val callbacks = mutableListOf<(AppInfoResponse?) -> Unit>()
    /**
     * Guards callbacks and the cache re-check, so each queued callback is either answered from the
     * cache or added before the loader drains the list.
     */
    private val mutex = Mutex()

    // 重试相关常量
    private const val MAX_RETRY_COUNT = 2

    /**
     * 初始化，发起应用信息加载
     */
    fun init() {
        // Returns at once; the load runs on the IO scope and fills the cache later.
        fetchAppInfo()
    }

    /**
     * 获取完整的应用信息
     */
    fun getAppInfo(): AppInfoResponse? = cachedAppInfo

    /**
     * 异步获取应用信息（如果未加载则等待加载完成）
     */
    fun getAppInfo(callback: (AppInfoResponse?) -> Unit) {
        // Fast path: with a cache present, the callback runs right away on the caller's thread.
        cachedAppInfo?.let {
            callback(it)
            return
        }
        scope.launch {
            // The cache is checked again under the lock because a load may have finished since the
            // fast path. Otherwise the callback is queued, and shouldFetch is true only when no
            // load is marked as running.
            val shouldFetch = mutex.withLock {
                cachedAppInfo?.let {
                    callback(it)
                    return@launch
                }
                callbacks.add(callback)
                !isLoading  // 如果没在加载，需要发起加载
            }

            // 锁外发起加载，避免阻塞
            if (shouldFetch) {
                // A callback queued here runs later on an IO thread, not the caller's thread.
                fetchAppInfo()
            }
        }
    }

    /**
     * 获取关于信息
     */
    fun getAboutInfo(): AboutInfo? = cachedAppInfo?.about

    /**
     * 获取退出登录信息
     */
    fun getLogoutInfo(): LogoutInfo? = cachedAppInfo?.logout

    /**
     * 获取反馈配置信息
     */
    fun getFeedbackInfo(): FeedbackInfo? = cachedAppInfo?.feedback

    /**
     * 获取购物平台列表
     */
    fun getShoppingPlatformsInfo(): List<ShoppingPlatform>? = cachedAppInfo?.shopping_platforms

    /**
     * 获取翻译按钮信息
     */
    fun getTranBtnInfo(): TransBtnInfo? = cachedAppInfo?.trans_buttun

    // ==================== 公司信息相关 ====================

    /**
     * 获取公司名称（根据当前语言）
     */
    fun getCompany(): String? {
        val about = cachedAppInfo?.about
        return when {
            // Example: in a Uyghur locale with companyUg null, company is returned; in any other
            // locale company wins and companyUg is used only when company is null. The getters
            // below follow the same pattern.
            LocaleHelper.isUyghur() -> about?.companyUg ?: about?.company
            else -> about?.company ?: about?.companyUg
        }
    }

    /**
     * 获取ICP备案号（无多语言版本）
     */
    fun getIcp(): String? = cachedAppInfo?.about?.icp

    /**
     * 获取用户协议URL
     */
    fun getUserAgreementUrl(): String? = cachedAppInfo?.about?.userAgreement

    /**
     * 获取隐私政策URL
     */
    fun getPrivacyPolicyUrl(): String? = cachedAppInfo?.about?.privacyPolicy

    /**
     * 获取第三方共享URL
     */
    fun getThirdPartyShareUrl(): String? = cachedAppInfo?.about?.thirdPartyShare

    /**
     * 获取授权URL
     */
    fun getAuthorizationUrl(): String? = cachedAppInfo?.about?.authorization

    /**
     * 获取模型协议URL
     */
    fun getModelAgreementUrl(): String? = cachedAppInfo?.about?.modelAgreement

    /**
     * 获取付费服务协议URL
     */
    fun getPaidServiceAgreementUrl(): String? = cachedAppInfo?.about?.paidServiceAgreement

    // ==================== 退出登录信息相关 ====================

    /**
     * 获取退出登录提示语（根据当前语言）
     */
    fun getLogoutTips(): List<String>? {
        val logout = cachedAppInfo?.logout
        return when {
            LocaleHelper.isUyghur() -> logout?.tipsUg ?: logout?.tips
            else -> logout?.tips ?: logout?.tipsUg
        }
    }

    /**
     * 获取退出登录警告信息（根据当前语言）
     */
    fun getLogoutWarning(): String? {
        val logout = cachedAppInfo?.logout
        return when {
            LocaleHelper.isUyghur() -> logout?.warningUg ?: logout?.warning
            else -> logout?.warning ?: logout?.warningUg
        }
    }

    /**
     * 获取注销账号通告（根据当前语言）
     */
    fun getAccountDeleteNotice(): String? {
        val logout = cachedAppInfo?.logout
        return when {
            LocaleHelper.isUyghur() -> logout?.accountDeleteNoticeUg ?: logout?.accountDeleteNotice
            else -> logout?.accountDeleteNotice ?: logout?.accountDeleteNoticeUg
        }
    }

    /**
     * 获取注销账号协议（根据当前语言）
     */
    fun getAccountDeleteAgreement(): String? {
        val logout = cachedAppInfo?.logout
        return when {
            LocaleHelper.isUyghur() -> logout?.accountDeleteAgreementUg ?: logout?.accountDeleteAgreement
            else -> logout?.accountDeleteAgreement ?: logout?.accountDeleteAgreementUg
        }
    }

    /**
     * 获取注销账号生效时间说明（根据当前语言）
     */
    fun getAccountDeleteEffectiveTime(): String? {
        val logout = cachedAppInfo?.logout
        return when {
            LocaleHelper.isUyghur() -> logout?.accountDeleteEffectiveTimeUg ?: logout?.accountDeleteEffectiveTime
            else -> logout?.accountDeleteEffectiveTime ?: logout?.accountDeleteEffectiveTimeUg
        }
    }

    // ==================== 反馈信息相关 ====================

    /**
     * 获取反馈类型列表（根据当前语言）
     */
    fun getFeedbackTypes(): List<String>? {
        val feedback = cachedAppInfo?.feedback
        return when {
            LocaleHelper.isUyghur() -> feedback?.typesUg ?: feedback?.types
            else -> feedback?.types ?: feedback?.typesUg
        }
    }

    /**
     * 检查是否已加载
     */
    fun isLoaded(): Boolean = cachedAppInfo != null

    /**
     * 手动刷新数据
     * @param callback 刷新完成后的回调，可选
     */
    fun refresh(callback: ((AppInfoResponse?) -> Unit)? = null) {
        // The callback is queued before the fetch starts, so it is answered by this load. If a
        // load is already running, fetchAppInfo returns early and the callback gets that running
        // load's result.
        if (callback != null) {
            scope.launch {
                mutex.withLock { callbacks.add(callback) }
                fetchAppInfo()
            }
            return
        }
        // Without a callback, this only starts a load, and it does nothing if one is already
        // running.
        fetchAppInfo()
    }

    /**
     * 根据当前语言获取文本
     * @param ug 维语文本
     * @param zh 中文文本
     * @return 根据当前语言返回对应文本
     */
    private inline fun <T> localized(ug: () -> T?, zh: T?): T? {
        // ug is a lambda, so the Uyghur value is only computed when it is needed: always in a
        // Uyghur locale, otherwise only when zh is null.
        return if (LocaleHelper.isUyghur()) {
            ug() ?: zh
        } else {
            zh ?: ug()
        }
    }

    /**
     * 从服务器获取应用信息
     */
    private fun fetchAppInfo() {
        // The check and the set happen under one monitor, so two concurrent callers cannot both
        // launch a load.
        synchronized(this) {
            if (isLoading) return
            isLoading = true
        }

        scope.launch {
            var retryCount = 0
            var result: NetworkResult<AppInfoResponse>? = null

            // 失败时最多重试 MAX_RETRY_COUNT 次，等待时间逐次递增
            while (retryCount <= MAX_RETRY_COUNT) {
                result = ApiUtils.getAppInfo()
                if (result is NetworkResult.Success) break
                retryCount++
                if (retryCount <= MAX_RETRY_COUNT) {
                    delay(retryCount * 1000L)
                }
            }

            // Clearing isLoading and draining callbacks happen under the same mutex
            // getAppInfo(callback) uses, so a callback queued during a load is not left waiting.
            // Callbacks run on an IO thread while the mutex is held.
            mutex.withLock {
                isLoading = false
                if (result is NetworkResult.Success) {
                    // 更新缓存的应用信息
                    cachedAppInfo = (result as NetworkResult.Success<AppInfoResponse>).data
                    callbacks.forEach { it((result as NetworkResult.Success<AppInfoResponse>).data) }
                    callbacks.clear()
                } else if (result is NetworkResult.Error) {
                    // After the final error, waiters get null, and any earlier cached value stays
                    // in place.
                    callbacks.forEach { it(null) }
                    callbacks.clear()
                }
            }
        }
    }
}
