/*
 * Collects the first step of a task to publish: a list of requirement rows, each with text and a
 * score, a description, an optional extra score, one or more levels, and reference media. A
 * running total of all scores is shown beside the title. Every change is held in the adapters and
 * fields until saveDraft copies it into the TaskSubmitActivity.Draft singleton, which both returns
 * to the previous page and moves on to step two. Media picked from the galleries is added to the
 * list at once in the UPLOADING state, then uploaded one file after another through
 * ChatOssUtils.uploadAsset. On success the item gets its url; on failure it is dropped from the
 * list.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.SubmitRefAdapter
import gpt.edu.vellavio.cn.adapter.SubmitRefItem
import gpt.edu.vellavio.cn.adapter.TaskRequirement
import gpt.edu.vellavio.cn.adapter.TaskRequirementAdapter
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskPublishBinding
import gpt.edu.vellavio.cn.dialog.TaskFeeDialog
import gpt.edu.vellavio.cn.dialog.TaskLevelDialog
import gpt.edu.vellavio.cn.dialog.TaskRequirementDialog
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.model.response.TaskFormLimits
import gpt.edu.vellavio.cn.model.response.TaskLevelOption
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.MediaSourcePopup
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import java.math.BigDecimal
import java.text.NumberFormat
import kotlinx.coroutines.launch

/** 任务发布 — 第一步 */
class TaskPublishActivity : BaseActivity<ActivityTaskPublishBinding>(R.layout.activity_task_publish) {

    /** 任务要求列表 */
    private val requirementAdapter = TaskRequirementAdapter { index ->
        getString(R.string.task_publish_requirement, index + 1)
    }

    /**
     * showAddCard puts an add card in the list, and the click listener below treats position 0 as
     * that card. As a result, data indexes and adapter positions differ, and refreshRefItem
     * converts between them with listPositionOf.
     */
    private val refAdapter = SubmitRefAdapter(showAddCard = true)

    /** 已选等级 */
    private var selectedLevels: Set<Int> = emptySet()

    /** 等级下拉选项（来自表单配置） */
    private var levelOptions: List<TaskLevelOption>? = null

    /** 表单限制（来自表单配置接口的 limits） */
    private var formLimits: TaskFormLimits? = null

    /** 分数上限（接口 requirementScoreMax，默认 100） */
    private val scoreMax: Int get() = formLimits?.requirementScoreMax ?: 100

    /** 额外加分（空 = 未设置，视同 0） */
    private var extraScore: String? = null

