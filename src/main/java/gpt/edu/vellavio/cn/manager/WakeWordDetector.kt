/*
 * Listens to the microphone through a TensorFlow Lite audio classifier and calls
 * onWakeWordDetected once the wake-word label scores above the threshold on two reads in a row.
 * startDetecting loads the model if it is absent, then runs the read-and-classify loop on an IO
 * coroutine. pauseDetecting stops the recorder but keeps the loaded model. stopDetecting and
 * release also close the model, so the next start loads it again.
 */
package gpt.edu.vellavio.cn.manager

import android.content.Context
import android.media.AudioRecord
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.tensorflow.lite.task.audio.classifier.AudioClassifier

class WakeWordDetector(private val context: Context) {

    companion object {
        private const val TAG = "WakeWord"
        private const val MODEL_PATH = "tflite/vellavio_vellavio.tflite"
        /**
         * The comparison is strict, so a score of exactly 0.5 counts as a miss.
         */
        private const val DETECTION_THRESHOLD = 0.5f
        private const val CONSECUTIVE_THRESHOLD = 2
    }

    private var audioClassifier: AudioClassifier? = null
    private var isDetecting = false
    private var recorder: AudioRecord? = null
    private var detectJob: Job? = null

    var onWakeWordDetected: (() -> Unit)? = null
    var onVolumeChanged: ((Int) -> Unit)? = null

    /**
     * Returns false instead of throwing, so startDetecting can stop quietly when the model file
     * cannot be loaded.
     */
    fun initModel(): Boolean {
        return try {
            audioClassifier = AudioClassifier.createFromFile(context, MODEL_PATH)
            Log.d(TAG, "模型加载成功")
            true
        } catch (e: Exception) {
            Log.e(TAG, "模型加载失败: ${e.message}")
            false
        }
    }

    fun startDetecting() {
        // Guards against a second loop and a second recorder competing for the microphone.
        if (isDetecting) return
        if (audioClassifier == null) {
            if (!initModel()) return
        }
        try {
            // Set before the loop starts so its while condition holds; it is reset below if the
            // recorder fails.
            isDetecting = true
            val tensorAudio = audioClassifier!!.createInputTensorAudio()
            // The recorder comes from the classifier, so its format matches the tensor that load
            // fills.
            recorder = audioClassifier!!.createAudioRecord()
            if (recorder!!.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord 初始化失败")
                recorder!!.release()
                recorder = null
                isDetecting = false
                return
            }
            recorder!!.startRecording()
            Log.d(TAG, "检测已启动")
            detectJob = CoroutineScope(Dispatchers.IO).launch {
                // The wake word must score above the threshold in consecutive hits before firing
                var consecutiveCount = 0
                while (isActive && isDetecting) {
                    val results = try {
                        tensorAudio.load(recorder!!)
                        audioClassifier!!.classify(tensorAudio)
                    } catch (e: Exception) {
                        break
                    }
                    for (classification in results) {
                        // A result without this label leaves consecutiveCount unchanged; only a
                        // present but low score resets it.
                        val wakeCategory = classification.categories.find { it.label == "vellavio_vellavio" }
                        if (wakeCategory != null) {
                            if (wakeCategory.score > DETECTION_THRESHOLD) {
                                consecutiveCount++
                                Log.d(TAG, "检测到唤醒词, 连续: $consecutiveCount")
                                // For scores 0.7 then 0.6 the count goes 1, 2 and fires, then
                                // returns to 0. For 0.7, 0.4, 0.8 it goes 1, 0, 1 and does not
                                // fire.
                                if (consecutiveCount >= CONSECUTIVE_THRESHOLD) {
                                    Log.d(TAG, "唤醒词确认！")
                                    onWakeWordDetected?.invoke()
                                    consecutiveCount = 0
                                }
                            } else consecutiveCount = 0
                        }
                    }
                    // Two counted hits are therefore at least one 200 ms pause apart.
                    delay(200)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动失败: ${e.message}")
            // This also closes the classifier, so the next start reloads the model.
            stopDetecting()
        }
    }

    fun stopDetecting() {
        isDetecting = false
        detectJob?.cancel()
        detectJob = null
        try { recorder?.stop() } catch (e: Exception) {}
        try { recorder?.release() } catch (e: Exception) {}
        recorder = null
        try { audioClassifier?.close() } catch (e: Exception) {}
        audioClassifier = null
        Log.d(TAG, "检测已停止，audioClassifier已释放")
    }

    /**
     * A later startDetecting reuses the kept classifier and skips initModel.
     */
    fun pauseDetecting() {
        isDetecting = false
        detectJob?.cancel()
        detectJob = null
        try { recorder?.stop() } catch (e: Exception) {}
        try { recorder?.release() } catch (e: Exception) {}
        recorder = null
        Log.d(TAG, "检测已暂停，audioClassifier保留")
    }

    fun isDetecting(): Boolean = isDetecting

    fun release() {
        stopDetecting()
        audioClassifier?.close()
        audioClassifier = null
        // Clearing the callbacks drops the detector's references to the caller's lambdas.
        onWakeWordDetected = null
        onVolumeChanged = null
    }
}
