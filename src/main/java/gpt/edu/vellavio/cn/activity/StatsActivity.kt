/*
 * Shows the merchant's daily statistics in per-month sections, loading 20 days per page and
 * fetching the next page as the user scrolls near the bottom. Each group returned is appended
 * through appendGroup. A group whose month equals the last section's month is merged into that
 * section's adapter, so a month split across pages appears once. nextPage, loadedDays and
 * totalDays track paging progress. isLoading keeps requests from overlapping, and a reset clears
 * the sections and their views together.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.StatRow
import gpt.edu.vellavio.cn.adapter.StatRowAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityStatsBinding
import gpt.edu.vellavio.cn.model.response.MerchantDailyStatGroup
import gpt.edu.vellavio.cn.model.response.MerchantDailyStatItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch
import java.text.NumberFormat

class StatsActivity : BaseActivity<ActivityStatsBinding>(R.layout.activity_stats) {

    companion object {
        private const val PAGE_SIZE = 20
    }

    private val numberFormat = NumberFormat.getInstance()
    /**
     * Month keys paired with their adapters in display order. Only the last entry is compared when
     * merging, so a month arriving after a different one starts a new section.
     */
    private val sections = mutableListOf<Pair<String, StatRowAdapter>>()
    /**
     * 1-based page index of the next request.
     */
    private var nextPage = 1
    private var totalDays = 0
    private var loadedDays = 0
    private var isLoading = false

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        loadStats(reset = true)
    }

    override fun initListener() {
        binding.scrollStats.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY && !isLoading) {
                val child = binding.scrollStats.getChildAt(0) ?: return@setOnScrollChangeListener
                // Loads when the unscrolled remainder is under a third of the viewport. For
                // example, with content 3000, viewport 900 and scrollY 1900, the remainder is 200,
                // which is under 300, so it loads.
                if (child.height - scrollY - binding.scrollStats.height < binding.scrollStats.height / 3) {
                    loadStats(reset = false)
                }
            }
        }
    }

    private fun loadStats(reset: Boolean) {
        if (isLoading) return
        // Paging stops once every day reported by the server has been appended. A reset skips this
        // check because totalDays is still 0 before the first response.
        if (!reset && loadedDays >= totalDays) return
        if (reset) {
            nextPage = 1
            loadedDays = 0
            sections.clear()
            binding.lytStatMonths.removeAllViews()
        }
        // Set before launching so scroll events arriving during the request return early.
        isLoading = true
        lifecycleScope.launch {
            when (val result = ApiUtils.getMerchantStatisticsDailySafe(nextPage, PAGE_SIZE)) {
                is NetworkResult.Success -> {
                    // A missing total becomes 0, which blocks any further non-reset loads.
                    totalDays = result.data.total ?: 0
                    result.data.groups.orEmpty().forEach { appendGroup(it) }
                    // Uses the page number the server echoes when present. On error nextPage is
                    // left unchanged, so the next scroll retries the same page.
                    nextPage = (result.data.pageNum ?: nextPage) + 1
                }
                is NetworkResult.Error -> ToastUtils.show(result.message)
            }
            isLoading = false
        }
    }

    private fun appendGroup(group: MerchantDailyStatGroup) {
        val rows = group.list.orEmpty().map { it.toStatRow() }
        // Counted before merging, so days added to an existing section still advance the paging
        // check.
        loadedDays += rows.size
        val month = group.month.orEmpty()
        val last = sections.lastOrNull()
        if (last?.first == month) {
            last.second.addData(rows)
            return
        }
        val adapter = StatRowAdapter()
        sections.add(month to adapter)
        val view = LayoutInflater.from(this).inflate(R.layout.item_stat_month, binding.lytStatMonths, false)
        // Uyghur reads right to left, so the absolute gravities for start and end are swapped.
        val end = if (LocaleHelper.isUyghur()) Gravity.LEFT else Gravity.RIGHT
        val start = if (LocaleHelper.isUyghur()) Gravity.RIGHT else Gravity.LEFT
        view.findViewById<TextView>(R.id.tvStatMonthTitle).gravity = start or Gravity.CENTER_VERTICAL
        val header = view.findViewById<LinearLayout>(R.id.lytStatHeader)
        (header.getChildAt(0) as TextView).gravity = end
        (header.getChildAt(2) as TextView).gravity = start
        view.findViewById<TextView>(R.id.tvStatMonthTitle).text = monthTitle(month)
        view.findViewById<RecyclerView>(R.id.rvStatMonth).apply {
            layoutManager = LinearLayoutManager(this@StatsActivity)
            this.adapter = adapter
        }
        adapter.setData(rows)
        binding.lytStatMonths.addView(view)
    }

    private fun MerchantDailyStatItem.toStatRow() = StatRow(
        tokenText = tokenDisplay(tokenUsed),
        viewsText = numberFormat.format(playCount ?: 0L),
        timeText = date?.replace("-", "/").orEmpty()
    )

    /**
     * Positive usage is shown with a leading minus as a deduction, while zero and negative values
     * are formatted unchanged. For example, 1500 becomes "-1,500" in a locale that groups with
     * commas.
     */
    private fun tokenDisplay(tokenUsed: Long?): String {
        val value = tokenUsed ?: 0L
        return if (value > 0L) "-${numberFormat.format(value)}" else numberFormat.format(value)
    }

    /**
     * Splits on "-" and reads the year and month as integers, so a zero-padded month loses its
     * padding. Anything that doesn't parse, including an empty month, is shown as given.
     */
    private fun monthTitle(month: String): String {
        val parts = month.split("-")
        val year = parts.getOrNull(0)?.toIntOrNull()
        val mm = parts.getOrNull(1)?.toIntOrNull()
        return if (year != null && mm != null) getString(R.string.rec_month, year, mm) else month
    }
}
