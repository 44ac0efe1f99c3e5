/*
 * Shows a circular 210dp animated badge made of five stacked images: four oversized layers that
 * keep spinning, drifting or fading behind one static top image. When the view is attached to a
 * window, it schedules eight self-reposting runnables on a main-thread handler. Each runnable
 * replaces its own ValueAnimator with a new random target, then reposts itself after the same
 * period as the animation lasts. Detaching removes every pending post and cancels all eight
 * animators. The isVip setter only swaps image resources and leaves the animations running.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import gpt.edu.vellavio.cn.R
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * The card is 210dp square with a 105dp corner radius and a flat, transparent background, so its
 * children are clipped to a circle.
 */
class AudioCircleAnim @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val bgImage = ImageView(context)
    private val bottomImage = ImageView(context)
    private val midImage = ImageView(context)
    private val thirdImage = ImageView(context)
    private val topImage = ImageView(context)
    /**
     * Bound to the main looper, so animator starts and view property writes happen on the UI
     * thread. stopAllAnim clears this handler entirely, so it should carry only the eight
     * runnables.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each layer is 1200dp, far larger than the 210dp card, so only a central part of it shows
     * through the circle.
     */
    private val bgSize = getDp(1200)
    private val bottomSize = getDp(1200)
    private val midSize = getDp(1200)
    private val thirdSize = getDp(1200)

    // 追踪动画对象
    private var bgRotateAnimator: ValueAnimator? = null
    private var bottomRotateAnimator: ValueAnimator? = null
    private var bottomPositionAnimator: ValueAnimator? = null
    private var midAlphaAnimator: ValueAnimator? = null
    private var midRotateAnimator: ValueAnimator? = null
    private var midPositionAnimator: ValueAnimator? = null
    private var thirdRotateAnimator: ValueAnimator? = null
    private var thirdPositionAnimator: ValueAnimator? = null

    /**
     * Setting this reloads the three tinted layer drawables at once. Running animators keep going,
     * because rotation, alpha and translation belong to the ImageViews, not to the drawables.
     */
    public var isVip = false
        set(value) {
            field = value
            applyVipImages()
        }

    init {
        // These params apply to the card itself and make it a 210dp square.
        layoutParams = LayoutParams(getDp(210), getDp(210))
        cardElevation = 0f
        setCardBackgroundColor(0x00000000)
        radius = getDp(105).toFloat()
        val frame = FrameLayout(context)
        frame.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(frame)

        // bgImage 居中
        val bgParams = LayoutParams(bgSize, bgSize)
        // A negative margin centers the larger child. At density 2 it is (420 - 2400) / 2 = -990px
        // on each side. Both sizes are truncated to whole pixels by getDp before subtracting.
        bgParams.leftMargin = ((getDp(210) - bgSize) / 2f).roundToInt()
        bgParams.topMargin = ((getDp(210) - bgSize) / 2f).roundToInt()
        frame.addView(bgImage, bgParams)

        // bottomImage 居中
        val bottomParams = LayoutParams(bottomSize, bottomSize)
        bottomParams.leftMargin = ((getDp(210) - bottomSize) / 2f).roundToInt()
        bottomParams.topMargin = ((getDp(210) - bottomSize) / 2f).roundToInt()
        frame.addView(bottomImage, bottomParams)

        // midImage 居中
        val midParams = LayoutParams(midSize, midSize)
        midParams.leftMargin = ((getDp(210) - midSize) / 2f).roundToInt()
        midParams.topMargin = ((getDp(210) - midSize) / 2f).roundToInt()
        frame.addView(midImage, midParams)

        // thirdImage 居中
        val thirdParams = LayoutParams(thirdSize, thirdSize)
        thirdParams.leftMargin = ((getDp(210) - thirdSize) / 2f).roundToInt()
        thirdParams.topMargin = ((getDp(210) - thirdSize) / 2f).roundToInt()
        frame.addView(thirdImage, thirdParams)

        // Fills the frame and is added last, so it stays on top. No animator or applyVipImages
        // ever touches it.
        topImage.setImageResource(R.drawable.ic_audio_circle)
        val topParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        frame.addView(topImage, topParams)
        // Starting value for the first fade of midAlphaRunnable.
        midImage.alpha = 1f
        // Needed because the initializer on isVip does not run its setter. Without this call, the
        // four layers would have no image until isVip is assigned.
        applyVipImages()
    }

    /**
     * bgImage gets the plain drawable in both modes. bottomImage and thirdImage always share one
     * drawable, and midImage uses the second one.
     */
    private fun applyVipImages() {
        bgImage.setImageResource(R.drawable.ic_audio_circle)
        bottomImage.setImageResource(if (isVip) R.drawable.ic_vip_audio_circle1 else R.drawable.ic_audio_circle1)
        midImage.setImageResource(if (isVip) R.drawable.ic_vip_audio_circle2 else R.drawable.ic_audio_circle2)
        thirdImage.setImageResource(if (isVip) R.drawable.ic_vip_audio_circle1 else R.drawable.ic_audio_circle1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Deferred with post so the start happens after the attach pass. startAllAnim stops first,
        // so repeated attaches do not stack duplicate loops.
        post { startAllAnim() }
    }

    override fun onDetachedFromWindow() {
        // Stops the loops before detaching finishes; otherwise they would keep reposting and
        // animating a view that is off screen.
        stopAllAnim()
        super.onDetachedFromWindow()
    }

    /**
     * The runnable properties below are initialized only after the init block has run, so this
     * must not be called from init. Calling stopAllAnim first keeps each loop single: without it,
     * a second attach would post another copy of every runnable and double its tick rate.
     */
    private fun startAllAnim() {
        stopAllAnim()
        handler.post(bgRotateRunnable)
        handler.post(bottomRotateRunnable)
        handler.post(bottomPositionRunnable)
        handler.post(midAlphaRunnable)
        handler.post(midRotateRunnable)
        handler.post(midPositionRunnable)
        handler.post(thirdRotateRunnable)
        handler.post(thirdPositionRunnable)
    }

    private fun stopAllAnim() {
        // A null token removes every pending runnable on this handler, which breaks all eight
        // repost loops. The animators are cancelled separately because a running ValueAnimator is
        // not a handler message.
        handler.removeCallbacksAndMessages(null)
        bgRotateAnimator?.cancel()
        bottomRotateAnimator?.cancel()
        bottomPositionAnimator?.cancel()
        midAlphaAnimator?.cancel()
        midRotateAnimator?.cancel()
        midPositionAnimator?.cancel()
        thirdRotateAnimator?.cancel()
        thirdPositionAnimator?.cancel()
    }

    // 1号：5秒自转
    private val bgRotateRunnable = object : Runnable {
        override fun run() {
            // The target lies in [0, 360). The animator starts from the current rotation, so the
            // layer never jumps; it turns by up to a full circle in either direction.
            val toAngle = Random.nextFloat() * 360f
            bgRotateAnimator?.cancel()
            bgRotateAnimator = ValueAnimator.ofFloat(bgImage.rotation, toAngle).apply {
                duration = 5000
                interpolator = LinearInterpolator()
                addUpdateListener { bgImage.rotation = it.animatedValue as Float }
                start()
            }
            // The repost delay equals the duration, so each new animation begins about when the
            // previous one ends. The cancel above stops any leftover animator.
            handler.postDelayed(this, 5000)
        }
    }

    // 2号：5秒自转
    private val bottomRotateRunnable = object : Runnable {
        override fun run() {
            val toAngle = Random.nextFloat() * 90f
            bottomRotateAnimator?.cancel()
            bottomRotateAnimator = ValueAnimator.ofFloat(bottomImage.rotation, toAngle).apply {
                duration = 5000
                interpolator = LinearInterpolator()
                addUpdateListener { bottomImage.rotation = it.animatedValue as Float }
                start()
            }
            handler.postDelayed(this, 5000)
        }
    }

    // 2号：10秒移动（限制在1号范围内）
    private val bottomPositionRunnable = object : Runnable {
        override fun run() {
            // moveRange is negative because the layer is wider than the card. At density 2 it is
            // -990px.
            val moveRange = ((getDp(210) - bottomSize) / 2f)
            val randomX: Float = Random.nextFloat() * moveRange
            // This gives toX = moveRange * (2r - 1), which spans from moveRange to -moveRange
            // whatever the sign. For example, r = 0.25 with moveRange -990 gives 495. The Y line
            // does the same in one step.
            val toX: Float = randomX * 2f - moveRange
            val toY: Float = Random.nextFloat() * moveRange * 2f - moveRange
            bottomPositionAnimator?.cancel()
            bottomPositionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 10000
                interpolator = LinearInterpolator()
                // The start values are read once, when the animator is built. The listener
                // therefore moves the layer in a straight line from where it was to the new
                // target.
                val startX = bottomImage.translationX
                val startY = bottomImage.translationY
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    bottomImage.translationX = startX + (toX - startX) * fraction
                    bottomImage.translationY = startY + (toY - startY) * fraction
                }
                start()
            }
            handler.postDelayed(this, 10000)
        }
    }

    // 3号：每秒随机透明度
    private val midAlphaRunnable = object : Runnable {
        override fun run() {
            // Any opacity from 0 up to just under 1, reached linearly over one second from the
            // current alpha.
            val toAlpha = Random.nextFloat()
            midAlphaAnimator?.cancel()
            midAlphaAnimator = ValueAnimator.ofFloat(midImage.alpha, toAlpha).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                addUpdateListener { midImage.alpha = it.animatedValue as Float }
                start()
            }
            handler.postDelayed(this, 1000)
        }
    }

    // 3号：5秒随机转动角度（0~90度）
    private val midRotateRunnable = object : Runnable {
        override fun run() {
            // Same five-second pattern as the bottom layer, with targets limited to [0, 90).
            val toAngle = Random.nextFloat() * 90f
            midRotateAnimator?.cancel()
            midRotateAnimator = ValueAnimator.ofFloat(midImage.rotation, toAngle).apply {
                duration = 5000
                interpolator = LinearInterpolator()
                addUpdateListener { midImage.rotation = it.animatedValue as Float }
                start()
            }
            handler.postDelayed(this, 5000)
        }
    }

    // 3号：10秒随机移动（上下左右位移，限制在1号范围内）
    private val midPositionRunnable = object : Runnable {
        override fun run() {
            // Same square target box as the bottom layer: up to |moveRange| along each axis.
            val moveRange = ((getDp(210) - midSize) / 2f)
            val randomX: Float = Random.nextFloat() * moveRange
            val toX: Float = randomX * 2f - moveRange
            val toY: Float = Random.nextFloat() * moveRange * 2f - moveRange
            midPositionAnimator?.cancel()
            midPositionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 10000
                interpolator = LinearInterpolator()
                val startX = midImage.translationX
                val startY = midImage.translationY
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    midImage.translationX = startX + (toX - startX) * fraction
                    midImage.translationY = startY + (toY - startY) * fraction
                }
                start()
            }
            handler.postDelayed(this, 10000)
        }
    }

    // 4号：每3秒随机旋转
    private val thirdRotateRunnable = object : Runnable {
        override fun run() {
            // A faster loop with a wider span: a new target in [0, 180) every three seconds.
            val toAngle = Random.nextFloat() * 180f
            thirdRotateAnimator?.cancel()
            thirdRotateAnimator = ValueAnimator.ofFloat(thirdImage.rotation, toAngle).apply {
                duration = 3000
                interpolator = LinearInterpolator()
                addUpdateListener { thirdImage.rotation = it.animatedValue as Float }
                start()
            }
            handler.postDelayed(this, 3000)
        }
    }

    // 4号：7秒随机移动（限制在1号范围内）
    private val thirdPositionRunnable = object : Runnable {
        override fun run() {
            val moveRange = ((getDp(210) - thirdSize) / 2f)
            // Picks the target in polar form, so it lies inside a disc of radius |moveRange|
            // rather than a square. A negative distance only flips the direction by 180 degrees.
            val angle: Double = Random.nextFloat() * 2 * Math.PI
            val distance: Float = Random.nextFloat() * moveRange
            val toX: Float = (cos(angle) * distance).toFloat()
            val toY: Float = (sin(angle) * distance).toFloat()
            thirdPositionAnimator?.cancel()
            thirdPositionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 7000
                interpolator = LinearInterpolator()
                val startX = thirdImage.translationX
                val startY = thirdImage.translationY
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    thirdImage.translationX = startX + (toX - startX) * fraction
                    thirdImage.translationY = startY + (toY - startY) * fraction
                }
                start()
            }
            // The seven-second period drifts in and out of step with the ten-second loops of the
            // other layers.
            handler.postDelayed(this, 7000)
        }
    }

    private fun getDp(dp: Int): Int {
        // Truncates toward zero. For example, 210dp at density 2.625 is 551.25, which gives 551px.
        return (dp * resources.displayMetrics.density).toInt()
    }
}
