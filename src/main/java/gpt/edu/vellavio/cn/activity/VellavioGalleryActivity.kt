/*
 * Shows a media picker screen: a paged grid of images and videos, a separate grid of device audio,
 * and a bottom bar that hands the picked items to a caller-supplied callback before finishing.
 * start() stores the callback and writes GalleryPickerOption into the Intent. initView sets up
 * insets and both adapters, and initData checks permissions and then loads albums through
 * PictureSelector or audio through MediaStore. Picks live in two lists, selected and
 * audioSelected. audioMode decides which list is active, and every mode switch clears both. All
 * delivery paths share the delivering flag, compress images on the IO dispatcher when required,
 * invoke the callback and then finish.
 */
package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.luck.picture.lib.basic.PictureSelectionQueryModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.VellavioAudioCellAdapter
import gpt.edu.vellavio.cn.adapter.VellavioGalleryCellAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.VellavioGalleryActivityBinding
import gpt.edu.vellavio.cn.dialog.GalleryFolderBottomDialog
import gpt.edu.vellavio.cn.dialog.RecordInputVoiceDialog
import gpt.edu.vellavio.cn.model.GalleryAudioItem
import gpt.edu.vellavio.cn.model.GalleryPickedMedia
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.VideoAudioExtractor
import gpt.edu.vellavio.cn.widget.GridSpacingItemDecoration

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 自定义媒体选择页：网格与音频列表自写，
// 借用 PictureSelector 做相册数据查询(obtainAlbumData)、相机(openCamera)与预览，出参为 LocalMedia。
class VellavioGalleryActivity : BaseActivity<VellavioGalleryActivityBinding>(R.layout.vellavio_gallery_activity) {

    /**
     * A lambda cannot travel inside an Intent, so the result callback is kept in this static
     * field. start sets it, each later start replaces it, and onCleanup sets it back to null.
     */
    companion object {
        // 选择结果回调（静态持有，onCleanup 时清空）
        private var onPickedListener: ((List<GalleryPickedMedia>) -> Unit)? = null

        /**
         * Convenience overload that launches the picker with a default-constructed
         * GalleryPickerOption.
         */
        fun start(context: Context, onPicked: (List<GalleryPickedMedia>) -> Unit) =
            start(context, GalleryPickerOption(), onPicked)

        fun start(
            context: Context,
            option: GalleryPickerOption,
            onPicked: (List<GalleryPickedMedia>) -> Unit
        ) {
            // The callback is stored before the activity is launched, so it is already in place
            // when any delivery path invokes it. A second start call replaces the first caller's
            // callback.
            onPickedListener = onPicked
            val intent = Intent(context, VellavioGalleryActivity::class.java)
            // The option goes into the Intent extras, and initView rebuilds it with
            // GalleryPickerOption.from.
            option.putInto(intent)
            context.startActivity(intent)
        }
    }

    /**
     * Reassigned with copy() whenever audio mode is entered or left. Its mediaType then drives
     * titles, the camera cell, the camera capture type and which data is loaded.
     */
    private lateinit var option: GalleryPickerOption
    private lateinit var cellAdapter: VellavioGalleryCellAdapter

    // ===== 音频 Tab =====
    private lateinit var audioAdapter: VellavioAudioCellAdapter
    /**
     * True while the audio grid is showing. It decides which selection list updateBottomBar counts
     * and which list onDone delivers.
     */
    private var audioMode = false
    private var preAudioMediaType: PickerMediaType? = null  // 进入音频模式前的 mediaType
    /**
     * Set after the first audio query finishes. switchToAudioMode skips reloading once it is true,
     * while requestAudioThenLoad and the permission result always query again.
     */
    private var audioLoaded = false
    private val audioSelected = mutableListOf<GalleryAudioItem>()
    /**
     * Only one player exists at a time. stopAudioPlay releases it and nulls it, and
     * playingAudioPath is set only after the player has prepared and started.
     */
    private var audioPlayer: MediaPlayer? = null
    private var playingAudioPath: String? = null
    /**
     * Kept so that recordPermLauncher can resume voice input on the same dialog after the grant.
     * It is cleared when the dialog is dismissed.
     */
    private var recordDialog: RecordInputVoiceDialog? = null

    /**
     * Grid cell edge in pixels, converted from 90dp in setupGrid and handed to the cell adapter.
     */
    private var cellSize = 0

    // 已渲染（受分页上限约束）的可见媒体，是预览/选中的数据源
    private var currentFolder: LocalMediaFolder? = null
    /**
     * Number of leading items of currentFolder.data placed in the adapter. switchFolder resets it,
     * and appendNextBatch raises it by pageSize. Example: 250 items with pageSize 100 go 100, then
     * 200, then 250.
     */
    private var renderedCount = 0

    /**
     * Kept in pick order, so an item's index plus one is the number on its badge. Items are
     * matched by availablePath, not by object identity.
     */
    private val selected = mutableListOf<LocalMedia>()
    /**
     * Replaced on every album load. The first entry is treated as the default folder, the only one
     * that can show the camera cell.
     */
    private val folders = mutableListOf<LocalMediaFolder>()

    /**
     * Flipped only by the original toggle and passed to deliver only from onDone. Single-mode taps
     * and camera shots always deliver with false.
     */
    private var isOriginal = false
    /**
     * Blocks a second delivery while one is running, and updateBottomBar also uses it to disable
     * the done button.
     */
    private var delivering = false

    // 仅在 BottomBar 可见性真正变化时播动画（避免每次 updateBottomBar 都动画）
    private var bottomBarShown = false

