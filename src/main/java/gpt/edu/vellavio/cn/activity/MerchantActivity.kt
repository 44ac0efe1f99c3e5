/*
 * Shows the merchant home screen. One lifecycle-bound request fills the account header and caches
 * the chart rows. The trend chart is drawn from that cache for whichever metric tab is selected.
 * Switching tabs updates the tab selection and the chart theme, then redraws from the cache
 * without a new request. Entry rows open the task, material and stats screens.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.MerchantActivityBinding
import gpt.edu.vellavio.cn.model.response.MerchantChartItem
import gpt.edu.vellavio.cn.model.response.MerchantHomeResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.TrendLineChartView
import kotlinx.coroutines.launch

/**
 * 商户中心首页。
 */
class MerchantActivity : BaseActivity<MerchantActivityBinding>(R.layout.merchant_activity) {

    /** 当前是否显示播放量主题：true 播放量，false Token已消耗。 */
    private var isViewsTheme = true

    /** 最近拉取的商户首页报表数据。 */
    private var chartItems: List<MerchantChartItem>? = null

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.EysCount.setOnClickListener { switchTheme(isViews = true) }
        binding.TokenCounts.setOnClickListener { switchTheme(isViews = false) }
        // Marks the views tab as selected from the start, matching the default isViewsTheme =
        // true.
        binding.EysCount.isSelected = true

        loadHome()
    }

    override fun initListener() {
        binding.lytTaskEntry.setOnClickListener {
            startActivity(Intent(this, TaskManageActivity::class.java))
        }
        binding.lytMaterialEntry.setOnClickListener {
            startActivity(Intent(this, MaterialManageActivity::class.java))
        }
        binding.detailsTongJi.setOnClickListener {
            startActivity(Intent(this, StatsActivity::class.java))
        }
    }

    /**
     * 拉取商户首页概览与趋势图数据。
     */
    private fun loadHome() {
        // The coroutine is cancelled with the activity. On Error only a toast is shown, so the
        // header and chart keep whatever they showed before.
        lifecycleScope.launch {
            when (val result = ApiUtils.getMerchantHomeSafe()) {
                is NetworkResult.Success -> bindHome(result.data)
                is NetworkResult.Error -> ToastUtils.show(result.message)
            }
        }
    }

    /**
     * 将商户账户信息和趋势图数据绑定到首页。
     */
    private fun bindHome(data: MerchantHomeResponse) {
        // If merchant is null, the header fields keep their layout defaults.
        data.merchant?.let { merchant ->
            binding.tvRequirement.text = getString(R.string.cc_user_id_fmt, merchant.merchantNo.orEmpty())
            binding.tvUserName.text = merchant.subjectName.orEmpty()
            // "%,d" groups digits using the default locale, so 1234567 shows as "1,234,567"; a
            // null balance shows 0.
            binding.tvCredits.text = getString(R.string.remaining_token, String.format("%,d", merchant.balance ?: 0L))
        }
        // Caching the rows lets switchTheme redraw the chart without fetching again.
        chartItems = data.chart
        renderChart()
    }

    /**
     * 使用当前缓存的商户报表数据重绘趋势图。
     */
    private fun renderChart() {
        // Before data arrives, or when the list is empty, the chart keeps its current drawing.
        val items = chartItems ?: return
        if (items.isEmpty()) return

        val labels = items.map { it.date.toChartLabel() }
        // A missing count for the active metric is plotted as 0.
        val values = items.map { item ->
            if (isViewsTheme) item.playCount ?: 0L else item.tokenUsed ?: 0L
        }
        binding.trendChart.setData(labels, values, Color.WHITE)
    }

    /**
     * 切换播放量和 Token 消耗两套图表主题。
     */
    private fun switchTheme(isViews: Boolean) {
        isViewsTheme = isViews
        binding.EysCount.isSelected = isViews
        binding.TokenCounts.isSelected = !isViews
        binding.trendChart.switchTheme(
            if (isViews) TrendLineChartView.ChartTheme.VIEWS
            else TrendLineChartView.ChartTheme.TOKENS
        )
        // Redraws with the values of the newly chosen metric.
        renderChart()
    }

    /**
     * 将 yyyy-MM-dd 日期压缩为 MM/dd 标签。
     */
    private fun String?.toChartLabel(): String {
        val value = this.orEmpty()
        // Any value of 10 or more characters keeps characters 5 to 9 with '-' turned into '/', so
        // a yyyy-MM-dd prefix becomes MM/dd. Shorter values are returned unchanged, and null
        // becomes "".
        return if (value.length >= 10) value.substring(5, 10).replace('-', '/') else value
    }
}
