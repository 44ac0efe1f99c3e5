/*
 * Wraps the iFlytek speech SDK in one shared helper that turns microphone audio into text for the
 * floating circle. initSDK creates the SpeechUtility, keeps the application context and builds the
 * SpeechRecognizer. startListening then sets the parameters for currentLanguage and passes the
 * private recognizerListener to the SDK, and that listener forwards each event to the one
 * registered ASRCallback. Partial texts are stored in iatResults under their "sn" value and joined
 * when the last result arrives. Stop, cancel, end of speech, an error or the final result each
 * clear isListening, so a new session can start.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import gpt.edu.vellavio.vellavio.circle.VellavioCircle
import gpt.edu.vellavio.vellavio.circle.VellavioCircleActivity
import gpt.edu.vellavio.vellavio.circle.VellavioFloatWindowService
import org.json.JSONArray
import org.json.JSONObject

/**
 * 圆圈专用讯飞语音识别助手 — 单例
 *
 * 设计原则：
 *   1. SpeechUtility 进程内只初始化一次
 *   2. 支持三语言：UYGHUR(0) ENGLISH(1) CHINESE(2)
 *   3. 语言切换后，下次 startListening() 自动使用新语言
 *
 * 使用方式：
 * ```kotlin
 * // 初始化（只需一次）
 * IflytekASRCircleHelper.initSDK(context)
 *
 * // 设置回调
 * IflytekASRCircleHelper.getInstance().setCallback(callback)
 *
 * // 设置语言
 * IflytekASRCircleHelper.getInstance().setAsrLanguage(IflytekASRCircleHelper.ASR_CHINESE)
 *
 * // 开始 / 停止
 * IflytekASRCircleHelper.getInstance().startListening()
 * IflytekASRCircleHelper.getInstance().stopListening()   // 正常结束（等最终结果）
 * IflytekASRCircleHelper.getInstance().cancelListening() // 取消（不等结果）
 * ```
 */
class IflytekASRCircleHelper private constructor() {

    /**
     * Holds the shared instance and the SDK flag, which every caller of getInstance and initSDK
     * sees.
     */
    companion object {
        private const val TAG = "IflytekASRCircleHelper"

        /**
         * Language codes kept in currentLanguage; startListening turns each one into SDK language
         * and accent parameters.
         */
        const val ASR_UYGHUR = 0
        const val ASR_ENGLISH = 1
        const val ASR_CHINESE = 2
        
        private const val APP_ID = "YOUR_IFLYTEK_APP_ID"

        /**
         * destroy() sets this back to null under the same lock, so the next getInstance() builds a
         * new helper.
         */
        @Volatile private var instance: IflytekASRCircleHelper? = null
        /**
         * Set only by initSDK, which checks it first and returns without creating the utility
         * again.
         */
        @Volatile private var isSDKInitialized = false
        private val lock = Any()

        /**
         * The fast path reads the volatile field without locking. Inside the lock it is checked
         * again, so two threads racing here create only one helper.
         */
        fun getInstance(): IflytekASRCircleHelper {
            return instance ?: synchronized(lock) {
                instance ?: IflytekASRCircleHelper().also { instance = it }
            }
        }

        /**
         * 仅初始化语言设置，不初始化 SDK。
         */
        fun initLanguage(context: Context) {
            // The preference is a Boolean, so it maps to Chinese (true) or Uyghur (false); English
            // is never chosen here.
            val isChinese = LanguageHelper.getLanguagePreference(context)
            getInstance().currentLanguage = if (isChinese) ASR_CHINESE else ASR_UYGHUR
            Log.d(TAG, "initLanguage: initialized currentLanguage to ${getInstance().currentLanguage}, isChinese=$isChinese")
        }

        /**
         * 初始化讯飞 SDK（LanguageHelper.init + SpeechUtility.createUtility），然后初始化识别器。
         */
        fun initSDK(context: Context) {
            if (isSDKInitialized) return

            Log.d(TAG, "initSDK: appid=$APP_ID")
            // The application context is kept so that setAsrLanguage can save preferences later
            // without holding an Activity.
            getInstance().appContext = context.applicationContext
            
            // 先初始化 LanguageHelper
            LanguageHelper.init(context)
            
            // The utility is created before initRecognizer runs; initRecognizer's own error
            // message names this call as a precondition for createRecognizer.
            SpeechUtility.createUtility(context, "appid=$APP_ID")
            isSDKInitialized = true

            Log.d(TAG, "initSDK: initialized currentLanguage to ${getInstance().currentLanguage}")
            getInstance().initRecognizer(context)
        }

        /**
         * 检查 SDK 是否已初始化
         */
        fun isSDKReady(): Boolean = isSDKInitialized
    }

