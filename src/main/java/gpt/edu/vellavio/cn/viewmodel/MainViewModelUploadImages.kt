/*
 * Copies each image path into the asset library one at a time, in list order.
 */
package gpt.edu.vellavio.cn.viewmodel

import android.util.Log
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.net.ChatOssUtils

/** 将图片列表转存到素材库；token 过期则中止，其余异常仅记录 warn */
internal suspend fun MainViewModel.uploadImagesToLibrary(images: List<String>) {
    for (imgPath in images) {
        try {
            ChatOssUtils.uploadAsset(application, imgPath, RefMediaType.IMAGE)
        } catch (e: ChatOssUtils.OssTokenExpiredException) {
            Log.w("MainViewModel", "转存素材库失败(Token 过期): $imgPath", e)
            // An expired token stops the loop and skips the remaining images; any other failure is
            // only logged and the next image is tried.
            break
        } catch (e: Exception) {
            Log.w("MainViewModel", "转存素材库失败: $imgPath", e)
        }
    }
}
