/*
 * Shows a bottom sheet where the user picks a credit package and pays through WeChat, either once
 * or by an auto-renew contract. The companion show() fetches the package list first, stores it in
 * the shared cachedPackageResponse, and only then shows the dialog, because initData reads that
 * cache. Packages are split into a video tab fed by token_groups and a call tab fed by
 * call_credit_list. renderGroups builds one grid per group and keeps each grid's adapter in
 * groupAdapters, so one click can update the highlight in every grid. WeChat results arrive
 * through global WechatHelper listeners, which initListener sets and onDismiss clears.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.GridLayoutManager
import com.lxj.xpopup.core.BasePopupView
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.NewVipPurchasePlanAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogNewVipPurchaseBinding
import gpt.edu.vellavio.cn.databinding.ItemNewVipPurchaseGroupBinding
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.CreditContractResponse
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.model.response.CreditPayResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.safeApiCallWithParse
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When callMode is true and call packages exist, the dialog opens on the call tab instead of the
 * video tab.
 */
class NewVipPurchaseDialog(
    context: Context,
    private val callMode: Boolean = false
) : BaseBottomDialog<DialogNewVipPurchaseBinding>(context, R.layout.dialog_new_vip_purchase) {

    /**
     * Called after every plan click, with null when the adapter reports a cleared selection.
     */
    var onPackageSelected: ((CreditPackageItem?) -> Unit)? = null
    /**
     * Runs after a successful payment or contract, just before the dialog dismisses itself.
     */
    var onPaySuccessRetry: (() -> Unit)? = null

    /**
     * selectedPackage and selectedPackageId change together, and -1 means nothing is selected;
     * both are cleared on every renderGroups call.
     */
    private var selectedPackage: CreditPackageItem? = null
    private var creditGroups: List<CreditGroup> = emptyList()
    private var callCreditList: List<CreditPackageItem> = emptyList()
    /**
     * Only an initial value; initData recalculates the tab from the lists it receives.
     */
    private var currentCreditCategory = if (callMode) CREDIT_TAB_CALL else CREDIT_TAB_VIDEO
    private var selectedPackageId: Int = -1
    /**
     * Cancelled in onDismiss, so pending pay requests and the post-payment delay stop once the
     * dialog closes.
     */
    private val scope = MainScope()
    /**
     * Entry i belongs to child i of lytGroups; renderGroups relies on that match when it binds
     * titles and data.
     */
    private val groupAdapters = ArrayList<NewVipPurchasePlanAdapter>()

    companion object {
        private const val CREDIT_TAB_VIDEO = 0
        private const val CREDIT_TAB_CALL = 1
        // Written from the coroutine in show() and read later in initData. It is shared by all
        // instances, so each show() call replaces it.
        @Volatile
        var cachedPackageResponse: CreditPackageResponse? = null
        // Sent as the package id by the "other payment" path, together with the amount the user
        // types in.
        private const val CUSTOM_RECHARGE_PACKAGE_ID = 89
        private const val APP_ID = "YOUR_WECHAT_APP_ID"

        fun show(
            context: Context,
            callMode: Boolean = false,
            source: String = "normal",
            onPaySuccessRetry: (() -> Unit)? = null
        ): NewVipPurchaseDialog {
            val dialog = NewVipPurchaseDialog(context, callMode)
            dialog.onPaySuccessRetry = onPaySuccessRetry
            LoadingDialog.show(context, context.getString(R.string.vip_buying))
            // A separate short-lived scope, because the dialog's own scope belongs to an instance
            // that is not shown yet; it is cancelled once the request returns.
            val scope = MainScope()
            scope.launch {
                val result = withContext(Dispatchers.IO) {
                    safeApiCallWithParse<CreditPackageResponse> {
                        ApiClient.api.getCreditPackageList(source)
                    }
                }

                LoadingDialog.dismiss()
                scope.cancel()

                when (result) {
                    is NetworkResult.Success -> {
                        cachedPackageResponse = result.data
                        // Activity 已结束时不再 show Dialog
                        val activity = context as? Activity
                        // A context that is not an Activity skips this check and always shows the
                        // dialog.
                        if (activity == null || !activity.isFinishing) {
                            dialog.show()
                        }
                    }

                    is NetworkResult.Error -> ToastUtils.show(context, result.message)
                }
            }
            // Returned before the request finishes. The dialog appears later, or never if the
            // request fails or the Activity is finishing.
            return dialog
        }
    }

    /**
     * Tapping outside or pressing back closes the sheet; dragging and moving up for the keyboard
     * are off.
     */
    override fun show(): BasePopupView {
        return showWithBuilder {
            dismissOnTouchOutside(true)
            dismissOnBackPressed(true)
            moveUpToKeyboard(false)
            enableDrag(false)
        }
    }

    override fun navPaddingTarget(): View = binding.navPaddingHost

    override val navStripColor: Int? get() {
        val isNight = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        // The strip colour follows night mode, so this getter never returns null.
        return if (isNight) 0xFF23272C.toInt() else 0xFFF5F5F5.toInt()
    }

    override fun initView() {
        setFullWidth()

        val ctx = binding.root.context
        val decor = (ctx as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
        decor?.let {
            // The blur attaches to the Activity content only after the first pre-draw, once layout
            // exists. It is skipped when the context is not an Activity.
            OneShotPreDrawListener.add(binding.blurGroups) {
                binding.blurGroups
                    .setupWith(decor, RenderScriptBlur(ctx))
                    .setBlurRadius(5f)
            }
        }

        val rootView = binding.root
        if (rootView is ViewGroup) {
            LocaleHelper.applyBilingualLayout(rootView)
        }
    }

    override fun initData() {
        // Without a cached response, initData leaves the tabs and groups unrendered.
        val response = cachedPackageResponse ?: return
        creditGroups = response.token_groups ?: emptyList()
        callCreditList = response.call_credit_list ?: emptyList()
        // The tab bar appears only when both lists have items; with one list there is nothing to
        // switch to.
        binding.lytCreditTabs.visibility =
            if (creditGroups.isNotEmpty() && callCreditList.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Video is preferred, and call is used when there are no video groups. Then callMode
        // overrides: with callMode true and both lists filled, call wins; with callMode true and
        // no call items, video stays.
        if (creditGroups.isNotEmpty()) {
            currentCreditCategory = CREDIT_TAB_VIDEO
        } else if (callCreditList.isNotEmpty()) {
            currentCreditCategory = CREDIT_TAB_CALL
        }
        if (callMode && callCreditList.isNotEmpty()) {
            currentCreditCategory = CREDIT_TAB_CALL
        }
        updateCreditTabUI()
        renderGroups()
    }

    private fun updateCreditTabUI() {
        val isVideo = currentCreditCategory == CREDIT_TAB_VIDEO
        // Resource id 0 removes the background from the tab that is not selected.
        binding.tvTabVideo.setBackgroundResource(
            if (isVideo) R.drawable.bg_vip_credit_tab_selected else 0
        )
        binding.tvTabVideo.setTextColor(
            context.getColor(if (isVideo) R.color.primary else R.color.color_424)
        )
        binding.tvTabCall.setBackgroundResource(
            if (!isVideo) R.drawable.bg_vip_credit_tab_selected else 0
        )
        binding.tvTabCall.setTextColor(
            context.getColor(if (!isVideo) R.color.primary else R.color.color_424)
        )
    }

    private fun renderGroups() {
        val ctx = binding.root.context
        // The call tab wraps the whole call list in one made-up group, with the same title string
        // in both languages. An empty call list gives zero groups.
        val groups = if (currentCreditCategory == CREDIT_TAB_VIDEO) {
            creditGroups
        } else {
            listOfNotNull(
                callCreditList.takeIf { it.isNotEmpty() }?.let { items ->
                    CreditGroup(
                        package_name = ctx.getString(R.string.vip_credit_call),
                        packageNameUg = ctx.getString(R.string.vip_credit_call),
                        list = items
                    )
                }
            )
        }

        // Rebuild group views and adapters only when the number of visible groups changes.
        val flexLayoutDir = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // Example: going from a video tab with 3 groups to the call tab with 1 group rebuilds all
        // views. If the group count stays the same, the existing views and adapters are reused and
        // only titles and data change.
        if (binding.lytGroups.childCount != groups.size) {
            binding.lytGroups.removeAllViews()
            groupAdapters.clear()
            groups.forEach { _ ->
                val groupBinding = ItemNewVipPurchaseGroupBinding.inflate(
                    LayoutInflater.from(ctx),
                    binding.lytGroups,
                    false
                )
                groupBinding.rvGroupPlans.layoutDirection = flexLayoutDir
                val adapter = NewVipPurchasePlanAdapter()
                adapter.onPlanClickListener = { pkg -> onPlanClick(pkg) }
                // A three-column grid; description rows span all 3 columns, plan rows take one.
                groupBinding.rvGroupPlans.layoutManager = GridLayoutManager(ctx, 3).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (adapter.isDescriptionRow(position)) 3 else 1
                        }
                    }
                }
                groupBinding.rvGroupPlans.adapter = adapter
                binding.lytGroups.addView(groupBinding.root)
                groupAdapters += adapter
            }
        }

        // Reset selection when the list is re-rendered (e.g. after a tab switch).
        selectedPackage = null
        selectedPackageId = -1
        // The pay box is shown even with no selection, because the pay button then falls back to
        // firstPackageOfCurrentCategory.
        showPayBox()

        groups.forEachIndexed { index, group ->
            val groupBinding = ItemNewVipPurchaseGroupBinding.bind(binding.lytGroups.getChildAt(index))
            groupBinding.tvGroupTitle.text = if (LocaleHelper.isUyghur())
                group.packageNameUg ?: group.package_name
            else group.package_name
            // The reset selection is passed before the data, so new rows draw with no highlight.
            groupAdapters[index].updateSelection(selectedPackageId)
            groupAdapters[index].setData(group.list ?: emptyList())
        }
    }

    private fun onPlanClick(pkg: CreditPackageItem?) {
        selectedPackage = pkg
        selectedPackageId = pkg?.id ?: -1
        // A null package clears the highlight in every grid and leaves the pay box as it is.
        if (pkg == null) {
            groupAdapters.forEach { it.updateSelection(-1) }
        } else {
            groupAdapters.forEach { it.updateSelection(pkg.id) }
            showPayBox()
        }
        onPackageSelected?.invoke(pkg)
    }

    private fun showPayBox() {
        // This guard stops repeated calls from restarting the animation. Nothing in this class
        // hides the pay box again once it is visible.
        if (binding.payBox.visibility == View.VISIBLE) return
        binding.payBox.visibility = View.VISIBLE
        binding.payBox.alpha = 0f
        // post() waits for layout so height is measured. The box starts half its height lower and
        // slides up while fading in over 300 ms.
        binding.payBox.post {
            binding.payBox.translationY = binding.payBox.height / 2f
            binding.payBox.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .start()
        }
    }

    override fun initListener() {
        binding.tvTabVideo.setOnClickListener {
            if (currentCreditCategory != CREDIT_TAB_VIDEO) {
                currentCreditCategory = CREDIT_TAB_VIDEO
                updateCreditTabUI()
                renderGroups()
            }
        }
        binding.tvTabCall.setOnClickListener {
            if (currentCreditCategory != CREDIT_TAB_CALL) {
                currentCreditCategory = CREDIT_TAB_CALL
                updateCreditTabUI()
                renderGroups()
            }
        }
        binding.wechatPay.setOnClickListener {
            // With no explicit choice, the hot package of the current tab is used, or else its
            // first package; id 0 counts as no valid package.
            val pkg = selectedPackage ?: firstPackageOfCurrentCategory()
            if (pkg == null || pkg.id == 0) {
                showToast(context.getString(R.string.vip_buying))
                return@setOnClickListener
            }
            // Only purchaseType "auto_renew" goes the contract route; any other value makes a
            // one-off payment.
            if (pkg.purchaseType == "auto_renew") {
                requestWechatContract(pkg.id)
            } else {
                requestWechatPay(pkg.id)
            }
        }
        binding.otherPaymentBox.setOnClickListener {
            RechargeAmountDialog.show(context) { amount ->
                requestWechatPay(CUSTOM_RECHARGE_PACKAGE_ID, amount)
            }
        }
        binding.closeIv.setOnClickListener { dismiss() }
        // These listeners live on the shared WechatHelper, so a newer dialog overwrites them.
        // onDismiss clears them, and it also closes the loading dialog shown here.
        WechatHelper.onPaySuccessListener = {
            LoadingDialog.show(context)
            scope.launch {
                // If the dialog is dismissed during this one-second wait, the cancelled scope
                // skips the toast, the config refresh and the retry callback.
                delay(1000)
                showToast(context.getString(R.string.vip_pay_success))
                ApiUtils.refreshVideoGenConfig()
                onPaySuccessRetry?.invoke()
                dismiss()
            }
        }
        WechatHelper.onPayErrorListener = { _, msg ->
            showToast(msg)
        }
        WechatHelper.onContractSuccessListener = {
            LoadingDialog.show(context)
            scope.launch {
                delay(1000)
                showToast(context.getString(R.string.vip_pay_success))
                ApiUtils.refreshVideoGenConfig()
                onPaySuccessRetry?.invoke()
                dismiss()
            }
        }
        WechatHelper.onContractErrorListener = { _, msg ->
            showToast(msg)
        }
    }

    private fun firstPackageOfCurrentCategory(): CreditPackageItem? {
        val source = if (currentCreditCategory == CREDIT_TAB_VIDEO) {
            // All video groups are flattened in group order, so the fallback search covers every
            // video package.
            creditGroups.flatMapTo(mutableListOf()) { it.list ?: emptyList() }
        } else {
            callCreditList
        }
        val visible = source.filter { it.id != 0 }
        // Example: ids [0, 5, 7] with only 7 marked hot gives 7. With none hot it gives 5, since
        // id 0 is filtered out.
        return visible.firstOrNull { it.hot } ?: visible.firstOrNull()
    }

    /**
     * A price of 0 or less sends a null amount, so only the custom recharge path sends a value.
     */
    private fun requestWechatPay(packageId: Int, price: Int = 0) {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                safeApiCallWithParse<CreditPayResponse> {
                    ApiClient.api.createCreditPay(
                        CreditPayRequest(
                            APP_ID,
                            packageId,
                            if (price > 0) price else null
                        )
                    )
                }
            }
            // The spinner is closed before the result is checked, so both branches leave it
            // dismissed.
            LoadingDialog.dismiss()
            when (result) {
                is NetworkResult.Success -> WechatHelper.pay(context, result.data)
                is NetworkResult.Error -> showToast(result.message)
            }
        }
    }

    private fun requestWechatContract(packageId: Int) {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                safeApiCallWithParse<CreditContractResponse> {
                    ApiClient.api.createCreditContract(
                        CreditPayRequest(APP_ID, packageId)
                    )
                }
            }
            LoadingDialog.dismiss()
            when (result) {
                is NetworkResult.Success -> {
                    // A false return from contract means the contract screen did not open, so the
                    // user gets a toast instead.
                    if (!WechatHelper.contract(context, result.data)) {
                        showToast(context.getString(R.string.vip_buying))
                    }
                }
                is NetworkResult.Error -> showToast(result.message)
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The scope is cancelled before the listeners are cleared, so no pending coroutine from
        // this dialog runs its success steps after dismissal.
        scope.cancel()
        LoadingDialog.dismiss()
        WechatHelper.onPaySuccessListener = null
        WechatHelper.onPayErrorListener = null
        WechatHelper.onContractSuccessListener = null
        WechatHelper.onContractErrorListener = null
    }
}
