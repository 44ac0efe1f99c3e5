package gpt.edu.vellavio.cn.widget

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.method.ScrollingMovementMethod
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.request.SmartVoiceRequest
import gpt.edu.vellavio.cn.model.response.TranslateResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A row of selection actions (Copy / Translate / Play) shown just below a
 * selection inside an [EditText]. Translate reveals a translated-text box
 * under the row, and Play synthesizes the selection to a voice that expands
 * into a voice box; the popup flips above the selection when there's no room
 * below.
 *
 * UX rules implemented here:
 *  - While the finger is down, the popup hides.
 *  - Selection changes reset a timer. When it expires with the finger up and
 *    the selection visible, the popup opens.
 *  - If the selection changes while the popup is visible, the popup is hidden
 *    immediately and the timer restarts.
 *  - A tap outside the popup dismisses it, unless it comes shortly after a
 *    hardware volume change.
 */
class TextSelectionPopup(private val context: Context) {

    private companion object {
        /** Delay before showing when the selection range is unchanged and the finger is up. */
        const val RELEASE_CONFIRM_MS = 50L
        /** Settle delay: keep the popup hidden this long after the last
         *  selection range change while the finger is up. */
        const val HANDLE_SETTLE_MS = 1000L
        /** Small delay before showing the popup when the finger is lifted. */
        const val SHOW_DELAY_MS = 100L
        /** After any hardware volume change, an outside touch can't dismiss the
         *  popup for this many ms. */
        const val VOLUME_HUD_GRACE_MS = 3000L
    }

    private val scope = MainScope()
    private val handler = Handler(Looper.getMainLooper())

    private var popupWindow: PopupWindow? = null
    private var hostEt: EditText? = null

    // Play / voice box / translate box / actions the popup re-styles based on
    // state.
    private var playLabel: TextView? = null
    private var playTvView: TextView? = null
    private var voiceBox: View? = null
    private var voiceDuration: TextView? = null
    /**
     * Set from the prepared player and passed to onUseVoiceListener.
     */
    private var voiceDurationMs = 0L
    private var actionPlayView: View? = null
    private var translateBox: View? = null
    private var actionTranslateView: View? = null
    private var translatedText: TextView? = null
    private var defaultPlayColor = ContextCompat.getColor(context, R.color.text_primary)

    // Called with the saved voice file path and its duration when the voice is used
    var onUseVoiceListener: ((audioPath: String, durationMs: Long) -> Unit)? = null

    // Synthesis state
    private var synthesizing = false
    private var synthJob: Job? = null
    private var ttsPlayer: MediaPlayer? = null
    private var ttsFile: File? = null

    // Translation state
    private var translateJob: Job? = null

    // Finger state
    private var fingerDown = false
    /**
     * This is the delay the runnable must see elapsed since lastActivityAt before it shows.
     */
    private var pendingDelay = SHOW_DELAY_MS

    // Loading icon / progress bar of the Play and Translate actions
    private var voiceIv: View? = null
    private var voicePrsBar: View? = null
    internal var translateIv: View? = null
    internal var translatePrsBar: View? = null

    // Last selection line bounds, for auto-scroll-into-view
    private var lastSelTop = -1
    private var lastSelBottom = -1

    /** When true, before showing the popup, scroll the selection UP (content
     *  DOWN) so its end sits just above the popup, making room to fully show it
     *  below. */
    var scrollToMakeRoomBelow = false

    // True while the selection is "active" (between onSelectionChanging and
    // onSelectionEnded). Keeps events that fire just after the ActionMode ends
    // from scheduling a phantom popup.
    private var actionModeAlive = false

    // Last observed selection, to tell an unchanged range (handle released)
    // apart from a range that is still being adjusted.
    private var lastSelStart = -1
    private var lastSelEnd = -1

    // Tracks whether the popup has animated in at least once. After the first show, it
    // stays visible and stable — no more animations.
    private var popupAnimatedIn = false

    // Watchers that keep the popup anchored to the selection (on resize/layout) and
    // dismiss it the moment the selection scrolls off screen. Removed when the selection ends.
    private var scrollTracker: ViewTreeObserver.OnScrollChangedListener? = null
    private var layoutTracker: ViewTreeObserver.OnGlobalLayoutListener? = null

    // Popup offsets from the last computeOffsets() call (relative to hostEt).
    private var pendingX = 0
    private var pendingY = 0

    // Reused buffers for the per-layout anchor snapshot (no per-call allocation).
    private val anchorLoc = IntArray(2)
    private val anchorRect = android.graphics.Rect()
    private var anchorW = 0
    private var anchorH = 0
    private var anchorScrollY = 0
    private var anchorSvH = 0
    private var anchorVisBottom = 0

    // Last timestamp we noticed a hardware volume change. While the popup is
    // showing, outside touches within VOLUME_HUD_GRACE_MS of this don't dismiss it.
    private var lastVolumeChangeAt = 0L
    private var volumeReceiver: BroadcastReceiver? = null

