package gpt.edu.vellavio.cn

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.doOnPreDraw
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.activity.CreationManageActivity
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.widget.RevolvingBorderDrawable
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.math.abs
import kotlin.math.ceil

class MainActivity : BaseActivity<ActivityMainBinding>() {
    lateinit var viewModel: MainViewModel

    // ==================== 视频弹窗 ====================
    private val alertQueue = mutableListOf<UnreadTaskItem>()
    private val dismissedAlertKeys = mutableSetOf<String>()
    private var currentAlertTask: UnreadTaskItem? = null
    private var autoDismissRunnable: Runnable? = null
    private var runningAlertsSuppressed = false

    private var borderDrawable: RevolvingBorderDrawable? = null
    private var borderAnimator: ValueAnimator? = null
    /**
     * One shared instance, so removeCallbacks can withdraw an earlier post.
     */
    private val borderFinishRunnable = Runnable { stopRevolvingBorder() }
    private var borderTrackTaskId: String? = null
    private var borderTrackStartMs: Long = 0L
    private var borderTrackMaxMs: Long = 0L
    private var borderFinishAnimator: ValueAnimator? = null

    /** 边框进度平滑走满后，稍作停留再停止边框动画 */
    private fun finishBorderSmoothly() {
        val border = borderDrawable ?: return
        val fromProgress = border.progress
        // Listeners are removed before cancelling, because cancel also fires onAnimationEnd, which
        // would post the stop runnable.
        borderFinishAnimator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        val anim = ValueAnimator.ofFloat(fromProgress, 1f).apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            addUpdateListener { border.progress = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                    binding.videoAlertLayout.postDelayed(borderFinishRunnable, 400)
                }
            })
        }
        borderFinishAnimator = anim
        anim.start()
    }

    private fun parseAlertTaskTimeMs(time: String?): Long? {
        if (time.isNullOrEmpty()) return null
        return try {
            // Times with an offset are read first; a plain local date-time is then taken as UTC.
            // Empty or unparsable input yields null.
            OffsetDateTime.parse(time).toInstant().toEpochMilli()
        } catch (_: Exception) {
            try {
                LocalDateTime.parse(time).toInstant(ZoneOffset.UTC).toEpochMilli()
            } catch (_: Exception) {
                null
            }
        }
    }

    private fun runningTaskStartMsFromMessages(taskId: String?): Long? {
        if (taskId == null) return null
        return viewModel.aiMessageAdapter.data
            .firstOrNull { it.taskId == taskId && it.isStreaming }
            ?.timestamp
    }

    private fun maxGenTimeMs(item: UnreadTaskItem): Long {
        if (item.type == "image") {
            return 2 * 60 * 1000L
        }
        // A missing or negative duration counts as 15. With duration 15, the fast model gives
        // ceil(7.5) = 8 minutes (480000 ms) and other models give ceil(9.9975) = 10 minutes
        // (600000 ms).
        val duration = item.taskMetadata?.request?.duration?.takeIf { it >= 0 } ?: 15
        val ratio = if (item.taskMetadata?.request?.model == ModelEnum.快速.model) 0.5 else 0.6665
        return (ceil(duration * ratio).toInt()) * 60 * 1000L
    }

    private fun startRevolvingBorder(task: UnreadTaskItem? = null) {
        if (borderDrawable == null) {
            val density = resources.displayMetrics.density
            val color = 0xFF2882F0.toInt()
            val border = RevolvingBorderDrawable(15 * density, 2 * density, color)
            binding.videoAlertLayout.overlay.add(border)
            borderDrawable = border
            // 弹窗测量完成后再设置边框尺寸
            binding.videoAlertLayout.doOnPreDraw { view ->
                border.setBounds(0, 0, view.width, view.height)
            }
            // The infinite 250 ms loop only serves as a tick to recompute progress; its animated
            // value is unused.
            borderAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 250
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { updateBorderProgress() }
            }
        }
        val taskId = task?.task_id
        // Tracking restarts when there is no task id, the task changed, or the previous run
        // already reached full progress; otherwise the same task keeps its start time.
        if (taskId == null || taskId != borderTrackTaskId || (borderDrawable?.progress ?: 0f) >= 1f) {
            borderTrackTaskId = taskId
            borderTrackStartMs = parseAlertTaskTimeMs(task?.submit_time)
                ?: runningTaskStartMsFromMessages(taskId)
                        ?: System.currentTimeMillis()
            // Without a task the limit is 180000 ms. Every limit is floored at 1000 ms.
            borderTrackMaxMs = (if (task != null) maxGenTimeMs(task) else if (task?.type == "image") 120000L else 180000L).coerceAtLeast(1000L)
            borderDrawable?.progress = 0f
        } else {
            val startMs = parseAlertTaskTimeMs(task?.submit_time)
                ?: runningTaskStartMsFromMessages(taskId)
            if (startMs != null) {
                // A start time from another source is adopted only when it differs by more than
                // 2000 ms, so small gaps between sources are ignored.
                if (abs(startMs - borderTrackStartMs) > 2000) {
                    borderTrackStartMs = startMs
                }
            }
        }
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        // Restarting the border drops any pending finish animation and delayed stop, so a running
        // task is not stopped by an earlier finish.
        borderFinishAnimator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        borderDrawable?.setActive(true)
        borderAnimator?.let { if (!it.isRunning) it.start() }
        updateBorderProgress()
    }

    private fun updateBorderProgress() {
        val border = borderDrawable ?: return
        if (borderTrackMaxMs <= 0) return
        // Progress runs linearly from 0 to 0.95 over borderTrackMaxMs, then adds 0.01 per whole
        // minute over, capped at 0.99. With a 10-minute limit, 5 minutes gives 0.475 and 12
        // minutes gives 0.97.
        val elapsedMs = (System.currentTimeMillis() - borderTrackStartMs).coerceAtLeast(0L)
        val expected = if (elapsedMs < borderTrackMaxMs) {
            0.95f * elapsedMs / borderTrackMaxMs
        } else {
            val over = elapsedMs - borderTrackMaxMs
            0.95f + 0.01f * (over / (60 * 1000L)).toFloat()
        }.coerceAtMost(0.99f)
        val cur = border.progress
        // Progress never moves backward, so re-anchoring the start time or a new tick cannot
        // shrink the ring.
        border.progress = maxOf(expected, cur)
    }

    private fun stopRevolvingBorder() {
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        borderFinishAnimator?.cancel()
        borderAnimator?.cancel()
        borderDrawable?.setActive(false)
    }

    /** 隐藏弹窗，播放收起动画后展示下一个任务 */
    private fun hideVideoAlert() {
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = null
        // 将当前任务加入已关闭集合
        currentAlertTask?.let { task ->
            dismissedAlertKeys.add(alertTaskKey(task))
            // 关闭运行中弹窗：抑制运行中弹窗
            if (alertPriority(task.task_status) == 2) runningAlertsSuppressed = true
            // 从队列中移除当前任务
            alertQueue.removeAll { it.task_id == task.task_id }
        }
        currentAlertTask = null
        animateAlertOut {
            binding.videoAlertLayout.visibility = View.GONE
            stopRevolvingBorder()
            showNextAlertTask()
        }
    }

    /** 展示弹窗；animate=true 时播放入场动画，false 时直接显示 */
    private fun showVideoAlert(task: UnreadTaskItem, animate: Boolean = true) {
        val videoAlertClose = binding.ivVideoAlertClose
        val videoAlertPlay = binding.ivVideoAlertPlay

        binding.videoAlertLayout.visibility = View.VISIBLE
        // 点击弹窗 → 跳转创作管理页面，成功/失败弹窗同时关闭
        binding.videoAlertLayout.setOnClickListener {
            val intent = Intent(this, CreationManageActivity::class.java)
            // Succeeded or failed alerts close on click; running or pending ones stay up.
            if (task.task_status == "SUCCEEDED" || task.task_status == "FAILED") {
                hideVideoAlert()
            }
            startActivity(intent)
        }
        if (animate) {
            // 抽屉打开时先隐藏弹窗，不播放入场动画
            if (binding.drawer.isShowing) {
                // With the drawer open the alert is kept invisible at alpha 0, and no vibration
                // plays.
                binding.videoAlertLayout.alpha = 0f
                binding.videoAlertLayout.visibility = View.INVISIBLE
            } else {
                animateAlertIn()
                playVibrate()
            }
        }
        when (task.task_status) {
            "RUNNING" -> startRevolvingBorder(task)
            "PENDING" -> startRevolvingBorder(task)
            "FAILED" -> stopRevolvingBorder()
        }

        if (task.task_status == "SUCCEEDED" || task.task_status == "FAILED") {
            if (task.task_status == "FAILED") {
                binding.ivVideoAlertThumb.setImageResource(R.drawable.generation_failed)
                binding.tvVideoAlertContent.text = getString(R.string.generation_failed)
                videoAlertPlay.visibility = View.GONE
                videoAlertClose.setOnClickListener { hideVideoAlert() }
                // A failed task shows the failure image and text and skips the rest.
                return
            }
            val urls = task.urls
            if (!urls.isNullOrEmpty()) {
                val url = urls.first()
                ImgUtils.img(binding.ivVideoAlertThumb, url)
                binding.tvVideoAlertContent.text = getString(if (task.type == "image") R.string.image_completed else R.string.video_completed)
                videoAlertClose.setOnClickListener { hideVideoAlert() }
            }
        } else {
            val isVideo = task.type == "video"
            val thumbRes = if (isVideo) R.drawable.video_production else R.drawable.image_production
            val textRes = if (isVideo) R.string.video_production else R.string.image_production
            binding.ivVideoAlertThumb.setImageResource(thumbRes)
            binding.tvVideoAlertContent.text = getString(textRes)
            videoAlertPlay.visibility = View.GONE
            videoAlertClose.setOnClickListener { hideVideoAlert() }
        }
    }

    private fun showVideoAlertFromPoll(item: UnreadTaskItem) {
        val key = alertTaskKey(item)
        if (dismissedAlertKeys.contains(key)) {
            return
        }
        // 同一任务状态未变则不重复弹
        if (currentAlertTask?.task_id == item.task_id && currentAlertTask?.task_status == item.task_status) {
            return
        }
        // The key is recorded on first show, so later polls with the same key are skipped even if
        // the alert is never closed by hand.
        dismissedAlertKeys.add(key)
        // 加入队列
        alertQueue.add(item)
        currentAlertTask = item
        showVideoAlert(item)
        // Only one auto-dismiss timer exists at a time; the alert hides after 5000 ms.
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = Runnable { hideVideoAlert() }
        binding.videoAlertLayout.postDelayed(autoDismissRunnable!!, 5000)
    }

    /** 弹窗测量完成后播放入场动画 */
    private fun animateAlertIn() {
        binding.videoAlertLayout.doOnPreDraw { view ->
            view.translationY = -view.y
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator(1.5f))
                .start()
        }
    }

    private fun animateAlertOut(onEnd: () -> Unit) {
        val view = binding.videoAlertLayout
        // When the view is hidden or already at or above the top edge, onEnd still runs, so the
        // next queued task is shown.
        if (view.visibility != View.VISIBLE) { onEnd(); return }
        val targetY = -view.y
        if (targetY >= 0f) { onEnd(); return }
        view.animate()
            .translationY(targetY)
            .alpha(0f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // 动画结束后重置，供下次入场使用
                view.translationY = 0f
                view.alpha = 1f
                onEnd()
            }
            .start()
    }

}
