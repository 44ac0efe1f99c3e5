/*
 * Shows either one video, played through AliPlayer on a TextureView, or a swipeable set of images,
 * depending on the "mediaType" extra. It can also hand the generation parameters back to the
 * caller. initView reads the extras, branches into setupVideo or setupImage, then wires the bottom
 * bar. In video mode, isPlaying and a ValueAnimator that fills the progress bar over the clip's
 * remaining time are kept in step with the player, so each play, pause and completion path updates
 * the player, the flag, the animator and the overlay together. In image mode, currentIndex follows
 * the selected page.
 */
package gpt.edu.vellavio.cn.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.source.UrlSource
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ImagePreviewPagerAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMediaPreviewBinding
import gpt.edu.vellavio.cn.utils.ImageDownloader
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoDownloader
import kotlinx.coroutines.launch

class MediaPreviewActivity : BaseActivity<ActivityMediaPreviewBinding>(R.layout.activity_media_preview) {

    companion object {
        /** 同款结果码 */
        const val RESULT_MAKE_SAME_STYLE = 1
    }

    private var aliPlayer: AliPlayer? = null
    /**
     * True only between a start call and the next pause, completion or onPause; the texture tap
     * handler reads it to decide between pause and resume.
     */
    private var isPlaying = false
    private var progressAnimator: ValueAnimator? = null

    /**
     * Defaults to "video" when the extra is absent; any other value selects image mode.
     */
    private var mediaType = "video"
    private var videoUrl = ""
    private var imageUrls = listOf<String>()
    private var watermarkImageUrls = listOf<String>()  // 用于下载
    /**
     * Starts from the "currentIndex" extra and is then updated by the page change callback.
     */
    private var currentIndex = 0

    // 同款用的参数
    private var referenceImages = listOf<String>()
    private var prompt = ""

    override fun initView(savedInstanceState: Bundle?) {
        setFullScreen()

        binding.ivBack.setOnClickListener { finish() }
        mediaType = intent.getStringExtra("mediaType") ?: "video"
        referenceImages = intent.getStringArrayListExtra("reference_images") ?: emptyList()
        prompt = intent.getStringExtra("prompt") ?: ""

        if (mediaType == "video") {
            setupVideo()
        } else {
            setupImage()
        }

        setupBottomBar()
    }

    // ════════════════════════════════════════
    // 视频模式
    // ════════════════════════════════════════

    private fun setupVideo() {
        videoUrl = intent.getStringExtra("videoUrl") ?: ""
        // An empty URL closes the screen, and the return ensures no player or overlay handlers are
        // created.
        if (videoUrl.isEmpty()) {
            ToastUtils.show(getString(R.string.toast_no_download_url))
            finish()
            return
        }

        binding.textureView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE

        initAliPlayer(videoUrl)
        initPlayOverlay()
    }

