/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and reports a 0–30
 * volume level for each chunk read. When the session stops, it either hands the raw bytes to the
 * caller or wraps them in a WAV file that is uploaded for speech recognition. startListening
 * requests audio focus, tears down any earlier session, builds an AudioRecord and starts the
 * reader thread. stopListening clears the shared isRecording flag, waits for that thread, then
 * runs the ending for the chosen mode. Most Callback events are posted to the main looper, while
 * file and network work for the upload runs on the IO dispatcher.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * One instance holds at most one AudioRecord and one reader thread at a time; startListening
 * discards any previous session before it builds a new one.
 */
class SimpleAudioRecorder {

    /**
     * 输出模式
     * WAV_STT_UPLOAD: 录音 -> WAV 文件 -> 上传 STT 识别 -> 返回文本（默认）
     * PCM_RAW: 录音 -> 在内存 ByteArray 中拼接 PCM 数据 -> 回调给调用者（不产生临时文件）
     */
    enum class OutputMode {
        WAV_STT_UPLOAD,
        PCM_RAW
    }

    /**
     * onError receives negative codes -1 to -7. Codes -1, -2 and -3 are called directly on the
     * thread that called startListening; the others are posted to the main looper.
     */
    interface Callback {
        fun onPartResult(partText: String)
        fun onFinalResult(fullText: String)
        fun onBeginOfSpeech()
        fun onEndOfSpeech()
        fun onError(errorCode: Int, errorMsg: String)
        /**
         * Receives 0..30, scaled from the RMS of each chunk that recordAudio reads.
         */
        fun onVolumeChanged(volume: Int)
        /**
         * Posted with the WAV path before the upload starts. uploadToSTT deletes that file when it
         * finishes, so the path stays valid only until then.
         */
        fun onRecordingSaved(filePath: String)
    }

    /**
     * PCM_RAW 模式下的 PCM 数据回调
     */
    interface PcmDataCallback {
        /**
         * Called synchronously on the thread that invoked stopListening, not posted to the main
         * looper.
         */
        fun onPcmDataReady(pcmBytes: ByteArray)
    }

    companion object {
        private const val TAG = "SimpleAudioRecorder"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        /**
         * Minimum buffer size in bytes for this format. The recorder is created with three times
         * this value, and recordAudio uses the same number as its count of 16-bit samples per
         * read.
         */
        private val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        /**
         * Passed through ServerOverride.at each time a request is built.
         */
        private const val STT_UPLOAD_URL = "https://stt.example/v1/voice/omni_stt_upload"
    }

    private var audioRecord: AudioRecord? = null
    /**
     * Written on the caller's thread and read in the recordAudio loop. Clearing it ends the loop
     * after the current read.
     */
    @Volatile
    private var isRecording = false
    private var recordThread: Thread? = null
    private var callback: Callback? = null
    private var pcmDataCallback: PcmDataCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Raw file for the current session. It is opened for writing only in WAV_STT_UPLOAD mode, so
     * in PCM_RAW mode the path is named but never created.
     */
    private var pcmFile: File? = null
    /**
     * Set only after a successful WAV conversion. The upload deletes this file afterwards, so
     * getOutputFilePath can return a path that no longer exists.
     */
    private var outputFile: File? = null
    private var outputMode: OutputMode = OutputMode.WAV_STT_UPLOAD

    // PCM_RAW 模式下的内存缓冲区
    private val pcmBuffer = ByteArrayOutputStream()

    // 音频焦点
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Gates abandonAudioFocus, so focus is released only when a request was granted.
     */
    private var hasAudioFocus = false
    /**
     * The legacy request and abandon calls must use this same listener instance.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    /**
     * The SupervisorJob keeps a failed upload coroutine from cancelling other uploads started on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val gson = Gson()

    private val sttClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * recordAudio rereads outputMode on every chunk, so changing it during a session changes where
     * later chunks are written.
     */
    fun setOutputMode(mode: OutputMode) {
        this.outputMode = mode
    }

    fun setPcmDataCallback(callback: PcmDataCallback?) {
        this.pcmDataCallback = callback
    }

