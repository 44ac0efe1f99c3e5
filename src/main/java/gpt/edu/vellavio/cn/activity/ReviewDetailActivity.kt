/*
 * Shows the review screen for one video submission. When given a submission id, it fetches the
 * detail and maps the server audit status to a view state, so that applyState can set which cards
 * and rows are visible before bindDetail fills them. A submission still waiting for review is
 * queried again every five seconds by one coroutine, which stops once the status leaves the wait
 * state. A passed submission can post its publish links, and the response is bound the same way.
 * Tapping the cover creates a single AliPlayer on first use, and the player draws onto whichever
 * TextureView bindSurface last attached, so fullscreen moves the surface, not the player. While
 * resumed, a main-looper handler refreshes both seek bars and time labels every half second, and
 * onCleanup stops and releases the player.
 */
package gpt.edu.vellavio.cn.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityReviewDetailBinding
import gpt.edu.vellavio.cn.dialog.AdLinkDialog
import gpt.edu.vellavio.cn.dialog.AdResultDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.ReviewAlertDialog
import gpt.edu.vellavio.cn.dialog.ReviewReasonDialog
import gpt.edu.vellavio.cn.model.request.SubmissionSaveRequest
import gpt.edu.vellavio.cn.model.response.SubmissionLinkItem
import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 审核详情页：合作商 / 创作者共用，按 state 切换布局。
 *
 *   STATE_DETAIL        审核详情：审核历史 + 链接卡
 *   STATE_R1 / STATE_R2 审核操作（通过 / 未通过）
 *   STATE_AD_WAIT       提交链接待审核（5s 状态轮询）
 *   STATE_AD_PASSED     初步审核通过（非合作商可提交发布链接）
 *   STATE_AD_REJECTED   初步审核未通过（显示未通过原因）
 *
 * 传入 EXTRA_SUBMISSION_ID 时由本页自己拉取详情填充。
 */
class ReviewDetailActivity : BaseActivity<ActivityReviewDetailBinding>(R.layout.activity_review_detail) {

    /**
     * Callers pass one of the STATE_* codes through EXTRA_STATE. stateOf only ever yields the
     * three AD states, so R1, R2 and DETAIL come only from the intent and are replaced as soon as
     * loaded data is shown.
     */
    companion object {
        /** 审核视图状态。 */
        const val EXTRA_STATE = "state"

        /** 视频提交 ID（>0 表示由本页自己拉详情填充）。 */
        const val EXTRA_SUBMISSION_ID = "submission_id"

        /** 审核人身份（true = 合作商），决定拉合作商详情还是创作者详情。 */
        const val EXTRA_MERCHANT = "merchant"

        /** 审核详情态：显示审核历史。 */
        const val STATE_DETAIL = 0
        /**
         * Only R1 and R2 show the pass/reject buttons and the creator and level rows; R2 also
         * shows the link card and a fourth time row.
         */
        const val STATE_R1 = 1
        const val STATE_R2 = 2

        /** 提交链接待审核：5s 状态轮询。 */
        const val STATE_AD_WAIT = 3

        /** 初步通过态：非合作商可提交发布链接。 */
        const val STATE_AD_PASSED = 4

        /** 初步不通过态：展示未通过原因。 */
        const val STATE_AD_REJECTED = 5

        /** 进度条 / 时间刷新间隔。 */
        private const val PROGRESS_INTERVAL = 500L

        /** 提交链接待审核状态轮询间隔。 */
        private const val STATUS_POLL_INTERVAL_MS = 5_000L
    }

    /**
     * Bound to the main looper, so progressRunnable can write to views directly.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Created by initPlayer on first play. Null means nothing has been played yet, which
     * togglePlayPause and enterFullscreen use to decide whether to start playback instead of
     * resuming.
     */
    private var aliPlayer: AliPlayer? = null
    /**
     * The TextureView the player currently renders to; initPlayer uses it when set and otherwise
     * falls back to the inline texture.
     */
    private var activeTexture: TextureView? = null
    /**
     * Wraps the active SurfaceTexture; it is released before a new one is created, so at most one
     * Surface is held at a time.
     */
    private var playerSurface: Surface? = null
    /**
     * Kept by hand alongside player calls; togglePlayPause, refreshPlayPauseIcon and
     * exitFullscreen all decide from this flag rather than asking the player.
     */
    private var isPlaying = false
    /**
     * Set once by the prepared callback; enterFullscreen calls start() only after this, otherwise
     * the prepared callback starts playback.
     */
    private var isPrepared = false
    /**
     * True while a seek bar is being dragged, so updateProgress does not overwrite the thumb or
     * the time text.
     */
    private var isSeeking = false
    /**
     * Selects which buffering spinner and which play overlay are shown or hidden.
     */
    private var isFullscreen = false
    /**
     * Set by bindDetail, preferring reviewVideoUrl over videoUrl, with empty strings treated as
     * absent; startPlaybackIfNeeded does nothing while it is null or empty.
     */
    private var videoUrl: String? = null
    /**
     * Read from the intent before the first applyState, because applyState uses it to hide the
     * submit-link button, and loadDetail uses it to pick the merchant or creator API.
     */
    private var merchantMode = false

