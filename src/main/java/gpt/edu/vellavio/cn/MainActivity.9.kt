package gpt.edu.vellavio.cn

import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.github.florent37.viewanimator.ViewAnimator
import gpt.edu.vellavio.cn.adapter.TagAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.window.AiModelWindow
import gpt.edu.vellavio.cn.window.ModelSwitchWindow
import gpt.edu.vellavio.cn.window.ShoppingPlatformWindow
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Read once per activity instance, whereas the welcome description re-reads LocaleHelper on
     * every selection.
     */
    private var isLangUy = LocaleHelper.isUyghur()

    override val viewBinding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    private var lastBackPressedTime = 0L
    lateinit var viewModel: gpt.edu.vellavio.cn.viewmodel.MainViewModel
    private lateinit var shoppingPlatformWindow: ShoppingPlatformWindow
    private lateinit var tagAdapter: TagAdapter

    override fun initView() {
        viewModel = com.alibaba.android.arouter.launcher.ARouter.getInstance()
            .navigation(gpt.edu.vellavio.cn.viewmodel.MainViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        window.statusBarColor = getColor(R.color.white)
        setSystemBarsStyle(this, android.R.color.white, android.R.color.white)
        // 获取模型列表并初始化 AiModelWindow
        initModelSelectorPanel()
        // 初始化抽屉与它联动的视图
        initDrawer()
        // 订阅MainViewModel中的音频结束事件，实现连续播放
        viewModel.subscribeAudioCompletionEvent(this)
        viewModel.consumeOnceChatState(this)
        // 处理语音输入回调
        viewModel.voiceInputManager.setOnResultCallback { result ->
            if (result.isNotEmpty()) {
                binding.etInput.setText(result)
                binding.etInput.setSelection(result.length)
            }
        }
        viewModel.voiceInputManager.setOnErrorCallback { _, errorType ->
            viewModel.voiceInputHelper.handleVoiceError(binding.etInput, errorType, false)
        }
        // 媒体相关初始化
        viewModel.mediaPickerHelper.initMediaPicker(
            etInput = binding.etInput,
            requestPermissionLauncher = requestPermissionLauncher,
            onError = {
                // 权限失败的回调
            }
        )
        viewModel.modelSwitchHelper.loadPrompts(this)


    }

    private lateinit var aiModelWindow: AiModelWindow
    private lateinit var modelSwitchWindow: ModelSwitchWindow

    private fun showDeleteBox() {
        // Returning while the box is already visible keeps repeated calls from restarting the
        // slide-in.
        if (binding.deleteBox.visibility == View.VISIBLE) return

        // 显示并执行动画
        binding.deleteBox.visibility = View.VISIBLE
        // Alpha starts at 0 so the box shows no frame at full opacity before the posted animation
        // runs. Height is only known after layout; a 300 px box slides up from 100 px below.
        binding.deleteBox.alpha = 0f

        // 等待布局完成后再应用动画
        binding.deleteBox.post {
            ViewAnimator.animate(binding.deleteBox)
                .translationY(binding.deleteBox.height / 3f, 0f) // 从下方滑入
                .alpha(0f, 1f) // 渐显效果
                .duration(250)
                .start()
        }
    }

    private fun hideDeleteBox() {
        if (binding.deleteBox.visibility != View.VISIBLE) return

        // 执行隐藏动画呢
        ViewAnimator.animate(binding.deleteBox)
            .translationY(0f, binding.deleteBox.height / 3f) // 滑出
            .alpha(1f, 0f)
            .duration(200)
            .onStop {
                binding.deleteBox.visibility = View.GONE
                // 重置状态，避免下次显示时状态不正确
                binding.deleteBox.translationY = 0f
                binding.deleteBox.alpha = 1f
            }
            .start()
    }

    /**
     * 初始化模型选择面板：创建模型窗口并加载模型列表
     */
    private fun initModelSelectorPanel() {
        // 初始化模型选择窗口
        aiModelWindow = AiModelWindow(this)
        aiModelWindow.setOnModelSelectedListener { model ->
            binding.toolbar.root.tvModelName.text = model.name  // 更新模型名
            viewModel.setModel(model)
            if (model.icon.isNotEmpty()) {
                ImgUtils.img(binding.ivLogo, if (isLangUy) model.icon else model.icon_zh)
            }
            binding.tvWelcomeTitle.text = getString(R.string.welcome_title)
                .replace("vellavioAi", model.name)
            binding.tvWelcomeDesc.text =
                if (LocaleHelper.isUyghur()) model.descriptionUg else model.description
            modelSwitchWindow.updateSelected(model.key)
        }
        modelSwitchWindow = ModelSwitchWindow(this)
        modelSwitchWindow.setOnModelSelectedListener { model ->
            val lastAiMsg = viewModel.aiMessageAdapter.data.lastOrNull {
                it.messageType == MessageItem.MessageType.AI
            }
            lastAiMsg?.let { msg ->
                viewModel.handleReload(msg.id, model.key,model.small_icon)
            }
        }
        // 获取模型并默认选中 vellavio-ai
        lifecycleScope.launch {
            when (val result = ApiUtils.getChatModelSafe()) {
                is NetworkResult.Success -> {
                    val list = result.data.models
                    // 1. 找 vellavio-ai
                    val defaultModel = list.firstOrNull { it.key.contains("vellavio-ai") }
                    // 2. 如果找不到，就不设置
                    if (defaultModel != null) {
                        viewModel.setModel(defaultModel)
                        binding.toolbar.root.tvModelName.text = defaultModel.name
                        if (defaultModel.icon.isNotEmpty()) {
                            ImgUtils.img(binding.ivLogo, if (isLangUy) defaultModel.icon else defaultModel.icon_zh)
                        }
                    }

                    // 3. 初始化窗口
                    aiModelWindow.init(list, viewModel.state.value.aiModel)
                    modelSwitchWindow.init(list, viewModel.state.value.aiModel)

                }

                is NetworkResult.Error -> {
                    Log.e("MainActivity", "获取模型列表失败: ${result.message}")
                }

                else -> {}
            }
            // Sits outside the when, so history loads after a success, an error or any other
            // result.
            binding.drawer.loadHistory(lifecycleScope)
        }
        binding.toolbar.root.modelSelector.setOnClickListener {
            aiModelWindow.showAsDropDown(it)
        }
    }

    /**
     * 初始化 侧边抽屉和所有的联动视图
     */
    private fun initDrawer() {
        // 菜单按钮
        binding.toolbar.root.btnMenu.setOnClickListener {
            if (!SpUtils.isLoggedIn()) {
                // smartLoginWithFallback 会在成功后调用 lambda
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    // 登录成功后刷新并显示
                    binding.drawer.loadHistory(lifecycleScope)
                    binding.drawer.show()
                }
            } else {
                binding.drawer.loadHistory(lifecycleScope)
                binding.drawer.show()
            }
        }


        // 语音开关
        binding.toolbar.root.btnAudi.setOnClickListener {
            viewModel.markAudioManuallyTouched()
            val returnVoice = viewModel.state.value.isReturnVoice
            val newState = !returnVoice
            viewModel.setReturnVoice(newState)
            // handleMuteToggle receives the value from before the toggle, not newState.
            viewModel.messageAudioHelper.handleMuteToggle(returnVoice)
        }
        // 历史记录点击
        binding.drawer.setOnHistoryDetailListener { threadId, historys ->
            viewModel.loadHistory(threadId, historys)
            binding.rvChatMessages.scrollToPosition(viewModel.aiMessageAdapter.data.size - 1)
        }
        binding.drawer.setLinkedContentView(binding.contentBox)
        binding.drawer.setOnDrawerToggleListener { isOpen ->
            val alert = binding.videoAlertLayout
            if (isOpen) {
                if (alert.visibility == View.VISIBLE) {
                    // Stops any running slide-in so it does not fight the fade. INVISIBLE keeps
                    // the alert's layout space while the drawer is open.
                    alertInAnimator?.cancel()
                    alert.translationY = 0f
                    alert.animate().alpha(0f).setDuration(400)
                        .withEndAction {
                            alert.visibility = View.INVISIBLE
                        }.start()
                }
            } else {
                // Also restores an alert whose fade-out was cut short, which is still VISIBLE but
                // with alpha below 1.
                if (alert.visibility == View.INVISIBLE || (alert.visibility == View.VISIBLE && alert.alpha < 1f)) {
                    alert.visibility = View.VISIBLE
                    alert.animate().alpha(1f).setDuration(360).start()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.drawer.isShowing()) {
                    binding.drawer.hide()
                } else if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                    viewModel.mediaPickerHelper.hideMediaPanel()
                } else {
                    val now = System.currentTimeMillis()
                    // Two presses within 2000 ms exit. For example, a second press 1500 ms after
                    // the first exits, while one 2500 ms later only restarts the window and shows
                    // the toast again.
                    if (now - lastBackPressedTime < 2000) {
                        // 退出应用
                        isEnabled = false
                        // The callback is disabled first so the dispatcher skips it and falls
                        // through to the default back handling; while it is enabled, this call
                        // would just re-enter handleOnBackPressed.
                        onBackPressedDispatcher.onBackPressed()
                    } else {
                        lastBackPressedTime = now
                        showToast(getString(R.string.pressAgainBack))
                    }
                }
            }
        })

    }

    companion object {
        /**
         * 显示购物平台标签弹窗
         * 在当前视图中查找 ID=6 的标签，并以其位置（找不到则以标签列表）为锚点显示弹窗
         */
        fun showShoppingTagPopup(activity: MainActivity) {
            // indexOfFirst gives -1 when no tag has id 6, and the lookup yields null when the
            // tag's row is not laid out; both cases anchor the popup on rvTags.
            val holder = activity.tagAdapter.data.indexOfFirst { it.id == 6 }
            val anchor = activity.binding.rvTags.findViewHolderForAdapterPosition(holder)?.itemView
                ?: activity.binding.rvTags
            activity.shoppingPlatformWindow.showAsDropDown(anchor)
        }
    }

    var alertInAnimator: ObjectAnimator? = null

    /**
     * 检测用户登录状态，如果未登录则弹出阿里云登录窗口
     * @return 是否已登录（true:已登录 false:未登录）
     */
    fun login(): Boolean {
        if (!SpUtils.isLoggedIn()) {
            AliyunAuthHelper.smartLoginWithFallback(this) {
                // Calling this again creates new model windows and fetches the model list again.
                initModelSelectorPanel()
                binding.drawer.getUserInfo()
                reloadMediaTasksAfterLogin()
            }
            // Returns false at once even when the login flow later succeeds; that success runs the
            // lambda above, which rebuilds the model panel and reloads user data.
            return false
        }
        return true
    }

}
