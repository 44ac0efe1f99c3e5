/*
 * Connects the video/image input dialog to media pickers, the camera, cloud upload and the
 * generation APIs, so the dialog itself makes none of these calls. present first checks the login,
 * then installs listeners for retry, replace, add-media and send, and shows the dialog. Most
 * picking paths turn the selected media into VideoRefImageItem values, pass them through
 * filterBySpec and then filterBySize, add the survivors to the dialog, and then hand them to
 * uploadImagesToDialog, which writes back a cloud URL or a failed state by path. sendGeneration
 * builds an image or video request from the dialog's current selections, and on success dismisses
 * the dialog and brings MainActivity forward with the task details as extras. All async work is
 * launched in the activity's lifecycleScope, so it is cancelled when the activity is destroyed.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VellavioGalleryActivity
import gpt.edu.vellavio.cn.activity.MaterialActivity
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.ImageGenResponse
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.LubanCompressEngine
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoAudioExtractor
import gpt.edu.vellavio.cn.widget.MediaSourcePopup
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * 视频/图片输入部件业务编排层。
 * 集中处理相册选择、相机、云端上传、失败重试、替换、发送生成、登录等业务逻辑。
 * VideoInputDialog 只做 UI 展示与收集，本类负责与 API / 相机 / 相册交互并增删改查图片列表、更新成功与失败状态。
 */
object VideoInputDialogHelper {

    /**
     * 展示视频/图片输入部件，并完成相册选择、相机、云端上传、失败重试、替换、发送生成、登录等业务编排。
     * @param activity 当前 Activity
     * @param dialog 输入部件对话框实例
     */
    fun present(activity: AppCompatActivity, dialog: VideoInputDialog) {
        // When the user is not logged in, no listener is installed and nothing is shown. The login
        // callback calls present again, so the login check and the whole setup run a second time
        // from the start.
        if (!SpUtils.isLoggedIn()) {
            AliyunAuthHelper.smartLoginWithFallback(activity) {
                present(activity, dialog)
            }
            return
        }

        // A retry sends just the one item through the same upload path as fresh picks. If that
        // item already has SUCCESS and an ossUrl, uploadImagesToDialog skips it.
        dialog.setOnRetryUploadClickListener { item ->
            uploadImagesToDialog(activity, dialog, listOf(item))
        }
        // replaceMedia picks the replacement source from the old item's type.
        dialog.setOnReplaceMediaClickListener { oldItem ->
            replaceMedia(activity, dialog, oldItem)
        }
        // Tab index 0 gets the full source popup with five entries. Any other tab goes straight to
        // the image gallery, under the same image cap.
        dialog.setOnImageUploadClickListener { anchorView ->
            if (dialog.videoInputView.currentTabIndex == 0) {
                val popup = MediaSourcePopup(activity)
                popup.show(
                    anchorView,
                    // 拍照
                    {
                        // New items are added to the dialog before the upload starts, so they show
                        // in the list while uploading. Upload results are reported by path against
                        // those listed items.
                        openCamera(activity) { newItems ->
                            dialog.addMediaItems(newItems)
                            uploadImagesToDialog(activity, dialog, newItems)
                        }
                    },
                    // 相册图片
                    {
                        // Images are capped at 9 per dialog. With 4 images attached, the gallery
                        // allows up to 5 more. The attached video duration is passed along so
                        // filterBySpec can weigh the picks against it.
                        val maxCount = 9 - dialog.refCountByType(RefMediaType.IMAGE)
                        openGallery(activity, SelectMimeType.ofImage(), maxCount, maxCount,
                            existingVideoDurationMs = dialog.refDurationByType(RefMediaType.VIDEO)
                        ) { newItems ->
                            dialog.addMediaItems(newItems)
                            uploadImagesToDialog(activity, dialog, newItems)
                        }
                    },
                    // 从视频/音频提取声音
                    {
                        // Voice clips are capped at 3. With 1 attached, up to 2 more may be
                        // picked. At 3 or more, maxCount is 0 or less and openVideoGalleryForAudio
                        // returns without opening anything.
                        val maxCount = 3 - dialog.refCountByType(RefMediaType.VOICE)
                        openVideoGalleryForAudio(activity, maxCount,
                            existingVoiceDurationMs = dialog.refDurationByType(RefMediaType.VOICE)
                        ) { newItems ->
                            dialog.addMediaItems(newItems)
                            uploadImagesToDialog(activity, dialog, newItems)
                        }
                    },
                    // 相册视频
                    {
                        // Videos share the same cap of 3. openVideoOnlyGallery returns early when
                        // the remaining count is 0 or less.
                        val maxCount = 3 - dialog.refCountByType(RefMediaType.VIDEO)
                        openVideoOnlyGallery(activity, maxCount,
                            existingVideoDurationMs = dialog.refDurationByType(RefMediaType.VIDEO)
                        ) { newItems ->
                            dialog.addMediaItems(newItems)
                            uploadImagesToDialog(activity, dialog, newItems)
                        }
                    },
                    // 素材库
                    {
                        // Material library picks are added as they come back, with no upload call,
                        // unlike every other source here. The three current counts are passed in.
                        // The same counts, given after the five lambdas, go to the popup itself.
                        MaterialActivity.start(
                            activity,
                            dialog.refCountByType(RefMediaType.IMAGE),
                            dialog.refCountByType(RefMediaType.VIDEO),
                            dialog.refCountByType(RefMediaType.VOICE)
                        ) { newItems ->
                            dialog.addMediaItems(newItems)
                        }
                    },
                    dialog.refCountByType(RefMediaType.IMAGE),
                    dialog.refCountByType(RefMediaType.VIDEO),
                    dialog.refCountByType(RefMediaType.VOICE)
                )
            } else {
                // Only images can be picked outside tab 0.
                val maxCount = 9 - dialog.refCountByType(RefMediaType.IMAGE)
                openGallery(activity, SelectMimeType.ofImage(), maxCount, maxCount,
                    existingVideoDurationMs = dialog.refDurationByType(RefMediaType.VIDEO)
                ) { newItems ->
                    dialog.addMediaItems(newItems)
                    uploadImagesToDialog(activity, dialog, newItems)
                }
            }
        }
        // The send button's prompt and image/video flag go straight to sendGeneration.
        dialog.setOnSendClickListener { prompt, isVideo ->
            sendGeneration(activity, dialog, prompt, isVideo)
        }
        // The dialog is shown last, only after every listener above has been installed.
        dialog.showWith(true)
    }

