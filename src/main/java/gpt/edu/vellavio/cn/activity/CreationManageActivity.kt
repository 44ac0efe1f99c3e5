/*
 * Shows the user's generated images and videos in a three-column grid, filtered by the All, Image
 * and Video tabs, with pages of 30 loaded as the user scrolls down. The paging fields currentTab,
 * currentPage, isLoadMore and noMoreData are shared by switchTab, the scroll listener, loadData,
 * the delete flow and the task poll, and each of these resets or reads them before calling
 * loadData. Edit mode lets the user pick items into selectedIds, and deleteSelectedCreations
 * removes those items one request at a time. After each successful load, scheduleRunningPoll
 * checks items still marked RUNNING or PENDING every 15 seconds and patches their rows in place.
 * Detail screens are opened for a result, and RESULT_OK from them triggers a reload.
 */
package gpt.edu.vellavio.cn.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.utils.DensityUtil
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CreationManageAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityCreationManageBinding
import gpt.edu.vellavio.cn.dialog.CreationDeleteDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.CreationItem
import gpt.edu.vellavio.cn.model.response.ImageTaskResponse
import gpt.edu.vellavio.cn.model.response.VideoTaskResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.GridSpacingItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CreationManageActivity :
    BaseActivity<ActivityCreationManageBinding>(R.layout.activity_creation_manage) {

    companion object {
        /**
         * A page with fewer than this many items ends paging. A full page is also checked against
         * the server total.
         */
        private const val PAGE_SIZE = 30
        /**
         * Used for both the video and the image detail screen, so a RESULT_OK from either one
         * reloads the list.
         */
        const val REQUEST_CODE_DELETE = 1001
    }

    /**
     * 0 is All, 1 is Image and 2 is Video. loadData maps these to the media types "all", "image"
     * and "video".
     */
    private var currentTab = 0
    private var isEditMode = false
    /**
     * The page most recently requested. loadData sets it before the request and rolls it back when
     * a load more fails.
     */
    private var currentPage = 1
    /**
     * Has two jobs: it blocks the scroll listener while a page is in flight, and it tells loadData
     * to append the next page instead of replacing the list with page 1.
     */
    private var isLoadMore = false
    private var noMoreData = false
    /**
     * This same set instance is handed to the adapter in enterEditMode, so checks in the grid and
     * this set stay in step. That is why it is cleared and never replaced.
     */
    private val selectedIds = mutableSetOf<String>()
    /**
     * Holds at most one polling coroutine. It is cancelled before a new poll starts and in
     * onDestroy.
     */
    private var pollJob: kotlinx.coroutines.Job? = null

    val adapter = CreationManageAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.lytTabs)
        setupRecyclerView()
        // Triggers the first page load for the All tab.
        switchTab(0)
    }

    override fun initListener() {
        // Tapping the tab that is already active does nothing, so it never reloads the list.
        binding.tabAll.setOnClickListener { if (currentTab != 0) switchTab(0) }
        binding.tabImage.setOnClickListener { if (currentTab != 1) switchTab(1) }
        binding.tabVideo.setOnClickListener { if (currentTab != 2) switchTab(2) }

        binding.appBar.setOnRightClickListener {
            if (isEditMode) exitEditMode() else enterEditMode()
        }

        binding.btnDeleteSelected.setOnClickListener {
            if (selectedIds.isEmpty()) {
                showToast(getString(R.string.creation_empty))
                return@setOnClickListener
            }
            showDeleteConfirmDialog()
        }

        binding.btnCancelEdit.setOnClickListener { exitEditMode() }

        // Type 1 opens the video player and type 0 opens the image preview. Items of any other
        // type do nothing when tapped.
        adapter.onCreationItemClickListener = { item, _ ->
            if (item.type == 1) {
                val intent = Intent(this, VideoPlayerActivity::class.java)
                intent.putExtra("videoUrl", item.videoUrl)
                intent.putExtra("taskId", item.id)
                intent.putExtra("mediaType", "video")
                intent.putExtra("isDelete", true)
                item.errorMessage?.let { intent.putExtra("errorMessage", it) }
                item.taskMetadata?.let { intent.putExtra("taskMetadata", it) }
                intent.putExtra("consumed_token", item.consumed_token)
                startActivityForResult(intent, REQUEST_CODE_DELETE)
            } else if (item.type == 0) {
                val intent = Intent(this, ImagePreviewActivity::class.java).apply {
                    // A null imageUrls list is sent as an empty list, so the preview always
                    // receives the extra.
                    putStringArrayListExtra("imageUrls", ArrayList(item.imageUrls ?: emptyList()))
                    item.watermarkImageUrls?.let {
                        putStringArrayListExtra("watermarkImageUrls", ArrayList(it))
                    }
                    putExtra("currentIndex", 0)
                    putExtra("taskId", item.id)
                    putExtra("mediaType", "image")
                    putExtra("isDelete", true)
                    item.errorMessage?.let { putExtra("errorMessage", it) }
                    item.taskMetadata?.let { putExtra("taskMetadata", it) }
                }
                startActivityForResult(intent, REQUEST_CODE_DELETE)
            }
        }

        // The adapter reports each check change; the button label then shows the new count.
        adapter.onItemCheckListener = { item, isChecked ->
            if (isChecked) selectedIds.add(item.id) else selectedIds.remove(item.id)
            updateDeleteButtonText()
        }
    }

    private fun setupRecyclerView() {
        binding.rvCreations.layoutManager = GridLayoutManager(this, 3)
        val spacing = DensityUtil.dip2px(this, 8f)
        binding.rvCreations.addItemDecoration(GridSpacingItemDecoration(3, spacing))
        binding.rvCreations.setHasFixedSize(true)
        binding.rvCreations.setItemViewCacheSize(12)
        binding.rvCreations.adapter = adapter
        binding.rvCreations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads more only when scrolling down, no load is already running, and the last
                // page has not been reached.
                if (dy <= 0 || isLoadMore || noMoreData) return
                val lm = rv.layoutManager as? GridLayoutManager ?: return
                // Loads more when the last visible item is within 6 of the end. For example, with
                // 30 items, reaching position 24 gives 24 >= 24 and triggers a load. Setting
                // isLoadMore first makes loadData fetch the next page and blocks repeat triggers.
                if (lm.findLastVisibleItemPosition() >= lm.itemCount - 6) {
                    isLoadMore = true
                    loadData()
                }
            }
        })
    }

    /**
     * Resets paging so loadData treats this as a first load of page 1 for the new tab.
     */
    private fun switchTab(tab: Int) {
        currentTab = tab
        currentPage = 1
        isLoadMore = false
        noMoreData = false
        updateTabUI()
        loadData()
    }

    private fun updateTabUI() {
        val primaryColor = getColor(R.color.primary)
        val grayColor = getColor(R.color.text_color)
        val bg = R.drawable.bg_creation_indicator
        // The active tab gets the primary text color and the indicator background. Background
        // resource 0 clears the indicator on the other tabs.
        when (currentTab) {
            0 -> {
                binding.tvTabAll.setTextColor(primaryColor)
                binding.tvTabImage.setTextColor(grayColor)
                binding.tvTabVideo.setTextColor(grayColor)
                binding.indicatorAll.setBackgroundResource(bg)
                binding.indicatorImage.setBackgroundResource(0)
                binding.indicatorVideo.setBackgroundResource(0)
            }
            1 -> {
                binding.tvTabAll.setTextColor(grayColor)
                binding.tvTabImage.setTextColor(primaryColor)
                binding.tvTabVideo.setTextColor(grayColor)
                binding.indicatorAll.setBackgroundResource(0)
                binding.indicatorImage.setBackgroundResource(bg)
                binding.indicatorVideo.setBackgroundResource(0)
            }
            2 -> {
                binding.tvTabAll.setTextColor(grayColor)
                binding.tvTabImage.setTextColor(grayColor)
                binding.tvTabVideo.setTextColor(primaryColor)
                binding.indicatorAll.setBackgroundResource(0)
                binding.indicatorImage.setBackgroundResource(0)
                binding.indicatorVideo.setBackgroundResource(bg)
            }
        }
    }

    private fun enterEditMode() {
        isEditMode = true
        // The set is cleared before it is shared, so edit mode always starts with nothing
        // selected.
        selectedIds.clear()
        adapter.isEditMode = true
        adapter.selectedIds = selectedIds
        adapter.notifyDataSetChanged()
        binding.lytBottomBar.visibility = View.VISIBLE
        // Moves the bar down by its own height, then slides it up to its resting place over 200
        // ms.
        binding.lytBottomBar.translationY = binding.lytBottomBar.height.toFloat()
        binding.lytBottomBar.animate().translationY(0f).setDuration(200).start()
        updateDeleteButtonText()
    }

    private fun exitEditMode() {
        isEditMode = false
        selectedIds.clear()
        adapter.isEditMode = false
        adapter.notifyDataSetChanged()
        // Slides the bar down by its height and sets it to GONE only after the animation ends.
        binding.lytBottomBar.animate()
            .translationY(binding.lytBottomBar.height.toFloat())
            .setDuration(200)
            .withEndAction { binding.lytBottomBar.visibility = View.GONE }
            .start()
    }

    private fun updateDeleteButtonText() {
        val count = selectedIds.size
        // The selected count is formatted into the label string.
        binding.btnDeleteSelected.text = getString(R.string.creation_delete_selected, count)
    }

    private fun showDeleteConfirmDialog() {
        val dialog = CreationDeleteDialog(this, selectedIds.size)
        dialog.onConfirmClickListener = { deleteSelectedCreations() }
        dialog.showWith(true)
    }

    private fun deleteSelectedCreations() {
        LoadingDialog.show(this)
        lifecycleScope.launch {
            // Takes a snapshot of the ids, because exitEditMode below clears selectedIds.
            val idsToDelete = selectedIds.toList()
            val deletedIds = mutableListOf<String>()
            var errorShown = false
            // Sends one delete request per id, in order. The media type comes from the item in the
            // adapter, and an id not found there is deleted as "image".
            for (id in idsToDelete) {
                val item = adapter.data.find { it.id == id }
                val mediaType = if (item?.type == 1) "video" else "image"
                val deleteResult = ApiUtils.deleteMediaSafe(mediaType, id)
                if (deleteResult is NetworkResult.Success) {
                    deletedIds.add(id)
                } else if (deleteResult is NetworkResult.Error && !errorShown) {
                    errorShown = true
                    ToastUtils.show(this@CreationManageActivity, deleteResult.message)
                }
            }
            // Only ids that were actually deleted are removed from the stored task ids.
            SpUtils.removeDeletedMediaTaskIds(deletedIds)
            exitEditMode()
            if (deletedIds.size == idsToDelete.size) {
                ToastUtils.showSuccess(this@CreationManageActivity, getString(R.string.creation_delete_success))
            }
            // Resets paging so the list reloads from page 1 after a delete, even a partial one.
            currentPage = 1
            isLoadMore = false
            noMoreData = false
            loadData()
        }
    }

    fun loadData() {
        val mediaType = when (currentTab) { 1 -> "image"; 2 -> "video"; else -> "all" }
        // A call made while isLoadMore is false is a first load. It shows the loading dialog and
        // replaces the list.
        val isFirstLoad = !isLoadMore

        if (isFirstLoad) LoadingDialog.show(this)
        // Captures the tab so that a response arriving after a tab switch is dropped instead of
        // filling the wrong tab.
        val tab = currentTab
        lifecycleScope.launch {
            // For example, if page 2 is loaded, a load more requests page 3. If that request
            // fails, the error branch sets currentPage back to 2.
            val page = if (!isFirstLoad) currentPage + 1 else 1
            currentPage = page
            val result = ApiUtils.getMediaListSafe(mediaType, page = page, pageSize = PAGE_SIZE)
            if (tab != currentTab) return@launch
            if (result is NetworkResult.Success) {
                val response = result.data
                isLoadMore = false
                LoadingDialog.dismiss()
                // Entries that toCreationItem turns into null are dropped before the page-size
                // check.
                val items = response.data?.items?.mapNotNull { it.toCreationItem() } ?: emptyList()
                if (items.size < PAGE_SIZE) {
                    // 不足一页说明没有更多数据
                    noMoreData = true
                } else {
                    // 正好一页，检查是否还有下一页
                    val total = response.data?.total
                    // On a load more, adapter.data.size is read before addData, so it counts only
                    // the items already shown.
                    if (total != null && (if (isFirstLoad) 0 else adapter.data.size) + items.size >= total) {
                        noMoreData = true
                    }
                }
                // An empty load more leaves the list as it is. An empty first load clears the list
                // and shows the empty view.
                if (items.isEmpty()) {
                    if (isFirstLoad) {
                        adapter.setData(items)
                        binding.rvCreations.visibility = View.GONE
                        binding.lytEmpty.visibility = View.VISIBLE
                    }
                } else {
                    binding.rvCreations.visibility = View.VISIBLE
                    binding.lytEmpty.visibility = View.GONE
                    if (!isFirstLoad) {
                        adapter.addData(items)
                    } else {
                        adapter.setData(items)
                        // Preloading runs only for a first page, not for appended pages.
                        adapter.preloadAll(binding.rvCreations, items)
                    }
                }
                // Runs after every successful load, so the poll covers everything now in the
                // adapter.
                scheduleRunningPoll()
            }
            if (result is NetworkResult.Error) {
                if (!isFirstLoad) currentPage--
                isLoadMore = false
                LoadingDialog.dismiss()
                // A 401 error starts the login flow, which reloads page 1 afterwards. Any other
                // error only shows a toast.
                if (result.code == 401) showLoginDialog() else ToastUtils.show(this@CreationManageActivity, result.message)
            }
        }
    }

    private fun showLoginDialog() {
        // The callback resets paging before reloading, so the reload fetches page 1.
        AliyunAuthHelper.smartLoginWithFallback(this) {
            currentPage = 1
            isLoadMore = false
            noMoreData = false
            loadData()
        }
    }

    /** 每 15 秒检查一次进行中的任务 */
    private fun scheduleRunningPoll() {
        // Cancels any previous poll so only one runs at a time.
        pollJob?.cancel()
        // The pending ids are captured once, when the poll is scheduled. Items added to the list
        // later are not polled until the next successful load.
        val pendingIds = adapter.data
            .filter { it.task_status == "RUNNING" || it.task_status == "PENDING" }
            .map { it.id }
        // With nothing pending, no new job is started.
        if (pendingIds.isEmpty()) return

        pollJob = lifecycleScope.launch {
            // Holds the ids that are settled: removed from the list, no longer pending, or given a
            // final status by this poll.
            val remaining = mutableSetOf<String>()
            while (isActive) {
                delay(15_000L)
                for (taskId in pendingIds) {
                    if (taskId in remaining) continue
                    val index = adapter.data.indexOfFirst { it.id == taskId }
                    // The item is no longer in the adapter, for example after the list was
                    // replaced, so it is marked settled.
                    if (index < 0) { remaining.add(taskId); continue }
                    val current = adapter.data[index]
                    if (current.task_status != "RUNNING" && current.task_status != "PENDING") {
                        remaining.add(taskId); continue
                    }
                    // Edit tasks use the video edit status call, and their result is read as a
                    // video response below.
                    val isEdit = current.task_type == "pronunciation_repair" || current.task_type == "subtitle_erase"
                    val result = when {
                        isEdit -> ApiUtils.getVideoEditTaskStatusSafe(current.id)
                        current.type == 1 -> ApiUtils.getVideoTaskStatusSafe(
                            current.id,
                            current.taskMetadata?.request?.model ?: ModelEnum.高质量.model
                        )
                        else -> ApiUtils.getImageTaskStatusSafe(current.id)
                    }
                    // This is null when the request failed or the task is still RUNNING or
                    // PENDING. In that case the id stays unsettled and is retried in the next
                    // round.
                    val updated: CreationItem? = when {
                        isEdit || current.type == 1 -> {
                            if (result is NetworkResult.Success) {
                                val payload = (result.data as VideoTaskResponse).data
                                val status = payload?.task_status
                                if (payload != null && status != null && status != "RUNNING" && status != "PENDING") {
                                    if (status == "SUCCEEDED") {
                                        // A missing video_url keeps the old values. Otherwise the
                                        // same URL becomes both videoUrl and coverUrl.
                                        val videoUrl = payload.video_url ?: current.videoUrl
                                        current.copy(
                                            task_status = status,
                                            videoUrl = videoUrl,
                                            coverUrl = payload.video_url ?: current.coverUrl
                                        )
                                    } else {
                                        // Any other final status updates only task_status, leaving
                                        // the URLs unchanged.
                                        current.copy(task_status = status)
                                    }
                                } else null
                            } else null
                        }
                        else -> {
                            if (result is NetworkResult.Success) {
                                val payload = (result.data as ImageTaskResponse).data
                                val status = payload?.task_status
                                if (payload != null && status != null && status != "RUNNING" && status != "PENDING") {
                                    if (status == "SUCCEEDED") {
                                        current.copy(
                                            task_status = status,
                                            imageUrls = payload.origin_image_urls ?: payload.image_urls ?: current.imageUrls,
                                            watermarkImageUrls = payload.image_urls ?: current.watermarkImageUrls,
                                            coverUrl = (payload.origin_image_urls ?: payload.image_urls)?.firstOrNull() ?: current.coverUrl
                                        )
                                    } else {
                                        current.copy(task_status = status)
                                    }
                                } else null
                            } else null
                        }
                    }
                    // Replaces the item in place and refreshes only that row.
                    if (updated != null) {
                        remaining.add(taskId)
                        adapter.data[index] = updated
                        adapter.notifyItemChanged(index)
                    }
                }
                // Once every captured id is settled, the list is reloaded and this poll stops. The
                // reload schedules a new poll if anything is still pending.
                if (remaining.size == pendingIds.size) {
                    noMoreData = false
                    loadData()
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from a detail screen reloads through loadData. With no load more in progress,
        // this fetches page 1 again.
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            noMoreData = false
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pollJob?.cancel()
        // Stops polling and releases the adapter's thumbnail cache along with the screen.
        adapter.clearThumbCache()
    }

}