    /**
     * The order matters here. The default rows are set first, a saved draft then overwrites them,
     * and loadFormConf runs last. So while a draft is being restored, scoreMax is still the
     * default of 100, and restored scores are only checked against the server limit when the next
     * button is tapped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        // 上一步 / 下一步箭头方向
        binding.ivPublishPrevChevron.rotation = 180f
        binding.ivPublishNextChevron.rotation = 0f
        // 三步引导文案：标题 16sp + 副标题 14sp，分别上色
        styleStepLabel(binding.tvStep1, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt())
        styleStepLabel(binding.tvStep2, 0xFF34C759.toInt(), 0xFF34C759.toInt())
        styleStepLabel(binding.tvStep3, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt())
        // 累计总分
        binding.tvTaskPublishScore.text = totalScoreSpan(NumberFormat.getInstance().format(0L))

        // 任务要求（默认 2 条）
        binding.rvRequirements.layoutManager = LinearLayoutManager(this)
        binding.rvRequirements.adapter = requirementAdapter
        // The list starts with MIN_REQUIREMENTS empty rows, and the delete listener never lets it
        // shrink below that count.
        requirementAdapter.setData(MutableList(MIN_REQUIREMENTS) { TaskRequirement() })

        // 参考资料 RecyclerView
        binding.rvPublishRefs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPublishRefs.adapter = refAdapter
        // Under Uyghur the horizontal list runs right to left, so the add card and the first items
        // start from the right edge.
        binding.rvPublishRefs.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        // 屏宽减去边距后三等分，再加少量间距作为列表高度
        val pad = (48 * resources.displayMetrics.density).toInt()
        // Worked example: at density 3 and a width of 1080 px, pad is 144 and itemW is (1080 -
        // 144) / 3 = 312. The list height becomes 312 + 24 = 336 px.
        val itemW = (resources.displayMetrics.widthPixels - pad) / 3
        binding.rvPublishRefs.layoutParams.height = itemW + (8 * resources.displayMetrics.density).toInt()

        // 恢复草稿
        if (TaskSubmitActivity.Draft.load()) {
            val d = TaskSubmitActivity.Draft
            if (d.requirements.isNotEmpty()) {
                // Texts and scores are stored as parallel lists, so row i takes its score from
                // index i. getOrNull leaves the score null when the score list is shorter. If the
                // draft holds no requirements, the two default rows are kept.
                requirementAdapter.setData(
                    d.requirements.mapIndexed { i, text ->
                        TaskRequirement(
                            content = text,
                            score = d.requirementScores.getOrNull(i)
                        )
                    }.toMutableList()
                )
            }
            binding.etTaskDesc.setText(d.extra)
            // extraScore is restored only when it was saved. The blue colour marks a value that is
            // set, just as the extra-score dialog callback does.
            if (d.extraScore != null) {
                extraScore = d.extraScore
                binding.tvExtraScore.text = d.extraScore
                binding.tvExtraScore.setTextColor(0xFF2882F0.toInt())
            }
            if (d.refs.isNotEmpty()) {
                refAdapter.setData(d.refs)
                // 已有地址的条目不需要重新上传；仅上传尚未得到地址的本地条目。
                uploadRefItems(d.refs.filter { it.path != null && it.url == null })
            }
            if (d.levels.isNotEmpty()) {
                selectedLevels = d.levels
                binding.tvLevelValue.text = d.levelText
                binding.tvLevelValue.setTextColor(0xFF2882F0.toInt())
            }
            // The total label was set to 0 above, so it has to be recomputed from the restored
            // scores.
            refreshTotalScore()
        }

        // 拉取任务表单配置（等级下拉选项与表单限制）
        loadFormConf()
    }

    /** 拉取任务表单配置，填充等级下拉选项与表单限制 */
    private fun loadFormConf() {
        // The call runs on lifecycleScope, so it is cancelled if the activity is destroyed first.
        // Until it succeeds, scoreMax stays at 100, the description has no length limit, and
        // levelOptions is null.
        lifecycleScope.launch {
            val r = ApiUtils.getTaskFormConfSafe()
            if (r is NetworkResult.Success) {
                levelOptions = r.data.level
                r.data.limits?.let {
                    formLimits = it
                    // 任务描述（extra）限字：用接口的 requirementContentMaxLen 动态设置输入上限
                    it.requirementContentMaxLen?.let { max ->
                        binding.etTaskDesc.filters = arrayOf(InputFilter.LengthFilter(max))
                    }
                }
            }
            // Any result that is neither Success nor Error is silently ignored.
            if (r is NetworkResult.Error) ToastUtils.show(r.message)
        }
    }

    /** 任务要求输入上限：来自接口配置，未配置时为 null */
    private fun requirementMaxLen(): Int? = formLimits?.requirementContentMaxLen

