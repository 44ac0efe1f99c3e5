/*
 * Shows one creator task as a scrolling detail page and drives the flow from claiming the task to
 * picking a video, submitting it, following its review and submitting platform links. initView
 * wires the reference list and the scroll dimming, then loadDetail fetches the form dictionary
 * before the task detail, so bindDetail can turn ad-type and platform codes into localized names.
 * The action buttons pass through claimThen unless join mode is on. A chosen video goes through
 * showVideoConfirmDialog to submitVideoForReview, then to showAuditResultDialog, and a non-final
 * status starts one polling job. The steps share taskClaimed, formConf, auditResultDialog and
 * statusPollJob.
 */
package gpt.edu.vellavio.cn.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefImage
import gpt.edu.vellavio.cn.adapter.RefImageAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityAdDetailBinding
import gpt.edu.vellavio.cn.dialog.AdLibrarySelectDialog
import gpt.edu.vellavio.cn.dialog.AdLinkDialog
import gpt.edu.vellavio.cn.dialog.AdSubmitResultDialog
import gpt.edu.vellavio.cn.dialog.AdVideoConfirmDialog
import gpt.edu.vellavio.cn.dialog.AdWorkSelectDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.model.request.SubmissionSaveRequest
import gpt.edu.vellavio.cn.model.response.CreatorTaskDetailResponse
import gpt.edu.vellavio.cn.model.response.Kind
import gpt.edu.vellavio.cn.model.response.RewardItem
import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.AudioDownloader
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.ImageDownloader
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoDownloader
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 广告详情：海报置于上方、蒙版随滚动渐显、底部按钮入口。
 *
 * 数据来自任务详情接口，字段为空时不填入。
 *
 * 两种模式：
 *  - EXTRA_JOIN_MODE=false（默认）：「制作视频」「立即投稿」按钮，需先领取任务。
 *  - EXTRA_JOIN_MODE=true：隐藏上述两个按钮，仅显示参与按钮，直接进入作品选择。
 */
class AdDetailActivity : BaseActivity<ActivityAdDetailBinding>(R.layout.activity_ad_detail) {

    /**
     * Runs once on creation. The reference list gets its adapter here, and detail loading starts
     * only when a positive task id was passed.
     */
    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        binding.lytAdRefs.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.lytAdRefs.adapter = refImageAdapter
        // 参考图布局方向跟随当前语言
        val layoutDir = if (LocaleHelper.isUyghur()) {
            View.LAYOUT_DIRECTION_RTL
        } else {
            View.LAYOUT_DIRECTION_LTR
        }
        binding.lytAdRefs.layoutDirection = layoutDir

        // 参与模式：隐藏「制作视频」与「立即投稿」，显示参与按钮
        if (intent.getBooleanExtra(EXTRA_JOIN_MODE, false)) {
            binding.btnAdMake.visibility = View.GONE
            binding.btnAdSubmit.visibility = View.GONE
            binding.btnAdJoin.visibility = View.VISIBLE
        }

        // Converts 150dp to pixels, rounding to the nearest pixel: at density 2.75, 150 * 2.75 +
        // 0.5 = 413. It must be set before the listener and the first applyScrollEffect call,
        // because both divide by it.
        thresholdPx = (SCROLL_THRESHOLD_DP * resources.displayMetrics.density + 0.5f).toInt()
        binding.scrollView.setOnScrollChangeListener(scrollListener)
        // Starts the dim overlay fully transparent before any scroll happens.
        applyScrollEffect(0)

