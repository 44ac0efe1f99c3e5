/*
 * Shows the creator's claimed tasks as a list that can be filtered, and each row opens a detail
 * screen. The list is fetched once, with a page size of 50, and kept in allItems. Changing the
 * filter only re-renders the cached items. renderList picks the matching items, updates the filter
 * label with their count, maps each item to a row with toRow, and switches between the list and
 * the empty view. rowState turns the free-text audit status into the numeric state that the
 * filters, the row labels and the click routing all use.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AdJoinedAdapter
import gpt.edu.vellavio.cn.adapter.AdJoinedItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityAdJoinedListBinding
import gpt.edu.vellavio.cn.dialog.AdJoinedFilterDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.response.CreatorTaskItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

/** 已加入广告列表：加入时间、状态、任务编号与缩略图，点击进入详情。 */
class AdJoinedListActivity : BaseActivity<ActivityAdJoinedListBinding>(R.layout.activity_ad_joined_list) {

    private val adapter = AdJoinedAdapter()
    /**
     * Holds the items from the last successful load, and is replaced as a whole. An error keeps
     * the previous contents.
     */
    private var allItems: List<CreatorTaskItem> = emptyList()
    /**
     * Always one of the companion FILTER_ constants. Any other value shows every item but is
     * labelled as the joined filter.
     */
    private var filter = FILTER_EVERYTHING
    /**
     * Number of rows currently shown. It only feeds the filter label and stays 0 until the first
     * render.
     */
    private var shownCount = 0

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.rvAjlList.layoutManager = LinearLayoutManager(this)
        binding.rvAjlList.adapter = adapter
        // Runs before loading so the label appears at once, showing the current filter and a count
        // of 0.
        refreshFilterText()
        loadItems()
    }

    override fun initListener() {
        binding.lytAjlFilter.setOnClickListener {
            AdJoinedFilterDialog(this, filter) { f ->
                filter = f
                // Re-filters the cached items without calling the network again.
                renderList()
            }.show()
        }
        adapter.onItemClickListener = click@{ _, _, _, item ->
            if (item == null) return@click
            // 无审核状态 (-1) 进入任务详情，否则进入审核详情
            val intent = if (item.state == -1)
                Intent(this, AdDetailActivity::class.java).putExtra("task_id", item.taskId)
            else
                Intent(this, ReviewDetailActivity::class.java)
                    .putExtra("state", item.state)
                    .putExtra("submission_id", item.submissionId.toInt())
            startActivity(intent)
        }
    }

    private fun loadItems() {
        lifecycleScope.launch {
            LoadingDialog.show(this@AdJoinedListActivity)
            // Only the first 50 claimed tasks are requested. The result is consumed only on
            // Success or Error.
            when (val r = ApiUtils.getCreatorClaimedTaskListSafe(pageSize = 50)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    // A null list from the server is treated as empty, so the empty view is shown.
                    allItems = r.data.list ?: emptyList()
                    renderList()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(r.message)
                }
                else -> {}
            }
        }
    }

    private fun renderList() {
        val list = when (filter) {
            // A null submission id counts as 0, so the item is not treated as joined.
            FILTER_JOINED -> allItems.filter { (it.mySubmissionId ?: 0L) > 0L }
            FILTER_APPROVED -> allItems.filter { rowState(it) == 4 }
            FILTER_REVIEWING -> allItems.filter { rowState(it) == 3 }
            else -> allItems
        }
        shownCount = list.size
        refreshFilterText()
        adapter.setData(list.map { item -> toRow(item) })
        // Emptiness is read from the adapter after setData, not from the filtered list.
        val empty = adapter.itemCount == 0
        binding.rvAjlList.visibility = if (empty) View.GONE else View.VISIBLE
        binding.lytAjlEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** claimTime 为加入时间；状态文字：审核中 / 通过 / 驳回，否则按是否进行中显示。 */
    private fun toRow(item: CreatorTaskItem): AdJoinedItem {
        val state = rowState(item)
        val stateLabel = when (state) {
            4 -> getString(R.string.review_state_approved)
            5 -> getString(R.string.ajd_state_rejected_value)
            3 -> getString(R.string.ajd_state_wait_value)
            else -> if (item.isMaking == true) getString(R.string.ajl_state_making) else getString(R.string.task_tab_ended)
        }
        return AdJoinedItem(
            item.taskNo ?: "",
            item.claimTime?.replace("T", " ")?.take(16) ?: "",
            stateLabel,
            item.coverUrl,
            state,
            item.id,
            item.mySubmissionId ?: 0L,
        )
    }

    /** 根据审核状态得出行状态：无状态 -1，审核中 3，通过 4，驳回 5。 */
    private fun rowState(item: CreatorTaskItem): Int {
        // Uppercasing makes the checks case-insensitive. A missing status becomes the empty
        // string, which gives -1.
        val st = item.myAuditStatus?.uppercase().orEmpty()
        return when {
            st.isEmpty() -> -1
            // The reject check runs before the pass check, so a status containing both REJECT and
            // PASS counts as rejected (5).
            st.contains("REJECT") || st.contains("FAIL") -> 5
            st.contains("PASS") || st.contains("SUCCEED") || st.contains("APPROVE") -> 4
            else -> 3
        }
    }

    private fun refreshFilterText() {
        val name = when (filter) {
            FILTER_EVERYTHING -> getString(R.string.ajl_state_all)
            FILTER_APPROVED -> getString(R.string.review_state_approved)
            FILTER_REVIEWING -> getString(R.string.ajl_state_reviewing)
            else -> getString(R.string.ajl_state_joined)
        }
        binding.tvAjlFilter.text = getString(R.string.ajl_filter_format, name, shownCount)
    }

    companion object {
        private const val FILTER_EVERYTHING = 0
        private const val FILTER_JOINED = 1
        private const val FILTER_APPROVED = 2
        private const val FILTER_REVIEWING = 3
    }
}
