/*
 * Runs the floating circle as a foreground service and, on request, shows a full-screen overlay
 * that guides the user to turn on the accessibility service with a looping ROM-specific video.
 * Statics in the companion object let other code start, stop and query the single running service
 * and hand it click or microphone listeners. Listeners passed while no instance exists are parked
 * and applied in onCreate. onCreate must create the notification channel before
 * startForegroundWithType, and the circle model routes icon clicks through the service's
 * OnIconClickListener field, so that field can be swapped at any time. The guide overlay and the
 * voice-tip MediaPlayer are torn down in onDestroy.
 */
package gpt.edu.vellavio.vellavio.circle

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.github.florent37.viewanimator.ViewAnimator
import com.hjq.shape.layout.ShapeLinearLayout

import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.RomUtils
import gpt.edu.vellavio.vellavio.circle.utils.Strings
import gpt.edu.vellavio.vellavio.network.NetworkManager

class VellavioFloatWindowService : Service() {
    
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; every companion helper reaches the live
         * service through it and does nothing when it is null.
         */
        private var instance: VellavioFloatWindowService? = null

        /**
         * Holds a click listener given while no service exists, or the one that stop took from the
         * running service; onCreate moves it into the instance field and clears this.
         */
        private var pendingListener: OnIconClickListener? = null
        
        // 待设置的麦克风权限监听器
        private var pendingMicrophonePermissionListener: OnMicrophonePermissionListener? = null

        /**
         * Becomes true only at the end of onCreate, so isRunning stays false during onCreate even
         * though instance is already set; it also gates the voice tip.
         */
        private var isInitialized = false

        fun isRunning(): Boolean = instance != null && isInitialized
        

        //检查无障碍权限是否开启
        fun isAccessibilityEnabled(): Boolean {
            // Returns false when no instance exists, since the check needs the service as a
            // Context.
            return instance?.let { ScreenshotService.isAccessibilityServiceEnabled(it) } ?: false
        }


        /**
         * Does nothing until onCreate has finished; a second call while the guide is up is ignored
         * by showAccessibilityGuideDialog.
         */
        fun showAccessibilityGuide(context: Context) {
            if (isRunning()) {
                instance?.showAccessibilityGuideDialog()
            }
        }
        

        /**
         * With a live service the new listener takes effect at once, because the circle's click
         * handler reads the field on each tap; passing null makes taps do nothing.
         */
        fun setOnIconClickListener(listener: OnIconClickListener?) {
            if (instance != null) {
                instance?.OnIconClickListener = listener
            } else {
                pendingListener = listener
            }
        }
        

        /**
         * Unlike the click setter, a null listener with a live service is dropped by let and
         * changes nothing, while with no service a null simply clears the parked one.
         */
        fun setOnMicrophonePermissionListener(listener: OnMicrophonePermissionListener?) {
            if (instance != null) {
                listener?.let { instance?.floatModel?.setOnMicrophonePermissionListener(it) }
            } else {
                pendingMicrophonePermissionListener = listener
            }
        }
        
        /*
         * 启动悬浮窗服务
         */
        fun start(context: Context) {
            val intent = Intent(context, VellavioFloatWindowService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the started service must call startForeground soon after
                // starting; onCreate does this through startForegroundWithType(false).
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            if (instance != null) {
                // Saves the current click listener so the next onCreate reinstalls it; onDestroy
                // clears only the instance field, not this parked copy.
                pendingListener = instance?.OnIconClickListener
            }

            val intent = Intent(context, VellavioFloatWindowService::class.java)
            context.stopService(intent)
        }
        

        fun updateForegroundForMicrophone(includeMicrophone: Boolean = true) {
            instance?.let { service ->
                android.util.Log.d("VellavioFloatWindowService", "updateForegroundForMicrophone: includeMicrophone=$includeMicrophone, SDK=${Build.VERSION.SDK_INT}")
                // Below Android 10 nothing changes apart from the log line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+，支持前台服务类型
                    val hasPermission = includeMicrophone && 
                        ContextCompat.checkSelfPermission(service, android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    // Example: includeMicrophone true but RECORD_AUDIO not granted gives
                    // hasPermission false, so the service stays typed as media playback only.
                    service.startForegroundWithType(hasPermission)
                    android.util.Log.d("VellavioFloatWindowService", "started foreground (Android 10+), includeMicrophone=$hasPermission")
                }
            } ?: run {
                android.util.Log.w("VellavioFloatWindowService", "updateForegroundForMicrophone: instance is null")
            }
        }
    }

