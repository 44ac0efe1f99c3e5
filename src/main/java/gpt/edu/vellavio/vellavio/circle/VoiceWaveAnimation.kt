/*
 * Drives a full-screen voice-input animation and wraps a SimpleAudioRecorder whose events it
 * relays to an ASRCallback. initViews has to run first: it binds the lateinit ring views and
 * container, starts the two inner rings spinning and configures the recorder through initASR.
 * startWaveAnimation then loops staggered ring bursts on a main-thread handler, slides the
 * background, fades and swaps the big image, drops the chat box, text and cancel button into place
 * and spins the Lottie view. stopWaveAnimation clears the handler queue, cancels the stored
 * animators, stops recording and resets those views to hidden. The recording calls are separate
 * from the animation calls, except that stopWaveAnimation also stops recording.
 */
package gpt.edu.vellavio.vellavio.circle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator
import com.hjq.shape.layout.ShapeFrameLayout

import gpt.edu.vellavio.vellavio.circle.utils.SimpleAudioRecorder

/**
 * 语音波纹动画工具类
 */
class VoiceWaveAnimation(private val context: Context) {

    // ASR回调接口（供外部展示识别结果）
    interface ASRCallback {
        /**
         * Each method here is reached only through the SimpleAudioRecorder.Callback that initASR
         * installs, which passes its arguments through unchanged; events that arrive before
         * setASRCallback are dropped because the field is still null.
         */
        fun onVolumeChanged(volume: Int)
        fun onPartResult(partText: String)
        fun onFinalResult(fullText: String)
        fun onError(errorCode: Int, errorMsg: String)
        fun onBeginOfSpeech()
        fun onEndOfSpeech()
    }

    /**
     * The eight ring views are lateinit, so startWaveAnimation throws
     * UninitializedPropertyAccessException if it runs before initViews; voiceInOne and voiceInTwo
     * spin forever, while the other six form the three pairs of expanding rings.
     */
    private lateinit var voiceInOne: ImageView
    private lateinit var voiceInTwo: ImageView
    private lateinit var voiceOne: ImageView
    private lateinit var voiceOneTwo: ImageView
    private lateinit var voiceTwoOn: ImageView
    private lateinit var voiceTwoTwo: ImageView
    private lateinit var voiceThreeOne: ImageView
    private lateinit var voiceThreeTwo: ImageView
    /**
     * Also lateinit; clearTopViews and startTopMoveAnimation post work onto this view's queue, so
     * initViews must bind it first.
     */
    private lateinit var voiceTopContainer: FrameLayout // 顶部容器

    /**
     * The nullable views are used only through safe calls, so a view that is absent from the
     * layout or not bound simply skips its part of the animation.
     */
    private var voice_anim_box: ShapeFrameLayout? = null // 聊天框
    private var voice_anim_view: VoiceWaveView? = null // 波形视图
    private var voice_tv: TextView? = null // 底部文本TextView
    private var voice_big_img: ImageView? = null // 大图ImageView
    private var voice_big_bg: ImageView? = null // 背景ImageView
    private var cancelButton: ImageView? = null // 取消按钮
    private var lottie_view: LottieAnimationView? = null // Lottie动画视图
    private var voice_big_two: ImageView? = null // 增大二ImageView
    