    /** The finger pressed this input. Hide the popup while it scrolls/selects. */
    fun onFingerDown() {
        fingerDown = true
        // Dismissing here triggers onDismiss, which stops audio and closes the translate box.
        dismiss()
        noteActivity()
    }

    /** The finger lifted this input. Schedule the popup. */
    fun onFingerUp() {
        fingerDown = false
        // The pending delay becomes SHOW_DELAY_MS, replacing any longer settle delay.
        noteActivity(delay = SHOW_DELAY_MS)
    }

    /** Restart the delay timer. One runnable handles every case: it checks the
     *  finger at fire time, bails while it's down, and posts itself forward
     *  (by the remaining time) while the selection is still settling. */
    private fun noteActivity(delay: Long = SHOW_DELAY_MS) {
        pendingDelay = delay
        lastActivityAt = SystemClock.uptimeMillis()
        // Removing the callback first keeps exactly one pending show.
        handler.removeCallbacks(showRunnable)
        handler.postDelayed(showRunnable, delay)
    }

    /** Uptime of the most recent selection activity (drives the runnable). */
    private var lastActivityAt = 0L

    /** Selection just changed in the EditText (a live handle drag). Hide the
     *  popup and wait for the handle to settle + a release before re-showing. */
    fun onSelectionChanging(et: EditText) {
        actionModeAlive = true
        // The host is replaced on every change, so actions always act on the latest EditText.
        hostEt = et

        // A live edit happened — cancel any pending voice playback and close panels.
        stopTts()
        hideTranslateBox()

        dismiss()
        // An unchanged range with the finger up (handle released) shows
        // quickly; while the finger is down the short show delay is used, and
        // a changed range with the finger up waits for the handle to settle.
        val a = minOf(et.selectionStart, et.selectionEnd)
        val b = maxOf(et.selectionStart, et.selectionEnd)
        // a >= 0 keeps the -1 reset sentinels from ever counting as an unchanged range.
        val sameRange = a >= 0 && a == lastSelStart && b == lastSelEnd
        lastSelStart = a
        lastSelEnd = b
        val delay = when {
            sameRange && !fingerDown -> RELEASE_CONFIRM_MS
            fingerDown -> SHOW_DELAY_MS
            else -> HANDLE_SETTLE_MS
        }

        // Use the SAME delayed activity mechanism in every case (no instant
        // show). The runnable bails while the finger is down and re-posts
        // until the delay has fully elapsed.
        noteActivity(delay = delay)

        // Auto-scroll the content so an offscreen selection edge comes in view —
        // immediate, unlike the delayed popup.
        autoScrollSelectionIntoView(et)
    }

    /** While a handle is being dragged the selection can extend past the
     *  visible area (up or down). When exactly one edge of the selection moved
     *  to another line, this scrolls right away instead of waiting for release:
     *  when the start nears or passes the top it scrolls up; when the end nears
     *  or passes the bottom it scrolls down, keeping a 48dp margin.
     */
    private fun autoScrollSelectionIntoView(et: EditText) {
        val layout = et.layout ?: return
        val sv = et.parent as? android.widget.ScrollView ?: return
        val start = minOf(et.selectionStart, et.selectionEnd)
        val end = maxOf(et.selectionStart, et.selectionEnd)
        if (start < 0 || end <= start) return

        val selTop = et.paddingTop + layout.getLineTop(layout.getLineForOffset(start))
        // end is exclusive, so end - 1 is the last selected char. Using end would count the
        // following line when the selection stops just before a line start.
        val selBottom = et.paddingTop + layout.getLineBottom(layout.getLineForOffset(end - 1))
        val topMoved = selTop != lastSelTop
        val bottomMoved = selBottom != lastSelBottom
        lastSelTop = selTop
        lastSelBottom = selBottom
        // Act only when a single edge moved, not both.
        if (topMoved == bottomMoved) return

        // et.top is the host's offset inside the ScrollView content, so subtracting scrollY gives
        // a viewport coordinate. For example, at density 3 the margin is 144 px, and a topY of 100
        // scrolls by -44.
        val topY = et.top - sv.scrollY + selTop
        val bottomY = et.top - sv.scrollY + selBottom
        val margin = (48 * context.resources.displayMetrics.density).toInt()

        if (topMoved) {
            // ── 1. selection START: is it near or above the top? ──
            if (topY < margin) {
                sv.smoothScrollBy(0, topY - margin)
                return
            }
        } else if (bottomY > sv.height - margin) {
            // ── 2. selection END: is it near or below the bottom? ──
            sv.smoothScrollBy(0, bottomY - (sv.height - margin))
        }
    }

    /** The selection ended (tapped elsewhere, deselect). Dismiss and reset. */
    fun onSelectionEnded() {
        actionModeAlive = false
        lastSelTop = -1
        lastSelBottom = -1
        lastSelStart = -1
        lastSelEnd = -1
        handler.removeCallbacks(showRunnable)
        removeScrollTracker()
        removeLayoutTracker()
        dismiss()
        unregisterVolumeReceiver()
        // Clean up whatever panel or voice state is still live.
        stopTts()
        hideTranslateBox()
    }

