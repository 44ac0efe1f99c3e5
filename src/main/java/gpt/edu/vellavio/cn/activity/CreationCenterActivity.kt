/*
 * Shows a two-column grid of the user's creations, filtered by category tabs that are fetched from
 * the backend once at startup. Selecting a tab updates currentTab and then calls loadData for that
 * category. A single muted AliPlayer renders into one shared TextureView. The scroll listener
 * moves that view into the first fully visible video card whenever scrolling settles and detaches
 * it while scrolling. The same listener slides the blurred bottom box out once a scroll passes a
 * threshold and back in at idle. The add button, the voice helper and re-edit results from the
 * preview screen all lead to a VideoInputDialog, whose callbacks pick more media, upload it and
 * send a generation request.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CreationCenterCardAdapter
import gpt.edu.vellavio.cn.adapter.CreationTabAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityCreationCenterBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.model.response.CategoryItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.MediaSourcePopup
import kotlinx.coroutines.launch

/**
 * 创作中心页面
 *
 * 功能：
 * 1. 展示分类 tab 并按 tab 请求创作列表数据
 * 2. 展示创作列表，点击项进入媒体预览页面
 * 3. 滚动事件触发底部 box 的隐藏 / 显示动画
 * 4. 自动播放第一个完全可见的视频卡片
 * 5. UI 初始化：BottomBox 使用 RenderScriptBlur 毛玻璃背景
 * 6. 点击事件：添加按钮(弹出 MediaSourcePopup)、语音按钮(语音识别 / 文字输入)
 */
class CreationCenterActivity : BaseActivity<ActivityCreationCenterBinding>(R.layout.activity_creation_center) {

    /**
     * Request code for the preview screen plus intent extra key names; only REQUEST_CODE_DELETE is
     * read by this class's own code.
     */
    companion object {
        /**
         * Used for both video and image preview launches; onActivityResult matches on it to either
         * reload the list or reopen the input dialog.
         */
        const val REQUEST_CODE_DELETE = 1001
        const val EXTRA_CHECK_UNREAD = "check_unread"

        /** 由外部设置的标志 */
        @JvmStatic
        var shouldStartRevolving = false

        const val EXTRA_NEW_SESSION_PROMPT = "new_session_prompt"
        const val EXTRA_NEW_SESSION_REF_IMAGES = "new_session_ref_images"
        const val EXTRA_NEW_SESSION_IS_VIDEO = "new_session_is_video"
        const val EXTRA_NEW_SESSION_TASK_METADATA = "new_session_task_metadata"
        const val EXTRA_NEW_SESSION_THREAD_ID = "new_session_thread_id"
        const val EXTRA_NEW_SESSION_MODEL = "new_session_model"
        const val EXTRA_NEW_SESSION_TASK_ID = "new_session_task_id"
        const val EXTRA_VIDEO_EDIT_TASK_ID = "video_edit_task_id"
        const val EXTRA_VIDEO_EDIT_SOURCE_TASK_ID = "video_edit_source_task_id"
        const val EXTRA_VIDEO_EDIT_TASK_TYPE = "video_edit_task_type"
        const val EXTRA_VIDEO_EDIT_WRONG_TEXT = "video_edit_wrong_text"
    }

    /**
     * Grid adapter; its data list is also read by adapter position when choosing which card gets
     * the video player, so positions in the RecyclerView and indices in adapter.data are treated
     * as the same.
     */
    internal val adapter = CreationCenterCardAdapter()
    /**
     * Filled and emptied by onItemCheckListener; being a set, checking the same id twice keeps one
     * entry and unchecking a missing id is a no-op.
     */
    private val selectedIds = mutableSetOf<String>()

    // 分类 tab 相关
    private val tabAdapter = CreationTabAdapter()
    /**
     * Index into both categories and tabAdapter; reset to 0 whenever categories load and changed
     * only by a tab click on a different position.
     */
    private var currentTab = 0
    /**
     * Stays empty until loadCategories succeeds, so loadData returns early before then.
     */
    private var categories: List<CategoryItem> = emptyList()

    // ── 视频播放器相关 ──
    private lateinit var aliPlayer: AliPlayer
    /**
     * One TextureView is shared by all cards; a view can have only one parent, so stopPlayback
     * removes it from the old card before playVideoAt adds it to the new one. Created lazily on
     * first access in initVideoPlayer.
     */
    private val textureView: TextureView by lazy { TextureView(this) }
    /**
     * Wraps the current SurfaceTexture; replaced when a new texture becomes available and released
     * when it is destroyed.
     */
    private var playerSurface: Surface? = null
    /**
     * Adapter position of the card holding the player, or -1 when nothing is playing; stopPlayback
     * uses -1 as its early-return guard.
     */
    private var currentPlayingPosition = -1

    // 语音识别 Helper
    private lateinit var voiceRecordingHelper: VoiceRecordingHelper

    // AI/语音 切换标志位
    private var aiVoiceTextIsVoice = false

