/*
 * Plays the episodes of one video in a vertically swiped ViewPager2 using a single AliPlayer whose
 * TextureView is moved into whichever page is current, and gates unpaid episodes behind a purchase
 * overlay that starts a WeChat payment. Data flows from initData through the videoDetail observer,
 * which builds the adapter and jumps to the entry episode. Each page selection stops the player
 * and requests that episode's URL, and the videoUrl observer then hands it to ready, setUrl and
 * prepare. The prepared listener starts playback and reparents the display view. All callbacks
 * share selected, current_position, isPlayPause and isVipAlertShowing. A payment success sets
 * markAllFreeAfterPay so the next detail emission refreshes the existing pages instead of
 * rebuilding them.
 */
package cn.vellavio.ai.microvideo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.vellavio.ai.microvideo.data.Episode
import cn.vellavio.ai.microvideo.databinding.ActivityMicroVideoBinding
import cn.vellavio.ai.microvideo.dialog.EpisodeSelectDialog
import cn.vellavio.ai.microvideo.viewmodel.MicroVideoViewModel

import com.aleyn.mvvm.base.BaseVMActivity
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable
import kotlin.math.min

/**
 * One player serves the whole screen; every player callback reads selected and current_position to
 * know which page and episode it is acting on.
 */
class MicroVideoActivity : BaseVMActivity<MicroVideoViewModel, ActivityMicroVideoBinding>() {
    /**
     * Index of the page last reported by onPageSelected; used to look up the loading, cover,
     * play-icon and video-container views of the page on screen.
     */
    var current_position = 0
    /**
     * Episode on screen, set by onPageSelected or by ready when still null; the prepared,
     * completion and info listeners dereference it with !!, so it must be set before playback
     * events arrive.
     */
    var selected: Episode? = null
    var episodeAdapter: MicroVideoViewModel.EpisodeAdapter? = null

    private var video_id = 0
    private var episode_id = 0
    /**
     * True after videoStart or an automatic start, false after a pause, error or completion; a tap
     * toggles between videoPause and videoStart based on it.
     */
    private var isPlayPause = false
    /**
     * Set by the payment success callback and cleared by the videoDetail observer, so that exactly
     * the next detail emission takes the in-place refresh branch.
     */
    private var markAllFreeAfterPay = false
    private var wxApi: IWXAPI? = null
    /**
     * Assigned in initAliPlayer, which initView calls before wiring any listener that touches the
     * player.
     */
    private lateinit var mAliPlayer: AliPlayer
    private lateinit var videoSpeedTouchListener: VideoSpeedTouchListener

    /**
     * 标记是否正在显示 VIP 提示（用于阻止自动播放）
     */
    var isVipAlertShowing = false

    /**
     * 标记是否是首次刷新 videoId 请求
     */
    var isFistRefreshVideoIdRequest = false

    companion object {
        /**
         * Invoked with this activity when the buy button is tapped without a token; if nothing is
         * assigned, the tap does nothing.
         */
        var onLoginRequired: ((Activity) -> Unit)? = null
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Initialize WXAPI
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true)

        if (wxApi != null) {
            wxApi?.registerApp(Constants.WX_APP_ID)
        }

        // Runs on the main looper after 1000 ms; the isDestroyed check drops the update if the
        // screen closed during the delay.
        VideoPayCallback.onSuccess = {
            Handler(Looper.getMainLooper()).postDelayed({
                if (isDestroyed) return@postDelayed
                // 支付成功,将剧集设置为已付费状态
                // Update memory state immediately to show new episodes
                episodeAdapter?.data?.forEach { episode ->
                    episode.is_free = true
                }
                selected?.is_free = true
                // The reload below emits videoDetail again, and this flag sends that emission down
                // the branch that keeps the current adapter and page.
                markAllFreeAfterPay = true

                // Hide VIP alert
                hideVipAlert()

                // Show loading animation
                getMBinding().showDialogLyt.visibility = View.VISIBLE

                getViewModel().initData(video_id)
            }, 1000)
        }

