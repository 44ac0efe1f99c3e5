package gpt.edu.vellavio.cn

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import cn.vellavio.ai.microvideo.MicroVideoActivity
import cn.vellavio.ai.microvideo.data.Episode
import gpt.edu.vellavio.cn.activity.PermissionExplainActivity
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.manager.WakeWordDetector
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivity : BaseActivity<ActivityMainBinding>() {
    lateinit var viewModel: MainViewModel
    private lateinit var inputController: InputController

    // 软键盘状态变化监听（用于解决输入栏贴输入法问题）
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var wakeWordDetector: WakeWordDetector? = null
    // 视频输入弹窗是否正在显示（视频弹窗打开时不监听izdaxVellavio）
    private var videoInputDialogShowing = false


    /**
     * The language is read once when the activity is constructed and is not re-read afterwards.
     */
    private var isLangUy = LocaleHelper.isUyghur()
    private var aiModel = "vellavio-ai"

    /**
     * Launchers must be registered during construction, before the activity reaches STARTED. Their
     * results are ignored.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private val microphonePermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    companion object


    /**
     * 组件激活触发广告上报，调用广告上报接口
     */
    private fun initAdTrack() {
        lifecycleScope.launch(Dispatchers.IO) {
            Log.d("MainActivity", "广告激活")

            when (val result = ApiUtils.reportAdTrackActiveSafe()) {
                is NetworkResult.Success -> {
                    val json = result.data as String

                    Log.d("MainActivity", "广告激活上报成功: $json")
                    val jsonObject = JSONObject(json)
                    // getString throws JSONException if either key is absent. Both ids must also
                    // be numeric strings, because toInt runs on them below.
                    val (videoId, episodeId) = run {
                        val videoId = jsonObject.getString("video_id")
                        val episodeId = jsonObject.getString("episode_id")
                        Pair(videoId, episodeId)
                    }
                    // An empty video_id means there is no video to open, so only the report is
                    // logged.
                    if(videoId.isNotEmpty()) {
                        val intent = Intent(this@MainActivity, MicroVideoActivity::class.java)
                        intent.putExtra("video_id", videoId.toInt())
                        intent.putExtra("episode_id", episodeId.toInt())
                        startActivity(intent)
                    }

                }
                is NetworkResult.Error -> {
                    Log.w("MainActivity", "广告激活上报失败: ${result.message}")
                }
                else -> {}
            }
        }
    }
    /**
     * 设置软键盘状态变化监听（用于解决输入栏贴输入法问题）
     */
    private fun setupKeyboardListener() {
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rootView = binding.root
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)

            val screenHeight = rootView.height
            // A worked example: with a 2400 px root and a visible frame ending at 1500 px,
            // keypadHeight is 900. That is above the 10% threshold of 240 px, so the keyboard
            // counts as shown. Small insets such as a navigation bar stay under the threshold.
            val keypadHeight = screenHeight - rect.bottom

            // 键盘显示判断：键盘高度超过屏幕10%时认为键盘已显示
            if (keypadHeight > screenHeight * 0.1) {
                // The state update and detector stop run only on the hidden-to-shown transition.
                // The padding below is reapplied on every layout pass so it follows keyboard
                // height changes.
                if (!viewModel.state.value.isKeyboardShowing) {
                    viewModel.updateKeyboardVisibility(true)
                    // 键盘显示时停止唤醒词监听
                    stopWakeWordDetection()

                }
                // 在布局大小不变的情况下，给根布局添加 Padding来把内容“顶”上来
                rootView.setPadding(0, 0, 0, keypadHeight)
            } else {
                // Padding is reset only on the shown-to-hidden transition, so ordinary layout
                // passes with no keyboard leave it untouched.
                if (viewModel.state.value.isKeyboardShowing) {
                    viewModel.updateKeyboardVisibility(false)
                    rootView.setPadding(0, 0, 0, 0)


                    // 键盘隐藏时根据视频弹窗状态和状态决定是否启动唤醒词监听
                    updateWakeWordByState()

                }
            }
        }

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun startMicroVideo(item: Episode) {
        ImgUtils.img(  binding.microVideoIv,item.pic)
        binding.microVideoTitle.text = item.advert_title
        binding.microVideoIv.setOnClickListener {
            val intent =  Intent(this@MainActivity, MicroVideoActivity::class.java).apply {
                putExtra("video_id", item.video_id)
                // Episode 0 is passed for a tap on the card, while the ad-activation path passes
                // the reported episode.
                putExtra("episode_id", 0 )
            }
            startForResult.launch(intent)
        }
        binding.microVideoClose.setOnClickListener {
            binding.microVideoLyt.visibility = View.GONE
            // This removes the stored "microVideo" entry as well as hiding the card.
            SpUtils.remove("microVideo")
        }
        binding.microVideoLyt.visibility = View.VISIBLE
    }

    /**
     * 初始化语音唤醒词检测器
     */
    private fun initWakeWordDetector() {
        LocaleHelper.applyBilingualLayout(binding.vellavioVellavioLyt, "settings_arrow")
        binding.vellavioVellavioLyt.setOnClickListener {// 打开唤醒词
            // The checks run in order: microphone permission first, then login, and only then is
            // the switch persisted and detection started.
            if (!PermissionExplainActivity.isPermissionGranted(this, "microphone")) {
                PermissionExplainActivity.start(this, "microphone",microphonePermissionLauncher)
                return@setOnClickListener
            }
            if (!SpUtils.isLoggedIn()) {
                login()
                return@setOnClickListener
            }

            SpUtils.setWakeWordEnabled(true)
            startWakeWordDetection()


        }
        wakeWordDetector = WakeWordDetector(this).apply {
            // The callback is registered only when initModel succeeds. Otherwise the detector
            // exists but never reports a wake word.
            if (initModel()) {
                setOnWakeWordDetected {
                    // The detector callback can arrive off the main thread. login and the view
                    // updates below must run on the UI thread.
                    runOnUiThread {
                        // When the user is not logged in, detection is left running and no call
                        // starts.
                        if(!login()) return@runOnUiThread // 判断是否登录
                        // Detection is stopped before the call activity launches, so the detector
                        // is no longer listening during the call.
                        stopWakeWordDetection()
                        startOmniVideoCall()
                    }
                }
            }
        }

        //设置状态改变事件，设置izdax_izdax状态
        viewModel.voiceRecordingHelper.setOnVoiceStartAndStopChanged { isStart ->
            if(isStart){
                startWakeWordDetection()
            }else{
                stopWakeWordDetection()
            }
        }
    }


    /**
     * 启动全模态视频通话
     */
    private fun startOmniVideoCall() {
        // Playing audio is stopped first so it does not overlap the wake sound or the call.
        viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()
        playWakeSound()
        playVibrate()

        inputController.selectVideoImgUi()

        val intent = Intent(this, RealtimeRelayActivity::class.java)
        intent.putExtra("isVideo", false)
        intent.putExtra("model", aiModel)

        val model = viewModel.state.value.aiCurrentModel
        val modelIcon = model?.let { if (isLangUy) it.icon else it.icon_zh }
        intent.putExtra("modelIcon", modelIcon)

        startActivity(intent)
    }

    /**
     * 震动
     */
    private fun playVibrate() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

            vibrator?.let {
                if (it.hasVibrator()) {
                    // Timings in ms: 0 wait, 100 on, 50 off, 100 on, about 250 ms in all. The -1
                    // below means no repeat.
                    val vibrationPattern = longArrayOf(0, 100, 50, 100) // 等待，震动，等待，震动

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1))
                    } else {
                        @Suppress("DEPRECATION")
                        it.vibrate(vibrationPattern, -1) // -1 表示不重复
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "震动失败: ${e.message}")
        }
    }
    
    /**
     * 播放唤醒音
     */
    private fun playWakeSound() {
        try {
            val mediaPlayer = MediaPlayer()
            val afd = assets.openFd("wav/vellavio_vellavio_open.wav")
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // The player keeps its own reference to the data, so the descriptor can be closed
            // right after setDataSource returns.
            afd.close()
            
            mediaPlayer.prepare()
            // The player is released only on completion. If prepare or start throws, the catch
            // below only logs the error.
            mediaPlayer.setOnCompletionListener {
                it.release()
            }
            mediaPlayer.start()
            
        } catch (e: Exception) {
            Log.e("MainActivity", "播放唤醒音失败: ${e.message}")
        }
    }
    fun startWakeWordDetection() {
        // This guards against late callbacks touching the binding after the activity has finished.
        if (isFinishing || isDestroyed) return
        if (!PermissionExplainActivity.isPermissionGranted(this, "microphone")) return  // 麦克风权限校验

        // With the switch off, the detector is stopped and the entry is hidden instead of showing
        // the "open" style.
        if(!SpUtils.isWakeWordEnabled()){
            stopWakeWordDetection()
            binding.vellavioVellavioLyt.visibility = View.GONE
            return
        }


        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioIsOpen)
        binding.vellavioVellavioArrow.visibility = View.GONE
        binding.vellavioVellavioLyt.setBackgroundResource(R.drawable.ic_vellavio_vellavio_open_bg)
        binding.vellavioVellavioUnIcon.setImageResource(R.drawable.ic_vellavio_vellavio_in_icon)
        binding.vellavioVellavioLyt.visibility = View.VISIBLE


        wakeWordDetector?.startDetecting()


    }

    fun stopWakeWordDetection() {

        wakeWordDetector?.stopDetecting()

    }

    /**
     * 根据当前状态（唤醒词开关、视频弹窗、软键盘）更新唤醒词状态
     */
    private fun updateWakeWordByState() {
        if (isFinishing || isDestroyed) return
        if(!SpUtils.isWakeWordEnabled()) return // 未打开唤醒词，直接返回

        val mcsClone = viewModel.state.value
        // Detection is suppressed while the video dialog or the soft keyboard is up. A null state
        // counts as keyboard hidden.
        val isShowInput = videoInputDialogShowing || (mcsClone?.isKeyboardShowing
        ?: false)
        if (isShowInput) {
            stopWakeWordDetection()
        } else {
            startWakeWordDetection()
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("new_session_prompt")) {
            val prompt = intent.getStringExtra("new_session_prompt") ?: ""
            val refImages = intent.getStringArrayListExtra("new_session_ref_images") ?: emptyList()
            val isVideo = intent.getBooleanExtra("new_session_is_video", true)
            // From API 33 the typed overload is used. On older versions the safe cast yields null
            // for a missing or mismatched extra.
            val taskMetadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "new_session_task_metadata",
                    gpt.edu.vellavio.cn.model.response.TaskMetadata::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("new_session_task_metadata") as? gpt.edu.vellavio.cn.model.response.TaskMetadata
            }
            val threadId = intent.getStringExtra("new_session_thread_id")
            if (!threadId.isNullOrEmpty()) {
                viewModel.setConversationId(threadId)
            }

            // 新会话时清空输入框、收起键盘并切换标签
            viewModel.startNewConversation(true)
            binding.inputArea.etInput.text.clear()
            binding.inputArea.etInput.clearFocus()
            hideKeyboard()
            binding.inputArea.videoInputArea.switchTab(isVideo)

            // 插入任务消息并启动轮询
            val taskId = intent.getStringExtra("new_session_task_id")
            // The message is appended even without a task id. Polling needs its messageId, so
            // appending must come first.
            val messageId =
                viewModel.appendSubmittedTaskMessage(prompt, refImages, isVideo, taskMetadata, taskId = taskId)
            if (!taskId.isNullOrEmpty()) {
                val model = intent.getStringExtra("new_session_model")
                viewModel.pollSubmittedTask(taskId, isVideo, messageId, model)
                checkUnreadTasks("all")
            }
        }
        // This branch is independent of the new-session one, and both can run for the same intent.
        intent.getStringExtra("video_edit_task_id")?.takeIf { it.isNotEmpty() }?.let { taskId ->
            val threadId = intent.getStringExtra("new_session_thread_id")
            if (!threadId.isNullOrEmpty()) {
                viewModel.setConversationId(threadId)
            }
            val editTaskType = intent.getStringExtra("video_edit_task_type").orEmpty()
            val sourceTaskId = intent.getStringExtra("video_edit_source_task_id")
            val wrongText = intent.getStringExtra("video_edit_wrong_text")
            val messageId = viewModel.appendVideoEditTaskMessage(
                taskId = taskId,
                taskType = editTaskType,
                sourceTaskId = sourceTaskId,
                wrongText = wrongText
            )
            viewModel.pollVideoEditTaskStatus(taskId, messageId)
        }
        if (intent.getBooleanExtra("check_unread", false)) {
            checkUnreadTasks("all")
        }
    }

    /**
     * 显示视频输入弹窗并传入图片
     */
    private fun showVideoInputDialogForImages(imageUrls: List<String>) {
        val dialog = VideoInputDialog(this).apply {
            // Temporary saved input is not restored, so the passed images are not overwritten.
            skipTempRestore = true  // 不恢复临时数据，使用传入的图片
        }
        dialog.setInitialData(imageUrls, "")
        dialog.setInitialTaskMetadata(null, true)  // 默认为视频模式
        VideoInputDialogHelper.present(this, dialog)
    }





}
