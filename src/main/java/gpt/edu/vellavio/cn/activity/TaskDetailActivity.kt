/*
 * Shows one merchant task fetched by id, renders its fields in the user's language, and lets the
 * merchant open related screens, edit the task or delete it. initView sets up the lists and the
 * scroll effect, then loadDetail fetches the form options before the detail so bindDetail can turn
 * API codes into localized names. taskDetail and formConf are the shared state: the edit flow
 * reads both, copies them into the shared Draft object and saves it before opening the editor.
 * Scrolling fades the header gradient toward opaque white and pushes the new colors into the
 * view's background through reflection.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.TaskSubmitActivity.Draft
import gpt.edu.vellavio.cn.adapter.PassedVideoAdapter
import gpt.edu.vellavio.cn.adapter.RefImage
import gpt.edu.vellavio.cn.adapter.RefImageAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.SubmitRefItem
import gpt.edu.vellavio.cn.adapter.SubmitRequirement
import gpt.edu.vellavio.cn.adapter.SubmitRequirementAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskDetailBinding
import gpt.edu.vellavio.cn.dialog.ConfirmCenterDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.response.MerchantTaskDetailResponse
import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class TaskDetailActivity : BaseActivity<ActivityTaskDetailBinding>(R.layout.activity_task_detail) {

    private val requirementAdapter = SubmitRequirementAdapter()
    private val passedVideoAdapter = PassedVideoAdapter()
    private val refImageAdapter = RefImageAdapter()
    /**
     * Formats with the device's default locale, so grouping separators follow the user's region
     * (12345 becomes "12,345" under a US locale).
     */
    private val numberFormat = NumberFormat.getInstance()

    /**
     * Stays null until bindDetail succeeds; before then the edit button does nothing and the
     * passed-videos arrow sends id 0.
     */
    private var taskDetail: MerchantTaskDetailResponse? = null

    // dict values are stored as API codes; load options once so codes render in the user's lang
    private var formConf: TaskFormConfResponse? = null

    /**
     * Gradient start and center begin as partly transparent white and are blended toward opaque
     * white while scrolling; the end color never changes.
     */
    private val startFrom = Color.parseColor("#73FFFFFF")
    private val centerFrom = Color.parseColor("#DAFFFFFF")
    private val endFrom = Color.WHITE
    /**
     * Must be computed in initView before the first applyScrollEffect call, because that method
     * divides by it.
     */
    private var thresholdPx = 0

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        binding.tvDetailExtraScore.visibility = View.GONE
        binding.rvPassedVideos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPassedVideos.adapter = passedVideoAdapter
        binding.rvPassedVideos.layoutDirection = if (LocaleHelper.isUyghur())
            View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvRefImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRefImages.adapter = refImageAdapter
        binding.rvRefImages.layoutDirection = if (LocaleHelper.isUyghur())
            View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvDetailRequirements.layoutManager = LinearLayoutManager(this)
        binding.rvDetailRequirements.adapter = requirementAdapter

        // Converts the dp threshold to pixels with rounding to nearest: at density 2.75, 150 *
        // 2.75 + 0.5 = 413.
        thresholdPx = (SCROLL_THRESHOLD_DP * resources.displayMetrics.density + 0.5f).toInt()
        binding.scrollView.setOnScrollChangeListener(scrollListener)
        // Paints the unscrolled colors up front, since no scroll event fires until the user moves
        // the page.
        applyScrollEffect(0)

        // A missing extra yields 0, which is still sent to the detail request as is.
        loadDetail(intent.getIntExtra(EXTRA_TASK_ID, 0))
    }

    private fun loadDetail(taskId: Int) {
        lifecycleScope.launch {
            LoadingDialog.show(this@TaskDetailActivity)
            // A failed options call is tolerated: formConf stays null and bindDetail falls back to
            // showing raw codes.
            val formResult = ApiUtils.getTaskFormConfSafe()
            if (formResult is NetworkResult.Success) formConf = formResult.data
            // The two requests run one after the other under the same loading dialog, which each
            // branch dismisses.
            when (val result = ApiUtils.getMerchantTaskDetailSafe(taskId)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    bindDetail(result.data)
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    private fun bindDetail(d: MerchantTaskDetailResponse) {
        taskDetail = d
        val isUg = LocaleHelper.isUyghur()

        // A null or empty cover leaves the poster view untouched.
        d.coverUrl?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(binding.posterBgIv).load(d.coverUrl).centerCrop().into(binding.posterBgIv)
        }
        binding.tvPassedCount.text = (d.auditPassed ?: 0).toString()
        // Missing counters show as 0 rather than blank.
        binding.tvViewsValue.text = numberFormat.format(d.playCount ?: 0L)
        binding.tvTokenValue.text = numberFormat.format(d.tokenUsed ?: 0L)

        binding.tvDetailName.text = d.title ?: ""
        binding.tvDetailAbout.text = d.description ?: ""
        // Blank or null type shows the unlimited text; a code found in the options shows its
        // localized name; an unknown code, or an option with no usable name, shows the raw code.
        binding.tvDetailAdType.text = d.adType?.takeIf { it.isNotBlank() }
            ?.let { code ->
                formConf?.adType?.find { it.value == code }
                    ?.let { optionName(it.name, it.nameUg, isUg) } ?: code
            }
            ?: getString(R.string.ad_unlimited)

        // One line per reward item; items without a type are dropped. With tokens 1500 and per 10,
        // the line reads "name: 1,500 / " followed by the per-N fee text built with 10, where a
        // missing per counts as 1.
        binding.tvDetailPay.text = (d.rewardItems.orEmpty()).mapNotNull { item ->
            val code = item.type ?: return@mapNotNull null
            val name = formConf?.rewardItems?.find { it.value == code }
                ?.let { optionName(it.name, it.nameUg, isUg) } ?: code
            "${name}: ${numberFormat.format(item.tokens ?: 0L)} / ${getString(R.string.cc_fee_per_n, item.per ?: 1)}"
        }.joinToString("\n")

        // A null, zero or negative limit counts as unlimited.
        binding.tvDetailDuration.text = if ((d.durationLimit ?: 0) > 0)
            getString(R.string.ad_duration_fmt, d.durationLimit)
        else getString(R.string.ad_unlimited)
        binding.tvDetailPlatform.text = platformText(d.publishPlatform, isUg)

        // In Uyghur the Uyghur text is used only when non-null; otherwise the default content is
        // shown.
        requirementAdapter.setData((d.requirements.orEmpty()).map {
            SubmitRequirement(
                getString(R.string.task_score_point_fmt, (it.score ?: 0).toString()),
                (if (isUg) it.contentUg ?: it.content else it.content) ?: ""
            )
        })

        // Entries whose chosen text is blank are dropped so no empty lines appear.
        binding.tvDetailExtra.text = (d.extraRequirement.orEmpty())
            .map { (if (isUg) it.contentUg ?: it.content else it.content) ?: "" }
            .filter { it.isNotBlank() }
            .joinToString("\n")

        // Keeps the first ten characters (the date part of a timestamp) and swaps dashes for
        // slashes; a range is shown only when both ends exist, otherwise the unlimited text.
        val start = d.startTime?.take(10)?.replace("-", "/")
        val end = d.endTime?.take(10)?.replace("-", "/")
        binding.tvDetailExpire.text = if (start != null && end != null)
            getString(R.string.task_expire_range, start, end)
        else getString(R.string.ad_unlimited)

        // Every attachment with a non-blank URL is shown as an image here, whatever its type;
        // Draft.refs keeps the type.
        refImageAdapter.setData((d.attachments.orEmpty())
            .mapNotNull { it.url?.takeIf { u -> u.isNotBlank() } }
            .map { RefImage(url = it) })
    }

    // publishPlatform is a comma-separated code list, or "ALL" for all platforms
    private fun platformText(codes: String?, isUg: Boolean): String {
        // Codes are trimmed before lookup, so "A, B" matches options "A" and "B"; names are joined
        // with an Arabic comma, and unknown codes appear raw.
        if (codes.isNullOrBlank() || codes == "ALL") return getString(R.string.ad_unlimited)
        return codes.split(",").joinToString("، ") { code ->
            formConf?.publishPlatform?.find { it.value == code.trim() }
                ?.let { optionName(it.name, it.nameUg, isUg) } ?: code.trim()
        }
    }

    // name in the user's language, falling back to the other one; empty collapses to null
    private fun optionName(name: String?, nameUg: String?, isUg: Boolean): String? =
        (if (isUg) nameUg ?: name else name ?: nameUg)?.takeIf { it.isNotEmpty() }

    override fun initListener() {
        // Any item click opens the review screen with no extras; the clicked position is ignored.
        passedVideoAdapter.onItemClickListener = { _, _, _, _ ->
            startActivity(Intent(this, ReviewDetailActivity::class.java))
        }
        binding.ivPassedArrow.setOnClickListener {
            // Uses the loaded task's id, or 0 if the detail has not loaded.
            startActivity(Intent(this, CreationListActivity::class.java)
                .putExtra("task_id", taskDetail?.id ?: 0))
        }
        binding.btnDetailDelete.setOnClickListener { confirmDeleteTask() }
        binding.btnDetailEdit.setOnClickListener { startEditFlow() }
    }

    // prefill the task-info Draft from the loaded detail, then open the editor
    private fun startEditFlow() {
        // Editing needs a loaded task with a positive id; otherwise the tap is a no-op.
        val d = taskDetail ?: return
        val taskId = d.id ?: return
        if (taskId <= 0) return
        lifecycleScope.launch {
            // Reuses cached options, or retries the request once; the retried result is not stored
            // back into formConf, and a second failure passes null.
            val conf = formConf ?: run {
                val r = ApiUtils.getTaskFormConfSafe()
                if (r is NetworkResult.Success) r.data else null
            }
            fillEditDraft(d, conf)
            // The editor gets the id both as this extra and in Draft.taskId.
            startActivity(Intent(this@TaskDetailActivity, TaskInfoActivity::class.java)
                .putExtra("edit_task_id", taskId))
        }
    }

    /**
     * Overwrites each Draft field from the detail, resolving codes against conf, then persists it;
     * with a null conf every option-based field ends up empty.
     */
    private fun fillEditDraft(d: MerchantTaskDetailResponse, conf: TaskFormConfResponse?) {
        val isUg = LocaleHelper.isUyghur()
        Draft.taskId = d.id ?: 0
        Draft.name = d.title ?: ""
        val coverUrl = d.coverUrl?.takeIf { it.isNotEmpty() }
        // The remote URL is stored as both the cover path and the cover URL.
        Draft.coverPath = coverUrl
        Draft.coverUrl = coverUrl
        Draft.about = d.description ?: ""

        val adType = conf?.adType.orEmpty()
        // An unmatched or null code gives -1, clamped to 0, so the first option is preselected:
        // options [A, B] with code "C" select A and show A's name.
        Draft.adTypeIndex = adType.indexOfFirst { it.value == d.adType }.coerceAtLeast(0)
        Draft.adTypeText = adType.getOrNull(Draft.adTypeIndex)?.let { optionName(it.name, it.nameUg, isUg) }.orEmpty()

        val duration = d.durationLimit?.takeIf { it > 0 }
        Draft.durationSec = duration
        // 45 uses the seconds format, 120 the minutes format with 2, and 125 the
        // minutes-and-seconds format with 2 and 5.
        Draft.durationText = duration?.let {
            when {
                it < 60 -> getString(R.string.task_duration_fmt_sec, it)
                it % 60 == 0 -> getString(R.string.task_duration_fmt_min, it / 60)
                else -> getString(R.string.task_duration_fmt_min_sec, it / 60, it % 60)
            }
        }.orEmpty()

        // payFees parallel to conf.rewardItems
        val rewards = conf?.rewardItems.orEmpty()
        // One entry per configured reward option, in the same order; null where the task has no
        // item of that type. Options [X, Y] with only Y at 300 tokens give [null, "300"], and
        // payLines keeps just Y's line.
        val fees = rewards.map { opt ->
            d.rewardItems?.find { it.type == opt.value }?.let { (it.tokens ?: 0L).toString() }
        }
        Draft.payFees = fees
        Draft.payLines = rewards.mapIndexedNotNull { i, opt ->
            val f = fees.getOrNull(i).orEmpty()
            if (f.isBlank()) null else "${optionName(opt.name, opt.nameUg, isUg)} / $f"
        }

        val platforms = conf?.publishPlatform.orEmpty()
        val codes = d.publishPlatform?.split(",")?.map { it.trim() }.orEmpty()
        // Blank selects nothing, "ALL" selects every option, and otherwise the indices of options
        // whose value is among the trimmed codes; codes with no option are dropped.
        val indices = when {
            d.publishPlatform.isNullOrBlank() -> emptySet()
            d.publishPlatform == "ALL" -> platforms.indices.toSet()
            else -> platforms.mapIndexedNotNull { i, opt -> if (codes.contains(opt.value)) i else null }.toSet()
        }
        Draft.platforms = indices
        // Sorted so the label follows option order regardless of the code order.
        Draft.platformText = indices.sorted()
            .mapNotNull { platforms.getOrNull(it)?.let { opt -> optionName(opt.name, opt.nameUg, isUg) } }
            .joinToString(" / ")

        // Parsed in the device's default time zone; an unparsable value becomes null.
        val startMs = parseIsoMillis(d.startTime)
        val endMs = parseIsoMillis(d.endTime)
        Draft.expireStartAt = startMs
        Draft.expireAt = endMs
        // Treated as user-picked only when both ends parsed, matching the condition for the range
        // text.
        Draft.expireUserPicked = startMs != null && endMs != null
        Draft.expireText = if (startMs != null && endMs != null) {
            // The pattern comes from resources, while Locale.US keeps the digits Western.
            val fmt = SimpleDateFormat(getString(R.string.task_time_full), Locale.US)
            getString(R.string.task_expire_range, fmt.format(Date(startMs)), fmt.format(Date(endMs)))
        } else ""

        // Unlike bindDetail, an empty Uyghur string also falls back to the default content;
        // entries may stay null. Index i here matches index i in requirementScores.
        Draft.requirements = d.requirements.orEmpty().map { if (isUg) it.contentUg?.takeIf { u -> u.isNotEmpty() } ?: it.content else it.content }
        Draft.requirementScores = d.requirements.orEmpty().map { it.score?.toString() }

        Draft.extra = d.extraRequirement.orEmpty()
            .mapNotNull { if (isUg) it.contentUg?.takeIf { u -> u.isNotEmpty() } ?: it.content else it.content }
            .filter { it.isNotBlank() }
            .joinToString("\n")
        // Only the first extra requirement's score is kept, and only when positive.
        Draft.extraScore = d.extraRequirement?.firstOrNull()?.score?.takeIf { it > 0 }?.toString()

        // Only a positive level is selected. The label and localized name are joined with a space;
        // with neither available, level 3 reads "Lv.3".
        val levelOpt = conf?.level?.find { it.level == d.level }
        val levelId = d.level?.takeIf { it > 0 }
        Draft.levels = if (levelId != null) setOf(levelId) else emptySet()
        Draft.levelText = if (Draft.levels.isNotEmpty())
            listOfNotNull(
                levelOpt?.label?.takeIf { it.isNotEmpty() },
                optionName(levelOpt?.name, levelOpt?.nameUg, isUg)
            ).joinToString(" ").ifEmpty { "Lv.${d.level}" } else ""

        Draft.refs = d.attachments.orEmpty().mapNotNull { a ->
            val url = a.url?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // AUDIO maps to VOICE, VIDEO to VIDEO, and any other value, null included, to IMAGE.
            val type = when (a.type) { "AUDIO" -> RefMediaType.VOICE; "VIDEO" -> RefMediaType.VIDEO; else -> RefMediaType.IMAGE }
            SubmitRefItem(url = url, type = type)
        }
        // Saved after every field is set; startEditFlow opens the editor only after this returns.
        Draft.save()
    }

    /**
     * Picks the pattern by shape: the tested separator character selects the pattern with a
     * literal T, more than ten characters selects the space-separated form, anything else is
     * date-only. Trailing text after the seconds is ignored by parse, and any exception yields
     * null.
     */
    private fun parseIsoMillis(s: String?): Long? {
        if (s.isNullOrBlank()) return null
        return try {
            val pattern = when {
                '\u0054' in s -> "yyyy-MM-dd'T'HH:mm:ss"
                s.length > 10 -> "yyyy-MM-dd HH:mm:ss"
                else -> "yyyy-MM-dd"
            }
            SimpleDateFormat(pattern, Locale.US).parse(s)?.time
        } catch (_: Throwable) {
            null
        }
    }

    private fun confirmDeleteTask() {
        // Reads the id from the intent rather than taskDetail, so deletion works even when the
        // detail failed to load.
        val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0)
        if (taskId <= 0) {
            return
        }
        // Deletion runs only from the dialog's confirm callback.
        ConfirmCenterDialog(this, getString(R.string.task_delete_confirm)) {
            deleteTask(taskId)
        }.show()
    }

    private fun deleteTask(taskId: Int) {
        lifecycleScope.launch {
            LoadingDialog.show(this@TaskDetailActivity)
            when (val result = ApiUtils.deleteTaskSafe(taskId)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    showToast(getString(R.string.task_delete_success))
                    // CLEAR_TOP returns to an existing task management screen and removes the
                    // activities above it, and finish closes this one too.
                    startActivity(Intent(this@TaskDetailActivity, TaskManageActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    companion object {
        /**
         * The passed-videos arrow sends the same key to CreationListActivity as a literal.
         */
        const val EXTRA_TASK_ID = "task_id"
        private const val SCROLL_THRESHOLD_DP = 150
    }

    private val scrollListener = androidx.core.widget.NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        applyScrollEffect(scrollY)
    }

    private fun applyScrollEffect(scrollY: Int) {
        // Normalized scroll progress: scrollY 200 with a 413 px threshold gives about 0.48, and
        // anything past the threshold clamps to 1, fully white.
        val t = scrollY.coerceIn(0, thresholdPx).toFloat() / thresholdPx
        val startC = lerpColor(startFrom, Color.WHITE, t)
        val centerC = lerpColor(centerFrom, Color.WHITE, t)
        val builder = binding.alphaView.shapeDrawableBuilder
        builder.setSolidGradientColors(startC, centerC, endFrom)
        refreshBackgroundColors(builder)
    }

    /**
     * Reflection lookups are resolved on the first scroll update and reused afterward.
     */
    private var convertMethod: java.lang.reflect.Method? = null
    private var refreshMethod: java.lang.reflect.Method? = null

    /**
     * Finds convertShapeDrawable(Drawable) and refreshShapeDrawable by name at runtime, the latter
     * against the class of the converted shape, and passes null for both Integer arguments. Any
     * failure is swallowed, leaving the background as it was.
     */
    private fun refreshBackgroundColors(builder: Any) {
        try {
            val drawable = binding.alphaView.background
            val m1 = convertMethod
                ?: builder.javaClass.getMethod("convertShapeDrawable", Drawable::class.java).also { convertMethod = it }
            val shape = m1.invoke(builder, drawable)
            val m2 = refreshMethod
                ?: builder.javaClass.getMethod("refreshShapeDrawable", shape.javaClass, Int::class.javaObjectType, Int::class.javaObjectType)
                    .also { refreshMethod = it }
            m2.invoke(builder, shape, null, null)
        } catch (_: Throwable) {
        }
    }

    /**
     * Blends each channel linearly and truncates: alpha from 100 to 255 at t 0.5 gives 100 + 77.5
     * = 177.5, stored as 177.
     */
    private fun lerpColor(from: Int, to: Int, t: Float): Int {
        val a = (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t).toInt()
        val r = (Color.red(from) + (Color.red(to) - Color.red(from)) * t).toInt()
        val g = (Color.green(from) + (Color.green(to) - Color.green(from)) * t).toInt()
        val b = (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t).toInt()
        return Color.argb(a, r, g, b)
    }
}
