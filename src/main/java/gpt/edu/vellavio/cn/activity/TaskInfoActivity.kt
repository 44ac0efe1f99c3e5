/*
 * Collects the first step of a new or edited task: name, cover image, description, ad type,
 * duration, a fee for each payment method, publish platforms and an expiry range. Most values live
 * in activity fields; the fees live in the payment adapter's rows. initView sets defaults and
 * fills the payment list with fixed labels, then restores the shared TaskSubmitActivity.Draft or
 * asks whether to resume it, and finally fetches the form config, whose limits and options replace
 * those defaults. Choosing a cover starts an upload, and Next accepts the page only after that
 * upload returns a URL. Next and back both write the same Draft object through saveDraft; Next
 * then opens TaskPublishActivity.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.TaskPayMethod
import gpt.edu.vellavio.cn.adapter.TaskPayMethodAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskInfoBinding
import gpt.edu.vellavio.cn.dialog.ConfirmCenterDialog
import gpt.edu.vellavio.cn.dialog.TaskDurationDialog
import gpt.edu.vellavio.cn.dialog.TaskExpireDialog
import gpt.edu.vellavio.cn.dialog.TaskFeeDialog
import gpt.edu.vellavio.cn.dialog.TaskPlatformDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.model.response.TaskOption
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 新建任务 · 第 1 步：任务信息。
 *
 * - “下一步”跳转到 [TaskPublishActivity]。
 * - 返回时若已填写内容则保存草稿，下次创建时提示继续（见 [TaskSubmitActivity.Draft]，共享同一草稿）。
 */
class TaskInfoActivity : BaseActivity<ActivityTaskInfoBinding>(R.layout.activity_task_info) {

    /**
     * Ad-type views in display order. A view's position is the ad-type index saved to the draft,
     * and initListener needs this list filled by initView first.
     */
    private val adTypeViews = mutableListOf<TextView>()
    /**
     * Local path of the chosen cover. uploadCover also compares against it to drop results that
     * belong to an earlier pick.
     */
    private var selectedCoverPath: String? = null
    /**
     * Null while an upload is pending or after a failed one. Next refuses to continue while it is
     * null.
     */
    private var selectedCoverUrl: String? = null
    /**
     * Stays null until the duration dialog confirms or a draft restores a value. Next requires it.
     */
    private var selectedDurationSec: Int? = null
    /**
     * End of the expiry range in epoch milliseconds. initView sets both ends when they are unset.
     */
    private var selectedExpireAt: Long? = null
    private var selectedExpireStartAt: Long? = null
    /**
     * Only this flag marks the expiry as chosen. The defaults from initView leave it false, so
     * Next still asks for an expiry and the draft stores no expiry text.
     */
    private var expireUserPicked = false
    /**
     * Indices of the chosen platforms, as TaskPlatformDialog reports them. An empty set means none
     * is chosen.
     */
    private var selectedPlatforms: Set<Int> = emptySet()

    /** 任务表单配置：限制、时长、广告类型、费用、发布平台等选项。 */
    private var formConf: TaskFormConfResponse? = null
    /**
     * Stays empty when the config has no platforms. In that case the platform dialog receives null
     * names.
     */
    private var platformOptions: List<TaskOption> = emptyList()

    /**
     * Its rows carry the typed fees in feeText. initView seeds the rows and bindFormConf may
     * rebuild them.
     */
    private val payMethodAdapter = TaskPayMethodAdapter()


    /**
     * Order matters here. The pay rows must exist before restoreFromDraft, which writes fees into
     * them by index. loadFormConf runs last and asynchronously, and its rebuild carries those fees
     * over by position.
     */
    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        // 左侧步骤标签：当前步骤为绿色，其余为灰色；标题 16sp、副标题 14sp
        styleStepLabel(binding.tvStep1, 0xFF34C759.toInt(), 0xFF34C759.toInt())
        styleStepLabel(binding.tvStep2, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt())
        styleStepLabel(binding.tvStep3, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt())