    /** Stop tracking this EditText for good, tearing down listeners/receivers and
     *  cancelling the coroutine scope. */
    fun destroy() {
        // This must run before hostEt is cleared: the tracker removal goes through hostEt's
        // viewTreeObserver, and listeners left attached would outlive this popup.
        onSelectionEnded()
        hostEt = null
        // Cancelling the scope also cancels any synthesis or translation job still running.
        scope.cancel()
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /** Register a hardware-volume receiver that records when the volume last changed. */
    private fun registerVolumeReceiver() {
        // This prevents a double registration; onDismiss and onSelectionEnded both unregister.
        if (volumeReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                lastVolumeChangeAt = SystemClock.uptimeMillis()
            }
        }
        volumeReceiver = receiver
        ContextCompat.registerReceiver(
            context, receiver,
            IntentFilter("android.media.VOLUME_CHANGED_ACTION"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterVolumeReceiver() {
        val r = volumeReceiver ?: return
        // unregisterReceiver throws if the receiver is not registered, so failure is ignored and
        // the field is always cleared.
        runCatching { context.unregisterReceiver(r) }
        volumeReceiver = null
    }

    private val showRunnable = object : Runnable {
        override fun run() {
            val et = hostEt ?: return
            // No re-post here: onFingerUp calls noteActivity, which posts this runnable again.
            if (fingerDown) return  // popup will be rescheduled on fingerUp

            // Activity happened since this was scheduled — post forward by the
            // remaining time.
            if (SystemClock.uptimeMillis() - lastActivityAt < pendingDelay) {
                // Re-post for the time still owed rather than the full delay. For example, with
                // activity at uptime 1000 and pendingDelay 1000, a run at 1400 is moved to fire at
                // 2000.
                handler.postAtTime(this, lastActivityAt + pendingDelay)
                return
            }

            // The selection can end, the view can detach, or the selection can scroll away while
            // the delay runs, so all three are checked again at fire time.
            if (actionModeAlive && et.isAttachedToWindow && isSelectionVisible(et)) {
                showInternal(et)
            }
        }
    }

    private fun ensurePopup(): PopupWindow {
        popupWindow?.let { return it }

        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_text_selection_popup, null)
            .also { it.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR }

        // ── Row actions ──
        view.findViewById<View>(R.id.actionCopy).setOnClickListener {
            hostEt?.let { copySelected(it) }
        }
        view.findViewById<View>(R.id.actionTranslate).setOnClickListener {
            hostEt?.let { translateSelected(it) }
        }
        view.findViewById<View>(R.id.actionPlay).setOnClickListener {
            hostEt?.let { playSelected(it) }
        }

        // ── Translate popup box ──
        view.findViewById<View>(R.id.TranslatedCopy).setOnClickListener { copyTranslated() }
        view.findViewById<View>(R.id.replace).setOnClickListener { replaceSelectedWithTranslation() }

        // ── Voice popup box ──
        view.findViewById<View>(R.id.UseTv).setOnClickListener {  useSynthesizedVoice() }
        view.findViewById<View>(R.id.playTv).setOnClickListener { togglePlayback() }
        playLabel = view.findViewById(R.id.tvPlayLabel)
        voiceBox = view.findViewById(R.id.voiceBox)
        playTvView = view.findViewById(R.id.playTv)
        // The layout's own text color becomes the idle color restored on pause or completion.
        defaultPlayColor = playTvView?.currentTextColor ?: defaultPlayColor
        voiceDuration = view.findViewById(R.id.voiceDuration)
        actionPlayView = view.findViewById(R.id.actionPlay)

        translateBox = view.findViewById(R.id.translateBox)
        translatedText = view.findViewById(R.id.tvTranslated)
        // A long translation scrolls inside its box instead of growing the popup.
        translatedText?.movementMethod = ScrollingMovementMethod.getInstance()

        voiceIv = view.findViewById(R.id.voiceIv)
        voicePrsBar = view.findViewById(R.id.voicePrsBar)
        translateIv = view.findViewById(R.id.TranslateIv)
        translatePrsBar = view.findViewById(R.id.TranslatePrsBar)
        actionTranslateView = view.findViewById(R.id.actionTranslate)

        // Measure once to size the popup.
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // The last argument makes the popup non-focusable, so the EditText keeps focus and its
        // keyboard.
        val pw = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = true          // allow dismiss-by-outside-tap
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // transparent window background
            // Outside touches dismiss the popup, except within
            // VOLUME_HUD_GRACE_MS of a hardware volume change, tracked by the
            // volume receiver.
            setTouchInterceptor { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
                    // Both branches return true, and the dismiss call is explicit. In the grace
                    // branch this keeps PopupWindow from dismissing on the outside touch itself.
                    val consumed = SystemClock.uptimeMillis() - lastVolumeChangeAt < VOLUME_HUD_GRACE_MS
                    if (consumed) {
                        true // consume — prevent PopupWindow from calling dismiss()
                    } else {
                        dismiss() // dismiss the popup
                        true
                    }
                } else {
                    false
                }
            }
            // Stop playback and close the boxes however the popup closes.
            setOnDismissListener {
                stopTts()
                hideTranslateBox()
                unregisterVolumeReceiver()
            }
        }
        popupWindow = pw
        return pw
    }

