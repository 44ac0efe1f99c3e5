/*
 * Queries the full audio list on the IO dispatcher, then resumes on the caller's context to update
 * the UI. It hides the loading view if one was shown, marks audio as loaded, fills the adapter,
 * and shows either the grid or the empty state.
 */
package gpt.edu.vellavio.cn.activity

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程一次性全量查询音频后展示。
 */
internal suspend fun VellavioGalleryActivity.loadAllAudioAndShow(showLoading: Boolean) {
    val list = withContext(Dispatchers.IO) { queryAllAudio() }
    if (showLoading) {
        binding.lytLoading.visibility = View.GONE
    }
    audioLoaded = true
    audioAdapter.submit(list)
    binding.rvAudioGrid.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    binding.lytEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    if (list.isNotEmpty()) {
        // Jumps back to the first item, so a reload starts at the top.
        binding.rvAudioGrid.scrollToPosition(0)
    }
}
