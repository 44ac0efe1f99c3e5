/*
 * Plays a vertical, full-screen pager of trailers through one shared AliPlayer, whose TextureView
 * is moved into the selected page's cell once the player is prepared. Selecting a page fills its
 * overlay, marks it watched and asks the view model for a URL. The videoUrl observer plays a URL
 * only while its item sits at current_position, so late answers for pages already left are
 * dropped. The trailerItems observer returns to the trailer that was showing before a refresh, or
 * to lastPlayedId, and otherwise requests the first item. Dragging past the last page calls
 * loadTrailers once until the next list arrives.
 */
package cn.vellavio.ai.microvideo

import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.vellavio.ai.microvideo.data.TrailerItem
import cn.vellavio.ai.microvideo.databinding.ActivityFullscreenTrailerBinding
import cn.vellavio.ai.microvideo.viewmodel.TrailerViewModel

import com.aleyn.mvvm.base.BaseVMActivity
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.bumptech.glide.Glide

import kotlin.math.roundToInt

class FullscreenTrailerActivity : BaseVMActivity<TrailerViewModel, ActivityFullscreenTrailerBinding>() {

    /**
     * Created in initView before any list can arrive, installed on the pager's RecyclerView after
     * the adapter is attached, and checked with isInitialized in onDestroy.
     */
    private lateinit var videoSpeedTouchListener: VideoSpeedTouchListener
    /**
     * Index of the page the player serves; callbacks compare against it to drop work for pages no
     * longer selected.
     */
    var current_position = 0
    /**
     * Blocks repeated overscroll refreshes; the trailerItems observer clears it when a list
     * arrives.
     */
    var isFirstRefreshRequest = false
    private lateinit var mAliPlayer: AliPlayer
    /**
     * True while playing, false while paused or after an error; onClick pauses when it is true.
     */
    private var isPlayPause = false

    override fun initView(savedInstanceState: Bundle?) {
        // 沉浸式状态栏和导航栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK

        // Pushes the pager above the navigation bar through its bottom margin; the cast requires
        // the pager's parent to be a RelativeLayout, and returning the insets unconsumed leaves
        // them for other views.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.viewPager2) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            (v.layoutParams as RelativeLayout.LayoutParams).apply {
                bottomMargin = systemBars.bottom
            }.also { v.layoutParams = it }
            insets
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // The touch listener and player must exist before the pager callbacks and observers use
        // them.
        initSpeedTouchListener()
        initAliPlayer()

        mBinding.viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        mBinding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The previous state and position from the last scroll callback let an idle that
            // directly follows a drag on the last page be detected.
            private var previousState = -1
            private var previousPosition = -1

