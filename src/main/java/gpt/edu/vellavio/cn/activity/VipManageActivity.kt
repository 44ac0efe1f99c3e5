/*
 * Shows a purchase screen with two tabs: a credit tab with a looping video background and credit
 * packages, and a member tab with tier tabs, a plan grid and a per-tier image background. loadData
 * fetches everything once on IO and fills all four adapters. The update methods then redraw from
 * the shared fields currentTabIndex, currentCreditCategory, currentGroupIndex and currentTierIndex
 * plus the cached lists. The buy button enforces the agreement check, then doPurchase takes the
 * selected item of the visible tab and starts either a contract or a one-off payment. Results
 * arrive through static WechatHelper listeners set in initView and cleared in onCleanup, and a
 * contract success leads to pollContractCheck.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.VipBtmPlanAdapter
import gpt.edu.vellavio.cn.adapter.VipCreditGroupTabAdapter
import gpt.edu.vellavio.cn.adapter.VipManagePlanAdapter
import gpt.edu.vellavio.cn.adapter.VipManageTabAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityVipManageBinding
import gpt.edu.vellavio.cn.dialog.AgreementDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.MonthlyGroup
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.wxapi.WechatHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipManageActivity : BaseActivity<ActivityVipManageBinding>(R.layout.activity_vip_manage) {

    /**
     * Starts on the member tab; every reader treats 0 as the credit tab and any other value as the
     * member tab.
     */
    private var currentTabIndex = 1   // 0=积分包, 1=会员中心，默认会员中心
    private val isUyghur = LocaleHelper.isUyghur()
    /**
     * Chooses what feeds creditPlanAdapter: 0 takes the group at currentGroupIndex from
     * creditGroups, 1 takes callCreditList.
     */
    private var currentCreditCategory = 0  // 0=视频量积分（默认），1=智能体调用积分
    /**
     * Index into creditGroups; loadData resets it to 0, and updateCreditCategoryDisplay clamps it
     * back to 0 when it runs past the list.
     */
    private var currentGroupIndex = 0
    /**
     * One index into monthlyGroups, shared by the tier tabs, the plan grid, the tier text and the
     * background image.
     */
    private var currentTierIndex = 0   // 当前选中的等级tab索引
    private var monthlyGroups = listOf<MonthlyGroup>()
    private var creditsTotal = 0
    private var creditGroups = listOf<CreditGroup>()
    private var callCreditList = listOf<CreditPackageItem>()
    private lateinit var tabAdapter: VipManageTabAdapter
    private lateinit var planAdapter: VipManagePlanAdapter
    private lateinit var creditPlanAdapter: VipBtmPlanAdapter
    private lateinit var groupTabAdapter: VipCreditGroupTabAdapter
    /**
     * This class only reads it, and it is internal so code outside the class can set it; while it
     * is null or empty, pollContractCheck just logs.
     */
    internal var contractCode: String? = null
    /**
     * Kept in step with cbAgreement; while it is false, the buy button opens AgreementDialog
     * instead of buying.
     */
    private var agreementChecked = false
    /**
     * Backgrounds are indexed by tier, and the locale is read once at construction; switchBg uses
     * the first entry for any tier index outside these three.
     */
    private val bgResIds = if (isUyghur) {
        listOf(R.drawable.bg_vip_manage_1, R.drawable.bg_vip_manage_2, R.drawable.bg_vip_manage_3)
    } else {
        listOf(R.drawable.bg_vip_manage_1_zh, R.drawable.bg_vip_manage_2_zh, R.drawable.bg_vip_manage_3_zh)
    }

    /**
     * The adapters are lateinit and are created in setupRecyclerView, so it has to run before any
     * listener setup or data load touches them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        setupRecyclerView()
        setupVideoBg()
        // Paints the header for the default member tab; content visibility stays as the layout
        // defines it until a tab click calls switchContent.
        updateTabDisplay()   // 初始化tab显示状态
        // The listeners live on WechatHelper, so setting them replaces any earlier ones, and
        // onCleanup nulls them to drop their hold on this activity.
        WechatHelper.onPaySuccessListener = {
            showToast(getString(R.string.vip_pay_success))
            LoadingDialog.show(this)
            lifecycleScope.launch {
                VipManageActivityInitViewRefresh()()
            }
            finish()
        }
        WechatHelper.onPayErrorListener = { errorCode, errorMsg ->
            showToast(errorMsg)
        }
        // Contract signing alone is not treated as paid; it starts polling with contractCode.
        WechatHelper.onContractSuccessListener = {
            Log.d(TAG, "签约成功回调，开始轮询扣款状态")
            pollContractCheck()
        }
        WechatHelper.onContractErrorListener = { errorCode, errorMsg ->
            Log.e(TAG, "签约回调失败: errorCode=$errorCode, errorMsg=$errorMsg")
            showToast(errorMsg)
        }
        LocaleHelper.applyBilingualLayout(binding.lytMemberContent)
        LocaleHelper.applyBilingualLayout(binding.lytMemberCardBox)
    }

    override fun initData() {
        loadData()
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { finish() }

        // 用户协议
        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
        }
        // The link comes from getAgreementUrl, so no page opens when the current list is empty or
        // its first package has no URL.
        binding.tvAgreement.setOnClickListener {
            val url = getAgreementUrl()
            if (!url.isNullOrEmpty()) {
                WebViewActivity.start(
                    this, url, getString(R.string.vip_agreement_keyword)
                )
            }
        }

        // Clicking the tab that is already active does nothing, so the content is not switched
        // again and the video is not restarted.
        binding.lytTabCredit.setOnClickListener {
            if (currentTabIndex != 0) {
                currentTabIndex = 0
                updateTabDisplay()
                switchContent()
            }
        }
        binding.lytTabMember.setOnClickListener {
            if (currentTabIndex != 1) {
                currentTabIndex = 1
                updateTabDisplay()
                switchContent()
            }
        }

        // 管理会员 等级tab
        tabAdapter.onItemClickListener = { _, _, position, _ ->
            if (position != currentTierIndex) {
                // updatePlanDisplay must come before updateTierDisplay, because it resets
                // planAdapter to the default plan whose credits and benefits the tier display then
                // reads.
                currentTierIndex = position
                tabAdapter.selectedPosition = position
                updatePlanDisplay()
                updateTierDisplay()
                switchBg(position)
            }
        }

        // 管理会员 套餐选择
        planAdapter.onItemClickListener = { _, _, position, _ ->
            planAdapter.selectedPosition = position
            updateTierDisplay()
        }

        // 积分包 套餐选择
        creditPlanAdapter.onItemClickListener = { _, _, position, _ ->
            creditPlanAdapter.selectedPosition = position
        }

        // 视频量积分 / 智能体调用积分 tab
        binding.tvTabCall.setOnClickListener {
            // Switching category restyles both tabs and replaces the credit list, which also moves
            // the selection back to the first package.
            if (currentCreditCategory != 1) {
                currentCreditCategory = 1
                updateCreditCategoryDisplay()
            }
        }
        binding.tvTabVideo.setOnClickListener {
            if (currentCreditCategory != 0) {
                currentCreditCategory = 0
                updateCreditCategoryDisplay()
            }
        }

        // 视频量积分分组 tab
        groupTabAdapter.onItemClickListener = { _, _, position, _ ->
            if (position != currentGroupIndex) {
                // Only the video-credit category shows group tabs, so a group change redraws the
                // list from the group at the new index.
                currentGroupIndex = position
                groupTabAdapter.selectedPosition = position
                updateCreditCategoryDisplay()
            }
        }

        // 购买按钮 – 先检查协议，再购买
        binding.lytBuyBtn.setOnClickListener {
            // With the box unchecked, the dialog's confirm callback ticks the box and buys in one
            // step; the two branches differ only in whether the dialog gets a URL, text and
            // keyword.
            if (!agreementChecked) {
                val url = getAgreementUrl()
                val agreementText = getString(R.string.vip_agreement_text)
                val agreementKeyword = getString(R.string.vip_agreement_keyword)
                if (!url.isNullOrEmpty()) {
                    AgreementDialog.show(this, url, agreementText, agreementKeyword) {
                        agreementChecked = true
                        binding.cbAgreement.isChecked = true
                        doPurchase()
                    }
                } else {
                    AgreementDialog.show(this) {
                        agreementChecked = true
                        binding.cbAgreement.isChecked = true
                        doPurchase()
                    }
                }
            } else {
                doPurchase()
            }
        }
    }

    /**
     * Takes the selected item from the adapter of the visible tab; getOrNull yields null for an
     * empty list or an out-of-range position, and both null and id 0 only show the buying toast.
     */
    private fun doPurchase() {
        val item = if (currentTabIndex == 0) {
            creditPlanAdapter.data.getOrNull(creditPlanAdapter.selectedPosition)
        } else {
            planAdapter.data.getOrNull(planAdapter.selectedPosition)
        }
        if (item == null || item.id == 0) {
            showToast(getString(R.string.vip_buying))
            return
        }
        // "auto_renew" packages go through the contract flow; any other purchaseType goes through
        // a one-off payment.
        if (item.purchaseType == "auto_renew") {
            requestWechatContract(item.id)
        } else {
            requestWechatPay(item.id)
        }
    }

    /**
     * Always uses the first package of the current list: the first group for video credits
     * (ignoring currentGroupIndex), the first call package, or the first monthly group (ignoring
     * the tier). It returns null when any level is empty.
     */
    private fun getAgreementUrl(): String? {
        return if (currentTabIndex == 0) {
            if (currentCreditCategory == 0) {
                creditGroups.firstOrNull()?.list?.firstOrNull()?.agreement_url
            } else {
                callCreditList.firstOrNull()?.agreement_url
            }
        } else {
            monthlyGroups.firstOrNull()?.packages?.firstOrNull()?.agreement_url
        }
    }

    private fun setupRecyclerView() {
        tabAdapter = VipManageTabAdapter()
        binding.rvTierTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTierTabs.adapter = tabAdapter

        planAdapter = VipManagePlanAdapter()
        // Two columns; the last item spans both when the count is odd. For example, with 5 plans
        // positions 0–3 pair up and position 4 takes span 2, while with 4 plans every item takes
        // span 1.
        binding.rvPlans.layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val count = planAdapter.itemCount
                    return if (position == count - 1 && count % 2 == 1) 2 else 1
                }
            }
        }
        binding.rvPlans.adapter = planAdapter
        binding.rvPlans.addItemDecoration(PlanSpacingDecoration())

        creditPlanAdapter = VipBtmPlanAdapter()
        // Preselects the first credit package before any data arrives.
        creditPlanAdapter.selectedPosition = 0
        binding.rvCreditPlans.layoutManager = LinearLayoutManager(this)
        binding.rvCreditPlans.adapter = creditPlanAdapter

        groupTabAdapter = VipCreditGroupTabAdapter()
        // Under Uyghur the group tabs run right to left, so the first group sits at the right
        // edge.
        binding.rvGroupTabs.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvGroupTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvGroupTabs.adapter = groupTabAdapter
    }

    private fun setupVideoBg() {
        // An android.resource URI points the VideoView at the bundled raw video.
        val videoUri = Uri.parse("android.resource://${packageName}/${R.raw.vip_bg_video}")
        binding.videoBg.setVideoURI(videoUri)
        // Looping and muting are set on the MediaPlayer once it is prepared; setVolume(0f, 0f)
        // silences both channels.
        binding.videoBg.setOnPreparedListener { mp ->
            mp.isLooping = true
            mp.setVolume(0f, 0f)
            binding.videoBg.start()
        }
    }

    private fun loadData() {
        lifecycleScope.launch {
            // The request runs on IO, and the when branches resume on the lifecycleScope's main
            // dispatcher, so the views are updated on the main thread.
            when (val result = withContext(Dispatchers.IO) { VipManageActivityLoadCreditPackages()() }) {
                is NetworkResult.Success -> {
                    val response = result.data
                    creditsTotal = response.credits_total
                    // "%,d" inserts the default locale's grouping separator; for example, 1234567
                    // becomes "1,234,567" under an English locale.
                    binding.tvCredits.text = String.format("%,d", creditsTotal)

                    // Null lists become empty, so the later getOrNull and firstOrNull calls see no
                    // items instead of null.
                    creditGroups = response.credit_list ?: emptyList()
                    callCreditList = response.call_credit_list ?: emptyList()

                    // When both lists are empty, the credit list keeps whatever it showed before.
                    if (creditGroups.isNotEmpty() || callCreditList.isNotEmpty()) {
                        updateCreditCategoryDisplay()
                    }

                    currentGroupIndex = 0
                    groupTabAdapter.selectedPosition = 0
                    groupTabAdapter.setData(creditGroups)

                    monthlyGroups = response.monthly_groups ?: emptyList()
                    // The tier goes back to the first group, and the plan defaults are applied
                    // before the tier text and background are drawn from it.
                    currentTierIndex = 0
                    tabAdapter.setData(monthlyGroups)
                    tabAdapter.selectedPosition = 0
                    updatePlanDisplay()
                    updateTierDisplay()
                    switchBg(currentTierIndex)
                    LoadingDialog.dismiss()
                }
                is NetworkResult.Error -> {
                    // The loading dialog is dismissed on both branches, and an error only shows
                    // its message.
                    LoadingDialog.dismiss()
                    showToast(result.message)
                }
            }
        }
    }

    private fun requestWechatPay(packageId: Int) {
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            // Fully qualified so the call reaches the package-level function of the same name;
            // because it runs in lifecycleScope, it is cancelled when the activity is destroyed.
            gpt.edu.vellavio.cn.activity.requestWechatPay(packageId, this@VipManageActivity)
        }
    }

    private fun requestWechatContract(packageId: Int) {
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            gpt.edu.vellavio.cn.activity.requestWechatContract(packageId, this@VipManageActivity)
        }
    }

    /**
     * Runs after a contract success and again on every onResume; null and empty contractCode both
     * only log.
     */
    private fun pollContractCheck() {
        contractCode?.let { contractId ->
            if (contractId.isNotEmpty()) {
                Log.e(TAG, "轮询: pollContractCheck")
                LoadingDialog.show(this, getString(R.string.vip_buying))
                lifecycleScope.launch {
                    VipManageActivityPollContractCheck(contractId, this@VipManageActivity)()
                }
            } else {
                Log.e(TAG, "轮询失败: contractCode 为空")
            }
        } ?: Log.e(TAG, "轮询失败: contractCode 为空")
    }

    private fun switchBg(tierIndex: Int) {
        // Out-of-range tiers fall back safely; with three drawables, tier index 3 or -1 shows
        // bgResIds[0].
        val resId = if (tierIndex in bgResIds.indices) bgResIds[tierIndex] else bgResIds[0]
        binding.ivBg.setImageResource(resId)
    }

    /**
     * 更新 tab 选中状态：文字颜色、指示线显示和购买按钮文字
     */
    private fun updateTabDisplay() {
        val isCreditTab = currentTabIndex == 0

        // ── 文字颜色 ──────────────────────────────────────────────────────
        binding.tvTabCredit.setTextColor(
            getColor(if (isCreditTab) R.color.color_vip_plan_selected_start else R.color.color_B3F)
        )
        // GONE removes the inactive indicator from layout entirely, not just from sight.
        binding.vTabCreditIndicator.visibility = if (isCreditTab) View.VISIBLE else View.GONE

        binding.tvTabMember.setTextColor(
            getColor(if (!isCreditTab) R.color.color_vip_plan_selected_start else R.color.color_B3F)
        )
        binding.vTabMemberIndicator.visibility = if (!isCreditTab) View.VISIBLE else View.GONE

        // The buy button label follows the tab, even though the same button and click handler
        // serve both tabs.
        binding.tvBuyText.setText(if (isCreditTab) R.string.vip_buy else R.string.vip_open_now)

    }

    private fun switchContent() {
        val isCreditTab = currentTabIndex == 0

        // Swaps both the content area and the card area, so only one tab's views are laid out at a
        // time.
        binding.lytMemberContent.visibility = if (isCreditTab) View.GONE else View.VISIBLE
        binding.lytCreditContent.visibility = if (isCreditTab) View.VISIBLE else View.GONE
        binding.lytMemberCard.visibility = if (isCreditTab) View.GONE else View.VISIBLE
        binding.lytCreditCard.visibility = if (isCreditTab) View.VISIBLE else View.GONE

        // 积分包tab显示视频背景，会员tab显示当前等级的图片背景
        if (isCreditTab) {
            // INVISIBLE keeps each background laid out while hidden, and the video is paused
            // rather than stopped when leaving the credit tab.
            binding.ivBg.visibility = View.INVISIBLE
            binding.videoBg.visibility = View.VISIBLE
            binding.videoBg.start()
        } else {
            binding.videoBg.pause()
            binding.videoBg.visibility = View.INVISIBLE
            binding.ivBg.visibility = View.VISIBLE
            switchBg(currentTierIndex)
        }
    }

    /**
     * Restyles both category tabs and rebuilds the credit list from the current category and
     * group.
     */
    private fun updateCreditCategoryDisplay() {
        val isVideoCredit = currentCreditCategory == 0

        // 智能体调用积分 tab：选中时才显示背景和白色文字，否则透明无背景
        binding.tvTabCall.setBackgroundResource(
            if (isVideoCredit) 0 else R.drawable.bg_vip_activity_credit_tab_selected
        )
        // Passing 0 to setBackgroundResource removes the background, so only the selected category
        // tab has one.
        binding.tvTabCall.setTextColor(
            if (isVideoCredit) Color.parseColor("#99ffffff") else Color.WHITE
        )

        // 视频量积分 tab：选中时才显示背景和白色文字，否则透明无背景
        binding.tvTabVideo.setBackgroundResource(
            if (isVideoCredit) R.drawable.bg_vip_activity_credit_tab_selected else 0
        )
        binding.tvTabVideo.setTextColor(
            if (isVideoCredit) Color.WHITE else Color.parseColor("#99FFFFFF")
        )

        // 分组索引越界时重置为 0
        if (currentGroupIndex >= creditGroups.size) {
            // Clamps the group index; for example, 3 groups with index 4 becomes 0, and with no
            // groups the index becomes 0 and getOrNull below gives an empty list.
            currentGroupIndex = 0
        }
        // 分组 tab 仅视频量积分显示，智能体积分隐藏
        binding.rvGroupTabs.visibility = if (isVideoCredit && creditGroups.isNotEmpty()) View.VISIBLE else View.GONE

        // The video-credit category shows one group's list, while the call category shows the
        // whole flat list.
        val displayList = if (isVideoCredit) {
            creditGroups.getOrNull(currentGroupIndex)?.list ?: emptyList()
        } else {
            callCreditList
        }
        // The selection is reset before setData, so every new list opens with its first package
        // selected.
        creditPlanAdapter.selectedPosition = 0
        creditPlanAdapter.setData(displayList)
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps the hidden video from playing while the activity is in the
        // background.
        binding.videoBg.pause()
    }

    override fun onResume() {
        super.onResume()
        // 积分包tab
        if (currentTabIndex == 0 && binding.videoBg.duration > 0) { binding.videoBg.start() }
        // Every resume polls, which covers returning from the payment app even if no contract
        // callback fires.
        pollContractCheck()
    }

    /**
     * Clears any dialog still showing and the static listeners that capture this activity.
     */
    override fun onCleanup() {
        LoadingDialog.dismiss()
        WechatHelper.onPaySuccessListener = null
        WechatHelper.onPayErrorListener = null
        WechatHelper.onContractSuccessListener = null
        WechatHelper.onContractErrorListener = null
    }

    /**
     * Uses planAdapter.selectedPosition as an index into this group's packages, which matches only
     * while planAdapter holds this group's packages; returns empty when the index is out of range
     * or details are missing.
     */
    private fun getGroupBenefits(group: MonthlyGroup): List<String> {
        val selectedPkg = group.packages.getOrNull(planAdapter.selectedPosition)
        val details = selectedPkg?.details

        return if (isUyghur) {
            details?.ug_benefits ?: emptyList()
        } else {
            details?.zh_benefits ?: emptyList()
        }
    }

    /**
     * A missing package or credit value shows as "0".
     */
    private fun getGroupCredits(group: MonthlyGroup): String {
        val selectedPkg = group.packages.getOrNull(planAdapter.selectedPosition)
        val credits = selectedPkg?.credits ?: 0L
        return String.format("%,d", credits)
    }

    /**
     * Returns early when there is no group for the tier, and otherwise rebuilds the credits,
     * period label and benefit rows for the selected plan.
     */
    private fun updateTierDisplay() {
        val group = monthlyGroups.getOrNull(currentTierIndex) ?: return

        binding.tvCreditsPer.text = getGroupCredits(group)

        val selectedItem = group.packages.getOrNull(planAdapter.selectedPosition)
        val periodText = if (isUyghur) {
            // The Uyghur label combines fixed text with packageNameUg, using a fixed default when
            // the selected package has no name.
            val packageNameUg = selectedItem?.packageNameUg ?: "\u0626\u0627\u064a"
            " \u062a\u0648\u0643\u06d0\u0646 / $packageNameUg"

        } else {
            val packageNameZh = selectedItem?.package_name ?: "月"
            " Tokens/$packageNameZh"
        }
        // Masks uiMode to read only the night bits; in night mode the credit figure is drawn at
        // 60% opacity.
        val isNight = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        binding.tvCreditsPer.alpha = if (isNight) 0.6f else 1.0f
        binding.tvCreditsMonth.text = periodText

        val benefits = getGroupBenefits(group)
        // With no benefits, tvTierDesc keeps its previous text.
        if (benefits.isNotEmpty()) {
            binding.tvTierDesc.text = benefits[0]
        }

        // Each call adds fresh rows, so clearing them first keeps rows from piling up across tier
        // and plan clicks.
        binding.lytFeatures.removeAllViews()
        // The first benefit is the description, and the rest become rows; for example, [a, b, c]
        // shows "a" in tvTierDesc plus rows for b and c.
        benefits.drop(1).forEach { item ->
            val row = android.widget.LinearLayout(this).apply {
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dpToPx(6) }
                orientation = android.widget.LinearLayout.HORIZONTAL
                // END gravity pushes each row's text and arrow to the end side, which is the right
                // in LTR and the left in RTL.
                gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
            }
            val tv = android.widget.TextView(this).apply {
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = item
                setTextColor(getColor(R.color.color_vip_plan_selected_start))
                textSize = 13f
            }
            // A fixed 9×6 dp arrow, tinted by a color filter, follows the text with a 6 dp gap at
            // its start.
            val arrow = android.widget.ImageView(this).apply {
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    dpToPx(9), dpToPx(6)
                ).apply {
                    marginStart = dpToPx(6)
                }
                setImageResource(R.drawable.ic_vip_benefit_arrow)
                setColorFilter(android.graphics.Color.parseColor("#666666"))
            }
            row.addView(tv)
            row.addView(arrow)
            binding.lytFeatures.addView(row)
        }
    }

    /**
     * Selection is zeroed before the new packages arrive, then moved to the default: the first hot
     * package, else the first "auto_renew" package, else 0. For example, [monthly, auto_renew,
     * hot] gives 2, [monthly, auto_renew] gives 1, and an empty list gives 0.
     */
    private fun updatePlanDisplay() {
        val group = monthlyGroups.getOrNull(currentTierIndex) ?: return
        planAdapter.selectedPosition = 0
        val packages = group.packages
        planAdapter.setData(packages)
        // 默认选中热门套餐，其次连续包月套餐，否则第一个
        val defaultIndex = packages.indexOfFirst { it.hot }
            .takeIf { it >= 0 }
            ?: packages.indexOfFirst { it.purchaseType == "auto_renew" }
                .takeIf { it >= 0 }
            ?: 0
        planAdapter.selectedPosition = defaultIndex
    }

    /**
     * Truncates toward zero; for example, 6 dp at density 2.75 is 16.5, which becomes 16 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    private companion object {
        const val TAG = "VipManage"
    }
}
