/*
 * Wraps the iFlytek speech SDK as a process-wide singleton that turns microphone speech into text
 * in Uyghur, English or Chinese. Callers first call initSDK or let initRecognizer do it, then
 * initRecognizer, setAsrLanguage and setCallback, then startListening. The SDK calls back into
 * recognizerListener. That listener forwards speech events, stores each partial transcript by its
 * sn field in iatResults, and on the last result joins them into one string for
 * ASRCallback.onFinalResult. The isListening flag is raised only by a successful startListening
 * and cleared by the final result, an error, cancelListening or destroy.
 */
package gpt.edu.vellavio.cn.manager

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import org.json.JSONArray
import org.json.JSONObject

/**
 * 科大讯飞语音识别助手（单例）
 *
 * 支持三种语言模式:
 * ASR_UYGHUR  -> 维吾尔语 (language=zh_cn, accent=uyghur)
 * ASR_ENGLISH -> 英文 (language=en_us)
 * ASR_CHINESE -> 中文 (language=zh_cn, accent=mandarin)
 *
 * createRecognizer 初始化: 把 InitListener 传给 createRecognizer(context, listener)
 * errorCode=0 表示初始化成功
 */
class IflytekASRHelper private constructor() {

    companion object {
        private const val TAG = "IflytekASRHelper"
        private const val APP_ID = "YOUR_APP_ID"

        const val ASR_UYGHUR = 0   // 维吾尔语
        const val ASR_ENGLISH = 1  // 英文
        const val ASR_CHINESE = 2  // 中文

        @Volatile
        private var instance: IflytekASRHelper? = null

        /**
         * Lives in the companion, so destroy on the helper does not reset it and a later helper
         * skips createUtility.
         */
        @Volatile
        private var isSDKInitialized = false

        private val lock = Any()

        /** 获取单例 */
        fun getInstance(): IflytekASRHelper {
            // Double-checked locking: the fast path returns without locking once an instance
            // exists, and the second null check inside the lock stops two threads from each
            // building a helper.
            return instance ?: synchronized(lock) {
                instance ?: IflytekASRHelper().also { instance = it }
            }
        }

        /**
         * 初始化 SDK
         * 只调用 SpeechUtility.createUtility，不涉及 SpeechRecognizer 创建
         */
        fun initSDK(context: Context) {
            // Guards against a second createUtility call; the flag is only set after createUtility
            // returns without throwing.
            if (isSDKInitialized) {
                Log.d(TAG, "initSDK: already initialized")
                return
            }

            Log.d(TAG, "initSDK: appid=$APP_ID")
            SpeechUtility.createUtility(context, "appid=$APP_ID")
            isSDKInitialized = true
        }

        /**
         * 确保 SDK 已初始化，如果没调用过 initSDK 就自动补一次
         */
        fun ensureSDKInitialized(context: Context) {
            if (!isSDKInitialized) {
                initSDK(context)
            }
        }

        /** 判断 SDK 是否已就绪 */
        fun isSDKReady(): Boolean = isSDKInitialized
    }

    private var recognizer: SpeechRecognizer? = null

    @Volatile
    private var currentLanguage = ASR_UYGHUR

    @Volatile
    private var isListening = false

    @Volatile
    private var listener: ASRCallback? = null

    @Volatile
    private var isInitialized = false

    // 存储识别结果（按 sn 编号）
    private val iatResults = LinkedHashMap<String, String>()

    /** 识别回调接口 */
    interface ASRCallback {
        fun onBeginOfSpeech()
        fun onVolumeChanged(volume: Int)
        fun onPartResult(partText: String)
        fun onFinalResult(fullText: String)
        fun onError(errorCode: Int, errorMsg: String)
        fun onEndOfSpeech()
    }

    /**
     * 初始化识别器
     * 如果 SDK 尚未初始化，会先自动初始化
     *
     * @param context Context
     */
    @Synchronized
    fun initRecognizer(context: Context) {
        // 已经初始化过就跳过
        if (recognizer != null && isInitialized) {
            Log.d(TAG, "initRecognizer: already initialized")
            return
        }

        // 防重: 确保 SDK 已初始化
        ensureSDKInitialized(context)

        // 销毁旧实例
        recognizer?.destroy()
        recognizer = null
        isInitialized = false

        Log.d(TAG, "initRecognizer: creating SpeechRecognizer...")

        // 创建 SpeechRecognizer，通过 InitListener 回调初始化结果
        recognizer = SpeechRecognizer.createRecognizer(context) { errorCode ->
            if (errorCode == 0) {
                // 成功
                Log.d(TAG, "initRecognizer: SDK init SUCCESS")
                isInitialized = true
            } else {
                Log.e(TAG, "initRecognizer: SDK init FAILED, errorCode=$errorCode")
                isInitialized = false
            }
        }

        // 判断结果
        if (recognizer == null) {
            Log.e(TAG, "initRecognizer: createRecognizer returned null! " +
                    "Check: 1) SpeechUtility.createUtility() called? " +
                    "2) Msc.jar included? 3) libmsc.so present in jniLibs?")
        } else {
            // A non-null recognizer is marked initialized at once, without waiting for the
            // InitListener result.
            isInitialized = true
            Log.d(TAG, "initRecognizer: SpeechRecognizer created successfully")
        }
    }