    private fun showInternal(et: EditText) {
        val text = selectedText(et)
        if (text.isNullOrEmpty()) return

        val pw = ensurePopup()
        if (!computeOffsets(et)) return
        // When already showing, the offsets above are still cached for the trackers, but nothing
        // else changes.
        if (pw.isShowing) return

        // Optionally scroll the selection up first to make room below; the
        // popup is shown again once the scroll has settled.
        if (scrollToMakeRoomBelow && scrollSelectionUpForRoom(et)) return

        // Anchor at the offsets from computeOffsets (below the selection, or
        // above it when there's no room below).
        pw.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pw.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        pw.width = pw.contentView.measuredWidth
        pw.showAsDropDown(et, pendingX, pendingY, Gravity.NO_GRAVITY)
        // With 0, the uptime difference far exceeds the grace period, so a volume change from
        // before this show gives no grace. Only a broadcast received while showing does.
        lastVolumeChangeAt = 0L
        registerVolumeReceiver()
        // Positions are read again after the first layout pass, when the popup's real size is
        // known.
        et.post { repositionIfShowing() }

        attachScrollTracker(et)
        attachLayoutTracker(et)

        val cv = pw.contentView
        // A cancelled animation would otherwise leave the view part-scaled or part-transparent
        // from an earlier show.
        cv.animate().cancel()

        // Only animate the FIRST time the popup appears (scale 0.85 → 1, overshoot). After this,
        // the popup stays visible and stable — no more animations.
        if (!popupAnimatedIn) {
            popupAnimatedIn = true
            cv.scaleX = 0.85f
            cv.scaleY = 0.85f
            cv.alpha = 0f
            cv.animate()
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(200)
                .setInterpolator(OvershootInterpolator(0.8f))
                .start()
        } else {
            cv.scaleX = 1f
            cv.scaleY = 1f
            cv.alpha = 1f
        }
    }

    /** True when any part of the selection is within the visible area. */
    private fun isSelectionVisible(et: EditText): Boolean {
        val b = screenBounds(et) ?: return false
        // Strict comparisons: a selection just touching the visible edge counts as not visible.
        return b.selBottom > b.visTop && b.selTop < b.visBottom
    }

    /** Screen bounds used for popup geometry. */
    private class ScreenBounds(
        val selTop: Int,
        val selBottom: Int,
        val visTop: Int,
        val visBottom: Int
    )

    private fun screenBounds(et: EditText): ScreenBounds? {
        val layout = et.layout ?: return null
        val start = minOf(et.selectionStart, et.selectionEnd)
        val end = maxOf(et.selectionStart, et.selectionEnd)
        if (start < 0 || end <= start) return null

        val etLoc = IntArray(2)
        et.getLocationOnScreen(etLoc)
        val startLine = layout.getLineForOffset(start)
        val endLine = layout.getLineForOffset(end - 1)
        val selTop = etLoc[1] + et.paddingTop + layout.getLineTop(startLine)
        val selBottom = etLoc[1] + et.paddingTop + layout.getLineBottom(endLine)

        val parentSv = et.parent as? android.widget.ScrollView
        val visTop: Int
        val visBottom: Int
        if (parentSv != null) {
            val svLoc = IntArray(2)
            parentSv.getLocationOnScreen(svLoc)
            visTop = svLoc[1]
            visBottom = svLoc[1] + parentSv.height
        } else {
            visTop = etLoc[1]
            visBottom = etLoc[1] + et.height
        }

        val displayFrame = android.graphics.Rect()
        et.rootView.getWindowVisibleDisplayFrame(displayFrame)
        /**
         * The window's visible display frame excludes the keyboard, so the visible band is cut to
         * it.
         */
        val effectiveVisTop = maxOf(visTop, displayFrame.top)
        val effectiveVisBottom = minOf(visBottom, displayFrame.bottom)
        /**
         * The keyboard or system bars can cover the whole viewport; an empty visible region means
         * no geometry, so nothing is shown.
         */
        if (effectiveVisBottom <= effectiveVisTop) return null

        return ScreenBounds(selTop, selBottom, effectiveVisTop, effectiveVisBottom)
    }