    // ── 回调接口 ──────────────────────────────────────────────────────────────

    interface ASRCallback {
        /**
         * Called from recognizerListener. onPartResult gets each chunk's text, and onFinalResult
         * gets all chunks joined.
         */
        fun onBeginOfSpeech()
        fun onEndOfSpeech()
        fun onPartResult(partText: String)
        fun onFinalResult(fullText: String)
        /**
         * errorCode is the SDK code, the non-zero return of startListening, or -1 when there is no
         * recognizer.
         */
        fun onError(errorCode: Int, errorMsg: String)
        fun onVolumeChanged(volume: Int)
    }

    // ── 可读字段 ──────────────────────────────────────────────────────────────

    /** 当前是否正在监听（供上层判断状态） */
    @Volatile
    var isListening: Boolean = false
        /**
         * The setter is private, so only this class and its listener change the state.
         */
        private set

    // ── 内部状态 ──────────────────────────────────────────────────────────────

    @Volatile private var isInitialized = false
    /**
     * Stays Chinese until initLanguage, setAsrLanguage or setAsrLanguageInternal changes it.
     * startListening reads it at each start.
     */
    @Volatile private var currentLanguage: Int = ASR_CHINESE
    @Volatile private var listener: ASRCallback? = null
    @Volatile private var appContext: Context? = null  // 保存 ApplicationContext 用于语言切换

    // 只在 initRecognizer() 中创建
    private var recognizer: SpeechRecognizer? = null

    /**
     * Keyed by each result's "sn" value. The LinkedHashMap keeps arrival order, so the final text
     * joins chunks in the order they came. A repeated sn replaces the earlier text in its first
     * position. Every access locks on the map itself.
     */
    private val iatResults = linkedMapOf<String, String>()

    // ── 初始化 ────────────────────────────────────────────────────────────────

    /**
     * 初始化 SpeechRecognizer（已初始化时直接返回）
     */
    @Synchronized
    fun initRecognizer(context: Context) {
        // Rebuilds only when the recognizer or the flag is missing, and destroys any half-built
        // recognizer before creating a new one.
        if (recognizer != null && isInitialized) {
            Log.d(TAG, "initRecognizer: already initialized")
            return
        }
        // 彻底清理旧实例
        recognizer?.destroy()
        recognizer = null
        isInitialized = false

        Log.d(TAG, "initRecognizer: creating SpeechRecognizer...")
        // The init callback sets isInitialized from its code, where 0 means success.
        recognizer = SpeechRecognizer.createRecognizer(
            context
        ) { initCode ->
            if (initCode == 0) {
                Log.d(TAG, "initRecognizer: SDK init SUCCESS")
                isInitialized = true
            } else {
                Log.e(TAG, "initRecognizer: SDK init FAILED, errorCode=$initCode")
                isInitialized = false
            }
        }

        if (recognizer == null) {
            Log.e(TAG, "initRecognizer: createRecognizer returned null! Check: 1) SpeechUtility.createUtility() called? 2) Msc.jar included? 3) libmsc.so present in jniLibs?")
        } else {
            // The flag is set as soon as a non-null recognizer comes back, without waiting for the
            // init callback; a failing callback sets it back to false.
            isInitialized = true
            Log.d(TAG, "initRecognizer: SpeechRecognizer created successfully")
        }
    }

    // ── 语言设置 ──────────────────────────────────────────────────────────────

    /**
     * 语言改变回调（UI 刷新用）
     */
    @Volatile
    private var onLanguageChangedListener: ((Int) -> Unit)? = null

