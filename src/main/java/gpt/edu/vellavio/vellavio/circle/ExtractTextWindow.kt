package gpt.edu.vellavio.vellavio.circle

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.vellavio.circle.databinding.ExtractTextPopBinding
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.LanguageHelper
import gpt.edu.vellavio.vellavio.circle.utils.Strings
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient

/**
 * Pop-up with text read off the screen: the text as recognised (hint) above its translation
 * (content), each with read-aloud (smart voice, played chunk by chunk) and copy.
 */
class ExtractTextWindow(context: Context) {

    data class SmartVoiceResponse(val code: Int?, val data: String?)

    val context: Context = LanguageHelper.applyLanguageFromPreference(
        ContextThemeWrapper(context, R.style.Theme_VellavioCircleActivity)
    )
    val gson = Gson()
    val voiceClient: OkHttpClient = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    val voiceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private var binding: ExtractTextPopBinding? = null
    private val vellavioFont: Typeface by lazy { Typeface.createFromAsset(this.context.assets, "vellavio.otf") }

    var windowView: View? = null
    var contentView: TextView? = null
    var contentScrollView: ScrollView? = null
    var contentTopFadeView: View? = null
    var contentBottomFadeView: View? = null
    var audioBtn: ImageView? = null
    var audioBtnTwo: ImageView? = null
    var currentText = ""

    var mediaPlayer: MediaPlayer? = null
    var isVoiceLoading = false
    var autoScrollEnabled = false
    var totalDurationMs = 0
    var elapsedBeforeMs = 0
    val hintAudioFiles = mutableListOf<String>()
    val contentAudioFiles = mutableListOf<String>()
    var activeVoiceBtn: ImageView? = null
    var activeTimerView: TextView? = null
    var activeScrollView: ScrollView? = null
    var activeTopFadeView: View? = null
    var activeBottomFadeView: View? = null
    private var playFrame = 0
    private var playAnim: Runnable? = null
    private var progressUpdate: Runnable? = null
    private var translateJob: Job? = null

