/*
 * Loads the user's credit packages from the server, shows them in a list and buys one through
 * WeChat, either as a one-off payment or as an auto-renewing contract. initData starts
 * loadCreditPackages, which passes the response to buildItems; buildItems fills the adapter and
 * reveals the pay box. The adapter's selection callback sets selectedPackage, which the pay button
 * reads. Results arrive through the static listeners on WechatHelper, which initListener sets and
 * onCleanup clears. A contract success starts pollContractCheck, which polls with the contractCode
 * saved by requestWechatContract, and both success paths reload the packages so the header total
 * refreshes.
 */
package gpt.edu.vellavio.cn.activity

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import eightbitlab.com.blurview.BlurView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.NewVipAdapter
import gpt.edu.vellavio.cn.adapter.NewVipItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.NewVipActivityBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.RechargeAmountDialog
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.CreditContractResponse
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.model.response.CreditPayResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.safeApiCallWithParse
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class NewVipActivity : BaseActivity<NewVipActivityBinding>(R.layout.new_vip_activity) {

    /**
     * lateinit, so reading it before initView assigns it throws; initListener attaches its
     * selection callback to this instance.
     */
    private lateinit var newVipAdapter: NewVipAdapter
    /**
     * Null means nothing is chosen, and the pay button then falls back to firstPackage. buildItems
     * resets it on every reload.
     */
    private var selectedPackage: CreditPackageItem? = null
    /**
     * Groups from the last successful load, kept so that firstPackage can search them.
     */
    private var creditGroups: List<CreditGroup> = emptyList()
    /**
     * Set from the last successful contract request. It stays set after polling ends, so a later
     * contract callback polls the same code.
     */
    private var contractCode: String? = null

    private companion object {
        const val TAG = "NewVip"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Night mode is read from the masked uiMode bits. The two top views only show in dark
        // mode.
        val isDarkMode = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        binding.topIv.visibility = if (isDarkMode) View.VISIBLE else View.GONE
        binding.topView.visibility = if (isDarkMode) View.VISIBLE else View.GONE
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        newVipAdapter = NewVipAdapter()
        // Vertical scrolling is allowed only when the laid-out children overflow. For example, a
        // deepest child bottom of 800 with padding 20 + 20 in a 900 px list gives 840 > 900, which
        // is false, so the list does not scroll.
        binding.vipRecyclerView.layoutManager = object : LinearLayoutManager(this) {
            // 内容是否能滚动：子项最大底部 + padding > RecyclerView 可视高度
            override fun canScrollVertically(): Boolean {
                if (childCount == 0) return false
                // Starts at MIN_VALUE so that the first child's bottom always replaces it.
                var totalHeight = Int.MIN_VALUE
                for (i in 0 until childCount) {
                    val child = getChildAt(i) ?: continue
                    val bottom = child.bottom
                    if (bottom > totalHeight) totalHeight = bottom
                }
                return totalHeight + paddingTop + paddingBottom > height
            }
        }
        binding.vipRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The list is mirrored right-to-left for Uyghur and stays left-to-right for every other
        // locale.
        val rtl = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.vipRecyclerView.layoutDirection = rtl
        binding.vipRecyclerView.adapter = newVipAdapter
    }

    override fun initData() {
        loadCreditPackages()
    }

    override fun initListener() {
        // A null item means deselect. The stored choice is cleared, any running pay box animation
        // is cancelled, and -1 is passed as "no id". The pay box stays visible.
        newVipAdapter.onPackageSelected = setOnPackageSelected@{ item ->
            if (item == null) {
                selectedPackage = null
                binding.payBox.animate().cancel()
                newVipAdapter.updateSelectedPackageId(-1)
                return@setOnPackageSelected
            }
            selectedPackage = item
            // 刷新已选中id
            newVipAdapter.updateSelectedPackageId(item.id)
            showPayBox()
        }

        binding.wechatPay.setOnClickListener {
            // With no selection, the hot package or else the first package with a nonzero id is
            // paid for. If no package exists at all, the click does nothing.
            val pkg = selectedPackage ?: firstPackage()
            val id = pkg?.id ?: return@setOnClickListener
            // Id 0 is treated as no package. firstPackage already drops such items, but a selected
            // item could still carry 0.
            if (id == 0) return@setOnClickListener
            // Only "auto_renew" goes through contract signing. Any other value, including null,
            // makes a single payment.
            if (pkg?.purchaseType == "auto_renew") {
                requestWechatContract(id)
            } else {
                requestWechatPay(id)
            }
        }

        // 其他金额充值
        binding.otherPaymentBox.setOnClickListener {
            // Blur inside the list is turned off while the amount dialog is open and turned back
            // on when it closes.
            setItemBlurEnabled(false)
            // The entered amount is sent with the fixed package id 89.
            RechargeAmountDialog.show(this) { amount ->
                requestWechatPay(89, amount)
            }.onDismissAction = {
                setItemBlurEnabled(true)
            }
        }

        // These are fields on a shared helper, so only the most recent assignment receives
        // callbacks.
        WechatHelper.onPaySuccessListener = {
            showToast(getString(R.string.vip_pay_success))
            loadCreditPackages()
        }
        WechatHelper.onPayErrorListener = { _, msg -> showToast(msg) }
        WechatHelper.onContractSuccessListener = {
            Log.d(TAG, "签约成功回调，开始轮询扣款状态")
            pollContractCheck()
        }
        WechatHelper.onContractErrorListener = { _, msg -> showToast(msg) }
    }

    private fun loadCreditPackages() {
        // The loading dialog is dismissed in both result branches.
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            val result = safeApiCallWithParse<CreditPackageResponse> { ApiClient.api.getCreditPackageList() }
            when (result) {
                is NetworkResult.Success -> {
                    val data = result.data
                    // 构建并缓存新的vip界面包列表
                    NewVipPurchaseDialog.cachedPackageResponse = data

                    buildItems(data)
                    LoadingDialog.dismiss()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    showToast(result.message)
                }
            }
        }
    }

    /**
     * All groups go into one PurchaseGroups item, and no groups gives an empty list. The pay box
     * is shown either way, so paying can still fall back to firstPackage.
     */
    private fun buildItems(data: CreditPackageResponse) {
        val groups = data.token_groups.orEmpty()
        creditGroups = groups
        selectedPackage = null
        updateUserHeader(data.credits_total) // 同步更新顶部信息
        val items = mutableListOf<NewVipItem>().apply {
            if (groups.isNotEmpty()) {
                add(NewVipItem.PurchaseGroups(groups))
            }
        }
        newVipAdapter.setData(items)
        showPayBox() // 显示支付区域
    }

    private fun updateUserHeader(creditsTotal: Int) {
        val remaining = creditsTotal
        // The user id comes from preferences and is 0 when it is absent.
        val userId = SpUtils.getInt("user_id", 0)
        binding.appBar.updateUserInfo(remaining, userId)
    }

    private fun showPayBox() {
        // This guard keeps repeated selections from restarting the entrance animation.
        if (binding.payBox.visibility == View.VISIBLE) return
        binding.payBox.visibility = View.VISIBLE
        binding.payBox.alpha = 0f
        // Posting waits for layout, so height is measured. The box starts half its height lower
        // and transparent, then slides up and fades in over 300 ms.
        binding.payBox.post {
            binding.payBox.translationY = binding.payBox.height / 2f
            binding.payBox.animate().translationY(0f).alpha(1f).setDuration(300).start()
        }
    }

    private fun firstPackage(): CreditPackageItem? {
        // Groups are flattened in order, a null list counts as empty, and id 0 is dropped. For
        // example, [[A(id 0, hot), B], [C(hot)]] gives [B, C], and C is returned because it is the
        // first hot item.
        val packages = creditGroups.flatMap { it.list ?: emptyList() }
            .filter { it.id != 0 }
        return packages.firstOrNull { it.hot == true } ?: packages.firstOrNull()
    }

    private fun requestWechatPay(packageId: Int, amount: Int = 0) {
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            val result = safeApiCallWithParse<CreditPayResponse> {
                ApiClient.api.createCreditPay(
                    CreditPayRequest("YOUR_WECHAT_APP_ID", packageId, if (amount > 0) amount else null)
                )
            }
            LoadingDialog.dismiss()
            // On success the response is handed to WechatHelper.pay. The outcome then arrives
            // through the listeners set in initListener.
            if (result is NetworkResult.Success) WechatHelper.pay(this@NewVipActivity, result.data)
            if (result is NetworkResult.Error) showToast(result.message)
        }
    }

    private fun requestWechatContract(packageId: Int) {
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            val result = safeApiCallWithParse<CreditContractResponse> {
                ApiClient.api.createCreditContract(CreditPayRequest("YOUR_WECHAT_APP_ID", packageId))
            }
            LoadingDialog.dismiss()
            if (result is NetworkResult.Success) {
                val data = result.data
                contractCode = data.contractCode
                // contract reports whether WeChat was launched. contractCode is already stored
                // even when launching fails.
                val started = WechatHelper.contract(this@NewVipActivity, data)
                if (!started) { Log.e(TAG, "拉起微信小程序签约失败"); showToast(getString(R.string.vip_buying)) }
            }
            if (result is NetworkResult.Error) showToast(result.message)
        }
    }

    /**
     * Polls up to 30 times, waiting 2 s before each check, which is about 60 s in all. An
     * error_code of 200 is success. 201, 202 or a missing code keeps polling, and any other code
     * stops with the server message.
     */
    private fun pollContractCheck() {
        val code = contractCode
        if (code.isNullOrEmpty()) {
            Log.e(TAG, "轮询失败: contractCode 为空")
            return
        }
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            val maxAttempts = 30
            var attempt = 0
            while (attempt < maxAttempts) {
                delay(2000.milliseconds)
                attempt++
                Log.d(TAG, "轮询签约扣款状态: 第${attempt}次, contractCode=$code")
                try {
                    val response = ApiClient.api.checkCreditContract(code)
                    // An empty body moves on to the next attempt. It still counts, because attempt
                    // was already incremented.
                    val bodyStr = response.body()?.string() ?: continue
                    val bodyJson = ApiClient.gson.fromJson(bodyStr, JsonObject::class.java)
                    val errorCode = bodyJson.get("error_code")?.asInt
                    when {
                        errorCode == 200 -> {
                            LoadingDialog.dismiss()
                            showToast(getString(R.string.vip_pay_success))
                            loadCreditPackages()
                            return@launch
                        }
                        errorCode != null && errorCode != 201 && errorCode != 202 -> {
                            // The message is taken from error_msg, then msg, then the fallback
                            // string.
                            val msg = bodyJson.get("error_msg")?.asString
                                ?: bodyJson.get("msg")?.asString
                                ?: getString(R.string.vip_buying)
                            LoadingDialog.dismiss()
                            showToast(msg)
                            return@launch
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and polling continues. The loop only stops here on the
                    // final attempt.
                    Log.e(TAG, "轮询异常: ${e.message}")
                    if (attempt >= maxAttempts) {
                        LoadingDialog.dismiss()
                        showToast(getString(R.string.vip_buying))
                        return@launch
                    }
                }
            }
            // Reached after all 30 attempts finish without a decisive code.
            LoadingDialog.dismiss()
            showToast(getString(R.string.vip_buying))
        }
    }

    private fun setItemBlurEnabled(enabled: Boolean) {
        setViewBlurEnabled(binding.vipRecyclerView, enabled)
    }

    /**
     * Walks the view tree recursively. Each BlurView is toggled, and if it is also a ViewGroup its
     * children are walked as well.
     */
    private fun setViewBlurEnabled(view: android.view.View, enabled: Boolean) {
        if (view is BlurView) {
            view.setBlurEnabled(enabled)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setViewBlurEnabled(view.getChildAt(i), enabled)
            }
        }
    }

    /**
     * The static listeners are cleared so that the helper no longer calls back into this finished
     * activity.
     */
    override fun onCleanup() {
        LoadingDialog.dismiss()
        WechatHelper.onPaySuccessListener = null
        WechatHelper.onPayErrorListener = null
        WechatHelper.onContractSuccessListener = null
        WechatHelper.onContractErrorListener = null
    }
}