    /**
     * 设置语言改变监听
     */
    fun setOnLanguageChangedListener(listener: (Int) -> Unit) {
        onLanguageChangedListener = listener
    }

    /**
     * 设置识别语言，下次 startListening() 生效
     */
    fun setAsrLanguage(language: Int) {
        currentLanguage = language
        // Only Chinese is saved as Chinese, so English and Uyghur both save false.
        val isZH = language == ASR_CHINESE

        // 保存语言偏好
        appContext?.let { ctx ->
            Strings.setLanguage(ctx, isZH)
            // With a context, the preference is saved, the circle's strings are refreshed and the
            // service may restart. Without one (before initSDK), only the in-memory string
            // language changes and no service restart happens. In both cases the language listener
            // is called afterwards.
            Log.d(TAG, "setAsrLanguage: saved language preference, isChinese=$isZH")

            // 通知 VellavioCircle 刷新字符串
            VellavioCircle.getInstance()?.refreshStrings()

            // 按需重启服务
            VellavioCircleActivity.restartServiceIfNeeded(ctx)
        } ?: run {
            // 如果没有 context，只直接设置语言
            Strings.setLanguageDirect(isZH)
            Log.d(TAG, "setAsrLanguage: appContext is null, set language directly, isChinese=$isZH")
            // 即使没有 context，也刷新字符串
            VellavioCircle.getInstance()?.refreshStrings()
        }

        // 通知 UI 更新
        onLanguageChangedListener?.invoke(language)
    }

    /**
     * 获取当前语言
     */
    fun getAsrLanguage(): Int = currentLanguage

    /**
     * 设置语言但不保存到偏好
     */
    fun setAsrLanguageInternal(language: Int) {
        // Changes only the field: nothing is saved, no strings are refreshed and no listener is
        // called.
        currentLanguage = language
    }

    /**
     * 移除语言改变监听
     */
    fun removeOnLanguageChangedListener() {
        onLanguageChangedListener = null
    }

    /**
     * 注册回调
     */
    fun setCallback(callback: ASRCallback) {
        // Holds a single callback; a new one replaces the old.
        listener = callback
    }

    // ── 开始监听 ──────────────────────────────────────────────────────────────

    /**
     * 开始录音识别，按当前语言设置识别参数
     */
    fun startListening() {
        Log.d(TAG, "startListening: isListening=$isListening, isInitialized=$isInitialized")

        if (isListening) {
            Log.w(TAG, "startListening: already listening, ignore")
            return
        }

        // Read once into a local, so the parameter calls and the start all use the same instance
        // even if destroy() clears the field meanwhile.
        val recognizerRef = recognizer
        if (recognizerRef == null) {
            Log.e(TAG, "startListening: recognizer is null, cannot start")
            listener?.onError(-1, "识别器未初始化")
            return
        }

        // 麦克风即将启动，更新前台服务通知
        VellavioFloatWindowService.updateForegroundForMicrophone()

        // 应用语言参数
        recognizerRef.setParameter("domain", "iat")
        recognizerRef.setParameter("engine_type", "cloud")
        recognizerRef.setParameter("result_type", "json")
        recognizerRef.setParameter("vad_bos", "3000")
        recognizerRef.setParameter("vad_eos", "60000")
        recognizerRef.setParameter("asr_ptt", "0")
        recognizerRef.setParameter("audio_source", "1")

        // A code outside 0..2 matches no branch, so the recognizer keeps whatever language it had
        // last.
        when (currentLanguage) {
            ASR_ENGLISH -> {
                recognizerRef.setParameter("language", "en_us")
            }
            ASR_UYGHUR -> {
                recognizerRef.setParameter("language", "zh_cn")
                recognizerRef.setParameter("accent", "uyghur")
            }
            ASR_CHINESE -> {
                recognizerRef.setParameter("language", "zh_cn")
                recognizerRef.setParameter("accent", "mandarin")
            }
        }

        // Clears chunks left by an earlier session so they do not come before the new text.
        synchronized(iatResults) { iatResults.clear() }

        Log.d(TAG, "startListening: language=$currentLanguage, calling SDK startListening")

        val ret = recognizerRef.startListening(recognizerListener)
        // On a non-zero return, isListening stays false, so the caller can call startListening
        // again.
        if (ret != 0) {
            Log.e(TAG, "startListening failed: ret=$ret")
            listener?.onError(ret, "启动识别失败: $ret")
        } else {
            isListening = true
            Log.d(TAG, "startListening: success, isListening=$isListening")
        }
    }

