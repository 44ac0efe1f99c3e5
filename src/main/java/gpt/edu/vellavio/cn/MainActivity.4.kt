package gpt.edu.vellavio.cn

import android.animation.ValueAnimator
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.FirstInstallDialog
import gpt.edu.vellavio.cn.dialog.LoginDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.widget.RevolvingBorderDrawable
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    // ====== 视频状态提示条（队列策略） ======
    private val alertQueue = mutableListOf<UnreadTaskItem>()
    private val dismissedAlertKeys = mutableSetOf<String>()
    private var currentAlertTask: UnreadTaskItem? = null
    private var autoDismissRunnable: Runnable? = null

    private var runningAlertsSuppressed = false

    // ====== 旋转彩色边框动画 ======
    private var borderDrawable: RevolvingBorderDrawable? = null
    private var borderAnimator: ValueAnimator? = null
    private var borderTrackTaskId: String? = null
    private val borderFinishRunnable = Runnable {
        hideAlertCard()
    }

    private fun loadVideoGenConfig() {
        // 1. 优先从 SpUtils 读取缓存，加载到输入区
        val cached = SpUtils.getString("video_gen_config")
        if (cached.isNotEmpty()) {
            try {
                val cachedData = ApiClient.gson.fromJson(cached, gpt.edu.vellavio.cn.model.response.VideoGenConfigData::class.java)
                binding.inputArea.videoInputArea.applyConfig(cachedData)
            } catch (e: Exception) {
                android.util.Log.w("MainActivity", "解析缓存配置失败: ${e.message}")
            }
        }
        // 2. 同时请求服务端最新数据，更新到输入区和缓存
        lifecycleScope.launch {
            when (val result = ApiUtils.getVideoGenConfigSafe()) {
                is gpt.edu.vellavio.cn.net.NetworkResult.Success -> {
                    // A missing payload leaves both the cache and the input area unchanged.
                    val data = result.data.data ?: return@launch
                    SpUtils.putString("video_gen_config", ApiClient.gson.toJson(data))
                    binding.inputArea.videoInputArea.applyConfig(data)
                }
                is gpt.edu.vellavio.cn.net.NetworkResult.Error -> {
                    android.util.Log.w("MainActivity", "加载视频生成配置失败: ${result.message}")
                }
                is gpt.edu.vellavio.cn.net.NetworkResult.Loading -> {}
            }
        }
    }

    private fun loadConfigAndGuide() {
        loadVideoGenConfig()
        showFirstInstallGuideOnce()
    }

    private fun showFirstInstallGuideOnce() {
        if (!SpUtils.isLoggedIn()) return
        if (SpUtils.getBoolean("first_install_guide_shown")) return
        // The flag is saved before showing, so the guide is never offered twice.
        SpUtils.putBoolean("first_install_guide_shown", true)
        FirstInstallDialog.show(this)
    }

    private fun alertPriority(status: String): Int {
        // Lower sorts first: SUCCEEDED, then FAILED, then every other status, including running
        // ones.
        return when (status) {
            "SUCCEEDED" -> 0
            "FAILED" -> 1
            else -> 2
        }
    }

    private fun alertTaskKey(task: UnreadTaskItem): String {
        // The status is part of the key, so dismissing one state of a task does not hide its later
        // states.
        return "${task.task_id}:${task.task_status}"
    }

    private fun refreshAlertQueue(items: List<UnreadTaskItem>) {
        alertQueue.clear()
        alertQueue.addAll(items.filter { !dismissedAlertKeys.contains(alertTaskKey(it)) })
        // 先按优先级排序，同优先级再按提交时间从新到旧
        alertQueue.sortWith(
            compareBy<UnreadTaskItem> { alertPriority(it.task_status) }
                .thenByDescending { parseAlertTaskTimeMs(it.submit_time) }
        )
    }

    private fun showNextAlertTask() {
        val prevTask = currentAlertTask
        val prevIsTerminal = prevTask != null && (prevTask.task_status == "SUCCEEDED" || prevTask.task_status == "FAILED")
        val hasWaitingRunning = prevIsTerminal && !runningAlertsSuppressed &&
            alertQueue.any { alertPriority(it.task_status) == 2 && !dismissedAlertKeys.contains(alertTaskKey(it)) }

        if (prevIsTerminal && hasWaitingRunning) {
            // A finished alert is dismissed only when a running alert is waiting to replace it, so
            // running progress takes the card over from a result.
            dismissedAlertKeys.add(alertTaskKey(prevTask!!))
        }

        val nextTask = alertQueue.firstOrNull {
            val key = alertTaskKey(it)
            key !in dismissedAlertKeys && !(runningAlertsSuppressed && alertPriority(it.task_status) == 2)
        }

        if (nextTask == null) {
            // An alert already on screen is kept even when the queue has nothing newer to show.
            if (currentAlertTask == null) hideAlertCard()
            return
        }

        val taskChanged = currentAlertTask == null ||
            currentAlertTask?.task_id != nextTask.task_id ||
            currentAlertTask?.task_status != nextTask.task_status

        // Same id and status as the alert on screen: nothing to redraw.
        if (!taskChanged) return

        // With no running alert waiting, a finished alert stays on screen instead of being
        // replaced by another task's alert.
        if (prevIsTerminal && !hasWaitingRunning && prevTask!!.task_id != nextTask.task_id) return

        // Same task with a new status is shown without the entry animation, as an in-place update.
        val isSameTaskTransition = prevTask != null && prevTask.task_id == nextTask.task_id
        // Drop any pending auto-dismiss so the old timer cannot hide the newly shown alert.
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = null
        currentAlertTask = nextTask
        showVideoAlert(nextTask, animate = !isSameTaskTransition)
    }

    private fun hideAlertCard() {
        binding.videoAlertLayout.visibility = android.view.View.GONE
        stopRevolvingBorder()
    }

    private fun checkUnreadTasks(status: String = "finish") {
        if (!SpUtils.isLoggedIn()) return
        lifecycleScope.launch { fetchUnreadTasks(status) }
    }

    private fun smartLoginForDailyToken() {
        // Skip if any login flow or dialog is already up, so a second one is not stacked on top.
        if (AliyunAuthHelper.isLoginFlowInProgress() ||
            AliyunAuthHelper.isAuthPageShowing() ||
            LoginDialog.isAnyShowing()
        ) return
        AliyunAuthHelper.smartLoginWithFallback(this) { checkDailyFreeToken() }
    }

    lateinit var viewModel: MainViewModel

    /**
     * 根据运行中的 task 列表，在 videoAlertLayout 上启动或更新旋转彩色边框。
     * 逻辑：
     *   - 有 RUNNING/PENDING task 且提示卡可见 → 优先沿用 borderTrackTaskId 对应的 task，
     *     否则取提交时间最早的 task（时间无法解析的排在最后），启动/继续旋转边框；
     *   - 没有 active task 且边框正在转动：存在 FAILED task → 立即停止边框；
     *     否则平滑结束渐隐。
     */
    fun updateRevolvingBorder(items: List<UnreadTaskItem>) {
        val actives = items.filter { it.task_status == "PENDING" || it.task_status == "RUNNING" }
        val targetTask = borderTrackTaskId?.let { tid -> actives.firstOrNull { it.task_id == tid } }
            ?: actives.minByOrNull { parseAlertTaskTimeMs(it.submit_time) ?: Long.MAX_VALUE }
        if (targetTask != null) {
            if (binding.videoAlertLayout.isVisible) {
                binding.videoAlertLayout.bringToFront()
                startRevolvingBorder(targetTask)
            }
            return
        }
        val drawable = borderDrawable
        if (drawable != null && drawable.isActive) {
            if (items.any { it.task_status == "FAILED" }) {
                // Clear any queued finish so a stopped border is not hidden again later.
                binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                stopRevolvingBorder()
            } else {
                // Stop the rotation first, then let the border fade out instead of cutting off.
                borderAnimator?.cancel()
                binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                finishBorderSmoothly()
            }
        }
    }

}
