/*
 * A hands-free conversation screen. Speech recognition listens, and in video mode a camera
 * snapshot is scheduled one second after speech begins. A finished sentence is sent with the
 * collected photos, as base64 JPEG data URIs, as a streaming request. The voice chunks that come
 * back feed StreamingAudioPlayer, and when playback completes, listening restarts unless the user
 * muted it. The flags isPlaying, isVoice, isSpeaking and isManualStopped are shared by the ASR
 * callbacks, the click handlers and the coroutines, and they decide which transition each event
 * may take. The player, detector, ASR helper and click handlers are only created after the
 * camera/mic permission is granted.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityAudioAndVideoBinding
import gpt.edu.vellavio.cn.manager.IflytekASRHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.manager.VoiceDetector
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.MultiModal
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lateinit helpers exist only after onPermissionsGranted. cameraView exists only after
 * initCameraAndButtons has run in video mode, which is why several paths check isInitialized
 * before using them.
 */
class AudioAndVideo : BaseActivity<ActivityAudioAndVideoBinding>(R.layout.activity_audio_and_video) {
    private lateinit var cameraView: CameraView
    private lateinit var btnSwitchCamera: ImageView
    /**
     * True when CameraView follows the activity lifecycle by itself. When false, onResume and
     * onPause open and close the camera by hand.
     */
    private var cameraLifecycleBound = false

    /**
     * Holds the pending delayed snapshot for the current speaking segment. While it is non-null, a
     * new begin-of-speech schedules no second snapshot; only the stop confirmation in
     * updateSpeakingIndicator sets it back to null.
     */
    private var speakingCaptureJob: Job? = null
    /**
     * The one-second delayed confirmation that speech has ended. It is cancelled when speech
     * resumes or when the stop button is pressed.
     */
    private var speakingStoppedJob: Job? = null
    private var isVideo = true
    /**
     * True means the next begin-of-speech cancels any streaming reply and resets the UI once. It
     * is set false at that point and back to true after the stop is confirmed.
     */
    private var isVoice = true
    /**
     * True from the start of an upload until playback completes, an error occurs or stopAudio
     * runs. While it is true, begin-of-speech events are ignored and tapping the root view calls
     * stopAll.
     */
    private var isPlaying = false
    private var isSpeaking = true
    /**
     * Set by the mute button. While it is true, playback completion and stopAll do not restart
     * listening. startListening sets it back to false, so any path that starts listening also
     * unmutes.
     */
    private var isManualStopped = false
    /**
     * Photos collected for the current utterance. It is filled through batchCaptureCallback,
     * sampled by getCaptureList, and cleared when a capture is scheduled and right after
     * uploadToServer launches its request.
     */
    private val tempCaptureList = mutableListOf<File>()
    /**
     * Set only during a speaking segment. While it is null, snapshots are still saved to disk but
     * are not collected for upload.
     */
    internal var batchCaptureCallback: ((File) -> Unit)? = null
    internal var currentPhotosDir: File? = null

    private var aiModel: String = "vellavio-ai"
    private var isLangUy: Boolean = true
    companion object {
        private const val TAG = "AudioAndVideo"
    }