    /**
     * Both are cleared only in clearTopViews, which removes them from voiceTopContainer before
     * nulling them.
     */
    private var currentTopView: ImageView? = null
    private var nextTopView: ImageView? = null
    /**
     * Holds the self-reposting ring loop, so startWaveAnimation can remove a previous loop before
     * posting a new one.
     */
    private var reStartRunnable: Runnable? = null
    private var topMoveRunnable: Runnable? = null
    private var bigImgSwitchRunnable: Runnable? = null
    /**
     * One full turn per second for the two inner rings in startInfiniteRotation.
     */
    private val ROTATE_DURATION = 1000L // 旋转动画持续时间(毫秒)
    /**
     * 12000ms per turn gives the Lottie view 30 degrees per second.
     */
    private val LOTTIE_ROTATE_DURATION = 12000L // Lottie旋转动画持续时间(毫秒)
    private val ROTATE_INTERPOLATOR = LinearInterpolator() // 使用线性插值器保证匀速运行
    /**
     * Bound to the main looper, so the ring loop and its staggered starts all run on the UI
     * thread, where views may be touched; stopWaveAnimation clears every message on this handler
     * at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The big-image swaps cycle through these two drawables; the index fields below wrap modulo
     * this list's size.
     */
    private val bigImgResources = listOf(R.drawable.viose_top_bg_one, R.drawable.viose_top_bg_two)
    private var currentBigImgIndex = 0 // 当前大图索引
    private var currentBigTwoIndex = 0 // 增大二当前索引
    private var bigBgSlideAnimator: ValueAnimator? = null
    private var bigImgAlphaAnimator: ObjectAnimator? = null
    private var bigTwoExpandAnimator: ObjectAnimator? = null
    private var bigTwoCollapseAnimator: ObjectAnimator? = null
    private var lottieRotationAnimator: ObjectAnimator? = null
    /**
     * Ring AnimatorSets still in flight; each set is added when started and removes itself in
     * onAnimationEnd, so stopWaveAnimation can cancel whatever is still running.
     */
    private val ringAnimators = mutableListOf<AnimatorSet>()

    // 录音工具类
    private val audioRecorder = SimpleAudioRecorder()
    private var asrCallback: ASRCallback? = null

    // PCM数据回调
    private var pcmDataCallback: SimpleAudioRecorder.PcmDataCallback? = null

    /**
     * Removal is posted to the container rather than done inline, so it runs on the container's
     * queue ahead of anything posted there afterwards, such as the body of startTopMoveAnimation.
     */
    private fun clearTopViews() {
        voiceTopContainer.post {
            currentTopView?.let { voiceTopContainer.removeView(it) }
            nextTopView?.let { voiceTopContainer.removeView(it) }
            currentTopView = null
            nextTopView = null
        }
    }
    
