/*
 * Shows a bottom-sheet purchase dialog with two top tabs, credit top-up and membership, and fills
 * every package list from one credit-package request. initView builds the lists and the starting
 * tab state, initData shows a loading overlay and starts the fetch, and initListener wires the
 * clicks and the WechatHelper payment and contract callbacks. The index fields (top tab, credit
 * category, video group, membership tier) decide which list each adapter shows and which selected
 * package doPurchase reads. A package whose purchaseType is "auto_renew" goes through WeChat
 * contract signing, and any other package through a one-time payment; both run onPaySuccessRetry
 * and dismiss the dialog on success. onDismiss cancels the coroutine scope and clears the
 * WechatHelper listeners set here.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.adapter.VipBtmPlanAdapter
import gpt.edu.vellavio.cn.adapter.VipCreditGroupTabAdapter
import gpt.edu.vellavio.cn.adapter.VipManagePlanAdapter
import gpt.edu.vellavio.cn.adapter.VipManageTabAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogVipBtmBinding
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.ContractQueryResponse
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.model.response.MonthlyGroup
import gpt.edu.vellavio.cn.model.response.OrderPrepayResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.safeApiCallWithParse
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * tabType and categoryType only set the starting values of currentTabIndex and
 * currentCreditCategory. The code elsewhere tests them with == 0, so any value other than 0 acts
 * as the second option. For example, tabType 2 shows the membership content, and categoryType 5
 * shows call credits.
 */