    /** Compute popup placement: place it just below the selection, but if the menu
     *  doesn't fit there inside the visible area, anchor it above instead
     *  (bottom edge just above the selection). */
    private fun computeOffsets(et: EditText): Boolean {
        val layout = et.layout ?: return false
        val b = screenBounds(et) ?: return false
        val pw = popupWindow ?: return false

        // Before the first show the view has no layout height (0), so the measured height is used
        // instead.
        val popupHeight = maxOf(pw.contentView.height, pw.contentView.measuredHeight)
        val gap = (8 * context.resources.displayMetrics.density).roundToInt()
        val start = minOf(et.selectionStart, et.selectionEnd)
        val line = layout.getLineForOffset(start)

        val belowY = b.selBottom + gap
        val belowFits = belowY + popupHeight <= b.visBottom

        // If there's no room to show below the selection, slide the popup up so it sits
        // just above the selection. On the first appearance it gets its open animation
        // and later moves are instant — handled by showInternal based on popupAnimatedIn.
        val targetTop = if (belowFits) belowY else (b.selTop - gap - popupHeight).coerceAtLeast(b.visTop)
        val pos = IntArray(2)
        et.getLocationOnScreen(pos)
        // showAsDropDown offsets are measured from the anchor's bottom edge, so the host height is
        // subtracted. For example, with the host at screen y 200 and 600 px tall and targetTop
        // 500, pendingY is 500 - 200 - 600 = -300.
        pendingY = targetTop - pos[1] - et.height

        val startCenterX = (layout.getLineLeft(line) + layout.getLineRight(line)) / 2f
        // Centres the popup on the start line's horizontal midpoint. For example, with the line
        // spanning 100 to 500, paddingLeft 16 and a popup 240 wide: 16 + 300 - 120 = 196.
        val lineLeft = et.paddingLeft + startCenterX - pw.contentView.measuredWidth / 2f
        val maxLeftX = (et.width - et.paddingRight - pw.contentView.measuredWidth)
            .coerceAtLeast(et.paddingLeft)
        // maxLeftX is raised to at least paddingLeft above, so this range is never inverted;
        // coerceIn would throw if min exceeded max.
        pendingX = lineLeft.roundToInt().coerceIn(et.paddingLeft, maxLeftX)
        return true
    }

    /** Scroll the ScrollView so the popup fits below the selection end. Returns
     *  true when a scroll was started; the popup is re-scheduled after it. */
    private fun scrollSelectionUpForRoom(et: EditText): Boolean {
        val b = screenBounds(et) ?: return false
        val pw = popupWindow ?: return false
        val sv = et.parent as? android.widget.ScrollView ?: return false

        val popupHeight = maxOf(pw.contentView.height, pw.contentView.measuredHeight)
        val gap = (8 * context.resources.displayMetrics.density).roundToInt()
        // A popup plus gap as tall as the viewport can't fit below any selection, so no scroll is
        // tried.
        if (popupHeight + gap >= b.visBottom - b.visTop) return false // too big to fit at all

        // Scroll the END of the selection up (not the start).
        val need = (b.selBottom + gap + popupHeight) - b.visBottom
        if (need <= 0) return false

        // maxScroll is negative when the child is shorter than the viewport. The target is then at
        // or below scrollY, and the check below returns false.
        val maxScroll = (sv.getChildAt(0)?.height ?: 0) - sv.height
        val target = (sv.scrollY + need).coerceAtMost(maxScroll)
        if (target <= sv.scrollY) return false

        attachScrollTracker(et)
        sv.smoothScrollTo(0, target)
        // Re-evaluate once scrolled
        noteActivity()
        return true
    }

    /** Repositions the popup as the content scrolls, and hides it when the
     *  selection scrolls out of view. */
    private fun attachScrollTracker(et: EditText) {
        // Only one scroll listener is attached; repeated shows reuse it.
        if (scrollTracker != null) return
        val l = ViewTreeObserver.OnScrollChangedListener {
            val host = hostEt ?: return@OnScrollChangedListener
            if (!actionModeAlive) return@OnScrollChangedListener
            val pw = popupWindow
            if (pw != null && pw.isShowing && isSelectionVisible(host)) {
                repositionIfShowing()
            } else {
                // Not showing or the selection is out of view: hide and re-schedule
                dismiss()
                // Scrolling while hidden keeps pushing the show back until scrolling stops.
                noteActivity(delay = SHOW_DELAY_MS)
            }
        }
        scrollTracker = l
        et.viewTreeObserver.addOnScrollChangedListener(l)
    }

    private fun removeScrollTracker() {
        val l = scrollTracker ?: return
        hostEt?.viewTreeObserver?.removeOnScrollChangedListener(l)
        scrollTracker = null
    }

    /** Snapshot the host's window position, size, the ScrollView's scroll/viewport
     *  height, and the visible-frame bottom — the inputs that affect popup placement.
     *  Tracking them lets the layout tracker reposition only on a real change. */
    private fun snapshotAnchor(et: EditText) {
        // Window coordinates, matching the coordinates passed to update.
        et.getLocationInWindow(anchorLoc)
        anchorW = et.width
        anchorH = et.height
        val sv = et.parent as? android.widget.ScrollView
        anchorScrollY = sv?.scrollY ?: 0
        anchorSvH = sv?.height ?: 0
        et.rootView.getWindowVisibleDisplayFrame(anchorRect)
        anchorVisBottom = anchorRect.bottom
    }