    /** 当前任务 ID；绑定详情时写入（> 0），提交链接必填。 */
    private var detailTaskId: Int = 0

    /**
     * Holds at most one poll coroutine, because startStatusPolling cancels the previous one before
     * launching another.
     */
    private var statusPollJob: Job? = null

    /** OnInfoListener 回调的当前播放位置。 */
    private var playbackPositionMs: Long = 0

    /**
     * Re-posts itself after every run, so the chain continues until removeCallbacks is called;
     * startProgressLoop removes any pending copy first so two chains never run at once.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            aliPlayer?.let { updateProgress(it) }
            progressHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        // Must come before applyState, which reads merchantMode.
        merchantMode = intent.getBooleanExtra(EXTRA_MERCHANT, false)
        applyState(intent.getIntExtra(EXTRA_STATE, STATE_DETAIL))
        // With an id above zero, content stays hidden until loadDetail shows it. The action bar
        // stays hidden too, since a loaded status never maps to R1 or R2; without an id, the
        // intent state is shown with no data bound.
        val sid = intent.getIntExtra(EXTRA_SUBMISSION_ID, 0)
        if (sid > 0) {
            binding.scrollReview.visibility = View.GONE
            binding.lytReviewActions.visibility = View.GONE
            loadDetail(sid)
        }
    }

    /** 按状态调整布局可见性 + 标题。 */
    private fun applyState(state: Int) {
        // R1 and R2 get their own titles; every other state uses the task-detail title.
        binding.appBar.setTitle(
            when (state) {
                STATE_R1 -> R.string.review_detail_title_r1
                STATE_R2 -> R.string.review_detail_title_r2
                else -> R.string.task_detail_title
            }
        )

        // 详情/R2/待审核三态展示链接卡。
        binding.lytReviewLinks.visibility = if (state == STATE_DETAIL || state == STATE_R2 || state == STATE_AD_WAIT) View.VISIBLE else View.GONE

        // 详情态只显示审核历史卡，其它态显示基本信息卡。
        binding.lytReviewBasic.visibility = if (state == STATE_DETAIL) View.GONE else View.VISIBLE
        // DETAIL swaps the basic-info card for the history card; every other state does the
        // reverse.
        binding.lytReviewHistory.visibility = if (state == STATE_DETAIL) View.VISIBLE else View.GONE

        // 有审核状态的流程态：WAIT/PASSED/REJECTED 显示状态卡；"未通过原因"区块只 REJECTED 显示。
        val hasStatus = state == STATE_AD_WAIT || state == STATE_AD_PASSED || state == STATE_AD_REJECTED
        // The status card shows only for WAIT, PASSED and REJECTED, and the reason block shows
        // only for REJECTED, where bindDetail fills it with the joined reject reasons.
        binding.lytReviewStatus.visibility = if (hasStatus) View.VISIBLE else View.GONE
        binding.lytReviewReason.visibility = if (state == STATE_AD_REJECTED) View.VISIBLE else View.GONE
        // Only the three AD states change the status text; other states leave the text and color
        // as the layout set them.
        when (state) {
            STATE_AD_WAIT -> {
                binding.tvReviewStatusValue.setText(R.string.ajd_state_wait_value)
            }

            STATE_AD_PASSED -> {
                binding.tvReviewStatusValue.setText(R.string.ajd_state_passed_value)
                // The hex literal exceeds the Int range, so Kotlin types it as Long, and toInt()
                // turns it into the signed ARGB int that setTextColor expects.
                binding.tvReviewStatusValue.setTextColor(0xFF34C759.toInt())
            }

            STATE_AD_REJECTED -> {
                binding.tvReviewStatusValue.setText(R.string.ajd_state_rejected_value)
                binding.tvReviewStatusValue.setTextColor(0xFFFF6955.toInt())
            }
        }

        // 通过 / 未通过操作按钮仅 R1/R2 显示。
        binding.lytReviewActions.visibility = if (state == STATE_R1 || state == STATE_R2) View.VISIBLE else View.GONE

        // The submit-link button appears only for a passed submission viewed by a non-merchant.
        val showSubmitLink = state == STATE_AD_PASSED && !merchantMode
        binding.btnReviewSubmitLink.visibility = if (showSubmitLink) View.VISIBLE else View.GONE
        // When neither the action bar nor the submit button shows, the scroll view's bottom margin
        // is set to zero so content reaches the screen bottom.
        if (state != STATE_R1 && state != STATE_R2 && !showSubmitLink) {
            (binding.scrollReview.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        }

        // 创作者与审核等级两行仅 R1/R2 显示。
        val showCreator = state == STATE_R1 || state == STATE_R2
        binding.lytReviewRowCreator.visibility = if (showCreator) View.VISIBLE else View.GONE
        binding.lytReviewRowLevel.visibility = if (showCreator) View.VISIBLE else View.GONE

        // 第三/四/五行标签按当前态设置；详情态（STATE_DETAIL）跳过。
        if (state != STATE_DETAIL) {
            // Each label is built from a format string given an empty argument and then trimmed,
            // leaving only the label words. R2 labels row 3 as the first-pass time; every other
            // non-DETAIL state labels it as the submit time.
            binding.tvReviewRow3Label.text = getString(
                if (state == STATE_R2) R.string.review_passed_r1_at
                else R.string.review_submitted_r1_at, ""
            ).trim()

            // R1 shows only row 3. Rows 4 and 5 are only ever made visible here, never hidden
            // again by this method.
            when (state) {
                STATE_R1 -> Unit
                STATE_R2 -> {
                    binding.lytReviewRow4.visibility = View.VISIBLE
                    binding.tvReviewRow4Label.text = getString(R.string.review_submitted_r2_at, "").trim()
                }

                STATE_AD_WAIT,
                STATE_AD_PASSED -> {
                    binding.lytReviewRow4.visibility = View.VISIBLE
                    binding.tvReviewRow4Label.text = getString(R.string.review_passed_r1_at, "").trim()
                }
            }

            // Only WAIT shows row 5, whose value bindDetail fills from linkSubmitTime.
            if (state == STATE_AD_WAIT) {
                binding.lytReviewRow5.visibility = View.VISIBLE
                binding.tvReviewRow5Label.text = getString(R.string.review_submitted_r2_at, "").trim()
            }
        }
    }

    /** 通过按钮弹二次确认；拒绝按钮先弹"未通过原因"弹窗，提交后再弹二次确认；复制链接按钮复制到剪贴板。 */
    override fun initListener() {
        // Passing goes straight to the confirm dialog; the true/false argument is the only
        // difference from the reject path.
        binding.btnReviewPass.setOnClickListener {
            ReviewAlertDialog(this, true).showWith()
        }
        // Reject creates a fresh reason dialog on each tap, and its submit callback then opens the
        // confirm dialog with false.
        binding.btnReviewReject.setOnClickListener {
            val reasonDialog = ReviewReasonDialog(this)
            reasonDialog.onSubmitClickListener = {
                ReviewAlertDialog(this, false).showWith()
            }
            reasonDialog.showWith()
        }
        // 复制对应平台的链接文本。
        binding.lytCopyDouyin.setOnClickListener { copyLink(binding.tvReviewDouyinLink.text.toString()) }
        // Copies whatever the row currently shows, which bindDetail sets to that platform's URL or
        // to an empty string.
        binding.lytCopyShipinhao.setOnClickListener { copyLink(binding.tvReviewShipinhaoLink.text.toString()) }
        binding.lytCopyKuaishou.setOnClickListener { copyLink(binding.tvReviewKuaishouLink.text.toString()) }

        // PASSED 态：填写链接弹窗提交发布链接，提交成功后按返回的审核状态刷新。
        binding.btnReviewSubmitLink.setOnClickListener {
            // The dialog hands the collected link items to submitLinks, which needs a bound task
            // id.
            AdLinkDialog(this) { links ->
                submitLinks(links)
            }.show()
        }

        // The cover and the play overlay both start playback, while taps on either texture toggle
        // pause and resume.
        binding.lytReviewPlay.setOnClickListener { startPlaybackIfNeeded() }
        binding.ivReviewCover.setOnClickListener { startPlaybackIfNeeded() }

        binding.textureReviewVideo.setOnClickListener { togglePlayPause() }
        binding.lytReviewFullscreen.setOnClickListener { enterFullscreen() }

        binding.textureFullscreenVideo.setOnClickListener { togglePlayPause() }
        binding.lytFullscreenPlay.setOnClickListener { togglePlayPause() }
        binding.ivFullscreenPlayPause.setOnClickListener { togglePlayPause() }
        binding.ivFullscreenExit.setOnClickListener { exitFullscreen() }

        // Each seek bar gets its own listener, but both share isSeeking and the single player.
        binding.sbReviewProgress.setOnSeekBarChangeListener(createProgressListener(binding.sbReviewProgress))
        binding.sbFullscreenProgress.setOnSeekBarChangeListener(createProgressListener(binding.sbFullscreenProgress))
    }

    /** 拿到 id 后拉详情填充 UI；merchantMode 决定走合作商详情还是创作者详情。 */
    private fun loadDetail(id: Int) {
        // Runs in lifecycleScope, so the request is cancelled with the activity. The loading
        // dialog is dismissed in every branch before the UI changes.
        lifecycleScope.launch {
            LoadingDialog.show(this@ReviewDetailActivity)
            if (merchantMode) {
                // The merchant result is copied field by field into SubmissionVideoResponse so
                // both roles share showDetailContent and bindDetail. reviewVideoUrl is left null,
                // so playback falls back to videoUrl, and only the creator branch starts status
                // polling.
                when (val result = ApiUtils.getMerchantSubmissionDetailSafe(id)) {
                    is NetworkResult.Success -> {
                        val item = result.data
                        LoadingDialog.dismiss()
                        showDetailContent(
                            SubmissionVideoResponse(
                                errorCode = item.errorCode,
                                errorMsg = item.errorMsg,
                                id = item.id,
                                submissionNo = item.submissionNo,
                                taskId = item.taskId,
                                taskNo = item.taskNo,
                                taskTitle = item.taskTitle,
                                taskCoverUrl = item.taskCoverUrl,
                                videoUrl = item.videoUrl,
                                reviewVideoUrl = null,
                                videoCover = item.videoCover,
                                videoDuration = item.videoDuration,
                                playCount = item.playCount,
                                likeCount = item.likeCount,
                                collectCount = item.collectCount,
                                auditStatus = item.auditStatus,
                                secondAuditSource = item.secondAuditSource,
                                rewardTokens = item.rewardTokens,
                                firstRejectReasons = item.firstRejectReasons,
                                secondRejectReasons = item.secondRejectReasons,
                                links = item.links,
                                createdAt = item.createdAt,
                                firstAuditTime = item.firstAuditTime,
                                linkSubmitTime = item.linkSubmitTime,
                                secondAuditTime = item.secondAuditTime,
                            )
                        )
                    }

                    is NetworkResult.Error -> {
                        LoadingDialog.dismiss()
                        showDetailError(result.message)
                    }
                }
            } else {
                // The creator detail already has the shared type and is shown as is; polling
                // starts only when its status maps to WAIT.
                when (val result = ApiUtils.getSubmissionDetailSafe(id)) {
                    is NetworkResult.Success -> {
                        val detail = result.data
                        LoadingDialog.dismiss()
                        showDetailContent(detail)
                        // 审核中则轮询状态。
                        if (stateOf(detail.auditStatus) == STATE_AD_WAIT) startStatusPolling(id)
                    }

                    is NetworkResult.Error -> {
                        LoadingDialog.dismiss()
                        showDetailError(result.message)
                    }
                }
            }
        }
    }

    /**
     * Clears any earlier error, then re-applies the layout from the server status, replacing the
     * state that came from the intent.
     */
    private fun showDetailContent(detail: SubmissionVideoResponse) {
        binding.tvReviewError.visibility = View.GONE
        binding.scrollReview.visibility = View.VISIBLE
        applyState(stateOf(detail.auditStatus))
        bindDetail(detail)
    }

    /**
     * Shows the message while the content stays hidden as initView left it; a null message leaves
     * the error view empty.
     */
    private fun showDetailError(message: String?) {
        binding.tvReviewError.text = message
        binding.tvReviewError.visibility = View.VISIBLE
    }

    /**
     * Each pass waits, queries the status, re-binds, and stops on a final status.
     */
    private fun startStatusPolling(submissionId: Int) {
        statusPollJob?.cancel()
        statusPollJob = lifecycleScope.launch {
            while (true) {
                // The delay comes first, so the first query happens five seconds after the detail
                // was shown.
                delay(STATUS_POLL_INTERVAL_MS)
                // Sends a one-element id list and picks the matching entry. A missing entry skips
                // to the next interval, and errors are ignored, so polling goes on.
                when (val result = ApiUtils.getSubmissionStatusSafe(listOf(submissionId))) {
                    is NetworkResult.Success -> {
                        val status = result.data.list?.firstOrNull { it.id == submissionId } ?: continue
                        applyState(stateOf(status.auditStatus))
                        bindDetail(status)
                        // Ends the coroutine once the status maps to PASSED or REJECTED; there is
                        // no retry limit while it stays WAIT.
                        if (stateOf(status.auditStatus) != STATE_AD_WAIT) return@launch
                    }

                    is NetworkResult.Error -> Unit
                }
            }
        }
    }

    /**
     * A task id of zero means no detail with a task id is bound; the result dialog is shown and no
     * request is sent.
     */
    private fun submitLinks(links: List<SubmissionLinkItem>) {
        if (detailTaskId <= 0) {
            AdResultDialog(this, 0).show()
            return
        }
        lifecycleScope.launch {
            LoadingDialog.show(this@ReviewDetailActivity)
            // Posts the links together with the task id from the most recently bound detail.
            when (val result = ApiUtils.submissionSaveSafe(SubmissionSaveRequest(taskId = detailTaskId, links = links))) {
                is NetworkResult.Success -> {
                    val submission = result.data
                    LoadingDialog.dismiss()
                    AdResultDialog(this@ReviewDetailActivity, 0).show()
                    // The save response is treated as a fresh detail, so the layout and fields
                    // reflect the new audit status straight away.
                    applyState(stateOf(submission.auditStatus))
                    bindDetail(submission)
                    if (stateOf(submission.auditStatus) == STATE_AD_WAIT) {
                        // A null id becomes zero and skips polling, because startStatusPolling
                        // needs a positive id to match entries.
                        val submissionId = submission.id ?: 0
                        if (submissionId > 0) startStatusPolling(submissionId)
                    }
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    /**
     * Uppercases the status and matches substrings, checking reject words before pass words. For
     * example, "first_passed" gives PASSED, "SECOND_FAILED" gives REJECTED, and null or an unknown
     * status such as "PENDING" gives WAIT.
     */
    private fun stateOf(status: String?): Int {
        val value = status?.uppercase() ?: ""
        return when {
            value.contains("REJECT") || value.contains("FAIL") -> STATE_AD_REJECTED
            value.contains("PASS") || value.contains("SUCCEED") || value.contains("APPROVE") -> STATE_AD_PASSED
            else -> STATE_AD_WAIT
        }
    }

    private fun bindDetail(detail: SubmissionVideoResponse) {
        // A null taskId resets this to zero, after which submitLinks refuses to send.
        detailTaskId = detail.taskId ?: 0
        videoUrl = detail.reviewVideoUrl?.takeIf { it.isNotEmpty() }
            ?: detail.videoUrl?.takeIf { it.isNotEmpty() }
        // The cover falls back to the video URL itself. If neither is present, the image view
        // keeps whatever it showed before.
        val cover = detail.videoCover?.takeIf { it.isNotEmpty() } ?: detail.videoUrl?.takeIf { it.isNotEmpty() }
        cover?.let {
            Glide.with(binding.ivReviewCover).load(it).centerCrop().into(binding.ivReviewCover)
        }
        // A platform row shows only when some link has exactly that platform key; with duplicates,
        // the first match supplies the URL.
        binding.lytLinkDouyin.visibility =
            if (detail.links?.firstOrNull { it.platform == "DOUYIN" } != null) View.VISIBLE else View.GONE
        binding.tvReviewDouyinLink.text = detail.links
            ?.firstOrNull { it.platform == "DOUYIN" }
            ?.url
            .orEmpty()
        binding.lytLinkShipinhao.visibility =
            if (detail.links?.firstOrNull { it.platform == "WECHAT_CHANNEL" } != null) View.VISIBLE else View.GONE
        binding.tvReviewShipinhaoLink.text = detail.links
            ?.firstOrNull { it.platform == "WECHAT_CHANNEL" }
            ?.url
            .orEmpty()
        binding.lytLinkKuaishou.visibility =
            if (detail.links?.firstOrNull { it.platform == "KUAISHOU" } != null) View.VISIBLE else View.GONE
        binding.tvReviewKuaishouLink.text = detail.links
            ?.firstOrNull { it.platform == "KUAISHOU" }
            ?.url
            .orEmpty()
        // Reasons from both review rounds are concatenated with blank entries dropped, one per
        // line, giving an empty string when there are none.
        binding.tvReviewReasonText.text = (detail.firstRejectReasons.orEmpty() + detail.secondRejectReasons.orEmpty())
            .filter { it.isNotBlank() }
            .joinToString("\n")
        // All time values are filled regardless of visibility, and applyState decides which rows
        // show.
        binding.tvReviewRow3Value.text = timeText(detail.createdAt)
        binding.tvReviewRow4Value.text = timeText(detail.firstAuditTime)
        binding.tvReviewRow5Value.text = timeText(detail.linkSubmitTime)
        binding.tvHistoryCreateValue.text = timeText(detail.createdAt)
        binding.tvHistoryLinkValue.text = timeText(detail.linkSubmitTime)
        binding.tvHistoryApproveValue.text = timeText(detail.secondAuditTime)
    }

    /**
     * Replaces "T" with a space and keeps the first 16 characters, so a string in the form
     * "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm"; null gives an empty string.
     */
    private fun timeText(time: String?): String {
        return time?.replace("T", " ")?.take(16).orEmpty()
    }

    /**
     * Copies even an empty string, and the toast is shown in every case.
     */
    private fun copyLink(text: String) {
        val cb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cb.setPrimaryClip(ClipData.newPlainText("link", text))
        showToast(getString(R.string.ajd_copy_done))
    }

    /**
     * 进度条拖动监听：拖动时实时更新时间文本，松手时跳转到目标位置。
     * 小窗/全屏各一份，互不干扰。
     */
    private fun createProgressListener(sb: SeekBar): SeekBar.OnSeekBarChangeListener {
        // A new listener instance per seek bar, so inline and fullscreen drags do not share state
        // beyond isSeeking.
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags update the labels; the progress values set by updateProgress arrive
                // with fromUser false.
                if (fromUser) {
                    // 实时更新时间文本，duration 可能返回 0，需判断
                    val duration = aliPlayer?.duration ?: 0L
                    if (duration > 0) {
                        // Position is duration × progress / max. For example, a 70000 ms video at
                        // progress 500 of 1000 gives 35000 ms, shown as "00:35" on both time
                        // labels.
                        val currentMs = duration * progress / sb!!.max
                        binding.tvReviewTime.text = formatTime(currentMs)
                        binding.tvFullscreenTime.text = formatTime(currentMs)
                    }
                }
            }

            override fun onStartTrackingTouch(sb: SeekBar?) {
                // Raising this flag stops progressRunnable from moving the thumb back while the
                // user drags it.
                isSeeking = true
                // 拖动期间 progressRunnable 不覆写进度
            }

            /**
             * Seeks only on release, and only with a positive duration; the progress is then
             * refreshed without waiting for the next tick.
             */
            override fun onStopTrackingTouch(sb: SeekBar?) {
                isSeeking = false
                // 松手时才 seek
                val player = aliPlayer ?: return
                val duration = player.duration
                if (duration > 0 && sb != null) {
                    val targetMs = duration * sb.progress / sb.max
                    player.seekTo(targetMs, IPlayer.SeekMode.Accurate)
                }
                // 立即刷一次时间（不等 progressRunnable）
                updateProgress(player)
            }
        }
    }

    /**
     * 封面点击 → 初始化阿里云播放器并播放。
     */
    private fun startPlaybackIfNeeded() {
        // Without a bound URL, a tap does nothing and the cover stays visible.
        val url = videoUrl
        if (url.isNullOrEmpty()) return

        // The first call creates and prepares the player, and the prepared callback starts it;
        // later calls resume the existing player directly.
        if (aliPlayer == null) {
            initPlayer()
            binding.pbReviewBuffer.visibility = View.VISIBLE
        } else {
            aliPlayer?.start()
            isPlaying = true
        }
        binding.ivReviewCover.visibility = View.GONE
        binding.lytReviewPlay.visibility = View.GONE
        binding.lytReviewBar.visibility = View.VISIBLE
        // Restarts the refresh loop, since onPause removed it.
        startProgressLoop()
    }

    private fun initPlayer() {
        // Scaling keeps the aspect ratio, fitting the whole frame inside the view.
        val player = AliPlayerFactory.createAliPlayer(this)
        aliPlayer = player
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)

        // Attaches before prepare so frames have a target as soon as the texture is available.
        val surface = activeTexture ?: binding.textureReviewVideo
        bindSurface(surface)

        // Hides both spinners and starts playback automatically, so no second tap is needed after
        // prepare.
        player.setOnPreparedListener {
            isPrepared = true
            binding.pbReviewBuffer.visibility = View.GONE
            binding.pbFullscreenBuffer.visibility = View.GONE
            player.start()
            isPlaying = true
            refreshPlayPauseIcon()
        }
        // At the end of playback, the play overlay for the current mode is shown so a tap can
        // start again.
        player.setOnCompletionListener {
            isPlaying = false
            showPlayOverlay()
            refreshPlayPauseIcon()
        }
        // Only CurrentPosition events update the stored position, and this is the sole writer of
        // playbackPositionMs.
        player.setOnInfoListener { info ->
            if (info.code == InfoCode.CurrentPosition) {
                playbackPositionMs = info.extraValue
            }
        }
        // Buffering begin and end toggle the spinner for whichever mode is active; progress
        // updates are ignored.
        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                showBuffer(true)
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {}
            override fun onLoadingEnd() {
                showBuffer(false)
            }
        })
        // On error, the spinner is hidden and the message is shown, with an empty toast when the
        // message is null; the player is kept.
        player.setOnErrorListener { errorInfo ->
            showBuffer(false)
            isPlaying = false
            showToast(errorInfo.msg ?: "")
        }

        // The player reads from videoUrl, which startPlaybackIfNeeded has already checked is
        // non-empty.
        val urlSource = UrlSource()
        urlSource.setUri(videoUrl)
        player.setDataSource(urlSource)
        player.prepare()
    }

