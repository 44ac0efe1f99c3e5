package gpt.edu.vellavio.cn

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.activity.CreationCenterActivity
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.DailyTokenDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.manager.WakeWordDetector
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private lateinit var inputController: InputController
    private var wakeWordDetector: WakeWordDetector? = null

    // ViewModel
    lateinit var viewModel: MainViewModel
        private set

    // 最后一次触摸的屏幕坐标（按下时记录）
    var lastRawX: Float = 0f
        private set
    var lastRawY: Float = 0f
        private set

    // 标记视频输入弹框是否正在显示
    private var videoInputDialogShowing = false

    /**
     * 显示视频输入弹框
     */
    private fun showVideoInputDialog() {
        val dialog = VideoInputDialog(this)
        dialog.setOnDismissListener {
            videoInputDialogShowing = false
            updateWakeWordByState()
        }
        // Set the flag and stop detection before presenting; the dismiss listener clears the flag
        // and lets updateWakeWordByState decide whether detection resumes.
        videoInputDialogShowing = true
        stopWakeWordDetection()
        VideoInputDialogHelper.present(this, dialog)
    }

    /**
     * 显示视频输入弹框，并回填消息数据
     */
    private fun showVideoInputDialogForItem(item: MessageItem) {
        val dialog = VideoInputDialog(this)
        // 重新编辑回填：跳过临时状态恢复
        dialog.setSkipTempRestore(true)
        // 重新编辑任务：生成逻辑沿用该 AI 任务原来的会话，归属到原会话
        dialog.setThreadIdOverride(item.threadId)

        // 创建初始图片列表
        val referenceImages = item.taskMetadata?.request?.reference_images ?: emptyList()
        dialog.setInitialData(
            refImages = referenceImages,
            textContent = item.content
        )
        // 恢复参考素材（视频 + 音频）：媒体面板从这里回显
        val referenceMedia = (item.taskMetadata?.request?.reference_videos ?: emptyList()).map {
            VideoRefImageItem(it, RefMediaType.VIDEO, it, UploadState.SUCCESS)
        } + (item.taskMetadata?.request?.reference_audios ?: emptyList()).map {
            VideoRefImageItem(it, RefMediaType.VOICE, it, UploadState.SUCCESS)
        }
        dialog.setInitialMediaItems(referenceMedia)
        dialog.setInitialTaskMetadata(item.taskMetadata, item.aiType == 98)
        VideoInputDialogHelper.present(this, dialog)
    }
    private var tokenExpiredListener: (() -> Unit)? = null
    private var loginConfigListener: (() -> Unit)? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    override fun onResume() {
        super.onResume()
        checkUpdateDaily()
        // Reset the flag before use so the border effect starts once per request, not on every
        // resume.
        if (CreationCenterActivity.shouldStartRevolving) {
            CreationCenterActivity.shouldStartRevolving = false
            binding.videoAlertLayout.visibility = View.VISIBLE
            // 重新触发按钮流光效果
            binding.videoAlertLayout.post {
                binding.videoAlertLayout.bringToFront()
                startRevolvingBorder()
            }
        }
        startWakeWordDetection()
        // 每次页面可见时刷新用户信息
        binding.drawer.getUserInfo()
        // 每次进入首页都重新拉取媒体任务
        reloadMediaTasksAfterLogin()
        // 检测每日首次登录领取的 token
        checkDailyFreeToken()

    }

    /**
     * 每日首次登录附赠领取弹框。
     * 条件：已登录 + 已同意隐私协议 + 领取接口返回成功才弹出。
     */
    private fun checkDailyFreeToken() {
        // 已登录且已同意隐私协议
        if (!SpUtils.isLoggedIn() || !SpUtils.isPrivacyAgreed()) return
        lifecycleScope.launch {
            when (val result = ApiUtils.claimFreeTokenSafe()) {
                is NetworkResult.Success -> {
                    DailyTokenDialog.show(this@MainActivity, result.data.gift_info)
                }
                is NetworkResult.Error, is NetworkResult.Loading -> {
                    // 静默处理
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopWakeWordDetection()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 回调置空，避免泄漏 MainActivity
        if (SpUtils.onLoginDataSaved == loginConfigListener) SpUtils.onLoginDataSaved = null
        if (SpUtils.onTokenExpired == tokenExpiredListener) SpUtils.onTokenExpired = null
    }

    /**
     * 分发触摸事件，拦截外部点击隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 记录触摸的屏幕坐标
        if (ev.action == MotionEvent.ACTION_DOWN) {
            lastRawX = ev.rawX
            lastRawY = ev.rawY
        }
        // 总是确保键盘在点击其他地方时能够收起
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            // 如果当前焦点是在我们的输入框上
            if (focusedView == binding.inputArea.etInput) {
                // 获取输入区域的全局可见区域
                val rect = Rect()
                binding.inputArea.root.getGlobalVisibleRect(rect)
                
                // 如果素材面板显示中，将素材面板的全局可见区域联合入 rect
                if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                    val panelRect = Rect()
                    binding.mediaLyt.mediaLytBox.getGlobalVisibleRect(panelRect)
                    rect.union(panelRect)
                }
                
                // 判断点击的坐标是否在该区域内，如果不在，隐藏键盘
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    hideKeyboard()
                }
            }
        }

        // 点击素材面板外部时隐藏素材面板
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // This check runs on its own, so a tap outside the panel hides it even when the input
            // does not have focus.
            if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                val panelRect = Rect()
                binding.mediaLyt.mediaLytBox.getGlobalVisibleRect(panelRect)
                if (!panelRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    viewModel.mediaPickerHelper.hideMediaPanel()
                }
            }
        }
        
        // 点击视频输入区域和输入区域之外时，切换视频图片 UI
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val videoInputArea = binding.inputArea.videoInputArea
            if (videoInputArea.visibility == View.VISIBLE) {
                val inputAreaRect = Rect()
                binding.inputArea.videoInputArea.getGlobalVisibleRect(inputAreaRect)
                val rootRect = Rect()
                binding.inputArea.root.getGlobalVisibleRect(rootRect)
                
                // The UI switches only when the tap misses both the video input area and the whole
                // input root.
                if (!inputAreaRect.contains(ev.rawX.toInt(), ev.rawY.toInt()) && 
                    !rootRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    inputController.selectVideoImgUi()
                }
            }
        }
        
        // None of the checks above consume the event; it is always passed on to the normal
        // dispatch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 清理资源
     */
    override fun onCleanup() {
        viewModel.cleanup()
        wakeWordDetector?.release()
        // Set to null so a later cleanup does not call release on the same detector again.
        wakeWordDetector = null
        // 移除全局布局监听
        globalLayoutListener?.let {
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    companion object {
    }
}