    /** Keeps the popup anchored to the selection whenever the host EditText's
     *  position/size changes — or the ScrollView containing it scrolls or
     *  resizes — or the keyboard moves (the visible frame's bottom changes).
     *  Geometry is re-derived rather than nudged. */
    private fun attachLayoutTracker(et: EditText) {
        if (layoutTracker != null) return
        snapshotAnchor(et)
        val l = ViewTreeObserver.OnGlobalLayoutListener {
            val host = hostEt ?: return@OnGlobalLayoutListener
            val pw = popupWindow
            val showing = pw?.isShowing == true
            // While hidden, only the snapshot is refreshed, so the first change after a show is
            // measured from current layout.
            if (showing && actionModeAlive) {
                val sv = host.parent as? android.widget.ScrollView
                val loc = IntArray(2)
                host.getLocationInWindow(loc)
                val frame = Rect()
                host.rootView.getWindowVisibleDisplayFrame(frame)
                // Repositioning only on a real change keeps every global layout pass from calling
                // update on the popup.
                val changed = loc[0] != anchorLoc[0] ||
                    loc[1] != anchorLoc[1] ||
                    host.width != anchorW ||
                    host.height != anchorH ||
                    (sv?.scrollY ?: 0) != anchorScrollY ||
                    (sv?.height ?: 0) != anchorSvH ||
                    frame.bottom != anchorVisBottom
                if (changed) {
                    snapshotAnchor(host)
                    // Re-anchor once more after the ScrollView (or the host)
                    // has finished its layout pass.
                    if (sv != null) {
                        sv.post { repositionIfShowing() }
                    } else {
                        et.post { repositionIfShowing() }
                    }
                    // Move now, and once more after the posted layout settles, in case geometry
                    // read mid-pass changes.
                    repositionIfShowing()
                }
            } else if (!showing) {
                // Keep the baseline fresh while hidden so a later show measures deltas from
                // the current layout, not a stale one.
                snapshotAnchor(host)
            }
        }
        layoutTracker = l
        et.viewTreeObserver.addOnGlobalLayoutListener(l)
    }

    /** Re-derive the popup geometry from the live layout and move it there.
     *  Separated from showInternal() so the layout tracker can re-anchor without
     *  re-running the full show/animate path. */
    private fun repositionIfShowing() {
        val et = hostEt ?: return
        val pw = popupWindow ?: return
        if (!pw.isShowing || !actionModeAlive) return
        if (!computeOffsets(et)) return
        updatePopupAtAnchor(et, -1, -1)
    }

    /** Move/resize the popup at the cached pendingX/pendingY relative to the
     *  host's CURRENT window position (not the last show's), so it tracks the
     *  anchor as it moves. Pass width/height of -1 to keep them. */
    private fun updatePopupAtAnchor(et: EditText, width: Int, height: Int) {
        val pw = popupWindow ?: return
        val loc = IntArray(2)
        et.getLocationInWindow(loc)
        // The same mapping as showAsDropDown in window coordinates: the host's left plus pendingX,
        // and the host's bottom plus pendingY.
        pw.update(loc[0] + pendingX, loc[1] + et.height + pendingY, width, height)
    }

    private fun removeLayoutTracker() {
        val l = layoutTracker ?: return
        hostEt?.viewTreeObserver?.removeOnGlobalLayoutListener(l)
        layoutTracker = null
    }

    // ── Selection / actions ──────────────────────────────────────────────────

    private fun selectedText(et: EditText): String? {
        val start = minOf(et.selectionStart, et.selectionEnd)
        val end = maxOf(et.selectionStart, et.selectionEnd)
        if (start < 0 || end <= start) return null
        // Strip leftover U+FFFC inline-placeholder chars (incl. image-span thumbnails).
        return et.text?.subSequence(start, end)
            ?.filter { it != '\uFFFC' }
            ?.toString()
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /** True when text mixes Uyghur (Arabic script) with Chinese in the same input. */
    private fun isMixedUyghurChinese(text: String): Boolean {
        var hasArabic = false
        var hasChinese = false
        for (ch in text) {
            when (Character.UnicodeBlock.of(ch)) {
                Character.UnicodeBlock.ARABIC -> { hasArabic = true; }
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS -> { hasChinese = true; }
                else -> {}
            }
            if (hasArabic && hasChinese) return true
        }
        return false
    }

    private fun copySelected(et: EditText) {
        val text = selectedText(et) ?: return
        stopTts()
        hideTranslateBox()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("selected", text))
        ToastUtils.show(context.getString(R.string.toast_copied))
        dismiss()
    }

    private fun copyTranslated() {
        val text = translatedText?.text?.toString().orEmpty()
        if (text.isEmpty()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("translated", text))
        ToastUtils.show(context.getString(R.string.toast_copied))
    }

    private fun replaceSelectedWithTranslation() {
        val et = hostEt ?: return
        val translated = translatedText?.text?.toString().orEmpty()
        if (translated.isEmpty()) return

        val editable = et.editableText
        val start = min(et.selectionStart, et.selectionEnd)
        val end = max(et.selectionStart, et.selectionEnd)
        if (start < 0 || end <= start) return

        editable.replace(start, end, translated)
        // The caret goes right after the inserted text; the selection state is then torn down as
        // if the selection had ended.
        et.setSelection(start + translated.length)
        onSelectionEnded()
    }

