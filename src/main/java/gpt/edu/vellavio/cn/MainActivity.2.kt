package gpt.edu.vellavio.cn

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.viewmodel.MainViewModelFactory
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    lateinit var viewModel: MainViewModel
    private lateinit var viewModelFactory: MainViewModelFactory
    private var versionName: String = "1.0.0"
    private var pendingMediaTasksReload = false

    /**
     * 加载最近的会话消息：先加载最新 1 个会话的消息，再依次加载其后最多 2 个会话的消息
     */
    private fun loadRecentConversations() {
        lifecycleScope.launch {
            when (val convResult = ApiUtils.getConversationListSafe()) {
                is NetworkResult.Success -> {
                    val conversations = convResult.data.data ?: emptyList()
                    if (conversations.isEmpty()) return@launch

                    // 仅加载最新 1 个会话的消息
                    val latest = conversations.first()
                    when (val messagesResult = ApiUtils.getConversationMessagesSafe(latest.threadId)) {
                        is NetworkResult.Success -> {
                            // 加载最新会话的历史消息
                            viewModel.loadHistory(latest.threadId, messagesResult.data)
                            // 滚动到底部
                            binding.rvChatMessages.scrollToPosition(
                                viewModel.aiMessageAdapter.data.size - 1
                            )
                        }
                        is NetworkResult.Error -> {
                            // Failure on the latest conversation does not stop the older ones from
                            // loading.
                            Log.w("MainActivity", "加载最新会话消息失败: ${latest.threadId} ${messagesResult.message}")
                        }
                        is NetworkResult.Loading -> {}
                    }

                    // 依次加载剩余最多 2 个会话的消息
                    val others = conversations.drop(1).take(2)
                    others.forEach { conversation ->
                        when (val messagesResult = ApiUtils.getConversationMessagesSafe(conversation.threadId)) {
                            is NetworkResult.Success -> {
                                // 记录用户当前的阅读位置
                                val wasAtBottom = !binding.rvChatMessages.canScrollVertically(1)
                                // The reading position is captured before the adapter changes. If
                                // the layout manager is not linear or nothing is visible, firstPos
                                // stays -1 and no restore happens.
                                val lm = binding.rvChatMessages.layoutManager as? LinearLayoutManager
                                val firstPos = lm?.findFirstVisibleItemPosition() ?: -1
                                val oldOffsetTop = if (firstPos >= 0) lm?.findViewByPosition(firstPos)?.top ?: 0 else 0
                                val beforeSize = viewModel.aiMessageAdapter.data.size

                                // The adapter size is read just before and after this call, so
                                // insertedCount is exactly the number of rows it added.
                                viewModel.loadHistory(conversation.threadId, messagesResult.data, true, true)

                                val afterSize = viewModel.aiMessageAdapter.data.size
                                val insertedCount = afterSize - beforeSize

                                // Runs after the next layout so the inserted rows exist. The first
                                // visible row moves down by insertedCount, e.g. row 3 with 5
                                // inserted becomes row 8, kept at its old top offset.
                                binding.rvChatMessages.post {
                                    // 如果插入了消息，尽量保持用户当前可见内容不动
                                    if (firstPos >= 0 && insertedCount > 0 && lm != null) {
                                        val targetPos = firstPos + insertedCount
                                        lm.scrollToPositionWithOffset(targetPos, oldOffsetTop)
                                    }
                                    // 若之前就在底部，则保持在底部
                                    if (wasAtBottom && binding.rvChatMessages.canScrollVertically(1)) {
                                        // If restoring the offset left the list short of the end
                                        // while the user had been at the bottom, jump back to the
                                        // last row.
                                        binding.rvChatMessages.scrollToPosition(viewModel.aiMessageAdapter.data.size - 1)
                                    }
                                }
                            }
                            is NetworkResult.Error -> {
                                Log.w("MainActivity", "加载会话消息失败: ${conversation.threadId} ${messagesResult.message}")
                            }
                            is NetworkResult.Loading -> {}
                        }
                    }
                }
                is NetworkResult.Error -> {
                    if (convResult.code == 401) {
                        // A 401 marks the load as pending so reloadMediaTasksAfterLogin can rerun
                        // it after login.
                        pendingMediaTasksReload = true
                    }
                    Log.w("MainActivity", "加载会话列表失败: ${convResult.message}")
                }
                is NetworkResult.Loading -> {}
            }
        }
    }

    fun reloadMediaTasksAfterLogin() {
        if (!pendingMediaTasksReload || !SpUtils.isLoggedIn()) return
        // The flag is cleared before reloading, so another 401 can set it again.
        pendingMediaTasksReload = false
        loadRecentConversations()
    }

    /**
     * 每日检查更新：仅登录后执行，且每天只检查一次
     */
    private fun checkUpdateDaily() {
        if (!SpUtils.isLoggedIn()) return
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date())
        val lastCheck = SpUtils.getLastUpdateCheckDate()
        // Dates are compared as "yyyy-MM-dd" strings, so the check runs once per calendar day in
        // the device's time zone.
        if (lastCheck == today) return
        gpt.edu.vellavio.cn.dialog.UpdateDialog.checkUpdate(
            lifecycleScope,
            this,
            versionName,
            true
        ) {
            // The day is recorded only when the callback runs.
            SpUtils.setLastUpdateCheckDate(today)
        }
    }

    private fun initViewModel() {
        viewModelFactory = MainViewModelFactory(
            this,
            binding,
            lifecycleScope,
            { show ->
                if (show) LoadingDialog.show(this) else LoadingDialog.dismiss()
            }
        )
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        // A random 32-character id with the hyphens removed.
        viewModel.conversationId = java.util.UUID.randomUUID().toString().replace("-", "")

        // 为流式输出辅助类设置 RecyclerView（需要在ViewModel初始化后）
        viewModel.chatStreamingHelper.updateRecyclerView(this, binding.rvChatMessages)

        // 订阅状态
        observeState()
    }
}