    /**
     * The player is created before any scroll callback can call stopPlayback or playVideoAt, and
     * tabs start the category request that eventually fills the grid.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 按当前语言应用双语布局
        LocaleHelper.applyBilingualLayout(binding.root)

        // GridLayoutManager extends LinearLayoutManager, which is why the LinearLayoutManager cast
        // in updateBottomPadding succeeds.
        binding.rvCreations.layoutManager = GridLayoutManager(this, 2)
        binding.rvCreations.adapter = adapter

        // 初始化视频播放器
        initVideoPlayer()

        // 初始化 Tab
        setupTabs()

        // 初始化语音识别 Helper
        setupVoiceRecording()

        // 初始化底部 BottomBox 毛玻璃背景
        binding.bottomBox
            .setupWith(binding.rvCreations, RenderScriptBlur(this))
            .setBlurRadius(10f)
            .setBlurAutoUpdate(false)

        // 等布局完成后计算 itemHeight
        val root = binding.root
        // Heights read below are 0 before the first layout pass, so the item height is computed
        // now only if layout is already complete; otherwise it waits for the first layout change.
        if (root.isLaidOut && !root.isLayoutRequested) {
            updateBottomPadding()
            val totalHeight = resources.displayMetrics.heightPixels
            val tabbarHeight = binding.tabbar.height
            val bottomBoxHeight = binding.bottomBox.height
            // Worked example: screen height 2400, tab bar 200, bottom box 300 gives available
            // 1900, and 1900 / 2.8 = 678.57, so each card is set to 678 px high.
            val available = totalHeight - tabbarHeight - bottomBoxHeight
            if (available > 0) {
                adapter.setItemHeight((available / 2.8f).toInt())
                // Rebinding is only needed when cards already exist; an empty adapter will pick up
                // the height when data arrives.
                if (adapter.data.isNotEmpty()) adapter.notifyDataSetChanged()
            }
        } else {
            // Same computation as the branch above, deferred until the root view has real sizes.
            root.addOnLayoutChangeListener(object : android.view.View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: android.view.View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so the height calculation runs only once, not on every later
                    // layout change of the root.
                    v.removeOnLayoutChangeListener(this)
                    updateBottomPadding()
                    val totalHeight = resources.displayMetrics.heightPixels
                    val tabbarHeight = binding.tabbar.height
                    val bottomBoxHeight = binding.bottomBox.height
                    val available = totalHeight - tabbarHeight - bottomBoxHeight
                    if (available > 0) {
                        adapter.setItemHeight((available / 2.8f).toInt())
                        if (adapter.data.isNotEmpty()) adapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /** 初始化语音识别 Helper */
    private fun setupVoiceRecording() {
        // The helper receives every view it drives before its setup calls run, so those views are
        // assigned here first.
        voiceRecordingHelper = VoiceRecordingHelper(this)

        // The !! calls throw at startup if any of these views is absent from the layout, rather
        // than failing later inside the helper.
        val voicePanel = binding.root.findViewById<View>(R.id.voiceRecordingPanel)!!
        voiceRecordingHelper.voiceButton = binding.voiceTv
        voiceRecordingHelper.voicePanelView = voicePanel
        voiceRecordingHelper.voiceHintText = voicePanel.findViewById<TextView>(R.id.tvVoiceHint)!!
        // listOfNotNull drops any wave view that is not found, so the helper may receive fewer
        // than fifteen bars without a crash.
        voiceRecordingHelper.waveViews = listOfNotNull(
            voicePanel.findViewById<View>(R.id.wave1),  voicePanel.findViewById<View>(R.id.wave2),
            voicePanel.findViewById<View>(R.id.wave3),  voicePanel.findViewById<View>(R.id.wave4),
            voicePanel.findViewById<View>(R.id.wave5),  voicePanel.findViewById<View>(R.id.wave6),
            voicePanel.findViewById<View>(R.id.wave7),  voicePanel.findViewById<View>(R.id.wave8),
            voicePanel.findViewById<View>(R.id.wave9),  voicePanel.findViewById<View>(R.id.wave10),
            voicePanel.findViewById<View>(R.id.wave11), voicePanel.findViewById<View>(R.id.wave12),
            voicePanel.findViewById<View>(R.id.wave13), voicePanel.findViewById<View>(R.id.wave14),
            voicePanel.findViewById<View>(R.id.wave15),
        )
        voiceRecordingHelper.langChineseCard = voicePanel.findViewById<ImageView>(R.id.langChineseCard)!!
        voiceRecordingHelper.langUyghurCard = voicePanel.findViewById<ImageView>(R.id.langUyghurCard)!!
        voiceRecordingHelper.langChineseText = voicePanel.findViewById<TextView>(R.id.tvLangChinese)!!
        voiceRecordingHelper.langUyghurText = voicePanel.findViewById<TextView>(R.id.tvLangUyghur)!!
        voiceRecordingHelper.voiceCancelIcon = voicePanel.findViewById<View>(R.id.ivVoiceCancel)!!
        voiceRecordingHelper.voiceMicIcon = voicePanel.findViewById<ImageView>(R.id.ivVoiceMicIcon)!!

        // Permission launcher, SDK init and language are configured before the touch listener is
        // attached, so the first touch finds the helper ready.
        voiceRecordingHelper.registerPermissionLauncher()
        voiceRecordingHelper.initSparkSdk()
        // The initial recognition language follows the app's current locale through
        // LocaleHelper.isUyghur.
        voiceRecordingHelper.setLangUyghur(LocaleHelper.isUyghur())
        voiceRecordingHelper.setupVoiceTouchListener()

        // A recognized result opens a fresh dialog with no reference images and the recognized
        // text as its prompt.
        voiceRecordingHelper.onASRResult = { text ->
            // 语音识别完成回调：显示输入对话框并填充语音识别文本
            val dialog = VideoInputDialog(this)
            dialog.setInitialData(emptyList(), text)
            presentVideoInputDialog(dialog)
        }
        // Recognition errors only show the message as a toast; no dialog is opened.
        voiceRecordingHelper.setOnASRError { _, msg ->
            ToastUtils.show(this, msg)
        }
        // A lambda is passed rather than the value, so the helper reads the current flag each time
        // and sees later toggles from aiVoiceText.
        voiceRecordingHelper.setVoiceMode { aiVoiceTextIsVoice }

        // 非语音模式时点击 voiceTv 直接打开输入对话框
        binding.voiceTv.setOnClickListener {
            // In voice mode a plain click does nothing here; recording is handled by the touch
            // listener installed above.
            if (!aiVoiceTextIsVoice) {
                presentVideoInputDialog(VideoInputDialog(this))
            }
        }
    }