    // Live translation

    private fun translateSelected(et: EditText) {
        val text = selectedText(et) ?: return

        // Block mixed Uyghur+Chinese — translation doesn't support mixed input.
        if (isMixedUyghurChinese(text)) {
            ToastUtils.show(context.getString(R.string.toast_mixed_language))
            return
        }

        // Only one body is visible at a time: opening Translate (and closing Play).
        stopTts()

        // Open instantly with a loading line so the panel appears at once, then
        // fill it in when the translation lands.
        showTranslateBox(context.getString(R.string.translating))
        translateIv?.visibility = View.GONE
        translatePrsBar?.visibility = View.VISIBLE

        // The MainScope runs on the main dispatcher, so views can be touched directly after the
        // call returns.
        translateJob = scope.launch {
            try {
                val result = ApiUtils.translateText(text)

                // Update UI
                translateIv?.visibility = View.VISIBLE
                translatePrsBar?.visibility = View.GONE

                if (result is NetworkResult.Success) {
                    val response = result.data as TranslateResponse

                    // firstResult is preferred, then dest; an empty result shows the server
                    // message, or a fallback string.
                    val translated = response.firstResult ?: response.dest ?: ""

                    if (translated.isEmpty()) {
                        val message = response.msg ?: context.getString(R.string.toast_play_failed)
                        ToastUtils.show(message)
                        hideTranslateBox()
                    } else {
                        showTranslateBox(translated)
                        setTranslateActive(true)
                    }
                }
                if (result is NetworkResult.Error) {
                    ToastUtils.show(result.message)
                    hideTranslateBox()
                }
            } catch (_: CancellationException) {
                translateIv?.visibility = View.VISIBLE
                translatePrsBar?.visibility = View.GONE
            }
        }
    }

    // ── Synthesize + play with voice box ──────────────────────────────────────

    private fun playSelected(et: EditText) {
        // Only one body is visible at a time: opening Play (and closing Translate).
        hideTranslateBox()

        // Tapping play while audio is loaded stops it.
        if (ttsPlayer != null) { stopTts(); return }
        // This stops a second tap from starting another synthesis while one is in flight.
        if (synthesizing) return
        val text = selectedText(et) ?: return

        // Block mixed Uyghur+Chinese — TTS only supports single-language selection.
        if (isMixedUyghurChinese(text)) {
            ToastUtils.show(context.getString(R.string.toast_mixed_language))
            return
        }

        synthesizing = true
        voiceIv?.visibility = View.GONE
        voicePrsBar?.visibility = View.VISIBLE

        synthJob = scope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.streamApi.smartVoice(request = SmartVoiceRequest(text = text))
                }
                val smartVoice = response.body()
                val encoded = smartVoice?.data
                val body = response.body()
                // smartVoice and body are the same response body; a failed status, a false
                // isSuccess or empty data are all treated as one failure.
                if (!response.isSuccessful || body?.isSuccess != true || encoded.isNullOrEmpty()) {
                    resetSynthState()
                    ToastUtils.show(context.getString(R.string.toast_play_failed))
                    return@launch
                }

                var created: File? = null
                val file = try {
                    withContext(Dispatchers.IO) {
                        File.createTempFile("sel_tts_", ".audio", context.cacheDir).also { created = it }.apply {
                            // Base64.decode throws IllegalArgumentException on malformed input, which
                            // the catch below turns into the failure toast.
                            writeBytes(Base64.decode(encoded, Base64.DEFAULT))
                        }
                    }
                } catch (e: Exception) {
                    created?.let { runCatching { it.delete() } }
                    throw e
                }
                ttsFile = file

