/*
 * Renders a creator dashboard from one home request. initView sets up the blurred play overlay and
 * both lists, draws their empty states, then starts loadHome. bindHome fills the header, caches
 * task rows by tab key and material rows by upper-cased media type, and re-renders both lists. Tab
 * clicks never refetch: they change the selected views (plus currentTaskTab for tasks) and re-read
 * the cached maps through loadTasks and loadMaterials.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CcRow
import gpt.edu.vellavio.cn.adapter.CcRowAdapter
import gpt.edu.vellavio.cn.adapter.rewardFeeText
import gpt.edu.vellavio.cn.adapter.taskCcRow
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityCreatorCenterBinding
import gpt.edu.vellavio.cn.model.response.CreatorHomeMaterial
import gpt.edu.vellavio.cn.model.response.CreatorHomeResponse
import gpt.edu.vellavio.cn.model.response.CreatorInfoResponse
import gpt.edu.vellavio.cn.model.response.CreatorTutorialItem
import gpt.edu.vellavio.cn.model.response.RewardItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 创作者中心（单页形态）。
 *
 * - 等级徽章（→ CreatorLevelActivity）
 * - 数字 ID + 成长值进度
 * - 收益双卡（可提现 / 今日收益）
 * - 待审核/进行中/已参与 三宫格
 * - 收益明细（→ IncomeDetailActivity）/ 广告管理（→ AdJoinedListActivity）/ 新手教程视频
 * - "任务大厅" Tab（任务列表 + otherTasks 按钮）
 * - "找物料" 物料列表 + "更多"
 * - "申请提现"（→ WithdrawActivity）
 */