    /** 初始化分类 Tab */
    private fun setupTabs() {
        // 设置 Tab 横向列表
        binding.tabbar.getTabRecyclerView().layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.tabbar.getTabRecyclerView().adapter = tabAdapter

        // Clicking the already selected tab is ignored, so it does not trigger a duplicate
        // request.
        tabAdapter.onItemClickListener = { _, _, position, _ ->
            if (position != currentTab) {
                // currentTab must be updated before loadData, which reads it to pick the category.
                tabAdapter.setSelectedPosition(position)
                currentTab = position
                scrollToTabCenter(position)
                loadData()
            }
        }

        // 调用后端获取分类列表
        loadCategories()
    }

    /** 获取分类列表 */
    private fun loadCategories() {
        // lifecycleScope cancels this request if the activity is destroyed before it returns.
        lifecycleScope.launch {
            val result = ApiUtils.getCreationCategoriesSafe()
            when (result) {
                is NetworkResult.Success -> {
                    // A null list becomes empty, which leaves no tabs and makes loadData return
                    // without a request.
                    categories = result.data.list ?: emptyList()
                    tabAdapter.setData(categories)
                    // 默认选中第一个
                    tabAdapter.setSelectedPosition(0)
                    // Loading always restarts on the first tab and scrolls the tab strip back to
                    // it.
                    currentTab = 0
                    binding.tabbar.getTabRecyclerView().scrollToPosition(0)
                    loadData()
                }
                is NetworkResult.Error -> {
                    // Errors are only toasted; any other result type is ignored, leaving the tab
                    // strip and grid as they were.
                    ToastUtils.show(this@CreationCenterActivity, result.message)
                }
                else -> {}
            }
        }
    }