    /**
     * Touches only the spinner of the active mode; enterFullscreen and the prepared callback set
     * both spinners directly.
     */
    private fun showBuffer(show: Boolean) {
        if (isFullscreen) {
            binding.pbFullscreenBuffer.visibility = if (show) View.VISIBLE else View.GONE
        } else {
            binding.pbReviewBuffer.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Re-targets the listener, then attaches at once if the texture already exists, because
     * onSurfaceTextureAvailable does not fire again for a texture that is already available.
     */
    private fun bindSurface(surface: TextureView) {
        activeTexture = surface
        surface.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                playerSurface?.release()
                playerSurface = Surface(st)
                aliPlayer?.setSurface(playerSurface)
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
                aliPlayer?.surfaceChanged()
            }

            // Detaches the player before releasing the Surface. Returning true lets the
            // TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                aliPlayer?.setSurface(null)
                playerSurface?.release()
                playerSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }
        // Covers switching to a texture that is already on screen, such as the inline view when
        // leaving fullscreen.
        if (surface.surfaceTexture != null && aliPlayer != null) {
            playerSurface?.release()
            playerSurface = Surface(surface.surfaceTexture)
            aliPlayer?.setSurface(playerSurface)
        }
    }

    /**
     * Before any player exists, a tap starts playback; afterwards it flips between pause and
     * resume, moving the overlay to match.
     */
    private fun togglePlayPause() {
        val player = aliPlayer
        if (player == null) {
            startPlaybackIfNeeded()
            return
        }
        if (isPlaying) {
            player.pause()
            isPlaying = false
            showPlayOverlay()
        } else {
            player.start()
            isPlaying = true
            hidePlayOverlay()
        }
        refreshPlayPauseIcon()
    }