        // 广告类型单选
        adTypeViews += listOf(binding.tvAdTypeHard, binding.tvAdTypeSoft, binding.tvAdTypeEmbed)
        // A default selection means saveDraft's indexOfFirst always finds a selected view.
        binding.tvAdTypeHard.isSelected = true

        // An existing range is shown only if the user picked it. Otherwise a default range is set
        // without the picked flag, so the label keeps its placeholder.
        if (selectedExpireStartAt != null && selectedExpireAt != null) {
            if (expireUserPicked) {
                binding.tvExpireValue.text = formatExpireRange(selectedExpireStartAt!!, selectedExpireAt!!)
                binding.tvExpireValue.setTextColor(0xFF2882F0.toInt())
            }
        } else {
            // 到期时间默认：当前时间 ~ 1 天后
            val now = System.currentTimeMillis()
            selectedExpireStartAt = now
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. The L suffix makes the product a Long.
            selectedExpireAt = now + 24 * 60 * 60 * 1000L
        }

        // 支付方式列表（类型 / 内容 / 费用框）
        binding.rvPayMethods.layoutManager = LinearLayoutManager(this)
        binding.rvPayMethods.adapter = payMethodAdapter
        val payLabel = getString(R.string.task_info_pay_type)
        // Five fixed rows are shown until the config arrives. Every row has the same type label
        // and its own content string.
        payMethodAdapter.setData(
            listOf(
                R.string.task_info_pay_make,
                R.string.task_info_pay_views,
                R.string.task_info_pay_shipinhao,
                R.string.task_info_pay_douyin,
                R.string.task_info_pay_map,
            ).map { TaskPayMethod(payLabel, getString(it)) }
        )

        // 编辑模式（携带 edit_task_id）→ 直接从草稿恢复；仅在新建时提示继续草稿
        if (intent.getIntExtra(EXTRA_EDIT_TASK_ID, 0) > 0) {
            // In edit mode the draft is restored without asking.
            restoreFromDraft()
        } else if (TaskSubmitActivity.Draft.hasSaved()) {
            // 有上次未完成的草稿 → 弹窗询问是否继续编辑（共享同一草稿，第 1/2 步通用）
            val tips = getString(R.string.task_draft_continue)
            // The first callback discards the draft and resets taskId to 0. The second callback
            // restores the draft.
            ConfirmCenterDialog(
                this,
                tips,
                {
                    // 重新编辑：丢弃草稿
                    TaskSubmitActivity.Draft.clearSaved()
                    TaskSubmitActivity.Draft.taskId = 0
                },
                0xFF2882F0.toInt(),
                {
                    // 继续编辑：恢复草稿
                    restoreFromDraft()
                },
            ).show()
        } else {
            // 新建流程：清理上次的 taskId，确保本次为新建任务
            TaskSubmitActivity.Draft.taskId = 0
        }

