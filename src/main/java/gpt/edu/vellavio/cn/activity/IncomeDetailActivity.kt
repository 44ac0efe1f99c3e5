/*
 * Shows a creator's income records or withdraw records in one sectioned list, one tab at a time.
 * Opening the screen, switching tabs, or scrolling near the bottom calls loadRecords, which
 * fetches the next page of the selected tab from ApiUtils. Each tab keeps its own page counter,
 * server total and cumulative item list. After every successful page the whole list is rebuilt
 * into month sections by groupByMonth and handed to the adapter. A shared request counter plus a
 * loading flag make sure only the latest request updates the screen.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RecordRow
import gpt.edu.vellavio.cn.adapter.RecordSection
import gpt.edu.vellavio.cn.adapter.RecordSectionAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityIncomeDetailBinding
import gpt.edu.vellavio.cn.model.response.CreatorIncomeItem
import gpt.edu.vellavio.cn.model.response.WithdrawRecordItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.math.BigDecimal
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Income detail screen with two tabs (income / withdraw).
 * Each request appends the selected tab's next page and regroups the visible
 * list by month.
 */
class IncomeDetailActivity : BaseActivity<ActivityIncomeDetailBinding>(R.layout.activity_income_detail) {

    private val recordAdapter = RecordSectionAdapter()
    /**
     * Selected tab. loadRecords reads it once per call to choose the API and the state it updates.
     */
    private var isIncome = true

    // ── Pagination / load-more state ─────────────────────────────────────────
    private var incomePage = 1
    private var withdrawPage = 1
    private var incomeTotal = 0
    private var withdrawTotal = 0
    /**
     * Blocks load-more calls while a request runs; a reset ignores it.
     */
    private var isLoading = false
    /**
     * Bumped on every request. Responses carrying an older number are discarded.
     */
    private var requestSeq = 0