    /**
     * Only the fullscreen control has a play/pause icon; the inline view signals pause through its
     * overlay.
     */
    private fun refreshPlayPauseIcon() {
        val resId = if (isPlaying) R.drawable.ic_pause_white else R.drawable.ic_play_white
        binding.ivFullscreenPlayPause.setImageResource(resId)
    }

    /**
     * Shows only the overlay of the active mode.
     */
    private fun showPlayOverlay() {
        if (isFullscreen) binding.lytFullscreenPlay.visibility = View.VISIBLE
        else binding.lytReviewPlay.visibility = View.VISIBLE
    }

    /**
     * Hides both overlays, so switching modes never leaves a stale one visible.
     */
    private fun hidePlayOverlay() {
        binding.lytReviewPlay.visibility = View.GONE
        binding.lytFullscreenPlay.visibility = View.GONE
    }

    /**
     * 更新进度条（SeekBar）和时间文本（00:15/01:10）。
     * 进度按千分比计算。
     */
    private fun updateProgress(player: AliPlayer) {
        // Before the player knows its duration, the bars and labels are left unchanged.
        val duration = player.duration
        if (duration <= 0) return

        // OnInfoListener 记录的播放位置
        val current = playbackPositionMs

        // Progress is per mille. For example, 15000 ms of 70000 ms gives 214 and the text "00:15"
        // / "01:10".
        val progressValue = (1000L * current / duration).toInt()

        // 拖动时不再覆写，给拖动监听留空间
        if (!isSeeking) {
            binding.sbReviewProgress.progress = progressValue
            binding.sbFullscreenProgress.progress = progressValue
            binding.tvReviewTime.text = formatTime(current)
            binding.tvFullscreenTime.text = formatTime(current)
        }
        // Duration labels update even during a drag, since they do not depend on the thumb.
        binding.tvReviewDuration.text = formatTime(duration)
        binding.tvFullscreenDuration.text = formatTime(duration)
    }