    private fun setupCamera() {
        try {
            // A RuntimeException here is caught, and the camera falls back to the manual open and
            // close in onResume and onPause.
            cameraView.setLifecycleOwner(this)
            cameraLifecycleBound = true
        } catch (e: RuntimeException) {
            Log.w(TAG, "OrientationEventListener 不可用，手动管理相机: " + e.message)
            cameraLifecycleBound = false
        }

        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // The photo is written on the IO dispatcher, and the callback then adds to
                // tempCaptureList on the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val dir = File(getExternalFilesDir(null), "Photos")
                        if (!dir.exists()) dir.mkdirs()
                        
                        // Remembered so that stopAudio can delete the whole folder, together with
                        // every snapshot saved in it.
                        currentPhotosDir = dir

                        val file = File(dir, "photo_" + System.currentTimeMillis() + ".jpg")

                        // 压缩后写入文件
                        val compressedData = compressImage(result.data)
                        // The use block closes the stream even when the write throws.
                        FileOutputStream(file).use { stream ->
                            stream.write(compressedData)
                        }

                        // 将保存好的文件通过回调传给业务层（用于批量上传）
                        withContext(Dispatchers.Main) { batchCaptureCallback?.invoke(file) }

                    } catch (e: Exception) {
                        // On failure the callback is not invoked, so the photo never joins
                        // tempCaptureList.
                        Log.e(TAG, "拍照失败: ${e.message}")
                    }
                }
            }
        })
    }

    /**
     * Re-encodes the picture as a JPEG at quality 70. If the bytes cannot be decoded,
     * decodeByteArray yields null and compress throws. That exception is caught, and the original
     * bytes are returned unchanged.
     */
    internal fun compressImage(data: ByteArray): ByteArray {
        try {
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
            return outputStream.toByteArray()
        } catch (e: Exception) {
            return data
        }
    }

    private fun setupButtons() {
        // Switches between the front and back cameras of the live preview.
        btnSwitchCamera.setOnClickListener { cameraView.toggleFacing() }
    }

    // ==================== 【ASR语音识别相关】====================
    private lateinit var asrHelper: IflytekASRHelper
    private lateinit var voiceDetector: VoiceDetector // 空闲检测工具
    private lateinit var audioPlayer: StreamingAudioPlayer

    /**
     * Text of the latest final ASR result. It is emptied by startListening and right after an
     * upload is launched.
     */
    private var asrText: String = ""

    /**
     * A missing isVideo extra means video mode, and a missing model extra keeps the default
     * aiModel. Every other setup waits for the permission check.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        isVideo = intent.getBooleanExtra("isVideo", true)
        aiModel = intent.getStringExtra("model") ?: aiModel
        isLangUy = LocaleHelper.isUyghur()
        checkAndRequestPermissions()
    }

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity reaches STARTED. Any result other than RESULT_OK shows a toast and
     * closes the screen.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                onPermissionsGranted()
            } else {
                showToast(getString(R.string.toast_camera_permission))
                finish()
            }
        }

    private fun checkAndRequestPermissions() {
        // When the permission is already granted, the explanation screen is skipped and setup runs
        // immediately.
        if (PermissionExplainActivity.isPermissionGranted(this, "camera_mic")) {
            onPermissionsGranted()
        } else {
            PermissionExplainActivity.start(this, "camera_mic", permissionLauncher)
        }
    }

    private fun onPermissionsGranted() {
        // 根据传入的 isVideo 初始化相机显示
        handleCameraButtonClick()
        audioPlayer = StreamingAudioPlayer(this)
        // This callback uses voiceDetector, which is assigned further down. That works because the
        // callback only runs when playback ends, after this method has returned.
        audioPlayer.onPlaybackComplete = {
            isPlaying = false
            voiceDetector.stopDetecting() // 停止检测
            voiceUiUpdate(true)

            // 播报结束后切回听写等待
            if (!isManualStopped) {
                startListening()
            }
        }

        // 初始化空闲检测器
        voiceDetector = VoiceDetector()

        // 2. 初始化语音识别
        initAsrHelper()
        // ==================== 【全局自动启动监听】====================
        // 页面进来稍等片刻后开始监听
        lifecycleScope.launch {
            // The short delay lets the click handlers and the language listener below be installed
            // before the first listening round begins.
            delay(500)
            startListening()
        }

        // 3. 设置所有点击事件
        setupButtonClickListeners()
        binding.videoToolbar.setOnLangChangeListener { isUyghur ->
            isLangUy = isUyghur
            // 0：维吾尔语，2：中文
            asrHelper.setAsrLanguage(if (isLangUy) 0 else 2)
        }
    }

    // ==================== 【点击事件集中管理】====================
    fun stopAll(){
        // Each step is skipped once the activity is finishing, so a late tap cannot restart ASR on
        // a closing screen. stopAudio also deletes the saved photos.
        runOnUiThread {
            // 如果页面已结束，强制中止一切
            if (isFinishing || isDestroyed) return@runOnUiThread

            ApiUtils.cancelStreamRequest()
            stopAudio()
            if (::voiceDetector.isInitialized) voiceDetector.stopDetecting()
            if (::asrHelper.isInitialized) asrHelper.cancelListening()
            // 如果未手动静音，再唤醒一次 ASR 确保听写接上
            if (!isManualStopped) {
                startListening()
            }
        }
    }

    private fun setupButtonClickListeners() {
        // 1. 点击录音大按钮 → 手动静音/取消
        binding.fabRecord.setOnClickListener {
            handleRecordButtonClick()
        }

        // 2. 相机切换支持语音模式(isVideo=false)
        binding.openCamera.setOnClickListener {
            // Toggles the mode and re-applies the camera state. It also aborts any reply in
            // progress, so a mode switch always returns to listening unless muted.
            isVideo = !isVideo
            handleCameraButtonClick()
            ApiUtils.cancelStreamRequest()
            stopAudio()
            if (!isManualStopped && !asrHelper.isListening()) {
                startListening()
            }
        }

        // 3. 点击关闭按钮 → 退出页面
        binding.closeIv.setOnClickListener { finish() }

        // 4. 停止按钮
        binding.audioStopBtn.setOnClickListener {
            // Unlike stopAll, this button aborts the reply, detection and recognition but does not
            // restart listening.
            ApiUtils.cancelStreamRequest()
            voiceDetector.stopDetecting()
            asrHelper.cancelListening()
            stopAudio()
            voiceUiUpdate(true)

            binding.voiceVisualizer.stopAnim()
            // 只需要取消延迟检测任务，保证绝对隐藏
            speakingStoppedJob?.cancel()
        }
    }

    // ==================== 【录音按钮点击逻辑】====================
    private fun handleRecordButtonClick() {
        // 【手动关闭】：正在录音 → 点击 = 取消本次识别 + 手动静音 + 隐藏动画
        if (!isManualStopped) {
            // Muting cancels the current recognition round and shows the muted text. While muted,
            // nothing restarts ASR until the button is tapped again.
            isManualStopped = true
            // 1. 取消本轮ASR识别
            asrHelper.cancelListening()
            // 2. 按钮静音样式
            binding.fabRecord.setImageResource(R.drawable.ic_video_mic_un)
            // 3. 隐藏麦克风动画
            binding.voiceVisualizer.stopAnim()
            isSpeaking = false;
            binding.tvResult.isEnabled=false
            voiceUiUpdate(false)
            binding.tvResult.text = getString(R.string.yorMuted)
            return
        }

        // 【手动开启】：静音 → 点击 = 重新唤醒听写，再次张嘴等你说话
        if (!audioPlayer.isPlaying()) {
            // If a reply is still playing, listening is left to onPlaybackComplete. That callback
            // restarts it because isManualStopped is now false.
            startListening()
        }
        binding.fabRecord.setImageResource(R.drawable.ic_video_mic)
        isManualStopped = false;
        isSpeaking = true
        binding.tvResult.isEnabled=true
        voiceUiUpdate(true)
    }

    // ✅【唯一 ASR 开启入口】（可被回调安全复用）
    internal fun startListening() {
        // 已经在监听，不要重复 start
        if (asrHelper.isListening()) {
            Log.d(TAG, "ASR 已在监听，跳过启动")
            return
        }
        isManualStopped = false
        asrText = ""
        asrHelper.startListening()
        isSpeaking = true;
    }

    /**
     * First applies the visibility and colours for the current mode, then toggles the camera. If
     * the camera is open it is closed and the method returns, which is the path taken when leaving
     * video mode. Otherwise the camera is created lazily and opened only in video mode. For
     * example, switching to video for the first time runs initCameraAndButtons and then opens the
     * camera.
     */
    private fun handleCameraButtonClick() {
        if (isVideo) {
            // 视频模式
            binding.cameraView.visibility= View.VISIBLE
            binding.videoToolbar.setCameraSwitchVisible(true)
            binding.tvResult.setTextColor(Color.WHITE)
            binding.audioCircleAnim.visibility= View.GONE
            lifecycleScope.launch(Dispatchers.IO) {
            binding.voiceVisualizer.setBarColor(Color.WHITE) }
            } else {
            // 语音模式：隐藏相机视图
            binding.cameraView.visibility= View.GONE
            binding.videoToolbar.setCameraSwitchVisible(false)
            binding.tvResult.setTextColor(ContextCompat.getColor( this,R.color.color_7D7))
            binding.audioCircleAnim.visibility= View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO) {
                binding.voiceVisualizer.setBarColor(Color.parseColor("#2882F0"))
            }
        }
            if (::cameraView.isInitialized && cameraView.isOpened) {
                binding.openCamera.setImageResource(R.drawable.ic_video_camera)
                cameraView.close()
                return
            }
            if (!::cameraView.isInitialized) {
                initCameraAndButtons()
            }

            if (::cameraView.isInitialized && isVideo) {
                // 切换按钮状态/颜色
                binding.openCamera.setImageResource(R.drawable.ic_video_camera_in)
                try {
                    cameraView.open()
                } catch (e: RuntimeException) {
                    Log.w(TAG, "相机打开失败: " + e.message)
                }
            }

    }
    /**
     * Returns early in voice mode, so cameraView stays uninitialized until the first switch to
     * video.
     */
    private fun initCameraAndButtons() {
        // 语音模式下不加载相机视图，不浪费性能
        if (!isVideo) return

        cameraView = binding.cameraView
        btnSwitchCamera = binding.videoToolbar.getBtnSwitchCamera()
        setupCamera()
        setupButtons()
    }

    private fun initAsrHelper() {
        // 初始化讯飞识别器
        asrHelper = IflytekASRHelper.getInstance()
        asrHelper.initRecognizer(this)

        asrHelper.setAsrLanguage(if (isLangUy) 0 else 2)

        asrHelper.setCallback(object :
            IflytekASRHelper.ASRCallback {
            override fun onBeginOfSpeech() {
                Log.d(TAG, "开始说话")
                runOnUiThread{
                    updateSpeakingIndicator( true)
                }
            }

            override fun onEndOfSpeech() {
                Log.d(TAG, "结束说话")
                runOnUiThread{
                    updateSpeakingIndicator( false)
                    voiceUiUpdate(true)
                }
            }

            override fun onPartResult(partText: String) {
                // 不需要处理中间结果，直接忽略
            }

            override fun onVolumeChanged(volume: Int) {
                // 音量变化 → 让麦克风动画随声音跳动
                val level = volume / 30.0f
                runOnUiThread{
                binding.voiceVisualizer.setVolumeLevels(floatArrayOf(level * 0.8f, level, level * 0.9f))
                }
            }

            override fun onFinalResult(fullText: String) {
                // ========================整句ASR完成====================
                Log.d(TAG, "最终结果: $fullText")
                // A non-empty sentence starts the upload-reply-playback round. An empty one simply
                // restarts listening.
                asrText= fullText
                if (asrText.isNotEmpty()) {
                    uploadToServer() // 有内容 → 发送后端 → 自动等待回复 → 播完再开启下一轮
                } else {
                    // 识别结果为空字符串时，重新开始监听
                    startListening()
                }
            }
            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(TAG, "ASR错误: code=$errorCode, msg=$errorMsg")
                runOnUiThread {
                    isSpeaking = false; // 停止监听波动

                    // 错误码 20006 时，1 秒后重新监听
                    if (errorCode == 20006) {
                        // The retry waits one second and only runs while the activity is alive.
                        // Other error codes only stop the speaking animation and do not restart
                        // listening here.
                        lifecycleScope.launch {
                            delay(1000)
                            if (!isFinishing && !isDestroyed) {
                                startListening()
                            }
                        }
                    }
                }
            }
        })
    }

    // 说话状态更新控制器
    private fun updateSpeakingIndicator(speaking: Boolean) {
        // 进入说话状态
        if (speaking && !isPlaying) {
            if (isVoice) {
                isVoice=false
                ApiUtils.cancelStreamRequest()
                voiceUiUpdate(true)
            }
            if (isVideo && speakingCaptureJob == null) {
                tempCaptureList.clear()
                batchCaptureCallback = { file -> tempCaptureList.add(file) }
                speakingCaptureJob =
                    lifecycleScope.launch {
                        delay(1000)
                        if (::cameraView.isInitialized && cameraView.isOpened) {
                            cameraView.takePictureSnapshot()
                        }
                    }
            }
            speakingStoppedJob?.cancel() // 取消原有的停止任务
        }
        else {
            // 说话停顿：延迟后再确认已停止
            speakingStoppedJob = lifecycleScope.launch {
                delay(1000) // 延迟 1 秒缓冲

                // 1 秒后确认对方已停止说话
                voiceUiUpdate(false)
                // Re-arms the one-time reply cancellation for the next begin-of-speech.
                isVoice = true
                speakingCaptureJob?.cancel()
                speakingCaptureJob = null
                batchCaptureCallback = null
                speakingStoppedJob?.cancel()
                speakingStoppedJob = null
                isSpeaking = false;
            }
        }

    }


    /**
     * true shows the listening state: hint text, visualizer visible, stop button hidden, root tap
     * cleared. false shows the reply state: stop button shown, tapping the result text calls
     * stopAll, and tapping the root calls stopAll only while isPlaying. Exceptions are swallowed,
     * so a UI failure never interrupts the conversation loop.
     */
    private fun voiceUiUpdate(resultUi:Boolean){
       try {
           if (resultUi) {
               binding.tvResult.text = getString(R.string.status_can_speak)
               binding.voiceVisualizer.visibility = View.VISIBLE
               binding.audioStopBtn.visibility = View.INVISIBLE
               binding.root.setOnClickListener(null)
           } else {
               binding.tvResult.text = getString(R.string.status_can_speak_stop)
               binding.voiceVisualizer.stopAnim()
               binding.voiceVisualizer.visibility = View.INVISIBLE
               binding.audioStopBtn.visibility = View.VISIBLE
               binding.tvResult.setOnClickListener { stopAll() }
               binding.root.setOnClickListener { if (isPlaying) stopAll()  }
           }
       }catch (e: Exception){

       }
    }

    /**
     * 核心方法：
     * 输入讯飞ASR文字 → 发送给后端 → 自动等待回复 → 播放 → 播完自动开启下一轮ASR
     */
    private fun uploadToServer() {
        // An empty asrText is replaced by a fixed prompt, so the request always carries a user
        // message.
        if(asrText.isEmpty()) asrText = "帮我描述一下"
        // 启动协程，集中处理挂起式网络请求
        lifecycleScope.launch {
            try {
                voiceUiUpdate(false)
                // Set before the request goes out, so speech that begins while waiting for the
                // reply does not cancel it.
                isPlaying = true
                // 1. 组装多模态图片参数
                val contentList = mutableListOf<String>()
                // Photos are attached only in video mode and only when some were collected. A file
                // that cannot be read is skipped rather than failing the whole request.
                if (isVideo && tempCaptureList.isNotEmpty()) {
                    for (file in getCaptureList()) {
                        try {
                            // NO_WRAP keeps the base64 text on one line, which the data URI needs.
                            val base64 = "data:image/jpeg;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
                            contentList.add(base64)
                        } catch (e: Exception) {
                            Log.e(TAG, "读取图片失败: ${e.message}")
                        }
                    }
                }

                // 2. 组装请求体
                val request = ChatCompletionRequest(
                    userMessage = asrText,
                    conversationId = UUID.randomUUID().toString().replace("-",""), // 每次说话使用全新的会话ID
                    modelProvider = aiModel,
                    returnVoice = true,
                    multiModal = MultiModal(contentList)
                )

                // 3. 通知播放器开启音频流会话
                audioPlayer.startSession()

                // 4. 发起网络请求
                ApiUtils.streamV2Completion(
                    request = request,
                    onData = {  },
                    onComplete = {
                        Log.d(TAG, "请求完成")
                        // 服务端发送完毕后，结束播放会话，等待播放完毕
                        audioPlayer.endSession()
                    },
                    onVoice = { pcmData ->
                        Log.d(TAG, "收到语音数据")
                        audioPlayer.appendAudioData(pcmData)
                    },
                    onError = { e ->
                        Log.e(TAG, "请求错误: ${e.message}")
                        // 请求出错时立刻恢复UI
                        runOnUiThread {
                            // Unlike onPlaybackComplete, this error path restores the UI but does
                            // not call startListening.
                            isPlaying = false
                            voiceUiUpdate(true)
                        }
                    }
                )
            } catch (e: Exception) {
                // Covers exceptions thrown while building the request or starting the stream.
                // Errors during streaming arrive through onError instead.
                Log.e(TAG, "上传失败: ${e.message}")
                // 出错时恢复状态和UI
                isPlaying = false
                voiceUiUpdate(true)
            }
        }
        // 清理状态供下一轮使用
        asrText = ""
        // The reset runs as soon as launch returns, not when the reply finishes. The next
        // utterance therefore starts with an empty list.
        tempCaptureList.clear()
    }

    // 取首尾两张，并从中间均匀抽样最多三张
    private fun getCaptureList(): List<File> {
        if (tempCaptureList.size >= 5) {
            val middle = tempCaptureList.subList(1, tempCaptureList.lastIndex)
            val step = middle.size / 4.0
            val midSamples = (0 until minOf(3, middle.size)).map { i -> middle[(i * step).toInt()] }
            return listOf(tempCaptureList.first()) + midSamples + listOf(tempCaptureList.last())
        } else if (tempCaptureList.size > 1) {
            return listOf(tempCaptureList.first()) + tempCaptureList.subList(1, tempCaptureList.lastIndex) + listOf(tempCaptureList.last())
        }
        return tempCaptureList
    }

    override fun onResume() {
        super.onResume()
        // 仅视频模式需要管理相机生命周期
        if (isVideo && ::cameraView.isInitialized && !cameraLifecycleBound) {
            try {
                cameraView.open()
            } catch (e: RuntimeException) {
                Log.w(TAG, "onResume 相机打开失败: ${e.message}")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVideo && ::cameraView.isInitialized && !cameraLifecycleBound) {
            cameraView.close()
        }
    }

    /**
     * Stops the network stream and the audio before the camera is destroyed and the shared ASR
     * helper is released. Each release is guarded, because permission denial can end the screen
     * before these objects are created.
     */
    override fun onCleanup() {
        super.onCleanup()
        ApiUtils.cancelStreamRequest()
        stopAudio()

        if (isVideo && ::cameraView.isInitialized) {
            cameraView.destroy()
        }
        if (::asrHelper.isInitialized) asrHelper.destroy()
        if (::voiceDetector.isInitialized) voiceDetector.release()
    }

    private fun stopAudio() {
        // Besides stopping playback, this deletes the Photos folder recursively, so every snapshot
        // saved so far is removed.
        if (::audioPlayer.isInitialized) audioPlayer.stop()
        // 清除拍照图库
        currentPhotosDir?.deleteRecursively()
        isPlaying = false
    }
}
