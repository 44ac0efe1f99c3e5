/*
 * Shows the third, read-only step of task publishing and submits the task. initView renders the
 * fields of the singleton Draft object: step labels, total score, reference media, requirements
 * and cover. initListener wires Back to finish and Submit to submitTask. submitTask first fetches
 * the task form configuration, then uses buildSaveRequest to map Draft's stored indices onto that
 * configuration's option values, and sends the save request. Draft round-trips through SpUtils
 * under one key as a JSON string, so save must run before load or hasSaved can find anything.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.SubmitRefAdapter
import gpt.edu.vellavio.cn.adapter.SubmitRefItem
import gpt.edu.vellavio.cn.adapter.SubmitRequirement
import gpt.edu.vellavio.cn.adapter.SubmitRequirementAdapter
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskSubmitBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.request.TaskSaveAttachment
import gpt.edu.vellavio.cn.model.request.TaskSaveRequest
import gpt.edu.vellavio.cn.model.request.TaskSaveRequirementItem
import gpt.edu.vellavio.cn.model.request.TaskSaveRewardItem
import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 任务发布 · 第三步（任务提交）。
 *
 * 只读展示暂存草稿（[Draft]）。"Back" 返回上一步；"Submit" 提交保存任务。
 */
class TaskSubmitActivity : BaseActivity<ActivityTaskSubmitBinding>(R.layout.activity_task_submit) {

    private val requirementAdapter = SubmitRequirementAdapter()
    /**
     * The add card is turned off because this screen only displays the references already held in
     * Draft.refs.
     */
    private val refAdapter = SubmitRefAdapter(showAddCard = false)

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        // Rotating by 180 degrees makes the same chevron icon point the opposite way for the Back
        // button.
        binding.ivSubmitPrevChevron.rotation = 180f

        // 步骤条颜色
        styleStepLabel(binding.tvStep3, 0xFF34C759.toInt(), 0xFF34C759.toInt()) // 全绿
        // Only step 2 passes greenDigit, so the first digit of its title turns green. Step 3 is
        // fully green and step 1 stays grey and dark.
        styleStepLabel(binding.tvStep2, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt(), greenDigit = true)
        styleStepLabel(binding.tvStep1, 0xFF4F4F4F.toInt(), 0xFFA3A3A3.toInt())

        // 总分
        binding.tvTaskSubmitScore.text = totalScoreSpan(formatTotalScore(Draft.requirementScores + Draft.extraScore))

        // 任务信息 1:1
        binding.taskInfoSec.post {
            // post defers this until the view has been laid out, so width is the measured value
            // rather than 0. Copying it into height makes the section square.
            val w = binding.taskInfoSec.width
            binding.taskInfoSec.layoutParams.height = w
            binding.taskInfoSec.requestLayout()
        }

        // 参考素材（3 列宽度）
        binding.rvSubmitRefs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSubmitRefs.adapter = refAdapter
        refAdapter.setData(Draft.refs)
        binding.rvSubmitRefs.layoutDirection =
            if (LocaleHelper.isUyghur()) android.view.View.LAYOUT_DIRECTION_RTL else android.view.View.LAYOUT_DIRECTION_LTR
        val spacingPx = (48 * resources.displayMetrics.density).toInt()
        // Three cells share the screen width minus 48dp of spacing. For example, 1080 px at
        // density 3 gives spacing 144, a cell of (1080-144)/3 = 312, and a list height of 312 + 24
        // = 336 px.
        val cellSize = (resources.displayMetrics.widthPixels - spacingPx) / 3
        binding.rvSubmitRefs.layoutParams.height = cellSize + (8 * resources.displayMetrics.density).toInt()

        // 制作要求（对应分数 + 内容）
        binding.rvSubmitRequirements.layoutManager = LinearLayoutManager(this)
        binding.rvSubmitRequirements.adapter = requirementAdapter
        // Rows pair requirements with requirementScores by index. A missing score formats as an
        // empty string rather than failing, and a null requirement text shows as "".
        requirementAdapter.setData(Draft.requirements.mapIndexed { i, text ->
            val scorePart = getString(
                R.string.task_score_point_fmt,
                Draft.requirementScores.getOrNull(i) ?: ""
            )
            SubmitRequirement(scorePart, text ?: "")
        })

