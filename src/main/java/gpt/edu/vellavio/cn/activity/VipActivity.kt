/*
 * Shows the membership purchase screen: a muted looping background video, the stored user's id and
 * avatar, and a two-column grid of credit packages loaded from the server. The buy button sends
 * the selected package id to the server to create a WeChat payment order, then hands the returned
 * order to WechatHelper. The pay result callbacks are registered on WechatHelper in initListener
 * and cleared in onCleanup. A successful payment reloads the packages and closes the screen.
 */
package gpt.edu.vellavio.cn.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.utils.DensityUtil
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.VipPlanAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityVipBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.model.response.CreditPayResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.safeApiCallWithParse
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.GridSpacingItemDecoration
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipActivity : BaseActivity<ActivityVipBinding>(R.layout.activity_vip) {

    /**
     * Kept in step with the checkbox both by its own listener and by taps on the agreement text.
     */
    private var agreementChecked = false
    private lateinit var planAdapter: VipPlanAdapter

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        updateUserInfo()
        setupRecyclerView()
        setupVideoBg()
    }

    override fun initData() {
        loadCreditPackages()
    }

    override fun initListener() {
        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
        }
        binding.tvAgreement.setOnClickListener {
            // Setting isChecked also fires the checkbox listener, which writes the same value
            // back.
            agreementChecked = !agreementChecked
            binding.cbAgreement.isChecked = agreementChecked
        }
        binding.lytBuyBtn.setOnClickListener {
            val selectedIndex = planAdapter.selectedPosition
            // getOrNull gives null when the list is still empty or the stored position is out of
            // range, so the toast shows instead of a pay request.
            val selectedPlan = planAdapter.data.getOrNull(selectedIndex)
            if (selectedPlan == null) {
                showToast(getString(R.string.vip_buying))
                return@setOnClickListener
            }
            requestWechatPay(selectedPlan.id)
        }
        binding.backIv.setOnClickListener { finish() }

        // 支付成功回调
        WechatHelper.onPaySuccessListener = {
            showToast(getString(R.string.vip_pay_success))
            LoadingDialog.show(this)
            // 支付成功后刷新积分
            loadCreditPackages()
            // 关闭当前页面
            finish()
        }

        // 支付失败回调
        WechatHelper.onPayErrorListener = { errCode, errMsg ->
            showToast(errMsg)
        }
    }

    /**
     * 请求微信 APP 支付
     */
    private fun requestWechatPay(packageId: Int) {
        // The dialog is dismissed once the call returns, whatever the result; only Success starts
        // the WeChat SDK and only Error shows a toast.
        LoadingDialog.show(this, getString(R.string.vip_buying))
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                safeApiCallWithParse<CreditPayResponse> {
                    ApiClient.api.createCreditPay(
                        CreditPayRequest("YOUR_WECHAT_APP_ID", packageId)
                    )
                }
            }

            LoadingDialog.dismiss()
            if (result is NetworkResult.Success) {
                WechatHelper.pay(this@VipActivity, result.data)
            }
            if (result is NetworkResult.Error) {
                showToast(result.message)
            }
        }
    }

    private fun loadCreditPackages() {
        lifecycleScope.launch {
            // The network call runs on the IO dispatcher, and the result is handled back on the
            // lifecycle scope's main thread so views can be touched.
            val result = withContext(Dispatchers.IO) {
                safeApiCallWithParse<CreditPackageResponse> {
                    ApiClient.api.getCreditPackageList()
                }
            }
            if (result is NetworkResult.Success) {
                val data = result.data
                // 更新积分
                binding.tvCredits.text = data.credits_total.toString()
                // 把 credit_list 中各分组的 package 拼接到一个 list 中
                val packageList = data.credit_list
                    ?.flatMap { it.list ?: emptyList() }
                    ?: emptyList()
                // An empty result keeps the plans already shown rather than clearing the grid.
                if (packageList.isNotEmpty()) {
                    planAdapter.setData(packageList)
                }
                // This also closes the dialog opened by the pay success callback before it
                // reloads.
                LoadingDialog.dismiss()
            }
            if (result is NetworkResult.Error) {
                LoadingDialog.dismiss()
                showToast(result.message)
            }
        }
    }

    private fun updateUserInfo() {
        // A missing id reads as 0, which hides the id label.
        val userId = SpUtils.getInt("user_id", 0)
        if (userId > 0) {
            binding.tvUserId.text = getString(R.string.user_id_format, userId)
        } else {
            binding.tvUserId.visibility = View.GONE
        }
        binding.ivAvatar.setImageResource(
            if (SpUtils.isLoggedIn()) R.mipmap.ic_ai_user
            else R.drawable.ic_ai_user
        )
    }

    private fun setupRecyclerView() {
        // Position 0 is preselected so the buy button works without a tap, once data has loaded.
        planAdapter = VipPlanAdapter().apply {
            selectedPosition = 0
        }
        planAdapter.onItemClickListener = { _, _, position, _ ->
            planAdapter.selectedPosition = position
        }
        binding.rvPlans.layoutManager = GridLayoutManager(this, 2)
        binding.rvPlans.addItemDecoration(
            GridSpacingItemDecoration(2, DensityUtil.dip2px(this, 12f))
        )
        binding.rvPlans.adapter = planAdapter
    }

    private fun setupVideoBg() {
        // Builds an android.resource URI to the raw video bundled with this app.
        val uri = Uri.parse("android.resource://${packageName}/${R.raw.vip_bg_video}")
        binding.videoBg.setVideoURI(uri)
        binding.videoBg.setOnPreparedListener { mp ->
            mp.isLooping = true
            // The background video is muted and looped; playback starts only after preparation
            // finishes.
            mp.setVolume(0f, 0f)
            binding.videoBg.start()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.videoBg.pause()
    }

    override fun onResume() {
        super.onResume()
        // Duration is only positive once the video has been prepared, so this does not start
        // playback before the prepared listener has run.
        if (binding.videoBg.duration > 0) {
            binding.videoBg.start()
        }
    }

    override fun onCleanup() {
        LoadingDialog.dismiss()
        // Clearing the callbacks stops WechatHelper from holding this activity and calling into it
        // after it is gone.
        WechatHelper.onPaySuccessListener = null
        WechatHelper.onPayErrorListener = null
    }
}