        // 拉取任务表单配置（限制、时长、广告类型、费用、发布平台等）
        loadFormConf()
    }

    /** 拉取任务表单配置并绑定到界面。 */
    private fun loadFormConf() {
        // The coroutine runs in lifecycleScope, so it ends with the activity. On an error only a
        // toast appears, and the defaults stay in place.
        lifecycleScope.launch {
            when (val result = ApiUtils.getTaskFormConfSafe()) {
                is NetworkResult.Success -> bindFormConf(result.data)
                is NetworkResult.Error -> ToastUtils.show(result.message)
            }
        }
    }

    /** 将后台配置绑定到界面：长度限制、广告类型、支付方式、发布平台。 */
    private fun bindFormConf(conf: TaskFormConfResponse) {
        // Kept so the duration and fee dialogs can read it later. Until it arrives, they use their
        // fallback values.
        formConf = conf

        // 限制：标题 / 描述长度上限
        conf.limits?.let { limits ->
            limits.titleMaxLen?.let { binding.etTaskName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it)) }
            // Each assignment replaces the field's whole filter array. A limit applies only when
            // the config provides it.
            limits.descriptionMaxLen?.let { binding.etTaskAbout.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it)) }
        }

        // 广告类型：items 数量 + name（按语言取 nameUg/name）；值为 index。多出的视图隐藏
        conf.adType?.takeIf { it.isNotEmpty() }?.let { items ->
            adTypeViews.forEachIndexed { i, tv ->
                val opt = items.getOrNull(i)
                // Example: a config with two ad types relabels Hard and Soft and hides Embed.
                tv.visibility = if (opt != null) View.VISIBLE else View.GONE
                if (opt != null) tv.text = optionName(opt.name, opt.nameUg)
            }
        }

        // 支付方式：按配置项重建列表，保留已填写的费用
        conf.rewardItems?.takeIf { it.isNotEmpty() }?.let { items ->
            val payLabel = getString(R.string.task_info_pay_type)
            // Fees are captured by position before the rebuild. With one fee typed in row 0 and
            // four config items, the new row 0 keeps that fee and the fifth old fee is dropped. A
            // row counts as required unless the config says false explicitly, so a null flag
            // counts as required.
            val fees = payMethodAdapter.data.map { it.feeText }
            payMethodAdapter.setData(items.mapIndexed { i, r ->
                TaskPayMethod(payLabel, optionName(r.name, r.nameUg), fees.getOrNull(i), r.required != false)
            })
        }

        // 发布平台 options
        conf.publishPlatform?.takeIf { it.isNotEmpty() }?.let { platformOptions = it }
    }

    /** 按当前语言取选项名称，缺失时回退到另一种语言。 */
    private fun optionName(name: String?, nameUg: String?): String =
        (if (LocaleHelper.isUyghur()) nameUg ?: name else name ?: nameUg) ?: ""

    /**
     * 上传封面到 OSS；token 过期时清除封面并引导重新登录。
     */
    private fun uploadCover(path: String) {
        // The spinner is hidden only by a result for the current path; clearCover or the delete
        // button covers the other cases.
        binding.coverUploadProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // This call suspends inside the coroutine. A null URL counts as a failed upload.
                val url = ChatOssUtils.uploadAsset(
                    this@TaskInfoActivity, path, RefMediaType.IMAGE
                )
                // A result for a cover that is no longer selected is ignored.
                if (selectedCoverPath != path) return@launch
                binding.coverUploadProgress.visibility = View.GONE
                if (url != null) {
                    selectedCoverUrl = url
                } else {
                    clearCover()
                    showToast(getString(R.string.status_upload_failed))
                }
            } catch (_: ChatOssUtils.OssTokenExpiredException) {
                if (selectedCoverPath != path) return@launch
                binding.coverUploadProgress.visibility = View.GONE
                clearCover()
                AliyunAuthHelper.smartLoginWithFallback(this@TaskInfoActivity) {}
            }
        }
    }

    /**
     * Resets both cover fields and hides the preview, spinner and delete button. After this, Next
     * reports a missing cover.
     */
    private fun clearCover() {
        selectedCoverPath = null
        selectedCoverUrl = null
        binding.coverUploadProgress.visibility = View.GONE
        binding.ivCoverPreview.visibility = View.GONE
        binding.videoSampleDel.visibility = View.GONE
    }

    override fun initListener() {
        // 广告类型单选
        adTypeViews.forEach { tv ->
            tv.setOnClickListener {
                // Each click selects only the clicked view and deselects the others.
                adTypeViews.forEach { it.isSelected = it == tv }
            }
        }

        // 下一步 → 校验通过后保存草稿并进入发布详情页
        binding.btnTaskInfoNext.setOnClickListener {
            val name = binding.etTaskName.text.toString().trim()
            val about = binding.etTaskAbout.text.toString().trim()
            // The branches are checked in order: name, cover chosen, cover uploaded, description,
            // duration, required fees, platforms, expiry. The first failing branch shows its toast
            // and stops the click.
            when {
                name.isEmpty() -> { showToast(getString(R.string.task_info_empty_name)); return@setOnClickListener }
                selectedCoverPath == null -> { showToast(getString(R.string.task_info_empty_cover)); return@setOnClickListener }
                // A path with no URL means the upload has not finished, because a failed upload
                // clears the path as well.
                selectedCoverUrl == null -> { showToast(getString(R.string.task_cover_uploading)); return@setOnClickListener }
                about.isEmpty() -> { showToast(getString(R.string.task_info_empty_about)); return@setOnClickListener }
                selectedDurationSec == null -> { showToast(getString(R.string.task_info_empty_duration)); return@setOnClickListener }
                payMethodAdapter.data.any { it.required && it.feeText.isNullOrBlank() } -> {
                    showToast(getString(R.string.task_info_empty_fee)); return@setOnClickListener
                }
                selectedPlatforms.isEmpty() -> { showToast(getString(R.string.task_info_empty_platform)); return@setOnClickListener }
                !expireUserPicked -> { showToast(getString(R.string.task_info_empty_expire)); return@setOnClickListener }
            }
            // The draft is written before leaving so the next step reads the same Draft.
            saveDraft()
            startActivity(Intent(this, TaskPublishActivity::class.java))
        }

        // 封面/案例选择（图片，1 张；PictureSelector + 鲁班压缩）
        binding.lytCoverPicker.setOnClickListener {
            // Opens the gallery for exactly one image, with the camera available and Luban
            // compression applied.
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(LubanCompressEngine())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .isDisplayCamera(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        val m = result?.firstOrNull() ?: return
                        // Uses compressPath when compression produced one, else availablePath.
                        val path = if (!TextUtils.isEmpty(m.compressPath)) m.compressPath else m.availablePath
                        selectedCoverPath = path
                        // Clearing the URL makes Next wait for the new upload. Setting the path
                        // before uploadCover runs makes any earlier upload's result mismatch and
                        // get ignored.
                        selectedCoverUrl = null
                        Glide.with(this@TaskInfoActivity)
                            .load(path).centerCrop().into(binding.ivCoverPreview)
                        binding.ivCoverPreview.visibility = View.VISIBLE
                        binding.videoSampleDel.visibility = View.VISIBLE
                        uploadCover(path!!)
                    }
                    override fun onCancel() {}
                })
        }
        // 删除已选封面
        binding.videoSampleDel.setOnClickListener {
            // Does the same as clearCover. A running upload's result is ignored afterwards because
            // the path no longer matches.
            selectedCoverPath = null
            selectedCoverUrl = null
            binding.coverUploadProgress.visibility = View.GONE
            binding.ivCoverPreview.visibility = View.GONE
            binding.videoSampleDel.visibility = View.GONE
        }

        // 合同时间段（弹窗选择）
        binding.lytDurationSelect.setOnClickListener {
            // With nothing chosen, the dialog opens at 30 seconds. Without a config the maximum is
            // 3 minutes. An unlimited label is passed only when the config gives a non-empty name.
            val initSec = selectedDurationSec ?: 30
            val duration = formConf?.duration
            TaskDurationDialog(
                this,
                currentSeconds = initSec,
                maxMinutes = duration?.maxMinutes ?: 3,
                unlimitedLabel = duration?.let { optionName(it.unlimitedName, it.unlimitedNameUg) }?.takeIf { it.isNotEmpty() },
            ) { sec, display ->
                selectedDurationSec = sec
                binding.tvDurationValue.text = display
            }.showWith()
        }

        // 发布平台（弹窗多选）；选项来自表单配置 publish_platform
        binding.lytPlatformSelect.setOnClickListener {
            // ifEmpty turns an empty list into null, which the dialog receives when the config has
            // no platforms.
            val names = platformOptions.map { optionName(it.name, it.nameUg) }.ifEmpty { null }
            TaskPlatformDialog(this, selectedPlatforms, names) { labels, indices ->
                selectedPlatforms = indices
                // Shows the placeholder when nothing is chosen; otherwise the labels are joined,
                // for example "A / B".
                binding.tvPlatformValue.text =
                    if (labels.isEmpty()) getString(R.string.task_publish_select) else labels.joinToString(" / ")
                binding.tvPlatformValue.setTextColor(
                    if (labels.isEmpty()) 0xFFA2A2A2.toInt() else 0xFF2882F0.toInt()
                )
            }.showWith()
        }

        // 到期时间（弹窗选择起止时间）
        binding.lytExpireSelect.setOnClickListener {
            // The dialog gets the current range and the picked flag. Confirming sets the flag, and
            // the callback's third value is ignored.
            TaskExpireDialog(
                this,
                currentStartMillis = selectedExpireStartAt,
                currentEndMillis = selectedExpireAt,
                pickedByUser = expireUserPicked,
            ) { startMillis, endMillis, _ ->
                selectedExpireStartAt = startMillis
                selectedExpireAt = endMillis
                expireUserPicked = true
                binding.tvExpireValue.text = formatExpireRange(startMillis, endMillis)
                binding.tvExpireValue.setTextColor(0xFF2882F0.toInt())
            }.showWith()
        }

        // 支付方式「类型」点击 → 支付费用弹窗（读取/保存费用框）；费用范围优先取该类型配置 fee
        payMethodAdapter.onTypeClickListener = { adapter, position, item ->
            val typeFee = formConf?.rewardItems?.getOrNull(position)?.fee ?: formConf?.fee
            val payType = item.contentText
            val currentFee = item.feeText
            val min = typeFee?.minTokens?.toDouble() ?: 0.1
            val max = typeFee?.maxTokens?.toDouble() ?: 1000.0
            val minLabel = typeFee?.minTokens?.let { String.format("%,d ${getString(R.string.stats_col_token)}", it) }
            val maxLabel = typeFee?.maxTokens?.let { String.format("%,d ${getString(R.string.stats_col_token)}", it) }
            val invalidHint = if (typeFee?.minTokens != null && typeFee.maxTokens != null) {
                // The invalid-range hint exists only when both bounds are configured.
                getString(R.string.task_fee_invalid_range, String.format("%,d ${getString(R.string.stats_col_token)}", typeFee.minTokens), String.format("%,d ${getString(R.string.stats_col_token)}", typeFee.maxTokens))
            } else null
            TaskFeeDialog(
                this,
                payName = payType,
                currentFee = currentFee,
                minValue = min,
                maxValue = max,
                rangeMinText = minLabel,
                rangeMaxText = maxLabel,
                invalidText = invalidHint,
                onConfirmListener = { fee ->
                    item.feeText = fee
                    adapter.notifyItemChanged(position)
                },
            ).showWith(isMoveUpToKeyboard = true)
        }

        // 返回键（手势/三键）→ 有内容则保存草稿后返回
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Saves only when hasAnyInput is true, so leaving an untouched page keeps any stored
            // draft as it was. The activity finishes either way.
            override fun handleOnBackPressed() {
                if (hasAnyInput()) saveDraft()
                finish()
            }
        })
    }

    /** 是否已填写任意内容（名称/封面/描述/时长/费用/平台/到期）。 */
    private fun hasAnyInput(): Boolean {
        // True as soon as any one field is filled. Ad type is not counted, and expiry counts only
        // when the user picked it.
        if (binding.etTaskName.text.isNotBlank()) return true
        if (selectedCoverPath != null) return true
        if (binding.etTaskAbout.text.isNotBlank()) return true
        if (selectedDurationSec != null) return true
        if (payMethodAdapter.data.any { !it.feeText.isNullOrBlank() }) return true
        if (selectedPlatforms.isNotEmpty()) return true
        if (expireUserPicked) return true
        return false
    }

    /** 保存草稿（供下次创建时提示继续）。 */
    private fun saveDraft() {
        // Draft is a single shared object. Every field is set before save() runs last.
        val draft = TaskSubmitActivity.Draft
        draft.name = binding.etTaskName.text.toString().trim()
        draft.coverPath = selectedCoverPath
        draft.coverUrl = selectedCoverUrl
        draft.about = binding.etTaskAbout.text.toString().trim()
        draft.adTypeIndex = adTypeViews.indexOfFirst { it.isSelected }
        // The label text is saved along with the index so later steps can display it.
        draft.adTypeText = adTypeViews[draft.adTypeIndex].text.toString()
        draft.durationSec = selectedDurationSec
        // An empty string marks text whose value is unset.
        draft.durationText = if (selectedDurationSec != null) binding.tvDurationValue.text.toString() else ""
        draft.payFees = payMethodAdapter.data.map { it.feeText }
        // Only rows with a fee become lines, for example "Views / 20".
        draft.payLines = payMethodAdapter.data.mapNotNull { d ->
            if (d.feeText.isNullOrBlank()) null else "${d.contentText} / ${d.feeText}"
        }
        draft.platforms = selectedPlatforms
        draft.platformText = if (selectedPlatforms.isEmpty()) "" else binding.tvPlatformValue.text.toString()
        draft.expireStartAt = selectedExpireStartAt
        draft.expireAt = selectedExpireAt
        draft.expireUserPicked = expireUserPicked
        draft.expireText = if (expireUserPicked) binding.tvExpireValue.text.toString() else ""
        draft.save()
    }

    /** 从草稿恢复本页输入。 */
    private fun restoreFromDraft() {
        // load() runs first, so the fields read below are the stored values.
        TaskSubmitActivity.Draft.load()
        val draft = TaskSubmitActivity.Draft
        binding.etTaskName.setText(draft.name)
        binding.etTaskAbout.setText(draft.about)
        draft.coverPath?.let { path ->
            selectedCoverPath = path
            selectedCoverUrl = draft.coverUrl
            Glide.with(this).load(path).centerCrop().into(binding.ivCoverPreview)
            binding.ivCoverPreview.visibility = View.VISIBLE
            binding.videoSampleDel.visibility = View.VISIBLE
            // A stored path without a URL means the upload never finished, so it starts again.
            if (draft.coverUrl == null) {
                // 封面尚未上传成功，重新上传
                uploadCover(path)
            }
        }
        adTypeViews.forEachIndexed { i, tv -> tv.isSelected = i == draft.adTypeIndex }
        draft.durationSec?.let {
            selectedDurationSec = it
            binding.tvDurationValue.text = draft.durationText
        }
        // Fees are applied by position to the current rows, and extra stored fees are skipped by
        // getOrNull. The whole list is then redrawn.
        draft.payFees.forEachIndexed { i, fee -> payMethodAdapter.data.getOrNull(i)?.feeText = fee }
        payMethodAdapter.notifyDataSetChanged()
        // Platforms and expiry are restored only when set, so their placeholders stay otherwise.
        if (draft.platforms.isNotEmpty()) {
            selectedPlatforms = draft.platforms
            binding.tvPlatformValue.text = draft.platformText
            binding.tvPlatformValue.setTextColor(0xFF2882F0.toInt())
        }
        if (draft.expireUserPicked) {
            selectedExpireStartAt = draft.expireStartAt
            selectedExpireAt = draft.expireAt
            expireUserPicked = true
            binding.tvExpireValue.text = draft.expireText
            binding.tvExpireValue.setTextColor(0xFF2882F0.toInt())
        }
    }

    /** 格式化到期时间区间（任务起始~任务截止）。 */
    private fun formatExpireRange(startMillis: Long, endMillis: Long): String {
        // The pattern comes from resources and is formatted with Locale.US, using the device's
        // default time zone.
        val sdf = SimpleDateFormat(getString(R.string.task_time_full), Locale.US)
        return getString(R.string.task_expire_range, sdf.format(Date(startMillis)), sdf.format(Date(endMillis)))
    }

    companion object {
        /** 编辑态 intent key：要编辑的任务 id（>0 时为编辑态）。 */
        const val EXTRA_EDIT_TASK_ID = "edit_task_id"
    }

    /** 给步骤标签设置主副标题双色 + 字号（主 16sp / 副 14sp），保留 \n 换行。 */
    private fun styleStepLabel(tv: TextView, titleColor: Int, subColor: Int) {
        // Splits at the first newline. For "Step 1\nInfo" the split is 6: characters 0 to 5 get
        // the title color at size 16, and the rest after the newline gets the sub color at size
        // 14. The newline itself is left unstyled, and text without a newline is left unchanged.
        // The true flag makes the sizes density-independent.
        val full = tv.text.toString()
        val split = full.indexOf('\n')
        if (split < 0) return
        SpannableString(full).apply {
            setSpan(ForegroundColorSpan(titleColor), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(16, true), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(subColor), split + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(14, true), split + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = this
        }
    }
}