            override fun onPageSelected(position: Int) {
                // Set before posting so the posted block can tell whether a faster swipe has since
                // selected another page.
                current_position = position
                mBinding.viewPager2.getChildAt(0).post {
                    if (position != current_position) return@post
                    val recyclerView = mBinding.viewPager2.getChildAt(0) as RecyclerView
                    val viewHolder =
                        recyclerView.layoutManager?.findViewByPosition(current_position) as? ViewGroup
                    // The cell is not laid out yet, so the whole selection is re-posted and
                    // retried on a later pass.
                    if (viewHolder == null) {
                        // 页面视图尚未布局，稍后重试
                        Handler(Looper.getMainLooper()).post {
                            onPageSelected(
                                current_position
                            )
                        }
                        return@post
                    }
                    val loadingView =
                        viewModel.trailerAdapter.getViewByPosition(current_position, R.id.prLoading) as? ProgressBar
                    val coverView =
                        viewModel.trailerAdapter.getViewByPosition(current_position, R.id.thumbIv) as? ImageView
                    // The loader and cover stay visible until the prepared player hides them in
                    // startVideo.
                    loadingView?.alpha = 1F
                    coverView?.alpha = 1F
                    val item = viewModel.trailerAdapter.getItem(position)
                    updateOverlayCard(viewHolder, item)
                    viewModel.markWatched(item.id.toInt())
                    viewModel.getVideoUrl(item.episode_id, item.id.toInt())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                val currentPosition = mBinding.viewPager2.currentItem
                val itemCount = viewModel.trailerAdapter.data.size
                // 检测到滑动到最后再滑一下，先回到底部页，再刷新
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Example: with 10 items, a drag on page 9 that goes straight to idle on page
                    // 9 meets all three checks. With 0 items, itemCount - 1 is -1, so it never
                    // fires.
                    if (previousState == ViewPager2.SCROLL_STATE_DRAGGING
                        && currentPosition == itemCount - 1
                        && previousPosition == itemCount - 1
                    ) {
                        if (!isFirstRefreshRequest) {
                            viewModel.loadTrailers()
                            isFirstRefreshRequest = true
                        }
                    }
                }
                previousState = state
                previousPosition = currentPosition
            }
        })

        mBinding.backIv.setOnClickListener {
            finish()
        }
    }

    private fun initSpeedTouchListener() {
        videoSpeedTouchListener = VideoSpeedTouchListener(object : VideoSpeedTouchListener.Listener {
            // A speed change also resumes playback, so the new speed is seen at once.
            override fun onSpeedChanged(speed: Float) {
                mBinding.speedTv.text = Lang.speedPlaying(speed)
                videoStart()
                mAliPlayer.setSpeed(speed)
            }

            // A tap toggles between pause and play according to isPlayPause.
            override fun onClick() {
                if (isPlayPause)
                    videoPause()
                else
                    videoStart()
            }

            override fun onLongPressStart() {
                mBinding.speedLyt.visibility = View.VISIBLE
            }

            override fun onLongPressEnd() {
                mBinding.speedLyt.visibility = View.GONE
            }
        })
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.trailerItems.observe(this) { list ->
            // 在数据更新前记录当前正在播放的视频ID
            val currentPlayingId = if (viewModel.trailerAdapter.data.isNotEmpty() && current_position < viewModel.trailerAdapter.data.size) {
                viewModel.trailerAdapter.getItem(current_position).id
            } else {
                -1
            }
            
            viewModel.trailerAdapter.setList(list)
            
            // The adapter is attached on the first list only; the touch listener is installed on
            // the inner RecyclerView in a later pass.
            if (mBinding.viewPager2.adapter == null) {
                mBinding.viewPager2.adapter = viewModel.trailerAdapter
                mBinding.viewPager2.post {
                    val recyclerView =
                        mBinding.viewPager2.getChildAt(0) as? RecyclerView ?: return@post
                    recyclerView.setOnTouchListener(videoSpeedTouchListener)
                }
            }
            
            // 确定要跳转的目标位置
            val target = if (currentPlayingId != -1) {
                // 如果有正在播放的视频，尝试找到它
                currentPlayingId
            } else {
                // 否则使用 lastPlayedId
                viewModel.lastPlayedId
            }
            
            // Example: lastPlayedId 42 found at index 3 while the pager shows 0 jumps to 3, and
            // onPageSelected then fetches its URL. If the index already equals currentItem, no
            // jump and no new selection happen.
            if (target > 0) {
                val index = list.indexOfFirst { it.id == target }
                if (index >= 0 && index != mBinding.viewPager2.currentItem) {
                    mBinding.viewPager2.setCurrentItem(index, false)
                }
            }
            
            // 只有在没有正在播放的视频时才播放第一条
            if (list.isNotEmpty() && currentPlayingId == -1 && target <= 0) {
                current_position = 0
                val trailer = list[0]
                viewModel.getVideoUrl(trailer.episode_id, trailer.id)
            }
            // Clears the refresh guard and hides the loading layer that initData showed.
            isFirstRefreshRequest = false
            mBinding.showDialogLyt.visibility = View.INVISIBLE
        }
        // Matches by itemId, so with duplicate ids the first match decides the index.
        viewModel.videoUrl.observe(this) { result ->
            // 检查返回的视频是否是当前正在播放的视频
            val targetTrailer = viewModel.trailerAdapter.data.firstOrNull { it.id == result.itemId }
            if (targetTrailer != null) {
                val currentIndex = viewModel.trailerAdapter.data.indexOf(targetTrailer)
                // 只有当这是当前位置的视频时才播放
                if (current_position == currentIndex) {
                    setUrl(result.url)
                }
            }
        }
    }

    override fun initData() {
        // The loading layer stays until the first list reaches the trailerItems observer; cached
        // data is requested before the network load.
        mBinding.showDialogLyt.visibility = View.VISIBLE
        viewModel.loadCachedData()
        viewModel.loadTrailers()
    }

    /**
     * Fills a page's overlay from one item; each call replaces the watch button's click listener
     * with one bound to this item.
     */
    fun updateOverlayCard(viewHolder: ViewGroup, item: TrailerItem) {
        val episodeTitle = viewHolder.findViewById<TextView>(R.id.titleTv)
        val ratingTv = viewHolder.findViewById<TextView>(R.id.ratingTv)
        val posterImg = viewHolder.findViewById<ImageView>(R.id.posterIv)
        val bottomCard = viewHolder.findViewById<LinearLayout>(R.id.bottomOverlayCard)
        val watchBtn = viewHolder.findViewById<LinearLayout>(R.id.watchBtn)
        watchBtn.setOnClickListener {
            val intent = Intent(
                this,
                MicroVideoActivity::class.java
            )
            intent.putExtra("video_id", item.video_id)
            // Opens the video at episode_id 0 rather than at this trailer's episode.
            intent.putExtra("episode_id", 0)
            startActivity(intent)
        }
        val star1 = viewHolder.findViewById<ImageView>(R.id.star1)
        val star2 = viewHolder.findViewById<ImageView>(R.id.star2)
        val star3 = viewHolder.findViewById<ImageView>(R.id.star3)
        val star4 = viewHolder.findViewById<ImageView>(R.id.star4)
        val star5 = viewHolder.findViewById<ImageView>(R.id.star5)

        val stars =
            listOf<ImageView>(star1, star2, star3, star4, star5)

        episodeTitle.text = item.title_ug
        ratingTv.text = (item.rating).toString()
        // Ratings are halved onto five stars: 7.3 gives 3.65, rounding to 4 visible stars; 10
        // gives 5.
        val filledStars = (item.rating / 2).roundToInt()

        stars.forEachIndexed { index, star ->
            star.visibility =
                if (index < filledStars) View.VISIBLE else View.INVISIBLE
        }
        Glide.with(this).load(item.poster).into(posterImg)
        Glide.with(this).load(item.cover).into(viewHolder.findViewById<ImageView>(R.id.thumbIv))
        bottomCard.visibility = View.VISIBLE
    }

    private fun startVideo() {
        (mBinding.aliDisplayView.parent as? ViewGroup)?.removeView(mBinding.aliDisplayView)
        val container = viewModel.trailerAdapter.getViewByPosition(
            current_position,
            R.id.videoLayout
        ) as? RelativeLayout ?: return
        container.addView(mBinding.aliDisplayView)
        val loadingView =
            viewModel.trailerAdapter.getViewByPosition(
                current_position,
                R.id.prLoading
            ) as? ProgressBar
        val coverView =
            viewModel.trailerAdapter.getViewByPosition(current_position, R.id.thumbIv) as? ImageView
        // Hiding the loader and cover reveals the video now drawing in this cell.
        loadingView?.alpha = 0F
        coverView?.alpha = 0F
        mBinding.pauseIv.visibility = View.GONE
    }

    private fun initAliPlayer() {
        mAliPlayer = AliPlayerFactory.createAliPlayer(this)
        mAliPlayer.setTraceId("16")
        // The player draws into the TextureView's surface, whatever cell the view is in.
        mBinding.aliDisplayView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var displaySurface: Surface? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Any earlier Surface is released before wrapping the new texture.
                displaySurface?.release()
                displaySurface = Surface(surface)
                mAliPlayer.setSurface(displaySurface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                mAliPlayer.surfaceChanged()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mAliPlayer.setSurface(null)
                displaySurface?.release()
                displaySurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
        // An error only clears the playing flag; the pause icon and loader stay as they were.
        mAliPlayer.setOnErrorListener { errorInfo ->
            isPlayPause = false
        }

        // Playback starts here, not in setUrl, and the display view is moved into the current page
        // each time.
        mAliPlayer.setOnPreparedListener {
            mAliPlayer.start()
            isPlayPause = true
            mBinding.pauseIv.visibility = View.GONE
            startVideo()
        }
        // 播放结束后重新准备，循环播放
        mAliPlayer.setOnCompletionListener {
            // prepare leads back to the prepared listener, which starts playback and runs
            // startVideo again.
            mAliPlayer.reset()
            mAliPlayer.prepare()
        }
        // Fades the loader of whichever page is current when buffering starts or ends.
        mAliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                val loadingView =
                    viewModel.trailerAdapter.getViewByPosition(
                        current_position,
                        R.id.prLoading
                    ) as? ProgressBar
                loadingView?.animate()?.alpha(1F)
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {

            }

            override fun onLoadingEnd() {
                val loadingView =
                    viewModel.trailerAdapter.getViewByPosition(
                        current_position,
                        R.id.prLoading
                    ) as? ProgressBar
                loadingView?.animate()?.alpha(0F)
            }

        })
    }

    private fun setUrl(url: String) {
        // Each URL gets a new source; prepare works asynchronously and playback begins in the
        // prepared listener.
        val source = UrlSource()
        source.setUri(url)
        mAliPlayer.setDataSource(source)
        mAliPlayer.prepare()
    }

    /**
     * Pause and start keep the player, isPlayPause and the pause icon in step.
     */
    fun videoPause() {
        mAliPlayer.pause()
        isPlayPause = false
        mBinding.pauseIv.visibility = View.VISIBLE
    }

    fun videoStart() {
        mAliPlayer.start()
        isPlayPause = true
        mBinding.pauseIv.visibility = View.GONE
    }

    /**
     * Leaving the screen pauses playback, and coming back resumes it through onResume.
     */
    override fun onPause() {
        super.onPause()
        videoPause()
    }

    override fun onResume() {
        super.onResume()
        videoStart()
    }

    override fun onDestroy() {
        // The player is stopped and released before super.onDestroy; the touch listener is cleaned
        // up only if initView created it.
        mAliPlayer.stop()
        mAliPlayer.release()
        if (::videoSpeedTouchListener.isInitialized) videoSpeedTouchListener.cleanup()
        super.onDestroy()
    }
}
