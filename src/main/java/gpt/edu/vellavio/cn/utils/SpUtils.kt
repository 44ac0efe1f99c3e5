/*
 * Keeps one private SharedPreferences file as an app-wide key-value store, and adds login,
 * language, font, theme and flag helpers on top of the generic getters and putters. init must run
 * first. Until it does, sharedPreferences is null, so every read returns its default and every
 * write is silently skipped. saveLoginData and clearLoginData write or remove the same eighteen
 * login keys in one edit. They then push the token, or an empty one, to CircleApiClient and
 * Constants so both match what is stored. notifyTokenExpired throttles expiry callbacks and runs
 * them on the main thread.
 */
package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import cn.vellavio.ai.microvideo.Constants

import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.vellavio.network.CircleApiClient

object SpUtils {
    /** Token 过期时的回调（经 [notifyTokenExpired] 在主线程调用） */
    var onTokenExpired: (() -> Unit)? = null

    /** [saveLoginData] 写入完成并同步到 [CircleApiClient]/[Constants] 后回调 */
    var onLoginDataSaved: (() -> Unit)? = null

    /**
     * Time of the last accepted notification. Starting at 0 lets the first call pass the 3000 ms
     * check.
     */
    private var lastTokenExpiredNotifyAt = 0L

    // 3 秒内只通知一次
    @Synchronized
    fun notifyTokenExpired() {
        val now = System.currentTimeMillis()
        // Example: a call at t=10000 is accepted; a call at t=12500 returns early because 2500 <
        // 3000; a call at t=13000 is accepted again. @Synchronized makes this check and the update
        // below one atomic step across threads.
        if (now - lastTokenExpiredNotifyAt < 3000L) return
        lastTokenExpiredNotifyAt = now
        // onTokenExpired is read when the posted block runs, not when it is posted, so a callback
        // swapped in meanwhile is the one invoked.
        Handler(Looper.getMainLooper()).post {
            onTokenExpired?.invoke()
        }
    }
    // 包来源设置：默认为"normal"，可被外部设置
    var packageSource: String = "normal"
    private const val PREF_NAME = "app_prefs"

    /**
     * Every accessor reaches this through a safe call, so nothing throws before init; the calls
     * simply do nothing.
     */
    private var sharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // The elvis covers both an absent key and an uninitialised store, returning defaultValue
        // in either case.
        return sharedPreferences?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Same path and result as getString.
     */
    fun getStringSync(key: String, defaultValue: String = ""): String {
        return getString(key, defaultValue)
    }

