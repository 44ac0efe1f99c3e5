/*
 * Lets a chat screen attach images. Gallery and camera access is checked against login, a
 * nine-image cap and an in-app permission page, then a picker runs and the chosen local paths go
 * to caller callbacks. Ordinary picks, from the picker or the recent-photo grid, each get a
 * loading card in the shared FileCardAdapter, which is rewritten in place as upload progress,
 * success or failure arrives. Video reference images and media get no cards and report each upload
 * through their own callbacks. The media panel, holding the recent-photo grid, slides in and out
 * and reports each transition.
 */
package gpt.edu.vellavio.cn.manager

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.PermissionExplainActivity
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.adapter.RecentPhotoAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.model.FileCardItem
import gpt.edu.vellavio.cn.model.RecentPhotoItem
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.RecentPhotoLoader
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 媒体选择助手类
 * 负责处理图片选择、权限请求、相册/相机调用等功能
 * Activity引用可通过updateActivity动态更新
 */
class MediaPickerHelper(
    private var activity: AppCompatActivity,
    private val fileCardAdapter: FileCardAdapter
) {
    
    /**
     * Reads through the current activity reference, so strings follow whatever updateActivity last
     * set.
     */
    private fun getString(resId: Int): String = activity.getString(resId)

    /**
     * 获取导航栏高度
     */
    private fun getNavBarHeight(): Int {
        // Live insets are preferred; getRootWindowInsets yields null while the decor view is not
        // attached, which makes the height 0 here.
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
        val navBarHeight = insets?.bottom ?: 0
        // A positive inset wins; zero, including the unattached case, falls through to the system
        // dimension lookup.
        if (navBarHeight > 0) return navBarHeight
        // 通过系统资源获取（适用于虚拟导航键）
        val resourceId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is not defined, so the height falls to 0 and
        // buildNavBarStyle keeps the default style.
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 构建PictureSelector样式，自动适配导航栏高度
     */
    private fun buildNavBarStyle(): PictureSelectorStyle {
        val navBarHeight = getNavBarHeight()
        // With no navigation bar height the picker keeps its stock style unchanged.
        if (navBarHeight <= 0) return PictureSelectorStyle()
        val bottomBarHeight = (70 * activity.resources.displayMetrics.density).toInt()
        val bottomBarStyle = BottomNavBarStyle().apply {
            // Example: the 70dp base at density 3.0 is 210px; with a 126px navigation bar the
            // picker's bottom bar becomes 336px, so its controls sit above the system bar.
            bottomNarBarHeight = bottomBarHeight + navBarHeight
        }
        return PictureSelectorStyle().apply {
            this.bottomBarStyle = bottomBarStyle
        }
    }

    companion object {
        private const val TAG = "MediaPickerHelper"
        /**
         * The cap counts file cards for ordinary picks but the caller-supplied count for video
         * reference images.
         */
        private const val MAX_IMAGE_COUNT = 9
        private const val RECENT_PHOTO_COUNT = 8 // 最近图片数量
        /**
         * Eight photos in four columns fill exactly two rows.
         */
        private const val RECENT_PHOTO_SPAN_COUNT = 4 // 最近图片网格列数（2行4列）
    }
    
    // 文件卡片容器引用
    var fileCardsView: View? = null
    
    // 媒体面板视图引用
    var mediaPanelView: View? = null
    
    // 最近图片RecyclerView引用
    var recentPhotosRecyclerView: RecyclerView? = null
    
    // 最近图片适配器
    private var recentPhotoAdapter: RecentPhotoAdapter? = null
    
    // 协程作用域
    private var lifecycleScope: LifecycleCoroutineScope? = null
    
    // 回调：图片添加到对话
    var onImageAddedToChat: ((List<String>) -> Unit)? = null
    
    // 回调：图片上传完成
    var onImageUploaded: ((String) -> Unit)? = null
    
    // 回调：图片上传完成（带路径和URL）
    var onImageUploadCompleted: ((String, String) -> Unit)? = null

    // 回调：面板显示完成
    var onPanelShown: (() -> Unit)? = null

    // 回调：面板隐藏完成
    var onPanelHidden: (() -> Unit)? = null

    /** true 时跳过 OSS 上传（由调用方自己处理上传） */
    var skipOssUpload = false

    // 回调：参考媒体选完（MediaPickerHelper自行批量上传，带OSS URL）
    var onVideoMediaSelected: ((List<VideoRefImageItem>) -> Unit)? = null
    // 回调：参考媒体OSS上传完成（逐个，path→url）
    var onVideoMediaOssUploaded: ((String, String) -> Unit)? = null
    // 回调：参考媒体OSS上传失败（逐个）
    var onVideoMediaOssUploadFailed: ((String) -> Unit)? = null

    // 回调：视频参考图选完
    var onVideoImagesSelected: ((List<String>) -> Unit)? = null
    // 回调：视频参考图OSS上传完成（逐个，path→url）
    var onVideoImageOssUploaded: ((String, String) -> Unit)? = null
    // 回调：视频参考图OSS上传失败（逐个）
    var onVideoImageOssUploadFailed: ((String) -> Unit)? = null

    /**
     * 更新Activity引用（用于配置变化时切换到新的Activity实例）
     */
    fun updateActivity(newActivity: AppCompatActivity, newLifecycleScope: LifecycleCoroutineScope) {
        // Every later launch, picker call and string lookup reads these two fields, so this must
        // run before the helper is used with a recreated activity.
        activity = newActivity
        lifecycleScope = newLifecycleScope
    }
    
    // 权限请求Launcher
    private var galleryPermissionLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Both launchers stay null until registerPermissionLaunchers runs; the check methods then do
     * nothing when permission is missing, because their ?.let skips the start call.
     */
    private var cameraPermissionLauncher: ActivityResultLauncher<Intent>? = null
    
    /**
     * 注册权限请求Launcher
     */
    fun registerPermissionLaunchers() {
        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // belongs in its setup. RESULT_OK from the explanation page is taken as the grant.
        galleryPermissionLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The recent-photo grid is refreshed first so it reflects the new access, then the
                // picker opens for the action that was asked for.
                loadRecentPhotos()
                openGallery()
            } else {
                Log.w(TAG, "相册权限被拒绝")
            }
        }
        
        cameraPermissionLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                openCamera()
            } else {
                Log.w(TAG, "相机权限被拒绝")
            }
        }
    }
    
    /**
     * 检查图片数量是否已达上限
     * @return true 如果已达上限
     */
    private fun isImageLimitReached(): Boolean {
        // Every card counts, including ones still uploading or marked failed.
        val currentCount = fileCardAdapter.data.size
        return currentCount >= MAX_IMAGE_COUNT
    }
    
    /**
     * 显示图片数量已达上限的提示
     */
    private fun showImageLimitToast() {
        val message = activity.getString(R.string.toast_image_limit_reached)
        ToastUtils.show(message)
    }
    
    /**
     * 检查相册权限并打开相册
     * 使用应用内权限说明页面（PermissionExplainActivity）
     */
    fun checkAndRequestGalleryPermission() {
        // The cap is checked before permission, so a full list never shows the permission page.
        if (isImageLimitReached()) {
            showImageLimitToast()
            return
        }

        // The same key string is passed both to the check and to the start call, so the two stay
        // paired.
        if (PermissionExplainActivity.isPermissionGranted(activity, "gallery")) {
            openGallery()
        } else {
            galleryPermissionLauncher?.let {
                PermissionExplainActivity.start(activity, "gallery", it)
            }
        }
    }
    
    /**
     * 检查相机权限并打开相机
     * 使用应用内权限说明页面（PermissionExplainActivity）
     */
    fun checkAndRequestCameraPermission() {
        if (isImageLimitReached()) {
            showImageLimitToast()
            return
        }

        if (PermissionExplainActivity.isPermissionGranted(activity, "camera")) {
            openCamera()
        } else {
            cameraPermissionLauncher?.let {
                PermissionExplainActivity.start(activity, "camera", it)
            }
        }
    }
    
    /**
     * 打开图片选择器（视频参考图专用，仅图片，按剩余配额限制）
     */
    fun openVideoRefGallery(currentCount: Int) {
        // Signed-out users on MainActivity are sent to login and no picker opens; other activity
        // types skip this check.
        if (activity is MainActivity && !SpUtils.isLoggedIn()) {
            (activity as MainActivity).login()
            return
        }
        // Example: with 6 reference images already, remaining is 3 and the picker allows at most
        // 3; at 9 or more the toast shows instead.
        val remaining = MAX_IMAGE_COUNT - currentCount
        if (remaining <= 0) {
            val message = activity.getString(R.string.toast_image_limit_reached)
            ToastUtils.show(message)
            return
        }

        // Same setup as openGallery, with compression, so results usually carry a compressPath.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(LubanCompressEngine())
            .setMaxSelectNum(remaining)
            .setMinSelectNum(1)
            .setSelectorUIStyle(buildNavBarStyle())
            .isDisplayCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Local paths go out before any upload starts, so the caller can show previews
                    // and later match each upload callback by the same path string.
                    result?.let { images ->
                        val paths = images.map { media ->
                            media.compressPath?.takeIf { it.isNotEmpty() } ?: media.availablePath
                        }
                        // 先返回本地路径
                        onVideoImagesSelected?.invoke(paths)
                        // 批量上传参考图到 OSS，完成后返回 URL
                        uploadVideoRefImages(paths)
                    }
                }
                override fun onCancel() {
                    // User cancelled
                }
            })
    }

    internal fun showLoginDialog() {
        // The login callback is empty: nothing here retries the uploads that were reported failed.
        AliyunAuthHelper.smartLoginWithFallback(activity) { }
    }

    fun addVideoRefMedia(items: List<VideoRefImageItem>) {
        // Local items are reported before their uploads begin, in the same order the uploads will
        // run.
        onVideoMediaSelected?.invoke(items)
        uploadVideoRefMedia(items)
    }

    /**
     * 逐个上传视频参考媒体到 OSS，完成后返回 URL
     */
    private fun uploadVideoRefMedia(items: List<VideoRefImageItem>) {
        // Falls back to the activity's own scope when updateActivity has not supplied one; either
        // way the job is cancelled when that lifecycle is destroyed.
        val scope = lifecycleScope ?: activity.lifecycleScope
        scope.launch {
            // Counts items that already received a callback. Example: four items with expiry on
            // the third leaves processed at 2, so items three and four are reported failed.
            var processed = 0
            try {
                for (item in items) {
                    // Each upload is awaited before the next starts, so callbacks arrive in list
                    // order.
                    val ossUrl = ChatOssUtils.uploadAsset(activity, item.path, item.type)
                    if (ossUrl != null) {
                        onVideoMediaOssUploaded?.invoke(item.path, ossUrl)
                    } else {
                        Log.w(TAG, "参考媒体OSS上传失败: ${item.path}")
                        // A null URL fails only this item; the loop moves on to the next one.
                        onVideoMediaOssUploadFailed?.invoke(item.path)
                    }
                    processed++
                }
            } catch (e: ChatOssUtils.OssTokenExpiredException) {
                // A token expiry reports every item not yet processed as failed.
                for (item in items.drop(processed)) {
                    onVideoMediaOssUploadFailed?.invoke(item.path)
                }
                // Only token expiry is caught here; another exception ends the coroutine with no
                // callbacks for the remaining items.
                showLoginDialog()
            }
        }
    }

    /**
     * 逐个上传视频参考图到 OSS，完成后返回 URL
     */
    private fun uploadVideoRefImages(paths: List<String>) {
        val scope = lifecycleScope ?: activity.lifecycleScope
        scope.launch {
            var processed = 0
            try {
                for (path in paths) {
                    // Every path is uploaded with the IMAGE type, unlike uploadVideoRefMedia,
                    // which passes each item's own type.
                    val ossUrl = ChatOssUtils.uploadAsset(activity, path, RefMediaType.IMAGE)
                    if (ossUrl != null) {
                        onVideoImageOssUploaded?.invoke(path, ossUrl)
                    } else {
                        Log.w(TAG, "视频参考图OSS上传失败: $path")
                        onVideoImageOssUploadFailed?.invoke(path)
                    }
                    processed++
                }
            } catch (e: ChatOssUtils.OssTokenExpiredException) {
                // As with media, token expiry reports every path not yet processed as failed.
                // The login dialog follows.
                for (path in paths.drop(processed)) {
                    onVideoImageOssUploadFailed?.invoke(path)
                }
                showLoginDialog()
            }
        }
    }

    /**
     * 复制URI内容到缓存目录
     */
    private suspend fun copyUriToCache(uriString: String): String? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. A provider that gives no stream, or any exception while
        // opening or copying, results in null.
        try {
            val uri = uriString.toUri()
            val inputStream = activity.contentResolver.openInputStream(uri) ?: return@withContext null
            // Copies go to an "upload" folder under the app cache, created on first use.
            val cacheDir = File(activity.cacheDir, "upload")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // The name comes from the current millisecond and always ends in .jpg, whatever the
            // source type.
            val outputFile = File(cacheDir, "upload_${System.currentTimeMillis()}.jpg")
            // use closes both streams even if copyTo throws.
            inputStream.use { input -> FileOutputStream(outputFile).use { outputStream -> input.copyTo(outputStream) } }
            outputFile.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "URI复制失败", e)
            null
        }
    }
    
    /**
     * 打开图片选择器（多选图片）
     */
    private fun openGallery() {
        if (activity is MainActivity && !SpUtils.isLoggedIn()) {
            (activity as MainActivity).login()
            return
        }
        // The picker's maximum is 9 minus the current card count, e.g. 3 cards leave 6 selections.
        // The callers have already turned away a full list.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(LubanCompressEngine())
            .setMaxSelectNum(MAX_IMAGE_COUNT - fileCardAdapter.data.size)
            .setMinSelectNum(1)
            .setSelectorUIStyle(buildNavBarStyle())
            .isDisplayCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result does nothing; paths and uploads are handled together in
                    // handleSelectedImages.
                    result?.let {
                        handleSelectedImages(it)
                    }
                }
                
                override fun onCancel() {
                    // User cancelled
                }
            })
    }
    
    /**
     * 打开相机（拍照）
     */
    private fun openCamera() {
        if (activity is MainActivity && !SpUtils.isLoggedIn()) {
            (activity as MainActivity).login()
            return
        }
        // Capture keeps portrait orientation and compression but sets no image engine, selector
        // style or count limit.
        PictureSelector.create(activity)
            .openCamera(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setCompressEngine(LubanCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.let {
                        handleSelectedImages(it)
                    }
                }
                
                override fun onCancel() {
                    // User cancelled
                }
            })
    }
    
    /**
     * 处理选择的图片
     */
    private fun handleSelectedImages(images: ArrayList<LocalMedia>) {
        // An empty result returns before the panel collapses or any callback fires.
        if (images.isEmpty()) return

        // 自动折叠媒体面板
        hideMediaPanel()

        // 提取路径并添加到对话
        val localPaths = images.map { media ->
            media.compressPath?.takeIf { it.isNotEmpty() } ?: media.availablePath
        }
        // The caller gets all local paths in one call, before any card exists.
        onImageAddedToChat?.invoke(localPaths)

        // 外部自行处理上传，跳过内部OSS上传
        if (skipOssUpload) {
            // The flag is one-shot: it clears after a single selection, so a caller wanting to
            // upload on its own must set it again before each pick.
            skipOssUpload = false
            return
        }

        // 上传到OSS
        images.forEach { media ->
            val path = media.compressPath?.takeIf { it.isNotEmpty() } ?: media.availablePath
            // Each image gets its own card and its own coroutine, so uploads run concurrently and
            // finish in any order.
            uploadImageAndCreateCard(path)
        }
    }
    
    /**
     * 初始化最近图片RecyclerView（首次调用时创建适配器）
     */
    fun initRecentPhotosRecyclerView() {
        // Without a RecyclerView this does nothing and the adapter stays null, so loadRecentPhotos
        // keeps returning early. Calling it again replaces the adapter and drops loaded photos.
        recentPhotosRecyclerView?.let { recyclerView ->
            recentPhotoAdapter = RecentPhotoAdapter()
            recyclerView.layoutManager = GridLayoutManager(activity, RECENT_PHOTO_SPAN_COUNT)
            recyclerView.adapter = recentPhotoAdapter
            // The login check runs at tap time; handleRecentPhotoSelected repeats it, so other
            // callers are held to it as well.
            recentPhotoAdapter?.onPhotoClickListener = { photoItem, _ ->
                if (activity is MainActivity && !SpUtils.isLoggedIn()) {
                    (activity as MainActivity).login()
                } else {
                    handleRecentPhotoSelected(photoItem)
                }
            }
        }
    }
    
    /**
     * 加载最近图片列表
     */
    fun loadRecentPhotos() {
        // Requires initRecentPhotosRecyclerView to have created the adapter; showMediaPanel takes
        // care of that first.
        if (recentPhotoAdapter == null) {
            Log.w(TAG, "最近图片适配器未初始化")
            return
        }
        
        val scope = lifecycleScope ?: activity.lifecycleScope
        scope.launch {
            try {
                // Any loader failure is swallowed, so the grid keeps whatever it showed before.
                val photos = RecentPhotoLoader.loadRecentPhotos(activity, RECENT_PHOTO_COUNT)
                recentPhotoAdapter?.setData(photos)
            } catch (e: Exception) {
                // 忽略加载异常
            }
        }
    }
    
    /**
     * 处理从最近图片中选择的图片
     */
    private fun handleRecentPhotoSelected(photoItem: RecentPhotoItem) {
        if (activity is MainActivity && !SpUtils.isLoggedIn()) {
            (activity as MainActivity).login()
            return
        }
        // One tap adds one image, so only the cap check is needed, with no remaining count.
        if (isImageLimitReached()) {
            showImageLimitToast()
            return
        }

        // 自动折叠媒体面板
        hideMediaPanel()

        // 添加到对话
        onImageAddedToChat?.invoke(listOf(photoItem.path))

        // 外部自行处理上传时跳过内部OSS上传，否则上传到OSS
        if (skipOssUpload) {
            // The same one-shot reset as in handleSelectedImages.
            skipOssUpload = false
        } else {
            uploadImageAndCreateCard(photoItem.path)
        }

        Log.d(TAG, "选择了最近图片: ${photoItem.path}")
    }
    
    /**
     * 上传图片并创建文件卡片
     */
    private fun uploadImageAndCreateCard(path: String) {
        // Takes the text after the last slash; a path with no slash is kept whole.
        val fileName = path.substringAfterLast("/")
        val uploadingText = activity.getString(R.string.status_uploading)
        val imageIconColor = R.color.file_image
        val textSecondaryColor = R.color.text_secondary
        
        // A var because each update swaps in a new data-class copy. The callbacks below capture
        // this variable, so each identity search uses the latest copy.
        var fileCard = FileCardItem(
            fileName = fileName,
            statusText = uploadingText,
            statusColor = textSecondaryColor,
            iconColor = imageIconColor,
            isLoading = true,
            filePath = path // 暂时保存本地路径
        )
        
        // The card is added before the upload starts, so the first progress tick finds it unless
        // it has been removed.
        fileCardAdapter.addItem(fileCard)
        // Every later write below locates this card by identity before replacing it.
        
        val scope = lifecycleScope ?: activity.lifecycleScope
        scope.launch {
            try {
                // 上传到OSS（带实时进度回调）
                val ossUrl = ChatOssUtils.uploadImage(activity, path) { progress ->
                    // 在主线程更新UI
                    activity.runOnUiThread {
                        // A progress tick is dropped if the card is no longer in the list.
                        val cardIndex = fileCardAdapter.data.indexOfFirst { it === fileCard }
                        if (cardIndex >= 0) {
                            val currentCard = fileCardAdapter.data[cardIndex]
                            // Only the status text changes; e.g. progress 42 shows "42%".
                            val updatedCard = currentCard.copy(
                                statusText = "$progress%"
                            )
                            // The variable must track the list slot; if only the slot were
                            // replaced, the next identity search would miss the card.
                            fileCard = updatedCard
                            fileCardAdapter.data[cardIndex] = updatedCard
                            fileCardAdapter.notifyItemChanged(cardIndex)
                        }
                    }
                }
                
                // 上传完成后更新卡片状态
                withContext(Dispatchers.Main) {
                    // The list write and notify run on the main thread. A card removed during
                    // upload is skipped, and no completion callback fires.
                    val cardIndex = fileCardAdapter.data.indexOfFirst { it === fileCard }
                    if (cardIndex >= 0) {
                        val initialCard = fileCardAdapter.data[cardIndex]
                        // A null URL counts as failure: the card turns red, keeps its local path,
                        // and no completion callback fires.
                        if (ossUrl != null) {
                            // 上传成功：更新状态为"就绪"，并存储OSS URL
                            fileCard = initialCard.copy(
                                statusText = activity.getString(R.string.status_ready),
                                statusColor = R.color.file_image,
                                isLoading = false,
                                filePath = ossUrl // 存储OSS URL
                            )
                            // After success, filePath holds the OSS URL instead of the local path,
                            // so later readers of the card get the remote address.
                            fileCardAdapter.data[cardIndex] = fileCard
                            fileCardAdapter.notifyItemChanged(cardIndex)
                            
                            // 通知上传完成
                            onImageUploadCompleted?.invoke(path, ossUrl)
                            // Both completion callbacks fire, the two-argument one first.
                            onImageUploaded?.invoke(ossUrl)
                        } else {
                            // 上传失败：显示错误状态
                            fileCard = initialCard.copy(
                                statusText = activity.getString(R.string.status_upload_failed),
                                statusColor = R.color.error_red,
                                isLoading = false
                            )
                            fileCardAdapter.data[cardIndex] = fileCard
                            fileCardAdapter.notifyItemChanged(cardIndex)
                            Log.e(TAG, "上传失败: $path")
                        }
                    }
                }
            } catch (e: ChatOssUtils.OssTokenExpiredException) {
                // Token过期，需要重新登录
                withContext(Dispatchers.Main) {
                    // Token expiry marks the card failed the same way as a null URL; any other
                    // exception is not caught here.
                    val cardIndex = fileCardAdapter.data.indexOfFirst { it === fileCard }
                    if (cardIndex >= 0) {
                        val initialCard = fileCardAdapter.data[cardIndex]
                        fileCard = initialCard.copy(
                            statusText = activity.getString(R.string.status_upload_failed),
                            statusColor = R.color.error_red,
                            isLoading = false
                        )
                        fileCardAdapter.data[cardIndex] = fileCard
                        fileCardAdapter.notifyItemChanged(cardIndex)
                    }
                }
                // Login is prompted only after the card update on Main has returned.
                showLoginDialog()
            }
        }
    }
    
    /**
     * 显示媒体面板
     */
    fun showMediaPanel() {
        // No-op without a panel view, or when it is already visible, so repeated taps don't
        // restart the animation.
        val panelView = mediaPanelView ?: return
        
        if (panelView.visibility == View.VISIBLE) return
        
        // 初始化最近图片RecyclerView（如果还未初始化）
        if (recentPhotoAdapter == null) {
            // The adapter is created on first show, so loadRecentPhotos below does not bail out.
            initRecentPhotosRecyclerView()
        }

        // 加载最近图片
        loadRecentPhotos()
        
        panelView.visibility = View.VISIBLE
        // Starting values for the animation: fully transparent and 40px below the resting place.
        panelView.alpha = 0f
        panelView.translationY = 40f
        
        // 淡入和滑动动画
        panelView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(240)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // Fires when the 240 ms animation ends, not when visibility changes.
                onPanelShown?.invoke()
            }
            .start()
    }
    
    /**
     * 隐藏媒体面板
     */
    fun hideMediaPanel() {
        val panelView = mediaPanelView ?: return
        
        // Visibility stays VISIBLE during the fade-out, so a second call in that window starts a
        // fresh animation from the current values.
        if (panelView.visibility != View.VISIBLE) return
        
        // 淡出和滑动动画
        panelView.animate()
            .alpha(0f)
            .translationY(40f)
            .setDuration(100)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // GONE is set only at the end of the 100 ms fade, so isMediaPanelVisible reports
                // true until then.
                panelView.visibility = View.GONE
                onPanelHidden?.invoke()
            }
            .start()
    }
    
    /**
     * 媒体面板是否可见
     */
    fun isMediaPanelVisible(): Boolean {
        // A missing panel view counts as not visible.
        return mediaPanelView?.visibility == View.VISIBLE
    }
}