    // 权限说明页返回结果回调
    private val audioPermLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // On a successful return from the explanation screen, audio is queried. Any other
            // result shows the empty state instead of the audio grid.
            if (it.resultCode == RESULT_OK) loadAllAudio()
            else { binding.lytEmpty.visibility = View.VISIBLE; binding.rvAudioGrid.visibility = View.GONE }
        }
    private val mediaPermLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Same pattern for media. The banner is refreshed afterwards either way, because the
            // grant may have been only partial.
            if (it.resultCode == RESULT_OK) loadAlbums()
            else { binding.lytEmpty.visibility = View.VISIBLE; binding.rvGrid.visibility = View.GONE }
            updatePartialHint(isPartialMediaAccess())
        }

    // 部分授权 → 申请完整媒体权限，全部授予后刷新相册
    private val mediaUpgradePermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { res ->
            if (res.values.all { it }) {
                // 清首次加载守卫再重拉，保证列表刷新为全量
                if (!audioMode) { albumsLoaded = false; loadAlbums() }
            }
            // The banner is refreshed even when some permissions were denied, so it stays visible
            // while access is still partial.
            updatePartialHint(isPartialMediaAccess())
        }

    /**
     * Opens the camera only when the explanation screen reports success; a cancelled return does
     * nothing.
     */
    private val cameraPermLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // 权限说明页返回授权成功后打开相机
            if (it.resultCode == RESULT_OK) openCamera()
        }

    // 录音权限结果回调
    private val recordPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) recordDialog?.startVoiceInput()
        }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing Intent is replaced by an empty one, so GalleryPickerOption.from yields its
        // defaults.
        option = GalleryPickerOption.from(intent ?: Intent())
        // 底栏高度 = 60dp + 导航栏安全区，底部内边距留出安全区，完成按钮位于导航栏上方
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot().getParent() as View) { v, insets ->
            (v as? ViewGroup)?.getChildAt(0)?.setPadding(0, 0, 0, 0)
            // Padding is cleared on the root's first child and on contentContainer so the bottom
            // bar alone absorbs the navigation-bar inset.
            contentContainer.setPadding(0, 0, 0, 0)
            // The navigation-bar inset is read from the root window insets; when none are
            // available, 0 is used.
            val sysBars = ViewCompat.getRootWindowInsets(v)?.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottomSafe = if (sysBars == null) 0 else sysBars.bottom
            val lyt = binding.lytBottom
            val lp = lyt.getLayoutParams() as? FrameLayout.LayoutParams
            if (lp != null) {
                // Example: at density 3.0 with a 48px navigation bar, the height becomes 180 + 48
                // = 228px, and the same 48px becomes bottom padding so the done button sits above
                // the bar.
                lp.height = (60 * getResources().getDisplayMetrics().density).toInt() + bottomSafe
            }
            lyt.setLayoutParams(lp)
            lyt.setPadding(lyt.paddingLeft, lyt.paddingTop, lyt.paddingRight, bottomSafe)
            // The insets are returned unchanged, so they are not consumed and child views can
            // still see them.
            insets
        }
        // setupGrid creates both adapters, and initData and enterAudioMode use them, so it must
        // run here before initData. setupBottomBar reads option, which is assigned above.
        setupGrid()
        setupAppBar()
        setupBottomBar()
    }

    override fun initData() {
        // In single mode the grid adapter is flagged so a tap can select the item and return at
        // once.
        if (option.mode == PickMode.SINGLE) cellAdapter.singleMode = true
        // 标题按 mediaType 区分
        binding.appBar.setTitle(
            when (option.mediaType) {
                PickerMediaType.IMAGE -> R.string.gallery_title_image
                PickerMediaType.VIDEO -> R.string.gallery_tab_video_sound
                PickerMediaType.AUDIO -> R.string.gallery_title_audio
                PickerMediaType.ALL -> R.string.gallery_title_all
            }
        )
        // 仅相册模式（mediaType=IMAGE）可切换文件夹，标题右侧显示下拉箭头
        binding.appBar.setTitleEndDrawable(
            if (option.mediaType == PickerMediaType.IMAGE) R.drawable.ic_gallery_folder_arrow else 0
        )
        // 直接以音频模式打开：切到音频 Tab
        if (option.mediaType == PickerMediaType.AUDIO) {
            binding.appBar.setAudioTabSelected(true, false)
            // Here mediaType is already AUDIO, so enterAudioMode leaves preAudioMediaType null.
            // The title becomes the audio-file title, and exiting later falls back to VIDEO.
            enterAudioMode()
        }
        // 仅 IMAGE/ALL 且开启 enableCompress + showOriginalToggle 时显示原图开关
        binding.lytOriginal.visibility =
            if (option.enableCompress && option.showOriginalToggle &&
                (option.mediaType == PickerMediaType.IMAGE || option.mediaType == PickerMediaType.ALL))
            View.VISIBLE else View.GONE

        // The audio branch returns early, so album loading and the partial-access banner are
        // skipped when the picker opens on audio.
        if (audioMode) {
            if (!hasAudioPermission()) {
                PermissionExplainActivity.start(this, "audio", audioPermLauncher)
                return
            }
            loadAllAudio()
            return
        }
        if (!hasMediaPermission()) {
            PermissionExplainActivity.start(this, "media", mediaPermLauncher)
            return
        }
        // 记录初次进入时的部分授权状态，并决定是否显示「部分访问」横幅
        lastPartialAccess = isPartialMediaAccess()
        // The value saved just above lets onResume detect a later change from partial to full
        // access.
        updatePartialHint(lastPartialAccess)
        loadAlbums()
    }

    /**
     * Clearing the static callback stops it from keeping the caller alive after this screen ends.
     * The thumbnail cache and any playing audio are released as well.
     */
    override fun onCleanup() {
        onPickedListener = null
        cellAdapter.clearThumbCache()
        stopAudioPlay()
    }

    // 回到页面时刷新部分授权状态
    private var lastPartialAccess = false
    /**
     * Example: the user opens the banner, grants full access in settings and comes back.
     * lastPartialAccess is true and partial is now false, so albums are rescanned with the
     * first-load flag cleared.
     */
    override fun onResume() {
        super.onResume()
        val partial = isPartialMediaAccess()
        if (lastPartialAccess && !partial && !audioMode && hasMediaPermission()) {
            // 部分授权变为完整授权后强制重扫
            albumsLoaded = false
            loadAlbums()
        }
        // Saved on every resume so the next resume compares against the latest state.
        lastPartialAccess = partial
        updatePartialHint(partial)
    }

    // Android 14「部分授权」：持 READ_MEDIA_VISUAL_USER_SELECTED，但未同时持有图片/视频/音频三项权限。
    // 此时只能扫到用户选定的媒体 → 显示补授横幅。
    private fun isPartialMediaAccess(): Boolean {
        // Partial media access exists only from API 34, so older systems always report false here.
        if (Build.VERSION.SDK_INT < 34) return false
        fun granted(p: String) = ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED
        val partial = granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val full = granted(Manifest.permission.READ_MEDIA_IMAGES) && granted(Manifest.permission.READ_MEDIA_VIDEO) &&
            granted(Manifest.permission.READ_MEDIA_AUDIO)
        // Partial means the user-selected grant is held while at least one of the three full media
        // permissions is missing.
        return partial && !full
    }

    // 切换横幅开关，并绑定点击申请完整媒体权限
    private fun updatePartialHint(show: Boolean) {
        binding.lytPartialHint.visibility = if (show) View.VISIBLE else View.GONE
        // The click listener is bound only the first time the banner is shown, because
        // hasOnClickListeners stops it from being rebound on each refresh.
        if (show && !binding.lytPartialHint.hasOnClickListeners()) {
            binding.lytPartialHint.setOnClickListener { requestFullMediaPermission() }
        }
    }

    private fun requestFullMediaPermission() {
        // API 33 and above ask for the three granular media permissions; older systems ask for the
        // single storage permission.
        if (Build.VERSION.SDK_INT >= 33) {
            mediaUpgradePermLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            )
        } else {
            mediaUpgradePermLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        }
    }

    // ===== 网格 =====

    private fun setupGrid() {
        val ctx = this
        cellSize = DensityUtil.dip2px(ctx, 90f)
        cellAdapter = VellavioGalleryCellAdapter(cellSize)
        // Membership and badge numbers both compare availablePath, so an item stays selected while
        // the user switches folders and the same file is shown from another folder object.
        cellAdapter.isSelected = { media -> selected.any { it.availablePath == media.availablePath } }
        // 显示「在所有选中里的第几个」(1-based)
        cellAdapter.selectedIndexOf = {
            val path = it.availablePath
            selected.indexOfFirst { s -> s.availablePath == path } + 1
        }
        // 多选语义：点图 = 预览；点徽标 = 选/反选。单选：点图直接选中返回。
        cellAdapter.onMediaClickListener = { m, pos ->
            if (option.mode == PickMode.SINGLE) {
                // 视频选中 → 自动抽音频为音频素材（选完不进预览）；图片仍直接返回
                if (m.chooseModel == SelectMimeType.ofVideo()) extractVideoAudioThenDeliver(m)
                else deliver(listOf(m), false)
            } else {
                // Preview opens on the item's position within the rendered slice. An index of -1
                // means it is not rendered, and then nothing opens.
                val idx = previewPositionOf(m)
                if (idx >= 0) startPreview(idx, renderedMedias())
            }
        }
        // Tapping a badge toggles selection in both modes; the position argument is not used.
        cellAdapter.onToggleListener = { m, _ -> toggleSelect(m) }
        // 相机首格：先检查相机权限再打开相机
        cellAdapter.onCameraClickListener = { checkCameraPermissionThenOpen() }
        // 音频 Tab 适配器（独立的 rvAudioGrid）
        audioAdapter = VellavioAudioCellAdapter()
        // Audio selection is matched by path, the same way the media grid matches availablePath.
        audioAdapter.isSelected = { a -> audioSelected.any { it.path == a.path } }
        audioAdapter.selectedIndexOf = {
            val p = it.path
            audioSelected.indexOfFirst { a -> a.path == p } + 1
        }
        // 点整项：单选直接选中返回；多选走选/反选
        audioAdapter.onItemClickListener = { a ->
            if (option.mode == PickMode.SINGLE) deliverAudio(listOf(a)) else toggleAudioSelect(a)
        }
        // The play button only toggles playback and never changes the selection.
        audioAdapter.onPlayClickListener = { a -> toggleAudioPlay(a) }
        // Both grids use four columns with a 6dp item decoration.
        binding.rvGrid.layoutManager = GridLayoutManager(ctx, 4)
        binding.rvGrid.addItemDecoration(
            GridSpacingItemDecoration(4, DensityUtil.dip2px(ctx, 6f), true)
        )
        binding.rvGrid.setHasFixedSize(true)
        // A larger view cache keeps up to 100 off-screen cells bound, which cuts rebinding when
        // scrolling back.
        binding.rvGrid.setItemViewCacheSize(100)
        binding.rvGrid.adapter = cellAdapter
        // 音频 Tab：独立网格，按模式切换显隐
        binding.rvAudioGrid.layoutManager = GridLayoutManager(ctx, 4)
        binding.rvAudioGrid.addItemDecoration(
            GridSpacingItemDecoration(4, DensityUtil.dip2px(ctx, 6f), true)
        )
        binding.rvAudioGrid.setHasFixedSize(true)
        binding.rvAudioGrid.adapter = audioAdapter
        // 接近上限前追加下一批（无限滚动）
        binding.rvGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Paging reacts only to downward scrolls on the media grid. Upward scrolls and
                // audio mode are ignored.
                if (dy <= 0 || audioMode) return
                val lm = rv.layoutManager as? GridLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // Example: with 100 adapter items, reaching last visible position 90 triggers the
                // next batch, 10 items before the end.
                if (lastVisible + 10 >= cellAdapter.itemCount) appendNextBatch()
            }
        })
    }

    // ===== AppBar =====

    private fun setupAppBar() {
        // In audio mode the title acts as a way back to the media grid. Otherwise it needs media
        // permission before it can open the folder sheet.
        binding.appBar.setOnTitleClickListener {
            if (audioMode) {
                exitAudioMode()
                return@setOnTitleClickListener
            }
            if (!hasMediaPermission()) {
                PermissionExplainActivity.start(this, "media", mediaPermLauncher)
                return@setOnTitleClickListener
            }
            // 相册模式（mediaType=IMAGE）才弹文件夹选择；其他模式标题固定
            if (option.mediaType == PickerMediaType.IMAGE && folders.isNotEmpty()) {
                // The sheet marks the current folder by bucketId, passing -1 when no folder is
                // chosen yet, and calls switchFolder with the picked folder.
                GalleryFolderBottomDialog(this, folders, currentFolder?.bucketId ?: -1L) { switchFolder(it) }
                    .show()
            }
        }
        // While already in audio mode, the audio button re-runs the permission check and query;
        // otherwise it switches modes.
        binding.appBar.setOnOpenAudioClickListener {
            if (audioMode) requestAudioThenLoad() else switchToAudioMode()
        }
        binding.appBar.setOnRightClickListener { startRecordVoice() }
    }

    // 录音：先进入音频模式，录完的新录音插到音频列表最前（多选时自动勾选）
    private fun startRecordVoice() {
        // Audio mode is entered first so a finished recording can be inserted into the audio grid.
        if (!audioMode) switchToAudioMode()
        // The first lambda asks for the record permission, whose result restarts voice input
        // through recordDialog. The last lambda receives the saved file path and its duration in
        // milliseconds.
        recordDialog = RecordInputVoiceDialog.show(
            this,
            { recordPermLauncher.launch(Manifest.permission.RECORD_AUDIO) },
            null,
            { path, durationMs -> insertRecordedAudio(path, durationMs) }
        ).also { dlg -> dlg?.setOnDismissListener { recordDialog = null } }
    }

    // 录音落盘后：构造 GalleryAudioItem 插到音频列表最前；多选就地勾选，单选仅刷新徽标
    private fun insertRecordedAudio(path: String, durationMs: Long) {
        val file = File(path)
        // The item takes its name and size from the file on disk and is labelled with the WAV mime
        // type.
        val item = GalleryAudioItem(path, file.name, "audio/wav", durationMs, file.length())
        audioAdapter.insertToFront(item)
        binding.lytEmpty.visibility = View.GONE
        binding.rvAudioGrid.visibility = View.VISIBLE
        binding.rvAudioGrid.scrollToPosition(0)
        // In multi mode the new recording is selected through toggleAudioSelect, so maxCount still
        // applies. In single mode only the badges are refreshed.
        if (option.mode == PickMode.MULTI) toggleAudioSelect(item) else audioAdapter.refreshBadges(binding.rvAudioGrid)
    }

    private fun requestAudioThenLoad() {
        if (hasAudioPermission()) loadAllAudio()
        else PermissionExplainActivity.start(this, "audio", audioPermLauncher)
    }

    /**
     * Switches the UI state first, then either sends the user to the permission screen or loads
     * audio, but loads only if it has not been loaded yet.
     */
    private fun switchToAudioMode() {
        if (audioMode) return
        enterAudioMode()
        if (!hasAudioPermission()) {
            PermissionExplainActivity.start(this, "audio", audioPermLauncher)
            return
        }
        // No loading overlay is shown on this path.
        if (!audioLoaded) loadAllAudio(animate = false)
    }

    // 仅切换为音频模式（UI 态）：标题/胶囊选中/网格切换/底栏，不触发权限或加载
    private fun enterAudioMode() {
        // Calling it again while already in audio mode does nothing, so the saved mediaType is not
        // overwritten.
        if (audioMode) return
        audioMode = true
        // 记录进入音频前的 mediaType（本身即 AUDIO 时不覆盖），以便退出时复位
        if (option.mediaType != PickerMediaType.AUDIO) preAudioMediaType = option.mediaType
        // mediaType becomes AUDIO in a copied option. The Intent extra is updated to match, so the
        // Intent and option stay in step.
        option = option.copy(mediaType = PickerMediaType.AUDIO)
        this.intent?.putExtra("gallery_media_type", option.mediaType.name)
        // The audio adapter takes the single-mode flag from the current option each time audio
        // mode is entered.
        audioAdapter.singleMode = option.mode == PickMode.SINGLE
        binding.rvGrid.visibility = View.GONE
        binding.rvAudioGrid.visibility = View.VISIBLE
        binding.appBar.setAudioTabSelected(true)
        // 声音模式标题按入口区分：音频文件 / 视频与声音
        binding.appBar.setTitle(
            if (preAudioMediaType == null) R.string.gallery_tab_audio_file
            else R.string.gallery_tab_video_sound
        )
        binding.appBar.setTitleEndDrawable(0)         // 音频 Tab 无文件夹选择，去掉箭头
        binding.tvPreview.visibility = View.GONE    // 音频不需图片预览
        binding.lytOriginal.visibility = View.GONE  // 音频无原图勾选
        // Both selection lists are cleared on every mode change, so image and audio picks are
        // never delivered together.
        selected.clear(); audioSelected.clear(); updateBottomBar()
    }

    private fun exitAudioMode() {
        // Calling it outside audio mode does nothing.
        if (!audioMode) return
        audioMode = false
        // 复位为进入音频前的 mediaType（缺省为视频）
        val restore = preAudioMediaType ?: PickerMediaType.VIDEO
        // Example: a picker opened as IMAGE that switched to audio comes back as IMAGE with its
        // folder arrow. One opened directly as AUDIO comes back as VIDEO.
        option = option.copy(mediaType = restore)
        this.intent?.putExtra("gallery_media_type", restore.name)
        binding.rvGrid.visibility = View.VISIBLE
        binding.rvAudioGrid.visibility = View.GONE
        // Playback stops because the audio grid is no longer visible.
        stopAudioPlay()
        binding.appBar.setAudioTabSelected(false)
        // 回到相册模式(IMAGE)恢复标题下拉箭头，其余无箭头
        binding.appBar.setTitleEndDrawable(
            if (restore == PickerMediaType.IMAGE) R.drawable.ic_gallery_folder_arrow else 0
        )
        binding.tvPreview.visibility = View.VISIBLE
        binding.lytOriginal.visibility = if (
            option.enableCompress && option.showOriginalToggle &&
            (restore == PickerMediaType.IMAGE || restore == PickerMediaType.ALL)
        ) View.VISIBLE else View.GONE
        selected.clear(); audioSelected.clear(); updateBottomBar()
        // 回图片时若尚未加载过相册，补加载一次
        if (!hasMediaPermission()) {
            // Without media permission the explanation screen opens. Otherwise albums load only if
            // they never have, as when the picker started in audio mode.
            PermissionExplainActivity.start(this, "media", mediaPermLauncher)
        } else if (!albumsLoaded) {
            loadAlbums()
        }
    }

    // animate：是否显示加载中遮罩
    private fun loadAllAudio(animate: Boolean = true) {
        // The query runs on the IO dispatcher inside lifecycleScope, and the result is applied
        // back on the main thread. Each call replaces the whole adapter list.
        if (animate) binding.lytLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) { queryAllAudio() }
            if (animate) binding.lytLoading.visibility = View.GONE
            audioLoaded = true
            // The list is submitted even when empty; the empty state then replaces the grid.
            audioAdapter.submit(list)
            if (list.isEmpty()) {
                binding.lytEmpty.visibility = View.VISIBLE
                binding.rvAudioGrid.visibility = View.GONE
            } else {
                binding.lytEmpty.visibility = View.GONE
                binding.rvAudioGrid.visibility = View.VISIBLE
            }
        }
    }

    // 查询设备全部音频（API29+ 用 Files+mime；低版本用 Audio 表），无时长过滤
    private fun queryAllAudio(): List<GalleryAudioItem> {
        // API 29 and above query the general Files collection with a filter; older systems query
        // the audio table directly.
        val collection: Uri = if (Build.VERSION.SDK_INT >= 29)
            MediaStore.Files.getContentUri("external")
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // The filter applies only to the Files collection, and the audio table needs none. Rows
        // come back newest-modified first.
        val selection = if (Build.VERSION.SDK_INT >= 29) "media_type=2 OR mime_type LIKE 'audio/%'" else null
        val result = mutableListOf<GalleryAudioItem>()
        // A failed query yields an empty list rather than an exception, and the caller then shows
        // the empty state.
        val cursor = runCatching {
            getContentResolver().query(collection, null, selection, null,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC")
        }.getOrNull() ?: return result
        // use closes the cursor even if reading a row throws.
        cursor.use { c ->
            val idCol = c.getColumnIndex(MediaStore.Audio.Media._ID)
            // getColumnIndex returns -1 for a missing column, so each read below checks the index
            // and falls back to a default.
            val dataCol = c.getColumnIndex(MediaStore.Audio.Media.DATA)
            val mimeCol = c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)
            val durCol = c.getColumnIndex(MediaStore.Audio.Media.DURATION)
            val sizeCol = c.getColumnIndex(MediaStore.Audio.Media.SIZE)
            val nameCol = c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)
            while (c.moveToNext()) {
                // An id of -1 marks a row whose id column is missing, and it blocks the
                // content-URI fallback.
                val id = if (idCol >= 0) c.getLong(idCol) else -1L
                var path = if (dataCol >= 0) c.getString(dataCol) else null
                // 文件路径不可用时退回 content URI
                if (path.isNullOrEmpty() || !File(path).exists()) {
                    // When the file path is empty or missing on disk, a content URI is built from
                    // the row id. On API 29 and above, the Files collection is the base.
                    path = if (id >= 0) ContentUris.withAppendedId(
                        if (Build.VERSION.SDK_INT >= 29) collection
                        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    ).toString() else null
                }
                // A row with neither a readable file nor an id is skipped.
                path ?: continue
                // A missing display name falls back to the last path segment, for example "a.mp3"
                // from a path ending in "/Music/a.mp3".
                val name = (if (nameCol >= 0) c.getString(nameCol) else null) ?: path.substringAfterLast('/')
                // An absent or empty mime type defaults to "audio/mpeg". Duration and size default
                // to 0 when their columns are missing.
                val mime = (if (mimeCol >= 0) c.getString(mimeCol) else null)?.takeIf { it.isNotEmpty() } ?: "audio/mpeg"
                result += GalleryAudioItem(
                    path, name, mime,
                    if (durCol >= 0) c.getLong(durCol) else 0L,
                    if (sizeCol >= 0) c.getLong(sizeCol) else 0L,
                )
            }
        }
        return result
    }

    private fun toggleAudioSelect(item: GalleryAudioItem) {
        // Removing an item is always allowed; adding one is refused once the maxCount limit has
        // been reached.
        val idx = audioSelected.indexOfFirst { it.path == item.path }
        val selecting: Boolean
        if (idx >= 0) {
            audioSelected.removeAt(idx)
            selecting = false
        } else {
            // Example: with maxCount 9 and nine items already picked, tapping a tenth shows the
            // limit toast, shakes that item and changes nothing.
            if (audioSelected.size >= option.maxCount) {
                showToast(getString(R.string.gallery_max_select_toast, option.maxCount))
                audioAdapter.shakeItem(binding.rvAudioGrid, item)
                return
            }
            audioSelected.add(item)
            selecting = true
        }
        // Badges are refreshed before the pop animation, so the animated badge already shows its
        // new number.
        audioAdapter.refreshBadges(binding.rvAudioGrid)
        audioAdapter.playBadgePop(binding.rvAudioGrid, item, selecting)
        updateBottomBar()
    }

    // 音频播放：再点正在播放的一首即停止；点另一首即切歌
    private fun toggleAudioPlay(item: GalleryAudioItem) {
        // Only a path that is both current and playing stops playback. A tap on a track that is
        // still preparing restarts it from scratch.
        if (item.path == playingAudioPath && audioPlayer?.isPlaying == true) {
            stopAudioPlay()
            return
        }
        stopAudioPlay()
        audioPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            // Strings starting with "content" are opened as URIs through this context; anything
            // else is treated as a file path.
            if (item.path.startsWith("content")) setDataSource(this@VellavioGalleryActivity, item.path.toUri()) else setDataSource(item.path)
            // Playback starts only once prepared, and only then are the playing path and the
            // adapter's play indicator set.
            setOnPreparedListener { player ->
                player.start()
                playingAudioPath = item.path
                audioAdapter.setPlayingPath(item.path)
            }
            setOnCompletionListener { stopAudioPlay() }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            setOnErrorListener { _, _, _ -> showToast(getString(R.string.toast_play_failed)); stopAudioPlay(); true }
            prepareAsync()
        }
    }

    /**
     * stop() is wrapped because it can throw in some player states. release() and the state reset
     * run regardless.
     */
    private fun stopAudioPlay() {
        audioPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (e: Exception) {
            }
            it.release()
        }
        audioPlayer = null
        playingAudioPath = null
        audioAdapter.setPlayingPath(null)
    }

    private fun setupBottomBar() {
        binding.tvPreview.setOnClickListener {
            // The bottom-bar preview shows only the picked items, starting from the first pick.
            if (selected.isNotEmpty()) startPreview(0, selected.toList())
        }
        binding.lytOriginal.setOnClickListener {
            isOriginal = !isOriginal
            // The dot's activated state mirrors isOriginal on every tap.
            binding.tvOriginalDot.isActivated = isOriginal
        }
        binding.btnDone.setOnClickListener { onDone() }
        // The initial call with no picks leaves the bar hidden, because bottomBarShown already
        // starts false.
        updateBottomBar()
    }

    // ===== 数据：文件夹 / 当前图 / 分页 =====

    private var albumsLoaded = false

    // animate：是否显示加载中遮罩
    private fun loadAlbums(animate: Boolean = true) {
        if (animate) binding.lytLoading.visibility = View.VISIBLE
        // The query covers the mime group of the current mediaType and includes GIFs. Paging is
        // done here through renderedCount, not through the library query.
        val model = PictureSelector.create(this)
            .dataSource(option.mediaType.toSelectMimeType())
            .isGif(true)
            .isPageStrategy(false)
        // 视频时长筛选，由调用方 option 注入
        if (option.filterVideoMinSecond > 0) model.setFilterVideoMinSecond(option.filterVideoMinSecond)
        // Each video duration bound applies only when it is above 0, so 0 leaves that side
        // unbounded.
        if (option.filterVideoMaxSecond > 0) model.setFilterVideoMaxSecond(option.filterVideoMaxSecond)
        // 关闭库内置的大小/时长过滤
        disableLibSizeDurationFilter(model)
        // The album result is applied through runOnUiThread because it touches views.
        model.obtainAlbumData { data ->
            runOnUiThread {
                if (animate) binding.lytLoading.visibility = View.GONE
                // Albums count as loaded even when the result is empty, so exitAudioMode does not
                // query again.
                albumsLoaded = true
                folders.clear()
                data?.let { folders.addAll(it) }
                if (folders.isEmpty()) {
                    binding.lytEmpty.visibility = View.VISIBLE
                    binding.rvGrid.visibility = View.GONE
                } else {
                    binding.lytEmpty.visibility = View.GONE
                    binding.rvGrid.visibility = View.VISIBLE
                    // The first folder is shown and the grid scrolls to the top. A reload after a
                    // camera shot therefore also returns to the first folder.
                    switchFolder(folders[0], scrollTop = true)
                }
            }
        }
    }

    // 切文件夹并刷新网格。仅首文件夹、图片模式且 showCamera 时显示相机首格。
    private fun switchFolder(folder: LocalMediaFolder, scrollTop: Boolean = false) {
        currentFolder = folder
        // Example: 35 items with pageSize 100 render all 35; a folder with null data renders 0.
        renderedCount = (folder.data?.size ?: 0).coerceAtMost(option.pageSize)
        // 「默认文件夹」= 列表首文件夹
        val isFirst = folder === folders.firstOrNull()
        // The camera cell appears only when showCamera is set, the picker is in IMAGE mode and
        // this folder is the same object as the first one in folders.
        cellAdapter.submit(
            folder.data?.take(renderedCount) ?: emptyList(),
            option.showCamera && isFirst && option.mediaType == PickerMediaType.IMAGE
        )
        // 预加载本文件夹全部媒体的缩略图
        cellAdapter.preloadAll(binding.rvGrid, folder.data ?: emptyList())
        // 相册模式下标题显示当前文件夹名
        if (option.mediaType == PickerMediaType.IMAGE) {
            // A null folder name shows an empty title.
            binding.appBar.setTitle(folder.folderName ?: "")
        }
        // The empty state reflects the whole folder, not the rendered slice.
        val has = !folder.data.isNullOrEmpty()
        binding.lytEmpty.visibility = if (has) View.GONE else View.VISIBLE
        binding.rvGrid.visibility = if (has) View.VISIBLE else View.GONE
        if (scrollTop) binding.rvGrid.scrollToPosition(0)
    }

    // 无限滚动：追加下一批
    private fun appendNextBatch() {
        // Example: renderedCount 100, pageSize 100 and 250 items append subList(100, 200), then
        // subList(200, 250), and after that return early.
        val folder = currentFolder ?: return
        val all = folder.data ?: return
        if (renderedCount >= all.size) return
        val next = (renderedCount + option.pageSize).coerceAtMost(all.size)
        cellAdapter.append(all.subList(renderedCount, next))
        renderedCount = next
    }

    // ===== 选择 =====

    private fun renderedMedias(): List<LocalMedia> =
        currentFolder?.data?.take(renderedCount) ?: emptyList()

    // 返回已渲染列表中该媒体的索引；未找到返回 -1
    private fun previewPositionOf(media: LocalMedia): Int =
        renderedMedias().indexOfFirst { it.availablePath == media.availablePath }

    private fun toggleSelect(media: LocalMedia) {
        // Same add and remove rule as the audio list, with items matched by availablePath.
        val idx = selected.indexOfFirst { it.availablePath == media.availablePath }
        val selecting: Boolean
        if (idx >= 0) {
            selected.removeAt(idx)
            selecting = false
        } else {
            if (selected.size >= option.maxCount) {
                showToast(getString(R.string.gallery_max_select_toast, option.maxCount))
                // 选满再点未选中图：抖动该格徽标提示
                cellAdapter.shakeBadge(binding.rvGrid, media)
                return
            }
            selected.add(media)
            selecting = true
        }
        // 只刷新可见格的序号徽标，免全量回绑
        cellAdapter.refreshBadges(binding.rvGrid)
        // The pop animation plays on the tapped item, either growing in when selected or shrinking
        // out when deselected.
        cellAdapter.playBadgePop(binding.rvGrid, media, selecting)
        updateBottomBar()
    }

    private fun updateBottomBar() {
        // n counts whichever list the current mode uses.
        val n = if (audioMode) audioSelected.size else selected.size
        updateBottomBarVisibility(n > 0)
        binding.tvPreview.text = getString(R.string.ps_preview_num, n)
        binding.tvPreview.isEnabled = n > 0
        binding.tvPreview.alpha = if (n > 0) 1f else 0.4f
        binding.btnDone.text = if (n > 0) getString(R.string.gallery_done_num, n) else getString(R.string.gallery_done)
        // Example: with minCount 2 and one pick, the button stays grey and disabled. It is also
        // disabled while a delivery is running.
        val can = n >= option.minCount && !delivering
        // 不可用时换灰色背景，可用时主色背景
        binding.btnDone.isEnabled = can
        binding.btnDone.setBackgroundResource(if (can) R.drawable.bg_btn_primary else R.drawable.bg_gallery_btn_disabled)
    }

    // BottomBar 出入动画（仅状态切换时播放）。
    // 隐藏时按 bar 实测高度移出屏幕，动画结束后 GONE；高度未知时按 60dp。
    private fun updateBottomBarVisibility(show: Boolean) {
        // Only a change in visibility animates; repeated calls with the same state return at once.
        if (show == bottomBarShown) return
        bottomBarShown = show
        if (show) {
            binding.lytBottom.visibility = View.VISIBLE
            // The bar starts 60dp below its resting place and fully transparent, then slides up
            // while fading in over 350ms.
            val from = DensityUtil.dip2px(this, 60f).toFloat()
            binding.lytBottom.translationY = from
            binding.lytBottom.alpha = 0f
            ViewAnimator.animate(binding.lytBottom).translationY(from, 0f).alpha(0f, 1f)
                .decelerate().duration(350L).start()
        } else {
            // Hiding slides the bar down by its measured height, or by 60dp before it has been
            // laid out, and sets it GONE when the animation ends.
            val h = binding.lytBottom.height.toFloat().takeIf { it > 0 }
                ?: DensityUtil.dip2px(this, 60f).toFloat()
            ViewAnimator.animate(binding.lytBottom).translationY(h).alpha(1f, 0f)
                .accelerate().duration(350L)
                .onStop { binding.lytBottom.visibility = View.GONE }.start()
        }
    }

    // ===== 相机（选择器里拍，选完归入结果） =====

    // 点相机格：有权限直接开相机，无权限先走 PermissionExplainActivity
    private fun checkCameraPermissionThenOpen() {
        // With permission already granted, the camera opens directly; otherwise the explanation
        // screen opens first, and its launcher opens the camera after a grant.
        if (PermissionExplainActivity.isPermissionGranted(this, "camera")) {
            openCamera()
        } else {
            PermissionExplainActivity.start(this, "camera", cameraPermLauncher)
        }
    }

    // 经 PictureSelector.openCamera 拉起相机；视频模式拍视频，其余拍照片。
    // 多选且未满时加入已选并刷新相册，否则直接交付拍摄结果。
    private fun openCamera() {
        // Only VIDEO mode records video; every other mediaType takes a photo.
        val cameraMime = if (option.mediaType == PickerMediaType.VIDEO) SelectMimeType.ofVideo()
            else SelectMimeType.ofImage()
        PictureSelector.create(this)
            .openCamera(cameraMime)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // An empty result is ignored.
                    val media = result.firstOrNull() ?: return
                    // In single mode, or when the selection is already full, only the new shot is
                    // delivered, without compression or the original flag.
                    if (option.mode == PickMode.SINGLE || selected.size >= option.maxCount) {
                        deliver(listOf(media), false)
                    } else {
                        // 多选：加入已选并刷新相册（拍摄结果也在相册里，可继续勾选其它）
                        selected.add(media)
                        // In multi mode the shot is added to the selection, and albums are
                        // reloaded so it appears in the grid.
                        updateBottomBar()
                        loadAlbums()
                    }
                }
                // A cancelled capture changes nothing.
                override fun onCancel() = Unit
            })
    }

    // ===== 预览 =====

    // 音频（mime audio/*）不进图片预览；起始索引在过滤后列表内重算。
    private fun startPreview(position: Int, medias: List<LocalMedia>) {
        // Items with an audio mime type are removed before preview. If nothing previewable
        // remains, nothing opens.
        val previewable = medias.filterNot { PictureMimeType.isHasAudio(it.mimeType) }
        if (previewable.isEmpty()) return
        // A start of 0 is used as is. Any other start is mapped by path into the filtered list:
        // for [img, audio, img2] starting at 2, the anchor img2 becomes index 1.
        val startPos = if (position > 0) {
            val anchor = medias.getOrNull(position)
            previewable.indexOfFirst { it.availablePath == anchor?.availablePath }
        } else 0
        // An anchor that was filtered out gives -1, and then no preview opens.
        if (startPos < 0) return
        PictureSelector.create(this)
            .openPreview()
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectorUIStyle(buildPreviewStyle())
            .isPreviewFullScreenMode(true)
            .startActivityPreview(startPos, false, ArrayList(previewable))
    }

    /**
     * Builds the title-bar colours and the bottom-bar text colours used by the library's preview
     * screen.
     */
    private fun buildPreviewStyle(): PictureSelectorStyle = PictureSelectorStyle().apply {
        titleBarStyle = TitleBarStyle().apply {
            titleBackgroundColor = "#393a3e".toColorInt()
            titleTextColor = Color.WHITE
            previewTitleBackgroundColor = "#393a3e".toColorInt()
        }
        bottomBarStyle = BottomNavBarStyle().apply {
            bottomPreviewNarBarBackgroundColor = Color.WHITE
            bottomPreviewSelectTextColor = "#2882F0".toColorInt()
            bottomPreviewNormalTextColor = "#5F6368".toColorInt()
        }
    }

    // ===== 交付（压缩 + 回调 + 结束） =====

    private fun onDone() {
        // Ignored while a delivery is running. An empty active list delivers nothing and leaves
        // the screen open.
        if (delivering) return
        if (audioMode) {
            if (audioSelected.isNotEmpty()) deliverAudio(audioSelected.toList())
        } else {
            if (selected.isNotEmpty()) deliver(selected.toList(), isOriginal)
        }
    }

    // 音频交付：直接使用源路径，不压缩。
    private fun deliverAudio(items: List<GalleryAudioItem>) {
        // Audio is delivered as is. The source path fills both path fields, width and height are
        // 0, and the original flag is false.
        if (delivering) return
        delivering = true
        updateBottomBar()
        val picked = items.map {
            GalleryPickedMedia(
                it.path, it.path,
                SelectMimeType.ofAudio(), it.mimeType, it.duration,
                it.fileName, it.size, 0, 0, false,
            )
        }
        // If no callback is registered, nothing is delivered, but the screen still finishes.
        onPickedListener?.invoke(picked)
        finish()
    }

    // 单选视频：抽取音轨为 WAV 后直接作为音频素材交付（选完不进预览）；
    // 无音轨、格式不支持或抽取失败时提示，不交付。
    private fun extractVideoAudioThenDeliver(video: LocalMedia) {
        // delivering is set again once extraction ends, so after a failure toast the user can pick
        // another video.
        if (delivering) return
        delivering = true
        binding.lytLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val result = VideoAudioExtractor.extract(this@VellavioGalleryActivity, video.availablePath, "")
            binding.lytLoading.visibility = View.GONE
            delivering = false
            when (result) {
                is VideoAudioExtractor.ExtractResult.Success -> {
                    // The delivered name swaps the video's extension for ".wav", for example
                    // "clip.mp4" becomes "clip.wav". The size is read from the saved file.
                    onPickedListener?.invoke(
                        listOf(
                            GalleryPickedMedia(
                                result.savedPath,
                                video.availablePath,
                                SelectMimeType.ofAudio(),
                                "audio/wav",
                                video.duration,
                                (video.fileName ?: "").substringBeforeLast('.') + ".wav",
                                File(result.savedPath).length(),
                                0, 0, false,
                            )
                        )
                    )
                    // The screen closes only on success; every other result just shows a toast.
                    finish()
                }
                is VideoAudioExtractor.ExtractResult.NoAudioTrack -> showToast(getString(R.string.toast_video_no_audio))
                is VideoAudioExtractor.ExtractResult.UnsupportedFormat -> showToast(getString(R.string.toast_video_audio_unsupported))
                is VideoAudioExtractor.ExtractResult.Error -> showToast(getString(R.string.toast_extract_failed))
            }
        }
    }

    /**
     * The button is disabled at once, then compression and delivery run in lifecycleScope.
     */
    private fun deliver(medias: List<LocalMedia>, isOriginal: Boolean) {
        if (delivering) return
        delivering = true
        updateBottomBar()
        lifecycleScope.launch {
            val compressed = compressIfNeeded(medias, isOriginal)
            // Each result path is the source when isOriginal is set. Otherwise it is the
            // compressed path for that source if non-empty, falling back to the source, as for
            // videos that are never compressed.
            val picked = medias.map {
                GalleryPickedMedia(
                    if (isOriginal) it.availablePath else (compressed[it.availablePath]?.takeIf { p -> p.isNotEmpty() } ?: it.availablePath),
                    it.availablePath,
                    it.chooseModel,
                    it.mimeType.orEmpty(),
                    it.duration,
                    it.fileName.orEmpty(),
                    it.size,
                    it.width,
                    it.height,
                    isOriginal,
                )
            }
            onPickedListener?.invoke(picked)
            finish()
        }
    }

    // 本地压缩：未选原图、开启压缩且含图片时走 LubanCompressEngine，在 IO 线程执行；
    // 返回 源路径 → 压缩后路径 的映射。
    private suspend fun compressIfNeeded(medias: List<LocalMedia>, isOriginal: Boolean): Map<String, String> {
        // Compression is skipped when the original flag is set, when compression is turned off, or
        // when no item has an image mime type.
        if (isOriginal || !option.enableCompress) return emptyMap()
        if (medias.none { PictureMimeType.isHasImage(it.mimeType) }) return emptyMap()
        return withContext(Dispatchers.IO) {
            val result = mutableMapOf<String, String>()
            // Strings starting with "content" become URIs directly; anything else is wrapped as a
            // file URI.
            val uris = medias.map { m ->
                val path = m.availablePath!!
                if (path.startsWith("content")) path.toUri() else File(path).toUri()
            }
            // The callback records each source path with its result path, dropping pairs where
            // either side is null.
            LubanCompressEngine().onStartCompress(
                this@VellavioGalleryActivity,
                ArrayList(uris),
                OnKeyValueResultCallbackListener { srcPath, resultPath ->
                    if (srcPath != null && resultPath != null) result[srcPath] = resultPath
                }
            )
            result
        }
    }

    // 反射将 selectionConfig.isFilterSizeDuration 置为 false，关闭库内置的大小/时长过滤；失败时忽略。
    private fun disableLibSizeDurationFilter(model: PictureSelectionQueryModel) {
        // Any reflection failure is swallowed, and the library's own size and duration filter then
        // stays in effect.
        runCatching {
            // selectionConfig is a private field, so it is made accessible before it is read.
            val cfgField = PictureSelectionQueryModel::class.java.getDeclaredField("selectionConfig")
                .apply { isAccessible = true }
            val config = cfgField.get(model)!!
            // getField finds only public fields, so isFilterSizeDuration has to be a public field
            // on the config class.
            config.javaClass.getField("isFilterSizeDuration").set(config, false)
        }
    }

    /**
     * The rule differs by version. API 34 and above accept full or partial access, API 33 needs
     * all three granular permissions, and older systems need storage read.
     */
    private fun hasMediaPermission(): Boolean {
        fun granted(p: String) = ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED
        return if (Build.VERSION.SDK_INT >= 34)
            // 三项媒体权限均已授予，或处于部分授权(READ_MEDIA_VISUAL_USER_SELECTED)均放行；后者由顶部横幅补授
            (granted(Manifest.permission.READ_MEDIA_IMAGES) && granted(Manifest.permission.READ_MEDIA_VIDEO) &&
                granted(Manifest.permission.READ_MEDIA_AUDIO)) ||
                granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        else if (Build.VERSION.SDK_INT >= 33)
            granted(Manifest.permission.READ_MEDIA_IMAGES) && granted(Manifest.permission.READ_MEDIA_VIDEO) &&
                granted(Manifest.permission.READ_MEDIA_AUDIO)
        else granted(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun hasAudioPermission(): Boolean {
        // Audio needs only READ_MEDIA_AUDIO on API 33 and above; older systems need storage read.
        val perm = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        return ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
    }
}
