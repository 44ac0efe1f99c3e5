/*
 * Runs a live voice or video conversation with a relay server. Microphone PCM from
 * RealtimeAudioManager goes out through the shared RealtimeWebSocketManager, and reply audio comes
 * back through onAudioDelta into OmniStreamingAudioPlayer. Connection state drives the page:
 * CONNECTED sends a session update, and SESSION_READY starts recording and, in video mode, a
 * one-second snapshot loop whose frames are shrunk, JPEG-encoded and sent as Base64.
 * SESSION_READY, STREAMING and RESPONDING count as a live session, and most restart paths check
 * for one of them first. Speaker routing, call volume and microphone mute are saved on entry and
 * put back in onCleanup, and the isActive flag makes callbacks that arrive after cleanup do
 * nothing.
 */
package gpt.edu.vellavio.cn.realtime

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityRealtimeRelayBinding
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.RollSceneDialog
import gpt.edu.vellavio.cn.model.response.AgentItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.omniplus.OmniStreamingAudioPlayer
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实时音视频中转页。
 *
 * 功能：
 * - WebSocket 连接中转服务（事件、文本、音频、client_action、中断）
 * - 音频录音 → 发送音频
 * - 摄像头采集 → 定时抓拍 → 压缩 → 发送视频帧
 * - AI 音频回复 → OmniStreamingAudioPlayer 播放
 * - client_action 协议（open_camera / close_camera / end_conversation）
 */
