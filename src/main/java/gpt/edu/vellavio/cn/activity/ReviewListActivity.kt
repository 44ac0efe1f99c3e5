/*
 * Lists the merchant's submissions, fetched in one request of up to 50 items when the view is set
 * up, and opens a detail screen for the tapped row. Each response item is turned into a display
 * row, and the list or an empty-state layout is shown depending on whether the adapter ended up
 * with any rows.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ReviewItem
import gpt.edu.vellavio.cn.adapter.ReviewItemAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityReviewListBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

class ReviewListActivity : BaseActivity<ActivityReviewListBinding>(R.layout.activity_review_list) {

    /**
     * Created with the activity so the click handler set in initListener and the data loaded by
     * loadSubmissions work on the same adapter.
     */
    private val reviewAdapter = ReviewItemAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.rvReviews.layoutManager = LinearLayoutManager(this)
        binding.rvReviews.adapter = reviewAdapter
        loadSubmissions()
    }

    override fun initListener() {
        // A null item sends submission_id 0.
        reviewAdapter.onItemClickListener = { _, _, _, item ->
            startActivity(
                Intent(this, ReviewDetailActivity::class.java)
                    .putExtra("state", 1)
                    .putExtra("submission_id", item?.submissionId ?: 0)
                    .putExtra("merchant", true)
            )
        }
    }

    private fun loadSubmissions() {
        lifecycleScope.launch {
            LoadingDialog.show(this@ReviewListActivity)
            when (val result = ApiUtils.getMerchantSubmissionListSafe(pageSize = 50)) {
                is NetworkResult.Success -> {
                    // The loading dialog is dismissed in both branches, so it never stays on
                    // screen after the request returns.
                    LoadingDialog.dismiss()
                    val items = result.data.list.orEmpty()
                    // The title count prefers the server's total and falls back to the rows
                    // received; with total null and 3 items it shows 3.
                    binding.appBar.setTitle(getString(R.string.review_list_title, result.data.total ?: items.size))
                    reviewAdapter.setData(items.mapIndexed { index, item -> item.toRow(index) })
                    updateEmptyState()
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(result.message)
                    // On error the adapter keeps whatever it held, so the empty layout shows only
                    // if no rows were ever set.
                    updateEmptyState()
                }
            }
        }
    }

    private fun updateEmptyState() {
        val empty = reviewAdapter.itemCount == 0
        binding.rvReviews.visibility = if (empty) View.GONE else View.VISIBLE
        binding.lytReviewEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /**
     * A blank or missing submission number falls back to a 1-based position label. The time keeps
     * its first 16 characters after replacing "T" with a space, which drops seconds and any zone
     * suffix. "REJECT" is tested before "PASS", so a status containing both reads as rejected. Any
     * other status, including empty, reads as pending. The video cover wins over the task cover,
     * and the thumbnail is null when both are blank.
     */
    private fun MerchantSubmissionItem.toRow(index: Int) =
        ReviewItem(
            noText = submissionNo?.takeIf { it.isNotEmpty() } ?: getString(R.string.creation_no, index + 1),
            timeValue = createdAt?.replace("T", " ")?.take(16) ?: "",
            stateValue = auditStatus.orEmpty().uppercase().let { status ->
                when {
                    status.contains("REJECT") -> getString(R.string.ajd_state_rejected_value)
                    status.contains("PASS") -> getString(R.string.review_state_approved)
                    else -> getString(R.string.review_state_pending)
                }
            },
            thumbUrl = videoCover?.takeIf { it.isNotEmpty() } ?: taskCoverUrl?.takeIf { it.isNotEmpty() },
            submissionId = id
        )
}