        // 草稿填充
        binding.tvSubmitName.text = Draft.name
        binding.tvSubmitAbout.text = Draft.about
        binding.tvSubmitAdType.text = Draft.adTypeText
        binding.tvSubmitPay.text = Draft.payLines.joinToString("\n")
        binding.tvSubmitDuration.text = Draft.durationText
        binding.tvSubmitPlatform.text = Draft.platformText

        // 附加制作要求 + 分数（无分数则隐藏）
        binding.tvSubmitExtra.text = Draft.extra
        // A null or blank extraScore hides the score view entirely; otherwise it uses the same
        // point format as the requirement rows.
        Draft.extraScore?.takeIf { it.isNotBlank() }?.let {
            binding.tvSubmitExtraScore.text = getString(R.string.task_score_point_fmt, it)
        } ?: run { binding.tvSubmitExtraScore.visibility = View.GONE }

        binding.tvSubmitExpire.text = Draft.expireText
        // The cover is loaded from the local path only; when coverPath is null the image view is
        // left untouched.
        Draft.coverPath?.let { path ->
            Glide.with(this).load(path).centerCrop().into(binding.ivSubmitCover)
        }

    }

    override fun initListener() {
        // Finishing returns to the previous step without touching Draft, so the entered values
        // remain in memory.
        binding.btnSubmitPrev.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener {
            submitTask()
        }
    }

    /** 保存任务：先取表单配置，再提交保存请求。 */
    private fun submitTask() {
        // The coroutine is bound to the activity lifecycle. The loading dialog covers both network
        // calls and is dismissed on the failure paths and on success.
        lifecycleScope.launch {
            LoadingDialog.show(this@TaskSubmitActivity)
            // The form configuration is fetched on every submit because buildSaveRequest needs its
            // option values. An Error shows its message, and any other result also becomes null,
            // which aborts the submit.
            val conf = when (val r = ApiUtils.getTaskFormConfSafe()) {
                is NetworkResult.Success -> r.data
                is NetworkResult.Error -> { ToastUtils.show(r.message); null }
                else -> null
            }
            if (conf == null) { LoadingDialog.dismiss(); return@launch }

            val request = buildSaveRequest(conf)
            when (val r = ApiUtils.saveTaskSafe(request)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    showToast(getString(R.string.ad_submit_success))
                    // 任务已创建，清草稿并回任务列表（清掉发布栈）
                    Draft.clearSaved()
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing TaskManageActivity in the task has
                    // every activity above it finished. This one then finishes itself as well.
                    startActivity(Intent(this@TaskSubmitActivity, TaskManageActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(r.message)
                }
                else -> {}
            }
        }
    }

    /** 把草稿映射为保存请求体（下标 → 选项 value，索引 → 金额类型 value）。 */
    private fun buildSaveRequest(conf: TaskFormConfResponse): TaskSaveRequest {
        // adTypeIndex is a position in this list: the configuration's values, or the fixed
        // fallback when none are given. An out-of-range index yields a null adType.
        val adValues = conf.adType?.mapNotNull { it.value }?.takeIf { it.isNotEmpty() }
            ?: listOf("PLANTED", "SOFT", "HARD")
        val materialClientType = adValues.getOrNull(Draft.adTypeIndex)
        val platformValues = conf.publishPlatform?.mapNotNull { it.value }?.takeIf { it.isNotEmpty() }
            ?: listOf("DOUYIN", "WECHAT_CHANNEL", "KUAISHOU")
        // platforms holds indices, which are sorted so the joined order is stable; out-of-range
        // indices are dropped. With the fallback list, {2,0} gives "DOUYIN,KUAISHOU", all three
        // give "ALL", and none gives null.
        val selected = Draft.platforms.sorted().mapNotNull { platformValues.getOrNull(it) }
        val publishPlatform = when {
            selected.isEmpty() -> null
            selected.size == platformValues.size -> "ALL"
            else -> selected.joinToString(",")
        }

        // rewardItems 顺序对应步骤 2 的金额类型
        val rewardItems = Draft.payFees.mapIndexedNotNull { idx, fee ->
            val feeInt = fee?.toDoubleOrNull()?.roundToLong() ?: return@mapIndexedNotNull null
            // A fee at position idx pairs with the reward item at the same position in the
            // configuration. A fee of "12.5" rounds to 13. Unparsable fees, missing items and null
            // values are skipped, and per defaults to 1.
            val item = conf.rewardItems?.getOrNull(idx) ?: return@mapIndexedNotNull null
            val value = item.value ?: return@mapIndexedNotNull null
            TaskSaveRewardItem(value, feeInt, item.per ?: 1)
        }

        // Blank requirements are skipped, but idx still refers to the original position, so each
        // kept item takes its own score. A score of "4.5" rounds to 5, and a missing or unparsable
        // score becomes 0.
        val requirementItems = Draft.requirements.mapIndexedNotNull { idx, content ->
            if (content.isNullOrBlank()) null
            else TaskSaveRequirementItem(content, Draft.requirementScores.getOrNull(idx)?.toDoubleOrNull()?.roundToInt() ?: 0)
        }
        // The extra requirement is sent as a list of zero or one items, depending on whether its
        // text is blank.
        val extraItems = Draft.extra.takeIf { it.isNotBlank() }?.let {
            TaskSaveRequirementItem(it, Draft.extraScore?.toDoubleOrNull()?.roundToInt() ?: 0)
        }.let { listOfNotNull(it) }

        // level is the smallest selected level, or 0 when none is selected. durationLimit and
        // coverUrl fall back to 0 and "". Only references that have an uploaded url become
        // attachments; VOICE is sent as "AUDIO" and other types as their enum name.
        return TaskSaveRequest(
            id = Draft.taskId,      // 有则续编同一任务，无则新建
            title = Draft.name,
            coverUrl = Draft.coverUrl ?: "",
            description = Draft.about,
            publishPlatform = publishPlatform,
            adType = materialClientType,
            level = Draft.levels.minOrNull() ?: 0,
            durationLimit = Draft.durationSec ?: 0,
            rewardItems = rewardItems,
            requirements = requirementItems,
            extraRequirement = extraItems,
            attachments = Draft.refs.mapNotNull { r ->
                r.url?.let { url ->
                    TaskSaveAttachment(url, if (r.type == RefMediaType.VOICE) "AUDIO" else r.type.name)
                }
            },
            startTime = Draft.expireStartAt?.let { toIsoDateTime(it) },
            endTime = Draft.expireAt?.let { toIsoDateTime(it) }
        )
    }

    /**
     * Uses the device's default time zone. Locale.US keeps the digits ASCII regardless of the app
     * language.
     */
    private fun toIsoDateTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))

    /** 汇总制作要求/附加分，去掉整数多余小数位（4 → 4，4.5 → 4.5）。 */
    private fun formatTotalScore(scores: List<String?>): String {
        // Null or unparsable scores are ignored. ["3","1"] sums to 4.0 and is returned as "4".
        // ["4","0.5",null] sums to 4.5 and is returned as "4.5".
        val sum = scores.mapNotNull { it?.toDoubleOrNull() }.sum()
        val asLong = sum.toLong()
        return if (sum == asLong.toDouble()) asLong.toString() else sum.toString()
    }

    /** 给步骤 label"标题\n描述"分别设色、设字号。 */
    private fun styleStepLabel(tv: TextView, numColor: Int, descColor: Int, greenDigit: Boolean = false) {
        val text = tv.text.toString()
        val nl = text.indexOf('\n')
        // A label without a newline has no title/description split, so it is left unstyled.
        if (nl < 0) return
        val sp = SpannableString(text)
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The size spans use true, so 16 and 14 are in
        // dip.
        sp.setSpan(ForegroundColorSpan(numColor), 0, nl, 33)
        sp.setSpan(AbsoluteSizeSpan(16, true), 0, nl, 33) // 标题更大
        sp.setSpan(ForegroundColorSpan(descColor), nl + 1, text.length, 33)
        sp.setSpan(AbsoluteSizeSpan(14, true), nl + 1, text.length, 33) // 描述略小
        if (greenDigit) {
            // 找首个数字，若在标题行内则上绿
            var i = -1
            // The search covers the whole text, but the colour is applied only when the first
            // digit falls before the newline.
            for (k in text.indices) { if (text[k].isDigit()) { i = k; break } }
            if (i in 0 until nl)
                sp.setSpan(ForegroundColorSpan(0xFF34C759.toInt()), i, i + 1, 33)
        }
        tv.text = sp
    }

    /** 总分文案：末尾的分数加大、加粗并着色。 */
    private fun totalScoreSpan(score: String): SpannableString {
        val full = getString(R.string.task_publish_total_score, score)
        val sp = SpannableString(full)
        // The styled range is the last score.length characters. It covers the score only when the
        // format string ends with the score argument. For example, "Total: 12" with "12" styles
        // indices 7 to 9.
        val numStart = full.length - score.length
        sp.setSpan(ForegroundColorSpan(0xFF2882F0.toInt()), numStart, full.length, 33)
        sp.setSpan(AbsoluteSizeSpan(16, true), numStart, full.length, 33)
        sp.setSpan(StyleSpan(android.graphics.Typeface.BOLD), numStart, full.length, 33)
        return sp
    }

    /**
     * 发布流程各步骤共享的草稿，可通过 [save]/[load] 持久化到 SP。
     */
    object Draft {
        /**
         * The whole draft is stored under this single key as one JSON string.
         */
        private const val SP_KEY = "task_publish_draft"

        // 步骤 1
        var name: String = ""
        var coverPath: String? = null   // 本地路径
        var coverUrl: String? = null    // 服务器地址（submit 用）
        var about: String = ""
        // 步骤 2
        var adTypeIndex: Int = 0
        var adTypeText: String = ""
        var durationSec: Int? = null    // 总时长（秒）
        var durationText: String = ""
        /**
         * Positions align with the configuration's rewardItems when the request is built; null
         * means no fee was entered.
         */
        var payFees: List<String?> = emptyList()
        var payLines: List<String> = emptyList()
        /**
         * These are indices into the platform option list, not platform values.
         */
        var platforms: Set<Int> = emptySet()
        var platformText: String = ""
        var expireStartAt: Long? = null // 有效期开始时间戳
        var expireAt: Long? = null      // 失效时间戳
        var expireUserPicked: Boolean = false
        var expireText: String = ""
        /**
         * Null entries are stored as "" and left out of the save request.
         */
        var requirements: List<String?> = emptyList()
        var requirementScores: List<String?> = emptyList() // 与 requirements 一一对应
        var extra: String = ""          // 附加制作要求
        var extraScore: String? = null  // 附加分（可空）
        var levels: Set<Int> = emptySet()   // 多选等级
        // 参考素材（本地路径 + 上传后的 url）
        var levelText: String = ""
        /**
         * Entries that have a path but no url are restored by load as still uploading.
         */
        var refs: List<SubmitRefItem> = emptyList()
        // 任务 id（0 = 新建）
        var taskId: Int = 0

        /** 序列化草稿到 SP。 */
        fun save() {
            // Null entries are written as "", and load turns "" back into null. An entry that was
            // genuinely empty therefore also comes back as null.
            val payArr = JSONArray().apply { payFees.forEach { put(it ?: "") } }
            val platsArr = JSONArray().apply { platforms.forEach { put(it) } }
            val reqArr = JSONArray().apply { requirements.forEach { put(it ?: "") } }
            val scoreArr = JSONArray().apply { requirementScores.forEach { put(it ?: "") } }
            val levelsArr = JSONArray().apply { levels.forEach { put(it) } }
            val payLinesArr = JSONArray().apply { payLines.forEach { put(it) } }
            val refsArr = JSONArray().apply {
                refs.forEach { r ->
                    put(JSONObject().apply {
                        put("path", r.path ?: "")
                        put("url", r.url ?: "")
                        put("type", r.type.name)
                    })
                }
            }
            val obj = JSONObject().apply {
                put("name", name)
                put("coverPath", coverPath ?: "")
                put("coverUrl", coverUrl ?: "")
                put("about", about)
                put("adTypeIndex", adTypeIndex)
                put("adTypeText", adTypeText)
                // -1 marks a null duration; load treats any negative value as null. The timestamps
                // below use the same convention.
                put("durationSec", durationSec ?: -1)
                put("durationText", durationText)
                put("payFees", payFees.let { payArr })
                put("payLines", payLinesArr)
                put("platforms", platsArr)
                put("platformText", platformText)
                put("expireStartAt", expireStartAt ?: -1L)
                put("expireAt", expireAt ?: -1L)
                put("expireUserPicked", expireUserPicked)
                put("expireText", expireText)
                put("requirements", reqArr)
                put("requirementScores", scoreArr)
                put("extra", extra)
                put("extraScore", extraScore ?: "")
                put("levels", levelsArr)
                put("levelText", levelText)
                put("refs", refsArr)
                put("taskId", taskId)
            }
            // Each save overwrites the previous draft completely.
            SpUtils.putString(SP_KEY, obj.toString())
        }

        /**
         * 从 SP 还原草稿，成功返回 true。
         */
        fun load(): Boolean {
            val s = SpUtils.getString(SP_KEY)
            // Returns false without changing any field when nothing is stored.
            if (s.isEmpty()) return false
            return try {
                // Mainly the JSONObject constructor can throw here, because the opt getters return
                // defaults for missing keys. A malformed stored string therefore makes load return
                // false.
                val o = JSONObject(s)
                name = o.optString("name")
                coverPath = o.optString("coverPath").takeIf { it.isNotEmpty() }
                coverUrl = o.optString("coverUrl").takeIf { it.isNotEmpty() }
                about = o.optString("about")
                adTypeIndex = o.optInt("adTypeIndex")
                adTypeText = o.optString("adTypeText")
                // The -1 written by save, or a missing key, restores as null.
                durationSec = o.optInt("durationSec", -1).takeIf { it >= 0 }
                durationText = o.optString("durationText")
                payFees = o.optJSONArray("payFees")?.let { a ->
                    List(a.length()) { i -> a.optString(i).takeIf { it.isNotEmpty() } }
                } ?: emptyList()
                payLines = o.optJSONArray("payLines")?.let { a ->
                    List(a.length()) { i -> a.optString(i) }
                } ?: emptyList()
                platforms = o.optJSONArray("platforms")?.let { a ->
                    (0 until a.length()).map { a.optInt(it) }.toSet()
                } ?: emptySet()
                platformText = o.optString("platformText")
                expireStartAt = o.optLong("expireStartAt", -1L).takeIf { it >= 0 }
                expireAt = o.optLong("expireAt", -1L).takeIf { it >= 0 }
                expireUserPicked = o.optBoolean("expireUserPicked")
                expireText = o.optString("expireText")
                requirements = o.optJSONArray("requirements")?.let { a ->
                    List(a.length()) { i -> a.optString(i).takeIf { it.isNotEmpty() } }
                } ?: emptyList()
                requirementScores = o.optJSONArray("requirementScores")?.let { a ->
                    List(a.length()) { i -> a.optString(i).takeIf { it.isNotEmpty() } }
                } ?: emptyList()
                extra = o.optString("extra")
                extraScore = o.optString("extraScore").takeIf { it.isNotEmpty() }
                levels = o.optJSONArray("levels")?.let { a ->
                    (0 until a.length()).map { a.optInt(it) }.toSet()
                } ?: emptySet()
                levelText = o.optString("levelText")
                refs = o.optJSONArray("refs")?.let { a ->
                    List(a.length()) { i ->
                        val ro = a.optJSONObject(i)
                        val p = ro?.optString("path").takeIf { !it.isNullOrEmpty() }
                        val u = ro?.optString("url").takeIf { !it.isNullOrEmpty() }
                        val typeStr = ro?.optString("type").takeIf { !it.isNullOrEmpty() }
                        // A missing or unknown type name falls back to IMAGE instead of failing
                        // the whole load.
                        val t = typeStr?.let { runCatching { RefMediaType.valueOf(it) }.getOrDefault(RefMediaType.IMAGE) }
                            ?: RefMediaType.IMAGE
                        // A local path without a url is restored as UPLOADING. Every other
                        // combination, including both being null, counts as SUCCESS.
                        val state = if (p != null && u == null) UploadState.UPLOADING else UploadState.SUCCESS
                        SubmitRefItem(path = p, url = u, type = t, uploadState = state)
                    }
                } ?: emptyList()
                // A missing taskId restores as 0, which the field comment defines as a new task.
                taskId = o.optInt("taskId")
                true
            } catch (_: JSONException) {
                false
            }
        }

        /**
         * Only checks that the stored string is non-empty; it does not check that load would parse
         * it.
         */
        fun hasSaved(): Boolean = SpUtils.getString(SP_KEY).isNotEmpty()

        /**
         * Removes only the stored copy; the in-memory fields keep their values.
         */
        fun clearSaved() { SpUtils.remove(SP_KEY) }
    }
}