                val mp = MediaPlayer().apply {
                    setDataSource(file.absolutePath)
                    // Preparing does not start playback; the voice box appears here, and audio
                    // starts only through togglePlayback.
                    setOnPreparedListener { mp -> showVoiceBox(mp.duration) }
                    setOnCompletionListener { playTvView?.setTextColor(defaultPlayColor) }
                    setOnErrorListener { _, _, _ ->
                        ToastUtils.show(context.getString(R.string.toast_play_failed))
                        stopTts()
                        // Returning true marks the error handled, so MediaPlayer does not go on to
                        // call the completion listener.
                        true
                    }
                    prepareAsync()
                }
                ttsPlayer = mp
                // Clear the loading state; the voice box appears once the player
                // is prepared.
                resetSynthState()
            } catch (e: Exception) {
                resetSynthState()
                // Cancellation is not an error to report.
                if (e !is CancellationException) {
                    ToastUtils.show(context.getString(R.string.toast_play_failed))
                }
            }
        }
    }

    private fun togglePlayback() {
        val mp = ttsPlayer ?: return
        if (mp.isPlaying) {
            runCatching { mp.pause() }
            playTvView?.setTextColor(defaultPlayColor)
        } else {
            runCatching { mp.start() }
            playTvView?.setTextColor("#34A853".toColorInt())
        }
    }

    /** Use the synthesized voice — hand it to the listener (copied to its own
     *  cache file so it survives this popup's teardown), then close the popup. */
    private fun useSynthesizedVoice() {
        val src = ttsFile ?: return
        val listener = onUseVoiceListener ?: return
        // Copy to a dedicated file so it isn't clobbered when this popup's
        // selection changes (which resets/deletes the playback ttsFile).
        val out = File(context.cacheDir, "used_voice_${System.currentTimeMillis()}.audio")
        try {
            src.copyTo(out, overwrite = true)
        } catch (_: Exception) {
            ToastUtils.show(context.getString(R.string.toast_play_failed))
            return
        }
        listener.invoke(out.absolutePath, voiceDurationMs)
        // This deletes ttsFile through stopTts, which is why the copy is made first.
        onSelectionEnded()
    }

    /** Show the voice box once audio is ready. */
    private fun showVoiceBox(durationMs: Int) {
        voiceDurationMs = durationMs.toLong()
        val box = voiceBox ?: return
        if (box.visibility == View.VISIBLE) return

        box.visibility = View.VISIBLE
        box.alpha = 0f
        box.translationY = -12 * context.resources.displayMetrics.density
        box.animate().alpha(1f).translationY(0f).setDuration(300).start()

        actionPlayView?.setBackgroundResource(R.drawable.play_bg)

        // Integer division with a floor of 1: 800 ms shows "1s", and 2500 ms shows "2s".
        val seconds = (durationMs / 1000).coerceAtLeast(1)
        voiceDuration?.text = "${seconds}s"

        relayoutPopup()
    }

    /** Show the translate box with the translated text. */
    internal fun showTranslateBox(translated: String) {
        val box = translateBox ?: return

        translatedText?.text = translated

        // If the box is already open, only the text changes, but its height may change, so the
        // popup is resized.
        if (box.visibility == View.VISIBLE) { relayoutPopup(); return }
        box.visibility = View.VISIBLE
        box.alpha = 0f
        box.translationY = -12 * context.resources.displayMetrics.density
        box.animate().alpha(1f).translationY(0f).setDuration(300).start()

        relayoutPopup()
    }

    /** Hide the translate box (and cancel any in-flight translation / reset action icon). */
    private fun hideTranslateBox() {
        translateJob?.cancel()
        translateJob = null
        translateIv?.visibility = View.VISIBLE
        translatePrsBar?.visibility = View.GONE
        setTranslateActive(false)
        val box = translateBox ?: return
        box.animate().cancel()
        // The icons and highlight are reset before this early return, so they are restored even
        // when the box was already hidden.
        if (box.visibility == View.GONE) return
        box.visibility = View.GONE
        relayoutPopup()
    }

    /** Highlight the Translate row action while its box is open, clear otherwise. */
    internal fun setTranslateActive(active: Boolean) {
        val bar = actionTranslateView ?: return
        if (active) {
            bar.setBackgroundColor(Color.parseColor("#B0CBFF"))
        } else {
            bar.background = null
        }
    }

    /** Re-measure the popup after its content changed and resize it in place. */
    private fun relayoutPopup() {
        val et = hostEt ?: return
        val pw = popupWindow ?: return
        val cv = pw.contentView

        // While hidden, the width is fixed from an unconstrained measure for the next show.
        if (!pw.isShowing) {
            pw.height = ViewGroup.LayoutParams.WRAP_CONTENT
            cv.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            pw.width = cv.measuredWidth
        } else {
            // Keep the popup's width fixed so only the content area below the action
            // bar grows/shrinks, and pass the new height explicitly.
            val widthSpec = if (cv.width > 0)
                View.MeasureSpec.makeMeasureSpec(cv.width, View.MeasureSpec.EXACTLY)
            else
                View.MeasureSpec.UNSPECIFIED
            cv.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
            val contentHeight = cv.measuredHeight
            // update is called only when the height really changed, avoiding needless window
            // updates.
            if (contentHeight != cv.height) {
                updatePopupAtAnchor(et, -1, contentHeight)
            }
        }
    }

    /** Reset the synthesis loading state (text + loading icon back to default). */
    private fun resetSynthState() {
        synthesizing = false
        playLabel?.setText(R.string.synthesis)
        voiceIv?.visibility = View.VISIBLE
        voicePrsBar?.visibility = View.GONE
    }

    /** Stop synthesis and playback and tear down the voice box. */
    private fun stopTts() {
        synthJob?.cancel()
        synthJob = null
        ttsPlayer?.let {
            // MediaPlayer.stop() can throw IllegalStateException in some player
            // states.
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        ttsPlayer = null
        // The temp audio is deleted on every stop; used voices were already copied out to their
        // own file.
        ttsFile?.let { runCatching { it.delete() } }
        ttsFile = null
        resetSynthState()
        voiceBox?.let { box ->
            box.animate().cancel()
            box.visibility = View.GONE
        }
        actionPlayView?.background = null
        relayoutPopup()
    }

}
