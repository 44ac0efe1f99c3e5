package gpt.edu.vellavio.cn.adapter

/**
 * 视频参考素材项：路径、媒体类型、OSS URL、上传状态、是否后台上传、时长（毫秒）
 */
data class VideoRefImageItem(
    val path: String,
    val type: RefMediaType = RefMediaType.IMAGE,
    var ossUrl: String? = null,
    var uploadState: UploadState = UploadState.UPLOADING,
    var backgroundUploading: Boolean = false,
    var durationMs: Long = 0L,
)
