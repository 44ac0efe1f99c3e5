/*
 * Shows a merchant's submissions, optionally limited to one task, in a list with Hot and New tabs.
 * initView fills the tab list and calls loadSubmissions, which fetches up to 50 items once, caches
 * them in allItems and renders them. Tab clicks only change hotSelected and call renderList, which
 * rebuilds rows from the cache without a new request. Tapping a row opens ReviewDetailActivity in
 * merchant mode.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CreationAdapter
import gpt.edu.vellavio.cn.adapter.CreationItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityCreationListBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

class CreationListActivity : BaseActivity<ActivityCreationListBinding>(R.layout.activity_creation_list) {
    companion object {
        const val EXTRA_TASK_ID = "task_id"
    }

    private val creationAdapter = CreationAdapter()
    private val tabViews = mutableListOf<View>()
    private var allItems: List<MerchantSubmissionItem> = emptyList()
    /**
     * Starts true to match the Hot tab being marked selected in initView.
     */
    private var hotSelected: Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        // initListener walks this list, so it must be filled before listeners are attached.
        tabViews += listOf(binding.tabCreationHot, binding.tabCreationNew)
        binding.tabCreationHot.isSelected = true

        binding.rvCreations.layoutManager = LinearLayoutManager(this)
        binding.rvCreations.adapter = creationAdapter

        loadSubmissions()
    }

    override fun initListener() {
        tabViews.forEach { tab ->
            tab.setOnClickListener {
                // Keeps exactly one tab selected.
                tabViews.forEach { it.isSelected = it == tab }
                hotSelected = tab == binding.tabCreationHot
                renderList()
            }
        }

        // A null item sends submission_id 0.
        creationAdapter.onItemClickListener = { _, _, _, item ->
            startActivity(
                Intent(this, ReviewDetailActivity::class.java)
                    .putExtra("submission_id", item?.submissionId ?: 0)
                    .putExtra("merchant", true)
            )
        }
    }

    private fun loadSubmissions() {
        // A missing, zero or negative extra becomes null, not 0.
        val taskId = intent.getIntExtra(EXTRA_TASK_ID, 0).takeIf { it > 0 }
        lifecycleScope.launch {
            LoadingDialog.show(this@CreationListActivity)
            when (val result = ApiUtils.getMerchantSubmissionListSafe(taskId = taskId, pageSize = 50)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    val response = result.data
                    allItems = response.list.orEmpty()
                    // Prefers the server total, which can exceed the 50 loaded rows, and falls
                    // back to the loaded count.
                    binding.appBar.setTitle(getString(R.string.creation_list_title, response.total ?: allItems.size))
                    renderList()
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    private fun renderList() {
        // A null playCount sorts as 0. The sort is stable, so ties keep server order, and New
        // shows server order unchanged.
        val sourceItems = if (hotSelected) allItems.sortedByDescending { it.playCount ?: 0 } else allItems
        // The fallback number is the 1-based position in the current tab, so an unnumbered item
        // may show a different number on each tab. "%,d" groups digits, so 12345 shows as 12,345.
        // An empty video cover falls back to the task cover, then to null.
        val uiItems = sourceItems.mapIndexed { index, item ->
            CreationItem(
                noText = item.submissionNo?.takeIf { it.isNotEmpty() }
                    ?: getString(R.string.creation_no, index + 1),
                viewsValue = String.format("%,d", item.playCount ?: 0),
                tokenValue = String.format("%,d", item.rewardTokens ?: 0),
                thumbUrl = item.videoCover?.takeIf { it.isNotEmpty() } ?: item.taskCoverUrl?.takeIf { it.isNotEmpty() },
                submissionId = item.id
            )
        }
        creationAdapter.setData(uiItems)

        // Reads the count after setData, so the empty view follows what the adapter now holds.
        val empty = creationAdapter.itemCount == 0
        binding.rvCreations.isVisible = !empty
        binding.lytCreationListEmpty.isVisible = empty
    }
}