    fun putString(key: String, value: String) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after a put already sees the new value.
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sharedPreferences?.getInt(key, defaultValue) ?: defaultValue
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sharedPreferences?.getLong(key, defaultValue) ?: defaultValue
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    fun clear() {
        // Wipes every key, including language, privacy, font and theme settings. Unlike
        // clearLoginData, it leaves the tokens held by CircleApiClient and Constants untouched.
        sharedPreferences?.edit()?.clear()?.apply()
    }

    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }

    // 登录相关的便捷方法

    // 保存登录数据
    fun saveLoginData(loginModel: LoginModel) {
        // All login fields go into one editor and one apply, so they land together. Before init
        // this block is skipped, but the token sync and callback below still run.
        sharedPreferences?.edit()?.apply {
            putString(KEY_ACCESS_TOKEN, loginModel.accessToken)
            putLong(KEY_EXPIRES_IN, loginModel.expiresIn)
            putLong(KEY_EXPIRES_TIME, loginModel.expiresTime)
            putString(KEY_VIP_EXPIRE, loginModel.vipExpire)
            putString(KEY_UNIONID, loginModel.unionid)
            putString(KEY_OPENID, loginModel.openid)
            putString(KEY_PHONE, loginModel.phone)
            putString(KEY_MD5, loginModel.md5)
            putInt(KEY_USER_ID, loginModel.id)
            putInt(KEY_STATUS, loginModel.status)
            putLong(KEY_TIMESTAMP, loginModel.timestamp)
            putInt(KEY_WORD_TOTAL, loginModel.wordTotal)
            putInt(KEY_ORIGINAL_WORD_TOTAL, loginModel.originalWordTotal)
            putBoolean(KEY_VIP, loginModel.vip)
            putBoolean(KEY_IS_PLUS, loginModel.isPlus)
            putBoolean(KEY_IS_FREE, loginModel.isFree)
            putString(KEY_MERCHANT_NO, loginModel.merchantNo)
            putString(KEY_CREATOR_NO, loginModel.creatorNo)
            apply()
        }

        // 同步 Token 到全局客户端
        CircleApiClient.setToken(loginModel.accessToken)
        Constants.setToken(loginModel.accessToken)

        // Runs on the caller's thread, after both clients hold the new token.
        onLoginDataSaved?.invoke()
    }

    fun getToken(): String {
        return getString(KEY_ACCESS_TOKEN)
    }

    fun isLoggedIn(): Boolean {
        // Only checks that a token is stored; expires_in and expires_time are not consulted here.
        return getToken().isNotEmpty()
    }

    fun isMerchant(): Boolean {
        // Presence of a non-empty number alone decides the role; isCreator follows the same rule
        // with creator_no.
        return getString(KEY_MERCHANT_NO).isNotEmpty()
    }

    fun isCreator(): Boolean {
        return getString(KEY_CREATOR_NO).isNotEmpty()
    }

    // 清除登录相关数据（用于登出/过期处理）
    fun clearLoginData() {
        // Removes exactly the keys saveLoginData writes, so user settings such as language, font
        // and privacy consent survive a logout.
        sharedPreferences?.edit()?.apply {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_EXPIRES_IN)
            remove(KEY_EXPIRES_TIME)
            remove(KEY_VIP_EXPIRE)
            remove(KEY_UNIONID)
            remove(KEY_OPENID)
            remove(KEY_PHONE)
            remove(KEY_MD5)
            remove(KEY_USER_ID)
            remove(KEY_STATUS)
            remove(KEY_TIMESTAMP)
            remove(KEY_WORD_TOTAL)
            remove(KEY_ORIGINAL_WORD_TOTAL)
            remove(KEY_VIP)
            remove(KEY_IS_PLUS)
            remove(KEY_IS_FREE)
            remove(KEY_MERCHANT_NO)
            remove(KEY_CREATOR_NO)
            apply()
        }
        // 清除 Constants 中的 Token
        Constants.setToken("")
        CircleApiClient.setToken("")
    }

    // 语言设置相关方法（true=维语，false=中文）
    fun isUyghur(): Boolean {
        // With nothing stored, the default "ug" makes Uyghur the answer. Any stored value other
        // than "ug" counts as Chinese.
        return getString(KEY_LANGUAGE, "ug") == "ug"
    }

    fun setLanguage(isUyghur: Boolean) {
        // 同步更新 Constants
        Constants.IS_UYGHUR = isUyghur
        // Only "ug" or "zh" is written, matching the single comparison in isUyghur.
        putString(KEY_LANGUAGE, if (isUyghur) "ug" else "zh")
    }

    // 隐私协议是否已同意
    fun isPrivacyAgreed(): Boolean {
        return getBoolean(KEY_PRIVACY_AGREED, false)
    }

    fun setPrivacyAgreed(agreed: Boolean) {
        putBoolean(KEY_PRIVACY_AGREED, agreed)
    }

    // 字体大小设置相关方法
    /**
     * 获取用户设置的字体大小等级
     * @return 字体大小等级，可能的值：
     *  - "small" (小)
     *  - "medium" (标准，默认)
     *  - "large" (大)
     *  - "extra_large" (特大)
     */
    fun getFontSize(): String {
        return getString(KEY_FONT_SIZE, "medium")
    }

    /**
     * 设置字体大小等级
     * @param size 字体大小等级（"small", "medium", "large", "extra_large"）
     */
    fun setFontSize(size: String) {
        putString(KEY_FONT_SIZE, size)
    }

    /**
     * 获取字体缩放比例
     * @return 字体缩放比例，用于计算实际字体大小
     */
    fun getFontScale(): Float {
        // An unknown stored string falls back to the medium scale 1.03, so a bad value never
        // yields zero or throws.
        return when (getFontSize()) {
            "small" -> 1.0f
            "medium" -> 1.03f
            "large" -> 1.12f
            "extra_large" -> 1.29f
            else -> 1.03f
        }
    }

    /**
     * 根据基础字体大小计算实际字体大小
     * @param baseSize 基础字体大小（sp）
     * @return 根据用户设置调整后的字体大小
     */
    fun getScaledFontSize(baseSize: Float): Float {
        // Example: baseSize 14 with "large" gives 14 × 1.12 = 15.68; with "small" it stays 14.
        return baseSize * getFontScale()
    }

    // 主题模式相关方法
    /**
     * 获取用户设置的主题模式
     * @return 主题模式值，可能的值：
     *  - AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM (-1) 跟随系统
     *  - AppCompatDelegate.MODE_NIGHT_NO (1) 浅色模式
     *  - AppCompatDelegate.MODE_NIGHT_YES (2) 深色模式
     */
    fun getThemeMode(): Int {
        // The stored value is returned unchecked; setThemeMode accepts any Int.
        return getInt(KEY_THEME_MODE, -1) // 默认为跟随系统
    }

    /**
     * 设置主题模式
     * @param mode 主题模式值
     */
    fun setThemeMode(mode: Int) {
        putInt(KEY_THEME_MODE, mode)
    }

    /**
     * 获取唤醒词开关状态
     * @return true: 开启, false: 关闭（默认开启）
     */
    fun isWakeWordEnabled(): Boolean {
        // Defaults to true, so the wake word stays on until setWakeWordEnabled(false) is stored.
        return getBoolean(KEY_WAKE_WORD_ENABLED, true)
    }

    /**
     * 设置唤醒词开关状态
     * @param enabled true: 开启, false: 关闭
     */
    fun setWakeWordEnabled(enabled: Boolean) {
        putBoolean(KEY_WAKE_WORD_ENABLED, enabled)
    }

    // 免费 token 领取的最后日期
    fun getLastFreeTokenClaimDate(): String {
        // The date string is stored and returned as given; no parsing or format check happens
        // here.
        return getString(KEY_LAST_FREE_TOKEN_CLAIM_DATE, "")
    }

    fun setLastFreeTokenClaimDate(date: String) {
        // Callers decide the date format and compare the text themselves.
        putString(KEY_LAST_FREE_TOKEN_CLAIM_DATE, date)
    }

    // 最后一次检查更新的日期
    fun getLastUpdateCheckDate(): String {
        return getString(KEY_LAST_UPDATE_CHECK_DATE, "")
    }

    fun setLastUpdateCheckDate(date: String) {
        putString(KEY_LAST_UPDATE_CHECK_DATE, date)
    }

    fun isRecordSwipeHintShown(): Boolean {
        // Defaults to false until setRecordSwipeHintShown(true) is stored.
        return getBoolean(KEY_RECORD_SWIPE_HINT_SHOWN, false)
    }

    fun setRecordSwipeHintShown(shown: Boolean) {
        putBoolean(KEY_RECORD_SWIPE_HINT_SHOWN, shown)
    }

    // 以逗号分隔保存的 ID 集合
    fun getDeletedMediaTaskIds(): Set<String> {
        // IDs are stored as one comma-joined string, so an ID must not contain a comma or it reads
        // back as several IDs.
        val raw = getString(KEY_DELETED_MEDIA_TASK_IDS, "")
        // Needed because splitting an empty string yields one empty element, which would appear as
        // a bogus empty ID.
        if (raw.isEmpty()) return emptySet()
        return raw.split(",").toSet()
    }

    fun addDeletedMediaTaskIds(ids: Collection<String>) {
        if (ids.isEmpty()) return
        // Example: stored "a,b" plus [b, c] gives {a, b, c}, saved as "a,b,c". Duplicates collapse
        // because the result is a set.
        val newSet = getDeletedMediaTaskIds() + ids
        putString(KEY_DELETED_MEDIA_TASK_IDS, newSet.joinToString(","))
    }

    fun removeDeletedMediaTaskIds(ids: Collection<String>) {
        if (ids.isEmpty()) return
        // Removing every ID saves an empty string, which the empty check above reads back as an
        // empty set.
        val newSet = getDeletedMediaTaskIds() - ids.toSet()
        putString(KEY_DELETED_MEDIA_TASK_IDS, newSet.joinToString(","))
    }

    // 常量定义
    const val KEY_ACCESS_TOKEN = "access_token"
    const val KEY_EXPIRES_IN = "expires_in"
    const val KEY_EXPIRES_TIME = "expires_time"
    const val KEY_UNIONID = "unionid"
    const val KEY_OPENID = "openid"
    const val KEY_PHONE = "phone"
    const val KEY_MD5 = "md5"
    const val KEY_USER_ID = "user_id"
    const val KEY_STATUS = "status"
    const val KEY_TIMESTAMP = "timestamp"
    const val KEY_AD_TRACK_ACTIVATED = "ad_track_activated"
    const val KEY_LANGUAGE = "language"
    const val KEY_PRIVACY_AGREED = "privacy_agreed"
    const val KEY_WORD_TOTAL = "word_total"
    const val KEY_ORIGINAL_WORD_TOTAL = "original_word_total"
    const val KEY_VIP = "vip"
    const val KEY_IS_PLUS = "is_plus"
    const val KEY_VIP_EXPIRE = "vip_expire"
    const val KEY_IS_FREE = "is_free"
    const val KEY_LAST_FREE_TOKEN_CLAIM_DATE = "last_free_token_claim_date" // 最后一次领取免费 token 的日期
    const val KEY_LAST_UPDATE_CHECK_DATE = "last_update_check_date" // 最后一次检查更新的日期
    const val KEY_RECORD_SWIPE_HINT_SHOWN = "record_swipe_hint_shown" // 是否已展示左右滑动提示
    const val KEY_DELETED_MEDIA_TASK_IDS = "deleted_media_task_ids" // 已删除的媒体任务ID集合
    const val KEY_FONT_SIZE = "font_size" // 字体大小设置
    const val KEY_THEME_MODE = "theme_mode" // 主题模式设置
    const val KEY_WAKE_WORD_ENABLED = "wake_word_enabled" // 唤醒词开关
    const val KEY_MERCHANT_NO = "merchant_no"
    const val KEY_CREATOR_NO = "creator_no"

}
