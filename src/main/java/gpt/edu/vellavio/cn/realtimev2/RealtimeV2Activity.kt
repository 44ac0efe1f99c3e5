/*
 * Runs a live voice conversation, with optional camera video, against a realtime server through
 * RealtimeV2Client. Microphone PCM from RealtimeV2Recorder is forwarded unchanged, and AI audio
 * deltas are fed to RealtimeV2Player. Text deltas accumulate into the response view. Client state
 * changes drive the UI and recording: CONNECTED sends the session update, SESSION_READY starts
 * recording and frame capture, and CLOSED tears them down. Server VAD events interrupt playback
 * when the user speaks. While the page is alive, the system audio is switched to a communication
 * channel at maximum voice-call volume, and the previous settings are kept in the prev* fields
 * until onCleanup restores them.
 */
package gpt.edu.vellavio.cn.realtimev2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityRealtimeV2Binding
import gpt.edu.vellavio.cn.dialog.RollSceneDialog
import gpt.edu.vellavio.cn.dialog.VoiceCloneDialog
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 实时语音对话页
 *
 * 自动录音 + 服务端 VAD；视频模式下每秒上传 1 帧画面，事件流由 [RealtimeV2Client] 处理。
 */
class RealtimeV2Activity : BaseActivity<ActivityRealtimeV2Binding>(R.layout.activity_realtime_v2), RealtimeV2EventListener {

    /**
     * The log tag is used by every Log call here; the println lines carry their own bracketed
     * prefix instead.
     */
    companion object {
        private const val TAG = "RealtimeV2"
    }

    /**
     * One client instance serves the whole page; the role switch and onResume reconnect through
     * disconnect/connect on this same object rather than replacing it.
     */
    private val wsClient = RealtimeV2Client()
    /**
     * Assigned in initView; as lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var realtimeAudio: RealtimeV2Recorder
    private lateinit var streamingPlayer: RealtimeV2Player

    // ===== 视频状态 =====
    private var isVideoMode = false
    /**
     * Set to true once by initCameraIfNeeded and never set back to false here, so listener
     * registration happens at most once; every direct cameraView call is guarded by it.
     */
    private var cameraInitialized = false
    /**
     * When true, CameraView follows the activity lifecycle itself, so onResume/onPause skip their
     * manual open/close; enter/exit video mode attach and detach the owner.
     */
    private var cameraLifecycleBound = false
    /**
     * Non-null means a capture loop is running; the SESSION_READY branch checks for null so it
     * does not start a second loop.
     */
    private var frameCaptureJob: Job? = null

    // ===== AI 响应累积 =====
    private val currentResponse = StringBuilder()

    /** 正在播放 AI 语音（用于 speech_started 打断判断） */
    private var isAiSpeaking = false

    /** 播放器是否已启动 */
    @Volatile
    private var playerStarted = false

    /** Activity 生命周期标志 */
    @Volatile
    private var isActive = false

    /** 录音健康检查 Job */
    private var recordingHealthJob: Job? = null

    /** 用户手动暂停录音的标志（区别于系统打断导致的停止） */
    private var userPausedRecording = false

    // ===== 通话音频（接电话级别）=====
    private var sysAudioManager: AudioManager? = null
    /**
     * Null means "not captured yet": enterCommunicationAudioMode fills these only when null, so
     * repeated calls from onResume keep the values from before the first change.
     */
    private var prevAudioMode: Int? = null
    private var prevSpeakerOn: Boolean? = null
    private var prevMicMute: Boolean? = null
    /** 进入页面时的通话音量，退出时恢复 */
    private var prevVolume: Int? = null

    // ===== 权限请求 =====