    /**
     * Opens the PictureSelector gallery for the given mime type, locked to portrait, with Glide
     * loading, Luban compression and at least one pick required. maxCount bounds the total picks
     * and maxVideoCount bounds the videos; both callers pass the same value for each. The results
     * are typed, filtered by spec and then by size, and passed to onPicked only when some survive.
     */
    private fun openGallery(
        activity: AppCompatActivity,
        mimeType: Int,
        maxCount: Int,
        maxVideoCount: Int,
        existingVideoDurationMs: Long,
        onPicked: (List<VideoRefImageItem>) -> Unit
    ) {
        PictureSelector.create(activity)
            .openGallery(mimeType)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(LubanCompressEngine())
            .setMaxSelectNum(maxCount)
            .setMaxVideoSelectNum(maxVideoCount)
            .setMinSelectNum(1)
            .setSelectorUIStyle(buildNavBarStyle(activity))
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result is treated the same as an empty selection.
                    val selected = result.orEmpty()
                    val raw = selected.map { media ->
                        val path = if (!media.compressPath.isNullOrEmpty()) media.compressPath else media.availablePath
                        // The video check runs first, then the audio check. Any other mime type
                        // counts as an image.
                        val type = when {
                            PictureMimeType.isHasVideo(media.mimeType) -> RefMediaType.VIDEO
                            PictureMimeType.isHasAudio(media.mimeType) -> RefMediaType.VOICE
                            else -> RefMediaType.IMAGE
                        }
                        VideoRefImageItem(path = path, type = type)
                    }
                    // filterBySpec gets the duration already attached, so the new picks are judged
                    // together with the existing ones. filterBySize then runs on what remains.
                    val specFiltered = VideoRefImageAdapter.filterBySpec(activity, raw, existingVideoDurationMs)
                    val filtered = VideoRefImageAdapter.filterBySize(activity, specFiltered)
                    // If every pick is filtered out, onPicked is not called, so nothing is added
                    // to the dialog or uploaded.
                    if (filtered.isNotEmpty()) onPicked(filtered)
                }
                // Cancelling leaves the dialog unchanged.
                override fun onCancel() {}
            })
    }

    /** 仅选视频的相册入口（本地上传视频） */
    private fun openVideoOnlyGallery(
        activity: AppCompatActivity,
        maxCount: Int,
        existingVideoDurationMs: Long,
        onPicked: (List<VideoRefImageItem>) -> Unit
    ) {
        // There is no remaining video slot, so the picker is not opened.
        if (maxCount <= 0) return
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofVideo())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxCount)
            .setMaxVideoSelectNum(maxCount)
            .setMinSelectNum(1)
            .setSelectorUIStyle(buildNavBarStyle(activity))
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val selected = result.orEmpty()
                    // No compress engine is set here, so availablePath is used as is. Every result
                    // is typed VIDEO because the gallery only offers videos.
                    val raw = selected.map { media ->
                        VideoRefImageItem(path = media.availablePath, type = RefMediaType.VIDEO)
                    }
                    val specFiltered = VideoRefImageAdapter.filterBySpec(activity, raw, existingVideoDurationMs)
                    val filtered = VideoRefImageAdapter.filterBySize(activity, specFiltered)
                    if (filtered.isNotEmpty()) onPicked(filtered)
                }
                override fun onCancel() {}
            })
    }

    /**
     * 从相册选取视频（或音频）作为声音素材：视频提取音轨，音频转码，均保存为 .wav 文件，支持多选。
     */
    private fun openVideoGalleryForAudio(
        activity: AppCompatActivity,
        maxCount: Int,
        existingVoiceDurationMs: Long,
        onPicked: (List<VideoRefImageItem>) -> Unit
    ) {
        if (maxCount <= 0) return
        // Opens the app's own gallery in multi-pick mode with maxCount as the limit. The callback
        // splits the results by chooseModel into videos and audio files; anything else is dropped.
        VellavioGalleryActivity.start(
            activity,
            GalleryPickerOption(PickerMediaType.VIDEO, PickMode.MULTI, maxCount, 0, false, false, false)
        ) { selectedMedias ->
            val videoMedias = selectedMedias.filter { it.chooseModel == SelectMimeType.ofVideo() }
            val audioMedias = selectedMedias.filter { it.chooseModel == SelectMimeType.ofAudio() }
            // When no video or audio was selected, nothing happens and no loading dialog appears.
            if (videoMedias.isNotEmpty() || audioMedias.isNotEmpty()) {
                // extract/transcodeToWav 是 suspend 函数，在随 Activity 生命周期取消的 lifecycleScope 中执行
                activity.lifecycleScope.launch {
                    val items = ArrayList<VideoRefImageItem>()
                    // One loading dialog covers both loops. Media are processed one at a time, so
                    // a failure only shows a toast and the loop moves on to the next file.
                    LoadingDialog.show(activity)
                    // 1) video → 提取音轨为 wav
                    for (media in videoMedias) {
                        // 去除文件名中的非法字符并截断
                        val baseName = media.fileName.substringBeforeLast(".")
                            .replace(Regex("[/\\\\:*?\"<>|]"), "_")
                            .take(40)
                        // The output name is the sanitized base name, an underscore, a millisecond
                        // timestamp and ".wav". For example, "my:clip.mp4" gives the base
                        // "my_clip", and the file becomes "my_clip_<yyMMdd-HHmmssSSS>.wav". The
                        // base is cut to 40 characters.
                        val fileName = "${baseName}_${SimpleDateFormat("yyMMdd-HHmmssSSS", Locale.getDefault()).format(Date())}.wav"
                        // Only Success adds a VOICE item. Each other outcome shows its own toast
                        // and adds nothing.
                        when (val result = VideoAudioExtractor.extract(activity, media.path, fileName)) {
                            is VideoAudioExtractor.ExtractResult.Success ->
                                items.add(VideoRefImageItem(path = result.savedPath, type = RefMediaType.VOICE))
                            is VideoAudioExtractor.ExtractResult.NoAudioTrack ->
                                ToastUtils.show(activity, activity.getString(R.string.toast_video_no_audio))
                            is VideoAudioExtractor.ExtractResult.UnsupportedFormat ->
                                ToastUtils.show(activity, activity.getString(R.string.toast_video_audio_unsupported))
                            is VideoAudioExtractor.ExtractResult.Error ->
                                ToastUtils.show(activity, activity.getString(R.string.toast_extract_failed))
                        }
                    }
                    // 2) 直接选的音频 → 转成 wav 素材（已是 wav 则直接使用）
                    for (media in audioMedias) {
                        // A file that is already WAV is used at its returned path. Other audio
                        // files are transcoded first, and a failed transcode only shows a toast.
                        when (val result = VideoAudioExtractor.transcodeToWav(activity, media.path)) {
                            is VideoAudioExtractor.TranscodeResult.Success ->
                                items.add(VideoRefImageItem(path = result.savedPath, type = RefMediaType.VOICE))
                            is VideoAudioExtractor.TranscodeResult.AlreadyWav ->
                                items.add(VideoRefImageItem(path = result.path, type = RefMediaType.VOICE))
                            is VideoAudioExtractor.TranscodeResult.Error ->
                                ToastUtils.show(activity, activity.getString(R.string.toast_audio_transcode_failed))
                        }
                    }
                    // The loading dialog is closed before the empty-list return, so an early exit
                    // does not leave it on screen.
                    LoadingDialog.dismiss()
                    if (items.isEmpty()) return@launch
                    // The voice duration is passed by name; it is the total already attached, or
                    // that total less the replaced item when coming from replaceMedia.
                    val specFiltered = VideoRefImageAdapter.filterBySpec(activity, items, existingVoiceDurationMs = existingVoiceDurationMs)
                    val filtered = VideoRefImageAdapter.filterBySize(activity, specFiltered)
                    if (filtered.isNotEmpty()) onPicked(filtered)
                }
            }
        }
    }

    /**
     * 替换已选媒体：按类型打开对应选择器，选 1 个替换。
     */
    private fun replaceMedia(
        activity: AppCompatActivity,
        dialog: VideoInputDialog,
        oldItem: VideoRefImageItem
    ) {
        // Each type reopens its own picker with a cap of 1. An IMAGE replacement passes the full
        // attached video duration unchanged.
        when (oldItem.type) {
            RefMediaType.IMAGE -> openGallery(activity, SelectMimeType.ofImage(), 1, 1,
                existingVideoDurationMs = dialog.refDurationByType(RefMediaType.VIDEO)
            ) { newItems -> replacePicked(activity, dialog, oldItem, newItems) }
            // The old item's duration is taken off the attached total, since it is about to be
            // removed. For example, 20000 ms attached with an old item of 8000 ms passes 12000 ms.
            // coerceAtLeast keeps the value from going below 0.
            RefMediaType.VIDEO -> openVideoOnlyGallery(activity, 1,
                existingVideoDurationMs = (dialog.refDurationByType(RefMediaType.VIDEO) - oldItem.durationMs).coerceAtLeast(0L)
            ) { newItems -> replacePicked(activity, dialog, oldItem, newItems) }
            RefMediaType.VOICE -> openVideoGalleryForAudio(activity, 1,
                existingVoiceDurationMs = (dialog.refDurationByType(RefMediaType.VOICE) - oldItem.durationMs).coerceAtLeast(0L)
            ) { newItems -> replacePicked(activity, dialog, oldItem, newItems) }
        }
    }

    private fun replacePicked(
        activity: AppCompatActivity,
        dialog: VideoInputDialog,
        oldItem: VideoRefImageItem,
        newItems: List<VideoRefImageItem>
    ) {
        // Only the first pick is used. An empty list leaves the old item in place.
        val newItem = newItems.firstOrNull() ?: return
        dialog.replaceMediaItem(oldItem, newItem)
        // The new item is uploaded the same way as a fresh pick.
        uploadImagesToDialog(activity, dialog, listOf(newItem))
    }

    /**
     * 读取底部导航栏高度：优先从 WindowInsets 获取，取不到时回退到系统资源 navigation_bar_height。
     */
    private fun getNavBarHeight(activity: AppCompatActivity): Int {
        // 优先：WindowInsets
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
        // When no insets are available yet, for example before the decor view is attached, the
        // height counts as 0 and the resource fallback below is tried.
        val bottom = insets?.bottom ?: 0
        if (bottom > 0) return bottom

        // 兜底：系统资源 navigation_bar_height
        val resId = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists, hence the check for resId > 0.
        if (resId > 0) return activity.resources.getDimensionPixelSize(resId)

        // Neither source gave a height, so the caller falls back to the default style.
        return 0
    }

    /**
     * 构造相册样式：
     * - 底导高度 <= 0：直接返回默认样式
     * - 否则：BottomNavBar 高度 = 系统底导高度 + 70dp
     */
    private fun buildNavBarStyle(activity: AppCompatActivity): PictureSelectorStyle {
        val systemNavHeight = getNavBarHeight(activity)
        if (systemNavHeight <= 0) return PictureSelectorStyle()
        val bottomNav = BottomNavBarStyle().apply {
            // 70dp is converted to pixels with the screen density. For example, a 126px nav bar at
            // density 3.0 gives 126 + 210 = 336px.
            bottomNarBarHeight = systemNavHeight + (70 * activity.resources.displayMetrics.density).toInt()
        }
        return PictureSelectorStyle().apply {
            setBottomBarStyle(bottomNav)
        }
    }

    /**
     * 拍照入口
     */
    private fun openCamera(
        activity: AppCompatActivity,
        onPicked: (List<VideoRefImageItem>) -> Unit
    ) {
        // Takes a single photo with compression. Unlike the galleries, the result goes only
        // through filterBySpec, with no existing duration and no size filter, and is always typed
        // IMAGE.
        PictureSelector.create(activity)
            .openCamera(SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setCompressEngine(LubanCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    val selected = result.orEmpty()
                    val raw = selected.map { media ->
                        val path = if (!media.compressPath.isNullOrEmpty()) media.compressPath else media.availablePath
                        VideoRefImageItem(path = path, type = RefMediaType.IMAGE)
                    }
                    val filtered = VideoRefImageAdapter.filterBySpec(activity, raw)
                    if (filtered.isNotEmpty()) onPicked(filtered)
                }
                override fun onCancel() {}
            })
    }

    /**
     * 上传本地参考素材到云端，更新列表中对应项的 ossUrl 或失败状态。
     * 仅对未上传成功的项执行上传，已上传的跳过；令牌过期时全部标记失败并重新登录。
     */
    private fun uploadImagesToDialog(
        activity: AppCompatActivity,
        dialog: VideoInputDialog,
        items: List<VideoRefImageItem>
    ) {
        // Items are uploaded one after another in list order. done collects the items uploaded
        // during this run so the catch block can tell them apart.
        activity.lifecycleScope.launch {
            val done = mutableSetOf<VideoRefImageItem>()
            try {
                items.forEach { item ->
                    if (item.uploadState == UploadState.SUCCESS && item.ossUrl != null) return@forEach
                    // A null URL marks only that item as failed; the loop goes on with the next
                    // item.
                    val ossUrl = ChatOssUtils.uploadAsset(activity, item.path, item.type)
                    if (ossUrl != null) {
                        dialog.updateImageOssUrl(item.path, ossUrl)
                        done.add(item)
                    } else {
                        dialog.updateImageUploadFailed(item.path)
                    }
                }
            } catch (_: ChatOssUtils.OssTokenExpiredException) {
                // When the token expires, the items not yet uploaded are marked failed, so each
                // can be retried after logging in again.
                items.filter { it !in done && (it.uploadState != UploadState.SUCCESS || it.ossUrl == null) }
                    .forEach { dialog.updateImageUploadFailed(it.path) }
                // The login callback is empty, so nothing is uploaded again after logging in. The
                // user has to press retry on each failed item.
                AliyunAuthHelper.smartLoginWithFallback(activity) {}
            }
        }
    }

    /**
     * 发送生成请求（图片/视频对应不同 API），成功后跳转聊天界面并带入参数。
     */
    private fun sendGeneration(
        activity: AppCompatActivity,
        dialog: VideoInputDialog,
        prompt: String,
        isVideo: Boolean
    ) {
        // The loading dialog is shown before the coroutine starts, so it covers the thread id
        // lookup and the request.
        val input = dialog.videoInputView
        LoadingDialog.show(activity)
        // A new thread id is a random UUID with its hyphens removed, which leaves 32 hex
        // characters.
        activity.lifecycleScope.launch {
            // 优先使用对话框指定的会话，其次当前会话的 ServerThreadId，否则新生成
            val newThreadId = dialog.threadIdOverride
                ?: (activity as? MainActivity)?.currentServerThreadId()
                ?: UUID.randomUUID().toString().replace("-", "")
            // The Triple holds the API result, the model name (null for images), and the metadata
            // that is passed on to MainActivity.
            val (result, requestModel, taskMetadata) = if (!isVideo) {
                // operate_type is "edit" only when editSourceImageUrl is set, and that same URL
                // becomes source_image. Otherwise it is "generate" with a null source.
                val imageReq = ImageGenRequest(
                    prompt,
                    input.currentRatio,
                    ref_images = input.selectedImageOssUrls,
                    operate_type = if (dialog.editSourceImageUrl != null) "edit" else "generate",
                    source_image = dialog.editSourceImageUrl,
                    thread_id = newThreadId
                )
                // Image metadata has no job name and fills only the prompt, ref images, ratio and
                // operate type positions of TaskRequest. The other positions are null.
                val imgMeta = TaskMetadata(
                    null,
                    TaskRequest(
                        imageReq.prompt,
                        null,
                        imageReq.ref_images,
                        null,
                        null,
                        null,
                        null,
                        imageReq.ratio,
                        null,
                        imageReq.operate_type,
                        null,
                        null,
                        null
                    )
                )
                // The image result's model slot is null, so new_session_model is sent as null for
                // images.
                Triple(ApiUtils.generateImageSafe(imageReq), null, imgMeta)
            } else {
                // prompt 使用用户原始输入
                val videoPrompt = prompt
                // 有选中的参考图片时为 "reference_image"，否则为空
                val videoRefType = if (input.selectedImageOssUrls.isNotEmpty()) {
                    "reference_image"
                } else ""
                // Each URL list holds only the selected items of one type.
                val imageUrls = input.selectedUrlsByType(RefMediaType.IMAGE)
                val videoUrls = input.selectedUrlsByType(RefMediaType.VIDEO)
                val voiceUrls = input.selectedUrlsByType(RefMediaType.VOICE)
                // 未选择语言时传 null
                val vLang = input.currentVideoLang.takeIf { it.isNotEmpty() }
                val vidLang = input.currentLanguage.takeIf { it.isNotEmpty() }
                // Arguments are passed by position, so their order must match VideoGenRequest.
                // Edit mode follows the same rule as images, based on editSourceVideoUrl.
                val videoReq = VideoGenRequest(
                    videoPrompt,
                    input.currentModel,
                    input.currentResolution,
                    input.currentRatio,
                    input.currentDuration,
                    videoRefType,
                    imageUrls,
                    videoUrls,
                    voiceUrls,
                    vLang,
                    vidLang,
                    if (dialog.editSourceVideoUrl != null) "edit" else "generate",
                    dialog.editSourceVideoUrl,
                    newThreadId
                )
                // Video metadata carries the "video_fast_jobs" name and copies every request field
                // into TaskRequest.
                val videoMeta = TaskMetadata(
                    "video_fast_jobs",
                    TaskRequest(
                        videoReq.prompt,
                        videoReq.model,
                        videoReq.reference_images,
                        videoReq.reference_videos,
                        videoReq.reference_audios,
                        videoReq.media_type,
                        videoReq.resolution,
                        videoReq.ratio,
                        videoReq.duration,
                        videoReq.operate_type,
                        videoReq.source_video,
                        videoReq.language,
                        videoReq.video_language
                    )
                )
                // videoReq.model becomes requestModel, which is passed on to the chat page.
                Triple(ApiUtils.generateNarrationVideoSafe(videoReq), videoReq.model, videoMeta)
            }
            // The loading dialog is closed before the result is checked, whatever the outcome.
            LoadingDialog.dismiss()

            when (result) {
                is NetworkResult.Success -> {
                    // 标记为已提交后关闭对话框
                    dialog.markSubmitted()
                    // The dialog is marked submitted and closed before MainActivity is started.
                    dialog.dismiss()
                    ToastUtils.show(activity, activity.getString(R.string.creation_submitted))
                    // taskId stays null when the response is neither type or its data is null. In
                    // that case the extra is sent as null.
                    val data = result.data
                    // 从响应提取 task_id 传递给下个页面
                    val taskId = when (data) {
                        is ImageGenResponse -> data.data?.task_id
                        is VideoGenResponse -> data.data?.task_id
                        else -> null
                    }
                    // taskId、model 与 taskMetadata 一并传给聊天页
                    val intent = android.content.Intent(activity, MainActivity::class.java).apply {
                        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought to
                        // the front and gets the intent through onNewIntent, instead of a new
                        // instance being stacked on top.
                        addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("new_session_prompt", prompt)
                        // The list is copied into an ArrayList because putStringArrayListExtra
                        // only accepts that type.
                        putStringArrayListExtra("new_session_ref_images", ArrayList(input.selectedImageOssUrls))
                        putExtra("new_session_is_video", isVideo)
                        putExtra("new_session_task_id", taskId)
                        putExtra("new_session_model", requestModel)
                        // The cast to Serializable chooses the Serializable overload of putExtra.
                        taskMetadata?.let { putExtra("new_session_task_metadata", it as Serializable) }
                    }
                    // MainActivity reads the new_session_* extras to open the chat with the
                    // submitted task.
                    activity.startActivity(intent)
                }
                is NetworkResult.Error -> {
                    // 解除发送按钮禁用，允许再次提交
                    dialog.setSendEnabled(true)
                    // 按错误码弹出对应文案：
                    //  - 601 次数用尽 → NewVipPurchaseDialog
                    //  - 602~606、HTTP 500 → 对应 R.string.gen_error_* toast
                    //  - 607 文本过长 / 608 图片或视频超限
                    //  - 其他错误 → result.message
                    when (result.code) {
                        // Code 601 opens the purchase dialog with an empty callback, so nothing is
                        // sent again after a purchase. Because send was re-enabled above, the user
                        // can submit again by hand.
                        601 -> NewVipPurchaseDialog.show(activity) {}
                        602 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_model))
                        603 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_upstream))
                        604 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_credits_service))
                        605 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_volcengine))
                        606 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_bad_request))
                        500 -> ToastUtils.show(activity, activity.getString(R.string.gen_error_system))
                        607 -> ToastUtils.show(activity, activity.getString(R.string.prompt_length_must_not_exceed_800_characters))
                        608 -> ToastUtils.show(activity, activity.getString(R.string.reference_image_or_reference_video_exceeds_the_upper_limit))
                        else -> ToastUtils.show(activity, result.message)
                    }
                }
                is NetworkResult.Loading -> { /* 忽略 */ }
            }
        }
    }

}
