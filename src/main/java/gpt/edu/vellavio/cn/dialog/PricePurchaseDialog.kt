/*
 * Shows a bottom sheet of credit packages in two categories, token groups and a call credit list,
 * and passes the plan the user taps to a callback before closing. The data comes from a response
 * cached on NewVipPurchaseDialog. If there is none, it is fetched over the network on a MainScope,
 * and a successful result fills that cache. renderData picks the starting category, then
 * renderGroups builds one three-column grid per group, each pairing a child of lytGroups with the
 * groupAdapters entry at the same index. Tab clicks rerun that update-and-render pair, and
 * dismissal cancels the scope and closes any loading indicator.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.lxj.xpopup.core.BasePopupView

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.PricePurchasePlanAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogPricePurchaseBinding
import gpt.edu.vellavio.cn.databinding.ItemPricePurchaseGroupBinding
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PricePurchaseDialog(
    context: Context,
    private val callMode: Boolean = false,
) : BaseBottomDialog<DialogPricePurchaseBinding>(
    context,
    R.layout.dialog_price_purchase
) {

    /**
     * Invoked from onPlanClick with the tapped plan, just before the dialog dismisses itself.
     */
    var onPackageSelected: ((CreditPackageItem) -> Unit)? = null
    private var selectedPackage: CreditPackageItem? = null
    /**
     * Package id to preselect and whose category wins the starting tab; -1 is the default when the
     * caller passes none.
     */
    private var initialPackageId: Int = -1
    
    private var creditGroups: List<CreditGroup> = emptyList()
    private var callCreditList: List<CreditPackageItem> = emptyList()
    /**
     * 0 shows creditGroups on the video tab, 1 shows callCreditList on the call tab; renderData
     * may overwrite this start value once data arrives.
     */
    private var currentCreditCategory: Int = if (callMode) 1 else 0
    private var selectedPackageId: Int = -1

    /**
     * Kept index-aligned with the children of lytGroups, so renderGroups can bind child i and
     * adapter i together.
     */
    private val groupAdapters = ArrayList<PricePurchasePlanAdapter>()

    /**
     * Cancelled in onDismiss, so a request still in flight never renders into a dismissed dialog.
     */
    private val scope = MainScope()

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
        // Reads the night bits of uiMode, so the strip follows the current day/night configuration
        // rather than an app setting.
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        return if (isDark) 0xFF23272C.toInt() else 0xFFF5F5F5.toInt()
    }

    override fun initView() {
        setFullWidth()
        
        val ctx = binding.root.context
        // The blur only works with an Activity context, because its source is the activity's
        // content view; any other context skips the blur.
        val activity = ctx as? Activity
        val content = activity?.findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            // Setup waits for the first pre-draw, when the view is attached and measured.
            binding.blurGroups.doOnPreDraw { blurView ->
                blurView as BlurView
                blurView.setupWith(content, RenderScriptBlur(ctx))
                    .setBlurRadius(5f)
            }
        }

        (binding.root as? ViewGroup)?.let {
            LocaleHelper.applyBilingualLayout(it)
        }
    }

    override fun initData() {
        // A response cached by an earlier load is reused, so reopening the sheet skips the request
        // and the loading dialog.
        val cached = NewVipPurchaseDialog.cachedPackageResponse
        if (cached != null) {
            renderData(cached)
        } else {
            loadPackages()
        }
    }

    private fun loadPackages() {
        LoadingDialog.show(context, context.getString(R.string.vip_buying))
        scope.launch {
            // Runs the request on IO and turns every outcome, including thrown exceptions, into a
            // NetworkResult that the main-thread code below handles.
            val result: NetworkResult<CreditPackageResponse> = withContext(Dispatchers.IO) {
                try {
                    val response = ApiClient.api.getCreditPackageList()
                    val url = response.raw().request.url
                    Log.d("NetworkExt", "\u8bf7\u6c42: " + url + ", \u54cd\u5e94\u7801: " + response.code())
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val json = body.string()
                            Log.d("NetworkExt", "\u8fd4\u56de\u6570\u636e: " + json)
                            // The server reports failures either as "code" or "error_code" inside a 200 response
                            val obj = ApiClient.gson.fromJson(json, JsonObject::class.java)
                            // When both keys are present, "code" takes precedence. A missing code,
                            // or 200, counts as success. For example,
                            // {"error_code":500,"error_msg":"a","msg":"b"} yields error(500, "a").
                            val code = obj.get("code")?.asInt ?: obj.get("error_code")?.asInt
                            if (code != null && code != 200) {
                                val message = obj.get("error_msg")?.asString
                                    ?: obj.get("msg")?.asString
                                    ?: obj.get("message")?.asString
                                    ?: "\u8bf7\u6c42\u5931\u8d25"
                                // A 401 clears the stored login and broadcasts token expiry before
                                // the error is returned.
                                if (code == 401) {
                                    SpUtils.clearLoginData()
                                    SpUtils.notifyTokenExpired()
                                }
                                NetworkResult.error(code, message)
                            } else {
                                try {
                                    // Only a mismatch against CreditPackageResponse is mapped to
                                    // -4 here; malformed JSON from the JsonObject parse above goes
                                    // to the outer catch instead.
                                    NetworkResult.success(ApiClient.gson.fromJson(json, CreditPackageResponse::class.java))
                                } catch (e: JsonSyntaxException) {
                                    Log.e("NetworkExt", "JSON \u89e3\u6790\u9519\u8bef: " + json, e)
                                    NetworkResult.error(-4, "\u6570\u636e\u89e3\u6790\u5931\u8d25", e)
                                }
                            }
                        } else {
                            NetworkResult.error(message = "\u54cd\u5e94\u6570\u636e\u4e3a\u7a7a")
                        }
                    } else {
                        handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
                    }
                } catch (e: Exception) {
                    handleExceptionInternal(e)
                }
            }
            LoadingDialog.dismiss()
            when (result) {
                is NetworkResult.Success -> {
                    // Only successful responses are cached, so a failed load is retried on the
                    // next open.
                    NewVipPurchaseDialog.cachedPackageResponse = result.data
                    renderData(result.data)
                }
                is NetworkResult.Error -> {
                    showToast(result.message)
                    // On error the toast is shown and the sheet closes, since there is nothing to
                    // list.
                    dismiss()
                }
            }
        }
    }

    private fun renderData(data: CreditPackageResponse) {
        creditGroups = data.token_groups ?: emptyList()
        callCreditList = data.call_credit_list ?: emptyList()

        val hasBothGroups = creditGroups.isNotEmpty() && callCreditList.isNotEmpty()
        binding.lytCreditTabs.visibility = if (hasBothGroups) View.VISIBLE else View.GONE

        // The starting category is settled in three passes, each able to override the last: the
        // first non-empty list, then callMode, then the category holding initialPackageId. For
        // example, with callMode true and the id inside a token group, the result is 0.
        if (creditGroups.isNotEmpty()) {
            currentCreditCategory = 0
        } else if (callCreditList.isNotEmpty()) {
            currentCreditCategory = 1
        }

        if (callMode && callCreditList.isNotEmpty()) {
            currentCreditCategory = 1
        }

        var foundInGroups = false
        for (group in creditGroups) {
            val groupList = group.list ?: emptyList()
            if (groupList.isNotEmpty() && groupList.any { it.id == initialPackageId }) {
                foundInGroups = true
                break
            }
        }

        if (foundInGroups) {
            currentCreditCategory = 0
        } else if (callCreditList.any { it.id == initialPackageId }) {
            currentCreditCategory = 1
        }

        updateCreditTabUI()
        renderGroups()
    }

    /**
     * Only the two tab views are restyled here; the list content is refreshed separately by
     * renderGroups.
     */
    private fun updateCreditTabUI() {
        val isVideoSelected = currentCreditCategory == 0

        binding.tvTabVideo.setBackgroundResource(if (isVideoSelected) R.drawable.bg_vip_credit_tab_selected else 0)
        binding.tvTabVideo.setTextColor(context.getColor(if (isVideoSelected) R.color.primary else R.color.color_424))

        binding.tvTabCall.setBackgroundResource(if (!isVideoSelected) R.drawable.bg_vip_credit_tab_selected else 0)
        binding.tvTabCall.setTextColor(context.getColor(if (!isVideoSelected) R.color.primary else R.color.color_424))
    }

    private fun renderGroups() {
        val ctx = binding.root.context

        val groupsToShow = if (currentCreditCategory == 0) {
            creditGroups
        } else {
            // The call list is wrapped in one CreditGroup titled with vip_credit_call; if it is
            // empty, no group is shown at all.
            listOfNotNull(
                callCreditList.takeIf { it.isNotEmpty() }?.let { list ->
                    CreditGroup(
                        package_name = ctx.getString(R.string.vip_credit_call),
                        packageNameUg = ctx.getString(R.string.vip_credit_call),
                        list = list
                    )
                }
            )
        }

        // Group views are rebuilt only when the group count changes. For example, with one token
        // group and a non-empty call list, switching tabs reuses the existing view and adapter and
        // only rebinds the title and data.
        if (binding.lytGroups.childCount != groupsToShow.size) {
            binding.lytGroups.removeAllViews()
            groupAdapters.clear()
            groupsToShow.forEach { _ ->
                val itemBinding = ItemPricePurchaseGroupBinding.inflate(
                    LayoutInflater.from(ctx),
                    binding.lytGroups,
                    false
                )
                itemBinding.rvGroupPlans.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                
                val adapter = PricePurchasePlanAdapter()
                adapter.onPlanClickListener = { plan -> onPlanClick(plan) }
                // Each group lays its plans out in a three-column grid.
                itemBinding.rvGroupPlans.layoutManager = GridLayoutManager(ctx, 3)
                itemBinding.rvGroupPlans.adapter = adapter
                binding.lytGroups.addView(itemBinding.root)
                groupAdapters.add(adapter)
            }
        }

        // The first plan matching initialPackageId across the shown groups becomes the default;
        // otherwise the first plan of the first group is used, or null if there is none.
        var defaultPlan: CreditPackageItem? = null
        for (g in groupsToShow) {
            for (p in g.list ?: emptyList()) {
                if (p.id == initialPackageId) {
                    defaultPlan = p
                    break
                }
            }
            if (defaultPlan != null) break
        }

        selectedPackage = defaultPlan ?: groupsToShow.firstOrNull()?.list?.firstOrNull()
        selectedPackageId = selectedPackage?.id ?: -1

        for (i in groupsToShow.indices) {
            val group = groupsToShow[i]
            val itemBinding = ItemPricePurchaseGroupBinding.bind(binding.lytGroups.getChildAt(i))
            
            itemBinding.tvGroupTitle.text = if (LocaleHelper.isUyghur()) {
                group.packageNameUg ?: group.package_name
            } else {
                group.package_name
            }

            // The selection is set before the data, so rows bound by setData already see the
            // selected id.
            groupAdapters[i].updateSelection(selectedPackageId)
            groupAdapters[i].setData(group.list ?: emptyList())
        }
    }

    private fun onPlanClick(pkg: CreditPackageItem) {
        selectedPackage = pkg
        selectedPackageId = pkg.id
        // Every adapter is updated, because the selection is a single id shared across all groups.
        groupAdapters.forEach { it.updateSelection(pkg.id) }
        onPackageSelected?.invoke(pkg)
        // Picking a plan always closes the sheet after the callback runs.
        dismiss()
    }

    override fun initListener() {
        binding.tvTabVideo.setOnClickListener {
            // Tapping the tab that is already active does nothing, so the grids are not rebuilt
            // needlessly.
            if (currentCreditCategory != 0) {
                currentCreditCategory = 0
                updateCreditTabUI()
                renderGroups()
            }
        }
        binding.tvTabCall.setOnClickListener {
            if (currentCreditCategory != 1) {
                currentCreditCategory = 1
                updateCreditTabUI()
                renderGroups()
            }
        }
        binding.closeIv.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // After cancellation this scope launches nothing further, and closing the loading dialog
        // covers a dismissal during a request.
        scope.cancel()
        LoadingDialog.dismiss()
    }

    companion object {
        fun show(
            context: Context,
            callMode: Boolean = false,
            initialPackageId: Int = -1,
            onPackageSelected: ((CreditPackageItem) -> Unit)? = null
        ): PricePurchaseDialog {
            // initialPackageId and the callback are assigned before show() is called, so both are
            // in place when the data is rendered.
            val dialog = PricePurchaseDialog(context, callMode)
            dialog.onPackageSelected = onPackageSelected
            dialog.initialPackageId = initialPackageId
            dialog.show()
            return dialog
        }
    }
}