        // Payment errors are ignored, so the overlay stays as it was.
        VideoPayCallback.onError = { _: Int, _: String ->
        }

        getMBinding().selectTv.text = Lang.select
        getMBinding().vipAlertInclude.vipTitleTv.text = Lang.buyToContinue

        // Draws behind the system bars; the insets listener below compensates only for the bottom
        // layout.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 状态栏透明
        window.statusBarColor = Color.TRANSPARENT

        // 导航栏改成黑色
        window.navigationBarColor = Color.BLACK

        // The bottom margin equals the system-bar bottom inset, e.g. a 48 px navigation bar gives
        // bottomMargin 48; the cast requires the bottom layout to sit in a RelativeLayout.
        ViewCompat.setOnApplyWindowInsetsListener(getMBinding().bottomLayout) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // 底部 Margin 保证按钮不被导航栏遮挡
            val lp = v.layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = systemBarsInsets.bottom
            v.layoutParams = lp

            insets
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Missing extras default to 0; an episode_id of 0 or less makes the detail observer start
        // on the first page.
        video_id = intent.getIntExtra("video_id", 0)
        episode_id = intent.getIntExtra("episode_id", 0)

        initAliPlayer()

        // 初始化 ViewPager2
        getMBinding().viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL

        // 初始化视频速度触摸监听器
        videoSpeedTouchListener = VideoSpeedTouchListener(
            object : VideoSpeedTouchListener.Listener {
                // Changing speed also resumes playback, unless the VIP alert is showing, in which
                // case videoStart returns early.
                override fun onSpeedChanged(speed: Float) {
                    getMBinding().speedTv.text = Lang.speedPlaying(speed)
                    videoStart()
                    mAliPlayer.setSpeed(speed)
                }

                override fun onClick() {
                    if (isPlayPause) {
                        videoPause()
                    } else {
                        videoStart()
                    }
                }

                override fun onLongPressStart() {
                    getMBinding().speedLyt.visibility = View.VISIBLE
                }

                override fun onLongPressEnd() {
                    getMBinding().speedLyt.visibility = View.GONE
                }
            },
        )