    @SuppressLint("MissingPermission")
    fun startListening(context: Context, outputDir: File? = null, mode: OutputMode? = null) {
        // Focus is requested first; each failure path below abandons it again.
        requestAudioFocus(context)

          // Stopping the recorder before the join lets a blocked read return, so the old thread
          // sees the cleared flag and exits. Without this, two threads could read from two
          // recorders.
          isRecording = false
        try {
            audioRecord?.stop()
        } catch (_: Exception) {
        }
        try {
            recordThread?.join(500)
        } catch (_: InterruptedException) {
        }
        audioRecord?.release()
        audioRecord = null
        recordThread = null

        // Leftover data from the previous session is discarded here, not delivered.
        pcmFile?.delete()
        outputFile?.delete()
        pcmFile = null
        outputFile = null
        pcmBuffer.reset()

        // 支持按次指定输出模式，也可用 setOutputMode 统一设置
        if (mode != null) {
            this.outputMode = mode
        }

        pcmBuffer.reset()

        try {
            // Uses the VOICE_RECOGNITION source, with three times the minimum buffer to leave
            // headroom between reads.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize * 3
            )

            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                callback?.onError(-1, "AudioRecord not initialized")
                abandonAudioFocus()
                audioRecord?.release()
                audioRecord = null
                return
            }

            // The name comes from the current milliseconds, so each session gets its own file.
            // Without outputDir the file goes in the root of external storage.
            pcmFile = if (outputDir != null) {
                File(outputDir, "recording_${System.currentTimeMillis()}.pcm")
            } else {
                File(Environment.getExternalStorageDirectory(), "recording_${System.currentTimeMillis()}.pcm")
            }

            audioRecord?.startRecording()
            // The flag must be true before the thread starts; otherwise the loop would exit at
            // once.
            isRecording = true
            handler.post { callback?.onBeginOfSpeech() }