    // 通知渠道id
    private val CHANNEL_ID = "VellavioFloatWindowService"
    /**
     * Every startForeground call uses this same id, so a later call updates the existing
     * notification and its service types instead of adding another.
     */
    internal val NOTIFICATION_ID = 1
    
    /**
     * Read by the circle's click handler on each tap; null makes the taps do nothing.
     */
    private var OnIconClickListener: OnIconClickListener? = null
  
    /**
     * Assigned at the start of onCreate; onDestroy checks whether it was initialized before hiding
     * it.
     */
    private lateinit var floatModel: VellavioCircle

    /**
     * Assigned at the end of onCreate and set to null in onDestroy; the guide overlay is added and
     * removed through it.
     */
    private var windowManager: WindowManager? = null
    /**
     * Non-null while the guide overlay is attached or fading out; showAccessibilityGuideDialog
     * uses it to avoid stacking a second overlay.
     */
    private var accessibilityGuideWindow: View? = null
    /**
     * Created when the guide's TextureView surface becomes available and released either on hide
     * or when that surface is destroyed; each path nulls it, so the other finds nothing to
     * release.
     */
    private var accessibilityGuideMediaPlayer: MediaPlayer? = null

    /**
     * Replaced on each call to toOpenAccessibilityService and released on completion, on error or
     * in onDestroy.
     */
    private var voiceTipMediaPlayer: MediaPlayer? = null
    

    override fun onBind(intent: Intent?): IBinder? = null
    
    override fun onCreate() {
        super.onCreate()
        // Set first so companion calls made during the rest of onCreate can reach this service,
        // though isRunning stays false until the end.
        instance = this
        NetworkManager.init(this)
        
        // 创建并配置悬浮窗模型
        floatModel = VellavioCircle(this).apply {
            setOnIconClickListener(object : OnIconClickListener {
                override fun onCallPhoneClicked() {
                    OnIconClickListener?.onCallPhoneClicked()
                }

                override fun onSettingClicked() {
                    OnIconClickListener?.onSettingClicked()
                }
            })

            // 监听无障碍权限需求（设置页面引导，使用弹窗显示）
            setOnAccessibilityPermissionListener(object : OnAccessibilityPermissionListener {
                override fun onAccessibilityPermissionRequired() {
                    // 用户点击设置时，先检查无障碍（设置页面引导使用弹窗）
                    openAccessibilitySettings()
                }
            })
            
            // 监听麦克风权限需求（语音识别，需要跳转Activity）
            setOnMicrophonePermissionListener(object : OnMicrophonePermissionListener {
                override fun onMicrophonePermissionRequired() {
                    // 用户点击设置时，检查麦克风权限
                    openMicrophonePermission()
                }
            })
            
            // 应用待设置的麦克风权限监听器
            if (pendingMicrophonePermissionListener != null) {
                // A listener parked before the service existed is registered after the default one
                // that opens the microphone permission screen, then cleared so it is applied only
                // once.
                setOnMicrophonePermissionListener(pendingMicrophonePermissionListener!!)
                pendingMicrophonePermissionListener = null
            }
        }
        

        // Must run before startForegroundWithType, because on Android O and later the notification
        // is built on this channel.
        createNotificationChannel()

        // Starts as media playback only; the microphone type is added later through
        // updateForegroundForMicrophone.
        startForegroundWithType(false)
        

        floatModel.show()

        // Moves in a listener parked by setOnIconClickListener or stop; if none is parked, the
        // field keeps its current value.
        if (pendingListener != null) {
            OnIconClickListener = pendingListener
            pendingListener = null
        }
        
        // 标记服务已初始化完成
        isInitialized = true
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    

    /**
     * Builds a full-screen overlay that can take focus, wires its buttons and video, then adds it
     * and fades it in; returns at once if an overlay is already showing or fading out.
     */
    private fun showAccessibilityGuideDialog(){
        if (accessibilityGuideWindow != null) return

        //显示指引页面
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            },
            0, // 不设置 FLAG_NOT_FOCUSABLE，窗口可获取焦点
            PixelFormat.TRANSLUCENT
        ).apply {
            // Flags start at 0, so the window can take focus and touches; FLAG_LAYOUT_IN_SCREEN
            // lets it lay out across the whole screen.
            gravity = Gravity.CENTER
            // 窗口布局铺满整个屏幕
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        
        val inflater = LayoutInflater.from(this)
        val view =inflater.inflate(R.layout.accessibility_guide_page, null)
        // Stored before the view is added, so a repeated call is blocked and
        // hideAccessibilityGuideDialog can find it.
        accessibilityGuideWindow = view
        
        // 设置初始透明度为0，用于淡入动画
        view.alpha = 0f
        
        // 设置标题文本内容
        val titleText = view.findViewById<android.widget.TextView>(R.id.title_text)
        val subtitleText = view.findViewById<android.widget.TextView>(R.id.subtitle_text)
        
        titleText?.text = Strings.getAccessibilityGuideTitle()
        subtitleText?.text = Strings.getAccessibilityGuideSubtitle()

        // The empty click listener consumes taps on the content panel, so they do not reach
        // root_view and close the guide; only taps outside the panel close it.
        view.findViewById<ShapeLinearLayout>(R.id.content_layout)?.setOnClickListener {}

        view.findViewById<ShapeLinearLayout>(R.id.root_view)?.setOnClickListener {
            // 点击页面任意位置关闭引导弹窗
            hideAccessibilityGuideDialog()
        }

        // The TextureView only provides the surface; playback starts once the surface exists, and
        // the player lives only while both the surface and the overlay do.
        view.findViewById<FrameLayout>(R.id.videoContainer)?.addView(TextureView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // 设置 SurfaceTextureListener 来控制播放逻辑
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // Surface 可用时，创建并初始化 MediaPlayer
                    accessibilityGuideMediaPlayer = MediaPlayer()
                    val guideSurface = Surface(surface)
                    accessibilityGuideMediaPlayer?.setSurface(guideSurface)
                    
                    // 根据系统版本和ROM类型选择不同的视频资源
                    val videoResId = getAccessibilityGuideVideoResId()
                    val afd = resources.openRawResourceFd(videoResId)
                    accessibilityGuideMediaPlayer?.setDataSource(
                        afd.fileDescriptor,
                        afd.startOffset,
                        afd.length
                    )
                    // The caller may close the descriptor as soon as setDataSource returns, which
                    // is why afd is closed before prepare.
                    afd.close()

                    // prepare is synchronous and runs on the main thread before looping playback
                    // begins.
                    accessibilityGuideMediaPlayer?.prepare()

                    // 设置播放模式为循环播放
                    accessibilityGuideMediaPlayer?.isLooping = true
                    // 开始播放视频
                    accessibilityGuideMediaPlayer?.start()
                }
        
                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    //当 Surface 尺寸改变时，调用 (例如用户旋转屏幕)
                }
        
