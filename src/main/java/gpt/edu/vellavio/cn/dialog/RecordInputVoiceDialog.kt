/*
 * Records microphone audio inside a bottom dialog and, once the user commits, sends the whole
 * recording to a speech recognizer in a single batch. When the dialog opens, it either starts
 * recording or asks the caller for permission. A background loop then fills audioBuffer with PCM
 * frames for as long as the volatile isRecording flag stays true. On commit, recording stops and
 * the loop is joined. The PCM is saved as a WAV file, the recognizer is started, the audio is
 * written to it in frames, and the final text is delivered through onResult before the dialog
 * dismisses. On dismiss, the saved file is reported and all recording and recognizer resources are
 * torn down.
 */
package gpt.edu.vellavio.cn.dialog

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.core.content.ContextCompat
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRecordInputVoiceBinding
import gpt.edu.vellavio.cn.sparkiat.SparkIatClient
import gpt.edu.vellavio.cn.utils.AudioUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All three callbacks are optional. requestPermission runs only when RECORD_AUDIO is not granted,
 * and onAudioSaved fires from onDismiss only if a WAV file was written.
 */
class RecordInputVoiceDialog(
    context: Context,
    private val requestPermission: (() -> Unit)? = null,
    private val onResult: ((String) -> Unit)? = null,
    private val onAudioSaved: ((String, Long) -> Unit)? = null,
) : BaseBottomDialog<DialogRecordInputVoiceBinding>(context, R.layout.dialog_record_input_voice) {

    companion object {
        private const val TAG = "RecordInputVoiceDialog"

        // 填写你在控制台官网申请的参数
        private const val APP_ID    = "YOUR_APP_ID" // 例如 "xxxxxxxx"
        private const val API_KEY   = "YOUR_API_KEY" // 例如 "xxxxxxxxxxxxxxxxxxxxxxxx"
        private const val API_SECRET= "YOUR_API_SECRET" // 例如 "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"

        private const val ASR_LANGUAGE = "mul_cn"
        private const val ASR_DOMAIN   = "slm"
        private const val ASR_ACCENT   = "mandarin"

        private const val SAMPLE_RATE = 16000
        private const val CHANNEL     = AudioFormat.CHANNEL_IN_MONO
        private const val FORMAT      = AudioFormat.ENCODING_PCM_16BIT
        /**
         * 16000 samples per second times 2 bytes per sample times 0.04 seconds gives 1280 bytes,
         * so one frame holds 40 ms of mono audio.
         */
        private const val FRAME_SIZE  = 1280   // 40ms @16kHz PCM16

        /**
         * 显示录音语音输入对话框
         * 
         * @param context 上下文
         * @param requestPermission 请求权限回调
         * @param onResult 识别结果回调
         * @param onAudioSaved 录音文件路径和时长（毫秒）回调，关闭对话框时调用
         * @return 已显示的对话框
         */
        fun show(
            context: Context,
            requestPermission: (() -> Unit)? = null,
            onResult: ((String) -> Unit)? = null,
            onAudioSaved: ((String, Long) -> Unit)? = null,
        ): RecordInputVoiceDialog {
            // The constructor only builds the dialog; calling show triggers initView, which may
            // start recording right away.
            val dialog = RecordInputVoiceDialog(context, requestPermission, onResult, onAudioSaved)
            dialog.show()
            return dialog
        }
    }

    /**
     * The listener runs at the very end of onDismiss, after the saved audio has been reported and
     * recording has been cancelled.
     */
    fun setOnDismissListener(l: () -> Unit) {
        onDismissListener = l
    }

    override fun getMaxHeight(): Int {
        val screenHeight = context.resources.displayMetrics.heightPixels
        return (screenHeight * 2f / 2f).toInt()
    }

    // SDK 客户端
    private val iatClient: SparkIatClient = SparkIatClient(APP_ID, API_KEY, API_SECRET)

    // 录音相关
    private var audioRecord: AudioRecord? = null
    /**
     * The recording loop reads this flag on an IO thread while other coroutines clear it, so
     * volatile makes each write visible to the loop.
     */
    @Volatile
    private var isRecording = false
    private var recordJob: kotlinx.coroutines.Job? = null

    // 协程
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    // 录音数据缓冲区
    private val audioBuffer = ByteArrayOutputStream()

    // 保存录音结果（在 onDismiss 时使用）
    private var savedAudio: Pair<String, Long>? = null

    /**
     * Kept separate from the platform dismiss listener so that onDismiss can invoke it after its
     * own cleanup.
     */
    private var onDismissListener: (() -> Unit)? = null

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)

        // Without permission, recording does not start here. The caller's requestPermission
        // callback is expected to call startVoiceInput later if the permission is granted.
        val hasRecordPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (hasRecordPermission) {
            startVoiceInput()
        } else {
            requestPermission?.invoke()
        }
    }

    override fun initListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.commit.setOnClickListener {
            binding.commit.isEnabled = false
            processRecordedAudio()
        }
    }

    /**
     * 开始语音识别
     */
    fun startVoiceInput() {
        // Guards against a second AudioRecord being created over a running one when
        // startVoiceInput is called again.
        if (isRecording) {
            return
        }

        // 初始化 SDK
        iatClient.initSdk(context)

        // 启动录音
        startRecordingOnly()
    }

    /**
     * 开始录音（不进行实时识别）
     */
    private fun startRecordingOnly() {
        if (isRecording) {
            return
        }

        // Clears any bytes left from a previous take so that the committed audio contains only
        // this session.
        audioBuffer.reset()

        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT)
        // For example, if the platform minimum is 640 bytes, the buffer becomes 2560 bytes, so it
        // always holds at least two 40 ms frames.
        val bufferSize = maxOf(minBufferSize, FRAME_SIZE * 2) // 至少 2 帧

        try {
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLE_RATE,
                CHANNEL,
                FORMAT,
                bufferSize,
            )

            // A recorder that failed to initialize is released and dropped, leaving isRecording
            // false, so a later start attempt can try again.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                audioRecord?.release()
                audioRecord = null
                return
            }

            audioRecord?.startRecording()
            isRecording = true

            // 开始录音循环
            recordJob = coroutineScope.launch(Dispatchers.IO) {
                val buffer = ByteArray(FRAME_SIZE)
                while (isRecording) {
                    val read = audioRecord?.read(buffer, 0, FRAME_SIZE) ?: -1
                    if (read > 0) {
                        audioBuffer.write(buffer, 0, read)
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "录音异常: ${e.message}", e)
            isRecording = false
        }
    }

    /**
     * 处理已录制的音频
     */
    private fun processRecordedAudio() {
        // Clearing the flag, stopping the recorder and joining the job come before reading the
        // buffer, so no frame can be appended after the snapshot is taken.
        coroutineScope.launch(Dispatchers.IO) {
            // 停止录音
            isRecording = false
            try {
                audioRecord?.stop()
            } catch (e: Exception) {
                // 忽略
            }
            // Join waits for the loop's last read to finish before the recorder is released
            // underneath it.
            recordJob?.join()
            try {
                audioRecord?.release()
            } catch (e: Exception) {
                // 忽略
            }
            audioRecord = null
            recordJob = null

            // An empty snapshot means no frame was captured, so recognition is skipped and the
            // dialog closes.
            val pcmData = audioBuffer.toByteArray()
            if (pcmData.isEmpty()) {
                Log.w(TAG, "录音数据为空，跳过识别")
                withContext(Dispatchers.Main) {
                    showToast("录音时间太短")
                    dismiss()
                }
                return@launch
            }

            // A failed save returns null. Recognition still runs in that case; only the
            // onAudioSaved report in onDismiss is lost.
            savedAudio = saveWav(pcmData)
            if (savedAudio == null) {
                Log.w(TAG, "录音落盘失败，仅继续识别")
            }

            // The listener is installed before recognition starts so that no early callback is
            // missed. Partial results are ignored, and both the final result and any error close
            // the dialog.
            iatClient.listener = object : SparkIatClient.SparkIatListener {
                override fun onPartialResult(text: String) {
                    // 不显示中间结果
                }
                override fun onFinalResult(text: String) {
                    if (text.isNotEmpty()) {
                        onResult?.invoke(text)
                    }
                    dismiss()
                }
                override fun onError(code: Int, message: String) {
                    Log.e(TAG, "星火错误: $code - $message")
                    showToast(message)
                    dismiss()
                }
                override fun onStateChanged(state: SparkIatClient.State) {}
            }

            // The recognizer's state is checked after each call: it must be READY after initSdk
            // and RECOGNIZING after startRecognize, otherwise the dialog closes and no audio is
            // sent.
            val started = withContext(Dispatchers.Main) {
                iatClient.initSdk(context)
                if (iatClient.getCurrentState() != SparkIatClient.State.READY) {
                    showToast("SDK 未就绪")
                    dismiss()
                    return@withContext false
                }
                iatClient.startRecognize(ASR_LANGUAGE, ASR_DOMAIN, ASR_ACCENT)
                if (iatClient.getCurrentState() != SparkIatClient.State.RECOGNIZING) {
                    showToast("启动识别失败")
                    dismiss()
                    return@withContext false
                }
                true
            }
            if (!started) {
                return@launch
            }

            // Sends the recording in FRAME_SIZE pieces with a shorter tail. For example, 3000
            // bytes go out as 1280, 1280 and 440.
            var offset = 0
            while (offset < pcmData.size) {
                val end = minOf(offset + FRAME_SIZE, pcmData.size)
                iatClient.writeAudio(pcmData.copyOfRange(offset, end))
                offset = end
            }

            // Signals the end of the audio. The text arrives later through onFinalResult or
            // onError, both of which dismiss the dialog.
            iatClient.stopRecognize()
            Log.d(TAG, "音频写入完成，等待识别结果")
        }
    }

    /**
     * Writes the PCM into a uniquely timestamped WAV file under the cache directory, using 1
     * channel and 16 bits per sample, and returns its path with the duration. Any failure yields
     * null.
     */
    private fun saveWav(pcmData: ByteArray): Pair<String, Long>? {
        return try {
            val dir = File(context.cacheDir, "record_voice")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "record_${System.currentTimeMillis()}.wav")
            val wavData = AudioUtils.createWavFile(
                pcmData,
                SAMPLE_RATE,
                1,
                16,
            )
            file.writeBytes(wavData)
            // At 16 kHz, 16-bit mono, one second is 32000 bytes. For example, 48000 bytes gives
            // 48000000 / 32000 = 1500 ms.
            val durationMs = (pcmData.size * 1000L) / (SAMPLE_RATE * 16 / 8) // 16kHz, 16bit, mono
            file.absolutePath to durationMs
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 取消录音
     */
    private fun cancelRecording() {
        // Clearing the flag first makes any running loop exit on its next pass.
        isRecording = false

        // 取出当前的录音引用与协程 job，并清空字段
        val oldRecord = audioRecord
        val oldJob = recordJob
        audioRecord = null
        recordJob = null
        audioBuffer.reset()

        // 在 IO 线程中停止并释放旧的录音
        coroutineScope.launch(Dispatchers.IO) {
            oldJob?.cancel()
            try {
                oldRecord?.stop()
                oldRecord?.release()
            } catch (_: Exception) {}
        }

        // Releases the recognizer on every dismiss, whether or not recognition ever started.
        iatClient.release()
    }

    /**
     * The saved audio is reported before cleanup, and savedAudio is then cleared so the same file
     * is never reported twice.
     */
    override fun onDismiss() {
        // 关闭时将录音结果通知外层（供聊天栏预览）
        savedAudio?.let { onAudioSaved?.invoke(it.first, it.second) }
        savedAudio = null

        // Cancels pending work in the scope, such as the commit coroutine, so no more audio is
        // written to the recognizer once the dialog is closing.
        coroutineScope.coroutineContext.cancelChildren()
        cancelRecording()
        super.onDismiss()
        onDismissListener?.invoke()
    }
}