    /**
     * Hold every page loaded so far for each tab, so each rebuild regroups all of them, not only
     * the newest page.
     */
    private val incomeItems = mutableListOf<CreatorIncomeItem>()
    private val withdrawItems = mutableListOf<WithdrawRecordItem>()

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        // Opens on the tab passed in EXTRA_TAB (income by default).
        isIncome = intent.getIntExtra(EXTRA_TAB, TAB_INCOME) == TAB_INCOME
        binding.tabRecIncome.isSelected = isIncome
        binding.tabRecWithdraw.isSelected = !isIncome
        binding.rvRecords.layoutManager = LinearLayoutManager(this)
        binding.rvRecords.adapter = recordAdapter
        loadRecords(reset = true)
    }

    override fun initListener() {
        binding.tabRecIncome.setOnClickListener {
            // Clicking the tab that is already selected does nothing, so it cannot restart
            // loading.
            if (!binding.tabRecIncome.isSelected) {
                binding.tabRecIncome.isSelected = true
                binding.tabRecWithdraw.isSelected = false
                isIncome = true
                loadRecords(reset = true)
            }
        }
        binding.tabRecWithdraw.setOnClickListener {
            if (!binding.tabRecWithdraw.isSelected) {
                binding.tabRecWithdraw.isSelected = true
                binding.tabRecIncome.isSelected = false
                isIncome = false
                loadRecords(reset = true)
            }
        }
        // Fires only on downward scrolls with no request running.
        binding.scrollRecords.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY && !isLoading) {
                val child = binding.scrollRecords.getChildAt(0) ?: return@setOnScrollChangeListener
                // Distance left below the viewport. For example, content 2000 high, viewport 600
                // and scrollY 1250 gives 150, which is under 600/3 = 200, so the next page loads.
                val offset = child.height - scrollY - binding.scrollRecords.height
                if (offset < binding.scrollRecords.height / 3) {
                    loadRecords(reset = false)
                }
            }
        }
    }

    private fun loadRecords(reset: Boolean) {
        // A reset (tab switch) supersedes an in-flight request; stale results are dropped via requestSeq.
        if (isLoading && !reset) return
        // Captured so a tab switch during the request cannot send the response into the other
        // tab's state.
        val income = isIncome
        if (income) {
            // Stops paging once the loaded count reaches the server total. The total starts at 0,
            // so load-more does nothing before the first success.
            if (!reset && incomeItems.size >= incomeTotal) return
            if (reset) {
                incomePage = 1
                incomeItems.clear()
            }
        } else {
            if (!reset && withdrawItems.size >= withdrawTotal) return
            if (reset) {
                withdrawPage = 1
                withdrawItems.clear()
            }
        }
        // A reset also empties the shown list, so a failed first page leaves no rows of the other tab.
        if (reset) recordAdapter.setData(emptyList())
        isLoading = true
        // This request's number. Any later call supersedes it.
        val seq = ++requestSeq

        lifecycleScope.launch {
            if (income) {
                when (val result = ApiUtils.getIncomeRecordListSafe(incomePage, PAGE_SIZE)) {
                    is NetworkResult.Success -> if (seq == requestSeq) {
                        val data = result.data
                        incomeTotal = data.total ?: 0
                        incomeItems.addAll(data.list.orEmpty())
                        // Continues from the page number the server reports plus one, or from the
                        // requested page if none is reported.
                        incomePage = (data.pageNum ?: incomePage) + 1
                        recordAdapter.setData(buildIncomeSections())
                        updateEmptyState()
                    }
                    is NetworkResult.Error -> if (seq == requestSeq) {
                        // No rows are touched on failure, so the previous pages stay visible and a
                        // later scroll retries the same page.
                        ToastUtils.show(result.message)
                        updateEmptyState()
                    }
                    else -> Unit
                }
            } else {
                when (val result = ApiUtils.getWithdrawRecordListSafe(withdrawPage, PAGE_SIZE)) {
                    is NetworkResult.Success -> if (seq == requestSeq) {
                        val data = result.data
                        withdrawTotal = data.total ?: 0
                        withdrawItems.addAll(data.list.orEmpty())
                        withdrawPage = (data.pageNum ?: withdrawPage) + 1
                        recordAdapter.setData(buildWithdrawSections())
                        updateEmptyState()
                    }
                    is NetworkResult.Error -> if (seq == requestSeq) {
                        ToastUtils.show(result.message)
                        updateEmptyState()
                    }
                    else -> Unit
                }
            }
            // Only the newest request clears the flag. A superseded one finishing first cannot
            // unlock load-more while the newer request is still running.
            if (seq == requestSeq) isLoading = false
        }
    }

    /** Show the RecyclerView when there are records, otherwise the empty state. */
    private fun updateEmptyState() {
        // Called only after a response, so the empty view is never shown while the first page is
        // loading.
        val empty = recordAdapter.itemCount == 0
        binding.rvRecords.visibility = if (empty) View.GONE else View.VISIBLE
        binding.lytRecordEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** Map loaded income items -> month sections for the section list. */
    private fun buildIncomeSections(): List<RecordSection> {
        val times = incomeItems.map { it.createdAt.orEmpty() }
        return groupByMonth(times) { i, monthLabel ->
            val it = incomeItems[i]
            val rows = listOf(
                RecordRow(getString(R.string.rec_token_amount, numberFormat.format(it.tokenChange ?: 0L)), COLOR_INCOME, R.string.rec_label_income),
                RecordRow("¥" + formatYuan(it.amountYuan), COLOR_INCOME, R.string.rec_label_value),
                RecordRow(formatTime(it.createdAt), COLOR_TIME, R.string.rec_label_time, true)
            )
            // Each record becomes its own one-group section. groupByMonth merges records from the
            // same month.
            RecordSection(monthLabel, listOf(rows))
        }
    }

    /** Map loaded withdraw items -> month sections for the section list. */
    private fun buildWithdrawSections(): List<RecordSection> {
        val times = withdrawItems.map { it.createdAt.orEmpty() }
        return groupByMonth(times) { i, monthLabel ->
            val it = withdrawItems[i]
            val rows = listOf(
                RecordRow("¥" + formatYuan(it.amountYuan), COLOR_WITHDRAW, R.string.rec_label_amount),
                RecordRow(formatTime(it.createdAt), COLOR_TIME, R.string.rec_label_time, true)
            )
            RecordSection(monthLabel, listOf(rows))
        }
    }

    /**
     * Bucket records (iterated in API order) by the first 7 characters of
     * createdAt ("YYYY-MM"), preserving order, and merge each bucket into one
     * section titled by [monthTitle].
     */
    private fun groupByMonth(
        times: List<String>,
        build: (index: Int, monthLabel: String) -> RecordSection
    ): List<RecordSection> {
        // LinkedHashMap keeps months in the order they first appear and indices in API order.
        // Records whose months are interleaved are still gathered under the month's first
        // position.
        val order = LinkedHashMap<String, MutableList<Int>>()
        times.forEachIndexed { i, t ->
            order.getOrPut(t.take(7)) { mutableListOf() }.add(i)
        }
        return order.map { (key, idx) ->
            val sections = idx.map { build(it, monthTitle(key)) }
            // A bucket always has at least one index, so first() is safe here. For example, three
            // records where the first two share a prefix give two sections, the first holding two
            // groups.
            RecordSection(sections.first().month, sections.flatMap { it.groups })
        }
    }

    /** "YYYY-MM" -> localized month title; falls back to the raw key. */
    private fun monthTitle(key: String): String {
        // Records without createdAt all fall into one bucket whose key fails to parse, so that
        // bucket is titled with the raw key.
        val parts = key.split("-")
        val y = parts.getOrNull(0)?.toIntOrNull()
        val m = parts.getOrNull(1)?.toIntOrNull()
        return if (y != null && m != null) getString(R.string.rec_month, y, m) else key
    }

    /**
     * Reformat the backend time "yyyy-MM-dd'T'HH:mm:ss" as "yyyy/M/d HH:mm:ss";
     * on parse failure just replaces the 'T' with a space.
     */
    private fun formatTime(iso: String?): String {
        if (iso.isNullOrBlank()) return ""
        return try {
            // Parsing uses the device locale. Any exception, including a null from the parse,
            // falls back to the raw string with 'T' replaced by a space.
            val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(iso)
            SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.getDefault()).format(parsed!!)
        } catch (e: Exception) {
            iso.replace("T", " ")
        }
    }

    /**
     * Formats token counts with the default locale's grouping, for example 12345 as "12,345" in an
     * English locale.
     */
    private val numberFormat = NumberFormat.getInstance()

    /**
     * Drops trailing zeros without scientific notation, for example 12.50 becomes "12.5" and 100.0
     * becomes "100". A null amount shows as "0".
     */
    private fun formatYuan(value: Double?): String =
        BigDecimal.valueOf(value ?: 0.0).stripTrailingZeros().toPlainString()

    companion object {
        // Callers put one of these tab values under EXTRA_TAB. Any value other than TAB_INCOME
        // opens the withdraw tab.
        const val TAB_INCOME = 0
        const val TAB_WITHDRAW = 1
        const val EXTRA_TAB = "tab"
        private const val PAGE_SIZE = 10
        // Hex color strings passed to each RecordRow for amount and time text.
        private const val COLOR_INCOME = "#34C759"
        private const val COLOR_WITHDRAW = "#FF6955"
        private const val COLOR_TIME = "#000000"
    }
}
