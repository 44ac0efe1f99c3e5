/*
 * Wraps SparkChain speech dictation: initSdk sets up the SDK once per process, and startRecognize
 * builds a fresh ASR engine wired to one shared callback object. writeAudio streams PCM into that
 * engine, and stopRecognize ends the input. The SDK then reports partial and final text through
 * the callbacks. currentState is the shared gate: writeAudio and stopRecognize act only while it
 * is RECOGNIZING, and a final result moves it back to READY. Every listener notification is posted
 * to the main thread.
 */
package gpt.edu.vellavio.cn.sparkiat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.iflytek.sparkchain.core.LogLvl
import com.iflytek.sparkchain.core.SparkChain
import com.iflytek.sparkchain.core.SparkChainConfig
import com.iflytek.sparkchain.core.asr.ASR
import com.iflytek.sparkchain.core.asr.AsrCallbacks

/**
 * SparkIatClient
 *
 * 基于 SparkChain SDK 的语音听写（IAT）客户端。
 *
 * 使用方式：
 *   1. 在 Activity / Application 中调用 initSdk() 完成 SparkChain 初始化
 *   2. 录音权限获取后调用 startRecognize()
 *   3. 录音过程中持续调用 writeAudio() 写入 PCM 数据（二进制，无 Base64）
 *   4. 调用 stopRecognize() 通知服务端音频已结束，等待最终结果回调
 *   5. 使用完毕调用 release() 释放资源；退出登录/重置时调用 unInitSdk()
 */