    /**
     * Minutes are not capped at 60, so 3725000 ms formats as "62:05".
     */
    private fun formatTime(ms: Long): String {
        val totalSec = ms / 1000
        val min = totalSec / 60
        val sec = totalSec % 60
        return String.format("%02d:%02d", min, sec)
    }

    /**
     * Removing first keeps a single chain even when called repeatedly.
     */
    private fun startProgressLoop() {
        progressHandler.removeCallbacks(progressRunnable)
        progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL)
    }

    /** 进入全屏：横屏 + 显示全屏层 + 播放器 Surface 切到全屏 TextureView。不重新创建播放器。 */
    private fun enterFullscreen() {
        // Switches to landscape and shows the fullscreen layer, keeping the same player instance.
        isFullscreen = true
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding.lytFullscreenVideo.visibility = View.VISIBLE
        if (aliPlayer != null) {
            // 暂停中进入全屏时恢复播放；未准备好时由 onPrepared 起播。
            if (!isPlaying) {
                binding.pbReviewBuffer.visibility = View.GONE
                if (isPrepared) {
                    aliPlayer?.start()
                }
                isPlaying = true
            }
        } else {
            // 播放器尚未创建：先起播，缓冲提示改用全屏层的。
            startPlaybackIfNeeded()
            // startPlaybackIfNeeded showed the inline spinner, so it is swapped for the fullscreen
            // one.
            binding.pbReviewBuffer.visibility = View.GONE
            binding.pbFullscreenBuffer.visibility = View.VISIBLE
        }
        // 复用 bindSurface 切换到全屏 TextureView。
        bindSurface(binding.textureFullscreenVideo)
        // Tells the player its surface changed after rebinding to the fullscreen texture.
        aliPlayer?.surfaceChanged()
        hidePlayOverlay()
        refreshPlayPauseIcon()
    }

    /** 退出全屏：竖屏 + 隐藏全屏层 + 播放器 Surface 切回小窗 TextureView。 */
    private fun exitFullscreen() {
        // Returns to portrait and rebinds the inline texture; the overlay is shown only if a
        // player exists and is paused.
        isFullscreen = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding.lytFullscreenVideo.visibility = View.GONE
        bindSurface(binding.textureReviewVideo)
        aliPlayer?.surfaceChanged()
        // 播放器已创建但处于暂停时显示播放浮层。
        if (aliPlayer != null && !isPlaying) showPlayOverlay()
    }

    /**
     * Pauses and shows the overlay, so the user resumes by tapping; the refresh loop stops until
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        aliPlayer?.let {
            it.pause()
            isPlaying = false
            showPlayOverlay()
            refreshPlayPauseIcon()
        }
        progressHandler.removeCallbacks(progressRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the refresh loop only when a player exists.
        if (aliPlayer != null) startProgressLoop()
    }

    /**
     * Removes the refresh callbacks before stopping and releasing, so the runnable does not query
     * the player afterwards.
     */
    override fun onCleanup() {
        progressHandler.removeCallbacks(progressRunnable)
        aliPlayer?.stop()
        aliPlayer?.release()
    }
}