    private val audioPermLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Called only after a fresh grant; the result is not rechecked against the connection
            // state here.
            startAutoRecording()
        } else {
            // On denial, recording simply does not start; the next checkAndStartAutoRecording (for
            // example on another SESSION_READY) asks again.
            ToastUtils.show(getString(R.string.omni_toast_audio_permission))
        }
    }

    /**
     * Both launchers are registered as field initializers because the Activity Result API requires
     * registration before the activity is started.
     */
    private val cameraPermLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // When this prompt came from an open_camera action, that action was already answered
            // "ignored", so entering video mode here is not reported back.
            enterVideoMode()
        } else {
            ToastUtils.show(getString(R.string.omni_toast_camera_permission))
        }
    }

    // ===== 初始化 =====

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The screen stays on for as long as this window is visible, so a long conversation is not
        // cut off by the display timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 主界面模型图标
        val modelIcon = intent.getStringExtra("modelIcon")
        // A missing or empty extra leaves the image set in the layout.
        if (!modelIcon.isNullOrEmpty()) {
            ImgUtils.img(binding.modelIv, modelIcon)
        }

        binding.vellavioVellavioCloseIv.setOnClickListener {
            // Hides only this panel; nothing here shows it again.
            binding.vellavioVellavioLyt.visibility = View.GONE
        }
        LocaleHelper.applyBilingualLayout(binding.vellavioVellavioLyt)

        // Must be set before the player, recorder and client callbacks can fire, because each of
        // them drops its work while the flag is false.
        isActive = true

        // 接电话级别音频通道：走 COMMUNICATION 模式 + 拉满 VOICE_CALL 音量
        sysAudioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Runs before the volume change so the original mode, speaker and mute states are recorded
        // first.
        enterCommunicationAudioMode()
        // 把硬件音量键默认指向"通话音量"流
        volumeControlStream = android.media.AudioManager.STREAM_VOICE_CALL
        // The current voice-call volume is saved into prevVolume before it is raised, so
        // restoreVolume can put it back.
        setVolumeToMax()

        // 初始化流式播放器
        streamingPlayer = RealtimeV2Player(this)
        // The completion callback is moved to the main thread and rechecks isActive, so a
        // completion arriving after onCleanup does not touch views.
        streamingPlayer.onPlaybackComplete = {
            runOnUiThread { if (isActive) onAiPlaybackFinished() }
        }

        // 初始化录音器
        realtimeAudio = RealtimeV2Recorder(this)
        // The callback is attached before any startRecording call, so the first recorded buffers
        // already reach the client.
        realtimeAudio.setCallback(createRecorderCallback())

        // 设置事件监听器
        wsClient.setEventListener(this)

        // 读取用户选择的音色，RealtimeV2 不受支持的音色回退为 Tina
        val savedVoice = SpUtils.getString("realtime_voice", "Tina")
        // Only "Tina" and voices with the "qwen-omni-vc-" prefix are kept: a saved
        // "qwen-omni-vc-abc" stays, while any other name becomes "Tina".
        val validVoices = setOf("Tina")
        val voiceToUse = if (savedVoice in validVoices || savedVoice.startsWith("qwen-omni-vc-")) savedVoice else "Tina"
        if (savedVoice != voiceToUse) {
            println("[RealtimeV2] 音色 '$savedVoice' 不受支持，回退为 '$voiceToUse'")
            // The fallback is written back so that onResume, which reads the same key without this
            // check, sends the corrected voice.
            SpUtils.putString("realtime_voice", voiceToUse)
        }
        // The voice is set before connect(), so the first session update can carry it.
        wsClient.updateVoice(voiceToUse)

        // 初始化视频工具栏（默认隐藏）
        binding.videoToolbar.setCameraSwitchVisible(false)
        binding.cameraView.visibility = View.INVISIBLE

        setupClickListeners()

        // 提示文案初始为"连接中"，连接成功再切到"准备就绪"
        updateHint(getString(R.string.omni_hint_connecting))

        // From here, progress comes through onStateChange: CONNECTED sends the session update, and
        // SESSION_READY starts recording and, in video mode, frame capture.
        wsClient.connect()

        if (intent.getBooleanExtra("isVideo", false)) {
            // Reuses the camera button path, so the permission check and prompt apply the same way
            // as a tap.
            binding.btnCamera.performClick()
        }
    }

    // ===== 点击事件 =====

    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener { finish() }

        binding.btnVoiceClone.setOnClickListener {
            println("[RealtimeV2] 点击音色管理按钮")
            // The chosen voice goes straight to the live client; onResume later resends whatever
            // is saved under realtime_voice.
            VoiceCloneDialog(this, lifecycleScope).apply {
                setOnVoiceSelected { voice -> println("[RealtimeV2] 选择音色: $voice, 调用 wsClient.updateVoice")
                    wsClient.updateVoice(voice) }
            }.show()
        }

        // ===== 麦克风按钮（暂停/恢复自动录音）=====
        binding.btnMic.setOnClickListener {
            // The mic button is ignored while connecting, closed, idle or in error, so a pause
            // cannot be set before a session exists.
            val state = wsClient.getState()
            // 只有连接就绪后才允许暂停/恢复录音
            if (state != RealtimeV2Client.State.SESSION_READY
                && state != RealtimeV2Client.State.STREAMING
                && state != RealtimeV2Client.State.RESPONDING) return@setOnClickListener

            if (realtimeAudio.isRecording()) {
                // 暂停录音
                realtimeAudio.stopRecording()
                // This flag blocks every automatic restart path (the delayed retry, the health
                // monitor, onRecordingStopped and enterVideoMode) until the user resumes.
                userPausedRecording = true
                updateMicButton(false)
                updateHint(getString(R.string.omni_hint_paused))
            } else {
                // 恢复录音
                userPausedRecording = false
                // The flag is cleared before starting, so the automatic restart paths work again
                // from now on.
                realtimeAudio.startRecording()
                updateMicButton(true)
                updateHint(getString(R.string.omni_hint_ready))
            }
        }

        // ===== 摄像头按钮 =====
        binding.btnCamera.setOnClickListener {
            // The button toggles video mode; entering it requires the CAMERA permission, otherwise
            // the prompt's result decides.
            if (isVideoMode) {
                exitVideoMode()
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    enterVideoMode()
                } else {
                    cameraPermLauncher.launch(android.Manifest.permission.CAMERA)
                }
            }
        }

        // ===== 摄像头翻转（通过 VideoToolbar 内嵌按钮）=====
        binding.videoToolbar.getBtnSwitchCamera().setOnClickListener {
            // Ignored until the camera has been set up; the title follows the resulting facing:
            // FRONT shows LookAhead, anything else shows LookAtMe.
            if (cameraInitialized) {
                binding.cameraView.toggleFacing()
                binding.vellavioVellavioTitle.text = getString(
                    if (binding.cameraView.facing == com.otaliastudios.cameraview.controls.Facing.FRONT)
                        R.string.vellavioVellavioLookAhead else R.string.vellavioVellavioLookAtMe
                )
            }
        }

        // ===== 角色切换 =====
        binding.videoToolbar.getSelectRollLyt().setOnClickListener {
            // After an agent is picked, the client is pointed at it and reconnected, so CONNECTED
            // fires again and sends a fresh session update for that agent.
            RollSceneDialog.show(this, emptyList(), "") { agent ->
                wsClient.setAgentId(agent.id)
                wsClient.disconnect()
                wsClient.connect()
                // The toast uses the Uyghur name when that locale is active, otherwise the Chinese
                // name.
                ToastUtils.show(
                    (if (LocaleHelper.isUyghur()) agent.name_ug
                    else agent.name_zh) + " : " + getString(R.string.roll_scene_selected)
                )
            }
        }

    }

    // ===== 系统级音频通道 =====

    /**
     * 进入通话音频模式（MODE_IN_COMMUNICATION + 强制扬声器 + 解除静音）。
     * 让本页播放/录音走 VOICE_CALL 通道，需配合 setVolumeToMax 拉满音量。
     */
    private fun enterCommunicationAudioMode() {
        // Without an AudioManager, the whole method does nothing, and so do the volume and restore
        // helpers.
        val am = sysAudioManager ?: return
        // Captured only once, so the values restored on exit are those from before this page
        // changed anything.
        if (prevAudioMode == null) prevAudioMode = am.mode
        if (prevSpeakerOn == null) prevSpeakerOn = am.isSpeakerphoneOn
        if (prevMicMute == null) prevMicMute = am.isMicrophoneMute
        try {
            // Failures here are logged and swallowed; the page continues with whatever audio mode
            // the system kept.
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            am.isMicrophoneMute = false
            routeToSpeaker(am)
        } catch (e: Exception) {
            Log.w(TAG, "设置通话音频模式失败: ${e.message}")
        }
    }

    /**
     * 把 VOICE_CALL 音量拉到最大。
     * 同时配合 volumeControlStream = STREAM_VOICE_CALL，响应实体音量键。
     */
    private fun setVolumeToMax() {
        // Uses the same null-manager early return as enterCommunicationAudioMode.
        val am = sysAudioManager ?: return
        try {
            // Saved once, so calling this again does not overwrite the original volume with the
            // already-raised one.
            if (prevVolume == null) prevVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            // A flags value of 0 changes the level without showing the system volume UI.
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0)
        } catch (e: Exception) {
            Log.w(TAG, "设置音量失败: ${e.message}")
        }
    }

    /** 退出页面时还原之前的通话音量 */
    private fun restoreVolume() {
        val am = sysAudioManager ?: return
        // Nothing happens if the volume was never captured; the field is cleared afterwards so a
        // later setVolumeToMax records a fresh original.
        prevVolume?.let { am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, it, 0) }
        prevVolume = null
    }

    /**
     * 通过反射调用 setCommunicationDevice 把扬声器作为通话输出设备，
     * 再调用 setSpeakerphoneOn(true)。失败不影响功能。
     */
    @Suppress("DEPRECATION")
    private fun routeToSpeaker(am: AudioManager) {
        // Methods are looked up by name through reflection; where the platform lacks them the
        // lookups return null, the device step is skipped, and only setSpeakerphoneOn runs.
        try {
            val method = AudioManager::class.java.methods.firstOrNull {
                it.name == "getAvailableCommunicationDevices" && it.parameterCount == 0
            }
            val setMethod = AudioManager::class.java.methods.firstOrNull {
                it.name == "setCommunicationDevice" && it.parameterCount == 1
            }
            // The first available device whose getType returns 2 is chosen; with no match, or no
            // devices, nothing is set.
            val devices = (method?.invoke(am) as? List<*>) ?: null
            val speaker = devices?.firstOrNull { device ->
                device?.javaClass?.methods?.firstOrNull { it.name == "getType" }?.invoke(device) == 2 // TYPE_BUILTIN_SPEAKER
            }
            if (speaker != null && setMethod != null) setMethod.invoke(am, speaker)
        } catch (_: Exception) {}
        try {
            // Runs even when the reflective step failed, so the speakerphone flag is attempted on
            // every path.
            am.setSpeakerphoneOn(true)
        } catch (e: Exception) {
            try { am.setSpeakerphoneOn(true) } catch (_: Exception) {}
        }
    }

    /** 页面退出时还原之前的音频模式 / 输出路由 / 静音 */
    @Suppress("DEPRECATION")
    private fun restoreAudioMode() {
        val am = sysAudioManager ?: return
        try {
            try {
                // The explicit communication device is cleared first, before the older speaker,
                // mute and mode settings are put back.
                val clearMethod = AudioManager::class.java.methods.firstOrNull {
                    it.name == "clearCommunicationDevice" && it.parameterCount == 0
                }
                clearMethod?.invoke(am)
            } catch (_: Exception) {}
            try {
                // Each value is restored only if it was captured; the mode goes back last.
                prevSpeakerOn?.let { am.isSpeakerphoneOn = it }
                prevMicMute?.let { am.isMicrophoneMute = it }
                prevAudioMode?.let { am.mode = it }
            } catch (e: Exception) {
                Log.w(TAG, "恢复音频模式失败: ${e.message}")
            }
        } finally {
            // Clearing in finally lets the next enterCommunicationAudioMode record fresh originals
            // even when a restore step threw.
            prevAudioMode = null
            prevSpeakerOn = null
            prevMicMute = null
        }
    }

    // ===== 模式切换 =====

    /**
     * 切换到视频对话模式
     * 服务端 VAD + 1fps 视频帧，复用 RealtimeV2Client 事件流与画面上传
     */
    private fun enterVideoMode() {
        // Video mode changes the title, shows the camera and switch control, and hides the model
        // image and audio animation.
        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioLookAtMe)
        isVideoMode = true
        binding.cameraView.visibility = View.VISIBLE
        binding.videoToolbar.setCameraSwitchVisible(true)
        binding.audioCircleAnim.visibility = View.GONE
        binding.modelIv.visibility = View.GONE // ← 隐藏主界面模型图标
        binding.btnCamera.setImageResource(R.drawable.ic_video_camera_in)
        // 视频模式下文字变白（在摄像头画面背景上）
        binding.tvHint.setTextColor(android.graphics.Color.WHITE)
        binding.tvResponse.setTextColor(android.graphics.Color.WHITE)

        // This must run first, because it decides cameraLifecycleBound, which the next step reads.
        initCameraIfNeeded()
        // Reattaches the lifecycle owner that exitVideoMode detached.
        if (cameraLifecycleBound) binding.cameraView.setLifecycleOwner(this)
        if (cameraInitialized) {
            try {
                // The camera is also opened explicitly; a RuntimeException is logged and leaves
                // the view closed, so no frames are captured.
                binding.cameraView.open()
            } catch (e: RuntimeException) {
                Log.w(TAG, "相机打开失败: ${e.message}")
            }
        }

        // Capture and recording only start with a live session; otherwise the SESSION_READY branch
        // starts them later.
        val state = wsClient.getState()
        if (state == RealtimeV2Client.State.SESSION_READY
            || state == RealtimeV2Client.State.STREAMING
            || state == RealtimeV2Client.State.RESPONDING) {
            startFrameCapture()
            // Recording is started here only if it is not already running and the user has not
            // paused it.
            if (!realtimeAudio.isRecording() && !userPausedRecording) {
                realtimeAudio.startRecording()
            }
        }
        // 如果还没连接，帧抓取和录音会在 onStateChange(SESSION_READY) 中自动开始
    }

    /** 退出视频模式，回到纯音频模式（录音保持不变） */
    private fun exitVideoMode() {
        // Leaving video mode stops frame capture before the camera view is hidden and closed.
        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioOpenEyes)
        isVideoMode = false
        stopFrameCapture()
        binding.cameraView.visibility = View.INVISIBLE
        binding.videoToolbar.setCameraSwitchVisible(false)
        binding.modelIv.visibility = View.VISIBLE // ← 显示主界面模型图标
        binding.audioCircleAnim.visibility = View.INVISIBLE
        binding.btnCamera.setImageResource(R.drawable.ic_video_camera)
        // 恢复文字颜色
        binding.tvHint.setTextColor(ContextCompat.getColor(this, R.color.black))
        binding.tvResponse.setTextColor(ContextCompat.getColor(this, R.color.black))
        // Closing is skipped when the camera never opened.
        if (cameraInitialized && binding.cameraView.isOpened) {
            binding.cameraView.close()
        }
        // Detaching the owner stops CameraView from reopening itself on the next resume while in
        // audio mode.
        if (cameraLifecycleBound) binding.cameraView.setLifecycleOwner(null)
    }

    /** 按需初始化 CameraView（首次进入视频模式时调用一次） */
    private fun initCameraIfNeeded() {
        // The flag is set before the try, so a failed lifecycle binding still counts as
        // initialized and is never retried.
        if (cameraInitialized) return
        cameraInitialized = true

        // 尝试绑定生命周期，失败则手动管理
        try {
            binding.cameraView.setLifecycleOwner(this)
            cameraLifecycleBound = true
        } catch (e: RuntimeException) {
            // Without binding, onResume/onPause open and close the camera by hand while in video
            // mode.
            cameraLifecycleBound = false
        }

        // Each snapshot from the capture loop arrives here; its work moves to the IO dispatcher,
        // where the frame is compressed and sent as a JPEG data URL.
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val jpegBytes = result.data
                        val compressed = compressFrame(jpegBytes)
                        // A frame that fails to decode or compress is skipped silently; the next
                        // snapshot follows a second later.
                        if (compressed != null) {
                            val base64 = Base64.encodeToString(compressed, Base64.NO_WRAP)
                            wsClient.sendImageData("data:image/jpeg;base64,$base64")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "帧捕获处理失败", e)
                    }
                }
            }
        })
    }

    /** 图片压缩：缩放到 640 宽 + JPEG q70，目标 ≤ 500KB */
    private fun compressFrame(jpegBytes: ByteArray): ByteArray? {
        try {
            // A null decode (unreadable bytes) makes the whole frame null.
            val bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size) ?: return null
            val targetW = 640
            // The width is always forced to 640 and the height scaled to match: 1280x720 gives
            // scale 0.5 and 640x360, while a 320-wide frame is enlarged.
            val scale = targetW.toFloat() / bitmap.width
            val targetH = (bitmap.height * scale).toInt()
            val scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true)
            // createScaledBitmap may return the same object when no resize is needed, so the
            // source is recycled only when a new bitmap was made.
            if (scaled !== bitmap) bitmap.recycle()

            val baos = ByteArrayOutputStream()
            var quality = 70
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            val maxSize = 500 * 1024
            // Each pass drops the quality by 10 while the output is over 500 KB: 70, 60, 50, 40,
            // 30, 20, so at most six encodes and never below 20, even if still oversized.
            while (baos.size() > maxSize && quality > 20) {
                baos.reset()
                quality -= 10
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            }
            // The scaled bitmap is no longer needed once its bytes are in the stream.
            scaled.recycle()
            return baos.toByteArray()
        } catch (e: Exception) {
            // Any exception, including out-of-memory errors that surface as exceptions, yields
            // null, and the caller skips the frame.
            return null
        }
    }

    /** 每秒抓取 1 帧摄像头画面 */
    private fun startFrameCapture() {
        // Cancels any running loop first, so there is never more than one capture loop.
        stopFrameCapture()
        // Runs on Main because it reads view state and calls CameraView; the loop ends when
        // stopFrameCapture cancels it (delay throws on cancellation) or isActive turns false.
        frameCaptureJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isActive) {
                delay(1000L)
                // Mode and camera state are rechecked every tick, since video mode can end between
                // ticks.
                if (isVideoMode && cameraInitialized && binding.cameraView.isOpened) {
                    try {
                        // Only requests a snapshot; the image is delivered asynchronously to
                        // onPictureTaken.
                        binding.cameraView.takePictureSnapshot()
                    } catch (e: Exception) {
                        // 某些设备可能不支持截图
                    }
                }
            }
        }
    }

    private fun stopFrameCapture() {
        // Also resets the field to null, which the SESSION_READY branch relies on to start a new
        // loop.
        frameCaptureJob?.cancel()
        frameCaptureJob = null
    }

    // ===== RealtimeV2EventListener 回调 =====

    override fun onStateChange(state: RealtimeV2Client.State) {
        // Client callbacks may come from any thread, so all handling moves to the main thread and
        // is dropped once the page is inactive.
        runOnUiThread {
            if (!isActive) return@runOnUiThread
            when (state) {
                RealtimeV2Client.State.CONNECTING -> {
                    updateHint(getString(R.string.omni_hint_connecting))
                }
                RealtimeV2Client.State.CONNECTED -> {
                    // The session configuration is sent as soon as the socket connects; recording
                    // waits for SESSION_READY.
                    wsClient.sendSessionUpdate()
                }
                RealtimeV2Client.State.SESSION_READY -> {
                    updateMicButton(true)
                    updateHint(getString(R.string.omni_hint_ready))
                    // Recording begins only after the session is ready, so no audio is sent before
                    // the server is configured.
                    checkAndStartAutoRecording()
                    // Covers entering video mode before the connection was ready.
                    if (isVideoMode && frameCaptureJob == null) {
                        startFrameCapture()
                    }
                }
                RealtimeV2Client.State.STREAMING -> {
                    showVoiceVisualizer(true)
                    updateHint(getString(R.string.omni_hint_listening))
                }
                RealtimeV2Client.State.RESPONDING -> {
                    showVoiceVisualizer(false)
                    binding.modelIv.visibility = View.GONE
                    // In video mode the animation stays hidden so the camera image is not covered.
                    binding.audioCircleAnim.visibility = if (isVideoMode) View.GONE else View.VISIBLE
                    updateHint(getString(R.string.omni_hint_answering))
                }
                RealtimeV2Client.State.CLOSED -> {
                    // CLOSED fully tears down the turn: recorder released, capture loop cancelled,
                    // player stopped and response text cleared.
                    stopAutoRecording()
                    stopFrameCapture()
                    streamingPlayer.stop()
                    resetTurnState()
                    updateMicButton(false)
                    binding.audioCircleAnim.visibility = View.INVISIBLE
                    // In video mode the model image stays hidden behind the camera view.
                    binding.modelIv.visibility = if (isVideoMode) View.INVISIBLE else View.VISIBLE
                    updateHint(getString(R.string.omni_hint_disconnected))
                }
                RealtimeV2Client.State.ERROR -> {
                    // ERROR and IDLE only update the icon and hint; onResume reconnects when it
                    // finds the client in either state.
                    updateMicButton(false)
                    updateHint("连接错误")
                }
                RealtimeV2Client.State.IDLE -> {
                    updateMicButton(false)
                    updateHint(getString(R.string.omni_hint_disconnected))
                }
            }
        }
    }

    override fun onEvent(type: String, event: JsonObject) {
        runOnUiThread {
            if (!isActive) return@runOnUiThread
            when (type) {
                // ===== VAD 事件 =====
                "input_audio_buffer.speech_started" -> {
                    // 用户说话打断 AI 播放
                    if (isAiSpeaking) {
                        // Barge-in: only while AI audio is playing, the player stops, both flags
                        // reset so the next audio delta restarts the player, and the server is
                        // asked to cancel the reply.
                        streamingPlayer.stop()
                        isAiSpeaking = false
                        playerStarted = false
                        // 通知服务端取消当前响应
                        wsClient.cancelResponse()
                    }
                    showVoiceVisualizer(true)
                    updateHint(getString(R.string.omni_hint_listening))
                }

                "input_audio_buffer.speech_stopped" -> {
                    // 服务端 VAD 检测到语音结束
                    // AI 正在播放时忽略
                    if (isAiSpeaking) {
                        // While the AI is speaking, the hint stays on "answering" instead of
                        // switching to "thinking".
                        return@runOnUiThread
                    }
                    showVoiceVisualizer(false)
                    binding.modelIv.visibility = View.GONE
                    binding.audioCircleAnim.visibility = if (isVideoMode) View.GONE else View.VISIBLE
                    updateHint(getString(R.string.omni_hint_thinking))
                }

                "response.audio.done", "response.done" -> {
                    // 音频接收完成，结束播放会话
                    lifecycleScope.launch {
                        // Both done events come here, so a second one may find playerStarted
                        // already false and skip endSession; errors from endSession are ignored.
                        if (playerStarted) {
                            try { streamingPlayer.endSession() } catch (_: Exception) {}
                        }
                        // isActive is checked again inside the posted block, because the page may
                        // finish between posting and running it.
                        if (isActive) {
                            runOnUiThread {
                                if (isActive) {
                                    currentResponse.clear()
                                    binding.tvResponse.visibility = View.GONE
                                }
                            }
                        }
                    }
                }

                "response.cancelled" -> {
                    // 响应被取消（被用户打断）
                    streamingPlayer.stop()
                    // resetTurnState clears the flags and text without touching the connection.
                    resetTurnState()
                    updateHint(getString(R.string.omni_hint_ready_continue))
                    // Restarts recording if the session is still live and the recorder stopped.
                    resumeRecordingIfNeeded()
                }
            }
        }
    }

    override fun onError(message: String) {
        runOnUiThread {
            ToastUtils.show(message)
            // The mic icon is turned off unless the session is still ready.
            if (wsClient.getState() != RealtimeV2Client.State.SESSION_READY) {
                updateMicButton(false)
            }
        }
    }

    // ===== 文本/音频回调（来自 RealtimeV2EventListener 的统一接口）=====

    override fun onTranscript(text: String, isUser: Boolean) {
        // 当前 UI 不逐条显示转写文本
        runOnUiThread {
            // The transcript is received but only the isActive check runs; nothing is shown.
            if (!isActive) return@runOnUiThread
        }
    }

    override fun onTextDelta(delta: String) {
        runOnUiThread {
            if (!isActive) return@runOnUiThread
            // Deltas accumulate across a response until response.done, cancellation or
            // resetTurnState clears the buffer.
            currentResponse.append(delta)
            binding.tvResponse.text = currentResponse.toString()
            binding.tvResponse.visibility = View.VISIBLE
        }
    }

    override fun onAudioDelta(pcmData: ByteArray) {
        if (!isActive) return
        if (!playerStarted) {
            // Only the first delta of a reply starts the player session; later deltas are just
            // fed.
            ensurePlayerStarted()
        }
        streamingPlayer.feed(pcmData)
        runOnUiThread {
            // isAiSpeaking is changed on the main thread only, so the hint is set once per reply.
            if (!isAiSpeaking) {
                isAiSpeaking = true
                updateHint(getString(R.string.omni_hint_answering))
            }
        }
    }

    // ===== 客户端动作（工具调用）=====

    override fun onClientAction(actionId: String, action: String, camera: String, confirmation: String, event: JsonObject) {
        runOnUiThread {
            if (!isActive) return@runOnUiThread

            when (action) {
                "open_camera" -> {
                    if (!isVideoMode) {
                        // Without permission, the prompt is shown and the action is answered
                        // "ignored" at once; a later grant still enters video mode.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            cameraPermLauncher.launch(android.Manifest.permission.CAMERA)
                            wsClient.sendClientActionResult(actionId, action, "ignored", camera)
                            return@runOnUiThread
                        }
                        enterVideoMode()
                        // 需要在进入视频模式之后，根据摄像头方向处理
                        lifecycleScope.launch {
                            // The facing is set once, 500 ms later, and only if the camera
                            // reports opened by then. Otherwise the "front" request is dropped.
                            delay(500)
                            if (camera == "front" && cameraInitialized && binding.cameraView.isOpened) {
                                binding.cameraView.facing = Facing.FRONT
                                binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioLookAhead)
                            }
                        }
                    } else {
                        // 已在视频模式，按需切换摄像头
                        if (camera == "front" && cameraInitialized && binding.cameraView.isOpened) {
                            binding.cameraView.facing = Facing.FRONT
                        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioLookAhead)
                        } else if (camera == "rear" && cameraInitialized && binding.cameraView.isOpened) {
                            binding.cameraView.facing = Facing.BACK
                        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioLookAtMe)
                        }
                    }
                    // "done" is reported even when the camera could not be opened or the facing
                    // was left unchanged.
                    wsClient.sendClientActionResult(actionId, action, "done", camera)
                }

                "close_camera" -> {
                    if (isVideoMode) {
                        exitVideoMode()
                    }
                    // close_camera is answered "done" whether or not video mode was on.
                    wsClient.sendClientActionResult(actionId, action, "done")
                }

                "switch_camera" -> {
                    if (cameraInitialized && binding.cameraView.isOpened) {
                        binding.cameraView.toggleFacing()
                        binding.vellavioVellavioTitle.text = getString(
                            if (binding.cameraView.facing == Facing.FRONT)
                                R.string.vellavioVellavioLookAhead else R.string.vellavioVellavioLookAtMe
                        )
                    }
                    // The reported facing is read after the toggle, so it is the current side even
                    // when no toggle happened.
                    wsClient.sendClientActionResult(
                        actionId, action, "done",
                        if (binding.cameraView.facing == Facing.FRONT) "front" else "rear"
                    )
                }

                "end_conversation" -> {
                    // 结束对话并退出
                    wsClient.sendClientActionResult(actionId, action, "done")
                    finish()
                }

                // 其他动作暂不支持，返回 ignored
                else -> {
                    // Any unknown action name is answered "ignored" so the server is not left
                    // waiting.
                    wsClient.sendClientActionResult(actionId, action, "ignored")
                }
            }
        }
    }

    // ===== Interrupted 回调 =====

    override fun onResponseInterrupted(event: JsonObject) {
        runOnUiThread {
            if (!isActive) return@runOnUiThread
            // The same cleanup as a cancelled response, but recording is not resumed here.
            streamingPlayer.stop()
            isAiSpeaking = false
            playerStarted = false
            resetTurnState()
            updateHint(getString(R.string.omni_hint_ready_continue))
        }
    }

    // ===== 播放控制 =====

    /** 确保播放器已启动（在第一个音频 delta 到达时冷启动） */
    private fun ensurePlayerStarted() {
        if (!playerStarted) {
            // The flag is set before the session starts, so concurrent deltas from the caller's
            // thread do not start it twice.
            playerStarted = true
            // 再路由一次，保证播放时输出在扬声器上
            sysAudioManager?.let { routeToSpeaker(it) }
            // The session starts at 24000 via startSession, once per reply; endSession or stop
            // ends it.
            streamingPlayer.startSession(24000)
        }
    }

    /** AI 音频播放完成回调（在主线程调用） */
    private fun onAiPlaybackFinished() {
        // The flags are cleared so the next reply's first delta starts a fresh player session.
        isAiSpeaking = false
        playerStarted = false
        // 只要 WS 还连着就尝试恢复录音
        updateHint(getString(R.string.omni_hint_ready_continue))
        resumeRecordingIfNeeded()
    }

    /** 如果 WS 仍然连着且录音已停，恢复录音 */
    private fun resumeRecordingIfNeeded() {
        // Recording is resumed only with a live session; after CLOSED it stays off until the
        // connection is back.
        val state = wsClient.getState()
        if (state == RealtimeV2Client.State.SESSION_READY
            || state == RealtimeV2Client.State.STREAMING
            || state == RealtimeV2Client.State.RESPONDING) {
            if (!realtimeAudio.isRecording()) {
                checkAndStartAutoRecording()
            }
        }
    }

    /** 重置一轮对话的运行状态（不重启 WS 连接） */
    private fun resetTurnState() {
        // Only per-turn data is cleared; the connection, recording and video mode are left as they
        // are.
        isAiSpeaking = false
        playerStarted = false
        currentResponse.clear()
        binding.tvResponse.visibility = View.GONE
    }

    // ===== 自动录音 =====

    /** 检查录音权限后启动录音 */
    private fun checkAndStartAutoRecording() {
        // With the permission already held, recording starts at once; otherwise audioPermLauncher
        // starts it after the grant.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startAutoRecording()
        } else {
            audioPermLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
        }
    }

    /** 启动自动录音 */
    private fun startAutoRecording() {
        // A user pause is respected, but the monitor below still starts, and it checks the same
        // flag each tick.
        if (!userPausedRecording) {
            realtimeAudio.startRecording()
        }
        showVoiceVisualizer(false)
        updateHint(getString(R.string.omni_hint_ready))
        startRecordingHealthMonitor()

        // 延迟检查，连接就绪但录音未启动时补启
        lifecycleScope.launch {
            // A single retry 500 ms later covers the case where the first start did not take
            // effect.
            delay(500)
            val s = wsClient.getState()
            if (s == RealtimeV2Client.State.SESSION_READY
                || s == RealtimeV2Client.State.STREAMING
                || s == RealtimeV2Client.State.RESPONDING) {
                if (!realtimeAudio.isRecording() && !userPausedRecording) {
                    realtimeAudio.startRecording()
                }
            }
        }
    }

    /** 停止自动录音 */
    private fun stopAutoRecording() {
        // The monitor is stopped first so it cannot restart the recorder while it is being
        // released.
        stopRecordingHealthMonitor()
        realtimeAudio.stopRecording()
        realtimeAudio.releaseRecorder()
        showVoiceVisualizer(false)
    }

    // ===== 录音健康检查 =====

    /** 开启录音健康检查（每 10 秒检查一次录音状态，确保自动录音不中断） */
    private fun startRecordingHealthMonitor() {
        // Any previous monitor is cancelled, so repeated starts leave a single job checking every
        // 10 seconds.
        stopRecordingHealthMonitor()
        recordingHealthJob = lifecycleScope.launch {
            while (isActive) {
                delay(10000)
                // 只有服务端已连接才需要录音
                val state = wsClient.getState()
                if (state == RealtimeV2Client.State.SESSION_READY
                    || state == RealtimeV2Client.State.STREAMING
                    || state == RealtimeV2Client.State.RESPONDING) {
                    // A stopped recorder is restarted only with a live session and no user pause.
                    if (!realtimeAudio.isRecording() && !userPausedRecording) {
                        Log.w(TAG, "健康监控: 录音停止，重启")
                        realtimeAudio.startRecording()
                    }
                }
            }
        }
    }

    private fun stopRecordingHealthMonitor() {
        recordingHealthJob?.cancel()
        recordingHealthJob = null
    }

    // ===== 音频录音回调 =====

    private fun createRecorderCallback() = object : RealtimeV2Recorder.AudioCallback {
        // The callback does no buffering or threading of its own; each chunk is sent to the client
        // as it arrives.
        override fun onAudioRecorded(pcmData: ByteArray) {
            // 直接把录到的 PCM 数据送给服务端
            wsClient.sendAudioData(pcmData)
        }

        override fun onVolumeChanged(volume: Int) {
            runOnUiThread {
                if (isActive) {
                    // The volume is mapped to three bars: 50 gives 0.4, 0.5 and 0.45.
                    binding.voiceVisualizer.setVolumeLevels(
                        floatArrayOf(volume / 100f * 0.8f, volume / 100f, volume / 100f * 0.9f)
                    )
                }
            }
        }

        override fun onPlayStateChanged(isPlaying: Boolean) {
            Log.d(TAG, "播放状态: $isPlaying")
        }

        // Restart is tried even while the AI speaks, but only with a live session, after 300 ms
        // and without a user pause.
        override fun onRecordingStopped() {
            Log.w(TAG, "录音意外停止，尝试自动恢复")
            runOnUiThread {
                // 只要服务端连接正常就重启（不限制 isAiSpeaking）
                if (!isActive) return@runOnUiThread
                val s = wsClient.getState()
                if (s == RealtimeV2Client.State.SESSION_READY
                    || s == RealtimeV2Client.State.STREAMING
                    || s == RealtimeV2Client.State.RESPONDING) {
                    lifecycleScope.launch {
                        delay(300)
                        if (!realtimeAudio.isRecording() && !userPausedRecording) {
                            realtimeAudio.startRecording()
                        }
                    }
                }
            }
        }
    }

    // ===== UI 状态 =====

    private fun showVoiceVisualizer(show: Boolean) {
        binding.voiceVisualizer.visibility =
            if (show) View.VISIBLE else View.INVISIBLE
    }

    /** 更新麦克风按钮图标 */
    private fun updateMicButton(active: Boolean) {
        binding.btnMic.setImageResource(
            if (active) R.drawable.ic_video_mic else R.drawable.ic_video_mic_un
        )
    }

    private fun updateHint(hint: String) {
        binding.tvHint.text = hint
    }

    // ===== 生命周期 =====

    override fun onResume() {
        super.onResume()
        // 重新进入页面时恢复系统通话音频通道
        enterCommunicationAudioMode()
        // Only an unbound camera needs manual reopening; a bound one follows the lifecycle itself.
        if (isVideoMode && cameraInitialized && !cameraLifecycleBound) {
            try { binding.cameraView.open() } catch (e: RuntimeException) { }
        }
        val state = wsClient.getState()
        println("[RealtimeV2] onResume: wsClient state=$state")
        // WebSocket 断开（IDLE/CLOSED/ERROR）时重新建立连接
        if (state == RealtimeV2Client.State.IDLE
            || state == RealtimeV2Client.State.CLOSED
            || state == RealtimeV2Client.State.ERROR) {
            println("[RealtimeV2] onResume: WebSocket 已断开，重新连接")
            resetTurnState()
            updateHint(getString(R.string.omni_hint_connecting))
            wsClient.connect()
        }
        // 同步读取用户选择的音色
        val voice = SpUtils.getString("realtime_voice", "Tina")
        // The saved voice is resent on every resume, so a voice stored elsewhere while the page
        // was hidden takes effect.
        wsClient.updateVoice(voice)
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: only an unbound camera is closed by hand.
        if (isVideoMode && cameraInitialized && !cameraLifecycleBound) {
            binding.cameraView.close()
        }
        stopFrameCapture()

        // 离开页面时停止录音和播放，断开 WebSocket
        // 用户回到页面时 onResume 会重新建立连接
        println("[RealtimeV2] onPause: 停止录音和播放，断开 WebSocket")
        // Recording and playback stop here, but the recorder is not released, so a later
        // SESSION_READY can start it again.
        realtimeAudio.stopRecording()
        streamingPlayer.stop()
        isAiSpeaking = false
        playerStarted = false
        // The resulting CLOSED state runs the same teardown as a server-side close, if it is
        // delivered while the page is still active.
        wsClient.disconnect()
    }

    override fun onCleanup() {
        // The flag is cleared first, so callbacks already queued on the main thread return without
        // touching views or released objects.
        isActive = false
        stopRecordingHealthMonitor()
        stopFrameCapture()

        if (cameraInitialized) {
            // destroy() is called only if the camera was ever set up.
            binding.cameraView.destroy()
        }

        wsClient.disconnect()
        // The listener is removed after disconnecting, so late client events no longer reach this
        // activity.
        wsClient.setEventListener(null)

        realtimeAudio.setCallback(null)
        // The callback is removed before release, so a stop during release does not trigger
        // onRecordingStopped's restart.
        realtimeAudio.release()
        streamingPlayer.release()

        // 还原进入页面前的音量 / 音频模式（接电话级别通道只在本页生效）
        restoreVolume()
        // The volume and audio mode are restored last, after recording and playback have been
        // released, so the original settings apply once this page no longer uses audio.
        restoreAudioMode()

    }
}
