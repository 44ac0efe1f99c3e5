/*
 * Shows the user's assets in a 3-column grid, loaded page by page and filtered by tab, and either
 * hands chosen media back through a static callback or deletes the selected assets. A tab switch,
 * a pull-to-refresh or a scroll near the end calls loadData, which fetches a page from
 * ApiUtils.getAssetListSafe into the adapter and then starts scheduleRunningPoll to update RUNNING
 * or PENDING entries in place every 15 seconds. The selection lives in selectedIds, and the
 * adapter is given that same set. The confirm button and pickOverflowOf both flatten items with
 * expandToMedia and check the counts against 9 images, 3 videos and 3 voices, after adding the
 * counts passed to start. start must set the callback before the activity is created, because
 * initView reads it to decide whether this is a pick session.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.utils.DensityUtil
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.MaterialAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.MaterialActivityBinding
import gpt.edu.vellavio.cn.dialog.AudioPlayDialog
import gpt.edu.vellavio.cn.dialog.CreationDeleteDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.CreationItem
import gpt.edu.vellavio.cn.model.response.Kind
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.GridSpacingItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 素材库页面：3 列网格展示用户素材（图/视频/语音），支持按类型分栏（所有/图/视频/语音）和批量删除。
 *
 * 入口：[start] —— 传入 3 个既有参考计数 + 选取回调。
 * - 挑选模式（[onPickedListener]≠null）：首页数据到齐后自动进入多选；多选逐项校验上限，
 *   超限该条跳过并提示剩余可选数（**不丢弃已选项**）；确定后做二道防线终校验，
 *   通过 → 扁平化回调 → finish()；不通过 → 保持当前选择供用户调整（不回调不关闭）。
 * - 管理模式（[onPickedListener]==null）：点图预览、点视频播放、点音频弹出播放弹窗；
 *   点右上角进入多选用于删除。
 */
class MaterialActivity : BaseActivity<MaterialActivityBinding>(R.layout.material_activity) {

    companion object {
        /**
         * Page size for each request. loadData treats a page with fewer than 24 items as the last
         * one.
         */
        private const val PAGE_SIZE = 24

        /** 入口前安装的挑选回调（静态持有，onDestroy 时清空）。 */
        private var onPickedListener: ((List<VideoRefImageItem>) -> Unit)? = null

        /** 启动本页。existing* 为挑选模式下发起方已有的参考数，用于二道防线统一上限计数。 */
        fun start(
            context: Context,
            existingImages: Int = 0,
            existingVideos: Int = 0,
            existingVoices: Int = 0,
            onPicked: (List<VideoRefImageItem>) -> Unit
        ) {
            // The callback is stored in the companion before the launch, so initView on the new
            // instance can see it. A second start replaces any callback still pending.
            onPickedListener = onPicked
            // The three counts travel as extras under these keys. initView reads them with a
            // default of 0, so a missing key counts as nothing already chosen.
            context.startActivity(
                Intent(context, MaterialActivity::class.java)
                    .putExtra("existing_images", existingImages)
                    .putExtra("existing_videos", existingVideos)
                    .putExtra("existing_voices", existingVoices)
            )
        }
    }

    /**
     * The activity also edits the adapter's data list directly: the poll replaces entries by index
     * and then notifies the adapter.
     */
    private val adapter = MaterialAdapter()
    private var audioPlayDialog: AudioPlayDialog? = null
    /**
     * Only one poll runs at a time, because scheduleRunningPoll cancels this job before it starts
     * another.
     */
    private var pollJob: Job? = null
    private var pickAutoEntered = false //挑选模式下已自动进一次多选，避免重新加载时重入