    override fun initListener() {
        // 上一步：有输入时保存草稿，然后返回上一页
        binding.btnTaskPrev.setOnClickListener {
            // When nothing has been entered, saveDraft is skipped, so whatever Draft already holds
            // is left untouched.
            if (hasAnyInput()) saveDraft()
            finish()
        }
        // 下一步：校验必填，通过则进入第二步
        binding.btnTaskNext.setOnClickListener {
            val desc = binding.etTaskDesc.text.toString().trim()
            // The checks run in a fixed order: incomplete rows first, then the description,
            // levels, references and total score. Only the first failure is shown.
            val invalidRow = firstMissingRowToast()
            // Scores that are missing or cannot be parsed count as 0. Example: rows "60" and
            // "40.5" with no extra score give 100.5, which exceeds 100 + 1e-6 and triggers the
            // exceed toast.
            val total = (requirementAdapter.data.map { it.score?.toDoubleOrNull() } + extraScore?.toDoubleOrNull()).sumOf { it ?: 0.0 }
            when {
                invalidRow != null ->
                    showToast(invalidRow)
                desc.isEmpty() ->
                    showToast(getString(R.string.task_publish_empty_desc))
                selectedLevels.isEmpty() ->
                    showToast(getString(R.string.task_publish_empty_level))
                // Items are added before their upload finishes, so items still uploading already
                // count as references here.
                refAdapter.data.isEmpty() ->
                    showToast(getString(R.string.task_publish_empty_refs))
                // SCORE_EPSILON absorbs double rounding. For example, 0.1 + 0.2 evaluates to
                // 0.30000000000000004, which must not count as going over the limit.
                total > scoreMax + SCORE_EPSILON ->
                    showToast(getString(R.string.task_score_total_exceed, scoreMax))
                else -> {
                    // The Intent carries no extras. Step two receives only what saveDraft has just
                    // written into TaskSubmitActivity.Draft.
                    saveDraft()
                    startActivity(Intent(this, TaskSubmitActivity::class.java))
                }
            }
        }
        // 系统返回键同样保存草稿
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (hasAnyInput()) saveDraft()
                finish()
            }
        })

        // 添加某一条要求：需先填满首个空行（要求内容 + 分值）
        requirementAdapter.onAddClickListener = add@{
            // A new row is allowed only when every existing row has both text and a score, not
            // just the last one.
            val invalidRow = firstMissingRowToast()
            if (invalidRow != null) {
                showToast(invalidRow)
                return@add
            }
            // prevPos is taken before addItem, so it points at the row that was last until now.
            // That row is rebound once the new row exists.
            val prevPos = requirementAdapter.data.size - 1
            requirementAdapter.addItem(TaskRequirement())
            requirementAdapter.notifyItemChanged(prevPos)
        }

        // 点击删除某一条，但至少保留 2 条
        requirementAdapter.onDeleteClickListener = delete@{ position ->
            if (requirementAdapter.data.size <= MIN_REQUIREMENTS) {
                showToast(getString(R.string.task_publish_min_requirement))
                return@delete
            }
            requirementAdapter.removeAt(position)
            // The deleted row's score must leave the displayed total.
            refreshTotalScore()
        }

        // 点击某一条要求，底部弹窗编辑
        requirementAdapter.onContentClickListener = { position, item ->
            TaskRequirementDialog(
                context = this,
                title = getString(R.string.task_publish_requirement, position + 1),
                currentText = item.content,
                maxLength = requirementMaxLen()
            ) { newText ->
                item.content = newText
                // The text is changed on the item in place and only that row is rebound. The total
                // is unaffected because the score is not touched.
                requirementAdapter.notifyItemChanged(position)
            }.showWith(false, false, true, 0, false)
        }

        // 点击某一条分值，底部弹窗编辑（0.1 至分数上限，总分不超上限）
        requirementAdapter.onTypeClickListener = { position, item ->
            TaskFeeDialog(
                context = this,
                payName = getString(R.string.task_publish_requirement, position + 1),
                currentFee = item.score,
                minValue = 0.1,
                maxValue = scoreMax.toDouble(),
                rangeMaxText = scoreMax.toString(),
                hintRes = R.string.task_score_input_hint,
                invalidRes = R.string.task_score_invalid,
                rangePrefixRes = R.string.task_score_range_prefix,
                rangeMinRes = R.string.task_score_range_min,
                hideRangeMid = true,
                extraValidator = checkTotalScore@{ v ->
                    var sum = 0.0
                    // The row being edited is skipped, so its old value is replaced rather than
                    // counted twice. Example with a max of 100: other rows 30 and 50 plus an extra
                    // score of 10 give 90. Entering 15 makes 105 and returns the error; entering
                    // 10 is accepted because null means valid.
                    requirementAdapter.data.forEachIndexed { i, req ->
                        if (i != position) sum += req.score?.toDoubleOrNull() ?: 0.0
                    }
                    sum += extraScore?.toDoubleOrNull() ?: 0.0
                    if (sum + v > scoreMax + SCORE_EPSILON)
                        getString(R.string.task_score_total_exceed, scoreMax)
                    else null
                }
            ) { v ->
                item.score = v
                // The score is stored as the dialog's string. Both the row and the total label are
                // refreshed.
                requirementAdapter.notifyItemChanged(position)
                refreshTotalScore()
            }.showWith(false, false, true, 0, false)
        }

        // 选择等级：多选弹窗（标签由接口下发）
        binding.lytLevelSelect.setOnClickListener {
            // levelOptions may still be null if the form config has not arrived yet. The dialog
            // receives the current selection so it can start from it.
            TaskLevelDialog(this, selectedLevels, levelOptions) { levels, labels ->
                selectedLevels = levels
                // An empty selection restores the placeholder text in grey. Otherwise the labels
                // are joined with " / ", and that text is what saveDraft stores as levelText.
                binding.tvLevelValue.text = if (labels.isEmpty()) getString(R.string.task_publish_select) else labels.joinToString(" / ")
                binding.tvLevelValue.setTextColor(if (labels.isEmpty()) 0xFFA2A2A2.toInt() else 0xFF2882F0.toInt())
            }.showWith(false, false, false, 0, false)
        }

        // 额外加分：弹窗设置（0.1 至分数上限，总分不超上限）
        binding.lytExtraSelect.setOnClickListener {
            TaskFeeDialog(
                context = this,
                payName = getString(R.string.task_publish_sec_extra),
                currentFee = extraScore,
                minValue = 0.1,
                maxValue = scoreMax.toDouble(),
                rangeMaxText = scoreMax.toString(),
                hintRes = R.string.task_score_input_hint,
                invalidRes = R.string.task_score_invalid,
                rangePrefixRes = R.string.task_score_range_prefix,
                rangeMinRes = R.string.task_score_range_min,
                hideRangeMid = true,
                extraValidator = checkExtra@{ v ->
                    var sum = 0.0
                    // Every requirement row counts here, because v replaces the extra score
                    // itself. Example: rows summing to 95 with a max of 100 accept an extra score
                    // of up to 5.
                    requirementAdapter.data.forEach { req -> sum += req.score?.toDoubleOrNull() ?: 0.0 }
                    // 额外加分 + 各要求分值之和不可超过分数上限
                    if (sum + v > scoreMax + SCORE_EPSILON)
                        getString(R.string.task_score_total_exceed, scoreMax)
                    else null
                }
            ) { v ->
                extraScore = v
                binding.tvExtraScore.text = v
                binding.tvExtraScore.setTextColor(0xFF2882F0.toInt())
                // The new extra score changes the total, so the label is recomputed.
                refreshTotalScore()
            }.showWith(false, false, true, 0, false)
        }

        // 参考资料添加按钮点击：弹出来源选择菜单
        refAdapter.onItemClickListener = { view, _, position, _ ->
            if (position == 0) {   // 添加按钮位于位置 0
                val menu = MediaSourcePopup(this)
                // The limits are read again from refAdapter.data.size when a source is chosen, so
                // the list holds at most 9 items. A single video pick allows at most 3. Example:
                // with 7 items, images and audio allow 2 and video allows min(3, 2) = 2. With 9
                // items, each open* call returns without opening. Materials are added with no cap.
                val currentCount = refAdapter.data.size
                menu.show(
                    anchor = view,
                    onAlbum = { openImageGallery(9 - refAdapter.data.size) },
                    onRecord = { openAudioGallery(9 - refAdapter.data.size) },
                    onSelectVideo = { openVideoGallery(minOf(3, 9 - refAdapter.data.size)) },
                    onMaterial = {
                        MaterialActivity.start(this) { items ->
                            items.forEach { m ->
                                val url = m.ossUrl ?: m.path
                                // Material items get a url (ossUrl, or the path as a fallback) and
                                // no local path. That is why uploadRefItems and draft restore
                                // never upload them.
                                refAdapter.addItem(SubmitRefItem(url = url, type = m.type))
                            }
                        }
                    },
                    imageCount = currentCount
                )
            }
        }
    }

    /**
     * 首个"未填满"的要求行提示语（用于提交按钮和添加校验）；
     * 全部填满则返回 null。
     */
    private fun firstMissingRowToast(): String? {
        // Text is checked across all rows before any score. A row 3 with no text is therefore
        // reported ahead of a row 1 with no score. The row number in the message is 1-based.
        val emptyContent = requirementAdapter.data.indexOfFirst { it.content.isNullOrBlank() }
        if (emptyContent >= 0)
            return getString(R.string.task_requirement_empty_at, getString(R.string.task_publish_requirement, emptyContent + 1))
        val emptyScore = requirementAdapter.data.indexOfFirst { it.score.isNullOrBlank() }
        if (emptyScore >= 0)
            return getString(R.string.task_score_empty_at, getString(R.string.task_publish_requirement, emptyScore + 1))
        return null
    }

    /** 当前页是否有任意已填写的内容 —— 有则返回上一页时自动存草稿 */
    private fun hasAnyInput(): Boolean {
        // Any one of these counts: row text, a row score, the description, the extra score,
        // references or levels. A single value is enough to trigger a draft save on leaving.
        return requirementAdapter.data.any { !it.content.isNullOrBlank() || !it.score.isNullOrBlank() } ||
            binding.etTaskDesc.text.isNotBlank() || !extraScore.isNullOrBlank() ||
            refAdapter.data.isNotEmpty() || selectedLevels.isNotEmpty()
    }

    /** 把当前输入写入 Draft 单例 */
    private fun saveDraft() {
        val d = TaskSubmitActivity.Draft
        // Texts and scores are saved as two lists aligned by index, which is the layout the
        // restore in initView reads back.
        d.requirements = requirementAdapter.data.map { it.content }
        d.requirementScores = requirementAdapter.data.map { it.score }
        d.extra = binding.etTaskDesc.text.toString().trim()
        d.extraScore = extraScore
        d.levels = selectedLevels
        // levelText is read from the label on screen, so it holds the joined labels. When no level
        // is chosen it is stored as an empty string rather than the placeholder.
        d.levelText = if (selectedLevels.isEmpty()) "" else binding.tvLevelValue.text.toString()
        // toList copies the list but not the items. An upload that finishes later still sets url
        // and state on the same SubmitRefItem objects the draft refers to.
        d.refs = refAdapter.data.toList()
        TaskSubmitActivity.Draft.save()
    }

    /** 格式化累计总分 —— requirements + extra；空/全无效视为 0，整数不带小数点 */
    private fun formatTotalScore(scores: List<String?>): String {
        // BigDecimal adds the decimal strings exactly, so "0.1" plus "0.2" gives 0.3. Strings that
        // cannot be parsed are skipped. Example: "10.50" and "4.5" sum to 15.00, and strip plus
        // toPlainString gives "15". toPlainString also keeps 100 from printing as "1E+2". Note
        // that this display uses BigDecimal, while the limit checks use Double with SCORE_EPSILON.
        val total = scores.mapNotNull { it?.toBigDecimalOrNull() }.fold(BigDecimal.ZERO, BigDecimal::add)
        return if (total.signum() == 0) "0" else total.stripTrailingZeros().toPlainString()
    }

    /** 重算并刷新累计总分到标题右侧（含要求分值 + 额外加分） */
    private fun refreshTotalScore() {
        binding.tvTaskPublishScore.text = totalScoreSpan(
            formatTotalScore((requirementAdapter.data.map { it.score } + extraScore))
        )
    }

    /** "累计总分 22" — 尾随分值 16sp 加粗、橙色 #FF6955 */
    private fun totalScoreSpan(score: String): SpannableString {
        val full = getString(R.string.task_publish_total_score, score)
        return SpannableString(full).apply {
            // The number is assumed to sit at the very end of the formatted string. Example:
            // "Total 22" has length 8 and "22" has length 2, so styling starts at 6. If a
            // translation puts text after the number, the styled range falls on the trailing
            // characters instead.
            val startNum = full.length - score.length
            setSpan(ForegroundColorSpan(0xFFFF6955.toInt()), startNum, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(16, true), startNum, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(android.graphics.Typeface.BOLD), startNum, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }



    /** 步骤引导文案样式 —— 仅样式，不改文本：首个换行前为标题、其后为副标题，独立上色/字号 */
    private fun styleStepLabel(tv: TextView, titleColor: Int, subColor: Int) {
        val full = tv.text.toString()
        val nl = full.indexOf('\n')
        // Text without a newline is left unstyled. Otherwise the part before the first newline
        // becomes the title at 16sp and everything after it the subtitle at 14sp.
        if (nl < 0) return
        val content: CharSequence = full
        SpannableString(content).apply {
            setSpan(ForegroundColorSpan(titleColor), 0, nl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(16, true), 0, nl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(subColor), nl + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(14, true), nl + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = this
        }
    }

    // ────────── 参考资料 上传处理（走 ChatOssUtils.uploadAsset） ──────────

    private fun openImageGallery(maxSelect: Int) {
        // When no slots are left, the picker is not opened at all.
        if (maxSelect <= 0) return
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(LubanCompressEngine())
            .setMaxSelectNum(maxSelect).setMinSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val items = result?.map {
                        // The compressed file is used when compression produced one; otherwise the
                        // original path is used.
                        val p = if (it.compressPath.isNullOrEmpty()) it.availablePath else it.compressPath
                        SubmitRefItem(path = p, type = RefMediaType.IMAGE, uploadState = UploadState.UPLOADING)
                    } ?: emptyList()
                    // 立即添加到列表，不等上传完成
                    items.forEach { refAdapter.addItem(it) }
                    uploadRefItems(items)
                }
                override fun onCancel() {}
            })
    }

    private fun openVideoGallery(maxSelect: Int) {
        if (maxSelect <= 0) return
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelect).setMinSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val items = result?.map {
                        // Unlike the image picker, no compression engine is set for videos, so the
                        // available path is always the one uploaded.
                        SubmitRefItem(path = it.availablePath, type = RefMediaType.VIDEO, uploadState = UploadState.UPLOADING)
                    } ?: emptyList()
                    items.forEach { refAdapter.addItem(it) }
                    uploadRefItems(items)
                }
                override fun onCancel() {}
            })
    }

    private fun openAudioGallery(maxSelect: Int) {
        if (maxSelect <= 0) return
        // Audio comes from the app's own gallery screen. An empty result adds nothing and starts
        // no upload.
        VellavioGalleryActivity.start(this, GalleryPickerOption(
            mediaType = PickerMediaType.AUDIO, mode = PickMode.MULTI, maxCount = maxSelect
        )) { medias ->
                if (medias.isNotEmpty()) {
                    val items = medias.map {
                        SubmitRefItem(path = it.path, type = RefMediaType.VOICE, uploadState = UploadState.UPLOADING)
                    }
                    items.forEach { refAdapter.addItem(it) }
                    uploadRefItems(items)
                }
            }
    }

    /**
     * 批量上传参考资料 —— 拦截过期 token，失败项移除并提示
     */
    private fun uploadRefItems(items: List<SubmitRefItem>) {
        // An empty list returns without starting a coroutine.
        if (items.isEmpty()) return
        lifecycleScope.launch {
            try {
                // The files upload one after another inside a single coroutine, each finishing
                // before the next begins. Items without a local path are skipped.
                items.forEach { item ->
                    val path = item.path ?: return@forEach
                    // A null url marks one failed file. That item is removed with a toast, and the
                    // loop carries on with the rest.
                    val url = ChatOssUtils.uploadAsset(this@TaskPublishActivity, path, item.type)
                    if (url != null) {
                        item.url = url
                        item.uploadState = UploadState.SUCCESS
                        refreshRefItem(item)
                    } else {
                        // 上传失败，视为失败移除
                        removeRefItemFailed(item)
                    }
                }
            } catch (_: ChatOssUtils.OssTokenExpiredException) {
                // token 彻底失效 → 移除所有正在上传中的项，并重新登录
                items.filter { it.uploadState == UploadState.UPLOADING }.forEach {
                    // A token failure ends the loop. Every item still marked UPLOADING, meaning
                    // the one in progress and any not yet reached, is removed without a toast.
                    // These items are not retried after the login that follows.
                    removeRefItemFailed(it, toast = false)
                }
                AliyunAuthHelper.smartLoginWithFallback(this@TaskPublishActivity) { }
            }
        }
    }

    /** 刷新单条参考资料项 */
    fun refreshRefItem(item: SubmitRefItem) {
        // indexOf returns -1 for an item that has already been removed, and then nothing is
        // refreshed. Otherwise the data index is mapped to its adapter position, which accounts
        // for the add card.
        val idx = refAdapter.data.indexOf(item)
        if (idx >= 0) refAdapter.notifyItemChanged(refAdapter.listPositionOf(idx))
    }

    /** 从列表移除失败项，可选 Toast */
    fun removeRefItemFailed(item: SubmitRefItem, toast: Boolean = true) {
        refAdapter.data.remove(item)
        // Removing an item shifts the positions of every later item, so the whole list is rebound.
        refAdapter.notifyDataSetChanged()
        if (toast) showToast(getString(R.string.status_upload_failed))
    }

    companion object {
        /** 任务要求的最少条数 */
        private const val MIN_REQUIREMENTS = 2
        /** 分值合计校验的浮点容差 */
        private const val SCORE_EPSILON = 1e-6
    }
}
