package gpt.edu.vellavio.cn.viewmodel

import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlin.io.copyTo

/**
 * 从路径获取图片文件（content:// / 本地文件）
 */
internal fun MainViewModel.resolveImageFile(localPath: String): File {
  return if (localPath.startsWith("content://")) {
    val uri = Uri.parse(localPath)
    val inputStream = application.contentResolver.openInputStream(uri)
      ?: throw Exception("无法打开图片")
    // The name is a millisecond timestamp, so two calls in the same millisecond write the same
    // file.
    val tempFile = File(application.cacheDir, "ocr_${System.currentTimeMillis()}.jpg")
    inputStream.use { input -> FileOutputStream(tempFile).use { out -> input.copyTo(out) } }
    tempFile
  } else {
    // Other paths are wrapped as they are, without checking that the file exists.
    File(localPath)
  }
}
