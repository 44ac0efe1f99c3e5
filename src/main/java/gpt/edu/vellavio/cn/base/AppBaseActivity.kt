package gpt.edu.vellavio.cn.base

import gpt.edu.vellavio.cn.dialog.ImagePreviewDialog
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.utils.ImageDownloader

/**
 * Stands in for AppBaseActivity, which no file holds: AIMessageAdapter's name for the activity
 * base class, and the two tasks its image-result card runs on it.
 */
typealias AppBaseActivity<VB> = BaseActivity<VB>

/** The "view more" over one generated image: previews that image. */
@Suppress("UNUSED_PARAMETER")
fun BaseActivity<*>.imageGenPreviewTask(item: MessageItem, index: Int, url: String) {
    ImagePreviewDialog.show(this, url)
}

/** The image-result card's download button: saves each image, the watermarked one where given. */
suspend fun BaseActivity<*>.videoDownloadTask(item: MessageItem) {
    item.imageUrls?.forEachIndexed { i, url ->
        ImageDownloader.download(this, item.watermarkImageUrls?.getOrNull(i) ?: url)
    }
}
