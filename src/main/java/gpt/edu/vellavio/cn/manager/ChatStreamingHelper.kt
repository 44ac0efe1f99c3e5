/*
 * Shows one AI reply as it streams in: it adds an empty AI row to the adapter, buffers incoming
 * text, pushes it to the row at most about every 16 ms, and finally commits the row with the
 * audio, products and web results it collected. Text moves from appendContent into pendingContent,
 * then through flushPendingContent into streamingBuilder, then into the adapter's last item. When
 * that item's view is bound with a matching tag, the text is also written straight into its
 * TextView as rendered Markdown. streamingMessageId gates all work: each update first checks that
 * the adapter's last item still carries that id. Calls must go startStreamingMessage, then the
 * append methods, then finishStreamingMessage or cancelStreamingRequest; detachStreamingMessage
 * drops the link without committing.
 */
package gpt.edu.vellavio.cn.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.ProductItem
import gpt.edu.vellavio.cn.model.WebSearchResult
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.utils.MarkdownUtils

/**
 * 流式消息处理助手
 * 封装打字机效果、消息缓冲、滚动控制等逻辑
 */
class ChatStreamingHelper(
    private var context: Context,
    private var recyclerView: RecyclerView,
    private val aiMessageAdapter: AIMessageAdapter
) {
    companion object {
        private const val TAG = "ChatStreamingHelper"

        // 防抖间隔（毫秒）- 约60fps
        private const val UPDATE_INTERVAL_MS = 16L

        // 滚动节流间隔（毫秒）
        private const val SCROLL_THROTTLE_MS = 80L
    }

    // 主线程Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 打字机效果：当前流式消息ID
    private var streamingMessageId: String? = null

    // 内容缓冲区
    private val streamingBuilder = StringBuilder(4096)

    // 防抖更新Runnable
    private var updateRunnable: Runnable? = null

    // 滚动节流状态
    private var lastScrollTime: Long = 0L
    /**
     * Non-null while a smart-scroll runnable is posted on recyclerView; scheduleSmartScroll posts
     * nothing more until it runs, and finishStreamingMessage and cleanup remove it.
     */
    private var pendingScrollRunnable: Runnable? = null

    // 用户滚动状态（供外部设置）
    var isProgrammaticScroll: Boolean = false

    // 是否用户在底部
    var isUserAtBottom: Boolean = true

    // 流式过程中收集的音频、商品、网页搜索结果
    private val streamingAudioChunks = mutableListOf<String>()
    /**
     * Each collection list is read and written under its own lock; all three are emptied by
     * startStreamingMessage, finishStreamingMessage and the empty-reply path of
     * cancelStreamingRequest.
     */
    private val streamingProducts = mutableListOf<ProductItem>()
    private val streamingWebResults = mutableListOf<WebSearchResult>()

    // 流式缓冲区（用于外部数据到达时的临时存储）
    val pendingContent = StringBuilder()

    // 流式完成回调
    var onStreamingComplete: ((
        messageId: String,
        finalContent: String,
        audioUrl: String?,
        products: List<ProductItem>?,
        webResults: List<WebSearchResult>?
    ) -> Unit)? = null

    // 模型图标（用于流式消息）
    var currentModelIcon: String = ""

    // 购物平台标识
    var currentShoppingPlatformKey: String = ""

    // 当前AI类型
    var currentAiType: Int = 0

    // 当前AI模型名称
    var currentAiModel: String = "vellavio-ai"

    // dp转px
    private fun getDp(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * 更新 RecyclerView 引用（切换聊天时调用）
     */
    fun updateRecyclerView(newContext: Context, newRecyclerView: RecyclerView) {
        // After the swap, later view lookups, dp conversions and scrolls act on the new list and
        // context.
        this.context = newContext
        this.recyclerView = newRecyclerView
        // 清除之前的 TextView 引用
        this.streamingTextView = null
        Log.d(TAG, "RecyclerView 引用已更新")
    }

    /**
     * 开始流式消息
     */
    fun startStreamingMessage(): String {
        // Resets the rendered text and every collected extra so a new reply starts with nothing
        // left over from the previous one.
        streamingBuilder.clear()
        streamingAudioChunks.clear()
        streamingProducts.clear()
        streamingWebResults.clear()
        streamingTextView = null // 清除之前的 TextView 引用

        // The id is the start time in milliseconds; the "ai_" prefix keeps it apart from the user
        // message's, made in the same millisecond. Later steps find the row by comparing the last
        // item's id with it.
        val messageId = "ai_${System.currentTimeMillis()}"
        streamingMessageId = messageId

        // The row starts empty and marked as streaming, with a snapshot of the current model icon,
        // AI type, platform key and model; finishStreamingMessage applies currentModelIcon again
        // at the end.
        val aiMessage = MessageItem(
            id = messageId,
            content = "",
            messageType = MessageItem.MessageType.AI,
            isStreaming = true,
            modelIcon = currentModelIcon,
            aiType = currentAiType,
            shoppingPlatformKey = currentShoppingPlatformKey,
            aiModel = currentAiModel
        )

        // 激活流式模式
        aiMessageAdapter.isStreamingActive = true
        aiMessageAdapter.addMessage(aiMessage)
        // The same id is returned by getStreamingMessageId and keeps isStreaming true until
        // finish, cancel or detach clears it.
        return messageId
    }

    // 当前流式消息的 TextView 引用
    private var streamingTextView: TextView? = null

    /**
     * 追加内容到缓冲区（防抖更新）
     */
    fun appendContent(data: String) {
        // The lock pairs with flushPendingContent, which drains the same buffer on the main
        // thread.
        synchronized(pendingContent) {
            pendingContent.append(data)
        }
        // Chunks that arrive within one debounce window merge into a single flush; for example,
        // five chunks "a" to "e" within 10 ms are applied once as "abcde".
        scheduleUIUpdate()
    }

    /**
     * 追加音频片段（用于实时语音）
     */
    fun appendAudioChunk(audioData: String) {
        synchronized(streamingAudioChunks) {
            streamingAudioChunks.add(audioData)
        }
    }

    /**
     * 追加网页搜索结果
     */
    fun appendWebResults(results: List<WebSearchResult>) {
        synchronized(streamingWebResults) {
            streamingWebResults.addAll(results)
        }
        Log.d(TAG, "收集网页搜索结果: ${results.size}个，总计: ${streamingWebResults.size}个")
    }

    /**
     * 追加商品数据（用于流式显示）
     */
    fun appendProducts(products: List<ProductItem>) {
        synchronized(streamingProducts) {
            streamingProducts.addAll(products)
        }
        // 在主线程更新UI显示商品
        mainHandler.post {
            // Posted to the main thread because updateStreamingProducts replaces adapter data and
            // notifies the adapter.
            updateStreamingProducts()
        }
    }

    /**
     * 调度防抖UI更新
     */
    private fun scheduleUIUpdate() {
        // Only one debounce runnable is pending at a time; later chunks just wait in
        // pendingContent and that runnable's flush picks them up.
        if (updateRunnable != null) {
            return // 已经有待处理的更新
        }

        updateRunnable = Runnable {
            // Cleared before flushing so chunks that arrive after this point schedule a new flush
            // instead of being skipped.
            updateRunnable = null
            flushPendingContent()
        }
        mainHandler.postDelayed(updateRunnable!!, UPDATE_INTERVAL_MS)
    }

    /**
     * 刷新所有待处理内容
     */
    fun flushPendingContent() {
        val contentToAppend: String
        synchronized(pendingContent) {
            // An empty buffer makes the flush a no-op, which is also the case when finish or
            // cancel call it with nothing pending.
            if (pendingContent.isEmpty()) return
            // Copying and clearing inside one lock means text appended at the same moment is
            // neither lost nor applied twice.
            contentToAppend = pendingContent.toString()
            pendingContent.clear()
        }
        appendStreamingContent(contentToAppend)
    }

    /**
     * 追加流式内容（使用 StringBuilder + 直接更新 TextView）
     */
    private fun appendStreamingContent(content: String) {
        if (content.isEmpty()) return

        // The text is added to the builder before the id and row checks, so it still counts toward
        // the final content even when the row cannot be updated.
        streamingBuilder.append(content)
        val fullContent = streamingBuilder.toString()

        val messageId = streamingMessageId ?: return
        if (aiMessageAdapter.data.isEmpty()) return

        val lastIndex = aiMessageAdapter.data.size - 1
        val lastMessage = aiMessageAdapter.data[lastIndex]

        // 确保是当前流式消息
        if (lastMessage.id != messageId) return

        // 更新数据模型
        val currentProducts = synchronized(streamingProducts) {
            // Products are copied only when some exist; otherwise the row keeps the products it
            // already has.
            if (streamingProducts.isNotEmpty()) streamingProducts.toList() else null
        }
        val updatedMessage = lastMessage.copy(
            content = fullContent,
            isStreaming = true,
            products = currentProducts ?: lastMessage.products
        )
        // The item is replaced in place without notifying the adapter; the visible text is patched
        // directly below, so the row is not rebound for every chunk.
        aiMessageAdapter.data[lastIndex] = updatedMessage

        // 直接更新 TextView
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(lastIndex)
        // The holder is null when the row is off screen or not yet laid out; then only the model
        // changes, and the text appears when the row is next bound.
        val textView = viewHolder?.itemView?.findViewById<TextView>(R.id.tvMessageContent)

        Log.d("ChatStreamingHelper", "流式UI更新: viewHolder=${viewHolder != null}, textView=${textView != null}, textView.tag=${textView?.tag}, currentId=$messageId, 类型匹配=${textView?.tag == messageId}")

        // Only a TextView whose tag equals the streaming id is written, so a recycled view that
        // shows another message is left untouched.
        if (textView != null && textView.tag == messageId) {
            // 直接更新 TextView
            val markwon = MarkdownUtils.getMarkwon(context)
            // The whole text is rendered again each time, because new Markdown can change how
            // earlier text is formatted, such as a closing "**".
            textView.text = markwon.toMarkdown(fullContent)
            streamingTextView = textView
        } else {
            // TextView 不可用时，清除引用
            streamingTextView = null
        }

        // 智能滚动
        if (isUserAtBottom) {
            val now = System.currentTimeMillis()
            // If flushes run every 16 ms, the flushes at 16 to 64 ms after a scroll are skipped
            // and the one at 80 ms or later scrolls again.
            if (now - lastScrollTime >= SCROLL_THROTTLE_MS) {
                lastScrollTime = now
                scheduleSmartScroll()
            }
        }
    }

    /**
     * 更新流式消息的商品数据
     */
    private fun updateStreamingProducts() {
        val messageId = streamingMessageId ?: return
        if (aiMessageAdapter.data.isEmpty()) return

        val lastIndex = aiMessageAdapter.data.size - 1
        val lastMessage = aiMessageAdapter.data[lastIndex]

        // 确保是当前流式消息
        if (lastMessage.id != messageId) return

        val currentProducts: List<ProductItem>
        synchronized(streamingProducts) {
            currentProducts = streamingProducts.toList()
        }

        // When nothing has been collected, the row is neither changed nor notified.
        if (currentProducts.isEmpty()) return

        // 更新消息的商品数据
        val updatedMessage = lastMessage.copy(
            products = currentProducts
        )
        aiMessageAdapter.data[lastIndex] = updatedMessage

        // 通知适配器刷新该项
        aiMessageAdapter.notifyItemChanged(lastIndex)
    }

    /**
     * 智能滚动（平滑缓动）
     */
    fun scheduleSmartScroll() {
        // Only one scroll is queued at a time; further requests are dropped until it runs.
        if (pendingScrollRunnable != null) return

        pendingScrollRunnable = Runnable {
            pendingScrollRunnable = null

            // Checked again when the runnable runs, because the user may have left the bottom, or
            // the list may already be at its end.
            if (!isUserAtBottom || !recyclerView.canScrollVertically(1)) {
                return@Runnable
            }

            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@Runnable
            val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
            val lastView = layoutManager.findViewByPosition(lastVisiblePos)

            if (lastView != null) {
                val targetBottom = recyclerView.height - recyclerView.paddingBottom
                // Example: height 1000, paddingBottom 0, lastView.bottom 1100 and density 2 give
                // 1100 − 1000 + 32 = 132 px, which leaves a 16 dp gap under the last row.
                val scrollOffset = lastView.bottom - targetBottom + getDp(16)

                // An offset of zero or less means at least 16 dp already lies below the last row,
                // so no scroll is started.
                if (scrollOffset > 0) {
                    // 使用平滑滚动
                    isProgrammaticScroll = true
                    recyclerView.smoothScrollBy(0, scrollOffset)
                }
            } else {
                // 最后可见 View 为空，使用固定值平滑滚动
                isProgrammaticScroll = true
                // With no view found, the list scrolls a fixed 160 dp, and later throttled calls
                // continue toward the bottom.
                recyclerView.smoothScrollBy(0, getDp(160))
            }
        }

        // Posted on the view so the positions are read on a later main-loop turn, not in the
        // middle of the current update.
        recyclerView.post(pendingScrollRunnable)
    }

    /**
     * 滚动到底部（平滑）
     */
    fun scrollToBottom() {
        if (aiMessageAdapter.data.isEmpty()) return

        isProgrammaticScroll = true
        // Setting this makes streaming updates follow the bottom again after this call.
        isUserAtBottom = true

        recyclerView.post {
            val lastPosition = aiMessageAdapter.data.size - 1
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post

            // 计算距离底部的距离
            val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
            val distanceFromBottom = lastPosition - lastVisiblePos

            // 如果距离太远，先跳到接近底部的位置
            if (distanceFromBottom > 5) {
                // Example: with the last position at 40 and 10 visible, the distance is 30, so the
                // list jumps to 35 and then scrolls smoothly over the rest.
                recyclerView.scrollToPosition(lastPosition - 5)
            }

            // 创建滚动时间有上限的滚动器
            val scroller = object : LinearSmoothScroller(recyclerView.context) {
                // dx is the distance in pixels; the duration is capped so long scrolls finish
                // within 800 ms.
                override fun calculateTimeForScrolling(dx: Int): Int {
                    // 滚动时间最多 800ms
                    return super.calculateTimeForScrolling(dx).coerceAtMost(800)
                }
            }
            scroller.targetPosition = lastPosition
            layoutManager.startSmoothScroll(scroller)
        }
    }

    /**
     * 仅当用户在底部时滚动到底部
     */
    fun scrollToBottomIfAtBottom() {
        if (!isUserAtBottom) return
        if (aiMessageAdapter.data.isEmpty()) return

        isProgrammaticScroll = true

        recyclerView.post {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            val lastView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())

            if (lastView != null) {
                // Unlike scheduleSmartScroll, this uses no 16 dp margin and does not scroll when
                // the last view is null.
                val offset = lastView.bottom - (recyclerView.height - recyclerView.paddingBottom)
                if (offset > 0) {
                    recyclerView.smoothScrollBy(0, offset)
                }
            }
        }
    }

    /**
     * 取消流式请求和当前消息
     */
    fun cancelStreamingRequest() {
        // 取消网络请求
        ApiUtils.cancelStreamRequest()

        // 刷新待处理内容
        flushPendingContent()

        // 保存引用后重置状态
        val messageIdToRemove = streamingMessageId

        // 如果还没有收到任何内容，直接移除空消息
        if (streamingBuilder.isEmpty() && messageIdToRemove != null && aiMessageAdapter.data.isNotEmpty()) {
            // The row is removed only when no text arrived at all after the flush; any collected
            // products or audio are discarded with it, and onStreamingComplete is not called.
            val lastIndex = aiMessageAdapter.data.size - 1
            val lastMessage = aiMessageAdapter.data[lastIndex]
            if (lastMessage.id == messageIdToRemove) {
                // 先清除状态再操作 UI
                aiMessageAdapter.isStreamingActive = false
                aiMessageAdapter.data.removeAt(lastIndex)
                // The removal is applied to data first, then announced at the same index, so the
                // adapter's count matches its data.
                aiMessageAdapter.notifyItemRemoved(lastIndex)
                streamingMessageId = null
                streamingTextView = null
                streamingAudioChunks.clear()
                streamingProducts.clear()
                streamingWebResults.clear()
                return
            }
        }

        // 已经收到部分内容，完成流式消息而非删除
        finishStreamingMessage()
    }

    /**
     * 完成流式消息
     */
    fun finishStreamingMessage() {
        // 写入尚未刷新的缓冲内容
        flushPendingContent()

        // 保存引用后重置状态
        val messageId = streamingMessageId
        // Cleared first so isStreaming turns false and later flushes no longer reach the row.
        streamingMessageId = null

        // 清除 TextView 引用
        streamingTextView = null

        // 取消待处理的智能滚动
        pendingScrollRunnable?.let {
            recyclerView.removeCallbacks(it)
            pendingScrollRunnable = null
        }

        // 合并实时语音地址列表
        val audioUrls = synchronized(streamingAudioChunks) {
            val urls = streamingAudioChunks.toList()
            streamingAudioChunks.clear()
            // Chunks are joined with "|||"; for example, ["x","y"] becomes "x|||y", and no chunks
            // give null.
            if (urls.isNotEmpty()) urls.joinToString("|||") else null
        }

        // 获取收集的商品数据
        val products = synchronized(streamingProducts) {
            val items = streamingProducts.toList()
            streamingProducts.clear()
            if (items.isNotEmpty()) items else null
        }

        // 获取收集的网页搜索结果
        val webResults = synchronized(streamingWebResults) {
            val results = streamingWebResults.toList()
            streamingWebResults.clear()
            if (results.isNotEmpty()) results else null
        }

        // streamingBuilder is not cleared here, so getCurrentContent keeps returning this text
        // until the next startStreamingMessage.
        val finalContent = streamingBuilder.toString()

        // 使用 copy 方法创建新消息
        if (aiMessageAdapter.data.isNotEmpty() && messageId != null) {
            val lastIndex = aiMessageAdapter.data.size - 1
            val lastMessage = aiMessageAdapter.data[lastIndex]
            // If the row is no longer last, nothing is updated and the callback is not fired,
            // although the extras have already been cleared.
            if (lastMessage.id == messageId) {
                aiMessageAdapter.data[lastIndex] = lastMessage.copy(
                    content = finalContent,
                    isStreaming = false,
                    audioData = audioUrls,
                    modelIcon = currentModelIcon,
                    products = products,
                    webResults = webResults
                )
                // 恢复正常模式
                aiMessageAdapter.isStreamingActive = false
                // One rebind shows the final content and extras; the callback then runs only for a
                // row that was actually updated.
                aiMessageAdapter.notifyItemChanged(lastIndex)

                // 通知完成回调
                onStreamingComplete?.invoke(messageId, finalContent, audioUrls, products, webResults)
            }
        }

    }

    /**
     * 获取当前流式内容
     */
    fun getCurrentContent(): String = streamingBuilder.toString()

    /**
     * 切换聊天时，分离当前流式消息但不完成保存
     * 返回分离的消息ID
     */
    fun detachStreamingMessage(): String? {
        val messageId = streamingMessageId
        // 只清除引用，不完成消息
        streamingMessageId = null
        // The builder and the collected extras are kept, and the row in the adapter stays marked
        // as streaming; only the link to it is dropped.
        streamingTextView = null
        // 恢复正常模式
        aiMessageAdapter.isStreamingActive = false
        return messageId
    }

    /**
     * 是否正在流式传输
     */
    val isStreaming: Boolean get() = streamingMessageId != null

    /**
     * 当前流式消息ID（供外部使用）
     */
    fun getStreamingMessageId(): String? = streamingMessageId

    /**
     * 清理资源
     */
    fun cleanup() {
        // Removes any posted debounce and scroll runnables so they do not run after teardown.
        updateRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingScrollRunnable?.let { recyclerView.removeCallbacks(it) }
    }
}
