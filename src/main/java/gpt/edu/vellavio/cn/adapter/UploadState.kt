package gpt.edu.vellavio.cn.adapter

/**
 * 参考素材上传状态
 * UPLOADING=上传中，SUCCESS=上传成功，FAILED=上传失败
 */
enum class UploadState { UPLOADING, SUCCESS, FAILED }