                // Runs when the overlay is removed; if hideAccessibilityGuideDialog has already
                // released the player, the field is null and these calls do nothing.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // Surface 即将销毁时，释放 MediaPlayer 资源
                    accessibilityGuideMediaPlayer?.stop()
                    accessibilityGuideMediaPlayer?.release()
                    accessibilityGuideMediaPlayer = null
        
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true // 返回 true 表示 SurfaceTexture 已被释放
                }
        
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    // 这个方法在 SurfaceTexture 的内容被更新时调用（例如视频帧更新）
                    // 对于视频播放来说，通常不需要在这里进行更多操作
                }
            }
        })
        // 获取按钮并设置文本和点击事件
        val confirmButton = view.findViewById<android.widget.TextView>(R.id.confirm_button)
        val cancelButton = view.findViewById<android.widget.TextView>(R.id.cancel_button)
        confirmButton?.text = Strings.getAccessibilityGuideConfirm()
        cancelButton?.text = Strings.getAccessibilityGuidecancel()

        // Closes the guide before opening settings, so the overlay does not cover the settings
        // screen.
        confirmButton?.AppClick {
            // 点击确定按钮关闭弹窗并跳转到设置
            hideAccessibilityGuideDialog()
            toOpenAccessibilityService()
        }
        cancelButton?.AppClick {
            // 点击取消按钮关闭弹窗，并显示二次确认弹窗
            hideAccessibilityGuideDialog()
            // Skip only records the abandonment flag, while Enable opens settings the same way as
            // the confirm button.
            ConfirmDialog(this).apply {
                setOnSkip {
                    // 标记为放弃开启无障碍，不再显示进入应用弹窗
                    ScreenshotService.setAccessibilityAbandoned(this@VellavioFloatWindowService, true)
                }
                setOnEnable {
                    toOpenAccessibilityService()
                }
            }.show(
                Strings.getAccessibleTitle(),
                Strings.getAccessibleRemark()
            )
        }


        // The view was set to alpha 0 earlier, so nothing flashes before the 500 ms animation:
        // scale goes from 0 to 1.1 and settles at 1 while alpha goes from 0 to 1.
        windowManager?.addView(view, params)
        
        // 使用ViewAnimator实现淡入动画：只有透明度和缩放变化，等比例放大播放从0到1
        ViewAnimator.animate(view)
            .alpha(0f, 1f)
            .scaleX(0f, 1.1f, 1f)  // X轴等比例放大（最大1.1倍）
            .scaleY(0f, 1.1f, 1f)  // Y轴等比例放大（最大1.1倍）
            .duration(500)
            .start()
    }
    

    /**
     * Chooses by Android version first, then ROM; for example, a MIUI device on Android 9 gets
     * R.raw.other and on Android 11 gets R.raw.xiaomi. The checks run in order, so a device
     * matching several gets the first match.
     */
    private fun getAccessibilityGuideVideoResId(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //安卓10及以上
            when {
                RomUtils.checkIsMiuiRom() -> {
                    R.raw.xiaomi
                }

                RomUtils.isHarmonyOS() || RomUtils.checkIsHuaweiRom() -> {
                    R.raw.huawei
                }

                RomUtils.checkIsOppoRom() -> {
                    R.raw.oppo
                }

                RomUtils.checkIsViVoRom() -> {
                    R.raw.vivo
                }

                else -> {
                    R.raw.vivo
                }
            }
        } else {
            //安卓10以下
            R.raw.other
        }
    }
    
    /**
     * 隐藏设置页面引导弹窗
     */
    private fun hideAccessibilityGuideDialog() {
        // 停止和释放媒体播放器
        accessibilityGuideMediaPlayer?.stop()
        // The player is released before the fade starts, so the video halts at once and the later
        // surface-destroyed callback finds null.
        accessibilityGuideMediaPlayer?.release()
        accessibilityGuideMediaPlayer = null
        
        // wm is captured now because onDestroy calls this method and then sets windowManager to
        // null before the 300 ms fade ends; the captured reference can still remove the view.
        accessibilityGuideWindow?.let { view ->
            val wm = windowManager
            // 使用ViewAnimator动画关闭弹窗动画
            ViewAnimator.animate(view)
                .alpha(1f, 0f)
                .duration(300)
                .onStop {
                    // 移除弹窗
                    view.visibility = View.INVISIBLE
                    // The identity check makes removal happen once: if hide runs twice, the first
                    // onStop removes the view and clears the field, and the second finds null and
                    // skips.
                    if (accessibilityGuideWindow === view) {
                        wm?.removeView(view)
                        accessibilityGuideWindow = null
                    }
                }
                .start()
        }
    }

    
    /**
     * 打开麦克风权限管理页面
     */
    private fun openMicrophonePermission() {
        // Runtime permission requests need an Activity, so the service delegates to the intent
        // built by VellavioCircleActivity.
        val intent = VellavioCircleActivity.createMicrophonePermissionIntent(this)
        startActivity(intent)
    }

    /**
     * On Android 10+ this opens a settings page, copies the search keyword "vellavioAi" to the
     * clipboard after 500 ms so it can be pasted, and plays a voice tip. Below Android 10 it opens
     * the accessibility settings directly, with no clipboard or voice.
     */
    fun toOpenAccessibilityService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // On Android 10 and later, Harmony or Honor, Huawei, OPPO and MIUI devices all open
            // the main settings screen; other ROMs open the settings search page.
            val intent = when {
                RomUtils.isHarmonyOS() || RomUtils.checkIsHonorRom() -> {
                    //华为
                    Intent("android.settings.SETTINGS")
                }

                RomUtils.checkIsHuaweiRom() -> {
                    //老版华为设置
                    Intent("android.settings.SETTINGS")
                }

                RomUtils.checkIsOppoRom() -> {
                    //oppo
                    Intent("android.settings.SETTINGS")
                }


                RomUtils.checkIsMiuiRom() -> {
                    //小米
                    Intent("android.settings.SETTINGS")
                }

                else -> {
                    //其它设备跳转到设置搜索页
                    Intent("android.settings.APP_SEARCH_SETTINGS")
                }
            }
            // NEW_TASK is needed because the activity is started from a service context.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            //复制搜索关键词到剪贴板
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val clip = ClipData.newPlainText("accessibility_search", "vellavioAi")
                    clipboard.setPrimaryClip(clip)
                },
                500
            )
            
            // 播放语音提示
            if (isInitialized) {
                // Any earlier voice tip is stopped and released first, so repeated calls never
                // play two tips at once.
                releaseMediaPlayer()
                voiceTipMediaPlayer = MediaPlayer.create(this, R.raw.open_accessibility)
                // MediaPlayer.create returns null on failure, and the ?. calls then skip setup;
                // returning true marks an error as handled, so the completion listener is not also
                // called.
                voiceTipMediaPlayer?.setOnErrorListener { _, what, extra ->
                    android.util.Log.e("VellavioFloatWindowService", "MediaPlayer error: what=$what, extra=$extra")
                    releaseMediaPlayer()
                    true
                }
                voiceTipMediaPlayer?.setOnCompletionListener {
                    releaseMediaPlayer()
                }
                voiceTipMediaPlayer?.start()
            }

        } else {
            jumpToSettingPage()
        }
    }
    /**
     * Stops the player only if it is playing, then resets and releases it; the catch still lets
     * the field be nulled if the player throws from a bad state, so the next call starts fresh.
     */
    private fun releaseMediaPlayer() {
        voiceTipMediaPlayer?.let { player ->
            try {
                if (player.isPlaying) {
                    player.stop()
                }
                player.reset()
                player.release()
            } catch (e: Exception) {
                android.util.Log.e("VellavioFloatWindowService", "Error releasing MediaPlayer", e)
            }
            voiceTipMediaPlayer = null
        }
    }

    fun jumpToSettingPage() {
        // Opens the system accessibility list directly; toOpenAccessibilityService uses this below
        // Android 10.
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    
    /**
     * 打开无障碍设置页面
     */
    private fun openAccessibilitySettings() {
        // 先检查是否已经永久放弃无障碍，只有未放弃时才弹出引导弹框
        if (!ScreenshotService.isAccessibilityAbandoned(this)) {
            showAccessibilityGuideDialog()
        }
    }
    
    private fun createNotificationChannel() {
        // Runs only on Android O and later; creating a channel whose id already exists is allowed
        // and keeps the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "vellavioAi悬浮圈服务",
                NotificationManager.IMPORTANCE_DEFAULT  // 使用默认重要性，保持前台服务
            ).apply {
                description = "保持izdaxAi悬浮圈显示和语音识别功能"
                setShowBadge(false)  // 不显示角标，减少干扰
                setSound(null, null)  // 不播放声音
                enableVibration(false)  // 不振动
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    
    /**
     * Example: includeMicrophone true on Android 10 and later gives MEDIA_PLAYBACK or MICROPHONE,
     * and false gives MEDIA_PLAYBACK; below Android 10 no type argument is passed.
     */
    private fun startForegroundWithType(includeMicrophone: Boolean) {
        val notification = createNotification()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val types = if (includeMicrophone) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            } else {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            }
            startForeground(NOTIFICATION_ID, notification, types)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Built on CHANNEL_ID, so on Android O and later createNotificationChannel must already have
     * run.
     */
    internal fun createNotification(): Notification {
        // 构建前台服务通知
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("vellavioAi悬浮圈服务")
            .setContentText("悬浮圈和语音识别正在运行")  // 添加内容文本
            .setSmallIcon(R.drawable.ic_float_circle)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)  // 使用默认优先级
            .setOngoing(true)  // 前台服务，无法滑动删除
            .setSilent(true)  // 静默通知，不播放声音
            .build()
    }

    /**
     * Clears the companion fields so isRunning returns false; the click listener that stop parked
     * stays for the next start, and a parked microphone listener does not leak into it. floatModel
     * is checked first in case onCreate failed before assigning it.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理设置页面引导弹窗
        hideAccessibilityGuideDialog()
        // 清理媒体播放器
        releaseMediaPlayer()
        instance = null
        isInitialized = false
        OnIconClickListener = null
        pendingMicrophonePermissionListener = null
        // 隐藏悬浮圈
        if (::floatModel.isInitialized) {
            floatModel.hide()
        }
        windowManager = null
    }

    /**
     * The intent is ignored, so a sticky restart that delivers a null intent simply relies on
     * onCreate's setup.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 返回 START_STICKY 让系统在服务被杀死后自动重启
        return START_STICKY
    }

}