    /**
     * Builds one ring burst: rotation from 0 to the given angle, alpha from alphaFrom to alphaTo
     * and a scale that widens the view by scalePx dp, all linear over the same duration and played
     * together. The scale needs the measured width, so the set is assembled and started inside
     * view.post after layout; the rotation and alpha animators are created at once and captured.
     */
    private fun createRotationAlphaAnimation(
        view: ImageView,
        rotation: Float,
        alphaFrom: Float,
        alphaTo: Float,
        duration: Long = 1000L,
        scalePx: Float = 20f
    ) {
        // 旋转动画
        val rotateAnim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, rotation).apply {
            this.duration = duration
            interpolator = ROTATE_INTERPOLATOR
        }
        // 透明度动画
        val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, alphaFrom, alphaTo).apply {
            this.duration = duration
            interpolator = ROTATE_INTERPOLATOR
        }
        // 组合动画
        val animatorSet = AnimatorSet()
        view.post {
            // 在宽度基础上加scalePx
            val scalePxValue = dp2px(context, scalePx)
            // A zero width, as before the first layout pass, would make the ratio below infinite,
            // so 30px is used instead.
            val baseWidth = if (view.width > 0) view.width.toFloat() else 30f // 如果宽度为0，使用默认值30
            // The factor makes the view exactly scalePx dp wider: with width 100px, density 2 and
            // scalePx 230, scalePxValue is 460.5 and scaleX is (460.5 + 100) / 100 = 5.605; Y uses
            // the same width-based factor, so the view keeps its aspect ratio.
            val scaleX = (scalePxValue + baseWidth) / baseWidth
            val scaleY = (scalePxValue + baseWidth) / baseWidth
            val scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scaleY)
            ).apply {
                this.duration = duration
                repeatCount = 0
                interpolator = ROTATE_INTERPOLATOR
            }
            animatorSet.playTogether(rotateAnim, scaleAnim, alphaAnim)
            // Self-removal on end keeps ringAnimators from growing with every loop; cancelling a
            // set also ends it, so cancelled sets leave the list the same way.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ringAnimators.remove(animatorSet)
                }
            })
            ringAnimators.add(animatorSet)
            animatorSet.start()
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 without truncating, so results carry a
     * half-pixel offset: 20dp at density 3 gives 60.5f.
     */
    private fun dp2px(context: Context, dpValue: Float): Float {
        return dpValue * context.resources.displayMetrics.density + 0.5f
    }

    /**
     * 启动背景图循环滑动动画
     */
    private fun startBigBgSlideAnimation() {
        // Cancelling first keeps a repeated start from leaving two animators writing translationX.
        bigBgSlideAnimator?.cancel()
        voice_big_bg?.let { bgView ->
            // 先设置为可见
            bgView.visibility = View.VISIBLE
            // 获取屏幕宽度
            val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
            // 计算动画参数
            val startTranslationX = 0f
            // The end offset is the 2000dp span minus one screen width: at density 2 on a
            // 1080px-wide screen this is -(4000.5 - 1080) = -2920.5px.
            val endTranslationX = -(dp2px(context, 2000f) - screenWidth)
            val animator = ValueAnimator.ofFloat(
                startTranslationX,
                endTranslationX,
                startTranslationX // 回到0，形成循环
            )
            // With three keyframes the 3000ms cycle spends 1500ms sliding left and 1500ms sliding
            // back, and it repeats until stopWaveAnimation cancels it and resets translationX to
            // 0.
            animator.duration = 3000L // 一个完整周期3000ms
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener { anim ->
                val value = anim.animatedValue as Float
                bgView.translationX = value
            }
            bigBgSlideAnimator = animator
            animator.start()
        }
    }

    /**
     * 开始大图透明度动画
     */
    private fun startBigImgAlphaAnimation() {
        // 取消之前的动画
        bigImgAlphaAnimator?.cancel()
        // 取消之前的Runnable
        bigImgSwitchRunnable?.let { handler.removeCallbacks(it) }
        voice_big_img?.let { imgView ->
            // 创建透明度动画
            val animator = ObjectAnimator.ofFloat(imgView, View.ALPHA, 0.2f, 0.4f, 0.8f, 1.0f, 0.9f, 0.7f, 0.5f, 0.4f, 0.2f)
            animator.duration = 5000L
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    // 动画重复时切换图片
                    switchBigImg()
                }
            })
            bigImgAlphaAnimator = animator
            animator.start()
        }
    }
    
    /**
     * 开始增大二动画
     */
    private fun startBigTwoAnimation() {
        // 取消之前的动画
        bigTwoExpandAnimator?.cancel()
        bigTwoCollapseAnimator?.cancel()
        
        voice_big_two?.let { twoView ->
            // 先设置为可见和初始状态
            twoView.visibility = View.VISIBLE
            
            // 在post中获取正确的宽度值
            twoView.post {
                // 获取目标宽度（dp转px）
                val targetWidth = dp2px(context, 2000f)
                
                // 动态获取增大二的实际宽度，如果获取不到则使用默认值
                val currentWidth = twoView.width.toFloat()
                val initialWidth = if (currentWidth > 0) {
                    -currentWidth // 使用负的实际宽度作为初始值，从屏幕左侧外开始
                } else {
                    // 如果无法获取宽度，使用默认值
                    -dp2px(context, 2000f)
                }
                
                // 设置初始translationX
                twoView.translationX = initialWidth
                
                // 创建展开动画（从左侧进入屏幕）
                val expandAnimator = ObjectAnimator.ofFloat(twoView, View.TRANSLATION_X, initialWidth, targetWidth)
                expandAnimator.duration = 3000L // 3秒完成
                expandAnimator.interpolator = LinearInterpolator() // 使用线性插值器保证匀速
                
                expandAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // 动画结束后切换到增大二图片
                        switchBigTwoImg()
                        // 紧接着开始收缩动画（从屏幕右侧进入，到最终位置）
                        startBigTwoCollapseAnimation()
                    }
                })
                
                bigTwoExpandAnimator = expandAnimator
                expandAnimator.start()
            }
        }
    }
    
    /**
     * 开始增大二收缩动画（从右侧进入到最终位置）
     */
    private fun startBigTwoCollapseAnimation() {
        // 取消之前的动画
        bigTwoCollapseAnimator?.cancel()
        
        voice_big_two?.let { twoView ->
            twoView.post {
                // 获取屏幕宽度
                val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
                
                // 设置初始translationX（屏幕右侧外）
                val initialTranslationX = screenWidth
                twoView.translationX = initialTranslationX
                
                // 创建收缩动画（从屏幕右侧进入，到最终位置）
                // 与第一个动画一致，使用3000ms动画时长和LinearInterpolator()插值器
                val collapseAnimator = ObjectAnimator.ofFloat(twoView, View.TRANSLATION_X, initialTranslationX, 0f)
                collapseAnimator.duration = 3000L
                collapseAnimator.interpolator = LinearInterpolator()
                
                // 动画结束后开始下一轮展开动画（循环）
                collapseAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // 开始下一轮展开动画（循环）
                        startBigTwoAnimation()
                    }
                })
                
                bigTwoCollapseAnimator = collapseAnimator
                collapseAnimator.start()
            }
        }
    }
    
    /**
     * 开始无限旋转动画（不收缩）
     * @param view 要旋转的ImageView
     * @param rotateDegree 旋转角度（360f表示顺时针旋转一圈，-360f表示逆时针旋转一圈）
     */
    private fun startInfiniteRotation(view: ImageView, rotateDegree: Float) {
        // Spins from 0 to rotateDegree once per ROTATE_DURATION and repeats; because each repeat
        // restarts at 0, a full 360 or -360 turn loops with no visible jump.
        val infiniteAnim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, rotateDegree)
        infiniteAnim.duration = ROTATE_DURATION
        infiniteAnim.interpolator = ROTATE_INTERPOLATOR
        infiniteAnim.repeatCount = ValueAnimator.INFINITE // 无限次重复，不收缩
        infiniteAnim.start()
    }
    
    /**
     * 开始Lottie动画旋转
     */
    private fun startLottieRotation() {
        // 取消之前的动画
        lottieRotationAnimator?.cancel()
        
        // Cancelling the old animator and resetting rotation to 0 lets a repeated call start a
        // fresh 0-to-360 turn instead of stacking animators on the same property.
        lottie_view?.let { lottieView ->
            // 重置旋转角度
            lottieView.rotation = 0f
            
            // 创建旋转动画
            lottieRotationAnimator = ObjectAnimator.ofFloat(lottieView, View.ROTATION, 0f, 360f)
            lottieRotationAnimator?.duration = LOTTIE_ROTATE_DURATION
            lottieRotationAnimator?.interpolator = LinearInterpolator()
            lottieRotationAnimator?.repeatCount = ObjectAnimator.INFINITE
            lottieRotationAnimator?.start()
        }
    }

    /**
     * Runs the entry transitions for the top layer: the big image, the chat box and, optionally,
     * the text drop 200dp into their resting positions, the cancel button rises 200dp into its
     * position, and the box then flashes colour. The body is posted onto voiceTopContainer after
     * clearTopViews, so the removal posted there runs first.
     */
    private fun startTopMoveAnimation(showVoiceText: Boolean = true) {
        // 取消之前的动画
        topMoveRunnable?.let { handler.removeCallbacks(it) }
        clearTopViews()
        voiceTopContainer.post {
            // 动画1：背景img-大图片
            voice_big_img?.let { imgView ->
                imgView.visibility = View.VISIBLE
                // Alpha starts at 0 here and the ViewAnimator call only moves the view; the
                // fade-in comes from startBigImgAlphaAnimation, whose first keyframe is 0.2.
                imgView.alpha = 0f
                // The resting position is read before the offset is applied, so the view returns
                // to whatever translationY it had; stopWaveAnimation resets it to 0, so each start
                // lands in the same place.
                val startTranslationY = imgView.translationY
                val endTranslationY = -dp2px(context, 200f)
                imgView.translationY = endTranslationY // 先上移200dp
                ViewAnimator.animate(imgView)
                    .translationY(endTranslationY, startTranslationY) // 回到原位置
                    .duration(300L)
                    .start()
                startBigImgAlphaAnimation()
            }
            
            // 动画2：中间聊天框
            voice_anim_box?.let { boxView ->
                boxView.visibility = View.VISIBLE
                boxView.alpha = 0f
                val startTranslationY = boxView.translationY
                val endTranslationY = -dp2px(context, 200f)
                boxView.translationY = endTranslationY // 先上移200dp
                ViewAnimator.animate(boxView)
                    .translationY(endTranslationY, startTranslationY) // 回到原位置
                    .alpha(0f, 1f)
                    .duration(500L)
                    .start()
                // 500ms后开始背景颜色渐变
                boxView.postDelayed({
                    // The colour change waits out the 500ms slide-in, runs from the first colour
                    // to the second over 500ms, holds for 2000ms and returns over 500ms, once per
                    // call; these delays are posted on boxView, not on handler.
                    val fromColorStart = Color.parseColor("#4D000000")
                    val toColor = Color.parseColor("#00C064")
                    val colorAnimator = ValueAnimator.ofArgb(fromColorStart, toColor)
                    colorAnimator.duration = 500L
                    colorAnimator.addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        // A new GradientDrawable with a 50dp corner radius is built every frame
                        // and replaces the box background, so the rounded shape holds at every
                        // colour, including after the reverse fade ends.
                        val drawable = android.graphics.drawable.GradientDrawable()
                        drawable.cornerRadius = dp2px(context, 50f)
                        drawable.setColor(color)
                        boxView.background = drawable
                    }
                    // 2秒后开始反向渐变
                    val reverseColorAnimator = ValueAnimator.ofArgb(toColor, fromColorStart)
                    reverseColorAnimator.duration = 500L
                    reverseColorAnimator.addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        val drawable = android.graphics.drawable.GradientDrawable()
                        drawable.cornerRadius = dp2px(context, 50f)
                        drawable.setColor(color)
                        boxView.background = drawable
                    }
                    colorAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            boxView.postDelayed({
                                reverseColorAnimator.start()
                            }, 2000L)
                        }
                    })
                    colorAnimator.start()
                }, 500L)
            }
            
            // 动画3：底部文本区域
            if (showVoiceText) {
                voice_tv?.let { textView ->
                    textView.visibility = View.VISIBLE
                    textView.alpha = 0f
                    val startTranslationY = textView.translationY
                    val endTranslationY = -dp2px(context, 200f)
                    textView.translationY = endTranslationY // 先上移200dp
                    ViewAnimator.animate(textView)
                        .translationY(endTranslationY, startTranslationY) // 回到原位置
                        .alpha(0f, 1f)
                        .duration(500L)
                        .start()
                }
            }
            
            // 动画4：取消按钮
            cancelButton?.let { button ->
                button.visibility = View.VISIBLE
                button.alpha = 0f
                val startTranslationY = button.translationY
                // Positive offset: unlike the other views, the button starts 200dp below its
                // position and rises into place.
                val endTranslationY = dp2px(context, 200f)
                button.translationY = endTranslationY // 先下移200dp
                ViewAnimator.animate(button)
                    .translationY(endTranslationY, startTranslationY) // 回到原位置
                    .alpha(0f, 1f)
                    .duration(500L)
                    .start()
            }
        }
    }

    /**
     * Advances and wraps the index, so with two drawables it alternates 1, 0, 1 and so on; the
     * first repeat shows index 1 whatever drawable the layout set initially.
     */
    private fun switchBigImg() {
        // 切换到下一张图片
        currentBigImgIndex = (currentBigImgIndex + 1) % bigImgResources.size
        val nextImgRes = bigImgResources[currentBigImgIndex]
        
        // 更新大图ImageView的内容
        voice_big_img?.let { imgView ->
            imgView.setImageResource(nextImgRes)
        }
    }
    
    private fun switchBigTwoImg() {
        // 切换到下一张图片
        currentBigTwoIndex = (currentBigTwoIndex + 1) % bigImgResources.size
        val nextImgRes = bigImgResources[currentBigTwoIndex]
        
        // 更新增大二ImageView的内容
        voice_big_two?.let { imgView ->
            imgView.setImageResource(nextImgRes)
        }
    }

    /**
     * 停止语音识别并释放资源
     */
    fun cancelASR() {
        // Calls the recorder's cancelListening, as destroyASR does; stopASR uses stopListening
        // instead.
        audioRecorder.cancelListening()
    }

    /**
     * 停止语音识别并释放资源
     */
    fun destroyASR() {
        audioRecorder.cancelListening()
    }

    /**
     * Puts the recorder back in WAV_STT_UPLOAD mode with no PCM callback, undoing what
     * startASRWithPcmOutput sets, and installs a forwarding callback that relays each event to
     * asrCallback. Saved recordings are only logged, since ASRCallback has no method that carries
     * the file path.
     */
    fun initASR() {
        // 使用默认的WAV模式
        audioRecorder.setOutputMode(SimpleAudioRecorder.OutputMode.WAV_STT_UPLOAD)
        // 清空PCM回调
        pcmDataCallback = null
        audioRecorder.setPcmDataCallback(null)

        audioRecorder.setCallback(object : SimpleAudioRecorder.Callback {
            override fun onVolumeChanged(volume: Int) {
                Log.d("VoiceWaveAnimation", "onVolumeChanged : " + volume)
                asrCallback?.onVolumeChanged(volume)
            }
            override fun onPartResult(partText: String) {
                asrCallback?.onPartResult(partText)
            }
            override fun onFinalResult(fullText: String) {
                asrCallback?.onFinalResult(fullText)
            }
            override fun onError(errorCode: Int, errorMsg: String) {
                asrCallback?.onError(errorCode, errorMsg)
            }
            override fun onBeginOfSpeech() {
                asrCallback?.onBeginOfSpeech()
            }
            override fun onEndOfSpeech() {
                asrCallback?.onEndOfSpeech()
            }
            override fun onRecordingSaved(filePath: String) {
                // 录音保存成功回调
                Log.d("VoiceWaveAnimation", "Recording saved: ${filePath}")
            }
        })
    }

    /**
     * 在动画开始时调用此方法初始化View
     */
    fun initViews(view: View) {
        // Must run before startWaveAnimation, which reads the lateinit fields; the two inner rings
        // start spinning here rather than in startWaveAnimation, so they turn even before the wave
        // starts.
        voiceInOne = view.findViewById(R.id.voice_in_one)
        voiceInTwo = view.findViewById(R.id.voice_in_two)
        voiceOne = view.findViewById(R.id.voice_one)
        voiceOneTwo = view.findViewById(R.id.voice_one_two)
        voiceTwoOn = view.findViewById(R.id.voice_two_on)
        voiceTwoTwo = view.findViewById(R.id.voice_two_two)
        voiceThreeOne = view.findViewById(R.id.voice_three_one)
        voiceThreeTwo = view.findViewById(R.id.voice_three_two)
        voiceTopContainer = view.findViewById(R.id.voice_top_container)
        voice_anim_box = view.findViewById(R.id.voice_anim_box)
        voice_tv = view.findViewById(R.id.voice_tv)
        voice_anim_view = view.findViewById(R.id.voice_anim_view)
        voice_big_img = view.findViewById(R.id.voice_big_img)
        voice_big_bg = view.findViewById(R.id.voice_big_bg)
        cancelButton = view.findViewById(R.id.cancelButton)
        lottie_view = view.findViewById(R.id.lottie_view)
        
        // 启动voice_in_one和voice_in_two的无限旋转（不收缩）
        // voice_in_one：360度旋转一圈
        startInfiniteRotation(voiceInOne, 360f)
        // voice_in_two：-360度旋转一圈（逆时针）
        startInfiniteRotation(voiceInTwo, -360f)
        
        // 初始化录音
        initASR()
    }

    /**
     * 设置ASR回调
     */
    fun setASRCallback(callback: ASRCallback) {
        // Can be set before or after initASR, since the forwarding callback reads this field at
        // each event.
        asrCallback = callback
    }

    /**
     * 显示底部语音文本
     */
    fun showVoiceText() {
        // Same drop-in as step 3 of startTopMoveAnimation, for callers that started the wave with
        // showVoiceText = false; calling it while a drop is still running takes the mid-flight
        // offset as the resting place.
        voice_tv?.let { textView ->
            textView.visibility = View.VISIBLE
            textView.alpha = 0f
            val startTranslationY = textView.translationY
            val endTranslationY = -dp2px(context, 200f)
            textView.translationY = endTranslationY // 先上移200dp
            ViewAnimator.animate(textView)
                .translationY(endTranslationY, startTranslationY) // 回到原位置
                .alpha(0f, 1f)
                .duration(500L)
                .start()
        }
    }

    fun startASR() {
        Log.d("VoiceWaveAnimation", "startASR() called")
        // Sets no output mode itself; initASR sets WAV_STT_UPLOAD and startASRWithPcmOutput sets
        // PCM_RAW, and context.cacheDir is passed as the directory.
        audioRecorder.startListening(context, context.cacheDir)
    }
    
    /**
     * 开始语音识别，并设置PCM数据回调
     * @param pcmCallback PCM数据回调，用于获取录音过程中的PCM数据
     */
    fun startASRWithPcmOutput(pcmCallback: SimpleAudioRecorder.PcmDataCallback) {
        // Sets PCM_RAW and the PCM callback on the recorder, then passes the mode again to
        // startListening; in this class only initASR switches them back.
        Log.d("VoiceWaveAnimation", "startASRWithPcmOutput() called")
        // 设置PCM回调
        this.pcmDataCallback = pcmCallback
        
        // 设置输出模式为PCM_RAW
        val outputMode = SimpleAudioRecorder.OutputMode.PCM_RAW
        audioRecorder.setOutputMode(outputMode)
        
        // 设置音频录音器的PCM数据回调
        audioRecorder.setPcmDataCallback(pcmCallback)
        
        // 开始录音
        audioRecorder.startListening(context, context.cacheDir, outputMode)
    }

    /**
     * 开始波纹动画
     * @param showVoiceText 是否显示底部语音文本，默认为true，传false不显示
     */
    fun startWaveAnimation(showVoiceText: Boolean = true) {
        // Removing the previous loop first keeps a second call from running two self-reposting
        // loops.
        reStartRunnable?.let { handler.removeCallbacks(it) }
        // Starts the rings in three waves at 0, 1000 and 2000ms, then reposts itself every 3000ms.
        // The staggered postDelayed calls go to handler as well.
        reStartRunnable = object : Runnable {
            // Each burst lasts 3000ms and the loop reposts every 3000ms, so a pair restarts just
            // as its last burst ends; with the 1000ms and 2000ms offsets all three pairs are in
            // flight together from 2000ms on, each growing 230dp wider while fading to 0.
            override fun run() {
                // voice_one持续扩散消失（逆时针旋转一圈+透明度动画+缩放动画）
                voiceOne.post { createRotationAlphaAnimation(voiceOne, -360f, 1f, 0f, 3000L, 230f) }
                
                // voice_one_two持续扩散消失（顺时针旋转一圈+透明度动画+缩放动画）
                voiceOneTwo.post { createRotationAlphaAnimation(voiceOneTwo, 360f, 1f, 0f, 3000L, 230f) }
                
                // 延迟1秒，开始voice_two_on相关动画
                handler.postDelayed({
                    // voice_two_on持续扩散消失（逆时针旋转一圈+透明度动画+缩放动画）
                    voiceTwoOn.post { createRotationAlphaAnimation(voiceTwoOn, -360f, 1f, 0f, 3000L, 230f) }
                    
                    // voice_two_two持续扩散消失（顺时针旋转一圈+透明度动画+缩放动画）
                    voiceTwoTwo.post { createRotationAlphaAnimation(voiceTwoTwo, 360f, 1f, 0f, 3000L, 230f) }
                }, 1000L)
                
                // 延迟2秒，开始voice_three相关动画
                handler.postDelayed({
                    // voice_three_one持续扩散消失（逆时针旋转一圈+透明度动画+缩放动画）
                    voiceThreeOne.post { createRotationAlphaAnimation(voiceThreeOne, -360f, 1f, 0f, 3000L, 230f) }
                    
                    // voice_three_two持续扩散消失（顺时针旋转一圈+透明度动画+缩放动画）
                    voiceThreeTwo.post { createRotationAlphaAnimation(voiceThreeTwo, 360f, 1f, 0f, 3000L, 230f) }
                }, 2000L)
                
                // 每3秒重复一次动画
                handler.postDelayed(this, 3000L)
            }
        }
        // Posted rather than run directly, so the first burst begins on a later main-loop pass,
        // after the slide, top-layer and Lottie animations below have been started.
        handler.post(reStartRunnable!!)
        // 启动背景图滑动动画
        startBigBgSlideAnimation()
        // 启动顶部移动动画
        startTopMoveAnimation(showVoiceText)
        
        // 启动Lottie动画旋转
        startLottieRotation()
    }

    /**
     * 停止语音识别
     */
    fun stopASR() {
        audioRecorder.stopListening()
    }

    /**
     * 停止波纹动画
     */
    fun stopWaveAnimation() {
        // Drops every pending message on the handler, which covers the ring loop and its staggered
        // 1000ms and 2000ms starts as well.
        handler.removeCallbacksAndMessages(null)
        reStartRunnable = null
        topMoveRunnable = null
        bigImgSwitchRunnable = null // 清空大图切换Runnable
        // Cancelling an AnimatorSet ends it, which runs the listener that removes it from
        // ringAnimators, so the loop iterates over a copy to avoid changing the list while walking
        // it; clear then empties it.
        ringAnimators.toList().forEach { it.cancel() }
        ringAnimators.clear()
        
        // 取消大图透明度动画和背景图滑动动画
        bigImgAlphaAnimator?.cancel()
        bigImgAlphaAnimator = null
        bigBgSlideAnimator?.cancel()
        bigBgSlideAnimator = null
        voice_big_bg?.translationX = 0f
        bigTwoExpandAnimator?.cancel()
        bigTwoExpandAnimator = null
        bigTwoCollapseAnimator?.cancel()
        bigTwoCollapseAnimator = null
        
        // Stopping the animation also stops recording through stopListening.
        stopASR()
        
        // 恢复大图状态
        voice_big_img?.let { imgView ->
            imgView.visibility = View.INVISIBLE
            // Views go back to INVISIBLE, full alpha and zero translationY, so the next
            // startTopMoveAnimation reads 0 as each resting position and lands them in the same
            // place.
            imgView.alpha = 1f
            imgView.translationY = 0f
        }
        
        // 恢复聊天框状态
        voice_anim_box?.let { boxView ->
            boxView.visibility = View.INVISIBLE
            boxView.alpha = 1f
            boxView.translationY = 0f
        }
        
        // 清除VoiceWaveView的动画
        voice_anim_view?.clearWaves()
        
        // 恢复底部文本状态
        voice_tv?.let { textView ->
            textView.visibility = View.INVISIBLE
            textView.alpha = 1f
            textView.translationY = 0f
        }
        
        // 恢复取消按钮状态
        cancelButton?.let { button ->
            button.visibility = View.INVISIBLE
            button.alpha = 1f
            button.translationY = 0f
        }
        
        // 停止Lottie动画旋转
        lottieRotationAnimator?.cancel()
        lottieRotationAnimator = null
        
        // 恢复Lottie视图的旋转状态
        lottie_view?.let { lottieView ->
            lottieView.rotation = 0f
        }
    }

    /**
     * 更新底部文本内容
     */
    fun updateVoiceText(text: String) {
        // Only the text changes; the view's visibility is left to showVoiceText and the wave
        // animations.
        voice_tv?.text = text
    }
}
