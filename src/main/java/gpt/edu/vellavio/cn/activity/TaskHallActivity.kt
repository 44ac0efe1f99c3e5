/*
 * Shows a paged list of creator tasks for one of three tabs and opens a task's detail screen on
 * click. initView selects the first tab and starts the first reset load. initListener ties tab
 * clicks to reset loads and near-bottom scrolling to paging loads. Every load goes through
 * loadTasks, which shares nextPage, total, isLoading and requestSeq with the scroll listener. Each
 * request is tagged with a sequence number, so only the newest response may change the list or the
 * loading flag.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.shape.view.ShapeTextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CcRowAdapter
import gpt.edu.vellavio.cn.adapter.taskCcRow
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityTaskHallBinding
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 任务大厅：任务会话。
 *
 * 顶部 NEW/HOT/RECOMMENDED 三 Tab 分别按对应 tab 加载任务列表；
 * 下滑接近底部时加载下一页，换 Tab 会重置页码并替换列表。
 */
class TaskHallActivity : BaseActivity<ActivityTaskHallBinding>(R.layout.activity_task_hall) {

    /** 任务会话 Adapter。 */
    private val taskAdapter = CcRowAdapter()
    /** 当前 Tab：NEW/HOT/RECOMMENDED。 */
    private var currentTaskTab: String = TAB_NEW
    /** 任务会话下次加载页码。 */
    private var nextPage = 1
    /** 任务会话总数。 */
    private var total = 0
    /** 任务会话是否正在加载，防止滚动时重复请求。 */
    private var isLoading = false
    /** 请求序列号，切换 tab 会作废旧请求结果，防覆盖。 */
    private var requestSeq = 0

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        binding.tabCcTaskNew.isSelected = true

        binding.rvCcTasks.layoutManager = LinearLayoutManager(this)
        binding.rvCcTasks.adapter = taskAdapter
        // The list sits inside scrollTasks, whose scroll listener below triggers paging.
        binding.rvCcTasks.isNestedScrollingEnabled = false

        loadTasks(reset = true)
    }

    override fun initListener() {
        // 任务会话：Tab 切换，用「键表列表」循环驱动 isSelected。
        val taskTabs: Map<ShapeTextView, String> = mapOf(
            binding.tabCcTaskNew       to TAB_NEW,
            binding.tabCcTaskHot       to TAB_HOT,
            binding.tabCcTaskRecommend to TAB_RECOMMENDED,
        )
        val taskAllTabViews = taskTabs.keys.toList()
        taskAllTabViews.forEach { tab ->
            tab.setOnClickListener {
                // Tapping the already selected tab does nothing, so an unchanged list is never
                // reloaded.
                if (tab.isSelected) return@setOnClickListener
                taskAllTabViews.forEach { it.isSelected = (it == tab) }
                // The TAB_NEW fallback applies only if the view were missing from taskTabs, which
                // the map above rules out.
                currentTaskTab = taskTabs[tab] ?: TAB_NEW
                loadTasks(reset = true)
            }
        }

        binding.scrollTasks.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            val scrolledDown = scrollY > oldScrollY
            if (scrolledDown && !isLoading) {
                val child = binding.scrollTasks.getChildAt(0)
                if (child != null) {
                    // Example: child 3000 px, scrollY 1850 and viewport 900 leave 250 px to the
                    // end, which is below the 300 px threshold, so the next page loads.
                    val distanceToEnd = child.height - scrollY - binding.scrollTasks.height
                    val preloadPx = binding.scrollTasks.height / 3
                    if (distanceToEnd < preloadPx) loadTasks(reset = false)
                }
            }
        }

        // A null row opens the detail screen with task_id 0.
        taskAdapter.onItemClickListener = { _, _, _, row ->
            startActivity(
                Intent(this, AdDetailActivity::class.java)
                    .putExtra("task_id", row?.taskId ?: 0)
                    .putExtra("join_mode", false),
            )
        }
    }

    // ==================== 任务会话：加载 ====================

    private fun loadTasks(reset: Boolean) {
        // A paging call while a request is in flight is dropped; a reset always goes through.
        if (isLoading && !reset) return
        // Paging stops once every item in total is shown. Before any successful load total is 0,
        // so paging is skipped.
        if (!reset && taskAdapter.itemCount >= total) return
        if (reset) nextPage = 1
        isLoading = true
        // Each call claims a new sequence number, which makes any older request still running
        // stale.
        val seq = ++requestSeq
        val tab = currentTaskTab
        lifecycleScope.launch {
            when (val res = ApiUtils.getCreatorTaskListSafe(tab, nextPage, PAGE_SIZE)) {
                is NetworkResult.Success -> {
                    // A stale reply, such as a slow one from a previous tab, is discarded so it
                    // cannot overwrite the current list.
                    if (seq != requestSeq) return@launch
                    val data = res.data
                    total = data.total ?: 0
                    val rows = (data.list ?: emptyList()).map { taskCcRow(it) }
                    if (reset) taskAdapter.setData(rows) else taskAdapter.addData(rows)
                    // Paging continues after the page the server reports, e.g. pageNum 2 gives 3.
                    // If pageNum is null, the requested page plus one is used.
                    nextPage = (data.pageNum ?: nextPage) + 1
                }
                is NetworkResult.Error -> if (seq == requestSeq) ToastUtils.show(res.message)
            }
            // A stale request leaves isLoading alone, because the newer request owns the flag and
            // clears it itself.
            if (seq == requestSeq) isLoading = false
        }
    }

    private companion object {
        /** 任务会话每页条数。 */
        const val PAGE_SIZE = 10

        /** 任务 Tab 取值。 */
        const val TAB_NEW = "NEW"
        /**
         * These strings are sent as the tab argument of the task list request.
         */
        const val TAB_HOT = "HOT"
        const val TAB_RECOMMENDED = "RECOMMENDED"
    }
}
