/*
 * Keeps a persisted list of trailer items and exposes it, along with resolved video URLs, through
 * LiveData. On construction it reads a cursor, the watched ids, the last played id and cached
 * items from one shared-preferences store. loadCachedData can show the cache at once, and
 * loadTrailers sends the stored cursor, merges the returned items into the cache by id, saves them
 * and posts the sorted list. When the response is empty or the call fails, loadTrailers posts the
 * cache instead. markWatched changes the order of later sorts, and getVideoUrl posts a URL paired
 * with the item id.
 */
package cn.vellavio.ai.microvideo.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.vellavio.ai.microvideo.Constants
import cn.vellavio.ai.microvideo.Lang
import cn.vellavio.ai.microvideo.R
import cn.vellavio.ai.microvideo.data.TrailerItem
import cn.vellavio.ai.microvideo.data.TrailerResponse
import cn.vellavio.ai.microvideo.data.VideoUrlBean

import com.aleyn.mvvm.base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken

import rxhttp.toAwaitString
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class TrailerViewModel : BaseViewModel() {

    private val _trailerItems = MutableLiveData<List<TrailerItem>>()
    val trailerItems: LiveData<List<TrailerItem>> = _trailerItems

    private val _videoUrl = MutableLiveData<VideoUrlResult>()
    val videoUrl: LiveData<VideoUrlResult> = _videoUrl

    /**
     * Property initializers run top to bottom, so sp must stay above every field that reads from
     * it, including cachedItems.
     */
    private val sp = SPUtils.getInstance("trailer_prefs")
    /**
     * Starts at 0 when nothing is saved, and is replaced by the largest id of each non-empty
     * response.
     */
    private var latestCursor: Int = sp.getInt("latestCursor", 0)

    // 已看过影片的 id 集合（使用 Set 避免重复）
    private val watchedIds: MutableSet<String> = sp.getStringSet("watchedIds")?.toMutableSet() ?: mutableSetOf()

    // 上次播放的 itemId
    private var _lastPlayedId: Int = sp.getInt("lastPlayedId", 0)

    /**
     * Read-only view; only markWatched changes the backing value.
     */
    val lastPlayedId: Int get() = _lastPlayedId

    // 本地缓存的 items（持久化到 SP，key = "cachedItems"，value = JSON 字符串）
    private var cachedItems: List<TrailerItem> = loadCachedItems()

    private fun loadCachedItems(): List<TrailerItem> {
        val json = sp.getString("cachedItems", "")
        // A missing or empty entry and a parse failure both yield an empty list, so a corrupt
        // cache starts over instead of throwing.
        if (json.isNullOrEmpty()) return mutableListOf()
        return try {
            val type = TypeToken.getParameterized(List::class.java, TrailerItem::class.java).type
            GsonUtil.fromJson<List<TrailerItem>>(json, type)?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            Log.e("TrailerViewModel", "恢复缓存items失败: ${e.message}")
            mutableListOf()
        }
    }

    private fun saveCachedItems(items: List<TrailerItem>) {
        sp.put("cachedItems", GsonUtils.toJson(items))
    }

    /**
     * 标记影片为已看过，持久化到本地
     */
    fun markWatched(itemId: Int) {
        // Ids are stored as strings to fit a preference string set, and the set makes repeat marks
        // harmless.
        watchedIds.add(itemId.toString())
        _lastPlayedId = itemId
        // The whole set is written back on every call, and it only affects ordering the next time
        // sortItems runs.
        sp.put("watchedIds", watchedIds)
        sp.put("lastPlayedId", _lastPlayedId)
    }

    /**
     * 排序：已看过的在前面（按 id 升序），未看过的在后面（按 id 升序）
     */
    private fun sortItems(items: List<TrailerItem>): List<TrailerItem> {
        // For example, ids [5, 2, 9] with watched {"9", "2"} give [2, 9, 5].
        val watched = items.filter { it.id.toString() in watchedIds }.sortedBy { it.id }
        val unwatched = items.filter { it.id.toString() !in watchedIds }.sortedBy { it.id }
        return watched + unwatched
    }

    /**
     * Posts nothing when the cache is empty, so observers see no value until a load succeeds.
     */
    fun loadCachedData() {
        if (cachedItems.isNotEmpty()) {
            val sorted = sortItems(cachedItems)
            _trailerItems.postValue(sorted)
            Log.d("TrailerViewModel", "从本地恢复${sorted.size}条数据, 上次播放itemId=$_lastPlayedId")
        }
    }

    fun loadTrailers() {
        Log.d("TrailerViewModel", "loadTrailers 开始请求, url=${Constants.baseUrl}/api/v3/fullscreen-trailer/by-id?lang=ug&limit=0&latest=$latestCursor")
        launch {
            runCatching {
                RxHttp.get("${Constants.baseUrl}/api/v3/fullscreen-trailer/by-id")
                    .addQuery("lang", "ug")
                    .addQuery("limit", "0")
                    .addQuery("latest", latestCursor.toString())
                    .toAwaitString()
                    .await()
            }.onSuccess { body ->
                Log.d("TrailerViewModel", "loadTrailers 响应: $body")
                val response = GsonUtil.fromJson(body, TrailerResponse::class.java)
                if (response.code == 200 && response.data.items.isNotEmpty()) {
                    val newItems = response.data.items

                    // 更新 latestCursor
                    latestCursor = newItems.maxOf { it.id }
                    sp.put("latestCursor", latestCursor)

                    // 合并到缓存：按 id 去重合并
                    val existingMap = cachedItems.associateBy { it.id }.toMutableMap()
                    // A fetched item replaces any cached item with the same id, so the cache never
                    // holds duplicate ids.
                    newItems.forEach { existingMap[it.id] = it }
                    // Map order is not relied on, since every post goes through sortItems first.
                    cachedItems = existingMap.values.toMutableList()

                    // 持久化到 SP
                    saveCachedItems(cachedItems)

                    // 排序并更新 LiveData
                    val sorted = sortItems(cachedItems)
                    _trailerItems.postValue(sorted)
                    Log.d("TrailerViewModel", "loadTrailers 成功, 合并后${sorted.size}条数据, 新增${newItems.size}条, cursor=$latestCursor")
                } else {
                    // 网络返回为空，确保本地缓存已排序后显示
                    if (cachedItems.isNotEmpty()) {
                        val sorted = sortItems(cachedItems)
                        _trailerItems.postValue(sorted)
                        Log.d("TrailerViewModel", "网络空数据，使用本地缓存${sorted.size}条数据")
                    }
                    Log.d("TrailerViewModel", "loadTrailers 返回空数据, code=${response.code}")
                }
            }.onFailure { e ->
                // 网络请求失败，使用本地缓存兜底
                if (cachedItems.isNotEmpty()) {
                    val sorted = sortItems(cachedItems)
                    _trailerItems.postValue(sorted)
                    Log.d("TrailerViewModel", "网络失败，使用本地缓存${sorted.size}条数据兜底")
                }
                Log.e("TrailerViewModel", "loadTrailers 失败: ${e.message}", e)
            }
        }
    }

    fun getVideoUrl(episodeId: Int, itemId: Int) {
        Log.d("TrailerViewModel", "getVideoUrl 开始请求, episodeId=$episodeId, itemId=$itemId")
        // Each call starts its own request, so results of overlapping calls may arrive in any
        // order; the itemId in the result tells them apart.
        launch {
            runCatching {
                RxHttp.get("${Constants.baseUrl}/api/v4/video/url")
                    .addQuery("episode_id", episodeId)
                    .toAwaitString()
                    .await()
            }.onSuccess { body ->
                Log.d("TrailerViewModel", "getVideoUrl 响应: $body")
                val response = GsonUtil.fromJson(body, VideoUrlBean::class.java)
                val video = response.video
                // A null video ends the call silently, with no post and no log.
                if (video != null) {
                    // Prefers the play entry whose id is "HD", otherwise takes the first entry,
                    // and an empty playList leaves url null.
                    val url = video.playList.firstOrNull { it.id == "HD" }?.url
                        ?: video.playList.firstOrNull()?.url
                    if (!url.isNullOrEmpty()) {
                        _videoUrl.postValue(VideoUrlResult(itemId, url))
                        Log.d("TrailerViewModel", "getVideoUrl 成功, url=$url")
                    } else {
                        Log.d("TrailerViewModel", "getVideoUrl 返回空URL")
                    }
                }
            }.onFailure { e ->
                Log.e("TrailerViewModel", "getVideoUrl 失败: ${e.message}", e)
            }
        }
    }

    /**
     * Pairs a URL with the item it was requested for, so the observer can check it against the
     * item on screen.
     */
    data class VideoUrlResult(val itemId: Int, val url: String)

    /**
     * The adapter keeps a reference to this view model, but convert reads only the item.
     */
    val trailerAdapter = TrailerAdapter(this)

    /**
     * 预告片列表 Adapter
     */
    class TrailerAdapter(private val viewModel: TrailerViewModel) :
        BaseQuickAdapter<TrailerItem, BaseViewHolder>(R.layout.item_trailer) {

        override fun convert(helper: BaseViewHolder, item: TrailerItem) {
            helper.setText(R.id.titleTv, item.title_ug)
            helper.setText(R.id.ratingTv, item.rating.toString())
            helper.setText(R.id.watchFullTv, Lang.watchFull)
            // The rating is halved and truncated, so 7.8 gives 3 visible stars; the five-star loop
            // means even a value above 10 never shows more than five.
            val fullStars = (item.rating / 2).toInt()
            val starIds = listOf(
                R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5
            )
            for (i in 0 until 5) {
                helper.setVisible(starIds[i], i < fullStars)
            }
        }
    }
}