    private fun initAliPlayer(url: String) {
        // The player is created before the listener is set, so the surface callbacks always find a
        // player to attach to.
        aliPlayer = AliPlayerFactory.createAliPlayer(this)

        binding.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                aliPlayer?.setSurface(Surface(surface))
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                aliPlayer?.surfaceChanged()
            }
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                aliPlayer?.setSurface(null)
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player has been detached.
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }

        // Any playback error closes the screen rather than showing a message.
        aliPlayer?.setOnErrorListener { finish() }

        // Preparation is asynchronous: playback starts automatically once it finishes, and the bar
        // is reset to 0 so the animator runs across the full duration.
        aliPlayer?.setOnPreparedListener {
            aliPlayer?.start()
            isPlaying = true
            binding.ivPlayOverlay.visibility = View.GONE
            binding.progressBar.progress = 0
            startProgressAnimation()
        }

        // Completion pins the bar at 100 and shows the overlay, which acts as the replay button.
        aliPlayer?.setOnCompletionListener {
            isPlaying = false
            progressAnimator?.cancel()
            binding.progressBar.progress = 100
            binding.ivPlayOverlay.visibility = View.VISIBLE
        }

        val source = UrlSource().apply { uri = url }
        aliPlayer?.setDataSource(source)
        aliPlayer?.prepare()
    }

    private fun initPlayOverlay() {
        binding.ivPlayOverlay.setOnClickListener {
            aliPlayer?.apply {
                // Replay seeks to the start and resets the bar to 0 before animating, so the bar
                // matches the restarted clip.
                seekTo(0)
                start()
                isPlaying = true
                binding.progressBar.progress = 0
                startProgressAnimation()
                binding.ivPlayOverlay.visibility = View.GONE
            }
        }

        // Tapping the video toggles between pause and resume, keeping the animator and overlay in
        // step with the player.
        binding.textureView.setOnClickListener {
            if (isPlaying) {
                aliPlayer?.pause()
                isPlaying = false
                pauseProgress()
                binding.ivPlayOverlay.visibility = View.VISIBLE
            } else {
                aliPlayer?.start()
                isPlaying = true
                resumeProgress()
                binding.ivPlayOverlay.visibility = View.GONE
            }
        }
    }

    private fun startProgressAnimation() {
        progressAnimator?.cancel()
        // Without a player, or with an unknown or non-positive duration, no animation runs and the
        // bar keeps its current value.
        val duration = aliPlayer?.duration ?: return
        if (duration <= 0) return
        val startProgress = binding.progressBar.progress.coerceIn(0, 100)
        // Only the unfilled share of the clip is animated. For example, a 10000 ms clip with the
        // bar at 40 animates from 40 to 100 over 6000 ms.
        val remainingDuration = duration * (100 - startProgress) / 100
        progressAnimator = ValueAnimator.ofInt(startProgress, 100).apply {
            this.duration = remainingDuration
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                binding.progressBar.progress = anim.animatedValue as Int
            }
            start()
        }
    }

    private fun pauseProgress() { progressAnimator?.pause() }

    /**
     * A paused animator continues where it stopped. Otherwise, for example after completion
     * cancelled it, a new animator starts from the bar's current value.
     */
    private fun resumeProgress() {
        if (progressAnimator?.isPaused == true) progressAnimator?.resume()
        else startProgressAnimation()
    }

    // ════════════════════════════════════════
    // 图片模式
    // ════════════════════════════════════════

    private fun setupImage() {
        imageUrls = intent.getStringArrayListExtra("imageUrls") ?: emptyList()
        watermarkImageUrls = intent.getStringArrayListExtra("watermarkImageUrls") ?: emptyList()
        currentIndex = intent.getIntExtra("currentIndex", 0)

        // With no images there is nothing to show, so the screen closes.
        if (imageUrls.isEmpty()) { finish(); return }

        binding.vpImages.visibility = View.VISIBLE
        binding.tvIndicator.visibility = View.VISIBLE
        binding.vpImages.adapter = ImagePreviewPagerAdapter(imageUrls)
        (binding.vpImages.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView)
            ?.overScrollMode = android.view.View.OVER_SCROLL_NEVER
        // Jumps to the page without a smooth scroll. The callback is registered afterwards, so the
        // first indicator value is set by an explicit call.
        binding.vpImages.setCurrentItem(currentIndex, false)
        updateIndicator(currentIndex)

        binding.vpImages.registerOnPageChangeCallback(object :
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateIndicator(position)
            }
        })
    }

    private fun updateIndicator(position: Int) {
        // Positions are shown one-based, e.g. position 0 of 3 images reads "1/3".
        binding.tvIndicator.text = "${position + 1}/${imageUrls.size}"
    }

    // ════════════════════════════════════════
    // 底部栏
    // ════════════════════════════════════════

    private fun setupBottomBar() {
        binding.MakeSameStyle.setOnClickListener { makeSameStyle() }
    }

    /**
     * 同款按钮：回传参数并关闭页面
     */
    private fun makeSameStyle() {
        val resultIntent = Intent().apply {
            // The list is copied into an ArrayList because putStringArrayListExtra requires one.
            putStringArrayListExtra("reference_images", ArrayList(referenceImages))
            putExtra("prompt", prompt)
            putExtra("mediaType", mediaType)
        }
        // The caller tells this result apart from a plain back press by checking
        // RESULT_MAKE_SAME_STYLE.
        setResult(RESULT_MAKE_SAME_STYLE, resultIntent)
        finish()
    }

    // ════════════════════════════════════════
    // 保存
    // ════════════════════════════════════════

    private fun saveMedia() {
        lifecycleScope.launch {
            if (mediaType == "video") {
                VideoDownloader.download(this@MediaPreviewActivity, videoUrl)
            } else {
                // 优先下载 watermarkImageUrls 中的版本
                val url = watermarkImageUrls.getOrNull(currentIndex) ?: imageUrls[currentIndex]
                ImageDownloader.download(this@MediaPreviewActivity, url)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The player only exists in video mode, so image mode skips this. Leaving the screen
        // pauses playback and shows the overlay, so the user must tap to resume.
        aliPlayer?.apply {
            pause()
            isPlaying = false
            pauseProgress()
            binding.ivPlayOverlay.visibility = View.VISIBLE
        }
    }

    override fun onCleanup() {
        // The animator is cancelled first so it stops driving the bar before the player is stopped
        // and released.
        progressAnimator?.cancel()
        aliPlayer?.stop()
        aliPlayer?.release()
    }
}