        // A missing extra reads as 0, so nothing loads. claimThen and submitVideoForReview read
        // the same extra and treat 0 the same way.
        val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0)
        if (taskId > 0) loadDetail(taskId)
    }

    // region ==================== 详情（占位规则） ====================

    /** 选项名按语言取：维吾尔语用 nameUg，汉语用 name；另一侧同理兜底 */
    private fun optionName(name: String?, nameUg: String?, isUg: Boolean): String? {
        // Falls back to the other language's name. For example, isUg true, nameUg null and name
        // "X" gives "X". An empty result becomes null, so callers fall back to the raw code.
        return (if (isUg) nameUg ?: name else name ?: nameUg)?.takeIf { it.isNotEmpty() }
    }

    private fun unlimited(): String = getString(R.string.ad_unlimited)

    /** 按 ad_bullet_fmt 拼接标签与值 */
    private fun bullet(label: String, value: String): String = getString(R.string.ad_bullet_fmt, label, value)

    /** 广告类型编码 → 本地化文案；未命中字典退回原 code */
    private fun adTypeText(code: String?, isUg: Boolean): String {
        // Blank codes show the "unlimited" text. If the dictionary failed to load, formConf is
        // null, optionName gets two nulls and the raw code is shown.
        if (code.isNullOrBlank()) return unlimited()
        val opt = formConf?.adType?.firstOrNull { it.value == code }
        return optionName(opt?.name, opt?.nameUg, isUg) ?: code
    }

    /** 发布平台 CSV → 本地化文案（为空或 ALL 时退回“不限”） */
    private fun platformText(platforms: String?, isUg: Boolean): String {
        // Each comma-separated code is trimmed and looked up on its own, so "A, B" shows two
        // localized names. The names are joined with the Arabic comma U+060C plus a space in both
        // languages.
        if (platforms.isNullOrBlank() || platforms == "ALL") return unlimited()
        return platforms.split(",").joinToString("\u060C ") {
            val code = it.trim()
            val opt = formConf?.publishPlatform?.firstOrNull { p -> p.value == code }
            optionName(opt?.name, opt?.nameUg, isUg) ?: code
        }
    }

    /** 单组费用列：数值 + “每 N 次”副标题 + 标签；无该项则隐藏整列 */
    private fun bindFeeColumn(reward: RewardItem?, column: View,
                              value: TextView, sub: TextView, label: TextView, labelRes: Int) {
        // Nothing in this class sets the column visible again, so a column hidden on one load
        // stays hidden after a reload.
        if (reward == null) {
            column.visibility = View.GONE
            return
        }
        // "%,d" groups thousands in the default locale, so 12000 shows as "12,000". Null tokens
        // show 0, and a null per count shows as every 1.
        value.text = String.format("%,d", reward.tokens ?: 0L)
        sub.text = getString(R.string.cc_fee_per_n, reward.per ?: 1)
        label.setText(labelRes)
    }

    private fun loadDetail(taskId: Int) {
        // The loading dialog is shown on the main thread. This method also runs again after a
        // successful claim, to refresh claimed and canSubmit.
        lifecycleScope.launch {
            LoadingDialog.show(this@AdDetailActivity)
            // 渲染本地化占位文案需要表单字典（广告类型/发布平台），任务详情依赖它解析编码
            (ApiUtils.getTaskFormConfSafe() as? NetworkResult.Success)?.data?.let { formConf = it }
            when (val r = ApiUtils.getCreatorTaskDetailSafe(taskId)) {
                is NetworkResult.Success -> { LoadingDialog.dismiss(); bindDetail(r.data) }
                is NetworkResult.Error -> { LoadingDialog.dismiss(); ToastUtils.show(r.message) }
                else -> Unit
            }
        }
    }

    /** 填入详情：有值才填入 */
    private fun bindDetail(detail: CreatorTaskDetailResponse) {
        // Each field is written only when non-null, so on a reload a null field keeps the text
        // already on screen.
        detail.title?.let { binding.tvAdName.text = it }
        detail.description?.let { binding.tvAdIntro.text = it }
        if (!detail.coverUrl.isNullOrEmpty()) {
            Glide.with(binding.posterBgIv).load(detail.coverUrl).centerCrop().into(binding.posterBgIv)
        }

        // rewardItems 按 type 分流：VIEW → 观看费用列，PRODUCTION → 制作费用列
        bindFeeColumn(detail.rewardItems?.firstOrNull { it.type == "VIEW" },
            binding.lytAdFeeView, binding.tvAdFeeViewValue, binding.tvAdFeeViewSub,
            binding.tvAdFeeViewLabel, R.string.cc_fee_label_view)
        bindFeeColumn(detail.rewardItems?.firstOrNull { it.type == "PRODUCTION" },
            binding.lytAdFeeMake, binding.tvAdFeeMakeValue, binding.tvAdFeeMakeSub,
            binding.tvAdFeeMakeLabel, R.string.cc_fee_label_production)

        val isUg = LocaleHelper.isUyghur()
        // 制作要求
        val makeLines = mutableListOf<String>()
        // The type, duration and platform lines are always added, showing "unlimited" when empty,
        // so this text is never blank.
        makeLines.add(bullet(getString(R.string.ad_req_label_type), adTypeText(detail.adType, isUg)))
        val dur = detail.durationLimit ?: 0
        makeLines.add(bullet(getString(R.string.task_info_sec_duration),
            if (dur > 0) getString(R.string.ad_duration_fmt, dur) else unlimited()))
        makeLines.add(bullet(getString(R.string.task_info_sec_platform),
            platformText(detail.publishPlatform, isUg)))
        // In Uyghur a requirement falls back to the Chinese content. In Chinese there is no
        // fallback to the Uyghur text, so an entry with only Uyghur content is skipped.
        detail.requirements?.forEach { req ->
            val text = if (isUg) req.contentUg ?: req.content else req.content
            if (!text.isNullOrEmpty()) makeLines.add("\u2022 $text")
        }
        // 其他要求：有内容才展示
        val extra = detail.extraRequirement.orEmpty()
            .map { if (isUg) it.contentUg ?: it.content.orEmpty() else it.content.orEmpty() }
            .filter { it.isNotBlank() }
            .joinToString("\n")
        if (extra.isNotBlank()) {
            makeLines.add(bullet(getString(R.string.ad_req_label_extra), extra))
        }
        binding.tvAdMakeText.text = makeLines.joinToString("\n")

        // 参与条件
        detail.conditions?.takeIf { it.isNotEmpty() }?.let {
            binding.tvAdConditionText.text = it.joinToString("\n")
        }
        // 投稿须知
        detail.notices?.takeIf { it.isNotEmpty() }?.let {
            // Numbers the notices from 1: ["a","b"] becomes "1. a\n2. b".
            binding.tvAdNoticeText.text = it.mapIndexed { index, line -> "${index + 1}. $line" }.joinToString("\n")
        }

        // 参考素材
        detail.attachments?.filter { !it.url.isNullOrBlank() }?.takeIf { it.isNotEmpty() }?.let { list ->
            refImageAdapter.setData(list.map { RefImage(url = it.url, type = it.type) })
        }

        // 投稿按钮：不可投稿时置灰且不可点
        taskClaimed = detail.claimed == true
        val blocked = detail.canSubmit == false
        binding.btnAdSubmit.isEnabled = !blocked
        binding.btnAdSubmit.alpha = if (blocked) 0.4f else 1.0f
    }

    // endregion

    override fun initListener() {
        // Submit claims the task if needed, then opens the work picker.
        binding.btnAdSubmit.setOnClickListener { claimThen { showWorkSelectDialog() } }

        // 制作视频：先领取任务，再弹出视频输入框
        binding.btnAdMake.setOnClickListener {
            claimThen {
                VideoInputDialogHelper.present(this, VideoInputDialog(this))
            }
        }

        // 参与模式：不领取任务，直接进入 作品选择 → 上传 → 投稿 流程
        binding.btnAdJoin.setOnClickListener { showWorkSelectDialog() }

        // 「参考素材 添加库」—— 逐条下载参考图/视频到缓存 → 上传到素材库
        binding.btnAdAddLibrary.setOnClickListener {
            // Only references with a URL are processed, and they are downloaded and uploaded one
            // by one in the same coroutine.
            val refs = refImageAdapter.data.filter { !it.url.isNullOrEmpty() }
            if (refs.isEmpty()) return@setOnClickListener
            lifecycleScope.launch {
                LoadingDialog.show(this@AdDetailActivity)
                var ok = 0
                refs.forEach { ref ->
                    val url = ref.url!!
                    // A failed download skips this reference without incrementing ok, so it counts
                    // as a failure in the final toast.
                    val file = downloadRefToCache(url) ?: return@forEach
                    // 参考图 type 沿用任务详情返回的 type(IMAGE/VIDEO/AUDIO)
                    val kind = when (ref.type?.uppercase()) {
                        "VIDEO" -> Kind.Video.value
                        "AUDIO" -> Kind.Audio.value
                        else -> Kind.Image.value
                    }
                    // The upload result only increments ok. The cache file is deleted afterwards
                    // whether the upload worked or not.
                    when (ApiUtils.uploadAssetSafe(file, kind)) {
                        is NetworkResult.Success -> ok++
                        else -> Unit
                    }
                    file.delete()
                }
                LoadingDialog.dismiss()
                // Success needs every reference uploaded. With 3 references and 2 uploads, the
                // toast is operation_failed.
                ToastUtils.show(
                    getString(if (ok == refs.size) R.string.material_add_success else R.string.operation_failed)
                )
            }
        }

        // 长按参考素材保存到本地
        refImageAdapter.onItemLongClickListener = longClick@{ _, _, _, ref ->
            val url = ref?.url
            if (ref == null || url.isNullOrEmpty()) return@longClick true
            ToastUtils.show(getString(R.string.material_saving))
            lifecycleScope.launch {
                when (ref.type?.uppercase()) {
                    "VIDEO" -> VideoDownloader.download(this@AdDetailActivity, url)
                    "AUDIO" -> AudioDownloader.download(this@AdDetailActivity, url)?.let {
                        ToastUtils.show(getString(R.string.material_saved))
                    }
                    else -> ImageDownloader.download(this@AdDetailActivity, url)
                }
            }
            true
        }
    }

    /** 未领取：先调领取接口，成功后再走入口；已领取：直接放行 */
    private fun claimThen(onClaimed: () -> Unit) {
        val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0)
        // A missing task id or an already claimed task skips the claim call and runs the action at
        // once.
        if (taskId <= 0 || taskClaimed) {
            onClaimed()
            return
        }
        lifecycleScope.launch {
            LoadingDialog.show(this@AdDetailActivity)
            when (val r = ApiUtils.claimCreatorTaskSafe(taskId)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    taskClaimed = true
                    // loadDetail launches its own coroutine, so the reload runs at the same time
                    // as onClaimed rather than before it.
                    loadDetail(taskId)
                    onClaimed()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(r.message)
                }
                else -> Unit
            }
        }
    }

    /** 作品选择弹框：从设备或素材库选择 */
    private fun showWorkSelectDialog() {
        // Both sources end in showVideoConfirmDialog.
        AdWorkSelectDialog(
            context = this,
            onPickPhone = { openVideoGallery() },
            onPickLibrary = { showLibrarySelectDialog() }
        ).showWith()
    }

    /** 从设备添加视频（PictureSelector，单选） */
    private fun openVideoGallery() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // The picker allows exactly one item, so only the first result is used. Its
                    // local path serves as both cover and video.
                    val video = result?.firstOrNull() ?: return
                    val path = video.availablePath ?: return
                    showVideoConfirmDialog(path, path)
                }

                override fun onCancel() {}
            })
    }

    /** 从素材库添加：选中项的 URL 同时作为封面与视频地址 */
    private fun showLibrarySelectDialog() {
        // The chosen library URL is used as both the cover and the video address.
        AdLibrarySelectDialog(this) { coverUrl ->
            showVideoConfirmDialog(coverUrl, coverUrl)
        }.showAfterLoaded()
    }

    /** 视频预览弹框 */
    private fun showVideoConfirmDialog(cover: Any, videoUrl: String? = null) {
        // Reselect goes back to the work picker, so the picker, preview and reselect steps can
        // repeat.
        AdVideoConfirmDialog(
            context = this,
            cover = cover,
            videoUrl = videoUrl,
            onSubmitListener = { submitVideoForReview(videoUrl) },
            onReselectListener = { showWorkSelectDialog() }
        ).showWith()
    }

    /**
     * 预览弹框点「提交审核」→ 本地路径先走 OSS 上传拿回 URL，URL 直接喂给投稿接口。
     * 成功 → 展示审核结果弹框，非最终态则轮询状态；失败 → Toast 提示。
     */
    private fun submitVideoForReview(videoUrl: String?) {
        // Without a task id or a video, the default dialog is shown and nothing is submitted.
        // showAuditResultDialog uses this same default for the in-review state.
        val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0)
        if (taskId <= 0 || videoUrl.isNullOrBlank()) {
            AdSubmitResultDialog(this).showWith()
            return
        }
        lifecycleScope.launch {
            LoadingDialog.show(this@AdDetailActivity)
            // Any "http" prefix, including https, is sent as is. Anything else is treated as a
            // local path and uploaded through OSS first.
            val finalUrl = if (videoUrl.startsWith("http")) {
                videoUrl
            } else {
                ChatOssUtils.uploadAsset(this@AdDetailActivity, videoUrl, RefMediaType.VIDEO)
            }
            // A null or blank upload result stops the flow before the submission call.
            if (finalUrl.isNullOrBlank()) {
                LoadingDialog.dismiss()
                ToastUtils.show(getString(R.string.status_upload_failed))
                return@launch
            }
            when (val r = ApiUtils.submissionVideoSafe(taskId, finalUrl)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    showAuditResultDialog(r.data)
                    // Polling starts only for a non-final status with a positive submission id.
                    if (!isFinalStatus(r.data.auditStatus)) {
                        r.data.id?.takeIf { it > 0 }?.let { startStatusPolling(it) }
                    }
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(r.message)
                }
                else -> Unit
            }
        }
    }

    /**
     * 参考素材 URL → 缓存文件；请求失败或无响应体返回 null。
     */
    private suspend fun downloadRefToCache(url: String): File? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. Any exception is logged and turned into null, so the caller
        // only sees a file or null.
        try {
            // 扩展名兜底：取不到或长度不在 2..5 时按 jpg
            val ext = url.substringAfterLast("/").substringBefore("?")
                .substringAfterLast(".", "jpg")
                .lowercase()
                .takeIf { it.length in 2..5 } ?: "jpg"
            val request = Request.Builder().url(url).build()
            // A new client is built for each call. The use block closes the response on every
            // path.
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                // The file is named with the current time in milliseconds, in the app cache
                // directory.
                val file = File(cacheDir, "ref_${System.currentTimeMillis()}.$ext")
                // A missing body makes the elvis return null.
                response.body?.byteStream()?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                } ?: return@withContext null
                file
            }
        } catch (e: Exception) {
            Log.e("AdDetailActivity", "参考素材下载失败: $url", e)
            null
        }
    }

    /** 审核结果弹窗：按 auditStatus 分三态（拒绝 / 通过 / 审核中） */
    private fun showAuditResultDialog(detail: SubmissionVideoResponse) {
        // Statuses are matched by substring after uppercasing, so "AUDIT_REJECTED" counts as
        // rejected. The reject branch is checked first, so a status containing both FAIL and PASS
        // shows as rejected.
        val status = detail.auditStatus?.uppercase().orEmpty()
        val dialog = when {
            // 审核拒绝：展示首次拒绝理由
            status.contains("REJECT") || status.contains("FAIL") ->
                AdSubmitResultDialog(
                    this, AdSubmitResultDialog.State.REJECTED,
                    rejectReasons = detail.firstRejectReasons.orEmpty()
                )
            // 审核通过：展示 AI 综合评分 + 链接提交入口
            status.contains("PASS") || status.contains("SUCCEED") || status.contains("APPROVE") ->
                AdSubmitResultDialog(
                    this, AdSubmitResultDialog.State.PASSED,
                    score = detail.aiOverallScore ?: 0,
                    onYes = { submitLinks(detail) }
                )
            // 审核中：非最终态
            else -> AdSubmitResultDialog(this)
        }
        // Kept so polling can dismiss this dialog before showing the final result.
        auditResultDialog = dialog
        dialog.showWith()
    }

    /** 平台链接提交 */
    private fun submitLinks(detail: SubmissionVideoResponse) {
        // A missing task id is sent as 0.
        val taskId = detail.taskId ?: 0
        // A successful save shows the returned status again and can start a new polling job.
        AdLinkDialog(this) { links ->
            lifecycleScope.launch {
                LoadingDialog.show(this@AdDetailActivity)
                when (val r = ApiUtils.submissionSaveSafe(
                    SubmissionSaveRequest(taskId, links)
                )) {
                    is NetworkResult.Success -> {
                        LoadingDialog.dismiss()
                        showAuditResultDialog(r.data)
                        if (!isFinalStatus(r.data.auditStatus)) {
                            r.data.id?.takeIf { it > 0 }?.let { startStatusPolling(it) }
                        }
                    }
                    is NetworkResult.Error -> {
                        LoadingDialog.dismiss()
                        ToastUtils.show(r.message)
                    }
                    else -> Unit
                }
            }
        }.show()
    }

    /** 最终态 = 拒绝 / 通过；非最终态（审核中）需轮询 5s 一次 */
    private fun isFinalStatus(status: String?): Boolean {
        // Uses the same keywords as the first two branches of showAuditResultDialog. If the two
        // drift apart, polling could stop on a status that is shown as in review.
        val s = status?.uppercase().orEmpty()
        return s.contains("REJECT") || s.contains("FAIL") ||
                s.contains("PASS") || s.contains("SUCCEED") || s.contains("APPROVE")
    }

    /** 每 5s 轮询一次审核状态；进入最终态后刷新弹窗 */
    private fun startStatusPolling(submissionId: Int) {
        // Cancels any earlier job, so at most one poll runs. Jobs in lifecycleScope also end when
        // the activity is destroyed.
        statusPollJob?.cancel()
        statusPollJob = lifecycleScope.launch {
            while (true) {
                // The delay comes first, so the first check happens 5s after submission.
                delay(STATUS_POLL_INTERVAL_MS)
                // A network error, a missing item or a non-final status all loop again. The loop
                // ends only on a final status or on cancellation.
                val final = (ApiUtils.getSubmissionStatusSafe(listOf(submissionId)) as? NetworkResult.Success)
                    ?.data?.list?.firstOrNull { it.id == submissionId }
                    ?.takeIf { isFinalStatus(it.auditStatus) }
                    ?: continue
                // Closes the in-review dialog so only the final result stays on screen.
                auditResultDialog?.dismiss()
                showAuditResultDialog(final)
                return@launch
            }
        }
    }

    // region ==================== 沉浸 ====================

    private fun applyScrollEffect(scrollY: Int) {
        // The overlay alpha grows linearly up to the threshold. With a threshold of 413 and
        // scrollY 206, alpha is about 0.5, and any scroll past 413 stays at 1.
        val current = scrollY.coerceIn(0, thresholdPx)
        binding.dimView.alpha = current.toFloat() / thresholdPx
    }

    // endregion

    // region ==================== 状态 ====================

    private val refImageAdapter = RefImageAdapter()

    /**
     * Set by bindDetail from the server and by a successful claim. claimThen reads it to skip the
     * claim call.
     */
    private var taskClaimed = false
    private var auditResultDialog: AdSubmitResultDialog? = null
    /**
     * Filled by loadDetail and read when bindDetail turns codes into names.
     */
    private var formConf: TaskFormConfResponse? = null
    private var statusPollJob: Job? = null

    private var thresholdPx = 0
    /**
     * Created at construction but attached in initView, after thresholdPx is known.
     */
    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        applyScrollEffect(scrollY)
    }
    // endregion

    companion object {
        /** 任务 ID；未传则不加载详情 */
        const val EXTRA_TASK_ID = "task_id"
        /**
         * true → 参与模式：隐藏「制作视频」与「立即投稿」按钮，显示参与按钮。
         */
        const val EXTRA_JOIN_MODE = "join_mode"

        /**
         * Scroll distance in dp over which the overlay goes from transparent to fully opaque.
         */
        private const val SCROLL_THRESHOLD_DP = 150
        /** 审核状态轮询间隔 */
        private const val STATUS_POLL_INTERVAL_MS = 5_000L

    }
}
