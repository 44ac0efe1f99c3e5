/*
 * Loads a micro-video's detail, splices advert episodes into its episode list, resolves play URLs
 * per episode, requests app payment parameters and fetches a next video id, publishing each result
 * through LiveData. initData stores the video id in videoId; getVideoUrl sends that id along with
 * the episode id, so it is meant to run after a detail load succeeds. When the detail carries
 * slide times, processAdverts requests adverts one at a time and posts the altered response only
 * after the last request. EpisodeAdapter drives getVideoUrl from row binding. Failures are logged;
 * payVideo posts null on failure and refreshVideoId posts -1.
 */
package cn.vellavio.ai.microvideo.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.vellavio.ai.microvideo.Constants
import cn.vellavio.ai.microvideo.R
import cn.vellavio.ai.microvideo.data.Episode
import cn.vellavio.ai.microvideo.data.VideoDetailResponse
import cn.vellavio.ai.microvideo.data.VideoUrlBean
import com.aleyn.mvvm.base.BaseViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.toAwaitString
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MicroVideoViewModel : BaseViewModel() {

    // 私有可变LiveData,公开不可变LiveData
    private val _videoDetail = MutableLiveData<VideoDetailResponse>()
    val videoDetail: LiveData<VideoDetailResponse> = _videoDetail

    private val _videoUrl = MutableLiveData<VideoUrlResult>()
    val videoUrl: LiveData<VideoUrlResult> = _videoUrl

    private val _video_id = MutableLiveData<Int>()
    val video_id: LiveData<Int> = _video_id

    /**
     * Overwritten by each successful initData; getVideoUrl sends 0 if it runs before any detail
     * has loaded.
     */
    var videoId: Number = 0

    /**
     * Carries the episode id with the chosen URL so observers can tell which episode the URL
     * belongs to.
     */
    data class VideoUrlResult(
        val episodeId: Int,
        val url: String,
        val videoUrlBean: VideoUrlBean
    )

    /**
     * A posted null means the pay request or its JSON parsing failed.
     */
    private val _payParams = MutableLiveData<PayParams?>()
    val payParams: LiveData<PayParams?> = _payParams

    /**
     * Filled from the pay response by optString, so a missing key does not throw.
     */
    data class PayParams(
        val appid: String,
        val partnerid: String,
        val prepayid: String,
        val nonceStr: String,
        val timestamp: String,
        val packageValue: String,
        val paySign: String,
        val signType: String
    )

    /**
     * On success, either posts the response directly or hands it to processAdverts, which posts it
     * later; on failure nothing is posted.
     */
    fun initData(video_id: Int) {
        Log.d("MicroVideoViewModel", "initData 开始请求, url=${Constants.baseVideoUrl + "client/kino/video/detail?video_id=$video_id"}")
        launch {
            runCatching {
                RxHttp.get("${Constants.baseVideoUrl}client/kino/video/detail")
                    .addQuery("video_id",video_id)
                    .toAwaitString()
                    .await()
            }.onSuccess {
                val originalResponse: VideoDetailResponse = GsonUtil.fromJson(it, VideoDetailResponse::class.java)
                videoId = originalResponse.video.id
                println("==========Elan="+originalResponse.video.advert.slide_times)
                // Non-empty slide times mean adverts must be inserted before observers see the
                // episode list.
                if (originalResponse.video.advert.slide_times.isNotEmpty()) {
                    processAdverts(originalResponse)
                } else {
                    _videoDetail.postValue(originalResponse)
                }
            }.onFailure {
                // HTTP status failures log the body and the status code; any other failure logs
                // the message and the stack trace.
                if (it is HttpStatusCodeException){
                    Log.d("###", it.result.toString())
                    Log.d("###", it.statusCode.toString())
                } else {
                    Log.e("MicroVideoViewModel", "initData failed: ${it.message}", it)
                }
            }
        }
    }

    fun getVideoUrl(episode: Episode) {
        Log.d("MicroVideoViewModel", "initData 开始请求, url=${Constants.baseVideoUrl + "client/kino/video/url?episode_id=${episode.id}&video_id=$videoId"}")
        launch {
            runCatching {
                RxHttp.get("${Constants.baseVideoUrl}client/kino/video/url")
                    .addQuery("episode_id",episode.id)
                    .addQuery("video_id",videoId)
                    .toAwaitString()
                    .await()
            }.onSuccess {
                val bean: VideoUrlBean = GsonUtil.fromJson(it, VideoUrlBean::class.java)
                // Prefers the playList entry whose id is "HD" and otherwise takes the first entry;
                // the result is null when video is null or the list is empty.
                val url = bean.video?.let {
                    it.playList.find { it.id == "HD" }?.url ?: it?.playList?.firstOrNull()?.url
                }
                // A null or empty URL posts nothing, so observers never receive an unplayable
                // result.
                if (!url.isNullOrEmpty()) {
                    _videoUrl.postValue(VideoUrlResult(episode.id, url, bean))
                }
            }.onFailure {
                Log.e("MicroVideoViewModel", "getVideoUrl failed: ${it.message}", it)
            }
        }
    }

    /**
     * The videoId parameter shadows the property, so the payment uses the caller's id, not the one
     * loaded by initData.
     */
    fun payVideo(videoId: Int, price: Double, appid: String) {
        Log.d("MicroVideoViewModel", "payVideo 开始请求, videoId=$videoId, appid=$appid")
        launch {
            runCatching {
                RxHttp.postJson("${Constants.baseVideoUrl}client/kino/video/pay/app")
                    .add("appid", appid)
                    .add("video_id", videoId)
                    .add("total_fee", price)
                    .toAwaitString()
                    .await()
            }.onSuccess {
                Log.d("MicroVideoViewModel", "payVideo 响应: $it")
                val json = JSONObject(it)
                val params = PayParams(
                    appid = json.optString("appid"),
                    partnerid = json.optString("partnerid"),
                    prepayid = json.optString("prepayid"),
                    nonceStr = json.optString("nonce_str"),
                    timestamp = json.optString("timestamp"),
                    packageValue = json.optString("package"),
                    paySign = json.optString("pay_sign"),
                    signType = json.optString("sign_type")
                )
                _payParams.postValue(params)
            }.onFailure {
                Log.e("MicroVideoViewModel", "payVideo 失败: ${it.message}", it)
                _payParams.postValue(null)
            }
        }
    }

    /**
     * convert runs on every bind, so a row that scrolls back into view sends another URL request;
     * advert rows are skipped because they carry their own URL.
     */
    class EpisodeAdapter(private val viewModel: MicroVideoViewModel) : BaseQuickAdapter<Episode, BaseViewHolder>(R.layout.item_micro_player) {
        override fun convert(holder: BaseViewHolder, item: Episode) {
            if (item.isAdvert) {
                // 如果是广告跳过，直接返回，不请求URL
                return
            }
            viewModel.getVideoUrl(item)
        }
    }

    /**
     * Uses Constants.baseUrl rather than baseVideoUrl; -1 signals either a failed request or a
     * missing or unparseable id.
     */
    fun refreshVideoId(video_id: Int){
        launch {
            runCatching {
                RxHttp.get("${Constants.baseUrl}/api/v5/video/next")
                    .addQuery("video_id", video_id)
                    .toAwaitString()
                    .await()
            }.onSuccess {
                val json = runCatching { JSONObject(it) }.getOrNull()
                // A body that is not a JSON object gives null here and falls through to -1, as
                // does a missing key.
                _video_id.value = json?.optInt("video_id", -1) ?: -1
            }.onFailure {
                _video_id.value = -1
            }
        }
    }

    private fun processAdverts(originalResponse: VideoDetailResponse) {
        // Sorted ascending before accumulation, so input order does not matter.
        val sortedSlideTimes = originalResponse.video.advert.slide_times.sorted()
        
        // 计算累积总时间点，用于准确处理连续广告
        val cumulativeSlideTimes = mutableListOf<Int>()
        if (sortedSlideTimes.isNotEmpty()) {
            cumulativeSlideTimes.add(sortedSlideTimes[0]) // 第一个广告：绝对时间点
            // Each entry adds its value to the running total: sorted [2, 3, 5] becomes [2, 5, 10].
            for (i in 1 until sortedSlideTimes.size) {
                // 后续广告：基于前一广告的累积结果，再加上当前时间差
                cumulativeSlideTimes.add(cumulativeSlideTimes[i - 1] + sortedSlideTimes[i])
            }
        }
        launch {
            val updatedEpisodes = originalResponse.video.episodes.toMutableList()

            // Recursion makes the advert requests sequential, so each insertion sees the list as
            // changed by the earlier ones.
            suspend fun addAdvertRecursively(index: Int) {
                if (index >= cumulativeSlideTimes.size) {
                    val updatedVideo = originalResponse.video.copy(episodes = updatedEpisodes)
                    val updatedResponse = originalResponse.copy(video = updatedVideo)
                    _videoDetail.postValue(updatedResponse)
                    return
                }

                val slideTime = cumulativeSlideTimes[index]
                val newAdvert = requestAdvert()

                if (newAdvert != null) {
                    // Adding index shifts each position past the adverts already inserted:
                    // cumulative [2, 5, 10] gives positions 2, 6 and 12.
                    val insertPosition = slideTime + index
                    // A position beyond the list size is skipped; a position equal to the size
                    // appends the advert at the end.
                    if (insertPosition <= updatedEpisodes.size) {
                        updatedEpisodes.add(insertPosition, newAdvert)
                    }
                }

                // Runs even when the advert request returned null, so one failure does not stop
                // later insertions.
                addAdvertRecursively(index + 1)
            }

            addAdvertRecursively(0)
        }
    }

    /**
     * Returns the first element of the JSON array as an advert Episode, or null on a network
     * failure, a parse failure or an empty array.
     */
    private suspend fun requestAdvert(): Episode? {
        val response = try {
            RxHttp.get("${Constants.baseUrl}/api/v5/video/advert")
                .toAwaitString()
                .await()
        } catch (e: Exception) {
            Log.e("MicroVideoViewModel", "Failed to request advert: ${e.message}", e)
            return null
        }
        
        return try {
            // getInt and getString throw when a key is missing; the catch below turns that into
            // null.
            val jsonArray = JSONArray(response)
            // 检查数组是否有数据
            if (jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                // isAdvert = true is what makes EpisodeAdapter skip the URL request for this row.
                Episode(
                    id = jsonObject.getInt("id"),
                    custom_url = jsonObject.getString("url"),
                    advert_title = jsonObject.getString("title"),
                    advert_description = jsonObject.getString("description"),
                    type = jsonObject.getInt("type"),
                    duration = jsonObject.getInt("duration"),
                    isAdvert = true,
                    part_num = 0, price = 0.0, vip_price = "0", need_login = 0, ui_style = 0,
                    video_id = 0
                )
            } else {
                // 响应是空数组
                Log.d("MicroVideoViewModel", "Advert response is empty array")
                null
            }
        } catch (e: Exception) {
            Log.e("MicroVideoViewModel", "Failed to request advert: ${e.message}", e)
            null
        }
    }
}
