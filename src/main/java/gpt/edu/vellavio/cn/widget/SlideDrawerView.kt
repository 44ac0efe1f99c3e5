/*
 * A right-side slide-in drawer that holds conversation history, a new-dialog entry, creation and
 * settings shortcuts, login prompts and the switch for the floating circle. show() and hide() flip
 * the isDrawerVisible flag first, notify onDrawerToggleListener, and then animate the panel, the
 * overlay and the optional linkedContentView together. While the drawer is open, a horizontal drag
 * is intercepted from the children and moves the same three views; on release, settleDrag chooses
 * open or closed from velocity or position. loadHistory must run before history details or
 * post-login reloads can work, because it stores the coroutine scope they reuse.
 */
package gpt.edu.vellavio.cn.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.analytics.MobclickAgent

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.activity.CreationManageActivity
import gpt.edu.vellavio.cn.activity.SettingsActivity
import gpt.edu.vellavio.cn.adapter.HistoryAdapter
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.ConversationItem
import gpt.edu.vellavio.cn.model.response.ConversationMessagesData
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import gpt.edu.vellavio.cn.utils.MoreUtils
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.vellavio.circle.VellavioCircleListener
import gpt.edu.vellavio.vellavio.circle.isVellavioCircleShowing
import gpt.edu.vellavio.vellavio.circle.VellavioCircleShow
import gpt.edu.vellavio.vellavio.circle.VellavioCircleHide
import gpt.edu.vellavio.vellavio.circle.setVellavioCircleStateListener
import gpt.edu.vellavio.vellavio.circle.utils.IflytekASRCircleHelper

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SlideDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val drawerContainer: FrameLayout
    private val drawerContent: LinearLayout
    private val drawerOverlay: View
    val drawerSwitch: AccessSwitch
    val rvDrawerHistory: RecyclerView
    private val newDialogLyt: LinearLayout
    private val creation_centerLyt: LinearLayout
    private val btnNewDialog: TextView
    val drawerUserInfo: LinearLayout

    // 菜单用户名展示
    val tvDrawerUserName: TextView
    // 菜单侧边栏头像
    val ivDrawerAvatar: ImageView

    // 空历史记录视图
    private val emptyHistoryView: LinearLayout

    /**
     * This is the logical state, not the visual one: it changes as soon as an animation starts, so
     * toggle() during an animation reverses it.
     */
    private var isDrawerVisible = false
    var onDrawerToggleListener: ((Boolean) -> Unit)? = null
    var onHistoryClickListener: ((String, String) -> Unit)? = null
    var onHistoryDetailListener: ((String, ConversationMessagesData) -> Unit)? = null
    var onRenameClickListener: ((threadId: String, title: String) -> Unit)? = null
    var onNewDialogClickListener: (() -> Unit)? = null  // 新对话回调
    var onOverlayClickListener: (() -> Unit)? = null

    /**
     * Shared with the adapter's callbacks set in init; it starts empty until updateHistoryUI
     * supplies conversations.
     */
    internal val historyAdapter = HistoryAdapter(emptyList())

    /** 与抽屉同步平移的主内容（如 main_content） */
    var linkedContentView: View? = null

    private val showDuration = 400L
    private val hideDuration = 360L
    /**
     * Opening and closing use different durations and curves, so an open and a close of the same
     * distance do not take the same time.
     */
    private val showInterpolator = PathInterpolator(0.05f, 0.7f, 0.1f, 1f)
    private val hideInterpolator = PathInterpolator(0.16f, 1f, 0.3f, 1f)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * This threshold is in pixels per second, matching computeCurrentVelocity(1000) in
     * onTouchEvent; at density 3 it is 3600 px/s.
     */
    private val flingVelocity = 1200f * resources.displayMetrics.density

    private var isDragging = false
    private var downX = 0f
    private var downY = 0f
    /**
     * dragStartX and dragFromTranslation are captured by beginDrag; each move applies the finger's
     * offset from dragStartX to the starting translation, so a drag that begins mid-animation does
     * not jump.
     */
    private var dragStartX = 0f
    private var dragFromTranslation = 0f
    private var velocityTracker: VelocityTracker? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.drawer_menu, this, true)
        drawerContainer = findViewById(R.id.drawerContainer)
        drawerContent = findViewById(R.id.drawerContent)
        drawerOverlay = findViewById(R.id.drawerOverlay)
        drawerSwitch = findViewById(R.id.drawerSwitch)
        rvDrawerHistory = findViewById(R.id.rvDrawerHistory)
        // 用户信息和空历史视图
        drawerUserInfo = findViewById(R.id.drawerUserInfo)
        tvDrawerUserName = findViewById(R.id.tvDrawerUserName)
        ivDrawerAvatar = findViewById(R.id.ivDrawerAvatar)
        emptyHistoryView = findViewById(R.id.emptyHistoryView)

        // 新对话按钮
        newDialogLyt = findViewById(R.id.newDialogLyt)
        creation_centerLyt = findViewById(R.id.creation_centerLyt)
        btnNewDialog = findViewById(R.id.btnNewDialog)

        // Called here so the name and avatar match the login state as soon as the view is built.
        getUserInfo()
        drawerOverlay.setOnClickListener {
            // A caller-supplied overlay handler replaces the default close; it then has to call
            // hide() itself if it wants the drawer closed.
            if (onOverlayClickListener != null) {
                onOverlayClickListener?.invoke()
            } else {
                hide()
            }
        }

        // A clickable panel consumes taps on its empty areas, so they do not fall through to views
        // behind it.
        drawerContent.isClickable = true

        rvDrawerHistory.layoutManager = LinearLayoutManager(context)
        rvDrawerHistory.adapter = historyAdapter

        // 设置历史记录点击监听
        historyAdapter.onHistoryClickListener = { threadId, title ->
            // 1. 通知外部对话被点击
            onHistoryClickListener?.invoke(threadId, title)
            // 2. 加载该thread的详情
            loadHistoryDetail(threadId)
        }
        historyAdapter.onRenameClickListener = { threadId, title ->
            onRenameClickListener?.invoke(threadId, title)
        }

        // 新对话点击事件
        newDialogLyt.setOnClickListener {
            // The row forwards to the button, so both run the same new-dialog handler, which also
            // closes the drawer.
            btnNewDialog.callOnClick()
        }

        // 新对话按钮点击事件
        btnNewDialog.setOnClickListener {
            onNewDialogClickListener?.invoke()
            hide()
        }

        // 创作管理
        creation_centerLyt.setOnClickListener {
            hide()
            context.startActivity(Intent(context, CreationManageActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.userLyt).setOnClickListener {
            // Logged-in users reuse the user-info click, which opens settings; everyone else gets
            // the login flow.
            if (SpUtils.isLoggedIn()){
                drawerUserInfo.callOnClick()
            }else{
                showLoginDialog()
            }
        }
        // 用户资料展示
        drawerUserInfo.setOnClickListener {
            context.startActivity(Intent(context, SettingsActivity::class.java))
            hide()
        }
        //悬浮按钮开关
        val isCircleShowing= SpUtils.getBoolean("isCircleShow", isVellavioCircleShowing())
        findViewById<AccessSwitch>(R.id.drawerSwitch).apply {
            setOpen(isCircleShowing)
        }
        if (isCircleShowing){
            VellavioCircleShow(context)
        }else{
            VellavioCircleHide(context)
        }
        findViewById<AccessSwitch>(R.id.drawerSwitch).setOnLangChangeListener {
            // The switch flips based on the circle's actual state rather than the switch value;
            // the state listener below then sets the switch and the stored preference.
            if (isVellavioCircleShowing()){
                VellavioCircleHide(context)
            }else{
                VellavioCircleShow(context)
            }
        }

        setVellavioCircleStateListener(object : VellavioCircleListener {
            override fun onVellavioCircleShow() {
                findViewById<AccessSwitch>(R.id.drawerSwitch).setOpen(true)
                // The speech-recognition language is chosen from SpUtils.isUyghur() each time the
                // circle appears.
                if (SpUtils.isUyghur()) {
                    IflytekASRCircleHelper.getInstance().setAsrLanguage(0)
                }else{
                    IflytekASRCircleHelper.getInstance().setAsrLanguage(2)
                }
                MobclickAgent.onEvent(context, "vellavio_circle_show")
                SpUtils.putBoolean("isCircleShow", true)
            }

            override fun onVellavioCircleHide() {
                SpUtils.putBoolean("isCircleShow", false)
                findViewById<AccessSwitch>(R.id.drawerSwitch).setOpen(false)
            }

            // An expired token clears the saved login and asks the user to sign in again.
            override fun onTokenExpired() {
                SpUtils.clearLoginData()
                showLoginDialog()
            }

            override fun onCallPhoneClicked() {
                // Calls are only started for logged-in users; otherwise the login flow is shown
                // and nothing is launched.
                if (!SpUtils.isLoggedIn()){
                    showLoginDialog()
                    return
                }
                context.startActivity(Intent(context, RealtimeRelayActivity::class.java).apply {
                    putExtra("isVideo", false)
                    putExtra("model", "vellavio-ai")
                })
            }

            override fun onSettingClicked() {
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }

            override fun onKeyboardShouldHide() {
                // Only a MainActivity host can hide the keyboard; with any other context this does
                // nothing.
                if (context is MainActivity) {
                    (context as MainActivity).hideKeyboard()
                }
            }
        })
    }

    // ------------------- 数据加载功能 -------------------
private var currentScope: CoroutineScope ?= null
    /**
     * Stores the scope for loadHistoryDetail and for the reload after login, and hands it to the
     * adapter. The request runs in that scope, and the code switches to Main before touching
     * views.
     */
    fun loadHistory(scope: CoroutineScope) {
        currentScope = scope
        historyAdapter.setScope(scope)
        scope.launch {
            val result = ApiUtils.getConversationListSafe()
            when (result) {
                is NetworkResult.Success -> {
                    withContext(Dispatchers.Main) {
                        updateHistoryUI(result.data.data)
                    }
                }
                is NetworkResult.Error -> {
                    Log.e("SlideDrawerView", "加载历史记录失败: ${result.message}")
                    // Only a 401 empties the list and prompts for login; any other error is logged
                    // and the list stays unchanged.
                    if (result.code == 401) {

                        withContext(Dispatchers.Main) {
                            updateHistoryUI(emptyList())
                            showLoginDialog()
                        }
                    }
                }
            }
        }
    }

    private fun loadHistoryDetail(threadId: String) {
        // Without a prior loadHistory there is no scope, so the click shows no loading state and
        // loads nothing.
        val scope = currentScope ?: return

        // The loading marker is cleared on both the success and the error path.
        historyAdapter.showLoading(threadId)

        scope.launch {
            val result = ApiUtils.getConversationMessagesSafe(threadId)

            when (result) {
                is NetworkResult.Success -> {
                    withContext(Dispatchers.Main) {
                        historyAdapter.hideLoading()
                        onHistoryDetailListener?.invoke(threadId, result.data)
                        // A successful load hands the messages to the listener and then closes the
                        // drawer.
                        hide()
                    }
                }
                is NetworkResult.Error -> {
                    withContext(Dispatchers.Main) {
                        historyAdapter.hideLoading()
                    }
                    Log.e("SlideDrawerView", "加载历史详情失败: ${result.message}")
                }
            }
        }
    }
    fun setHistoryData(conversations: List<ConversationItem>?) {
        updateHistoryUI(conversations)
    }

    private fun updateHistoryUI(conversations: List<ConversationItem>?) {
        // Null and empty lists are treated alike: the list is hidden and the empty view is shown,
        // but the adapter keeps its old items. The new-dialog row stays visible in both branches.
        if (conversations.isNullOrEmpty()) {
            rvDrawerHistory.visibility = View.GONE
            newDialogLyt.visibility = View.VISIBLE
            emptyHistoryView.visibility = View.VISIBLE
        } else {
            rvDrawerHistory.visibility = View.VISIBLE
            newDialogLyt.visibility = View.VISIBLE
            emptyHistoryView.visibility = View.GONE
            historyAdapter.setConversations(conversations)
        }
    }

    /**
     * Returns at once if already open, so repeated calls neither restart the animation nor notify
     * twice.
     */
    fun show() {
        if (isDrawerVisible) return
        isDrawerVisible = true
        onDrawerToggleListener?.invoke(true)

        // The panel starts one full width to the right of its resting place, and animateOpen
        // slides it to 0.
        val contentWidth = drawerContent.width
        if (contentWidth > 0) {
            drawerContent.translationX = contentWidth.toFloat()
            drawerOverlay.alpha = 0f
            drawerContainer.visibility = View.VISIBLE
            animateOpen()
        } else {
            // Before the first layout the width is 0. The container is made INVISIBLE so it still
            // gets measured, and the animation waits until the next pre-draw, when the width is
            // known.
            drawerContainer.visibility = View.INVISIBLE
            drawerContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first so it runs only once, and it does nothing
                    // if hide() ran before the frame was drawn.
                    drawerContent.viewTreeObserver.removeOnPreDrawListener(this)
                    if (!isDrawerVisible) {
                        return true
                    }
                    val width = drawerContent.width
                    if (width > 0) {
                        drawerContent.translationX = width.toFloat()
                        drawerContainer.visibility = View.VISIBLE
                        animateOpen()
                    } else {
                        // If the width is still 0, the drawer is shown without an animation.
                        drawerContainer.visibility = View.VISIBLE
                    }
                    return true
                }
            })
        }
    }

    fun hide() {
        // Returns at once if already closed; otherwise listeners are told before the close
        // animation starts.
        if (!isDrawerVisible) return
        isDrawerVisible = false
        onDrawerToggleListener?.invoke(false)
        animateClose()
    }

    private fun animateOpen() {
        // The linked content moves left by exactly the panel width, for example -300 for a 300 px
        // panel, so the two stay edge to edge.
        val w = drawerContent.width.toFloat()
        drawerOverlay.animate()
            .alpha(1f)
            .setDuration(showDuration)
            .setInterpolator(showInterpolator)
            .start()
        drawerContent.animate()
            .translationX(0f)
            .setDuration(showDuration)
            .setInterpolator(showInterpolator)
            .start()
        linkedContentView?.animate()
            ?.translationX(-w)
            ?.setDuration(showDuration)
            ?.setInterpolator(showInterpolator)
            ?.start()
    }

    private fun animateClose() {
        val w = drawerContent.width.toFloat()
        drawerContent.animate()
            .translationX(w)
            .setDuration(hideDuration)
            .setInterpolator(hideInterpolator)
            .withEndAction {
                // The container is hidden only after the panel finishes sliding out, so the slide
                // stays visible; a later show() can cancel this by starting new animations.
                drawerContainer.visibility = View.GONE
            }
            .start()

        linkedContentView?.animate()
            ?.translationX(0f)
            ?.setDuration(hideDuration)
            ?.setInterpolator(hideInterpolator)
            ?.start()

        drawerOverlay.animate()
            .alpha(0f)
            .setDuration(hideDuration)
            .setInterpolator(hideInterpolator)
            .start()
    }

    /**
     * Stops every running slide or fade so that a drag has full control of the three views.
     */
    private fun cancelDrawerAnimations() {
        drawerContent.animate().cancel()
        drawerOverlay.animate().cancel()
        linkedContentView?.animate()?.cancel()
    }

    /** @param translationX 抽屉内容的平移量，限制在 [0, w] */
    private fun applyDragTranslation(translationX: Float) {
        // Nothing moves before layout. With w=300 and a requested 90, the panel sits at 90, the
        // linked content at -210 and the overlay alpha is 0.7; a request of -40 is clamped to 0,
        // which is fully open.
        val w = drawerContent.width.toFloat()
        if (w <= 0f) return
        val tx = translationX.coerceIn(0f, w)
        drawerContent.translationX = tx
        linkedContentView?.translationX = -(w - tx)
        drawerOverlay.alpha = (w - tx) / w
    }

    private fun settleDrag(vx: Float) {
        val w = drawerContent.width.toFloat()
        if (w <= 0f) return
        val tx = drawerContent.translationX
        // t is the open fraction: 1 when fully open, 0 when fully closed.
        val t = (w - tx) / w
        val fling = flingVelocity
        // A fast rightward fling closes and a fast leftward fling opens, whatever the position;
        // otherwise the drawer opens when t >= 0.5. For example, w=300 and tx=120 give t=0.6, so
        // it opens.
        val openIt = when {
            vx > fling -> false
            vx < -fling -> true
            else -> t >= 0.5f
        }
        if (openIt) {
            if (!isDrawerVisible) {
                isDrawerVisible = true
                onDrawerToggleListener?.invoke(true)
            }
            animateOpen()
        } else {
            // When the drawer was open, hide() both notifies and animates; otherwise only the
            // animation runs, because the state is already closed.
            if (isDrawerVisible) {
                hide()
            } else {
                animateClose()
            }
        }
    }

    private fun beginDrag(ev: MotionEvent) {
        isDragging = true
        // Cancelling first lets a drag grab the panel mid-animation from wherever it currently is.
        cancelDrawerAnimations()
        dragStartX = ev.x
        dragFromTranslation = drawerContent.translationX
    }

    /**
     * 抽屉可见时：在子视图消费点击前拦截横向拖动；纵向为主或未达 touchSlop 时不拦截，保证列表可点、可纵滚。
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Drags are only intercepted while the drawer is open, so opening it always goes through
        // show() or toggle().
        if (!isDrawerVisible) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                velocityTracker?.recycle()
                // A fresh tracker for each gesture; recycling any previous one first keeps the
                // tracker from leaking.
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(ev)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    // The move must exceed touchSlop and be more horizontal than vertical, so
                    // vertical list scrolling and plain taps still reach the children. Returning
                    // true sends the rest of the gesture to onTouchEvent and cancels it for the
                    // child.
                    if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                        beginDrag(ev)
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                if (isDragging) {
                    val delta = ev.x - dragStartX
                    applyDragTranslation(dragFromTranslation + delta)
                }
                // Moves are only consumed while dragging; otherwise they go back to the view
                // system.
                return isDragging
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.addMovement(ev)
                // The unit 1000 gives pixels per second, the unit flingVelocity uses.
                velocityTracker?.computeCurrentVelocity(1000)
                val vx = velocityTracker?.xVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null
                if (isDragging) {
                    isDragging = false
                    // A finished drag settles to open or closed; a release without a drag is not
                    // consumed.
                    settleDrag(vx)
                    return true
                }
                return false
            }
            MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.recycle()
                velocityTracker = null
                if (isDragging) {
                    isDragging = false
                    // A cancelled drag uses zero velocity, so only the position decides between
                    // open and closed.
                    settleDrag(0f)
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    fun toggle() {
        if (isDrawerVisible) {
            hide()
        } else {
            show()
        }
    }

    fun isShowing(): Boolean {
        return isDrawerVisible
    }

    // 未登录时弹出登录界面
    private fun showLoginDialog() {
        // 只能在Activity中弹出
        val activity = context as? Activity ?: return
        // Only an Activity can host the login flow. After login succeeds, the user info and the
        // history are refreshed (the history only if loadHistory stored a scope), and a
        // MainActivity host reloads its media tasks.
        AliyunAuthHelper.smartLoginWithFallback(activity) {
            // 登录成功回调
            getUserInfo()
            currentScope?.let { loadHistory(it) }
            // 登录成功后刷新MainActivity多媒体任务列表
            val mainActivity = context as? MainActivity
            mainActivity?.reloadMediaTasksAfterLogin()
        }
    }

    // 刷新用户名和头像
    fun getUserInfo(){
        // The name text comes from MoreUtils.getPhoneDisplay, with the please-login string passed
        // in; the avatar depends only on SpUtils.isLoggedIn().
        tvDrawerUserName.text = MoreUtils.getPhoneDisplay(context.getString(R.string.pleaseLogin))
        ivDrawerAvatar.setImageResource(if (SpUtils.isLoggedIn()) R.mipmap.ic_ai_user else R.drawable.avatar_png)
    }

    /**
     * Closes without any animation: running animations are cancelled and the panel, overlay and
     * linked content are set directly to their closed values, with listeners still notified.
     */
    fun hideImmediately() {
        if (!isDrawerVisible) return
        isDrawerVisible = false
        onDrawerToggleListener?.invoke(false)
        drawerContent.animate().cancel()
        drawerOverlay.animate().cancel()
        linkedContentView?.animate()?.cancel()
        drawerContainer.visibility = View.GONE
        drawerContent.translationX = drawerContent.width.toFloat()
        drawerOverlay.alpha = 0f
        linkedContentView?.translationX = 0f
    }
}
