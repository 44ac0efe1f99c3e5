package gpt.edu.vellavio.cn.viewmodel

import java.io.File

/**
 * 删除图片文件
 */
internal fun deleteImageFile(imageFile: File): Boolean = imageFile.delete()