    /** 将 tab 滚动至列表中心 */
    private fun scrollToTabCenter(position: Int) {
        // Returns without scrolling if the tab list is not using a LinearLayoutManager.
        val lm = binding.tabbar.getTabRecyclerView().layoutManager as? LinearLayoutManager ?: return
        val smoothScroller = object : LinearSmoothScroller(this) {
            // Centers the tab instead of snapping it to an edge: a view spanning 100..200 has
            // center 150, a box spanning 0..400 has center 200, so it returns 50 and the tab is
            // shifted 50 px toward the end.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                val viewCenter = viewStart + (viewEnd - viewStart) / 2
                val boxCenter = boxStart + (boxEnd - boxStart) / 2
                return boxCenter - viewCenter
            }

            // The base value is time per pixel, so halving it makes the centering scroll twice as
            // fast.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return super.calculateSpeedPerPixel(displayMetrics) / 2f
            }
        }
        smoothScroller.targetPosition = position
        lm.startSmoothScroll(smoothScroller)
    }

    override fun initListener() {
        // The tab bar's close button ends this screen.
        binding.tabbar.setOnCloseClickListener { finish() }

        binding.tabbar.getUserAvatar().setOnClickListener {
            startActivity(Intent(this, CreationManageActivity::class.java))
        }

        // ── aiVoiceText 点击：切换 AI / 语音 模式 ──
        binding.aiVoiceText.setOnClickListener {
            // Only flips the flag and the icon; the voice helper and voiceTv's click handler read
            // the flag when they act.
            aiVoiceTextIsVoice = !aiVoiceTextIsVoice
            binding.aiVoiceText.setImageResource(
                if (aiVoiceTextIsVoice) R.drawable.ic_ai_voice else R.drawable.ic_input_icon
            )
        }

        // ── 底部 box 隐藏 / 显示动画 ──
        binding.rvCreations.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            // State lives in this listener instance and is shared by onScrolled and
            // onScrollStateChanged.
            private var hidden = false
            private var scrolledDistance = 0

            override fun onScrolled(rv: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (hidden) return
                // Absolute values mean scrolling up and down both count toward the hide threshold.
                scrolledDistance += kotlin.math.abs(dy)
                // 40 dp converted to pixels; at density 3 the box hides once more than 120 px have
                // been scrolled.
                val threshold = 40 * resources.displayMetrics.density
                if (scrolledDistance > threshold) {
                    val bottomBoxH = binding.bottomBox.height
                    // A box height of 0 (not yet laid out) would animate nowhere, so hiding waits
                    // until it has a size.
                    if (bottomBoxH > 0) {
                        // Set before animating so later onScrolled calls return early until the
                        // list goes idle.
                        hidden = true
                        binding.bottomBox.animate()
                            .translationY(bottomBoxH.toFloat())
                            .setDuration(500)
                            .start()
                    }
                }
            }

            override fun onScrollStateChanged(rv: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // Idle is the only state that recomputes padding, restores the box and tries to
                // play; dragging and settling both fall to the else branch and stop playback.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    updateBottomPadding()
                    if (hidden) {
                        // scrolledDistance is reset only after a hide; otherwise it keeps its
                        // value, so several short scrolls add up toward the threshold.
                        hidden = false
                        scrolledDistance = 0
                        binding.bottomBox.animate()
                            .translationY(0f)
                            .setDuration(400)
                            .start()
                    }
                    // Posted so the lookup runs after the current frame's work, using the item
                    // positions where the list has settled.
                    rv.post { tryPlayFirstVisibleVideo() }
                } else {
                    // 滚动过程中停止播放
                    stopPlayback()
                }
            }
        })

        // Each option here starts a fresh VideoInputDialog, with the chosen media preloaded and
        // uploaded.
        binding.addView.setOnClickListener { anchor ->
            val popup = MediaSourcePopup(this)
            popup.show(
                anchor = anchor,
                onCamera = {
                    // 相机拍照获取图片
                    openCamera { paths ->
                        showImageDialog(paths)
                    }
                },
                onAlbum = {
                    // 相册（图片），最多9个
                    openGallery(SelectMimeType.ofImage(), 9, 9, 0L) { items ->
                        showImageDialog(items.map { it.path })
                    }
                },
                onRecord = {
                    // 打开录音页面
                    startActivity(Intent(this@CreationCenterActivity, RecordActivity::class.java))
                },
                onSelectVideo = {
                    // 相册（视频），最多3个
                    openVideoOnlyGallery(3, 0L) { items ->
                        showMediaDialog(items)
                    }
                },
                onMaterial = {
                    // 打开素材页面选择媒体
                    MaterialActivity.start(this) { selected ->
                        showMediaDialog(selected)
                    }
                }
            )
        }

        // 卡片点击 → 进入媒体详情页面
        adapter.onCreationItemClickListener = { item, _ ->
            if (item.type == 1 && item.videoUrl != null) {
                // Type 1 with a videoUrl opens the preview in video mode; type 0 with imageUrls
                // opens it in image mode; any other combination ignores the click.
                val intent = Intent(this, MediaPreviewActivity::class.java).apply {
                    putExtra("videoUrl", item.videoUrl)
                    // A null reference list is sent as an empty list so the preview always finds
                    // the extra.
                    putStringArrayListExtra("reference_images", ArrayList(item.referenceImages ?: emptyList()))
                    putExtra("prompt", item.prompt ?: "")
                    putExtra("taskId", item.id)
                    putExtra("mediaType", "video")
                    putExtra("isDelete", true)
                }
                // Launched for a result so onActivityResult can reload after a delete or reopen
                // the input dialog for re-editing.
                startActivityForResult(intent, REQUEST_CODE_DELETE)
            } else if (item.type == 0 && item.imageUrls != null) {
                val intent = Intent(this, MediaPreviewActivity::class.java).apply {
                    putStringArrayListExtra("imageUrls", ArrayList(item.imageUrls))
                    // The watermark extra is added only when the item has watermark URLs; the
                    // preview otherwise receives no such key.
                    item.watermarkImageUrls?.let { 
                        putStringArrayListExtra("watermarkImageUrls", ArrayList(it))
                    }
                    putStringArrayListExtra("reference_images", ArrayList(item.referenceImages ?: emptyList()))
                    putExtra("prompt", item.prompt ?: "")
                    // The image preview always opens on the first image.
                    putExtra("currentIndex", 0)
                    putExtra("taskId", item.id)
                    putExtra("mediaType", "image")
                    putExtra("isDelete", true)
                }
                startActivityForResult(intent, REQUEST_CODE_DELETE)
            }
        }

        // Keeps selectedIds in step with the adapter's check boxes, keyed by item id.
        adapter.onItemCheckListener = { item, isChecked ->
            if (isChecked) selectedIds.add(item.id) else selectedIds.remove(item.id)
        }
    }

    /** 根据当前 tab 请求数据 */
    private fun loadData() {
        // getOrNull returns null while categories is empty or the index is out of range, so no
        // request is made then.
        val category = categories.getOrNull(currentTab) ?: return
        // Each call launches its own coroutine for the current category id.
        lifecycleScope.launch { loadCreationList(category.id) }
    }

    /** 更新 RecyclerView bottom padding，使最后一行不被底部 box 遮挡 */
    internal fun updateBottomPadding() {
        // GridLayoutManager passes this cast; any other layout manager leaves padding unchanged.
        val lm = binding.rvCreations.layoutManager as? LinearLayoutManager ?: return
        val itemCount = binding.rvCreations.adapter?.itemCount ?: 0
        // With no items the padding is cleared so the empty list is not pushed up by the box
        // height.
        if (itemCount == 0) {
            if (binding.rvCreations.paddingBottom != 0) {
                binding.rvCreations.setPadding(0, 0, 0, 0)
            }
            return
        }
        val lastVisible = lm.findLastCompletelyVisibleItemPosition()
        // Padding is applied only when one of the last two items (the final grid row) is fully
        // visible: with 10 items, lastVisible 8 adds the box height, lastVisible 7 adds 0, and
        // NO_POSITION (-1) adds 0.
        val paddingBottom = if (lastVisible >= 0 && lastVisible >= itemCount - 2) {
            binding.bottomBox.height
        } else 0
        // Only changes the padding when it differs, avoiding a needless relayout; left, top and
        // right are always set to 0.
        if (binding.rvCreations.paddingBottom != paddingBottom) {
            binding.rvCreations.setPadding(0, 0, 0, paddingBottom)
        }
    }

    private fun initVideoPlayer() {
        // One player instance serves every card for the activity's lifetime and is released in
        // onDestroy.
        aliPlayer = AliPlayerFactory.createAliPlayer(this)
        aliPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL
        // Cards autoplay silently; nothing in this class unmutes the player.
        aliPlayer.isMute = true

        // Keeps the player's output surface tied to whichever card currently holds the
        // TextureView.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                // The previous Surface is released before wrapping the new texture so only one
                // Surface exists at a time.
                playerSurface?.release()
                playerSurface = Surface(st)
                aliPlayer.setSurface(playerSurface)
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
                aliPlayer.surfaceChanged()
            }

            // The player is detached before the Surface is released so it never draws to a
            // released surface; returning true lets the TextureView release the SurfaceTexture
            // itself.
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                aliPlayer.setSurface(null)
                playerSurface?.release()
                playerSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }

        // Playback starts as soon as preparation finishes, and completion seeks to 0 and starts
        // again, so a card video loops.
        aliPlayer.setOnPreparedListener { aliPlayer.start() }
        aliPlayer.setOnCompletionListener {
            aliPlayer.seekTo(0)
            aliPlayer.start()
        }
        // Any player error runs stopPlayback, which restores the card's play overlay and clears
        // currentPlayingPosition.
        aliPlayer.setOnErrorListener { stopPlayback() }
    }

    private fun playVideoAt(position: Int, videoUrl: String?) {
        // Re-requesting the card that is already playing does nothing, so settling on the same
        // card does not restart its video.
        if (position == currentPlayingPosition) return

        // Stopping first detaches the TextureView from its old card, which must happen before it
        // can be added to a new parent.
        stopPlayback()

        // If the card is not bound (for example scrolled away), the method returns with nothing
        // playing, because stopPlayback already reset the position to -1.
        val holder = binding.rvCreations.findViewHolderForAdapterPosition(position) ?: return
        val container = holder.itemView.findViewById<FrameLayout>(R.id.flVideoContainer) ?: return

        container.visibility = View.VISIBLE
        container.addView(textureView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // The card's play overlay is hidden while the live video covers it and shown again by
        // stopPlayback.
        holder.itemView.findViewById<View>(R.id.lytPlayOverlay)?.visibility = View.GONE

        // The caller only passes non-empty URLs, so the source always has a URI here.
        val source = UrlSource().apply { uri = videoUrl }
        aliPlayer.setDataSource(source)
        aliPlayer.prepare()

        // Recorded last, only after the view was attached and preparation started.
        currentPlayingPosition = position
    }

    internal fun stopPlayback() {
        // Nothing to undo when no card is playing, which also means aliPlayer is never touched
        // here before it is initialized.
        if (currentPlayingPosition < 0) return

        aliPlayer.stop()
        aliPlayer.setSurface(null)
        (textureView.parent as? ViewGroup)?.let {
            it.removeView(textureView)
            it.visibility = View.GONE
        }

        // The holder may be null if the card has been recycled, in which case only the player
        // state is reset.
        val holder = binding.rvCreations.findViewHolderForAdapterPosition(currentPlayingPosition)
        holder?.itemView?.findViewById<View>(R.id.lytPlayOverlay)?.visibility = View.VISIBLE

        currentPlayingPosition = -1
    }

    /**
     * Scans only fully visible positions, in order, and returns the first video card with a URL,
     * or -1 when there is none.
     */
    private fun findFirstVisibleVideoPosition(): Int {
        val lm = binding.rvCreations.layoutManager as? GridLayoutManager ?: return -1
        var first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        // No fully visible item means nothing to play.
        if (first == RecyclerView.NO_POSITION) return -1

        for (i in first..last) {
            // Positions beyond adapter.data are skipped rather than failing.
            val item = adapter.data.getOrNull(i) ?: continue
            if (item.type == 1 && !item.videoUrl.isNullOrEmpty()) {
                return i
            }
        }
        return -1
    }

    internal fun tryPlayFirstVisibleVideo() {
        // When pos is -1, getOrNull returns null, so the else branch stops any current video.
        val pos = findFirstVisibleVideoPosition()
        val item = adapter.data.getOrNull(pos)
        if (pos >= 0 && item != null && !item.videoUrl.isNullOrEmpty()) {
            playVideoAt(pos, item.videoUrl)
        } else {
            stopPlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always stops the card video; playback resumes only after the next
        // idle scroll state.
        stopPlayback()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DELETE) {
            when (resultCode) {
                // RESULT_OK reloads the current tab; result code 1 reopens the input dialog using
                // the preview's returned prompt and references.
                RESULT_OK -> loadData() // 删除成功后刷新列表
                1 -> { // 重新编辑被触发
                    // Missing extras fall back to an empty list and empty prompt; any mediaType
                    // other than "video" is treated as image generation.
                    val refs = data?.getStringArrayListExtra("reference_images") ?: emptyList()
                    val prompt = data?.getStringExtra("prompt") ?: ""
                    val isVideo = data?.getStringExtra("mediaType") == "video"
                    showVideoInputDialog(refs, prompt, isVideo)
                }
            }
        }
    }

    /** 打开视频输入对话框并填充参考图与提示词 */
    private fun showVideoInputDialog(
        refImages: List<String>,
        prompt: String,
        isVideo: Boolean
    ) {
        val dialog = VideoInputDialog(this)
        dialog.setInitialData(refImages, prompt)
        // No task metadata is passed, only the video/image flag.
        dialog.setInitialTaskMetadata(null, isVideo)
        presentVideoInputDialog(dialog)
    }

    /** 展示 VideoInputDialog 并绑定回调 */
    private fun presentVideoInputDialog(dialog: VideoInputDialog) {
        // 重试上传按钮点击
        dialog.setOnRetryUploadClickListener { item ->
            uploadImagesToDialog(dialog, listOf(item))
        }

        // 图片上传按钮点击
        dialog.setOnImageUploadClickListener { anchor ->
            val videoInputView = dialog.videoInputView
            // The model selected in the dialog decides which picker opens: ModelEnum.快速.model gets
            // the full popup, every other model goes straight to the gallery.
            val model = videoInputView.currentModel
            if (model == ModelEnum.快速.model) {
                // 快速模型支持 图片/音频/视频 三种媒体：用 MediaSourcePopup 列出五种选项
                val currentImages = dialog.refCountByType(RefMediaType.IMAGE)
                val currentVideos = dialog.refCountByType(RefMediaType.VIDEO)
                val currentVoices = dialog.refCountByType(RefMediaType.VOICE)

                val popup = MediaSourcePopup(this)
                // Limits are 9 images and 3 videos or voices, minus what the dialog already holds;
                // with 4 images present the album allows 5 more. Each picker's existing-duration
                // argument is the dialog's refDurationByType total, which is passed on to
                // filterBySpec.
                popup.show(
                    anchor = anchor,
                    imageCount = currentImages,
                    videoCount = currentVideos,
                    voiceCount = currentVoices,
                    onCamera = {
                        openCamera { paths ->
                            dialog.addImages(paths)
                            // Camera photos are added to the dialog first and then uploaded, so
                            // the upload updates items that already exist in its list.
                            uploadImagesToDialog(dialog, paths.map { VideoRefImageItem(it) })
                        }
                    },
                    onAlbum = {
                        val maxImages = 9 - dialog.refCountByType(RefMediaType.IMAGE)
                        openGallery(SelectMimeType.ofImage(), maxImages, maxImages, dialog.refDurationByType(RefMediaType.VIDEO)) { items ->
                            dialog.addMediaItems(items)
                            // Gallery items go through the same add-then-upload order as camera
                            // photos.
                            uploadImagesToDialog(dialog, items)
                        }
                    },
                    onRecord = {
                        val maxVoices = 3 - dialog.refCountByType(RefMediaType.VOICE)
                        openVideoGalleryForAudio(maxVoices, dialog.refDurationByType(RefMediaType.VOICE)) { items ->
                            dialog.addMediaItems(items)
                            uploadImagesToDialog(dialog, items)
                        }
                    },
                    onSelectVideo = {
                        val maxVideos = 3 - dialog.refCountByType(RefMediaType.VIDEO)
                        openVideoOnlyGallery(maxVideos, dialog.refDurationByType(RefMediaType.VIDEO)) { items ->
                            dialog.addMediaItems(items)
                            uploadImagesToDialog(dialog, items)
                        }
                    },
                    onMaterial = {
                        MaterialActivity.start(this,
                            existingImages = dialog.refCountByType(RefMediaType.IMAGE),
                            existingVideos = dialog.refCountByType(RefMediaType.VIDEO),
                            existingVoices = dialog.refCountByType(RefMediaType.VOICE)
                        ) { items -> dialog.addMediaItems(items) }
                    }
                )
            } else {
                // Tab index 1 opens an image-only gallery, so no videos can be picked there.
                if (videoInputView.currentTabIndex == 1) {
                    // Tab 1：只支持选择图片
                    val maxImages = 9 - dialog.refCountByType(RefMediaType.IMAGE)
                    openGallery(SelectMimeType.ofImage(), maxImages, maxImages, dialog.refDurationByType(RefMediaType.VIDEO)) { items ->
                        dialog.addMediaItems(items)
                        uploadImagesToDialog(dialog, items)
                    }
                } else {
                    // 其它 Tab：支持选择图片和视频
                    val maxImages = 9 - dialog.refCountByType(RefMediaType.IMAGE)
                    // Worked example: with 2 images and 1 video present, maxImages is 7 and
                    // maxVideos is 2, so up to 9 items can be picked in total, of which at most 2
                    // are videos.
                    val maxVideos = 3 - dialog.refCountByType(RefMediaType.VIDEO)
                    openGallery(SelectMimeType.ofAll(), maxImages + maxVideos, maxVideos, dialog.refDurationByType(RefMediaType.VIDEO)) { items ->
                        dialog.addMediaItems(items)
                        uploadImagesToDialog(dialog, items)
                    }
                }
            }
        }

        // 发送按钮点击：调用生成对应的API
        dialog.setOnSendClickListener { prompt, isVideo ->
            sendGeneration(dialog, prompt, isVideo)
        }

        // All callbacks are attached before the dialog is shown, so no click can reach an unset
        // listener.
        dialog.showWith(true)
    }

    /** 调用生成接口 */
    private fun sendGeneration(dialog: VideoInputDialog, prompt: String, isVideo: Boolean) {
        val videoInputView = dialog.videoInputView

        // The loading dialog is shown right away; the generation task itself runs in
        // lifecycleScope and is cancelled if the activity is destroyed.
        LoadingDialog.show(this)
        lifecycleScope.launch {
            // The coroutine's own scope is passed to run, tying the task to this launch.
            SendGenerationTask(isVideo, prompt, videoInputView, dialog, this@CreationCenterActivity).run(this)
        }
    }

    /**
     * PictureSelector 图库选择。
     *  - 选中后自动压缩
     *  - 结果按规格（时长）与文件大小过滤，过滤后为空则不回调
     */
    private fun openGallery(mimeTypeFilter: Int, maxPhotoCount: Int,
                            maxVideoCount: Int,
                            existingVideoDurationMs: Long,
                            onResult: (List<VideoRefImageItem>) -> Unit) {
        PictureSelector.create(this)
            .openGallery(mimeTypeFilter)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(LubanCompressEngine())     // ★ 选中后自动压缩
            .setMaxSelectNum(maxPhotoCount)
            .setMaxVideoSelectNum(maxVideoCount)
            .setMinSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Each pick is classified by MIME type: video MIME types become VIDEO, audio MIME
                // types become VOICE, and everything else becomes IMAGE. The duration check runs
                // before the size check.
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // 优先用压缩后路径（compressPath），为空时用 availablePath
                    val picked = result?.map { m ->
                        val path = (m.compressPath?.takeIf { it.isNotEmpty() }) ?: m.availablePath
                        val type = when {
                            PictureMimeType.isHasVideo(m.mimeType) -> RefMediaType.VIDEO
                            PictureMimeType.isHasAudio(m.mimeType) -> RefMediaType.VOICE
                            else -> RefMediaType.IMAGE
                        }
                        VideoRefImageItem(path, type)
                    } ?: emptyList()
                    val afterDuration = VideoRefImageAdapter.filterBySpec(
                        this@CreationCenterActivity, picked, existingVideoDurationMs)
                    val filtered = VideoRefImageAdapter.filterBySize(
                        this@CreationCenterActivity, afterDuration)
                    if (filtered.isNotEmpty()) onResult(filtered)
                }

                override fun onCancel() {}
            })
    }

    /** 打开仅视频选择器 */
    private fun openVideoOnlyGallery(
        maxVideoCount: Int,
        existingVideoDurationMs: Long,
        onResult: (List<VideoRefImageItem>) -> Unit
    ) {
        // A non-positive limit, for example when 3 videos are already attached, returns without
        // opening the picker.
        if (maxVideoCount <= 0) return
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxVideoCount)
            .setMaxVideoSelectNum(maxVideoCount)
            .setMinSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // No compress engine is set for this picker, so the available path is always
                    // used and every result is tagged as VIDEO.
                    val picked = result?.map { m -> VideoRefImageItem(m.availablePath, RefMediaType.VIDEO) } ?: emptyList()
                    val afterDuration = VideoRefImageAdapter.filterBySpec(
                        this@CreationCenterActivity, picked, existingVideoDurationMs)
                    val filtered = VideoRefImageAdapter.filterBySize(
                        this@CreationCenterActivity, afterDuration)
                    // If every pick fails the duration or size check, the callback is not invoked.
                    if (filtered.isNotEmpty()) onResult(filtered)
                }

                override fun onCancel() {}
            })
    }

    /**
     * 打开 Vellavio 相册，可同时选择视频和录音，用作音频参考
     */
    private fun openVideoGalleryForAudio(
        maxAudioCount: Int,
        existingVoiceDurationMs: Long,
        onResult: (List<VideoRefImageItem>) -> Unit
    ) {
        // Returns without opening the gallery when no voice slots remain.
        if (maxAudioCount <= 0) return
        val option = GalleryPickerOption(
            mediaType = PickerMediaType.VIDEO,
            mode = PickMode.MULTI,
            maxCount = maxAudioCount
        )
        // 选择媒体后在协程中处理，再返回对应的结果
        VellavioGalleryActivity.start(this, option) { picked ->
            // 区分视频和录音
            val videoSelected = picked.filter { it.chooseModel == SelectMimeType.ofVideo() }
            // Picks are split by chooseModel; a pick that matches neither the video nor the audio
            // type is dropped.
            val audioSelected = picked.filter { it.chooseModel == SelectMimeType.ofAudio() }

            // Nothing usable was picked, so no coroutine is launched.
            if (videoSelected.isEmpty() && audioSelected.isEmpty()) return@start

            // Processing runs in lifecycleScope with both lists and the existing voice duration,
            // and forwards its items to onResult.
            lifecycleScope.launch {
                pickVoiceFromGallery(
                    videoSelected, audioSelected,
                    existingVoiceDurationMs, onResult
                )
            }
        }
    }

    /** 显示图片类型 VideoInputDialog：直接传递路径列表 */
    private fun showImageDialog(paths: List<String>) {
        // The dialog is created with the photo paths and shown, then the upload of those same
        // paths starts.
        val dialog = VideoInputDialog(this)
        dialog.setInitialImages(paths)
        presentVideoInputDialog(dialog)
        uploadImagesToDialog(dialog, paths.map { VideoRefImageItem(it) })
    }

    /** 显示混合媒体类型 VideoInputDialog */
    private fun showMediaDialog(items: List<VideoRefImageItem>) {
        // Same sequence as showImageDialog, but for mixed items that already carry their media
        // types.
        val dialog = VideoInputDialog(this)
        dialog.setInitialMediaItems(items)
        presentVideoInputDialog(dialog)
        uploadImagesToDialog(dialog, items)
    }

    /** 打开相机拍照，照片由 LubanCompressEngine 压缩 */
    private fun openCamera(onResult: (List<String>) -> Unit) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setCompressEngine(LubanCompressEngine())     // ★ 拍照后自动压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val paths = result?.map { m ->
                        (m.compressPath?.takeIf { it.isNotEmpty() }) ?: m.availablePath
                    } ?: emptyList()
                    // An empty or null camera result (for example when nothing was captured) does
                    // not open a dialog.
                    if (paths.isNotEmpty()) onResult(paths)
                }

                override fun onCancel() {}
            })
    }

    /** 上传选中媒体，并更新 VideoInputDialog 中的媒体列表 */
    private fun uploadImagesToDialog(dialog: VideoInputDialog, items: List<VideoRefImageItem>) {
        // Each call launches an independent coroutine, so uploads started from several picks can
        // overlap.
        lifecycleScope.launch {
            UploadImagesTask(items, this@CreationCenterActivity, dialog).run(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopPlayback runs before release, so the TextureView is detached and the player stopped
        // first.
        stopPlayback()
        // The isInitialized checks prevent calls on properties that were never assigned, for
        // example if initView did not finish.
        if (::aliPlayer.isInitialized) aliPlayer.release()
        if (::voiceRecordingHelper.isInitialized) voiceRecordingHelper.destroy()
    }
}