        // 添加页面切换回调
        getMBinding().viewPager2.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Every page change stops the current stream and requests the new episode's URL;
                // playback resumes only after videoUrl → ready → prepare → the prepared listener.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    current_position = position
                    // Returns when the adapter is not built yet or the position is outside its
                    // list, leaving selected unchanged.
                    val episode = episodeAdapter?.data?.getOrNull(position) ?: return
                    selected = episode
                    mAliPlayer.stop()
                    getViewModel().getVideoUrl(episode)
                }
            },
        )

        getMBinding().partNumLyt.setOnClickListener {
            // The dialog lists only non-advert episodes while the adapter holds all of them, so
            // the chosen episode is mapped back to an adapter index by id below.
            val videoEpisodes =
                getViewModel().videoDetail.value?.video?.episodes?.filter { !it.isAdvert } ?: return@setOnClickListener
            val current = selected ?: return@setOnClickListener

            EpisodeSelectDialog(
                this,
                current,
                videoEpisodes,
                object : EpisodeSelectDialog.Callback {
                    override fun onEpisodeSelected(it: Episode) {
                        // Jumps without animation to the first adapter entry with the same id; if
                        // none matches, the page stays where it is.
                        for ((index, value) in episodeAdapter!!.data.withIndex()) {
                            if (value.id == it.id) {
                                getMBinding().viewPager2.setCurrentItem(index, false)
                                break
                            }
                        }
                    }
                },
            ).apply {
                // Playback is paused while the dialog is open and resumed on dismiss.
                show()
                videoPause()
                setOnDismissListener {
                    videoStart()
                }
            }
        }

        getMBinding().backIv.setOnClickListener {
            finish()
        }

        // VIP 提示浮层关闭按钮
        getMBinding().vipAlertInclude.vipCloseIv.setOnClickListener {
            hideVipAlert()
        }

        // VIP 提示浮层点击外部也关闭
        getMBinding().vipAlertOverlay.setOnClickListener { view ->
            val alertPanel = getMBinding().vipAlertInclude.vipAlertPanel
            val location = IntArray(2)
            alertPanel.getLocationOnScreen(location)
            val x = view!!.x
            val y = view!!.y
            if (y.toInt() < location[1]) {
                hideVipAlert()
            }
        }

        // VIP 购买按钮
        getMBinding().vipAlertInclude.vipBuyBtn.setOnClickListener {
            // An empty token triggers the login hook; otherwise the order uses the loaded video's
            // price, which must already be present because of the !!.
            if (Constants.token.isEmpty()) {
                onLoginRequired?.invoke(this)
                return@setOnClickListener
            }

            getViewModel().payVideo(
                video_id,
                getViewModel().videoDetail.value?.video?.price!!,
                Constants.WX_APP_ID,
            )
        }
    }

    /**
     * Returns the episode on screen under "MICRO_VIDEO" with RESULT_OK; when no episode was ever
     * selected, no result is set.
     */
    override fun finish() {
        // Return the current episode if available
        if (selected != null) {
            val intent = Intent()
            intent.putExtra("MICRO_VIDEO", selected!! as Serializable)
            setResult(RESULT_OK, intent)
        }
        super.finish()
    }

    override fun initObserve() {
        super.initObserve()
        getViewModel().videoDetail.observe(this) {
            it?.let { detail ->

                if (markAllFreeAfterPay) {
                    // Update memory state immediately to show unlocked episodes
                    episodeAdapter?.data?.forEach { episode ->
                        episode.is_free = true
                    }
                    selected?.is_free = true
                    markAllFreeAfterPay = false

                    // Trigger video URL refresh for current playback
                    selected?.let { getViewModel().getVideoUrl(it) }
                } else {
                    // 初始化 ViewPager2 适配器
                    val adapter = MicroVideoViewModel.EpisodeAdapter(getViewModel())

                    episodeAdapter = adapter
                    val videoEpisodes = detail.video.episodes

                    adapter.setList(videoEpisodes)

                    getMBinding().viewPager2.adapter = adapter

                    // 定位到进入的剧集
                    if (episode_id <= 0) {
                        // 默认定位到第一个
                        getMBinding().viewPager2.setCurrentItem(0, true)
                    } else {
                        videoEpisodes.forEachIndexed { index, episode ->
                            if (episode.id == episode_id) {
                                getMBinding().viewPager2.setCurrentItem(index, true)
                            }
                        }
                    }

                    // Posted so that ViewPager2 has created its internal RecyclerView, expected at
                    // child index 0; the item touch listener never intercepts, and the speed
                    // listener is attached as the view's touch listener.
                    getMBinding().viewPager2.post {
                        // 将触摸监听器添加到 RecyclerView
                        val recyclerView = getMBinding().viewPager2.getChildAt(0) as? RecyclerView
                        recyclerView?.let { rv ->
                            rv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = false

                                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                                }

                                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                                }
                            })
                            rv.setOnTouchListener(videoSpeedTouchListener)
                        }
                    }
                }
            }
        }

        getViewModel().videoUrl.observe(this) {
            it?.let {
                getMBinding().showDialogLyt.visibility = View.INVISIBLE

                // The URL result is matched to an adapter episode by episodeId; ready then plays
                // it only if it is still the selected episode, so late results for pages already
                // swiped away are stored but not played.
                val videoEpisode = episodeAdapter?.data?.firstOrNull { episode -> episode.id == it.episodeId }

                if (videoEpisode != null) {
                    videoEpisode.custom_url = it.url
                    videoEpisode.videoUrlBean = it.videoUrlBean

                    ready(videoEpisode)
                }
            }
        }

        // A value of -1 jumps back to the first page; any other value becomes the new video_id and
        // reloads the details. This emission follows refreshVideoId at the end of the last
        // episode.
        getViewModel().video_id.observe(this) {
            if (it != -1) {

                video_id = it

                // 重新拉取视频详情
                initData()
            } else {
                getMBinding().viewPager2.setCurrentItem(0, false)
            }

            isFistRefreshVideoIdRequest = false
        }

        getViewModel().payParams.observe(this) {
            it?.let { payParams ->
                val req = PayReq()
                req.appId = payParams.appid
                req.partnerId = payParams.partnerid
                req.prepayId = payParams.prepayid
                req.nonceStr = payParams.nonceStr
                req.timeStamp = payParams.timestamp
                req.packageValue = payParams.packageValue
                req.sign = payParams.paySign
                wxApi?.sendReq(req)
            }
        }
    }

    override fun initData() {
        getMBinding().showDialogLyt.visibility = View.VISIBLE
        getViewModel().initData(video_id)
    }

    /**
     * 初始化阿里云播放器
     */
    fun initAliPlayer() {
        mAliPlayer = AliPlayerFactory.createAliPlayer(this)

        // 设置 traceId，方便进行问题定位
        mAliPlayer.setTraceId("15")

        // 设置 TextureView 的 Surface 回调
        getMBinding().aliDisplayView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var displaySurface: Surface? = null

            // Wraps the new texture in a Surface for the player and releases any previous wrapper
            // first, so only one Surface is held.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                displaySurface?.release()
                displaySurface = Surface(surface)
                mAliPlayer.setSurface(displaySurface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                mAliPlayer.surfaceChanged()
            }

            // Detaching the player before releasing the Surface stops it from rendering into a
            // released surface; returning true lets the TextureView release the SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mAliPlayer.setSurface(null)
                displaySurface?.release()
                displaySurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }

        // Errors only mark playback as paused, so the next tap calls videoStart.
        mAliPlayer.setOnErrorListener {
            isPlayPause = false
        }

        // Preparation is asynchronous, so playback starts here rather than in setUrl; while the
        // alert shows, the prepared stream is held paused.
        mAliPlayer.setOnPreparedListener {

            // 如果弹窗正在显示，不自动播放
            if (isVipAlertShowing) {
                mAliPlayer.pause()
                isPlayPause = false
                return@setOnPreparedListener
            }

            mAliPlayer.start()
            isPlayPause = true

            startVideo()

            if (selected!!.isAdvert) {
                // Position updates set seek bar progress in seconds, so the maximum comes from the
                // advert duration or the URL bean's video duration, defaulting to 0 when missing.
                getMBinding().seekBar.max = selected?.advert_video_duration ?: 0
            } else {
                getMBinding().seekBar.max = selected?.videoUrlBean?.video?.duration ?: 0
            }

            // 重置缓冲进度
            getMBinding().seekBar.secondaryProgress = 0
        }

        // 播放结束时回调
        mAliPlayer.setOnCompletionListener {
            // 如果弹窗正在显示，阻止播放器启动下一个视频
            if (isVipAlertShowing) {
                isPlayPause = false
                return@setOnCompletionListener
            }

            if (!selected!!.is_free) {
                videoPause()
                showVipAlert()
                return@setOnCompletionListener
            }

            if (selected!!.isAdvert) {
                // 广告重播
                mAliPlayer.reset()
                mAliPlayer.prepare()
            } else {
                // 最后一集播放完毕时刷新视频 ID，否则切到下一集
                if (episodeAdapter?.data?.let { getMBinding().viewPager2.currentItem + 1 == it.size } == true) {
                    getViewModel().refreshVideoId(video_id)
                } else {
                    getMBinding().viewPager2.setCurrentItem(
                        getMBinding().viewPager2.currentItem + 1,
                        false,
                    )
                }
            }

            isPlayPause = false
            getMBinding().icpTv.visibility = View.INVISIBLE
        }

        // 视频信息的回调，如视频当前播放的位置回调
        mAliPlayer.setOnInfoListener { infoBean ->

            if (getMBinding().seekBar.tag != null && getMBinding().seekBar.tag as Boolean) {
                return@setOnInfoListener
            }

            val code: InfoCode = infoBean.code

            val value: Long = infoBean.extraValue

            if (code == InfoCode.BufferedPosition) {
                // Extra values are milliseconds, divided to whole seconds; e.g. 65400 becomes 65.
                getMBinding().seekBar.secondaryProgress = (value / 1000).toInt()
            } else if (code == InfoCode.CurrentPosition) {
                val progress: Long = value / 1000
                getMBinding().seekBar.progress = progress.toInt()

                if (!selected!!.isAdvert) {
                    // 检查是否达到试看时间限制（剧集时长的 1/100）
                    val maxTrialDuration = (selected?.duration ?: 0) / 100

                    // 未付费时需要购买
                    if (!selected!!.is_free && progress >= maxTrialDuration) {
                        videoPause()
                        showVipAlert()
                        return@setOnInfoListener
                    }

                    // 显示或隐藏备案号
                    val icpInfo = selected?.videoUrlBean?.video?.icp
                    // The registration number is shown from the start until progress passes
                    // icpInfo.time, then hidden.
                    if (icpInfo != null && !icpInfo.number.isNullOrEmpty()) {
                        getMBinding().icpTv.text = icpInfo.number
                        getMBinding().icpTv.visibility =
                            if (progress > icpInfo.time) View.INVISIBLE else View.VISIBLE
                    }
                }
            }
        }

        //  视频开始缓冲
        mAliPlayer.setOnLoadingStatusListener(
            object : IPlayer.OnLoadingStatusListener {
                // Fades the loading spinner on the current page in and out; nothing happens if
                // that page's view is not bound.
                override fun onLoadingBegin() {
                    (episodeAdapter?.getViewByPosition(current_position, R.id.prLoading) as? ProgressBar)?.animate()?.alpha(1f)
                }

                // 视频缓冲结束
                override fun onLoadingEnd() {
                    (episodeAdapter?.getViewByPosition(current_position, R.id.prLoading) as? ProgressBar)?.animate()?.alpha(0f)
                }

                // 视频缓冲进度变化
                override fun onLoadingProgress(i: Int, v: Float) {
                }
            },
        )


        getMBinding().seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Remembers the last reported progress so onStopTrackingTouch can seek to it.
            var progress = 0

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean,
            ) {
                this.progress = progress

                val time = Constants.formatSecondsToMMSS(this.progress)

                // 基于总时长进行显示
                val total: Int = (mAliPlayer.duration / 1000).toInt()

                val totalTime = Constants.formatSecondsToMMSS(total)

                getMBinding().timeTv.text = ("$totalTime / $time")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                getMBinding().seekBar.tag = true
                // 开始拖动时显示时间文本
                getMBinding().timeTv.visibility = View.VISIBLE
                // 开始拖动时隐藏备案号
                getMBinding().icpTv.visibility = View.INVISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 停止拖动时同步真实进度
                var progress = this.progress

                // Clearing the tag lets position updates drive the bar again.
                getMBinding().seekBar.tag = false

                // Unpaid episodes clamp the seek to the trial limit; e.g. dragging to 300 with a
                // limit of 60 seeks to 60000 ms.
                if (selected != null && !selected!!.is_free) {
                    val maxTrialDuration = (selected?.duration ?: 0) / 100
                    progress = min(progress, maxTrialDuration)
                }

                mAliPlayer.seekTo((progress * 1000).toLong())

                // 停止拖动时立即隐藏时间文本
                getMBinding().timeTv.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Detaches the shared display view from its previous page and adds it to the current page's
     * videoLayout; if that container is not bound, the display view stays detached and the cover
     * remains visible.
     */
    private fun startVideo() {
        (getMBinding().aliDisplayView.parent as? ViewGroup)?.removeView(getMBinding().aliDisplayView)
        // 添加到当前显示的 episode item 的 videoLayout 中
        (episodeAdapter?.getViewByPosition(current_position, R.id.videoLayout) as? RelativeLayout)?.run {
            addView(getMBinding().aliDisplayView)
            // 关闭加载 与 封面显示
            (episodeAdapter?.getViewByPosition(current_position, R.id.prLoading) as? ProgressBar)?.alpha = 0f
            (episodeAdapter?.getViewByPosition(current_position, R.id.thumbIv) as? ImageView)?.alpha = 0f
        }
    }

    /**
     * 停止视频播放并释放播放器资源
     */
    fun stopVideo() {
        // Called only from onDestroy; after release the player must not be used again.
        mAliPlayer.stop()
        mAliPlayer.release()
    }

    /**
     * 显示 VIP 提示浮层
     */
    private fun showVipAlert() {
        // The flag makes videoStart a no-op and makes the prepared and completion listeners hold
        // playback until hideVipAlert clears it.
        isVipAlertShowing = true

        // 获取当前视频详情
        val videoDetail = getViewModel().videoDetail.value?.video

        // 更新视频信息
        videoDetail?.let { video ->
            getMBinding().vipAlertInclude.vipVideoTitleTv.text = video.title
            getMBinding().vipAlertInclude.vipEpisodeCountTv.text = Lang.episodeCount(video.total_episode)
            getMBinding().vipAlertInclude.vipRatingTv.text = video.rating.toString()
            // Fills the overlay from the loaded video; if details are absent, the overlay still
            // appears with its previous contents.
            Glide.with(this).load(video.cover).into(
                getMBinding().vipAlertInclude.vipCoverIv,
            )
            getMBinding().vipAlertInclude.vipBuyTextTv.text = Lang.buyPrice(video.price.toString())
        }

        getMBinding().vipAlertOverlay.visibility = View.VISIBLE
    }

    /**
     * 隐藏 VIP 提示浮层
     */
    fun hideVipAlert() {
        // Hiding does not resume playback; the caller or a later tap has to start it.
        isVipAlertShowing = false
        getMBinding().vipAlertOverlay.visibility = View.GONE
    }

    fun videoPause() {
        // The page's play icon fades in while paused and fades out in videoStart.
        val videoImgPlay = episodeAdapter?.getViewByPosition(current_position, R.id.img_play) as? ImageView

        mAliPlayer.pause()
        isPlayPause = false

        videoImgPlay?.animate()?.alpha(1f)
    }

    fun videoStart() {
        // Every resume path goes through here, so the alert blocks them all.
        if (isVipAlertShowing) return

        val videoImgPlay = episodeAdapter?.getViewByPosition(current_position, R.id.img_play) as? ImageView

        mAliPlayer.start()
        isPlayPause = true

        videoImgPlay?.animate()?.alpha(0f)
    }


    // 页面暂停时（按Home键或切换页面）
    override fun onPause() {
        super.onPause()
        videoPause()
    }

    // 页面恢复时（切换回页面）
    override fun onResume() {
        super.onResume()
        videoStart()
    }


    /**
     * Replaces the player's source and prepares it asynchronously; playback begins in the prepared
     * listener.
     */
    fun setUrl(url: String) {
        // 创建UrlSource实例。
        val urlSource = UrlSource()
        // 设置播放源。
        println("dddd======$url")
        urlSource.uri = url
        mAliPlayer.setDataSource(urlSource)
        mAliPlayer.prepare()
    }

    /**
     * If nothing is selected yet, the incoming episode becomes the selection; only an episode
     * equal (==) to the selection is played.
     */
    fun ready(episode: Episode) {
        if (selected == null) {
            selected = episode
        }
        if (selected == episode) {
            // 设置播放源。
            val url: String? = episode.custom_url
            if (url != null) {
                setUrl(url)
            }

            selected?.videoUrlBean = episode.videoUrlBean
        }
    }

    /**
     * 销毁回收Activity的时候释放资源
     */
    override fun onDestroy() {
        // 停止视频播放并释放播放器资源
        stopVideo()

        // Resets the global callbacks so they no longer hold lambdas that reference this activity.
        VideoPayCallback.onSuccess = {}
        VideoPayCallback.onError = { _: Int, _: String -> }

        // Clean up video speed touch listener
        if (::videoSpeedTouchListener.isInitialized) {
            videoSpeedTouchListener.cleanup()
        }

        super.onDestroy()
    }
}