    /**
     * Tab index from 0 to 3 (all, image, video, voice). It picks both the highlighted tab views
     * and the Kind sent in loadData.
     */
    private var currentTab = 0
    /**
     * One-based page number. The load coroutine advances it for load-more and steps it back on
     * error.
     */
    private var currentPage = 1
    private var isEditMode = false
    private var isPickMode = false
    /**
     * Set once in initView from whether a callback exists. isPickMode, by contrast, is reset on
     * every enterEditMode call.
     */
    private var isPickContext = false
    /**
     * The scroll listener sets this before calling loadData, and it blocks further load-more calls
     * until the response arrives.
     */
    private var isLoadMore = false
    private var noMoreData = false
    /**
     * Load generation. switchTab increments it, and loadData drops any response whose captured
     * value no longer matches. Example: page 1 of All is still in flight when Image is tapped; the
     * All response carries gen 1, loadGen is now 2, so it is ignored.
     */
    private var loadGen = 0
    /**
     * enterEditMode gives the adapter this same set, so adding or removing ids here changes what
     * the adapter reads.
     */
    private val selectedIds = mutableSetOf<String>()
    /**
     * Filled once in initView. It holds how many items of each type the caller already has, for
     * the limit checks.
     */
    private val existingByType = mutableMapOf<RefMediaType, Int>()

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, since the auto-entry into multi-select in loadData depends on it.
        isPickContext = onPickedListener != null
        existingByType[RefMediaType.IMAGE] = intent.getIntExtra("existing_images", 0)
        existingByType[RefMediaType.VIDEO] = intent.getIntExtra("existing_videos", 0)
        existingByType[RefMediaType.VOICE] = intent.getIntExtra("existing_voices", 0)