class VipBtmDialog(
    context: Context,
    private val tabType: Int = TYPE_TAB,            // 0=积分, 1=会员
    private val categoryType: Int = TYPE_CATEGORY,  // 0=视频积分, 1=通话积分
    private val onPaySuccessRetry: (() -> Unit)? = null,
) : BaseBottomDialog<DialogVipBtmBinding>(context, R.layout.dialog_vip_btm) {

    // ── Data ──
    private var monthlyGroups: List<MonthlyGroup> = emptyList()      // API monthly_groups
    /**
     * Video credit packages arrive grouped. While the video sub-tab is active, the group at
     * currentGroupIndex supplies the credit list. Call credit packages arrive as one flat list.
     */
    private var creditGroups: List<CreditGroup> = emptyList()      // API credit_list
    private var callCreditList: List<CreditPackageItem> = emptyList()      // API call_credit_list
    private var creditsTotal = 0
    /**
     * 0 shows the credit top-up content and 1 the membership content; only the two top tab clicks
     * change it after construction.
     */
    private var currentTabIndex = tabType
    private var currentCreditCategory = categoryType
    /**
     * Indexes both monthlyGroups and tierThemes. It is reset to 0 whenever data loads.
     */
    private var currentTierIndex = 0
    private var currentGroupIndex = 0
    /**
     * Mirrors the agreement checkbox. The buy button will not call doPurchase directly until this
     * is true.
     */
    private var agreementChecked = false
    /**
     * Read once at construction. It picks the Uyghur or Chinese benefit lists and the credit label
     * language.
     */
    private val isUyghur = LocaleHelper.isUyghur()

    /**
     * Runs on the main thread, so results from IO calls are applied to views directly. onDismiss
     * cancels it, which stops pending loads and payment-status waits started on it.
     */
    private val scope = MainScope()

    /** 签约合同号，回到前台时用于查询签约结果 */
    private var contractCode: String? = null

    // ── Adapters ──
    private lateinit var tabAdapter: VipManageTabAdapter
    /**
     * Holds the packages of the selected tier. Its selectedPosition also drives the credits, label
     * and benefits on the tier card, because updateTierDisplay reads the package at that position.
     */
    private lateinit var planAdapter: VipManagePlanAdapter       // membership package grid
    private lateinit var creditPlanAdapter: VipBtmPlanAdapter    // credit package list
    /**
     * Lists the video credit groups. A tap changes currentGroupIndex, which picks the packages
     * creditPlanAdapter shows.
     */
    private lateinit var groupTabAdapter: VipCreditGroupTabAdapter

    // Tier theme mapping (by tier index)
    private data class TierTheme(val cardBg: Int, val ball: Int, val numberColor: String)

    /**
     * Holds three themes, indexed by tier position. A tier at index 3 or higher falls back to the
     * first entry in updateTierDisplay.
     */
    private val tierThemes = listOf(
        TierTheme(R.drawable.bg_vip_tier_card_purple, R.drawable.ic_vip_ball_purple, "#7154FF"),
        TierTheme(R.drawable.bg_vip_tier_card_green, R.drawable.ic_vip_ball_green, "#2BDE87"),
        TierTheme(R.drawable.bg_vip_tier_card_gold, R.drawable.ic_vip_ball_gold, "#F8B124"),
    )

    private val tokensPerSecond = 22000

    /**
     * Caps the sheet at 85% of the screen height; on a 2400 px tall screen that gives 2040 px.
     */
    override fun getMaxHeight(): Int = (context.resources.displayMetrics.heightPixels * 0.85).toInt()

    /**
     * The sheet closes on an outside touch or on back. It cannot be dragged, and it does not move
     * up for the keyboard.
     */
    override fun show(): BasePopupView = showWithBuilder {
        dismissOnTouchOutside(true)
        dismissOnBackPressed(true)
        moveUpToKeyboard(false)
        enableDrag(false)
    }

    /**
     * Creates the lateinit adapters. initListener assigns their click handlers, so those adapters
     * must already exist when it runs.
     */
    override fun initView() {
        setFullWidth()
        setupRecyclerView()
        // Styles the tabs and shows the content for the starting tab before any data arrives, so
        // the layout matches tabType while loading.
        updateTabDisplay()
        switchContent()
        LocaleHelper.applyBilingualLayout(binding.dialogLyt)

        // 签约成功回到前台后轮询合同查询
        (context as? AppCompatActivity)?.lifecycle?.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) pollContractCheck()
            }
        )
    }

    /**
     * loadData dismisses this overlay when the request returns either Success or Error.
     */
    override fun initData() {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        loadData()
    }

    override fun initListener() {
        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
        }
        // Opens the agreement page only when the current tab and category have a URL; otherwise
        // the tap does nothing.
        binding.tvAgreement.setOnClickListener {
            val url = getAgreementUrl()
            if (!url.isNullOrEmpty()) {
                val keyword = context.getString(R.string.vip_agreement_keyword)
                WebViewActivity.start(context, url, keyword)
            }
        }

        // Acts only on a real change, restyling the tabs and swapping the visible content. Package
        // data and selections are kept, so switching back restores them.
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

        // updatePlanDisplay must run before updateTierDisplay. It loads the new tier's packages
        // and picks the preferred one, and the tier card is then drawn from that selection.
        tabAdapter.onItemClickListener = { _, _, pos, _ ->
            if (pos != currentTierIndex) {
                currentTierIndex = pos
                tabAdapter.selectedPosition = pos
                updatePlanDisplay()
                updateTierDisplay()
            }
        }

        // Refreshes the tier card, because the credits, label and benefits shown there come from
        // the selected package.
        planAdapter.onItemClickListener = { _, _, pos, _ ->
            planAdapter.selectedPosition = pos
            updateTierDisplay()
        }

        // Only records the choice; doPurchase reads this position when the buy button is pressed.
        creditPlanAdapter.onItemClickListener = { _, _, pos, _ ->
            creditPlanAdapter.selectedPosition = pos
        }

        // Credit sub-tab switching (Call credit / Video credit)
        binding.tvTabCall.setOnClickListener {
            // 1 is the call credit category. updateCreditCategoryDisplay restyles the sub-tabs and
            // reloads the list with the first package selected.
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

        // Group tab for video credits
        groupTabAdapter.onItemClickListener = { _, _, pos, _ ->
            if (pos != currentGroupIndex) {
                // Switching the group reloads the credit list from the new group and resets its
                // selection to the first package.
                currentGroupIndex = pos
                groupTabAdapter.selectedPosition = pos
                updateCreditCategoryDisplay()
            }
        }

        // Buy button
        binding.lytBuyBtn.setOnClickListener {
            // If the agreement is not yet accepted, an agreement dialog is shown instead of
            // buying. Its confirm callback ticks the checkbox and continues straight into
            // doPurchase, so one confirmation both accepts and buys. The return stops any purchase
            // before acceptance.
            if (!agreementChecked) {
                val agreementUrl = getAgreementUrl()
                val agreementTitle = context.getString(R.string.vip_agreement_text)
                val agreementKeyword = context.getString(R.string.vip_agreement_keyword)
                // With an agreement URL for the current tab, the dialog shows that page with a
                // title and keyword. Without one, the plain agreement dialog is used.
                if (!agreementUrl.isNullOrEmpty()) {
                    AgreementDialog.show(context, agreementUrl, agreementTitle, agreementKeyword) {
                        agreementChecked = true
                        binding.cbAgreement.isChecked = true
                        doPurchase()
                    }
                } else {
                    // 无协议 URL，降级弹简单协议弹窗
                    AgreementDialog.show(context) {
                        agreementChecked = true
                        binding.cbAgreement.isChecked = true
                        doPurchase()
                    }
                }
                return@setOnClickListener
            }
            doPurchase()
        }

        // 注册支付回调
        WechatHelper.onPaySuccessListener = {
            LoadingDialog.show(context)
            scope.launch {
                // Suspends until WechatHelper's payment-status wait returns. Only then do the
                // success toast, the retry callback and the dismissal run, and dismissing the
                // dialog earlier cancels them through scope.
                WechatHelper.waitForPaymentStatus(context)
                showToast(context.getString(R.string.payment_status_success))
                onPaySuccessRetry?.invoke()
                LoadingDialog.dismiss()
                dismiss()
            }
        }
        // Only shows the message; the dialog stays open, so the user can pick again and retry.
        WechatHelper.onPayErrorListener = { _, errorMsg ->
            showToast(errorMsg)
        }

        // Mirrors the payment success path for contract signing. The loading overlay is closed
        // first, and an extra agreement tip toast follows the success toast.
        WechatHelper.onContractSuccessListener = {
            LoadingDialog.show(context)
            scope.launch {
                WechatHelper.waitForContractStatus(context)
                LoadingDialog.dismiss()
                showToast(context.getString(R.string.payment_status_success))
                showToast(context.getString(R.string.vip_agreement_tip_pre))
                onPaySuccessRetry?.invoke()
                dismiss()
            }
        }
        // Logs the error code as well as the message, then shows the message; the dialog stays
        // open.
        WechatHelper.onContractErrorListener = { errorCode, errorMsg ->
            Log.e(TAG, "签约回调失败: errorCode=$errorCode, errorMsg=$errorMsg")
            showToast(errorMsg)
        }
    }

    // ── 购买流程 ──────────────────────────────────────
    private fun doPurchase() {
        // Reads from the credit list on tab 0 and from the membership grid otherwise. An empty
        // list or an out-of-range selection gives id 0.
        val selectedId = if (currentTabIndex == 0) {
            // 充值：从 creditPlanAdapter 获取选中项
            creditPlanAdapter.data.getOrNull(creditPlanAdapter.selectedPosition)?.id ?: 0
        } else {
            // 开通：从 planAdapter 获取选中项
            planAdapter.data.getOrNull(planAdapter.selectedPosition)?.id ?: 0
        }

        // Id 0 counts as nothing selected. A toast is shown and no order is created.
        if (selectedId == 0) {
            showToast(context.getString(R.string.vip_buying))
            return
        }

        // Looks up the same selected package again to read its purchaseType, which decides between
        // the contract flow and the payment flow.
        val selectedPkg = if (currentTabIndex == 0) {
            creditPlanAdapter.data.getOrNull(creditPlanAdapter.selectedPosition)
        } else {
            planAdapter.data.getOrNull(planAdapter.selectedPosition)
        }

        // Only the exact value "auto_renew" goes to contract signing; every other purchaseType
        // goes to a one-time payment.
        if (selectedPkg?.purchaseType == "auto_renew") {
            requestWechatContract(selectedId)
        } else {
            requestWechatPay(selectedId)
        }
    }

    // ── 获取协议 URL ───────────────────────────────────
    private fun getAgreementUrl(): String? {
        // The URL comes from the first package of the current list, not from the selected package.
        // It is null when that list is empty; for example, the video category with no groups gives
        // null and the plain agreement dialog.
        return if (currentTabIndex == 0) {
            if (currentCreditCategory == 0) {
                // 视频积分：取第一个分组第一个包的 agreement_url
                creditGroups.firstOrNull()?.list?.firstOrNull()?.agreement_url
            } else {
                // 通话积分：取第一个包的 agreement_url
                callCreditList.firstOrNull()?.agreement_url
            }
        } else {
            monthlyGroups.firstOrNull()?.packages?.firstOrNull()?.agreement_url
        }
    }

    // ── RecyclerView Setup ──
    private fun setupRecyclerView() {
        // Tier tabs (monthlyGroups)
        tabAdapter = VipManageTabAdapter("dark")
        // For Uyghur, the tier tabs are laid out right to left.
        binding.rvTierTabs.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvTierTabs.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvTierTabs.adapter = tabAdapter

        // Plan grid — GridLayoutManager 2列
        planAdapter = VipManagePlanAdapter()

        val layoutManager = GridLayoutManager(context, 2)

        layoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    val totalItemCount = planAdapter.itemCount

                    return if (position == totalItemCount - 1 && totalItemCount % 2 == 1) {
                        2
                    } else {
                        1
                    }
                }
            }

        binding.rvPlans.layoutManager = layoutManager

        val grid = GridLayoutManager(context, 2)

        grid.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    val totalItemCount = planAdapter.itemCount

                    // With an odd number of packages, the last one spans both columns. For
                    // example, with 5 packages, position 4 gets span 2 and positions 0 to 3 get
                    // span 1. The count is read at layout time, so it follows each setData.
                    return if (position == totalItemCount - 1 && totalItemCount % 2 == 1) {
                        2
                    } else {
                        1
                    }
                }
            }

        binding.rvPlans.layoutManager = grid

        binding.rvPlans.adapter = planAdapter

        binding.rvPlans.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 4 dp on every side, so neighbouring cards sit 8 dp apart. At density 2.75,
                // that is 11 px per side.
                val space = (4 * view.resources.displayMetrics.density).toInt()
                outRect.set(space, space, space, space)
            }
        })

        // Credit package list
        creditPlanAdapter = VipBtmPlanAdapter().apply { selectedPosition = 0 }
        // Shows the credit packages as a vertical list; its selection starts at 0.
        binding.rvCreditPlans.layoutManager = LinearLayoutManager(context)
        binding.rvCreditPlans.adapter = creditPlanAdapter

        // Group tabs (video credits)
        groupTabAdapter = VipCreditGroupTabAdapter()
        // For Uyghur, the video group tabs are laid out right to left, like the tier tabs.
        binding.rvGroupTabs.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvGroupTabs.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvGroupTabs.adapter = groupTabAdapter
    }

    // ── Load Data ──
    private fun loadData() {
        // The request runs on IO, then the result is applied on the main thread, where all the
        // fields and adapters below are updated.
        scope.launch {
            // 直接调用 API
            val networkResult = withContext(Dispatchers.IO) {
                fetchCreditPackages()
            }
            if (networkResult is NetworkResult.Success<*>) {
                // Success data is cast to CreditPackageResponse; creditsTotal is copied from it.
                val pkg = networkResult.data as CreditPackageResponse
                creditsTotal = pkg.credits_total

                // Missing lists become empty lists, so the later lookups with firstOrNull and
                // getOrNull return null instead of failing.
                creditGroups = pkg.credit_list ?: emptyList()
                callCreditList = pkg.call_credit_list ?: emptyList()
                // The credit list is refreshed only when some credit data exists. Otherwise
                // creditPlanAdapter keeps whatever it held before.
                if (creditGroups.isNotEmpty() || callCreditList.isNotEmpty()) {
                    updateCreditCategoryDisplay()
                }

                // Every load restarts at the first video group.
                currentGroupIndex = 0
                groupTabAdapter.selectedPosition = 0
                groupTabAdapter.setData(creditGroups)

                // 会员分组
                monthlyGroups = pkg.monthly_groups ?: emptyList()

                // Setup tier tabs
                currentTierIndex = 0
                // Every load restarts at the first tier. updatePlanDisplay then fills the grid and
                // picks a package, and updateTierDisplay draws the card from that pick, so this
                // order matters.
                tabAdapter.setData(monthlyGroups)
                tabAdapter.selectedPosition = 0

                updatePlanDisplay()
                updateTierDisplay()
                LoadingDialog.dismiss()
            }
            // On Error, the overlay is closed and the server message is shown as a toast.
            if (networkResult is NetworkResult.Error) {
                LoadingDialog.dismiss()
                showToast(networkResult.message)
            }
        }
    }

    // ── 微信充值 ──────────────────────────────────────────
    private fun requestWechatPay(packageId: Int) {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        scope.launch {
            // Creates an order for the package on IO. On Success, the returned prepay data goes to
            // WechatHelper to start WeChat pay. The dialog stays open until a WechatHelper
            // listener fires.
            when (val prepayResult = withContext(Dispatchers.IO) { prepayOrderApiCall(packageId) }) {
                is NetworkResult.Success<OrderPrepayResponse> -> {
                    LoadingDialog.dismiss()
                    WechatHelper.initAndSendPayRequest(context, prepayResult.data)
                    // 不 dismiss — 等 WXPayEntryActivity 回调后再关闭 Dialog
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    showToast(prepayResult.message)
                }

                else -> {
                    // Any result that is neither Success nor Error closes the overlay and shows a
                    // toast.
                    LoadingDialog.dismiss()
                    showToast(context.getString(R.string.vip_buying))
                }
            }
        }
    }

    // ── 微信签约 ──────────────────────────────────────────
    private fun requestWechatContract(packageId: Int) {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        scope.launch {
            // Calls the same prepay endpoint as a one-time payment, but sends the result as a
            // contract-signing request. The outcome arrives through the contract listeners.
            when (val prepayResult = withContext(Dispatchers.IO) { prepayOrderApiCall(packageId) }) {
                is NetworkResult.Success<OrderPrepayResponse> -> {
                    LoadingDialog.dismiss()
                    WechatHelper.initAndSendContractRequest(context, prepayResult.data)
                    // 不 dismiss — 等 WXPayEntryActivity 回调后再关闭 Dialog
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    showToast(prepayResult.message)
                }

                else -> {
                    LoadingDialog.dismiss()
                    showToast(context.getString(R.string.vip_buying))
                }
            }
        }
    }

    /**
     * The request body carries the WeChat app id and the package id.
     */
    private suspend fun prepayOrderApiCall(packageId: Int): NetworkResult<OrderPrepayResponse> =
        safeApiCallWithParse { ApiClient.api.createCreditPay(CreditPayRequest(WechatHelper.APP_ID, packageId)) }

    /**
     * Queries the signing state of a contract by its code.
     */
    private suspend fun contractQueryApiCall(code: String): NetworkResult<ContractQueryResponse> =
        safeApiCallWithParse { ApiClient.api.checkCreditContract(code) }

    // ── Display Updates ──
    private fun updateTabDisplay() {
        // 维语时第 0 个 tab 使用充值样式，其他语言时第 1 个 tab 使用充值样式
        val isCreditStyle = currentTabIndex == (if (LocaleHelper.isUyghur()) 0 else 1)
        // Example: in a non-Uyghur locale with currentTabIndex 0, isCreditStyle is false. That
        // gives background bg_2, an unhighlighted 16 sp credit tab, an 18 sp gradient member tab
        // and the vip_open_now button text.
        val dialogBgRes = if (isCreditStyle) {
            R.drawable.ic_vip_btm_dialog_bg_1
        } else {
            R.drawable.ic_vip_btm_dialog_bg_2
        }

        binding.lytTabHeader.setBackgroundResource(dialogBgRes)

        // Tab1 — 充值
        binding.tvTabCredit.setGradientEnabled(isCreditStyle)
        // The primary color is set only when the gradient is off. While the gradient is on, the
        // text color is left to setGradientEnabled.
        if (!isCreditStyle) {
            binding.tvTabCredit.setTextColor(
                resources.getColor(R.color.primary)
            )
        }
        binding.tvTabCredit.textSize = if (isCreditStyle) 18f else 16f

        // Tab2 — 开通会员
        binding.tvTabMember.setGradientEnabled(!isCreditStyle)
        if (isCreditStyle) {
            binding.tvTabMember.setTextColor(
                resources.getColor(R.color.primary)
            )
        }
        binding.tvTabMember.textSize = if (isCreditStyle) 16f else 18f

        // 底部按钮
        binding.tvBuyText.text = context.getString(
            if (isCreditStyle) R.string.vip_buy else R.string.vip_open_now
        )
    }

    /**
     * rvPlans is hidden and shown together with the membership content, so the grid is never
     * visible on the credit tab.
     */
    private fun switchContent() {
        val isTab1 = currentTabIndex == 0
        binding.lytMemberContent.visibility = if (isTab1) View.GONE else View.VISIBLE
        binding.lytCreditContent.visibility = if (isTab1) View.VISIBLE else View.GONE
        binding.rvPlans.visibility = if (isTab1) View.GONE else View.VISIBLE
    }

    private fun updateCreditCategoryDisplay() {
        val isVideo = currentCreditCategory == 0  // 0 = 视频积分, 1 = 通话积分

        // Sub-tab selection styling
        binding.tvTabCall.setBackgroundResource(if (isVideo) 0 else R.drawable.bg_vip_credit_tab_selected)
        // 0 is the video category. The selected sub-tab gets the primary color and background; the
        // other gets grey text.
        binding.tvTabCall.setTextColor(
            if (isVideo) Color.parseColor("#666666")
            else resources.getColor(R.color.primary)
        )
        // Passing 0 as the background resource removes the background of the unselected sub-tab.
        binding.tvTabVideo.setBackgroundResource(if (isVideo) R.drawable.bg_vip_credit_tab_selected else 0)
        binding.tvTabVideo.setTextColor(
            if (isVideo) resources.getColor(R.color.primary)
            else Color.parseColor("#666666")
        )

        // Group tabs — 仅在视频积分 tab 显示（creditGroups 数据来自 credit_list）
        if (currentGroupIndex >= creditGroups.size) currentGroupIndex = 0
        // Group tabs appear only in the video category and only when groups exist. The group index
        // was clamped to 0 just above, for example after a reload that returned fewer groups.
        binding.rvGroupTabs.visibility = if (isVideo && creditGroups.isNotEmpty()) View.VISIBLE else View.GONE

        // A missing group gives an empty list. The call category always uses the flat call list.
        val packages = if (isVideo) {
            creditGroups.getOrNull(currentGroupIndex)?.list ?: emptyList()
        } else {
            callCreditList
        }
        // Every category or group switch selects the first package again.
        creditPlanAdapter.selectedPosition = 0
        creditPlanAdapter.setData(packages)
    }

    /**
     * Reads the package at planAdapter's selection from this group, which assumes planAdapter is
     * showing this group's packages, as updatePlanDisplay arranges. With no package at that
     * position, the result is an empty list.
     */
    private fun getGroupBenefits(group: MonthlyGroup): List<String> {
        val selectedPkg = group.packages.getOrNull(planAdapter.selectedPosition)
        return if (isUyghur) {
            selectedPkg?.details?.ug_benefits ?: emptyList()
        } else {
            selectedPkg?.details?.zh_benefits ?: emptyList()
        }
    }

    /**
     * Formats with the default locale's grouping separator; for example, 1200000 becomes
     * "1,200,000" in English. A missing package shows "0".
     */
    private fun getGroupCredits(group: MonthlyGroup): String {
        val credits = group.packages.getOrNull(planAdapter.selectedPosition)?.credits ?: 0L
        return String.format("%,d", credits)
    }

    /**
     * Returns without changes when there is no group for the current tier, for example before data
     * loads.
     */
    private fun updateTierDisplay() {
        val group = monthlyGroups.getOrNull(currentTierIndex) ?: return
        val theme = tierThemes.getOrNull(currentTierIndex) ?: tierThemes[0]

        // Theme
        binding.lytTierCard.setBackgroundResource(theme.cardBg)
        // In night mode, a dark overlay is shown and the ball, credit number and coin are dimmed.
        // In day mode, all three are fully opaque.
        val isNight = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        binding.darkView.visibility = if (isNight) View.VISIBLE else View.GONE
        binding.ivTierBall.alpha = if (isNight) 0.2f else 1.0f
        binding.tvCreditsPer.alpha = if (isNight) 0.6f else 1.0f
        binding.ivCreditsCoin.alpha = if (isNight) 0.6f else 1.0f

        binding.ivTierBall.setImageResource(theme.ball)
        binding.tvCreditsPer.setTextColor(Color.parseColor(theme.numberColor))
        binding.ivCreditsCoin.setColorFilter(Color.parseColor(theme.numberColor))

        // Credits
        val credits = getGroupCredits(group)
        val packages = group.packages.getOrNull(planAdapter.selectedPosition)
        // Uses the selected package's name in the current language, and a fixed label when no
        // package is selected.
        val monthLabel = if (isUyghur)
            " \u062a\u0648\u0643\u06d0\u0646 / " + (packages?.packageNameUg ?: "\u0626\u0627\u064a")
        else
            " Tokens/" + (packages?.package_name ?: "月")
        binding.tvCreditsPer.text = credits
        binding.tvCreditsMonth.text = monthLabel

        // Benefits
        val benefits = getGroupBenefits(group)
        // The first benefit becomes the tier description. With no benefits, tvTierDesc keeps its
        // previous text.
        if (benefits.isNotEmpty()) {
            val first = benefits[0]
            binding.tvTierDesc.text = first
        }

        // Features (list)
        binding.lytFeatures.removeAllViews()
        // Each remaining benefit becomes one row, and the feature list is cleared first so rows
        // never pile up across calls. For example, 4 benefits produce 3 rows.
        val secondaryBenefits = benefits.drop(1)
        secondaryBenefits.forEach { benefit ->
            val row = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.topMargin = 4.dpToPx() }
                orientation = LinearLayout.HORIZONTAL
                // Rows align to the end edge, so they follow the layout direction.
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            val tv = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = benefit
                setTextColor(context.getColor(R.color.vip_info_hint))
                textSize = 13f
            }
            val icon = ImageView(context).apply {
                // The arrow is 9 by 6 dp and sits 6 dp after the text.
                layoutParams = LinearLayout.LayoutParams(9.dpToPx(), 6.dpToPx()).also { p ->
                    p.setMarginStart(6.dpToPx())
                }
                setImageResource(R.drawable.ic_vip_benefit_arrow)
                setColorFilter(Color.parseColor("#666666"))
            }
            row.addView(tv)
            row.addView(icon)
            binding.lytFeatures.addView(row)
        }
    }

    private fun updatePlanDisplay() {
        val group = monthlyGroups.getOrNull(currentTierIndex) ?: return
        // Resetting to 0 before setData keeps the selection inside the new list while it binds,
        // even when the previous tier had more packages.
        planAdapter.selectedPosition = 0
        planAdapter.setData(group.packages)
        // 优先选中 hot 包，无则选 auto_renew，否则选第一个
        val hotIdx = group.packages.indexOfFirst { it.hot }
        val autoRenewIdx = group.packages.indexOfFirst { it.purchaseType == "auto_renew" }
        // Example: for [monthly, quarterly marked hot, auto-renew], the hot package at index 1 is
        // chosen. With no hot package, the auto-renew package at index 2 is chosen. With neither,
        // index 0 is chosen.
        planAdapter.selectedPosition = when {
            hotIdx >= 0 -> hotIdx
            autoRenewIdx >= 0 -> autoRenewIdx
            else -> 0
        }
    }

    // ── 回到前台时轮询合同查询 ────────────────────────────
    private fun pollContractCheck() {
        // Copies the field into a local, so the whole poll uses one code even if the field
        // changes.
        val code = contractCode
        if (code.isNullOrEmpty()) {
            Log.e(TAG, "轮询失败: contractCode 为空")
            return
        }
        Log.e(TAG, "轮询: pollContractCheck")
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        // Launches on this popup's lifecycleScope rather than scope, so the scope.cancel in
        // onDismiss does not stop it; the loop below checks attachment instead.
        lifecycleScope.launch {
            when (val result = withContext(Dispatchers.IO) { contractQueryApiCall(code) }) {
                is NetworkResult.Success<ContractQueryResponse> -> {
                    // Only the status "signed" counts as success. Any other status, including a
                    // missing contract, starts the retry loop.
                    val status = result.data.contract?.status
                    if (status == "signed") {
                        LoadingDialog.dismiss()
                        showToast(context.getString(R.string.payment_status_success))
                        showToast(context.getString(R.string.vip_agreement_tip_pre))
                        onPaySuccessRetry?.invoke()
                        dismiss()
                    } else {
                        // Retries up to 5 times, 3 seconds apart, and stops early when cancelled
                        // or detached. With every answer unsigned, the wait lasts about 15 seconds
                        // plus request time.
                        var attempts = 0
                        while (isActive && attempts < 5 && isAttachedToWindow) {
                            kotlinx.coroutines.delay(3000)
                            attempts++
                            if (!isAttachedToWindow) break
                            // A Success that is not signed and an Error both just move on to the
                            // next attempt.
                            when (val r = withContext(Dispatchers.IO) { contractQueryApiCall(code) }) {
                                is NetworkResult.Success<ContractQueryResponse> -> {
                                    val s = r.data.contract?.status
                                    Log.e(TAG, "轮询查询第${attempts}次: status=$s")
                                    if (s == "signed") {
                                        LoadingDialog.dismiss()
                                        showToast(context.getString(R.string.payment_status_success))
                                        showToast(context.getString(R.string.vip_agreement_tip_pre))
                                        onPaySuccessRetry?.invoke()
                                        dismiss()
                                        // Leaves the coroutine, so the timeout toast below is
                                        // skipped.
                                        return@launch
                                    }
                                }
                                is NetworkResult.Error -> {
                                    Log.e(TAG, "轮询查询第${attempts}次失败: ${r.message}")
                                }
                                else -> {}
                            }
                        }
                        // Reached after 5 unsigned or failed attempts, or after the popup
                        // detaches; either way the timeout toast is shown.
                        LoadingDialog.dismiss()
                        showToast(context.getString(R.string.pay_timeout))
                    }
                }
                is NetworkResult.Error -> {
                    Log.e(TAG, "合同查询失败: ${result.message}")
                    LoadingDialog.dismiss()
                    showToast(result.message)
                }
                else -> {
                    // Any other result only closes the overlay, with no toast.
                    Log.e(TAG, "合同查询: WAIT")
                    LoadingDialog.dismiss()
                }
            }
        }
    }

    // ── Helpers ──
    private fun Int.dpToPx(): Int =
        (this * context.resources.displayMetrics.density).toInt()

    companion object {
        const val TYPE_CATEGORY = 0
        private const val TAG = "VipBtmDialog"
        const val TYPE_TAB = 0

        // Builds the dialog and shows it in one call. The returned instance is already showing.
        fun show(
            context: Context,
            tabType: Int = TYPE_TAB,
            categoryType: Int = TYPE_CATEGORY,
            onPaySuccessRetry: (() -> Unit)? = null,
        ): VipBtmDialog {
            return VipBtmDialog(context, tabType, categoryType, onPaySuccessRetry).apply {
                show()
            }
        }
    }

    /**
     * After the base dismissal, pending work on scope is cancelled, the loading overlay is closed
     * and the WechatHelper listeners are set to null, so later payment callbacks no longer reach
     * this dialog.
     */
    override fun onDismiss() {
        super.onDismiss()
        scope.cancel()
        LoadingDialog.dismiss()
        WechatHelper.onPaySuccessListener = null
        WechatHelper.onPayErrorListener = null
        WechatHelper.onContractSuccessListener = null
        WechatHelper.onContractErrorListener = null
    }
}
