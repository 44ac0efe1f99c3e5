/*
 * Shows a two-column grid of tutorial videos loaded from the server, opens a player when one is
 * tapped, and keeps per-tutorial watch progress. loadTutorials fills `tutorials`, which
 * saveWatchProgress and readAllWatchPercents later use to look up durations and ids. Progress is
 * stored in SpUtils as a percent per id and pushed to the adapter as a map. An error or empty
 * result is retried once after one second before the empty view appears.
 */
package gpt.edu.vellavio.cn.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.TutorialAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityVideoGenerationTutorialBinding
import gpt.edu.vellavio.cn.model.response.TutorialItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoGenerationTutorial :
    BaseActivity<ActivityVideoGenerationTutorialBinding>(R.layout.activity_video_generation_tutorial) {

    private val adapter = TutorialAdapter()
    private var tutorials: List<TutorialItem> = emptyList()

    // 播放页回传教程 id、观看秒数和是否看完
    private val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode == Activity.RESULT_OK) {
            val id = res.data?.getIntExtra(EXTRA_TUTORIAL_ID, -1) ?: -1
            val watched = res.data?.getIntExtra(EXTRA_WATCHED_SEC, 0) ?: 0
            val completed = res.data?.getBooleanExtra(EXTRA_WATCH_COMPLETED, false) ?: false
            // A missing result Intent gives id -1 and is dropped here; an unfinished result with
            // zero seconds stores nothing.
            if (id > 0 && (completed || watched > 0)) saveWatchProgress(id, watched, completed)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.appBar.setTitle(R.string.tutorial_title)
        binding.appBar.setOnBackClickListener { finish() }

        binding.rvTutorial.layoutManager = GridLayoutManager(this, 2)
        binding.rvTutorial.adapter = adapter
        binding.rvTutorial.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        adapter.setOnTutorialClickListener { item, _ -> openPlayer(item) }
    }

    override fun initData() { loadTutorials() }

    private fun openPlayer(item: TutorialItem) {
        val intent = Intent(this, VideoPlayerActivity::class.java)
            .putExtra("videoUrl", item.videoUrl)
            .putExtra("show_bottom", false)
            .putExtra(EXTRA_TUTORIAL_ID, item.id)
        // The player must send EXTRA_TUTORIAL_ID back in its result, or playerLauncher's callback
        // ignores it.
        playerLauncher.launch(intent)
    }

    /**
     * The retry call passes false, so one initData makes at most two requests.
     */
    private fun loadTutorials(retryOnce: Boolean = true) {
        lifecycleScope.launch {
            when (val res = ApiUtils.getTutorialListSafe()) {
                is NetworkResult.Success -> {
                    tutorials = res.data.tutorialList ?: emptyList()
                    Log.d(TAG, "教程列表加载成功: ${tutorials.size} 条")
                    if (tutorials.isEmpty()) {
                        // The retry starts a fresh coroutine; if that one also gets an empty list,
                        // tutorial_empty is shown instead.
                        if (retryOnce) { Log.d(TAG, "教程列表为空，1 秒后重试一次"); delay(1000); loadTutorials(false) }
                        else showEmpty(R.string.tutorial_empty)
                    } else {
                        binding.emptyLayout.visibility = View.GONE
                        binding.rvTutorial.visibility = View.VISIBLE
                        adapter.setItems(tutorials)
                        // This runs after setItems so that every listed id has a percent, 0 if
                        // never watched.
                        adapter.setWatchPercents(readAllWatchPercents())
                    }
                }
                is NetworkResult.Error -> {
                    Log.e(TAG, "教程列表加载失败: code=${res.code}, msg=${res.message}")
                    if (!retryOnce) { showToast(getString(R.string.tutorial_load_failed)); showEmpty(R.string.tutorial_load_failed) }
                    else { Log.d(TAG, "教程列表加载失败，1 秒后重试一次"); delay(1000); loadTutorials(false) }
                }
            }
        }
    }

    private fun showEmpty(textRes: Int) {
        binding.emptyLayout.visibility = View.VISIBLE
        binding.tvEmpty.setText(textRes)
        binding.rvTutorial.visibility = View.GONE
    }

    private fun saveWatchProgress(id: Int, watchedSec: Int, completed: Boolean) {
        // Integer math floors the result: 30 s of a 120 s video gives 30*100/120 = 25. An unknown
        // id or a duration of 0 returns before dividing. coerceIn caps the value at 100 when
        // watchedSec exceeds the duration.
        val percent = if (completed) 100 else {
            val duration = tutorials.firstOrNull { it.id == id }?.duration ?: 0
            if (duration <= 0) return
            (watchedSec * 100 / duration).coerceIn(0, 100)
        }
        // A short view can round down to 0 (1 s of 120 s), and 0 is not saved.
        if (percent <= 0) return
        val key = KEY_WATCH_PREFIX + id
        val old = SpUtils.getInt(key, 0)
        // The stored value only grows, so rewatching a shorter part never lowers progress.
        if (percent > old) SpUtils.putInt(key, percent)
        adapter.setWatchPercents(readAllWatchPercents())
    }

    /**
     * Every tutorial in the current list gets an entry; ids with no stored key map to 0.
     */
    private fun readAllWatchPercents(): Map<Int, Int> =
        tutorials.associate { it.id to SpUtils.getInt(KEY_WATCH_PREFIX + it.id, 0) }

    companion object {
        private const val TAG = "VideoGenerationTutorial"
        /**
         * The key is the prefix plus the id, so id 7 is stored under "tutorial_watch_7".
         */
        private const val KEY_WATCH_PREFIX = "tutorial_watch_"

        /**
         * These extras are shared with the player: the id goes out, and the id, seconds watched
         * and completion flag come back.
         */
        const val EXTRA_TUTORIAL_ID = "tutorial_id"
        const val EXTRA_WATCHED_SEC = "tutorial_watched_sec"
        const val EXTRA_WATCH_COMPLETED = "tutorial_watch_completed"
    }
}
