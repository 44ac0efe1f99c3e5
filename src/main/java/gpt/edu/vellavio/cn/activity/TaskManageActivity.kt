/*
 * Shows a paged list of managed tasks under two tabs, normal and finished, plus three summary
 * counts. initView sets up the list and opens the normal tab. switchTab marks the chosen tab and
 * reloads from page one, while scrolling close to the bottom of the scroll view appends the next
 * page. loadTasks keeps nextPage, total, isLoading and requestSeq between calls, so only the
 * newest request may change the list and the stats.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.TaskManageAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskManageBinding
import gpt.edu.vellavio.cn.model.TaskItem
import gpt.edu.vellavio.cn.model.response.TaskManageItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.NumberFormat
import kotlinx.coroutines.launch

class TaskManageActivity :
    BaseActivity<ActivityTaskManageBinding>(R.layout.activity_task_manage) {

    companion object {
        private const val PAGE_SIZE = 10
        private const val TAB_FINISHED = "FINISHED"
        private const val TAB_NORMAL = "NORMAL"
    }

    private val adapter = TaskManageAdapter()
    private val numberFormat = NumberFormat.getInstance()

    private var currentTab = TAB_NORMAL
    /**
     * Starts at 1, goes back to 1 on a reset, and after each successful page becomes the page
     * number the server reports plus one.
     */
    private var nextPage = 1
    /**
     * The item count the server reports for the current tab; appending stops once the adapter
     * holds this many items.
     */
    private var total = 0
    private var isLoading = false
    /**
     * Raised on every request; a response is applied only if its captured number still equals this
     * value.
     */
    private var requestSeq = 0

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.lytTaskRoot, "none")
        binding.rvTaskList.layoutManager = LinearLayoutManager(this)
        binding.rvTaskList.adapter = adapter
        switchTab(TAB_NORMAL)
    }

    override fun initListener() {
        binding.btnTaskPublish.setOnClickListener {
            startActivity(Intent(this, TaskInfoActivity::class.java))
        }

        binding.lytTaskPending.setOnClickListener {
            startActivity(Intent(this, ReviewListActivity::class.java))
        }

        // The item id is a string, so it is parsed back to an Int here; a null or non-numeric id
        // sends 0.
        adapter.onItemClickListener = { _, _, _, item ->
            startActivity(Intent(this, TaskDetailActivity::class.java).putExtra("task_id", item?.id?.toIntOrNull() ?: 0))
        }

        // Only downward scrolls are handled, and only while no load is running.
        binding.scrollTaskManage.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY <= oldScrollY || isLoading) return@setOnScrollChangeListener
            val child = binding.scrollTaskManage.getChildAt(0) ?: return@setOnScrollChangeListener
            // For example, with a content height of 3000, a view height of 900 and scrollY 1900,
            // remaining is 200, which is under 300, so the next page loads.
            val remaining = child.height - scrollY - binding.scrollTaskManage.height
            if (remaining < binding.scrollTaskManage.height / 3) {
                loadTasks(reset = false)
            }
        }

        binding.tvTabEnded.setOnClickListener {
            if (currentTab != TAB_FINISHED) switchTab(TAB_FINISHED)
        }
        binding.tvTabNormal.setOnClickListener {
            if (currentTab != TAB_NORMAL) switchTab(TAB_NORMAL)
        }
    }

    private fun switchTab(tab: String) {
        currentTab = tab
        binding.tvTabNormal.isSelected = tab == TAB_NORMAL
        binding.tvTabEnded.isSelected = tab == TAB_FINISHED
        loadTasks(reset = true)
    }

    private fun loadTasks(reset: Boolean) {
        // One page request at a time. A scroll load made while one is running returns without
        // loading and is not queued; a reset always starts a new request.
        if (isLoading && !reset) return
        // Appending stops once every reported item is shown; before the first response total is
        // still 0, so scroll loads return here.
        if (!reset && adapter.itemCount >= total) return
        if (reset) {
            nextPage = 1
        }
        isLoading = true
        // Responses from older requests are ignored once a newer request has started.
        val seq = ++requestSeq
        // The tab is captured when the request starts, so a later tab switch does not change which
        // tab this request asks for.
        val tab = currentTab
        lifecycleScope.launch {
            when (val result = ApiUtils.getTaskManageSafe(tab, nextPage, PAGE_SIZE)) {
                is NetworkResult.Success -> {
                    if (seq != requestSeq) return@launch
                    val response = result.data
                    bindStats(response.totalTask, response.totalSubmission, response.pendingAudit)
                    total = response.total ?: 0
                    val list = (response.list ?: emptyList()).map { it.toTaskItem() }
                    if (reset) adapter.setData(list) else adapter.addData(list)
                    updateListVisibility()
                    // For example, a response with pageNum 2 sets nextPage to 3; if pageNum is
                    // null, the requested page plus one is used.
                    nextPage = (response.pageNum ?: nextPage) + 1
                }
                is NetworkResult.Error -> {
                    if (seq != requestSeq) return@launch
                    ToastUtils.show(result.message)
                    // A failed reset clears the list, so items from the previous tab do not stay
                    // on screen under the new tab.
                    if (reset) {
                        adapter.setData(emptyList())
                        updateListVisibility()
                    }
                }
                else -> Unit
            }
            // Only the newest request clears the flag, so an older request that finishes late does
            // not allow a second load while a newer one is still running.
            if (seq == requestSeq) isLoading = false
        }
    }

    private fun updateListVisibility() {
        val empty = adapter.itemCount == 0
        binding.rvTaskList.visibility = if (empty) View.GONE else View.VISIBLE
        binding.lytTaskEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun bindStats(totalTask: Int?, totalSubmission: Int?, pendingAudit: Int?) {
        // Null counts show as 0 and use the default locale's number format, for example digit
        // grouping.
        binding.tvTaskTotalCreations.text = numberFormat.format(totalSubmission ?: 0)
        binding.tvTaskTotalTasks.text = numberFormat.format(totalTask ?: 0)
        binding.tvTaskPendingCount.text = numberFormat.format(pendingAudit ?: 0)
    }

    /**
     * The status is read from currentTab when the response is mapped, not stored with the request.
     */
    private fun TaskManageItem.toTaskItem(): TaskItem = TaskItem(
        id = id?.toString().orEmpty(),
        title = title.orEmpty(),
        creationCount = creatorCount ?: 0,
        viewCount = playCount ?: 0,
        tokenSpend = tokenUsed ?: 0,
        status = currentTab,
        coverUrl = coverUrl.orEmpty()
    )
}