class CreatorCenterActivity :
    BaseActivity<ActivityCreatorCenterBinding>(R.layout.activity_creator_center) {

    /**
     * Both lists use the same adapter type, but each needs its own instance, so the two lists'
     * rows and click handlers stay separate.
     */
    private val taskAdapter = CcRowAdapter()
    private val materialAdapter = CcRowAdapter()

    /** 任务大厅各 Tab 的行（按 Tab 键缓存） */
    private var taskRowsByTab: Map<String, List<CcRow>>? = null
    /**
     * Keys are the upper-cased mediaType, or null when it is missing. loadMaterials only looks up
     * AUDIO, VIDEO and IMAGE, so rows under the null key or any other type are never shown.
     */
    private var materialRows: Map<String?, List<CcRow>>? = null
    /**
     * Must match a key of the response's taskHall map. It starts as TAB_NEW to agree with
     * tabCcTaskNew being preselected in initView.
     */
    private var currentTaskTab = TAB_NEW

    /** 教程卡片数据（点击播放） */
    private var tutorialItem: CreatorTutorialItem? = null

    /**
     * Both lists render once here with no data, showing their empty states. They render again when
     * bindHome fills the caches.
     */
    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        // 播放浮层：模糊背景 + 半透明白色叠层，按轮廓裁剪。
        binding.lytCcPlayOverlay
            .setupWith(binding.lytCcPlayOverlay.parent as ViewGroup, RenderScriptBlur(this))
            .setBlurRadius(15f)
            .setOverlayColor(Color.parseColor("#33FFFFFF"))
        binding.lytCcPlayOverlay.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Clips the overlay to an ellipse over the view's full bounds, which is a circle
                // when the view is square. The outline only clips because clipToOutline is set
                // below.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        binding.lytCcPlayOverlay.clipToOutline = true

        // These preselections must agree with currentTaskTab and with the IMAGE fallback in
        // loadMaterials. switchTab ignores clicks on a tab that is already selected.
        binding.tabCcTaskNew.isSelected = true
        binding.tabCcMatImage.isSelected = true

        binding.rvCcTasks.layoutManager = LinearLayoutManager(this)
        binding.rvCcTasks.adapter = taskAdapter
        binding.rvCcTasks.isNestedScrollingEnabled = false
        loadTasks()

        binding.rvCcMaterials.layoutManager = LinearLayoutManager(this)
        binding.rvCcMaterials.adapter = materialAdapter
        binding.rvCcMaterials.isNestedScrollingEnabled = false
        loadMaterials()

        loadHome()
    }

    /** 拉取创作者主页聚合数据。 */
    private fun loadHome() {
        lifecycleScope.launch {
            // On error only a toast is shown, and the lists keep the empty states drawn in
            // initView.
            when (val result = ApiUtils.getCreatorHomeSafe()) {
                is NetworkResult.Success -> bindHome(result.data)
                is NetworkResult.Error -> ToastUtils.show(result.message)
            }
        }
    }

    /** 把创作者主页数据渲染到页面。 */
    private fun bindHome(resp: CreatorHomeResponse) {
        resp.creator?.let { bindCreator(it) }

        // 任务大厅：按 Tab 键把任务转换成行。
        taskRowsByTab = (resp.taskHall.orEmpty()).mapValues { (_, items) ->
            items.map { taskCcRow(it) }
        }
        // Re-renders with the tab that is current now, so a tab the user picked before the
        // response arrived is respected.
        loadTasks()

        // 物料：复用 CcRow，按 media_type 分到音频/视频/图片 Tab。
        materialRows =
            (resp.materials.orEmpty()).groupBy({ it.mediaType?.uppercase() }, { materialRow(it) })
        loadMaterials()

        // 教程：接口 list 为空时不展示卡片；有数据则绑定标题+封面，点击走视频播放页。
        tutorialItem = resp.tutorial?.list?.firstOrNull()
        // The card is hidden when tutorial, its list, or the list's first item is absent.
        binding.lytCcEarnCard.visibility = if (tutorialItem == null) View.GONE else View.VISIBLE
        tutorialItem?.let { bindTutorial(it) }
    }

    /** 教程卡片：标题 + 副标题 + 封面图。 */
    private fun bindTutorial(item: CreatorTutorialItem) {
        val ugMode = LocaleHelper.isUyghur()
        // 当前语言优先、另一语言兜底。
        binding.tvCcEarnTitle.text =
            (if (ugMode) item.titleUg ?: item.title else item.title ?: item.titleUg) ?: ""
        val sub = (if (ugMode) item.subtitleUg ?: item.subtitle else item.subtitle ?: item.subtitleUg) ?: ""
        // 副标题文本方向随语言：维语 RTL、中文 LTR。
        binding.ccEarnSub.textDirection =
            if (ugMode) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        binding.ccEarnSub.text = sub
        binding.ccEarnSub.visibility = if (sub.isEmpty()) View.GONE else View.VISIBLE
        // With a null or empty cover URL nothing is loaded, so the view keeps whatever image it
        // already shows.
        item.coverUrl?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(this).load(item.coverUrl).into(binding.ivCcEarnCover)
        }
    }

    /** 用 creator 区渲染 ID / 成长值 / 今日收益等动态项。 */
    private fun bindCreator(info: CreatorInfoResponse) {
        binding.tvCcUserId.text = getString(R.string.cc_user_id_fmt, info.creatorNo ?: "")
        binding.tvCcLevelBadge.text = getString(R.string.cc_level_badge_fmt, info.level ?: 0)
        // 成长值进度：levelExpMax 为本级成长值总量，levelExpNeed 为距下一等级还差（进度灰比），两者之差为已获得部分（进度蓝比）。
        val gray = info.levelExpMax ?: 0L
        // Example: levelExpMax 1000 and levelExpNeed 300 give cur 700, gray weight 300 and blue
        // weight 700, so the bar is 70% blue. If need exceeds max, cur clamps to 0 and the bar is
        // all gray.
        val blueTarget = info.levelExpNeed
        val grayLp = binding.ccProgressGray.layoutParams as LinearLayout.LayoutParams
        val blueLp = binding.ccProgressBlue.layoutParams as LinearLayout.LayoutParams
        if (blueTarget == null) {
            // 未传 levelExpNeed：整条铺蓝，且隐藏说明。
            grayLp.weight = 0f; blueLp.weight = 1f
            binding.tvCcLevelHint.visibility = View.GONE
        } else {
            val cur = (gray - blueTarget).coerceAtLeast(0)
            // A non-positive max would give zero or meaningless weights, so the whole bar is drawn
            // gray instead.
            if (gray <= 0) { grayLp.weight = 1f; blueLp.weight = 0f } else {
                grayLp.weight = blueTarget.coerceAtLeast(0).toFloat()
                blueLp.weight = cur.toFloat()
            }
            binding.tvCcLevelHint.visibility = View.VISIBLE
            binding.tvCcLevelHint.text =
                getString(R.string.cc_level_hint_fmt, String.format("%,d", blueTarget))
        }
        // Writing the params back makes the views lay out again with the new weights; changing the
        // fields alone is not enough.
        binding.ccProgressGray.layoutParams = grayLp
        binding.ccProgressBlue.layoutParams = blueLp
        // 收益金额：前置「¥」以小字号显示。
        binding.incomeAmount.text = amountWithSmallMark(String.format("%.2f", info.balanceYuan ?: 0.0), null)
        binding.tvCcIncomeToken.text = String.format("%,d", info.tokenBalance ?: 0L)
        binding.todayAmount.text = amountWithSmallMark(String.format("%.2f", info.todayIncomeYuan ?: 0.0), null)
        binding.tvCcTodayToken.text = String.format("%,d", info.todayIncomeToken ?: 0L)
        binding.tvCcCountReviewing.text = (info.submissionPending ?: 0).toString()
        binding.tvCcCountRunning.text = (info.submissionDoing ?: 0).toString()
        binding.tvCcCountJoined.text = (info.submissionTotal ?: 0).toString()
    }

    /** 把一条物料渲染成 CcRow。 */
    private fun materialRow(m: CreatorHomeMaterial): CcRow {
        val title = if (LocaleHelper.isUyghur()) m.titleUg ?: m.title ?: ""
        else m.title ?: m.titleUg ?: ""
        // The fee text comes from the shared rewardFeeText helper, built from a RewardItem
        // carrying the material's priceToken.
        val fee = rewardFeeText(RewardItem("USE", m.priceToken, 1))
        return CcRow(title, fee, null, R.drawable.creator_material_thumb_1, m.coverUrl)
    }

    override fun initListener() {
        binding.ccLevelBadge.setOnClickListener {
            startActivity(Intent(this, CreatorLevelActivity::class.java))
        }
        // 「申请提现」→ 申请提现页。
        binding.btnCcWithdraw.setOnClickListener {
            startActivity(Intent(this, WithdrawActivity::class.java))
        }
        // 收益明细 → 收支明细页（tab = 0）。
        binding.btnCcIncomeDetail.setOnClickListener {
            startActivity(Intent(this, IncomeDetailActivity::class.java).putExtra("tab", 0))
        }
        // 广告管理 → 已参与广告列表。
        binding.btnCcAdManage.setOnClickListener {
            startActivity(Intent(this, AdJoinedListActivity::class.java))
        }
        // 其他任务按钮 → 任务大厅。
        binding.otherTasks.setOnClickListener {
            startActivity(Intent(this, TaskHallActivity::class.java))
        }

        // Each tab view maps to the task-hall key it shows. The map's key list is also the group
        // that switchTab deselects.
        val taskTabs = mapOf(
            binding.tabCcTaskNew to TAB_NEW,
            binding.tabCcTaskHot to TAB_HOT,
            binding.tabCcTaskRecommend to TAB_RECOMMENDED
        )
        taskTabs.keys.forEach { tab ->
            tab.setOnClickListener {
                switchTab(taskTabs.keys.toList(), tab) {
                    // The fallback to TAB_NEW only applies if the clicked view is somehow missing
                    // from the map.
                    currentTaskTab = taskTabs[tab] ?: TAB_NEW
                    loadTasks()
                }
            }
        }

        val matTabs = listOf(binding.tabCcMatAudio, binding.tabCcMatVideo, binding.tabCcMatImage)
        matTabs.forEach { tab ->
            tab.setOnClickListener { switchTab(matTabs, tab) { loadMaterials() } }
        }

        // 任务行 → 广告详情（只读，按 task_id）。
        taskAdapter.onItemClickListener = { _, _, _, item ->
            startActivity(Intent(this, AdDetailActivity::class.java)
                .putExtra("join_mode", false)
                .putExtra("task_id", item?.taskId ?: 0))
        }
        // 点击任意物料行进入广告详情（join_mode = true）。
        materialAdapter.onItemClickListener = { _, _, _, _ ->
            startActivity(Intent(this, AdDetailActivity::class.java)
                .putExtra("join_mode", true))
        }

        // 教程卡片：有视频地址时点击跳视频播放页直接播放。
        binding.lytCcEarnCard.setOnClickListener {
            // tutorialItem is read when the card is clicked, so it reflects the latest bindHome.
            // Without a non-empty videoUrl the click does nothing.
            tutorialItem?.videoUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                startActivity(Intent(this, VideoPlayerActivity::class.java)
                    .putExtra("videoUrl", url)
                    .putExtra("show_bottom", false))
            }
        }
    }

    /** 金额文本：缺「¥」时补在前面，「¥」以 0.75 倍字号显示，可选着色。 */
    private fun amountWithSmallMark(text: String, color: Int?): SpannableString {
        // Example: "3.00" becomes "¥3.00" with idx 0, and the span covers only the character in
        // [0, 1). Text that already contains ¥ keeps its first ¥ as the marked character.
        val s = if (text.contains("¥")) text else "¥$text"
        val span = SpannableString(s)
        val idx = s.indexOf("¥")
        span.setSpan(RelativeSizeSpan(0.75f), idx, idx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (color != null) {
            span.setSpan(ForegroundColorSpan(color), idx, idx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** Tab 互斥选中。 */
    private fun switchTab(tabs: List<View>, selected: View, reload: () -> Unit) {
        // Clicking the selected tab returns early, so the list is not rebuilt.
        if (selected.isSelected) return
        // Uses identity comparison, so exactly one view in the group ends up selected.
        tabs.forEach { it.isSelected = (it === selected) }
        reload()
    }

    /** 渲染当前「任务大厅」Tab 的行数据。 */
    private fun loadTasks() {
        // Before the response arrives, or for a key missing from taskHall, the lookup yields null
        // and an empty list is shown.
        val rows = taskRowsByTab?.get(currentTaskTab).orEmpty()
        taskAdapter.setData(rows)
        // 列表为空时隐藏列表与「其他任务」按钮，仅展示空状态。
        val isEmpty = taskAdapter.itemCount == 0
        binding.rvCcTasks.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.otherTasks.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.lytCcTaskEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /** 渲染当前「找物料」Tab 的行数据。 */
    private fun loadMaterials() {
        // The selected material tab is read from the views' isSelected flags; there is no separate
        // field for it. The else branch covers IMAGE and also the case where no tab is selected.
        val type = when {
            binding.tabCcMatAudio.isSelected -> "AUDIO"
            binding.tabCcMatVideo.isSelected -> "VIDEO"
            else -> "IMAGE"
        }
        materialAdapter.setData(materialRows?.get(type).orEmpty())
        val isEmpty = materialAdapter.itemCount == 0
        binding.rvCcMaterials.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.btnCcMoreMaterial.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.lytCcMaterialEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * These strings are looked up as keys in taskRowsByTab, so they must match the taskHall keys
     * in the response.
     */
    private companion object {
        const val TAB_NEW = "NEW"
        const val TAB_HOT = "HOT"
        const val TAB_RECOMMENDED = "RECOMMENDED"
    }
}
