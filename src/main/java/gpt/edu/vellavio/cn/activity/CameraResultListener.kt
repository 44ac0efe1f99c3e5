/*
 * Adapts a picture-selector result callback into a plain callback that receives the file paths of
 * the chosen media.
 */
package gpt.edu.vellavio.cn.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

internal class CameraResultListener(
    private val onPicked: (List<String>) -> Unit
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val paths = result?.map {
            // Uses the compressed path when it is non-empty, and otherwise the available path.
            it.compressPath?.takeIf { p -> p.isNotEmpty() } ?: it.availablePath
        } ?: emptyList()
        if (paths.isNotEmpty()) onPicked(paths)
    }

    override fun onCancel() {}
}