    /** 设置语言模式 */
    fun setAsrLanguage(language: Int) {
        currentLanguage = language
    }

    /** 设置回调 */
    fun setCallback(callback: ASRCallback) {
        listener = callback
    }

    /** 判断是否正在监听 */
    fun isListening(): Boolean = isListening

    /** 开始监听 */
    fun startListening() {
        if (isListening) {
            Log.w(TAG, "startListening: already listening, ignore")
            return
        }

        val rec = recognizer
        if (rec == null) {
            Log.e(TAG, "startListening: recognizer is null, cannot start")
            listener?.onError(-1, "识别器未初始化")
            return
        }

        // 配置参数
        rec.apply {
            setParameter("domain", "iat")
            setParameter("engine_type", "cloud")
            setParameter("result_type", "json")
            setParameter("vad_bos", "3000")
            setParameter("vad_eos", "60000")
            setParameter("audio_source", "7")

            when (currentLanguage) {
                ASR_UYGHUR -> {
                    setParameter("language", "zh_cn")
                    setParameter("accent", "uyghur")
                }
                ASR_ENGLISH -> {
                    setParameter("language", "en_us")
                }
                ASR_CHINESE -> {
                    setParameter("language", "zh_cn")
                    setParameter("accent", "mandarin")
                }
            }
        }

        // Drops fragments from an earlier session so the next final text holds only this session's
        // speech.
        synchronized(iatResults) { iatResults.clear() }
        Log.d(TAG, "startListening: language=$currentLanguage")

        val ret = rec.startListening(recognizerListener)
        // A nonzero return leaves isListening false and reports that code through onError.
        if (ret == 0) {
            isListening = true
        } else {
            Log.e(TAG, "startListening failed: ret=$ret")
            listener?.onError(ret, "启动识别失败: $ret")
        }
    }

    /** 停止监听 */
    fun stopListening() {
        // Does not clear isListening; it stays true until the SDK delivers its last result or an
        // error, so startListening is still refused until then.
        if (!isListening) return
        Log.d(TAG, "stopListening")
        recognizer?.stopListening()
    }

    /** 取消监听 */
    fun cancelListening() {
        Log.d(TAG, "cancelListening")
        recognizer?.cancel()
        // Cleared at once because a cancelled session may never deliver a last result.
        isListening = false
    }

    /** 销毁资源 */
    @Synchronized
    fun destroy() {
        recognizer?.cancel()
        recognizer?.destroy()
        recognizer = null
        isInitialized = false
        isListening = false
        listener = null

        // Clearing the singleton under the same lock as getInstance makes the next getInstance
        // build a fresh helper instead of returning this one.
        synchronized(lock) {
            instance = null
        }
        Log.d(TAG, "destroy: resources released")
    }

    /** 识别回调 */
    private val recognizerListener = object : RecognizerListener {

        override fun onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech")
            listener?.onBeginOfSpeech()
        }

        override fun onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech")
            listener?.onEndOfSpeech()
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            listener?.onVolumeChanged(volume)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }

        override fun onResult(results: RecognizerResult?, isLast: Boolean) {
            // A null result or null resultString ends the call with no callback.
            val resultJson = results?.resultString ?: return
            Log.d(TAG, "onResult: isLast=$isLast")

            val partText = parseIatResult(resultJson)
            try {
                val json = JSONObject(resultJson)
                // optString gives every fragment without an sn the same key, so each such fragment
                // replaces the one before it.
                val sn = json.optString("sn")
                synchronized(iatResults) {
                    iatResults[sn] = partText
                }
            } catch (e: Exception) {
                // ignore
            }

            listener?.onPartResult(partText)

            // Example: fragments sn "1"→"你好" then sn "2"→"世界" with isLast give fullText "你好世界",
            // and the map is emptied in the same locked block.
            if (isLast) {
                isListening = false
                val fullText = synchronized(iatResults) {
                    val sb = StringBuilder()
                    for (value in iatResults.values) sb.append(value)
                    iatResults.clear()
                    sb.toString()
                }
                Log.d(TAG, "onResult: final=$fullText")
                listener?.onFinalResult(fullText)
            }
        }

        override fun onError(error: SpeechError?) {
            isListening = false
            // A null SpeechError is reported as code -1 with message "unknown".
            val code = error?.errorCode ?: -1
            val desc = error?.errorDescription ?: "unknown"
            Log.e(TAG, "onError: code=$code, msg=$desc")
            listener?.onError(code, desc)
        }
    }

    // 每个 ws 只取第一个候选词
    private fun parseIatResult(json: String): String {
        val sb = StringBuilder()
        try {
            val root = JSONObject(json)
            val wsArray: JSONArray = root.getJSONArray("ws")
            for (i in 0 until wsArray.length()) {
                val ws = wsArray.getJSONObject(i)
                val cwArray = ws.getJSONArray("cw")
                sb.append(cwArray.getJSONObject(0).getString("w"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }
}