        LocaleHelper.applyBilingualLayout(binding.lytTabs)
        setupRecyclerView()
        // Triggers the first page load and also bumps loadGen.
        switchTab(0)
    }

    override fun initListener() {
        // The guard stops a tap on the active tab from reloading the list.
        binding.tabAll.setOnClickListener { if (currentTab != 0) switchTab(0) }
        binding.tabImage.setOnClickListener { if (currentTab != 1) switchTab(1) }
        binding.tabVideo.setOnClickListener { if (currentTab != 2) switchTab(2) }
        binding.tabVoice.setOnClickListener { if (currentTab != 3) switchTab(3) }

        // The empty check comes first. In a pick session every tap re-enters pick multi-select,
        // and enterEditMode clears the current selection each time. Otherwise the button toggles
        // delete mode.
        binding.appBar.setOnRightClickListener {
            when {
                adapter.data.isEmpty() ->
                    ToastUtils.show(this@MaterialActivity, getString(R.string.ps_data_null))
                isPickContext -> enterEditMode(pick = true) //挑选模式只有多选一种，不可退出
                isEditMode -> exitEditMode()
                else -> enterEditMode(pick = false)
            }
        }

        // Deletion needs at least one selected id.
        binding.btnDeleteSelected.setOnClickListener {
            if (selectedIds.isEmpty()) {
                ToastUtils.show(this@MaterialActivity, getString(R.string.ps_data_null))
                return@setOnClickListener
            }
            showDeleteConfirmDialog()
        }

        binding.btnPickConfirm.setOnClickListener {
            if (selectedIds.isEmpty()) {
                ToastUtils.show(this@MaterialActivity, getString(R.string.ps_data_null))
                return@setOnClickListener
            }
            // 二道防线：终校验；不通过保持当前选择（不回调、不关闭）
            val items = adapter.data.filter { it.id in selectedIds }
                .filter { it.task_status == "SUCCEEDED" }
                .flatMap { expandToMedia(it) }
            // This list is empty when no selected item has SUCCEEDED, or when their URLs are null.
            if (items.isEmpty()) {
                ToastUtils.show(this@MaterialActivity, getString(R.string.generating))
                return@setOnClickListener
            }
            // Counts are taken after flattening, so one asset with 3 images adds 3. Example: 7
            // existing images plus an asset with 3 images gives 10, which is over 9, so the image
            // limit toast appears.
            val imgCnt = items.count { it.type == RefMediaType.IMAGE }
            val vidCnt = items.count { it.type == RefMediaType.VIDEO }
            val audCnt = items.count { it.type == RefMediaType.VOICE }
            // The types are checked in the order image, video, voice, and only the first one over
            // its limit is reported.
            val overMsg = when {
                (existingByType[RefMediaType.IMAGE] ?: 0) + imgCnt > 9 ->
                    R.string.toast_ref_image_limit
                (existingByType[RefMediaType.VIDEO] ?: 0) + vidCnt > 3 ->
                    R.string.toast_ref_video_limit
                (existingByType[RefMediaType.VOICE] ?: 0) + audCnt > 3 ->
                    R.string.toast_ref_voice_limit
                else -> null
            }
            if (overMsg != null) {
                ToastUtils.show(this@MaterialActivity, getString(overMsg))
                return@setOnClickListener
            }
            // The callback runs before finish. onDestroy clears the static reference once the
            // activity is finishing.
            onPickedListener?.invoke(items)
            finish()
        }

        binding.btnCancelEdit.setOnClickListener { exitEditMode() }

        // Every click first needs a SUCCEEDED status. After that the branch depends on the type,
        // the edit state and whether a callback exists.
        adapter.onMaterialItemClickListener = itemClick@{ item, _ ->
            // 仅成功任务的素材可操作
            if (item.task_status != "SUCCEEDED") {
                ToastUtils.show(this@MaterialActivity, getString(R.string.generating))
                return@itemClick
            }
            val audioUrl = item.audioUrl
            // 非编辑模式下：音频点击弹出播放弹窗（挑选模式下弹窗内可直接选取）
            if (item.type == 2 && !isEditMode && !audioUrl.isNullOrBlank()) {
                audioPlayDialog?.dismiss()
                // Any earlier dialog is closed first so that only one is held. The boolean tells
                // the dialog whether picking is allowed.
                audioPlayDialog = AudioPlayDialog.show(
                    this@MaterialActivity,
                    item,
                    onPickedListener != null
                ) { audioItem ->
                    //挑选语音：单条即视为确认选取 → 回调 finish
                    val items = expandToMedia(audioItem)
                    if (items.isNotEmpty()) {
                        onPickedListener?.invoke(items)
                        finish()
                    }
                }
            } else if (onPickedListener != null) {
                // 挑选模式：点条目把它的素材扁平化选中 → 回调 finish
                val items = expandToMedia(item)
                // expandToMedia returns an empty list when the URL is missing, and then nothing
                // happens.
                if (items.isNotEmpty()) {
                    onPickedListener?.invoke(items)
                    finish()
                }
            } else {
                // openPreview does nothing for types or URLs it does not handle, such as audio.
                openPreview(item)
            }
        }

        // Unchecking always removes the id, and removing an id that is absent has no effect. Only
        // checking can be refused.
        adapter.onItemCheckListener = { item, checked ->
            if (checked) {
                // 逐项校验上限，超限跳过该条并提示剩余可选数，不丢弃已选项。
                val over = if (isPickMode) pickOverflowOf(item) else null
                if (over != null) {
                    ToastUtils.show(
                        this@MaterialActivity,
                        getString(over.first, over.second)
                    )
                    // The row is rebound so it is redrawn from selectedIds, which still lacks this
                    // id.
                    val pos = adapter.data.indexOfFirst { it.id == item.id }
                    if (pos >= 0) adapter.notifyItemChanged(pos)
                } else {
                    selectedIds.add(item.id)
                }
            } else {
                selectedIds.remove(item.id)
            }
            updateDeleteButtonText()
        }

        // Resets the paging flags. loadData sees isRefreshing as true, so it shows no loading
        // dialog. loadGen is not changed here.
        binding.swipeRefresh.setOnRefreshListener {
            isLoadMore = false; noMoreData = false; loadData()
        }
        binding.swipeRefresh.setColorSchemeResources(R.color.primary)
    }

    // ===== 列表 =====

    private fun setupRecyclerView() {
        binding.rvCreations.layoutManager = GridLayoutManager(this, 3)
        // Spacing of 8dp, converted to pixels, across the 3 columns.
        binding.rvCreations.addItemDecoration(
            GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 8f))
        )
        binding.rvCreations.setHasFixedSize(true)
        binding.rvCreations.setItemViewCacheSize(12)
        binding.rvCreations.adapter = adapter
        binding.rvCreations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads more only on downward scrolls, with no load in flight, more data available
                // and no refresh running.
                if (dy <= 0 || isLoadMore || noMoreData || binding.swipeRefresh.isRefreshing) return
                val lm = rv.layoutManager as? GridLayoutManager ?: return
                // Prefetch threshold. With 24 items loaded, this fires once position 18 or later
                // is visible.
                if (lm.findLastVisibleItemPosition() >= lm.itemCount - 6) {
                    isLoadMore = true
                    loadData()
                }
            }
        })
    }

    // ===== Tab 切换 =====

    private fun switchTab(tabIndex: Int) {
        // Incrementing first makes any response still in flight for the old tab stale.
        loadGen++
        currentTab = tabIndex
        currentPage = 1
        isLoadMore = false
        noMoreData = false
        updateTabUI()
        loadData()
    }

    /**
     * The active tab gets the primary color and a visible indicator. INVISIBLE keeps the other
     * indicators' space so the tabs do not shift.
     */
    private fun updateTabUI() {
        val activeColor = getColor(R.color.primary)
        val inactiveColor = getColor(R.color.color_424)
        when (currentTab) {
            0 -> {
                binding.tvTabAll.setTextColor(activeColor)
                binding.tvTabImage.setTextColor(inactiveColor)
                binding.tvTabVideo.setTextColor(inactiveColor)
                binding.tvTabVoice.setTextColor(inactiveColor)
                binding.indicatorAll.visibility = View.VISIBLE
                binding.indicatorImage.visibility = View.INVISIBLE
                binding.indicatorVideo.visibility = View.INVISIBLE
                binding.indicatorVoice.visibility = View.INVISIBLE
            }
            1 -> {
                binding.tvTabAll.setTextColor(inactiveColor)
                binding.tvTabImage.setTextColor(activeColor)
                binding.tvTabVideo.setTextColor(inactiveColor)
                binding.tvTabVoice.setTextColor(inactiveColor)
                binding.indicatorAll.visibility = View.INVISIBLE
                binding.indicatorImage.visibility = View.VISIBLE
                binding.indicatorVideo.visibility = View.INVISIBLE
                binding.indicatorVoice.visibility = View.INVISIBLE
            }
            2 -> {
                binding.tvTabAll.setTextColor(inactiveColor)
                binding.tvTabImage.setTextColor(inactiveColor)
                binding.tvTabVideo.setTextColor(activeColor)
                binding.tvTabVoice.setTextColor(inactiveColor)
                binding.indicatorAll.visibility = View.INVISIBLE
                binding.indicatorImage.visibility = View.INVISIBLE
                binding.indicatorVideo.visibility = View.VISIBLE
                binding.indicatorVoice.visibility = View.INVISIBLE
            }
            3 -> {
                binding.tvTabAll.setTextColor(inactiveColor)
                binding.tvTabImage.setTextColor(inactiveColor)
                binding.tvTabVideo.setTextColor(inactiveColor)
                binding.tvTabVoice.setTextColor(activeColor)
                binding.indicatorAll.visibility = View.INVISIBLE
                binding.indicatorImage.visibility = View.INVISIBLE
                binding.indicatorVideo.visibility = View.INVISIBLE
                binding.indicatorVoice.visibility = View.VISIBLE
            }
        }
    }

    // ===== 编辑模式 =====

    private fun enterEditMode(pick: Boolean) {
        // wasEdit makes the bottom bar slide in only when coming from non-edit mode. Switching
        // between pick and delete keeps the bar where it is.
        val wasEdit = isEditMode
        isEditMode = true
        isPickMode = pick
        // Every entry starts with an empty selection, including a repeat entry in pick mode.
        selectedIds.clear()
        adapter.isEditMode = true
        adapter.isPickMode = pick
        adapter.selectedIds = selectedIds
        adapter.notifyDataSetChanged()

        if (!wasEdit) {
            binding.lytBottomBar.visibility = View.VISIBLE
            // The bar starts one bar-height below its place and slides up over 200ms. If it has
            // not been laid out yet, its height is 0 and it just appears.
            binding.lytBottomBar.translationY = binding.lytBottomBar.height.toFloat()
            binding.lytBottomBar.animate().translationY(0f).setDuration(200).start()
        }
        // 删除/确定按钮互斥
        binding.btnPickConfirm.visibility = if (pick) View.VISIBLE else View.GONE
        binding.btnDeleteSelected.visibility = if (pick) View.GONE else View.VISIBLE
        updateDeleteButtonText()
    }

    /**
     * isPickMode and adapter.isPickMode keep their values here; the next enterEditMode sets them
     * again.
     */
    private fun exitEditMode() {
        isEditMode = false
        selectedIds.clear()
        adapter.isEditMode = false
        adapter.notifyDataSetChanged()
        binding.btnPickConfirm.visibility = View.GONE
        binding.btnDeleteSelected.visibility = View.GONE
        // The bar slides down by its height and becomes GONE only when the animation ends.
        binding.lytBottomBar.animate()
            .translationY(binding.lytBottomBar.height.toFloat())
            .setDuration(200)
            .withEndAction { binding.lytBottomBar.visibility = View.GONE }
            .start()
    }

    /**
     * Both labels show the selected count. The confirm label changes only in pick mode.
     */
    private fun updateDeleteButtonText() {
        binding.btnDeleteSelected.text =
            getString(R.string.creation_delete_selected, selectedIds.size)
        if (isPickMode) {
            binding.btnPickConfirm.text =
                getString(R.string.material_pick_confirm, selectedIds.size)
        }
    }

    // ===== 点击 →（素材 / 预览 / 挑选）=====

    private fun openPreview(item: CreationItem) {
        when {
            // Type 1 opens the video player and type 0 opens the image preview. Other types, and
            // entries without URLs, open nothing.
            item.type == 1 && !item.videoUrl.isNullOrBlank() -> {
                val intent = Intent(this, VideoPlayerActivity::class.java)
                    .putExtra("videoUrl", item.videoUrl)
                    .putExtra("pause_edit_save", true)
                // The metadata is passed as a Serializable extra only when it is present.
                item.taskMetadata?.let { intent.putExtra("taskMetadata", it as java.io.Serializable) }
                startActivity(intent)
            }
            item.type == 0 && !item.imageUrls.isNullOrEmpty() -> {
                // The preview always opens at the first image.
                val intent = Intent(this, ImagePreviewActivity::class.java)
                    .putStringArrayListExtra("imageUrls", ArrayList(item.imageUrls))
                    .putExtra("currentIndex", 0)
                    .putExtra("pause_edit_save", true)
                item.watermarkImageUrls?.let { intent.putStringArrayListExtra("watermarkImageUrls", ArrayList(it)) }
                item.taskMetadata?.let { intent.putExtra("taskMetadata", it as java.io.Serializable) }
                startActivity(intent)
            }
        }
    }

    /** 将一条素材展开为参考素材（多图逐张展开，视频/语音各一份现有 URL）。 */
    private fun expandToMedia(item: CreationItem): List<VideoRefImageItem> = when (item.type) {
        // listOfNotNull turns a null URL into an empty list. Each entry uses the URL in both URL
        // slots and is marked SUCCESS, since the file is already remote.
        1 -> listOfNotNull(item.videoUrl)
            .map { VideoRefImageItem(it, RefMediaType.VIDEO, it, UploadState.SUCCESS) }
        2 -> listOfNotNull(item.audioUrl)
            .map { VideoRefImageItem(it, RefMediaType.VOICE, it, UploadState.SUCCESS) }
        else -> item.imageUrls.orEmpty()
            .map { VideoRefImageItem(it, RefMediaType.IMAGE, it, UploadState.SUCCESS) }
    }

    /** 本条素材会导致某类型超上限返回(提示文案, 精确可再选数)，未超限返回 null。 */
    private fun pickOverflowOf(item: CreationItem): Pair<Int, Int>? {
        // Counts by type what the current selection adds after flattening. It only looks at ids
        // present in adapter.data.
        val pickedSel = mutableMapOf<RefMediaType, Int>()
        adapter.data.filter { it.id in selectedIds }.forEach { sel ->
            expandToMedia(sel).forEach { m -> pickedSel[m.type] = (pickedSel[m.type] ?: 0) + 1 }
        }
        // Counts by type what the candidate item would add.
        val addCur = expandToMedia(item).groupingBy { it.type }.eachCount()
        listOf(
            Triple(RefMediaType.IMAGE, 9, R.string.toast_ref_image_remaining),
            Triple(RefMediaType.VIDEO, 3, R.string.toast_ref_video_remaining),
            Triple(RefMediaType.VOICE, 3, R.string.toast_ref_voice_remaining)
        ).forEach { (type, max, strRes) ->
            val base = (existingByType[type] ?: 0) + (pickedSel[type] ?: 0)
            val total = base + (addCur[type] ?: 0)
            // The first type over its limit is returned. Example: 2 existing images and 5 selected
            // images give base 7; a candidate with 4 images gives 11, which is over 9, so the
            // result is (image remaining, 2). If base already exceeds max, the count is held at 0.
            if (total > max) return strRes to (max - base).coerceAtLeast(0)
        }
        return null
    }

    // ===== 删除 =====

    private fun showDeleteConfirmDialog() {
        // The dialog is told how many items are selected.
        val dialog = CreationDeleteDialog(this, selectedIds.size)
        dialog.onConfirmClickListener = { deleteSelectedAssets() }
        dialog.showWith(true)
    }

    private fun deleteSelectedAssets() {
        // Shows a loading dialog before the deletes start.
        LoadingDialog.show(this)
        lifecycleScope.launch {
            // Deletes run one after another and the last error message, if any, is kept. The list is
            // reloaded afterwards to show what the server now holds.
            var errorMsg: String? = null
            // The deletes run one at a time. exitEditMode must come after this loop, because it
            // clears the set being iterated.
            for (id in selectedIds) {
                val r = ApiUtils.deleteAssetSafe(id)
                if (r is NetworkResult.Error) errorMsg = r.message
            }
            exitEditMode()
            if (errorMsg != null) ToastUtils.show(this@MaterialActivity, errorMsg)
            else ToastUtils.showSuccess(this@MaterialActivity, getString(R.string.creation_delete_success))
            // Clears the end-of-data flag so that paging can continue after the reload.
            noMoreData = false
            loadData()
        }
    }

    // ===== 数据加载 =====

    private fun loadData() {
        // Maps the tab index to the server's kind filter. Index 0 or any unknown value means all.
        val kind = when (currentTab) {
            1 -> Kind.Image.value
            2 -> Kind.Video.value
            3 -> Kind.Audio.value
            else -> Kind.All.value
        }
        // Both flags are captured now so that later changes cannot affect how this response is
        // handled.
        val isLoadMoreCall = isLoadMore
        val isRefresh = binding.swipeRefresh.isRefreshing

        // The dialog appears only for first loads and tab loads. A refresh has its own spinner,
        // and load-more runs silently.
        if (!isRefresh && !isLoadMoreCall) LoadingDialog.show(this)
        val gen = loadGen

        lifecycleScope.launch {
            // The page is computed inside the coroutine: it advances for load-more and is 1
            // otherwise.
            currentPage = if (isLoadMoreCall) currentPage + 1 else 1
            val result = ApiUtils.getAssetListSafe(kind, currentPage, PAGE_SIZE)
            // Responses from an older generation are dropped without touching any state or UI.
            if (gen != loadGen) return@launch
            when (result) {
                is NetworkResult.Success -> {
                    isLoadMore = false
                    // Matches the condition in which the dialog was shown for a refresh.
                    if (!isRefresh) LoadingDialog.dismiss()
                    binding.swipeRefresh.isRefreshing = false

                    val newItems = result.data.data?.items
                        ?.mapNotNull { it.toCreationItem() } ?: emptyList()

                    // 本页未满一页 → 无更多数据（避免无谓的触底继续请求）
                    if (newItems.size < PAGE_SIZE) noMoreData = true

                    // An empty load-more page leaves the list as it is. An empty first page clears
                    // the list and shows the empty view.
                    if (newItems.isEmpty()) {
                        if (!isLoadMoreCall) {
                            adapter.setData(newItems)
                            binding.swipeRefresh.visibility = View.GONE
                            binding.lytEmpty.visibility = View.VISIBLE
                        }
                    } else {
                        binding.swipeRefresh.visibility = View.VISIBLE
                        binding.lytEmpty.visibility = View.GONE
                        if (isLoadMoreCall) {
                            adapter.addData(newItems)
                        } else {
                            adapter.setData(newItems)
                            // Preloading is done only for a first page, not for appended pages.
                            adapter.preloadAll(binding.rvCreations, newItems)
                            //挑选模式：首页数据到齐后自动进入多选（仅一次）
                            if (isPickContext && !pickAutoEntered) {
                                pickAutoEntered = true
                                enterEditMode(pick = true)
                            }
                        }
                    }
                    // After every successful load, the poll is checked again and restarted,
                    // whether or not the list changed.
                    scheduleRunningPoll()
                }
                is NetworkResult.Error -> {
                    // Steps the page back so the next load-more asks for the same page again.
                    if (isLoadMoreCall) currentPage--
                    isLoadMore = false
                    if (!isRefresh) LoadingDialog.dismiss()
                    binding.swipeRefresh.isRefreshing = false
                    ToastUtils.show(this@MaterialActivity, result.message)
                }
            }
        }
    }

    /**
     * 15s 轮询：用 [ApiUtils.getUnreadTasksSafe]("all") 拿任务 items 的 task_status/urls，
     * 比对本地 RUNNING/PENDING 条目，状态变化即原地替换并 notify 刷新。
     * 有变化且已无 RUNNING/PENDING 即停；否则继续轮询。
     */
    private fun scheduleRunningPoll() {
        // Cancelling first keeps a single polling loop.
        pollJob?.cancel()
        // No poll starts if no item is RUNNING or PENDING.
        val hasRunning = adapter.data.any { it.task_status == "RUNNING" || it.task_status == "PENDING" }
        if (!hasRunning) return
        pollJob = lifecycleScope.launch {
            while (isActive) {
                // Each round waits 15 seconds before its request, so the first check comes 15
                // seconds after scheduling.
                delay(15000)
                when (val r = ApiUtils.getUnreadTasksSafe("all")) {
                    is NetworkResult.Success -> {
                        val items = r.data.data?.items ?: emptyList()
                        var changed = false
                        adapter.data.forEachIndexed { idx, cur ->
                            if (cur.task_status == "RUNNING" || cur.task_status == "PENDING") {
                                // A task is matched to a list item when task_id equals the item's
                                // id.
                                val u = items.firstOrNull { it.task_id == cur.id }
                                // An item is replaced only when its status differs. Matching
                                // statuses leave it untouched.
                                if (u != null && u.task_status != cur.task_status) {
                                    val newStatus = u.task_status
                                    // The first returned URL becomes the cover. For a video it
                                    // also becomes videoUrl. For images the whole URL list
                                    // replaces imageUrls. Other types keep their URLs and change
                                    // only status and cover.
                                    val newCover = u.urls?.firstOrNull() ?: cur.coverUrl
                                    val newVideo = if (cur.type == 1) (u.urls?.firstOrNull() ?: cur.videoUrl)
                                    else cur.videoUrl
                                    val newImages = if (cur.type == 0) (u.urls ?: cur.imageUrls)
                                    else cur.imageUrls
                                    // The new copy goes into the same index, and only that row is
                                    // redrawn.
                                    adapter.data[idx] = cur.copy(
                                        coverUrl = newCover,
                                        task_status = newStatus,
                                        videoUrl = newVideo,
                                        imageUrls = newImages
                                    )
                                    adapter.notifyItemChanged(idx)
                                    changed = true
                                }
                            }
                        }
                        // The loop ends only after a round with a change that leaves nothing
                        // pending. Otherwise it continues until the job or the lifecycle scope is
                        // cancelled.
                        if (changed && adapter.data.none { it.task_status == "RUNNING" || it.task_status == "PENDING" }) {
                            break
                        }
                    }
                    is NetworkResult.Error -> { /* 静默，下轮重试 */ }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling and closes any audio dialog so neither outlives the activity.
        pollJob?.cancel()
        audioPlayDialog?.dismiss(); audioPlayDialog = null
        adapter.clearThumbCache()
        // The static callback is cleared only when finishing. When the activity is recreated, for
        // example on rotation, it keeps the callback and stays in the pick session.
        if (isFinishing) onPickedListener = null
    }

}