class SparkIatClient(
    private val appId: String,
    private val apiKey: String,
    private val apiSecret: String
) {

    /**
     * sdkInitialized lives in the companion, so one successful initSdk covers every SparkIatClient
     * instance, and unInitSdk on any instance clears it for all of them.
     */
    companion object {
        private const val TAG = "SparkIatClient"

        /**
         * 全局标记 SDK 是否已初始化，避免重复 init。
         */
        @Volatile
        private var sdkInitialized = false
    }

    // ──────────────────── 监听器接口 ────────────────────

    interface SparkIatListener {
        /** 连接状态变化 */
        fun onStateChanged(state: State)
        /** 收到中间识别结果（实时刷新 UI） */
        fun onPartialResult(text: String)
        /** 收到最终识别结果 */
        fun onFinalResult(text: String)
        /** 发生错误 */
        fun onError(code: Int, message: String)
    }

    // ──────────────────── 状态枚举 ────────────────────

    enum class State {
        IDLE,           // 初始状态
        INITIALIZING,   // 正在初始化 SDK
        READY,          // SDK 初始化完成，可以开始识别
        RECOGNIZING,    // 正在识别中
        CLOSED,
        ERROR           // 发生错误
    }

    // ──────────────────── 内部字段 ────────────────────

    private var asr: ASR? = null
    /**
     * Set both by the public methods and by the SDK callbacks; writeAudio and stopRecognize read
     * it to decide whether to act.
     */
    private var currentState: State = State.IDLE
    /**
     * Bound to the main looper, so listener methods run on the main thread whichever thread
     * triggered them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted lambdas read this when they run, not when they are posted, so a listener swapped in
     * between receives events that are already queued.
     */
    var listener: SparkIatListener? = null

    // ──────────────────── ASR 回调实现 ────────────────────

    private val asrCallbacks = object : AsrCallbacks {
        /**
         * status == 2 表示最终结果，其余为中间结果
         */
        override fun onResult(asrResult: com.iflytek.sparkchain.core.asr.ASR.ASRResult, usrContext: Any?) {
            val status = asrResult.status
            val text   = asrResult.bestMatchText
            val sid    = asrResult.sid
            println("ddddd======onResult: status=$status, text=$text, sid=$sid")
            Log.d(TAG,"onResult: status=$status, text=$text, sid=$sid")
            // The final text is posted before the READY state change on the same handler, so the
            // listener always sees onFinalResult first.
            if (status == 2) {
                notifyFinalResult(text)
                setState(State.READY)
            } else {
                notifyPartialResult(text)
            }
        }

        override fun onError(asrError: ASR.ASRError, usrContext: Any?) {
            val code    = asrError.code
            val errMsg  = asrError.errMsg
            val sid     = asrError.sid
            Log.e(TAG, "onError: code=$code, msg=$errMsg, sid=$sid")
            // ERROR is posted before onError, so by the time onError runs on the listener,
            // onStateChanged(ERROR) has already been delivered.
            setState(State.ERROR)
            notifyOnError(code, errMsg)
        }

        override fun onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech")
        }

        override fun onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech")
        }
    }

    // ──────────────────── 公共方法 ────────────────────

    /**
     * 初始化 SparkChain SDK
     * 此方法应在 Application.onCreate() 或首个 Activity 启动时调用一次
     *
     * @param context Application 或 Activity Context
     */
    fun initSdk(context: Context) {
        // 已经初始化过，直接通知 READY
        if (sdkInitialized) {
            // Because the flag is process-wide, this instance's appId, apiKey and apiSecret are
            // not applied when another client already initialized the SDK.
            Log.d(TAG, "initSdk: 已初始化，跳过")
            setState(State.READY)
            return
        }
        setState(State.INITIALIZING)

        // 配置日志级别及工作目录
        // 优先使用应用外部私有目录，不可用时退回内部 files 目录
        val logDir = context.getExternalFilesDir(null)?.absolutePath ?: context.filesDir.absolutePath
        var config = SparkChainConfig.builder().appID(appId).apiKey(apiKey).apiSecret(apiSecret).workDir(logDir)
            .logLevel(LogLvl.VERBOSE.value)

        // Any nonzero ret counts as failure and is passed to the listener unchanged as the error
        // code.
        var ret = SparkChain.getInst().init(context, config)
        Log.d(TAG, "initSdk: ret=$ret, workDir=$logDir")

        if (ret == 0) {
            // ret=0 表示成功，标记全局已初始化
            sdkInitialized = true
            setState(State.READY)
        } else {
            setState(State.ERROR)
            notifyOnError(ret, "SDK 初始化失败，错误码: $ret")
        }
    }

    /**
     * 开始实时语音识别
     * 在调用前请确保：
     *   - SDK 已通过 initSdk() 初始化
     *   - RECORD_AUDIO 权限已授予
     *
     * @param language 语言参数，默认 "mul_cn"
     * @param domain   领域参数，默认 "slm"
     * @param accent   口音参数，默认 "mandarin"
     */
    fun startRecognize(
        language: String = "mul_cn",
        domain: String = "slm",
        accent: String = "mandarin"
    ) {
        if (!sdkInitialized) {
            Log.e(TAG, "startRecognize: SDK 未初始化")
            notifyOnError(-1, "SDK 未初始化，请先调用 initSdk")
            return
        }

        // Stops an engine left over from a previous session before replacing it, so two engines do
        // not feed the same callbacks.
        asr?.stop(true)
        asr = ASR(language, domain, accent)
        asr!!.registerCallbacks(asrCallbacks)

        // RECOGNIZING is set before start so that writeAudio accepts data straight away; a failed
        // start overwrites it with ERROR, after which writes are dropped.
        setState(State.RECOGNIZING)
        val ret = asr!!.start(null)
        Log.d(TAG, "startRecognize: ret=$ret")
        if (ret != 0) {
            setState(State.ERROR)
            notifyOnError(ret, "启动识别失败，错误码: $ret")
        }
    }

    /**
     * 写入音频数据（二进制 PCM，无 Base64）
     * 仅在识别中状态下写入
     *
     * @param data PCM 音频字节数组
     */
    fun writeAudio(data: ByteArray) {
        // Audio arriving in any other state, such as READY or ERROR, is dropped silently.
        if (currentState != State.RECOGNIZING) return
        // A missing engine maps to -1, so it is logged like an SDK write failure.
        val ret = asr?.write(data) ?: -1
        if (ret != 0) {
            Log.e(TAG, "writeAudio: ret=$ret")
        }
    }

    /**
     * 通知服务端音频已录制完毕，等待最终识别结果
     * 调用后无需再次调用 write，等待 onFinalResult 回调
     */
    fun stopRecognize() {
        // State stays RECOGNIZING after stop(false) until the final onResult sets READY, so
        // writeAudio still forwards data in that window.
        if (currentState != State.RECOGNIZING) return
        asr?.stop(false)
        Log.d(TAG, "stopRecognize: done")
    }

    /**
     * 释放语音识别引擎资源
     * 在识别结束后调用以释放内部资源
     */
    fun release() {
        // Runs in any state and returns to IDLE, so startRecognize is needed again; SDK
        // initialization is left intact.
        asr?.stop(true)
        asr = null
        setState(State.IDLE)
    }

    /**
     * 反初始化 SparkChain SDK（退出登陆 / 重置场景使用）
     * 调用后需重新调用 initSdk() 才能继续使用语音识别
     */
    fun unInitSdk() {
        if (sdkInitialized) {
            SparkChain.getInst().unInit()
            sdkInitialized = false
        }
        setState(State.IDLE)
    }

    /** 获取当前状态 */
    fun getCurrentState(): State = currentState

    // ──────────────────── 私有方法 ────────────────────

    private fun setState(state: State) {
        currentState = state
        // The field changes immediately, but the listener learns of it later on the main thread,
        // so getCurrentState can be ahead of the last onStateChanged.
        mainHandler.post { listener?.onStateChanged(state) }
    }

    private fun notifyPartialResult(text: String) {
        mainHandler.post { listener?.onPartialResult(text) }
    }

    private fun notifyFinalResult(text: String) {
        mainHandler.post { listener?.onFinalResult(text) }
    }

    private fun notifyOnError(code: Int, message: String) {
        mainHandler.post { listener?.onError(code, message) }
    }
}
