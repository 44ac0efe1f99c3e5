/*
 * Fetches one category's creation list and, on success, puts it into the activity's adapter before
 * refreshing layout padding and autoplay.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils

internal suspend fun CreationCenterActivity.loadCreationList(categoryId: Int) {
    when (val result = ApiUtils.getCreationListSafe(categoryId)) {
        is NetworkResult.Success -> {
            val list = result.data.list?.mapNotNull { it.toCreationItem() } ?: emptyList()
            // Playback stops even when the new list is empty, but in that case the adapter keeps
            // its old rows.
            stopPlayback()
            if (list.isNotEmpty()) {
                adapter.setData(list)
                // Posting waits until the list has laid out the new rows.
                binding.rvCreations.post {
                    updateBottomPadding()
                    tryPlayFirstVisibleVideo()
                }
            }
        }
        is NetworkResult.Error -> ToastUtils.show(this, result.message)
        else -> {}
    }
}