    fun show(text: String) {
        hide()
        currentText = text
        val b = ExtractTextPopBinding.inflate(LayoutInflater.from(context))
        binding = b
        windowView = b.root
        contentView = b.extractTextContent
        contentScrollView = b.extractContentScroll
        contentTopFadeView = b.extractTextContentTopView
        contentBottomFadeView = b.extractTextContentBottomView
        audioBtn = b.extractTextAudioBtn
        audioBtnTwo = b.extractAudio
        b.extractTextHint.text = text
        b.extractTextContent.text = Strings.getTranslatingProgress()
        applyFontByLanguage(text)
        applyMaxLineScrollHeight(b.extractHintScroll, b.extractTextHint, b.extractTextHintTopView, b.extractTextHintBottomView)
        b.extractTextCopyBtn.visibility = View.GONE
        b.extractTextAudioBtn.AppClick { toggleVoice(b.extractTextAudioBtn) }
        b.extractAudio.AppClick { toggleVoice(b.extractAudio) }
        b.extractHintCopyBtn.AppClick { copy(currentText) }
        b.extractTextCopyBtn.AppClick { copy(contentView?.text?.toString() ?: "") }
        b.extractTextContainer.setOnClickListener {}
        b.root.setOnClickListener { hide() }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.CENTER }
        windowManager.addView(b.root, params)
        translateJob = voiceScope.launch { translate(text) }
    }

    private suspend fun translate(text: String) {
        try {
            val json = JsonObject().apply {
                add("content", gson.toJsonTree(listOf(text)))
                addProperty("source_flag", "")
                addProperty("action", "insert")
                addProperty("text_source", "")
                addProperty("source", "")
                addProperty("is_list", false)
            }
            val resp = CircleApiClient.translateService.translateText(json)
            if (resp.code() == 401 || resp.body()?.code == 401) {
                hideAfterTranslatedHint()
                notifyTokenExpired()
                return
            }
            applyTranslatedHint(resp.body()?.result_list?.firstOrNull() ?: "")
        } catch (e: Exception) {
            hideTranslateHint(this)
        }
    }

    fun hide() {
        voiceScope.coroutineContext.cancelChildren()
        stopPlayAnim()
        stopProgressUpdate()
        mediaPlayer?.release()
        mediaPlayer = null
        windowView?.let { if (it.parent != null) windowManager.removeView(it) }
        windowView = null
        binding = null
    }

    private fun copy(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("extract_text", text))
    }

    /** A tap on the playing button stops it; otherwise the button's text is fetched and read aloud. */
    private fun toggleVoice(btn: ImageView) {
        val wasActive = activeVoiceBtn == btn && (isVoiceLoading || mediaPlayer != null)
        voiceScope.coroutineContext[Job]?.children?.forEach { if (it != translateJob) it.cancel() }
        mediaPlayer?.release()
        mediaPlayer = null
        resetAudioBtn()
        if (wasActive) return
        val b = binding ?: return
        val isHint = btn == audioBtn
        activeVoiceBtn = btn
        activeTimerView = if (isHint) b.extractHintTimer else b.extractContentTimer
        activeScrollView = if (isHint) b.extractHintScroll else b.extractContentScroll
        activeTopFadeView = if (isHint) b.extractTextHintTopView else b.extractTextContentTopView
        activeBottomFadeView = if (isHint) b.extractTextHintBottomView else b.extractTextContentBottomView
        autoScrollEnabled = false
        isVoiceLoading = true
        btn.setImageResource(R.drawable.loading)
        btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_loading))
        val text = if (isHint) currentText else contentView?.text?.toString() ?: ""
        val channel = Channel<String>(Channel.UNLIMITED)
        voiceScope.launch(Dispatchers.IO) { downloadSmartVoice(text.chunked(200), this@ExtractTextWindow, channel, mutableListOf()) }
        voiceScope.launch { callSmartVoice(channel, btn) }
    }

    fun resetAudioBtn() {
        stopPlayAnim()
        stopProgressUpdate()
        listOf(audioBtn, audioBtnTwo).forEach {
            it?.clearAnimation()
            it?.setImageResource(R.drawable.audio)
        }
        activeTimerView?.visibility = View.GONE
    }

    fun startPlayAnim() {
        val frames = listOf(R.drawable.play_a, R.drawable.play_b, R.drawable.play_c)
        playAnim = object : Runnable {
            override fun run() {
                activeVoiceBtn?.setImageResource(frames[playFrame++ % frames.size])
                handler.postDelayed(this, 300)
            }
        }
        handler.post(playAnim!!)
    }

    fun stopPlayAnim() {
        playAnim?.let { handler.removeCallbacks(it) }
        playAnim = null
    }

    fun startProgressUpdate() {
        progressUpdate = object : Runnable {
            override fun run() {
                val played = elapsedBeforeMs + (mediaPlayer?.currentPosition ?: 0)
                activeTimerView?.text = formatTime(played) + " / " + formatTime(totalDurationMs)
                val scroll = activeScrollView
                if (autoScrollEnabled && scroll != null && totalDurationMs > 0) {
                    val range = (scroll.getChildAt(0)?.height ?: 0) - scroll.height
                    if (range > 0) scroll.smoothScrollTo(0, range * played / totalDurationMs)
                }
                handler.postDelayed(this, 200)
            }
        }
        handler.post(progressUpdate!!)
    }

    fun stopProgressUpdate() {
        progressUpdate?.let { handler.removeCallbacks(it) }
        progressUpdate = null
    }

    fun formatTime(ms: Int): String {
        val seconds = ms / 1000
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    fun showFadeViewsIfScrollable() {
        val scrollable = activeScrollView?.canScrollVertically(1) == true
        activeTopFadeView?.visibility = if (scrollable) View.VISIBLE else View.INVISIBLE
        activeBottomFadeView?.visibility = if (scrollable) View.VISIBLE else View.INVISIBLE
    }

    fun applyMaxLineScrollHeight(scrollView: ScrollView?, textView: TextView?, topFade: View?, bottomFade: View?) {
        if (scrollView == null || textView == null) return
        val maxHeight = (150 * context.resources.displayMetrics.density).toInt()
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(
            MaxLineScrollHeightListener(scrollView, textView, 6, maxHeight, topFade, bottomFade)
        )
    }

    fun applyFontByLanguage(text: String) {
        val uyghur = text.any { it.code in 0x0600..0x06FF || it.code in 0xFB50..0xFDFF || it.code in 0xFE70..0xFEFF }
        val typeface = if (uyghur) vellavioFont else null
        binding?.extractTextHint?.typeface = typeface
        binding?.extractTextContent?.typeface = typeface
    }

    /** Plays one downloaded chunk and resumes with its length in ms once it ends (0 if it fails). */
    suspend fun playAudioChunkAndWait(file: String): Int = suspendCancellableCoroutine { cont ->
        val mp = MediaPlayer()
        mediaPlayer = mp
        try {
            mp.setDataSource(file)
            mp.prepare()
            mp.setOnCompletionListener(AudioChunkCompletionListener(mp, mp.duration, this, cont))
            mp.setOnErrorListener { _, _, _ ->
                mp.release()
                mediaPlayer = null
                if (cont.isActive) cont.resume(0, AudioChunkCancelNoOpOnError)
                true
            }
            val stop = AudioChunkCancelStop(mp, this)
            cont.invokeOnCancellation { stop(it ?: CancellationException()) }
            mp.start()
        } catch (e: Exception) {
            mp.release()
            mediaPlayer = null
            cont.resume(0, AudioChunkCancelNoOp)
        }
    }
}

internal fun reportSmartVoiceFailure(window: ExtractTextWindow) = window.resetVoiceStateAfterFailure()

internal fun reportEmptyVoiceBody(window: ExtractTextWindow) = window.resetVoiceStateAfterEmptyBody()

internal fun reportMissingAudio(window: ExtractTextWindow) = window.resetVoiceStateAfterMissingAudio()

internal fun reportDownloadCancelled(window: ExtractTextWindow) = window.resetVoiceStateAfterCancel()

internal suspend fun reportDownloadError(window: ExtractTextWindow) = window.resetVoiceLoadingState()