            recordThread = Thread {
                recordAudio()
            }.apply {
                name = "SimpleAudioRecorderThread"
                start()
            }

        } catch (e: SecurityException) {
            // A SecurityException is reported as -2 and any other failure as -3.
            abandonAudioFocus()
            callback?.onError(-2, "No RECORD_AUDIO permission: ${e.message}")
        } catch (e: Exception) {
            abandonAudioFocus()
            callback?.onError(-3, "Failed to start recording: ${e.message}")
        }
    }

    /**
     * A second call, or a call with no session running, returns immediately. This method can block
     * the caller for up to about one second for the join, plus the time pcmToWav takes.
     */
    fun stopListening() {
        if (!isRecording) return

        isRecording = false

        try {
            audioRecord?.stop()
        } catch (_: Exception) {
        }

        try {
            // Joining before the buffer or file is read makes sure the last chunk has been
            // written.
            recordThread?.join(1000)
        } catch (_: InterruptedException) {
            Log.w(TAG, "Interrupted while waiting for record thread")
        }

        audioRecord?.release()
        audioRecord = null
        recordThread = null

        abandonAudioFocus()

        if (outputMode == OutputMode.PCM_RAW) {
            // PCM_RAW 模式：直接将内存中的 PCM 数据回调给调用者，不产生临时文件
            val pcmBytes = pcmBuffer.toByteArray()
            pcmBuffer.reset()
            handler.post { callback?.onEndOfSpeech() }
            // Runs before the posted onEndOfSpeech, because it is not posted.
            pcmDataCallback?.onPcmDataReady(pcmBytes)
        } else {
            // WAV_STT_UPLOAD 模式：PCM -> WAV -> 上传 STT
            val currentPcmFile = pcmFile
            if (currentPcmFile != null) {
                // For example, recording_123.pcm becomes recording_123.wav in the same directory.
                val wavFile = File(
                    currentPcmFile.parent,
                    currentPcmFile.name.replace(".pcm", ".wav")
                )

                // On success the raw file is deleted and the upload runs asynchronously. On
                // failure the raw file stays on disk.
                if (pcmToWav(currentPcmFile, wavFile)) {
                    outputFile = wavFile
                    handler.post { callback?.onRecordingSaved(wavFile.absolutePath) }
                    currentPcmFile.delete()
                    uploadToSTT(wavFile)
                } else {
                    handler.post { callback?.onError(-5, "PCM to WAV conversion failed") }
                }
            }
            // Posted before any recognition result, because the upload finishes later.
            handler.post { callback?.onEndOfSpeech() }
        }
    }

    /**
     * Performs the same teardown as stopListening but produces no output and sends no end
     * callback. pcmBuffer is not reset here; startListening clears it.
     */
    fun cancelListening() {
        if (!isRecording) return

        isRecording = false

        try {
            audioRecord?.stop()
        } catch (_: Exception) {
        }
        try {
            recordThread?.join(500)
        } catch (_: InterruptedException) {
        }

        audioRecord?.release()
        audioRecord = null
        recordThread = null

        abandonAudioFocus()

        pcmFile?.delete()
        outputFile?.delete()
        pcmFile = null
        outputFile = null
    }

    fun getOutputFilePath(): String? = outputFile?.absolutePath

    // ---- 内部方法 ----

    private fun recordAudio() {
        val buffer = ShortArray(bufferSize)
        var fos: FileOutputStream? = null

        try {
            // WAV_STT_UPLOAD 模式才打开 PCM 文件流
            if (outputMode == OutputMode.WAV_STT_UPLOAD) {
                // requireNonNull throws if pcmFile is null; the catch below reports that as -4.
                fos = FileOutputStream(Objects.requireNonNull(pcmFile))
            }

            while (isRecording) {
                // read returns the number of shorts read or a negative error code. A null recorder
                // maps to -1, and both cases end the loop.
                val read = audioRecord?.read(buffer, 0, bufferSize) ?: -1
                if (read < 0) break

                // For example, a chunk where every sample is 8192 gives rms 8192 and volume
                // 8192/32768*30 = 7.5, truncated to 7. A full-scale -32768 gives 30.
                var sumSquares = 0L
                for (i in 0 until read) {
                    sumSquares += buffer[i].toLong() * buffer[i].toLong()
                }
                val rms = if (read > 0) sqrt(sumSquares.toDouble() / read) else 0.0
                val volume = ((rms / 32768.0) * 30).toInt().coerceIn(0, 30)
                handler.post { callback?.onVolumeChanged(volume) }

                // WAV_STT_UPLOAD 模式：写入文件流
                if (outputMode == OutputMode.WAV_STT_UPLOAD && fos != null) {
                    for (i in 0 until read) {
                        // Writes little-endian: sample 0x1234 becomes bytes 0x34 then 0x12, which
                        // is the byte order the WAV data chunk expects.
                        fos.write(buffer[i].toInt() and 0xFF)
                        fos.write((buffer[i].toInt() shr 8) and 0xFF)
                    }
                }
                // PCM_RAW 模式：写入内存缓冲区
                else if (outputMode == OutputMode.PCM_RAW) {
                    for (i in 0 until read) {
                        pcmBuffer.write(buffer[i].toInt() and 0xFF)
                        pcmBuffer.write((buffer[i].toInt() shr 8) and 0xFF)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including a failed file open, is posted as -4. The finally block still
            // closes the stream.
            Log.e(TAG, "Recording error: ${e.message}")
            handler.post { callback?.onError(-4, "Recording error: ${e.message}") }
        } finally {
            fos?.close()
        }
    }

    private fun uploadToSTT(wavFile: File) {
        // The coroutine starts on Main. File reading and the blocking network call move to IO, and
        // results go to the Callback through the handler.
        scope.launch {
            try {
                val resultText = withContext(Dispatchers.IO) {
                    // The whole WAV file is loaded into memory for the multipart part named
                    // "file".
                    val audioBytes = wavFile.readBytes()
                    val requestBody: RequestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                            "file",
                            wavFile.name,
                            audioBytes.toRequestBody("audio/wav".toMediaType())
                        )
                        .build()

                    val token = CircleApiClient.getToken()
                    val request = Request.Builder()
                        .url(ServerOverride.at(STT_UPLOAD_URL))
                        .addHeader("Authorization", "Bearer $token")
                        .addHeader("Client-App", "sample-ai")
                        .addHeader("Client-Device", "android")
                        .addHeader("Client-Version-Code", "100")
                        .post(requestBody)
                        .build()

                    val response = sttClient.newCall(request).execute()

                    // A non-2xx status returns null, which is reported below as -6 rather than as
                    // an exception.
                    if (!response.isSuccessful) {
                        Log.e(TAG, "STT upload failed: ${response.code}")
                        response.close()
                        return@withContext null
                    }

                    // OkHttp's string() reads the whole body and closes it.
                    val json = response.body?.string()
                    if (json == null) {
                        Log.e(TAG, "STT upload empty response")
                        return@withContext null
                    }

                    // Expects an object of the form {"data":{"text":...}}. A missing data or text
                    // field yields null (-6); malformed JSON throws and is reported as -7.
                    val jsonObj = gson.fromJson(json, JsonObject::class.java)
                    val data = jsonObj.getAsJsonObject("data")
                    data?.get("text")?.asString
                }

                if (resultText != null) {
                    // Both callbacks receive the same full text in one main-thread post.
                    handler.post {
                        callback?.onPartResult(resultText)
                        callback?.onFinalResult(resultText)
                    }
                } else {
                    handler.post { callback?.onError(-6, "STT recognition returned empty result") }
                }
            } catch (e: Exception) {
                Log.e(TAG, "STT upload error: ${e.message}")
                handler.post { callback?.onError(-7, "STT upload error: ${e.message}") }
            } finally {
                // The WAV file is deleted whether recognition succeeded or failed.
                wavFile.delete()
            }
        }
    }

    /**
     * Reads the whole raw file into memory. For one second of audio, 32000 data bytes give a RIFF
     * size of 32036, a byte rate of 16000*1*2 = 32000, a block align of 2 and 16 bits per sample,
     * in PCM format 1.
     */
    private fun pcmToWav(pcmFile: File, wavFile: File): Boolean {
        return try {
            val pcmData = pcmFile.readBytes()
            val totalAudioLen = pcmData.size.toLong()
            val totalDataLen = totalAudioLen + 36
            val numChannels = 1
            val bytesPerSample = 2
            val byteRate = SAMPLE_RATE * numChannels * bytesPerSample

            val fos = FileOutputStream(wavFile)
            // 44 字节的 WAV 文件头
            val wavHeader = byteArray(
                'R', 'I', 'F', 'F',
                (totalDataLen and 0xFF).toByte(),
                (totalDataLen shr 8 and 0xFF).toByte(),
                (totalDataLen shr 16 and 0xFF).toByte(),
                (totalDataLen shr 24 and 0xFF).toByte(),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0,
                numChannels, 0,
                (SAMPLE_RATE and 0xFF).toByte(),
                (SAMPLE_RATE shr 8 and 0xFF).toByte(),
                (SAMPLE_RATE shr 16 and 0xFF).toByte(),
                (SAMPLE_RATE shr 24 and 0xFF).toByte(),
                (byteRate and 0xFF).toByte(),
                (byteRate shr 8 and 0xFF).toByte(),
                (byteRate shr 16 and 0xFF).toByte(),
                (byteRate shr 24 and 0xFF).toByte(),
                numChannels * bytesPerSample, 0,
                16, 0,
                'd', 'a', 't', 'a',
                (totalAudioLen and 0xFF).toByte(),
                (totalAudioLen shr 8 and 0xFF).toByte(),
                (totalAudioLen shr 16 and 0xFF).toByte(),
                (totalAudioLen shr 24 and 0xFF).toByte()
            )
            // use closes the stream even if a write throws; that exception is then caught and the
            // method returns false.
            fos.use {
                it.write(wavHeader)
                it.write(pcmData)
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "PCM to WAV conversion failed: ${e.message}")
            false
        }
    }

    // 将 Byte / Char / Int 混合参数转换为字节数组，其他类型写 0
    private fun byteArray(vararg elements: Any): ByteArray {
        // Int and Char values keep only their low 8 bits (256 becomes 0), so each entry must fit
        // in one byte; the header chars are all ASCII.
        val bytes = ByteArray(elements.size)
        for (i in elements.indices) {
            bytes[i] = when (val element = elements[i]) {
                is Byte -> element
                is Char -> element.code.toByte()
                is Int -> element.toByte()
                else -> 0.toByte()
            }
        }
        return bytes
    }

    // ---- 音频焦点 ----

    fun requestAudioFocus(context: Context) {
        // This is public and can be called outside startListening. It replaces any previously
        // stored manager and request without abandoning them.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // AUDIOFOCUS_GAIN_TRANSIENT asks other apps to pause only for the length of this
            // session.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(playbackAttributes)
                .setOnAudioFocusChangeListener { }
                .build()
            val result = audioManager?.requestAudioFocus(audioFocusRequest!!)
            hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            Log.d(TAG, "Audio focus request (API 26+): granted=$hasAudioFocus")
        } else {
            @Suppress("DEPRECATION")
            val result = audioManager?.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            Log.d(TAG, "Audio focus request (legacy): granted=$hasAudioFocus")
        }
    }

    /**
     * Does nothing unless focus was granted. After releasing, it clears the manager and request,
     * so repeated calls are no-ops until focus is requested again.
     */
    private fun abandonAudioFocus() {
        audioManager?.let { am ->
            if (hasAudioFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioFocusRequest?.let { am.abandonAudioFocusRequest(it) }
                } else {
                    @Suppress("DEPRECATION")
                    am.abandonAudioFocus(focusChangeListener)
                }
                hasAudioFocus = false
                audioManager = null
                audioFocusRequest = null
                Log.d(TAG, "Audio focus abandoned")
            }
        }
    }
}
