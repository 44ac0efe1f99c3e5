/*
 * Hosts a speech-recognition session in a transparent, non-focusable activity and relays every
 * IflytekASRCircleHelper event to an ASRCallback held in the companion object. Callers call
 * setCallback, then start; onCreate copies that callback into the instance, sets up the window and
 * begins listening at once. The companion keeps a weak reference to the live instance so that
 * stop, cancel and stopListening can end the session from outside. onDestroy cancels any
 * recognition still running and clears that reference.
 */
package gpt.edu.vellavio.vellavio.circle

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import gpt.edu.vellavio.vellavio.circle.utils.IflytekASRCircleHelper

import java.lang.ref.WeakReference

@SuppressLint("CustomSplashScreen")
class TranslucentASRActivity : BaseActivity() {

    interface ASRCallback {
        fun onVolumeChanged(volume: Int)
        fun onPartResult(partText: String)
        fun onFinalResult(fullText: String)
        fun onError(errorCode: Int, errorMsg: String)
        fun onBeginOfSpeech()
        fun onEndOfSpeech()
    }

    companion object {
        /**
         * Weak, so this static field does not keep a finished activity alive; isRunning turns
         * false once onDestroy clears it.
         */
        private var instanceRef: WeakReference<TranslucentASRActivity>? = null
        /**
         * Read only in onCreate, so a callback set after the activity is created never reaches
         * that instance.
         */
        private var callback: ASRCallback? = null

        // 静态方法，供外部安全调用
        fun isRunning(): Boolean = instanceRef?.get() != null

        fun stop() {
            instanceRef?.get()?.finish()
        }

        /**
         * Cancels recognition before finishing, whereas stopListening asks the helper to stop
         * normally; stop alone leaves it to onDestroy to cancel if the helper still reports
         * listening.
         */
        fun cancel() {
            instanceRef?.get()?.asrHelper?.cancelListening()
            instanceRef?.get()?.finish()
        }

        fun stopListening() {
            instanceRef?.get()?.asrHelper?.stopListening()
            instanceRef?.get()?.finish()
        }

        fun setCallback(cb: ASRCallback?) {
            callback = cb
        }

        fun start(context: Context) {
            val intent = Intent(context, TranslucentASRActivity::class.java).apply {
                // Needed because start may be called with a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            context.startActivity(intent)
        }
    }

    // 语音识别帮助类实例
    private val asrHelper = IflytekASRCircleHelper.getInstance()
    private var asrCallback: ASRCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanceRef = WeakReference(this)//记录全局实例
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Not focusable, so key input keeps going to the window underneath.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        asrCallback = callback
        initASR()
    }

    // 初始化语音识别
    private fun initASR() {
        asrHelper.initRecognizer(this)
        asrHelper.setAsrLanguage(IflytekASRCircleHelper.getInstance().getAsrLanguage())
        asrHelper.setCallback(object : IflytekASRCircleHelper.ASRCallback {
            override fun onVolumeChanged(volume: Int) {
                asrCallback?.onVolumeChanged(volume)
            }

            override fun onPartResult(partText: String) {
                asrCallback?.onPartResult(partText)
            }

            override fun onFinalResult(fullText: String) {
                Log.d("TranslucentASRActivity", "onFinalResult: $fullText")
                asrCallback?.onFinalResult(fullText)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                asrCallback?.onError(errorCode, errorMsg)
            }

            override fun onBeginOfSpeech() {
                asrCallback?.onBeginOfSpeech()
            }

            override fun onEndOfSpeech() {
                asrCallback?.onEndOfSpeech()
            }
        })
        // Listening begins only after the relay callback is attached, so events from the very
        // first moment reach asrCallback.
        asrHelper.startListening()
    }


    fun stopListening() {
        asrHelper.stopListening()
    }

    fun startListening() {
        asrHelper.startListening()
    }

    fun cancelListening() {
        asrHelper.cancelListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checked so that a session already stopped through the companion is not cancelled a
        // second time.
        if (asrHelper.isListening) asrHelper.cancelListening()
        instanceRef?.clear()
        instanceRef = null
    }
}
