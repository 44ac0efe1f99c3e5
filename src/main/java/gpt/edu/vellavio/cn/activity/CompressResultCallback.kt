/*
 * Stores each compression result in the caller's map, with the source path as the key.
 */
package gpt.edu.vellavio.cn.activity

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener

/**
 * 压缩结果回调监听器
 * 用于接收压缩后的图片路径
 *
 * @param map 用于存储压缩前后路径映射的Map
 */
class CompressResultCallback(
    private val map: MutableMap<String, String>
) : OnKeyValueResultCallbackListener {
    override fun onCallback(srcPath: String?, compressPath: String?) {
        // A null source path cannot be a key, so it is skipped. A null compressed path is stored
        // as an empty string.
        if (srcPath != null) {
            map[srcPath] = compressPath ?: ""
        }
    }
}