class RealtimeRelayActivity :
    BaseActivity<ActivityRealtimeRelayBinding>(R.layout.activity_realtime_relay), RealtimeEventListener {

    companion object {
        /** 音频通道 — 无摄像头，仅纯语音对话 */
        const val ACTION_VOICE_CALL = "gpt.edu.vellavio.cn.action.VOICE_CALL"

        /** 视频通道 — 自动开启摄像头发送视频帧 */
        const val ACTION_VIDEO_CALL = "gpt.edu.vellavio.cn.action.VIDEO_CALL"

        private const val TAG = "RealtimeRelay"
        private const val MAX_DEBUG_LINES = 50
    }

    // region ===== 字段 =====

    private val wsManager = RealtimeWebSocketManager.getInstance()
    /**
     * Created in initView, and its callback sends every recorded PCM chunk to the socket, so
     * initView must run before any state callback starts recording.
     */
    private lateinit var realtimeAudioManager: RealtimeAudioManager
    /**
     * Created in initView. Its onPlaybackComplete hook is the path to onAiPlaybackFinished, which
     * restarts recording after a reply.
     */
    private lateinit var audioPlayer: OmniStreamingAudioPlayer

    /**
     * Starts true, so the applyVipButtonIcons call at the end of initView shows the connected
     * microphone icon until the first state change repaints it through updateConnectButton.
     */
    private var isConnected = true
    /**
     * Set on the first audio chunk of a reply. While it is true, a speech_started event counts as
     * the user interrupting and cancels the reply, and speech_stopped leaves the hint alone.
     */
    private var isAiSpeaking = false
    /** 首段音频已写入播放缓冲区后置 true，避免每帧 onAudioDelta 都 route + start */
    @Volatile
    private var playerStarted = false

    // 摄像头
    private var isVideoMode = false
    /**
     * Set on the first entry to video mode even if binding the lifecycle fails, so the camera
     * listener is only added once.
     */
    private var cameraInitialized = false
    /**
     * True when CameraView accepted this Activity as lifecycle owner. onResume and onPause only
     * open or close the camera by hand when this is false.
     */
    private var cameraLifecycleBound = false
    /**
     * Non-null while the snapshot loop runs. SESSION_READY and onResume test for null so they do
     * not start a second loop.
     */
    private var frameCaptureJob: Job? = null

    // 人设状态
    internal var isVip = false

    /**
     * Kept so a VIP switch can cancel the running rotation before starting a new one, and so
     * onCleanup can stop it.
     */
    private var circleBgRotateAnimator: ObjectAnimator? = null

    // 缓存的人设列表
    private var cachedAgents: List<AgentItem>? = null

    // 调试日志
    private val debugLog = StringBuilder()

    /** 当前轮 AI 流式回复 */
    private val currentResponse = StringBuilder()

    // 权限请求
    private val audioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Reached when the permission requested from SESSION_READY is granted, so recording
            // starts now without waiting for another state change.
            startAutoRecording()
        } else {
            safeRunOnUiThread {
                ToastUtils.show(getString(R.string.omni_toast_audio_permission))
            }
        }
    }

    /**
     * Launched by both the camera button and an open_camera action. A grant enters video mode
     * directly.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            enterVideoMode()
        } else {
            safeRunOnUiThread {
                ToastUtils.show(getString(R.string.omni_toast_camera_permission))
            }
        }
    }

    /** 页面存活标记，销毁后回调不再执行 */
    @Volatile
    private var isActive = false

    /** 上次音频模式状态（用于 onCleanup 恢复） */
    private var previousAudioMode: Int? = null
    /**
     * Together with its neighbours, null here means nothing is saved yet.
     * enterCommunicationAudioMode only fills a null field, so calling it on every resume keeps the
     * values from before the page took over.
     */
    private var previousSpeakerphoneOn: Boolean? = null

    /** 上次麦克风静音状态（用于 onCleanup 恢复） */
    private var previousMicrophoneMute: Boolean? = null

    /** 上次音量（STREAM_VOICE_CALL），用于 onCleanup 恢复 */
    private var previousVolume: Int? = null

    /** AudioManager 引用 */
    private var audioManager: AudioManager? = null

    /** 用户是否暂停录音（通过 btnConnect） — 尊重用户意愿，不自动重启 */
    private var userPausedRecording = false

    /** 录音健康监控协程 */
    private var recordingHealthJob: Job? = null

    /** 当前选中的 agent_id */
    private var selectedAgentId: String? = null

    /** 当前选中的 RollScene agent_id — Dialog 回显用 */
    private var selectedRollSceneId: String = ""

    // endregion


    // region ===== 初始化 =====

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Keeps the screen on for the whole call.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val modelUrl = intent.getStringExtra("modelIcon")
        if (!modelUrl.isNullOrEmpty()) {
            ImgUtils.img(binding.modelIv, modelUrl)
        }
        setupVellavioVellavioHint()
        // Set before any listener is registered, so callbacks that arrive during setup are not
        // dropped by safeRunOnUiThread.
        isActive = true

        audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Saves the previous audio state and switches to communication mode with speaker output
        // before the player and recorder are created.
        enterCommunicationAudioMode()

        // 音量键控制通话音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
        // 通话模式下音量到最高
        setVolumeToMax()

        audioPlayer = OmniStreamingAudioPlayer(this)
        audioPlayer.onPlaybackComplete = {
            safeRunOnUiThread { onAiPlaybackFinished() }
        }

        realtimeAudioManager = RealtimeAudioManager(this)
        realtimeAudioManager.setAudioCallback(createAudioCallback())

        // Makes this page the event listener of the shared socket manager. onCleanup sets it back
        // to null.
        wsManager.setEventListener(this)

        // 默认隐藏翻转摄像头按钮
        binding.videoToolbar.setCameraSwitchVisible(false)
        // INVISIBLE rather than GONE keeps the camera view's place in the layout while the page is
        // audio only.
        binding.cameraView.visibility = View.INVISIBLE

        setupClickListeners()

        updateHint(getString(R.string.omni_hint_connecting))

        // 进入页面时从后端拉取最新积分余额
        loadCreditBalance()

        // Agents load in the background for the roll-scene dialog. Until they arrive, or if the
        // request fails, the dialog gets an empty list.
        fetchAgents()

        // An explicit action wins. Otherwise the isVideo extra decides, and a missing extra means
        // audio only.
        val openCamera = when (intent.action) {
            ACTION_VIDEO_CALL -> true
            ACTION_VOICE_CALL -> false
            else -> intent.getBooleanExtra("isVideo", false)
        }

        if (openCamera) {
            // Goes through the camera button's listener, so the permission check and request run
            // exactly as they do for a user tap.
            binding.openCamera.performClick()
        }
        // Picking a scene restarts everything: playback and the local turn are cleared, a live
        // server session is reset, and the socket reconnects, so the next CONNECTED state sends a
        // fresh session update.
        binding.videoToolbar.getSelectRollLyt().setOnClickListener {
            RollSceneDialog.show(
                this,
                cachedAgents ?: emptyList(),
                selectedRollSceneId
            ) { agent ->
                selectedRollSceneId = agent.id
                selectedAgentId = agent.id
                wsManager.setAgentId(agent.id)
                resetSessionForModeSwitch()
                wsManager.disconnect()
                wsManager.connect()
                ToastUtils.show(
                    (if (LocaleHelper.isUyghur()) agent.name_ug
                    else agent.name_zh) + " : " + getString(R.string.roll_scene_selected)
                )
            }
        }

        // ── VIP 切换 ──
        binding.videoToolbar.vipChangeListener = { checked ->
            updateVipUi(checked)
            wsManager.setTier(if (checked) "member" else "free")
            resetSessionForModeSwitch()
            wsManager.disconnect()
            wsManager.connect()
        }

        // Paints the mic and camera icons and the visualizer colour for the starting isVip value,
        // which stays false until updateVipUi changes it.
        applyVipButtonIcons()

        startCircleBgRotate()
    }

    /**
     * 更新 VIP 身份对应的 UI 元素（图标、音波颜色等）。
     * VIP: 背景光圈 ic_vip_audio_circle_bg + 麦克风 VIP 图标 ic_video_mic_icon + 音波 #FBAD00
     * 非VIP: 背景光圈 ic_audio_circle_bg + 麦克风 ic_video_mic + 音波 #2882F0
     */
    fun updateVipUi(isVip: Boolean) {
        // Stored for micIcon and cameraIcon, which read it on every icon refresh.
        this.isVip = isVip

        binding.audioCircleAnim.isVip = isVip

        if (isVip) {
            binding.realCircleBgIv.setImageResource(R.drawable.ic_vip_audio_circle_bg)
        } else {
            binding.realCircleBgIv.setImageResource(R.drawable.ic_audio_circle_bg)
        }
        // Restarting re-applies the scale and cancels the old animator, so repeated VIP toggles
        // never stack animations.
        startCircleBgRotate()
        applyVipButtonIcons()
    }

    private fun startCircleBgRotate() {
        val dm = resources.displayMetrics
        val w = dm.widthPixels.toFloat()
        val h = dm.heightPixels.toFloat()
        // Scales the ring up so it still covers the screen while it turns. Example: on 1080 by
        // 2340 pixels, (1080 + 2340) / (1080 × 1.414) ≈ 2.24, and times 1.2 that gives about 2.69
        // on both axes.
        val diag = (w + h) / (Math.min(w, h) * Math.sqrt(2.0)).toFloat() * 1.2f
        binding.realCircleBgIv.scaleX = diag
        binding.realCircleBgIv.scaleY = diag

        // Cancelling first leaves exactly one rotation animator running after each call.
        circleBgRotateAnimator?.cancel()

        val animator = ObjectAnimator.ofFloat(binding.realCircleBgIv, View.ROTATION, 0f, 360f).apply {
            duration = 15000  // 15s 一圈，慢速优雅旋转
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        animator.start()
        circleBgRotateAnimator = animator
    }

    private fun setupVellavioVellavioHint() {
        // Closing only hides the hint box for this page. Nothing is saved, so it shows again next
        // time.
        binding.vellavioVellavioCloseIv.setOnClickListener {
            binding.vellavioVellavioLyt.visibility = View.GONE
        }
        LocaleHelper.applyBilingualLayout(binding.vellavioVellavioLyt)

    }

    /** 安全回调包装：Activity 销毁后不执行 */
    private inline fun safeRun(crossinline action: () -> Unit) {
        if (isActive) action()
    }

    /** 安全 UI 线程回调：Activity 销毁后不执行 */
    private fun safeRunOnUiThread(action: () -> Unit) {
        // The isActive check runs when the block executes on the UI thread, not when it is posted.
        // Work queued just before onCleanup is therefore still skipped.
        runOnUiThread {
            if (isActive) action()
        }
    }

    /**
     * 切换音频模式为通信模式（MODE_IN_COMMUNICATION），并把输出路由到扬声器。
     */
    private fun enterCommunicationAudioMode() {
        // Returns early when the service could not be cast. In that case the volume and restore
        // methods also do nothing.
        val am = audioManager ?: return
        // Each previous value is captured only while it is null, so the onResume call does not
        // overwrite the pre-call state with communication mode.
        if (previousAudioMode == null) previousAudioMode = am.mode
        if (previousSpeakerphoneOn == null) previousSpeakerphoneOn = am.isSpeakerphoneOn
        if (previousMicrophoneMute == null) previousMicrophoneMute = am.isMicrophoneMute
        // Failures are only logged. The page carries on with whatever mode the device accepted.
        try {
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            am.isMicrophoneMute = false
            // 先尝试 setCommunicationDevice 选扬声器，再 setSpeakerphoneOn
            routeAudioToSpeaker(am)
            Log.d(TAG, "进入通话音频模式并切到扬声器")
        } catch (e: Exception) {
            Log.w(TAG, "设置通话音频模式失败: ${e.message}")
        }
    }

    /**
     * 将通话音量（STREAM_VOICE_CALL）设为最大。
     */
    private fun setVolumeToMax() {
        val am = audioManager ?: return
        try {
            // 保存当前通话音量，便于 onCleanup 恢复
            if (previousVolume == null) {
                // Saved only once, like the audio-mode fields, so the original volume survives
                // later calls.
                previousVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            }
            val max = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
            // Flag 0 changes the volume without showing the system volume panel.
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0)
            Log.d(TAG, "设置通话音量到最高: max=$max")
        } catch (e: Exception) {
            Log.w(TAG, "设置音量失败: ${e.message}")
        }
    }

    /**
     * 恢复通话音量到进入前的值。
     */
    private fun restoreVolume() {
        val am = audioManager ?: return
        try {
            // Nothing is written if no volume was saved. The finally block clears the field either
            // way, so a later setVolumeToMax can save again.
            previousVolume?.let { vol ->
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vol, 0)
                Log.d(TAG, "恢复通话音量: $vol")
            }
        } catch (e: Exception) {
            Log.w(TAG, "恢复音量失败: ${e.message}")
        } finally {
            previousVolume = null
        }
    }

    /**
     * 把通信音频路由切到扬声器。
     * 通过反射查找 setCommunicationDevice，找不到或失败时忽略；
     * 之后总是再调用 setSpeakerphoneOn(true)。
     */
    private fun routeAudioToSpeaker(am: AudioManager) {
        try {
            try {
                // 选 TYPE_BUILTIN_SPEAKER 设备
                val getDeviceList = AudioManager::class.java.methods
                    .firstOrNull { it.name == "getAvailableCommunicationDevices" && it.parameterCount == 0 }
                val setDevice = AudioManager::class.java.methods
                    .firstOrNull { it.name == "setCommunicationDevice" && it.parameterCount == 1 }
                val devices = getDeviceList?.invoke(am) as? List<*>
                // Takes the first listed device whose getType equals the built-in speaker type. If
                // there is none, speaker stays null and no device is set.
                val speaker = devices?.firstOrNull { d ->
                    val getType = d?.javaClass?.methods
                        ?.firstOrNull { it.name == "getType" && it.parameterCount == 0 }
                    (getType?.invoke(d) as? Int) == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                }
                if (speaker != null && setDevice != null) {
                    val ok = setDevice.invoke(am, speaker) as? Boolean
                    Log.d(TAG, "setCommunicationDevice(扬声器)=${ok == true}")
                }
            } catch (e: Exception) {
                Log.d(TAG, "setCommunicationDevice 不可用: ${e.message}")
            }
            // Runs whether the device selection succeeded, found nothing, or threw inside the
            // inner try.
            @Suppress("DEPRECATION")
            am.isSpeakerphoneOn = true
        } catch (e: Exception) {
            // If the outer block threw, the speakerphone call is tried once more, and a second
            // failure is dropped silently before logging.
            try {
                @Suppress("DEPRECATION")
                am.isSpeakerphoneOn = true
            } catch (_: Exception) {
            }
            Log.w(TAG, "切换扬声器失败: ${e.message}")
        }
    }

    /**
     * 恢复音频模式、扬声器和麦克风状态。
     */
    private fun restoreAudioMode() {
        val am = audioManager ?: return
        try {
            // 清除通信设备路由
            try {
                // Clears the device chosen by routeAudioToSpeaker. On devices without the method
                // the lookup is null and nothing is called.
                val clearDevice = AudioManager::class.java.methods
                    .firstOrNull { it.name == "clearCommunicationDevice" && it.parameterCount == 0 }
                clearDevice?.invoke(am)
            } catch (_: Exception) { /* ignore */ }
            try {
                // Only saved values are written back. Speaker and mic come first and the mode
                // last.
                previousSpeakerphoneOn?.let { am.isSpeakerphoneOn = it }
                previousMicrophoneMute?.let { am.isMicrophoneMute = it }
                previousAudioMode?.let { am.mode = it }
                Log.d(TAG, "恢复音频模式")
            } catch (e: Exception) {
                Log.w(TAG, "恢复音频模式失败: ${e.message}")
            }
        } finally {
            // Cleared in finally, so a later enterCommunicationAudioMode saves fresh state even if
            // restoring threw.
            previousAudioMode = null
            previousSpeakerphoneOn = null
            previousMicrophoneMute = null
        }
    }

    private fun setupClickListeners() {
        binding.closeIv.setOnClickListener { finish() }

        // Tapping the mic only toggles local recording. It never opens or closes the socket.
        binding.btnConnect.setOnClickListener {
            // session_ready/streaming/responding 状态下点击麦克风 = 开始/停止录音切换
            val state = wsManager.getState()
            if (state == RealtimeWebSocketManager.State.SESSION_READY ||
                state == RealtimeWebSocketManager.State.STREAMING ||
                state == RealtimeWebSocketManager.State.RESPONDING
            ) {
                // The toggle reads isRecording live, so after an unexpected recorder stop the next
                // tap resumes recording instead of pausing it.
                if (realtimeAudioManager.isRecording()) {
                    // 用户主动暂停录音 — 不允许自动重启，直到下次点击麦克风开启
                    realtimeAudioManager.stopRecording()
                    userPausedRecording = true
                    updateConnectButton(false)
                    updateHint(getString(R.string.omni_hint_paused))
                    Log.d(TAG, "btnConnect: 停止录音")
                } else {
                    // 用户主动恢复录音
                    userPausedRecording = false
                    realtimeAudioManager.startRecording()
                    updateConnectButton(true)
                    updateHint(getString(R.string.omni_hint_ready))
                    Log.d(TAG, "btnConnect: 开始录音")
                }
            } else {
                safeRunOnUiThread { ToastUtils.show("请先连接服务") }
            }
        }

        // Both entering and leaving video mode reset the current turn and, for a live session, the
        // server session.
        binding.openCamera.setOnClickListener {
            if (isVideoMode) {
                exitVideoMode()
            } else {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    enterVideoMode()
                } else {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }

        // 翻转相机按钮 — 点击翻转，并更新标题提示
        binding.videoToolbar.getBtnSwitchCamera().setOnClickListener {
            // Does nothing until the camera was first initialised by entering video mode.
            if (cameraInitialized) {
                binding.cameraView.toggleFacing()
                val nowFront = binding.cameraView.facing == Facing.FRONT
                if (nowFront) {
                    binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAhead)
                } else {
                    binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAtMe)
                }
            }
        }
    }

    /**
     * 重置 AI 响应轮次状态 — 播放停止/中断/开始录音共用。
     */
    private fun resetTurnState() {
        // Shared by every end-of-turn path. Clearing playerStarted makes the next audio chunk
        // start a new player session.
        isAiSpeaking = false
        playerStarted = false
        currentResponse.clear()
        binding.tvResponse.visibility = View.GONE
        // In video mode this keeps the circle animation hidden. In audio mode it changes nothing.
        startAudioCircleAnim()
    }

    private fun resetSessionForModeSwitch() {
        // Playback is stopped before the reset so no audio from the old session keeps playing.
        audioPlayer.stop()
        resetTurnState()

        val state = wsManager.getState()
        if (state == RealtimeWebSocketManager.State.SESSION_READY ||
            state == RealtimeWebSocketManager.State.STREAMING ||
            state == RealtimeWebSocketManager.State.RESPONDING
        ) {
            // Only a live session is reset on the server. In other states only the local turn
            // state is cleared.
            wsManager.resetSession()
        }
    }

    // endregion

    // region ===== 摄像头 =====

    /**
     * 进入视频模式 — 显示摄像头，启动定时抓拍。
     */
    private fun enterVideoMode() {
        binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAtMe)
        // The reset runs before isVideoMode flips. startAudioCircleAnim inside it therefore still
        // sees audio mode and leaves the circle view alone.
        resetSessionForModeSwitch()
        isVideoMode = true
        binding.cameraView.visibility = View.VISIBLE
        binding.videoToolbar.setCameraSwitchVisible(true)
        binding.audioCircleAnim.visibility = View.GONE
        binding.modelIv.visibility = View.GONE
        binding.openCamera.setImageResource(cameraIcon(true))

        // 视频模式下白字
        binding.tvHint.setTextColor(Color.WHITE)
        binding.tvResponse.setTextColor(Color.WHITE)

        initCameraIfNeeded()
        // After exitVideoMode cleared the owner, this re-attaches it so CameraView follows the
        // lifecycle again. On the first entry, initCameraIfNeeded has already attached it.
        if (cameraLifecycleBound) binding.cameraView.setLifecycleOwner(this)
        if (cameraInitialized) {
            // An open failure is only logged and video mode still counts as on. The snapshot loop
            // then just finds the camera closed and skips its ticks.
            try {
                binding.cameraView.open()
            } catch (e: RuntimeException) {
                Log.w(TAG, "相机打开失败: ${e.message}")
            }
        }

        // 视频模式下启动定时抓拍帧发送（仅在 session_ready / streaming / responding 状态下发）
        val state = wsManager.getState()
        if (state == RealtimeWebSocketManager.State.SESSION_READY ||
            state == RealtimeWebSocketManager.State.STREAMING ||
            state == RealtimeWebSocketManager.State.RESPONDING) {
            // Outside a live session no loop starts here. SESSION_READY or onResume starts it
            // later.
            startFrameCapture()
            // 进入视频模式时确保录音在跑（用户主动暂停除外）
            if (!realtimeAudioManager.isRecording() && !userPausedRecording) {
                Log.d(TAG, "进入视频模式，恢复录音")
                realtimeAudioManager.startRecording()
            }
        }
    }

    /**
     * 退出视频模式 — 停止抓拍，隐藏摄像头。
     */
    private fun exitVideoMode() {
        binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioOpenEyes)
        // As in enterVideoMode, the reset runs while the flag is still true. The circle is hidden
        // during the reset and then set INVISIBLE below.
        resetSessionForModeSwitch()
        isVideoMode = false
        // Stopping the loop, together with the isVideoMode check in onPictureTaken, keeps frames
        // taken before the switch from being sent.
        stopFrameCapture()
        binding.cameraView.visibility = View.INVISIBLE
        binding.videoToolbar.setCameraSwitchVisible(false)
        binding.modelIv.visibility = View.VISIBLE
        binding.audioCircleAnim.visibility = View.INVISIBLE
        binding.openCamera.setImageResource(cameraIcon(false))

        // 音频模式下黑字
        binding.tvHint.setTextColor(ContextCompat.getColor(this, R.color.black))
        binding.tvResponse.setTextColor(ContextCompat.getColor(this, R.color.black))

        if (cameraInitialized && binding.cameraView.isOpened) {
            binding.cameraView.close()
        }
        // Detaching the owner stops CameraView from following the lifecycle, so resuming the page
        // does not reopen the camera while in audio mode.
        if (cameraLifecycleBound) binding.cameraView.setLifecycleOwner(null)
    }

    /**
     * 初始化相机（懒加载）。
     */
    private fun initCameraIfNeeded() {
        if (cameraInitialized) return
        // Marked before the attempt, so a failed lifecycle bind is not retried. The camera is then
        // opened and closed by hand in onResume and onPause.
        cameraInitialized = true

        try {
            binding.cameraView.setLifecycleOwner(this)
            cameraLifecycleBound = true
        } catch (e: RuntimeException) {
            Log.w(TAG, "CameraView 绑定生命周期失败: ${e.message}")
            cameraLifecycleBound = false
        }
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // Decoding, scaling and JPEG compression run on the IO dispatcher, off the UI
                // thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    val frameData = compressFrameForUpload(result.data) ?: return@launch
                    // 已退出视频模式，不再发送帧
                    if (!isVideoMode) return@launch
                    // NO_WRAP keeps the Base64 text on one line without line breaks.
                    wsManager.sendVideoFrame(android.util.Base64.encodeToString(frameData, android.util.Base64.NO_WRAP))
                }
            }
        })
    }

    /**
     * 压缩视频帧。
     * 缩放到 640px 宽，JPEG 质量逐步降低，尽量控制文件大小 < 500KB。
     */
    private fun compressFrameForUpload(data: ByteArray): ByteArray? {
        return try {
            // Returns null for bytes that do not decode, and the caller then sends nothing.
            val original = BitmapFactory.decodeByteArray(data, 0, data.size)
                ?: return null

            val maxWidth = 640
            // The scale comes from width alone to keep the aspect ratio. A 1920×1080 snapshot
            // gives 640/1920 = 0.333 and a 640×360 bitmap.
            val scale = maxWidth.toFloat() / original.width
            val bitmap = Bitmap.createScaledBitmap(
                original,
                maxWidth,
                (original.height * scale).toInt(),
                true
            )
            // createScaledBitmap can return the same bitmap when the size is unchanged, so the
            // original is recycled only when a new one was made.
            if (bitmap !== original) original.recycle()

            val stream = ByteArrayOutputStream()
            val maxSize = 512000
            var quality = 70
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            // Quality steps down by 10 from 70: 70, 60, 50, 40, 30, 20, so there are at most six
            // encodings. The quality-20 result is returned whatever its size.
            while (stream.size() > maxSize && quality > 20) {
                // Emptying the stream makes each attempt measured on its own bytes.
                stream.reset()
                quality -= 10
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            }
            bitmap.recycle()

            stream.toByteArray()
        } catch (e: Exception) {
            Log.e(TAG, "压缩帧失败", e)
            null
        }
    }

    /**
     * 启动定时抓拍协程 — 每 1 秒在视频模式且相机已打开时抓拍一帧。
     */
    private fun startFrameCapture() {
        // Cancels any earlier loop so only one runs.
        stopFrameCapture()
        frameCaptureJob = lifecycleScope.launch(Dispatchers.Main) {
            // Ends when the job is cancelled, because delay throws on cancellation. lifecycleScope
            // also cancels it when the Activity is destroyed.
            while (isActive) {
                // The first snapshot comes one second after start, then about one per second.
                // Frames are sent from onPictureTaken, not here.
                delay(1000)
                // Ticks where the camera is closed or video mode is off are skipped, but the loop
                // keeps running.
                if (isVideoMode && cameraInitialized && binding.cameraView.isOpened) {
                    try {
                        // Takes a preview snapshot, which the listener added in initCameraIfNeeded
                        // compresses and sends.
                        binding.cameraView.takePictureSnapshot()
                    } catch (e: Exception) {
                        Log.w(TAG, "takePictureSnapshot 失败: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 停止定时抓拍。
     */
    private fun stopFrameCapture() {
        frameCaptureJob?.cancel()
        frameCaptureJob = null
    }

    // endregion

    // region ===== RealtimeEventListener =====

    override fun onStateChange(state: RealtimeWebSocketManager.State) {
        Log.d(TAG, "状态变化: $state")
        // The whole state switch runs on the UI thread and is skipped once the page is cleaned up.
        safeRunOnUiThread {
            when (state) {
                RealtimeWebSocketManager.State.CONNECTING -> {
                    updateConnectButton(true)
                    updateHint(getString(R.string.omni_hint_connecting))
                }
                RealtimeWebSocketManager.State.CONNECTED -> {
                    // A session update is sent on every connect, including the reconnects after
                    // scene or VIP changes.
                    wsManager.sendSessionUpdate()
                }
                RealtimeWebSocketManager.State.SESSION_READY -> {
                    updateConnectButton(true)
                    updateHint(getString(R.string.omni_hint_ready))
                    // May request the microphone permission, in which case recording starts from
                    // the permission callback instead.
                    checkAndStartAutoRecording()
                    // Covers video mode entered before the session was ready, when enterVideoMode
                    // did not start the loop.
                    if (isVideoMode && frameCaptureJob == null) {
                        startFrameCapture()
                    }
                }
                RealtimeWebSocketManager.State.STREAMING -> {
                    showVoiceVisualizer(true)
                    startAudioCircleAnim()
                    updateHint(getString(R.string.omni_hint_listening))
                }
                RealtimeWebSocketManager.State.RESPONDING -> {
                    showVoiceVisualizer(false)
                    startAudioCircleAnim()
                    binding.modelIv.visibility = View.GONE
                    // In video mode the circle stays hidden over the camera preview.
                    binding.audioCircleAnim.visibility = if (isVideoMode) View.GONE else View.VISIBLE
                    updateHint(getString(R.string.omni_hint_answering))
                }
                RealtimeWebSocketManager.State.CLOSED -> {
                    // A closed socket stops the health monitor, releases the recorder, and stops
                    // snapshots and playback. A later SESSION_READY calls startAutoRecording
                    // again.
                    stopAutoRecording()
                    stopFrameCapture()
                    audioPlayer.stop()
                    resetTurnState()
                    updateConnectButton(false)
                    binding.audioCircleAnim.visibility = View.INVISIBLE
                    binding.modelIv.visibility = if (isVideoMode) View.INVISIBLE else View.VISIBLE
                    updateHint(getString(R.string.omni_hint_disconnected))
                }
                // Unlike CLOSED, an error leaves recording, playback and snapshots running as they
                // were.
                RealtimeWebSocketManager.State.ERROR -> {
                    updateConnectButton(false)
                    updateHint("连接错误")
                }
                RealtimeWebSocketManager.State.IDLE -> {
                    updateConnectButton(false)
                    updateHint(getString(R.string.omni_hint_disconnected))
                }
            }
        }
    }

    override fun onEvent(type: String, event: JsonObject) {
        Log.d(TAG, "事件: $type")
        safeRunOnUiThread {
            // Event types not listed here are ignored.
            when (type) {
                "response.cancelled" -> {
                    Log.d(TAG, "AI 响应被取消")
                    // Clears playback and the turn, then resumes recording only in a live session
                    // and only if the user has not paused the mic.
                    audioPlayer.stop()
                    resetTurnState()
                    updateHint(getString(R.string.omni_hint_ready_continue))
                    val state = wsManager.getState()
                    if (state == RealtimeWebSocketManager.State.SESSION_READY ||
                        state == RealtimeWebSocketManager.State.STREAMING ||
                        state == RealtimeWebSocketManager.State.RESPONDING
                    ) {
                        if (!realtimeAudioManager.isRecording() && !userPausedRecording) {
                            realtimeAudioManager.startRecording()
                        }
                    }
                }
                "input_audio_buffer.speech_started" -> {
                    // Barge-in happens only while AI audio is playing. User speech then stops the
                    // player and asks the server to cancel the reply.
                    if (isAiSpeaking) {
                        // 用户开口打断 AI 播放
                        Log.d(TAG, "用户说话，打断 AI 播放")
                        audioPlayer.stop()
                        isAiSpeaking = false
                        playerStarted = false

                        // 打断：通知服务端取消当前回复
                        wsManager.cancelResponse()
                    }
                    showVoiceVisualizer(true)
                    startAudioCircleAnim()
                    updateHint(getString(R.string.omni_hint_listening))
                }
                "input_audio_buffer.speech_stopped" -> {
                    // While AI audio is playing, speech_stopped changes nothing on screen.
                    if (!isAiSpeaking) {
                        showVoiceVisualizer(false)
                        startAudioCircleAnim()
                        binding.modelIv.visibility = View.GONE
                        binding.audioCircleAnim.visibility = if (isVideoMode) View.GONE else View.VISIBLE
                        updateHint(getString(R.string.omni_hint_thinking))
                    }
                }
                "response.audio.done", "response.done" -> {
                    // AI 回复结束，等待音频播放完毕
                    lifecycleScope.launch {
                        // Either done event ends the player session. The onPlaybackComplete hook
                        // set in initView is what later restarts recording.
                        audioPlayer.endSession()
                    }
                }
            }
        }
    }

    override fun onError(message: String) {
        Log.e(TAG, "错误: $message")
        safeRunOnUiThread {
            ToastUtils.show(message)
            // Keeps the connected mic icon only when the session is ready. In any other state the
            // icon shows as disconnected.
            if (wsManager.getState() != RealtimeWebSocketManager.State.SESSION_READY) {
                updateConnectButton(false)
            }
        }
    }

    override fun onQuotaInsufficient() {
        safeRunOnUiThread {
            // Passes a callback that calls wsManager.connect again.
            NewVipPurchaseDialog.show(this, true) { wsManager.connect() }
        }
    }

    override fun onTranscript(text: String, isUser: Boolean) {
        safeRunOnUiThread {
            // User transcripts are ignored, and only AI text is shown.
            if (!isUser) {
                // 以完整 transcript 替换当前回复
                currentResponse.clear()
                currentResponse.append(text)
                binding.tvResponse.text = text
                binding.tvResponse.visibility = View.VISIBLE
            }
        }
    }

    override fun onTextDelta(delta: String) {
        safeRunOnUiThread {
            // Deltas append to whatever the last transcript or delta left. resetTurnState clears
            // the buffer at each turn end.
            currentResponse.append(delta)
            binding.tvResponse.text = currentResponse.toString()
            binding.tvResponse.visibility = View.VISIBLE
        }
    }

    override fun onAudioDelta(pcmData: ByteArray) {
        // Audio is fed on the calling thread without going through the UI thread. Only this flag
        // check guards it after cleanup.
        if (!isActive) return
        // Must come before feed so the first chunk lands in a started session.
        ensurePlayerStarted()
        audioPlayer.feed(pcmData)

        safeRunOnUiThread {
            // isAiSpeaking is read and written only inside UI-thread blocks, so the first chunk of
            // a reply flips it once.
            if (!isAiSpeaking) {
                isAiSpeaking = true
                // 首段音频到达时切换为回答状态
                startAudioCircleAnim()
                updateHint(getString(R.string.omni_hint_answering))
            }
        }
    }

    override fun onResponseInterrupted(event: JsonObject) {
        Log.d(TAG, "收到审核中断，清空音频播放")
        safeRunOnUiThread {
            // Same cleanup as a cancelled response, but recording is not resumed here.
            audioPlayer.stop()
            isAiSpeaking = false
            playerStarted = false
            resetTurnState()
            updateHint(getString(R.string.omni_hint_ready_continue))
        }
    }

    /**
     * 音频流启动：确保音频路由到扬声器且 audioPlayer 已 startSession。
     * playerStarted 标志保证 startSession 只在首帧调用一次，后续帧只做 feed。
     */
    private fun ensurePlayerStarted() {
        if (playerStarted) return
        // Reset to false by resetTurnState, speech_started and onAiPlaybackFinished, so each reply
        // starts its own player session.
        playerStarted = true
        // Speaker routing is re-applied at the start of every reply, not only on entry and resume.
        audioManager?.let { routeAudioToSpeaker(it) }
        audioPlayer.startSession(OmniStreamingAudioPlayer.AudioFormatType.PCM, 24000)
    }

    /**
     * 处理服务端下发的 client_action。
     */
    override fun onClientAction(
        actionId: String,
        action: String,
        camera: String,
        confirmationText: String,
        event: JsonObject
    ) {
        Log.d(TAG, "客户端动作: action=$action, camera=$camera")

        // Every branch reports a result for actionId. The one exception is the permission-request
        // path, which reports ignored and returns before the done report.
        safeRunOnUiThread {
            when (action) {
                "open_camera" -> {
                    if (!isVideoMode) {
                        // 升级到视频模式
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.CAMERA
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            enterVideoMode()
                            // 切摄像头
                            lifecycleScope.launch {
                                if (camera == "front" && cameraInitialized) {
                                    binding.cameraView.facing = Facing.FRONT
                                    binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAhead)
                                }
                            }
                        } else {
                            // Permission is requested, but the action is reported as ignored at
                            // once. If the user grants it later, video mode still starts through
                            // the launcher callback, with no second report.
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                            wsManager.sendClientActionResult(actionId, action, camera, "ignored")
                            return@safeRunOnUiThread
                        }
                    } else {
                        // 切换前/后摄
                        if (camera == "front" && cameraInitialized && binding.cameraView.isOpened) {
                            binding.cameraView.facing = Facing.FRONT
                            binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAhead)
                            // Stores 2 for front and 1 for rear under this key. A closed camera or
                            // any other camera value writes nothing but still reports done.
                            SpUtils.putInt("vellavioVellavio",2)
                        } else if (camera == "rear" && cameraInitialized && binding.cameraView.isOpened) {
                            binding.cameraView.facing = Facing.BACK
                            binding.vellavioVellavioTitle.setText(R.string.vellavioVellavioLookAtMe)
                            SpUtils.putInt("vellavioVellavio",1)

                        }
                    }
                    wsManager.sendClientActionResult(actionId, action, camera, "done")
                }
                "close_camera" -> {
                    if (isVideoMode) {
                        exitVideoMode()
                    }
                    wsManager.sendClientActionResult(actionId, action, status = "done")
                }
                "end_conversation" -> {
                    // Reports before finish, so the result is sent before onCleanup disconnects
                    // the socket.
                    wsManager.sendClientActionResult(actionId, action, status = "done")
                    finish()
                }
                else -> {
                    Log.w(TAG, "未知客户端动作: $action")
                    wsManager.sendClientActionResult(actionId, action, status = "ignored")
                }
            }
        }
    }

    // endregion

    // region ===== 音频录制 =====

    private fun createAudioCallback(): RealtimeAudioManager.AudioCallback = object : RealtimeAudioManager.AudioCallback {
        override fun onAudioRecorded(pcmData: ByteArray) {
            // Each recorded chunk goes to the socket on the thread that delivers it.
            wsManager.sendAudioData(pcmData)
        }

        override fun onVolumeChanged(volume: Int) {
            safeRunOnUiThread {
                // Three bars are scaled from one volume: volume 50 gives 0.4, 0.5 and 0.45.
                binding.voiceVisualizer.setVolumeLevels(floatArrayOf(
                    0.8f * (volume / 100f),
                    1.0f * (volume / 100f),
                    0.9f * (volume / 100f)
                ))
            }
        }

        override fun onPlayStateChanged(isPlaying: Boolean) {
            Log.d(TAG, "播放状态: $isPlaying")
        }

        override fun onRecordingStopped() {
            // 录音意外停止（异常或系统层停掉），尝试恢复
            Log.w(TAG, "onRecordingStopped: 录音意外停止，尝试自动恢复")
            safeRunOnUiThread {
                val state = wsManager.getState()
                if (state == RealtimeWebSocketManager.State.SESSION_READY ||
                    state == RealtimeWebSocketManager.State.STREAMING ||
                    state == RealtimeWebSocketManager.State.RESPONDING
                ) {
                    // 会话仍在进行 — 恢复录音（用户主动暂停除外）
                    lifecycleScope.launch {
                        // Skips the restart if the user paused or recording already came back.
                        // Otherwise it waits 300 ms and checks the page flag and the recorder
                        // again before restarting.
                        if (userPausedRecording) return@launch
                        if (realtimeAudioManager.isRecording()) return@launch
                        delay(300)
                        if (this@RealtimeRelayActivity.isActive && !realtimeAudioManager.isRecording()) {
                            startAutoRecording()
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查录音权限并自动启动录音，没有权限时先请求。
     */
    private fun checkAndStartAutoRecording() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startAutoRecording()
        } else {
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 自动开始录音。
     * 同时启动健康监控，定期检查录音是否仍在运行。
     */
    private fun startAutoRecording() {
        Log.d(TAG, "startAutoRecording")
        // Respects a user pause, but still starts the health monitor and updates the hint.
        if (!userPausedRecording) {
            realtimeAudioManager.startRecording()
        }
        showVoiceVisualizer(false)
        updateHint(getString(R.string.omni_hint_ready))
        // Restarting the monitor cancels any earlier one.
        startRecordingHealthMonitor()

        // 延迟后验证录音是否真的在运行
        lifecycleScope.launch {
            // Checks once after 500 ms and retries startRecording if the recorder is not running
            // in a live session.
            delay(500)
            val state = wsManager.getState()
            if (state == RealtimeWebSocketManager.State.SESSION_READY ||
                state == RealtimeWebSocketManager.State.STREAMING ||
                state == RealtimeWebSocketManager.State.RESPONDING
            ) {
                if (!realtimeAudioManager.isRecording() && !userPausedRecording) {
                    Log.w(TAG, "录音未能启动，尝试重新启动")
                    realtimeAudioManager.startRecording()
                }
            }
        }
    }

    /**
     * 停止自动录音。
     */
    private fun stopAutoRecording() {
        // The monitor stops first so it cannot restart the recorder that is about to be released.
        stopRecordingHealthMonitor()
        realtimeAudioManager.stopRecording()
        realtimeAudioManager.releaseRecorder()
        showVoiceVisualizer(false)
        startAudioCircleAnim()
    }

    /**
     * 录音健康监控：会话进行中时每 10 秒检查录音是否意外停止，必要时自动重启。
     */
    private fun startRecordingHealthMonitor() {
        stopRecordingHealthMonitor()
        recordingHealthJob = lifecycleScope.launch {
            // 每 10 秒检查一次
            while (isActive) {
                // Checks every 10 seconds. Like the 500 ms check, it restarts only in a live
                // session and never after a user pause.
                delay(10000)
                val state = wsManager.getState()
                if (state == RealtimeWebSocketManager.State.SESSION_READY ||
                    state == RealtimeWebSocketManager.State.STREAMING ||
                    state == RealtimeWebSocketManager.State.RESPONDING
                ) {
                    if (!realtimeAudioManager.isRecording() && !userPausedRecording) {
                        Log.w(TAG, "健康监控: 录音已停止，自动重启")
                        realtimeAudioManager.startRecording()
                    }
                }
            }
        }
    }

    private fun stopRecordingHealthMonitor() {
        recordingHealthJob?.cancel()
        recordingHealthJob = null
    }

    /**
     * AI 播放结束后调用 — 恢复 UI，会话进行中且未在录音时重新开始录音。
     */
    private fun onAiPlaybackFinished() {
        Log.d(TAG, "onAiPlaybackFinished")
        isAiSpeaking = false
        playerStarted = false
        startAudioCircleAnim()
        updateHint(getString(R.string.omni_hint_ready_continue))

        val state = wsManager.getState()
        // Goes through checkAndStartAutoRecording, which asks for permission again if it was
        // revoked. startAutoRecording still skips the start after a user pause.
        if ((state == RealtimeWebSocketManager.State.SESSION_READY ||
            state == RealtimeWebSocketManager.State.STREAMING ||
            state == RealtimeWebSocketManager.State.RESPONDING) &&
            !realtimeAudioManager.isRecording()
        ) {
            checkAndStartAutoRecording()
        }
    }

    // endregion

    // region ===== UI =====

    private fun showVoiceVisualizer(show: Boolean) {
        binding.voiceVisualizer.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun startAudioCircleAnim() {
        // Only hides the circle in video mode. In audio mode, visibility is set by the state and
        // event handlers.
        if (isVideoMode) {
            // 视频模式下不显示大动画
            binding.audioCircleAnim.visibility = View.GONE
        }
    }

    /**
     * 更新连接按钮状态。
     */
    private fun updateConnectButton(connected: Boolean) {
        isConnected = connected
        // 根据 VIP 状态选择麦克风图标
        //   VIP → ic_video_mic_icon
        //   普通 → ic_video_mic
        //   未连接 → ic_video_mic_un
        binding.btnConnect.setImageResource(micIcon(connected))
    }

    private fun micIcon(connected: Boolean): Int {
        val isVip = isVip
        return when {
            // Disconnected is checked before VIP, so a VIP user who is offline still gets the
            // unconnected icon.
            !connected -> R.drawable.ic_video_mic_un
            isVip      -> R.drawable.ic_video_mic_icon
            else       -> R.drawable.ic_video_mic
        }
    }

    /**
     * 摄像头按钮图标 — 根据 VIP 状态选择。
     */
    private fun cameraIcon(videoMode: Boolean): Int {
        // 不随 videoMode 切换
        return if (isVip) R.drawable.ic_video_camera_icon
               else R.drawable.ic_video_camera
    }

    /**
     * 更新 VIP 状态下的按钮图标和音波颜色。
     */
    private fun applyVipButtonIcons() {
        // Repaints the mic for the current connection state, so a VIP change updates it without
        // changing isConnected.
        updateConnectButton(isConnected)
        binding.openCamera.setImageResource(cameraIcon(isVideoMode))
        // 音波颜色：VIP #FBAD00 / 普通 #2882F0
        binding.voiceVisualizer.setBarColor(if (isVip) 0xFFFBAD00.toInt() else 0xFF2882F0.toInt())
    }

    private fun updateHint(hint: String) {
        binding.tvHint.text = hint
    }

    // endregion

    // region ===== 生命周期 =====

    override fun onResume() {
        super.onResume()
        // Re-enters communication mode on every resume. The state saved before the page took over
        // is kept, because only null fields are filled.
        enterCommunicationAudioMode()
        // Opens by hand only when CameraView was not bound to the lifecycle.
        if (isVideoMode && cameraInitialized && !cameraLifecycleBound) {
            try {
                binding.cameraView.open()
            } catch (e: RuntimeException) {
                Log.w(TAG, "onResume 相机打开失败: ${e.message}")
            }
        }
        val state = wsManager.getState()
        // Restarts the snapshot loop that onPause stopped, but only in video mode with a live
        // session.
        if (isVideoMode && frameCaptureJob == null &&
            (state == RealtimeWebSocketManager.State.SESSION_READY ||
            state == RealtimeWebSocketManager.State.STREAMING ||
            state == RealtimeWebSocketManager.State.RESPONDING)
        ) {
            startFrameCapture()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVideoMode && cameraInitialized && !cameraLifecycleBound) {
            binding.cameraView.close()
        }
        // Capture stops on every pause. It is restarted on resume, by SESSION_READY or by
        // entering video mode.
        stopFrameCapture()
    }

    override fun onCleanup() {
        // 标记页面已销毁，回调中检查此标志避免 UI 更新 crash
        isActive = false
        circleBgRotateAnimator?.cancel()
        stopRecordingHealthMonitor()
        stopFrameCapture()
        if (cameraInitialized) {
            // Destroys the camera only if it was ever set up.
            binding.cameraView.destroy()
        }
        wsManager.disconnect()
        // The manager is a shared instance, so the listener is cleared after disconnecting and it
        // stops calling this page.
        wsManager.setEventListener(null)
        realtimeAudioManager.setAudioCallback(null)
        realtimeAudioManager.release()
        audioPlayer.release()
        // 恢复通话音量
        restoreVolume()
        // Volume is restored first, then the audio mode. Each restore clears its saved value.
        restoreAudioMode()
    }

    // endregion

    // region ===== 功能 =====

    private fun fetchAgents() {
        // On failure cachedAgents keeps its old value, which is null at first.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = ApiUtils.getRealtimeAgents()
            withContext(Dispatchers.Main) {
                if (result is NetworkResult.Success) {
                    // A null data field leaves the cache null, and the dialog then shows an empty
                    // list.
                    cachedAgents = result.data.data?.agents
                }
            }
        }
    }

    /**
     * 加载积分余额：进入页面时从后端拉取最新积分余额。
     */
    fun loadCreditBalance() {
        lifecycleScope.launch {
            val result = ApiUtils.getCreditBalanceSafe()

            withContext(Dispatchers.Main) {
                // The applier's setMemberVip hands isVip to vipChangeListener, which sets the tier and
                // connects.
                CreditBalanceApplier(result, this@RealtimeRelayActivity).apply()
            }
        }
    }

    override fun onDebugMessage(message: String) {

    }

    // endregion

}
