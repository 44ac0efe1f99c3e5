/*
 * Shows a bottom-sheet grid of video covers from the media library, loaded page by page, and
 * passes the chosen cover URL back to the caller. showAfterLoaded fetches page one first and opens
 * the dialog only when covers exist. initView then fills the adapter from pendingCovers, and a
 * scroll listener calls loadMore near the end of the list. fetchCovers stores the raw page size
 * and the last error in fields that its callers read right after it returns. Dismissing the dialog
 * clears preloads and cancels the shared coroutine scope.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AdLibraryVideoAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdLibrarySelectBinding
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AdLibrarySelectDialog(
    context: Context,
    private val onConfirmListener: (String) -> Unit
) : BaseBottomDialog<DialogAdLibrarySelectBinding>(context, R.layout.dialog_ad_library_select) {

    companion object {
        private const val PAGE_SIZE = 24
    }

    private val scope = MainScope()

    private val libraryAdapter = AdLibraryVideoAdapter()

    private var currentPage = 1
    private var isLoadingMore = false
    private var noMoreData = false

    /**
     * Holds the first page from the fetch until initView, because the adapter is filled only when
     * the view is built.
     */
    private var pendingCovers: List<String> = emptyList()
    private var lastErrorMessage: String? = null
    /**
     * Counts the items the server returned before covers without URLs are dropped. For example, if
     * 24 come back and 3 lack URLs, 21 covers show and paging continues.
     */
    private var lastPageRawSize = 0

    fun showAfterLoaded() {
        scope.launch {
            val items = fetchCovers(1)
            when {
                items == null -> {
                    ToastUtils.show(context, lastErrorMessage ?: "")
                    // The dialog is never shown on this path or the empty one, so onDismiss never
                    // runs to cancel the scope.
                    scope.cancel()
                }
                items.isEmpty() -> {
                    ToastUtils.show(context, context.getString(R.string.ad_select_library_empty))
                    scope.cancel()
                }
                else -> {
                    currentPage = 1
                    noMoreData = lastPageRawSize < PAGE_SIZE
                    pendingCovers = items
                    showWith()
                }
            }
        }
    }

    /**
     * Returns null on an error or a missing body, storing the message only for an error. Otherwise
     * returns the first URL of each item.
     */
    private suspend fun fetchCovers(page: Int): List<String>? {
        val result = ApiUtils.getMediaListSafe(
            "video",
            "SUCCEEDED",
            page,
            PAGE_SIZE
        )
        if (result is NetworkResult.Error) {
            lastErrorMessage = result.message
            return null
        }
        val items = (result as? NetworkResult.Success)?.data
            ?.data?.items ?: return null
        lastPageRawSize = items.size
        return items.mapNotNull { it.urls?.firstOrNull() }
    }

    override fun getMaxHeight(): Int = (context.resources.displayMetrics.heightPixels * 0.85f).toInt()

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)

        binding.rvAdLibrary.layoutManager = GridLayoutManager(context, 3)
        binding.rvAdLibrary.adapter = libraryAdapter

        libraryAdapter.setData(pendingCovers)
        libraryAdapter.preloadAll(context, pendingCovers)

        binding.rvAdLibrary.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls and layout passes have dy <= 0. The two flags stop overlapping
                // requests and requests after the last page.
                if (dy <= 0 || isLoadingMore || noMoreData) return
                val lm = rv.layoutManager as? GridLayoutManager ?: return
                // Fetch the next page once the user is within 6 items of the end
                if (lm.findLastVisibleItemPosition() >= lm.itemCount - 6) {
                    loadMore()
                }
            }
        })
    }

    private fun loadMore() {
        // Set before launching, so scroll events that arrive before the coroutine finishes cannot
        // start a second fetch.
        isLoadingMore = true
        scope.launch {
            val items = fetchCovers(currentPage + 1)
            if (items != null) {
                // The page advances only on success, so a failed page is requested again on the
                // next qualifying scroll.
                currentPage++
                if (lastPageRawSize < PAGE_SIZE) noMoreData = true
                if (items.isNotEmpty()) {
                    libraryAdapter.addData(items)
                    libraryAdapter.preloadAll(context, items)
                }
            }
            isLoadingMore = false
        }
    }

    override fun initListener() {
        binding.ivLibraryClose.setOnClickListener { dismiss() }

        binding.btnLibraryConfirm.setOnClickListener {
            val selected = libraryAdapter.getSelectedCover()
            if (selected == null) {
                ToastUtils.show(context, context.getString(R.string.ad_select_hint))
                return@setOnClickListener
            }
            // Dismissing first clears preloads and cancels the scope before the caller's listener
            // runs.
            dismiss()
            onConfirmListener(selected)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        libraryAdapter.clearPreload()
        scope.cancel()
    }
}