    /**
     * 停止录音，等待最终结果
     */
    fun stopListening() {
        // Does nothing when not listening. The flag is cleared at once, even though the final
        // result still arrives later through onResult.
        if (!isListening) return
        Log.d(TAG, "stopListening")
        recognizer?.stopListening()
        isListening = false
    }

    /**
     * 取消录音，不期待结果
     */
    fun cancelListening() {
        Log.d(TAG, "cancelListening")
        // Unlike stopListening, this calls cancel even when no session is active.
        recognizer?.cancel()
        isListening = false
    }

    /**
     * 释放所有资源
     */
    @Synchronized
    fun destroy() {
        // cancel comes before destroy to end any active session. Clearing instance makes the next
        // getInstance() return a new helper.
        recognizer?.cancel()
        recognizer?.destroy()
        recognizer = null
        isInitialized = false
        isListening = false
        listener = null
        synchronized(lock) { instance = null }
        Log.d(TAG, "destroy: resources released")
    }

    // ── 内部实现 ──────────────────────────────────────────────────────────────

    private val recognizerListener = object : RecognizerListener {
        // listener is read at each event, so a setCallback call takes effect in the middle of a
        // session.
        override fun onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech")
            listener?.onBeginOfSpeech()
        }

        override fun onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech")
            // The flag is cleared here although the final result may still follow.
            isListening = false
            listener?.onEndOfSpeech()
        }

        override fun onResult(results: RecognizerResult?, isLast: Boolean) {
            // A null result is dropped without any callback.
            val resultJson = results?.resultString ?: return
            val text = parseIatResult(resultJson)

            // sn is parsed on its own. If that parse fails, the text is still sent as partial but
            // is not stored, so it is missing from the final text. A missing sn uses key "", so
            // such chunks overwrite each other.
            try {
                val json = JSONObject(resultJson)
                val sn = json.optString("sn", "")
                synchronized(iatResults) {
                    iatResults[sn] = text
                }
            } catch (e: Exception) {
                Log.w(TAG, "Parse ASR result error: ${e.message}")
            }

            val callback = listener
            callback?.onPartResult(text)

            // For example, sn "1" gives "你好" and sn "2" gives "世界"; on the last result the final
            // text is "你好世界" and the map is emptied.
            if (isLast) {
                isListening = false
                val fullText = synchronized(iatResults) {
                    val sb = StringBuilder()
                    iatResults.values.forEach { sb.append(it) }
                    iatResults.clear()
                    sb.toString()
                }
                Log.d(TAG, "onResult: final=$fullText")
                callback?.onFinalResult(fullText)
            }
        }

        override fun onError(error: SpeechError?) {
            isListening = false
            val code = error?.errorCode ?: -1
            // The message is always the same text; only the code tells errors apart.
            val msg = "请重试"
            Log.e(TAG, "onError: code=$code, msg=$msg")
            listener?.onError(code, msg)
        }

        // SDK events are ignored.
        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            listener?.onVolumeChanged(volume)
        }
    }

    /**
     * Takes the first "w" of each "cw" array in "ws", skipping empty arrays. For ws
     * [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] it returns "你好". On malformed JSON it returns the text
     * collected so far, which may be empty.
     */
    private fun parseIatResult(json: String): String {
        val sb = StringBuilder()
        try {
            val ws: JSONArray = JSONObject(json).getJSONArray("ws")
            for (i in 0 until ws.length()) {
                val item = ws.getJSONObject(i)
                val cw = item.getJSONArray("cw")
                if (cw.length() > 0) {
                    sb.append(cw.getJSONObject(0).getString("w"))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Parse IAT result error: ${e.message}")
        }
        return sb.toString()
    }
}
