/*
 * Renders a chat transcript in a RecyclerView with three row layouts: user text, AI replies and
 * image-upload cards, chosen from each item's messageType. The host changes the list through
 * methods such as addMessage, updateImgMessageUrl and removeMessagesLocally. These edit `data` in
 * place and then call either a full notify or a notify carrying one of the payload keys. A full
 * rebind goes through bindMessage to the type-specific binder, while a payload rebind only touches
 * the audio icon, the text-selection state or the upload overlays. Playback, text selection,
 * delete selection, hidden action groups and the reference-audio player are held as adapter fields
 * shared by all rows, and user actions leave through the nullable callback properties. `context`
 * is assigned in onCreateViewHolder, so anything that reads it needs at least one holder to have
 * been created first.
 */
package gpt.edu.vellavio.cn.adapter

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.media.MediaPlayer
import android.os.SystemClock
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.luck.picture.lib.utils.DensityUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.youth.banner.Banner
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.ImagePreviewActivity
import gpt.edu.vellavio.cn.activity.VideoPlayerActivity
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.base.AppBaseActivity
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.base.imageGenPreviewTask
import gpt.edu.vellavio.cn.base.videoDownloadTask
import gpt.edu.vellavio.cn.dialog.ImagePreviewDialog
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.ProductItem
import gpt.edu.vellavio.cn.model.WebSearchResult
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.MarkdownUtils
import io.noties.markwon.Markwon
import java.io.Serializable
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AI消息适配器
 * 支持用户消息、AI消息、图片消息三种类型的渲染
 */
class AIMessageAdapter(
    data: MutableList<MessageItem>? = null
) : BaseAdapter<MessageItem>(R.layout.item_ai_message, data) {

    // Markwon 实例（Markdown 渲染）
    private var markwon: Markwon? = null

    // 音频
    var onAudioClickListener: ((messageId: String, shouldPlay: Boolean) -> Unit)? = null

    // 正在播放的消息ID（用于控制暂停/播放图标切换）
    private var playingMessageId: String? = null

    // 处于文字选择模式的消息ID
    private var textSelectableMessageId: String? = null

    // 重新加载按钮点击事件
    var onReloadClickListener: ((messageId: String) -> Unit)? = null

    // Token 不足卡片的购买按钮点击事件
    var onBuyTokenClickListener: ((messageId: String) -> Unit)? = null

    // 用户消息点击事件
    var onUserMessageClickListener: ((text: String, item: MessageItem) -> Unit)? = null

    // 视频播放点击事件（传递完整参数，用于跳转播放器页面）
    //   videoUrl, taskMetadata, threadId, consumedToken, taskId
    var onVideoPlayClickListener: ((
        videoUrl: String,
        taskMetadata: TaskMetadata?,
        threadId: String?,
        consumedTokenJson: String?,
        taskId: String?
    ) -> Unit)? = null

    // 视频下载点击事件
    var onVideoDownloadClickListener: ((videoUrl: String) -> Unit)? = null

    // 图片生成卡片中 video_generationBox 的点击事件
    var onImageGenContentClickListener: ((item: MessageItem) -> Unit)? = null

    // AI回答图标点击事件 (View: 图标View, String: itemId)
    var onModelIconClickListener: ((View, String) -> Unit)? = null

    // 是否正在接收 AI 流式回答（流式中禁用模型图标点击）
    var isStreamingActive: Boolean = false

    // ========== 图片消息图标点击回调 ==========
    var onImageActionClickListener: ((actionKey: String, messageId: String) -> Unit)? = null

    // 最近一次按下时的触点坐标（用于选择模式定位单词）
    private var lastTouchX: Float = 0f

    /**
     * Both coordinates come from the message TextView's own touch listener, so they are relative
     * to that view. Every ACTION_DOWN on any AI message overwrites them, which means they always
     * describe the latest press.
     */
    private var lastTouchY: Float = 0f

    /**
     * 切换文字块的选择模式
     * @param recyclerView 传入时：刷新后通过 findViewWithTag 在当前 RecyclerView
     *                     中查找 View，并选中触点处的单词
     */
    fun setTextSelectable(messageId: String?, recyclerView: RecyclerView? = null) {
        val oldId = textSelectableMessageId
        // The previous id is kept so that both the leaving row and the entering row can be
        // refreshed. Passing the id that is already active returns at once, with no refresh and no
        // new word selection.
        if (oldId == messageId) return
        textSelectableMessageId = messageId

        // 只刷新受影响的 item：旧 item 退出选择模式
        oldId?.let { id ->
            val idx = data.indexOfFirst { it.id == id }
            // A payload refresh is used instead of a full one, so the row only toggles TextView
            // selectability and its Markdown is not rendered again.
            if (idx >= 0) notifyItemChanged(idx, PAYLOAD_TEXT_SELECTABLE)
        }

        // 新 item 进入选择模式，并自动选中点击处的整个单词
        messageId?.let { id ->
            val idx = data.indexOfFirst { it.id == id }
            // Because let is inline, this return leaves the whole function. An id that is not in
            // the list is still stored in textSelectableMessageId, but no row is refreshed.
            if (idx < 0) return
            notifyItemChanged(idx, PAYLOAD_TEXT_SELECTABLE)

            if (recyclerView != null) {
                // 延迟一帧：等 Payload 绑定完成后再操作
                recyclerView.post {
                    // The match works because bindMessage tags each itemView with item.id. If the
                    // row has scrolled off screen, nothing is found and no word is selected.
                    val view = recyclerView.findViewWithTag<View>(id) ?: return@post
                    val textView = view.findViewById<TextView>(R.id.tvMessageContent)
                    // isTextSelectable is true only once the payload bind has run for this id, so
                    // this check also confirms that the posted block ran after that bind.
                    if (textView != null && textView.isTextSelectable) {
                        val text = textView.text
                        if (text.isNotEmpty()) {
                            // 用 Layout 计算点击位置对应的字符偏移量
                            val layout = textView.layout
                            if (layout != null) {
                                // The last touch point is mapped to a text line and then to a
                                // character offset in the laid-out text. Offsets outside the text
                                // are clamped later by the word helpers.
                                val line = layout.getLineForVertical(lastTouchY.toInt())
                                val offset = layout.getOffsetForHorizontal(line, lastTouchX)

                                // 把偏移量扩展到整个单词的边界
                                val spannable = textView.text as? Spannable
                                if (spannable != null) {
                                    // Focus is requested before the selection is set. The payload
                                    // branch made this view focusable in touch mode so that it can
                                    // take focus here.
                                    textView.requestFocus()
                                    // Example with "hello world": a tap at offset 7 selects 6..11
                                    // ("world"). A tap on the space at offset 5 gives a start of 0
                                    // and an end of 11, so both words are selected.
                                    Selection.setSelection(
                                        spannable,
                                        findWordStart(spannable, offset),
                                        findWordEnd(spannable, offset)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** 清除选择模式 */
    fun clearTextSelectable() {
        // Passing null clears the mode and refreshes only the row that was selectable. No post
        // block is scheduled.
        setTextSelectable(null)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The reference player is released on detach so that its native resources and the URL it
        // belongs to do not outlive the list.
        recyclerViewRef = null
        // 释放参考音频播放器
        refAudioPlayer?.release()
        refAudioPlayer = null
        refAudioUrl = null
    }

    // ── 参考音频播放 ──
    private var refAudioPlayer: MediaPlayer? = null
    /**
     * Records the URL that refAudioPlayer was created for, so toggleRefAudio can tell a repeat tap
     * on the same card from a tap on another card.
     */
    private var refAudioUrl: String? = null
    // 隐藏指定消息的图标操作区
    fun hideImageActions(messageId: String, recyclerView: RecyclerView? = null) {
        // The id stays in hiddenImageActionsIds until resetHiddenImageActions runs. The
        // upload-complete payload branch reads this set before showing the action group again.
        hiddenImageActionsIds.add(messageId)
        // 直接隐藏当前可见的视图
        recyclerView?.findViewWithTag<View>(messageId)?.apply {
            // Hides the group on the row that is currently visible straight away, without waiting
            // for a rebind.
            findViewById<LinearLayout>(R.id.imageActionGroup)?.visibility = View.GONE
        }
    }
    // 重置所有已隐藏的操作区
    fun resetHiddenImageActions() {
        // After the set is cleared, a later upload-complete payload can show the action group
        // again for any message.
        hiddenImageActionsIds.clear()
    }

    /** 获取 Markwon 实例（懒加载） */
    private fun getMarkwon(): Markwon {
        // Created on the first call from `context` and then reused for every row. It therefore
        // needs onCreateViewHolder to have run at least once.
        if (markwon == null) {
            markwon = MarkdownUtils.getMarkwon(context)
        }
        return markwon!!
    }

    /**
     * Set by onAttachedToRecyclerView and cleared by onDetachedFromRecyclerView.
     */
    private var recyclerViewRef: RecyclerView? = null


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = recyclerView
    }

    private fun startCircleBgRotate(target: ImageView) {
        // The scale is applied in a posted block because width and height are still zero until the
        // view has been laid out.
        target.post {
            val w = target.width
            val h = target.height
            if (w > 0 && h > 0) {
                val minSide = minOf(w, h)
                // For a 100×100 view this gives 200 / (100 × 1.414) ≈ 1.414, and then ×1.2 ≈ 1.70.
                // A square needs a scale of √2 so that its rotated copy still covers the view's
                // corners.
                val requiredScale = (w + h).toFloat() / (minSide * sqrt(2.0)).toFloat()
                val finalScale = requiredScale * 1.2f
                target.scaleX = finalScale
                target.scaleY = finalScale
            }
        }
        // The running animator is stored in the view's tag under R.id.running_big_iv. Cancelling
        // it here stops a rebind from stacking two rotations on the same view.
        target.getTag(R.id.running_big_iv)?.let { it as? ObjectAnimator }
            ?.cancel()
        // One full turn at constant speed, restarted forever. The loop only ends through
        // stopCircleBgRotate.
        val anim = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 360f).apply {
            duration = 15000L  // 15秒一圈
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        target.setTag(R.id.running_big_iv, anim)
        anim.start()
    }

    /**
     * 停止背景图旋转动画
     */
    private fun stopCircleBgRotate(target: ImageView?) {
        // A null view is ignored. Otherwise the animator is cancelled, its tag cleared, and
        // rotation and scale reset, so the recycled view looks normal in the other branches.
        val view = target ?: return
        view.getTag(R.id.running_big_iv)?.let { it as? ObjectAnimator }?.let {
            it.cancel()
            view.setTag(R.id.running_big_iv, null)
        }
        view.rotation = 0f
        view.scaleX = 1f
        view.scaleY = 1f
    }


    override fun onCreateLayoutHelper(): LayoutHelper {
        // A vlayout linear helper that stacks rows vertically.
        return LinearLayoutHelper()
    }

    companion object {
        /**
         * The three view-type values only need to differ from each other. getItemViewType returns
         * them and onCreateViewHolder maps each one to a layout.
         */
        const val VIEW_TYPE_AI_MESSAGE = 4098
        const val VIEW_TYPE_USER_MESSAGE = 4097
        const val VIEW_TYPE_IMG_MESSAGE = 4099
        /**
         * The payload strings are matched with contains in the three-argument onBindViewHolder.
         * Any other payload falls through to the base class.
         */
        const val PAYLOAD_AUDIO_STATE = "payload_audio_state"
        const val PAYLOAD_IMG_UPLOAD_COMPLETE = "payload_img_upload_complete"
        const val PAYLOAD_TEXT_SELECTABLE = "payload_text_selectable"
        const val TAG_MESSAGE_ID = R.id.tag_message_id
        const val TAG_MESSAGE_ID_OBJ = "tag_message_id"

    }

    /**
     * USER and IMG get their own layouts. AI, and also a missing item (null from getItem), fall
     * back to the AI layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item?.messageType == MessageItem.MessageType.USER) {
            return VIEW_TYPE_USER_MESSAGE
        }
        if (item?.messageType == MessageItem.MessageType.IMG) {
            return VIEW_TYPE_IMG_MESSAGE
        }
        return VIEW_TYPE_AI_MESSAGE
    }

    /**
     * 添加消息
     */
    fun addMessage(item: MessageItem) {
        // 添加新的AI消息时，刷新上一条AI消息
        if (item.messageType == MessageItem.MessageType.AI) {
            // The previous last AI row is refreshed because the reload button is shown only on the
            // last AI message, and that choice is made at bind time in bindAIMessage.
            val lastAiIdx = data.indexOfLast { it.messageType == MessageItem.MessageType.AI }
            if (lastAiIdx >= 0) notifyItemChanged(lastAiIdx)
        }
        // The item goes through the base adapter's addItem after the old last AI row has been
        // queued for refresh.
        addItem(item)
    }

    /**
     * 添加消息到顶部
     */
    fun addMessageToTop(item: MessageItem) {
        addItemAtTop(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // This is where the shared `context` field is set. Every binder, dialog and string lookup
        // later reads it.
        context = parent.context
        // 确保系统字体替换到位
        MyApp.instance.ensureSystemFonts()
        // 根据 viewType 决定使用哪个 item layout
        val layoutRes = when (viewType) {
            VIEW_TYPE_USER_MESSAGE -> R.layout.item_user_message
            VIEW_TYPE_IMG_MESSAGE -> R.layout.item_img_message
            else -> R.layout.item_ai_message
        }
        // Inflated with attachToRoot false, so the RecyclerView can add the view itself.
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        val holder = BaseViewHolder(view)

        // Only the AI layout has the play and download blur overlays. They are configured once per
        // holder here rather than on each bind.
        if (layoutRes == R.layout.item_ai_message) {
            holder.itemView.findViewById<BlurView>(R.id.lytPlayOverlay).apply {
                // The blur samples the item's root view as its background and is clipped to a
                // round rectangle by RoundOutlineProvider.
                setupWith(view as ViewGroup, RenderScriptBlur(this@AIMessageAdapter.context))
                    .setBlurRadius(10f)
                    .setOverlayColor(Color.parseColor("#33FFFFFF"))
                outlineProvider = RoundOutlineProvider()
                clipToOutline = true
            }
            holder.itemView.findViewById<BlurView>(R.id.videoDwnOverlay).apply {
                setupWith(view as ViewGroup, RenderScriptBlur(this@AIMessageAdapter.context))
                    .setBlurRadius(10f)
                    .setOverlayColor(Color.parseColor("#33FFFFFF"))
                // A 5dp rounded rectangle that matches the current size of the download overlay
                // each time the outline is requested.
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(v: View, outline: Outline) {
                        outline.setRoundRect(
                            0, 0, v.width, v.height,
                            DensityUtil.dip2px(this@AIMessageAdapter.context, 5f).toFloat()
                        )
                    }
                }
                clipToOutline = true
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The full bind path, used for notifies without a payload. A missing item leaves the
        // holder untouched.
        val item = getItem(position) ?: return
        bindMessage(holder, item, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // Payloads are checked in a fixed order: audio, then text selection, then upload complete.
        // A batch that contains more than one of these keys is handled by the first match only.
        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_AUDIO_STATE)) {
            val item = getItem(position) ?: return
            if (item.messageType == MessageItem.MessageType.AI) {
                // Only the play/pause icon is swapped. The message text and Markdown stay as they
                // are, which avoids flicker during playback.
                holder.itemView.findViewById<ImageView>(R.id.audioIv).setImageResource(
                    if (playingMessageId == item.id) R.drawable.ic_ai_pause
                    else R.drawable.ic_ai_audio
                )
            }
            return
        }

        // 选取/取消选取：仅切换该条目 TextView 的选择模式
        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_TEXT_SELECTABLE)) {
            val item = getItem(position) ?: return
            // Only AI rows have a selectable message body, so every other type ignores this
            // payload.
            if (item.messageType != MessageItem.MessageType.AI) return
            val selId = textSelectableMessageId
            val textView = holder.itemView.findViewById<TextView>(R.id.tvMessageContent)
            // The row whose id matches textSelectableMessageId becomes selectable and focusable,
            // and its long-press listeners are removed so that a long press starts a text
            // selection instead.
            if (selId == item.id) {
                textView.setTextIsSelectable(true)
                textView.isFocusable = true
                textView.isFocusableInTouchMode = true
                // 选择模式下不响应长按
                textView.setOnLongClickListener(null)
                holder.itemView.setOnLongClickListener(null)
                // The callback ends selection mode for this row when the system action mode is
                // destroyed.
                textView.customSelectionActionModeCallback = AiSelectionCallback(textView, this)
            } else {
                textView.customSelectionActionModeCallback = null
                textView.setTextIsSelectable(false)
                textView.isFocusable = false
                textView.isFocusableInTouchMode = false
                textView.clearFocus()
                // 恢复长按：TextView 与 itemView 都需绑定
                val longClick = View.OnLongClickListener { v ->
                    onItemLongClickListener?.invoke(v, this, position, item) ?: false
                }
                textView.setOnLongClickListener(longClick)
                holder.itemView.setOnLongClickListener(longClick)
            }
            return
        }

        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_IMG_UPLOAD_COMPLETE)) {
            val item = getItem(position) ?: return
            if (item.messageType != MessageItem.MessageType.IMG) return
            val container = holder.itemView.findViewById<LinearLayout>(R.id.imgContainer)
            // uploadingImageUrls being null means the card is no longer in upload state. An empty
            // list means every image has finished uploading.
            val uploading = item.uploadingImageUrls ?: emptyList()
            val isLoading = item.uploadingImageUrls != null
            // The children are laid out in imageUrls order. For imageUrls [a,b,c] with only b
            // uploading, a and c show close buttons and b shows the progress overlay.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                val overlay = child.findViewById<View>(R.id.imgOverlay)
                val close = child.findViewById<ImageView>(R.id.imgClose)
                val url = item.imageUrls?.getOrNull(i)
                val isChildUploading = url != null && uploading.contains(url)
                overlay.visibility = if (isLoading && isChildUploading) View.VISIBLE else View.GONE
                close.visibility = if (isLoading && !isChildUploading) View.VISIBLE else View.GONE
                if (isLoading && url != null && !isChildUploading) {
                    // A close listener is attached only to finished images while the card is still
                    // in upload state.
                    close.setOnClickListener { removeImageFromImgMessage(item.id, url) }
                }
            }
            // 更新图标操作区显隐（有上传完成的图片时显示，手动隐藏后不再显示）
            val actionContainer = holder.itemView.findViewById<LinearLayout>(R.id.imageActionGroup)
            // The group is shown while uploading, when at least one image has finished and the
            // user has not dismissed it for this message.
            val shouldShowActions = isLoading && item.imageUrls?.isNotEmpty() == true &&
                    item.imageUrls?.any { u -> !uploading.contains(u) } == true &&
                    (item.id !in hiddenImageActionsIds)
            // The buttons are inflated only when the container is empty. Otherwise repeated
            // payloads would add another set of four.
            if (shouldShowActions && actionContainer.childCount == 0) {
                bindImageActions(actionContainer, item.id)
            }
            actionContainer.visibility = if (shouldShowActions) View.VISIBLE else View.GONE
            return
        }

        // A non-empty payload list without any known key, and an empty one, are passed to the base
        // class.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindData(holder: BaseViewHolder, item: MessageItem?, position: Int) {
    }

    private fun bindMessage(holder: BaseViewHolder, item: MessageItem, position: Int) {
        // This tag is what findViewWithTag looks for in setTextSelectable and hideImageActions.
        holder.itemView.setTag(item.id)

        // ── 删除模式 ──
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.delCheck)
        // The checkbox reflects the shared delete state, so every row agrees after
        // notifyDataSetChanged.
        checkBox?.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
        checkBox?.isChecked = selectedDeleteIds.contains(item.id)
        checkBox?.setOnClickListener {
            // Toggling one message adds or removes its whole exchange from pairIdsOf. The full
            // refresh then updates the partner rows' checkboxes as well.
            val pair = pairIdsOf(item.id)
            if (checkBox.isChecked) selectedDeleteIds.addAll(pair) else selectedDeleteIds.removeAll(pair.toSet())
            notifyDataSetChanged()
            notifyDeleteSelectionChanged()
        }

        when (item.messageType) {
            // Each of the three message types has its own binder. The shared long-press and delete
            // handling wraps around them.
            MessageItem.MessageType.USER -> bindUserMessage(holder, item)
            MessageItem.MessageType.AI -> bindAIMessage(holder, item, position)
            MessageItem.MessageType.IMG -> bindImgMessage(holder, item, position)
        }
        val longClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
            onItemLongClickListener?.invoke(v, this, position, item) ?: false
        }
        // Only the AI row that is in selection mode loses its long-press handlers, which lets the
        // system text selection take the press.
        val isSelectable = item.messageType == MessageItem.MessageType.AI &&
            textSelectableMessageId == item.id
        // 选择模式下不绑定长按，否则 itemView 与 TextView 都绑定长按
        holder.itemView.setOnLongClickListener(if (isSelectable) null else longClickListener)
        // IMG rows are excluded because their layout has no tvMessageContent.
        if (item.messageType == MessageItem.MessageType.AI || item.messageType == MessageItem.MessageType.USER) {
            holder.itemView.findViewById<TextView>(R.id.tvMessageContent)?.apply {
                setOnLongClickListener(if (isSelectable) null else longClickListener)
            }
        }
    }

    private fun bindUserMessage(holder: BaseViewHolder, item: MessageItem) {
        // 根据当前语言调整布局方向
        LocaleHelper.applyBilingualLayout(holder.itemView.findViewById<ViewGroup>(R.id.messageContainer))
        val textView = holder.itemView.findViewById<TextView>(R.id.tvMessageContent)
        textView.tag = item.id  // 设置tag用于选择模式查找
        textView.text = item.content

        // 点击用户消息
        textView.setOnClickListener {
            // Passes the raw content together with the item, so the host can tell which message
            // was tapped.
            onUserMessageClickListener?.invoke(item.content, item)
        }

    }

    private fun bindAIMessage(holder: BaseViewHolder, item: MessageItem, position: Int) {
        val textView = holder.itemView.findViewById<TextView>(R.id.tvMessageContent)
        textView.tag = item.id
        // Cleared first so that a recycled row does not keep the previous message's text when this
        // item has nothing to display.
        textView.text = ""

        // 仅记录按下时的触点坐标，不消费事件，供 setTextSelectable 定位单词
        textView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.x
                lastTouchY = event.y
            }
            false
        }

        // Content, error text and web results are joined here, so the displayed text can be longer
        // than item.content.
        val displayText = buildDisplayContent(item)
        if (displayText.isNotEmpty()) {
            // 视频/图片生成（aiType 98/99）完成后直接显示纯文本，其余情况按 Markdown 渲染
            val noMarkup = (item.aiType == 98 || item.aiType == 99) && !item.isStreaming
            if (noMarkup) {
                textView.text = displayText
            } else {
                // Markwon parses the text and sets the styled result on the TextView, so links and
                // headings from web results become spans.
                getMarkwon().setMarkdown(textView, displayText)
            }
        }
        // 选择模式以 textSelectableMessageId 为准
        val isSelectAllMode = textSelectableMessageId == item.id
        // The same selectable, focusable and callback settings as the payload branch are applied,
        // so a full rebind keeps the selection mode in step with textSelectableMessageId.
        if (!isSelectAllMode) textView.customSelectionActionModeCallback = null
        textView.setTextIsSelectable(isSelectAllMode)
        if (isSelectAllMode) {
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
            textView.customSelectionActionModeCallback = AiSelectionCallback(textView, this)
        } else {
            textView.isFocusable = false
            textView.isFocusableInTouchMode = false
        }

        // 加载模型图标
        val modelIconView = holder.itemView.findViewById<ImageView>(R.id.ivModelIcon)
        if (!item.modelIcon.isNullOrEmpty()) {
            // A non-empty icon URL is loaded through ImgUtils. Otherwise the built-in icon is
            // used, dimmed to 0.1 alpha in night mode.
            ImgUtils.img(modelIconView, item.modelIcon)
        } else {
            modelIconView.setImageResource(R.drawable.ic_1024izdax_ai)
            modelIconView.alpha = if ((context.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) 0.1f else 1f
        }
        // The guard is kept in the listener too, because isStreamingActive can change after this
        // bind without the row being rebound.
        modelIconView.isClickable = !isStreamingActive
        modelIconView.setOnClickListener {
            if (!isStreamingActive) {
                onModelIconClickListener?.invoke(it, item.id)
            }
        }

        // 根据当前语言调整 streamingTitleLyt 的布局方向
        LocaleHelper.applyBilingualLayout(holder.itemView.findViewById<ViewGroup>(R.id.streamingTitleLyt))
        // 设置小部件显示/隐藏（流式传输中隐藏）
        holder.setVisible(R.id.aiWidgetLyt, !item.isStreaming && item.content.isNotEmpty())

        // 动画文件选择：商城类型按平台选择，其余按模型选择
        val progressBar = holder.itemView.findViewById<LottieAnimationView>(R.id.progressBar)
        // Examples: aiType 6 with platform "x" loads "Mall_x.json". Any other type with a model
        // icon loads "Ai_" plus aiModel plus ".json". Without an icon it loads
        // "Ai_vellavio-ai.json".
        progressBar.setAnimation(
            if (item.aiType == 6) {
                val platform = item.shoppingPlatformKey
                if (platform.isNullOrEmpty() || platform == "all") "All_Mall.json"
                else "Mall_${platform}.json"
            } else if (!item.modelIcon.isNullOrEmpty()) "Ai_${item.aiModel}.json"
            else "Ai_vellavio-ai.json"
        )
        progressBar.playAnimation()
        // 完成后显示"回答完毕"；流式中显示进度条；视频/图片生成中显示对应的生成提示
        if (!item.isStreaming && item.content.isNotEmpty()) {
            holder.setText(R.id.streamingTxt, R.string.ai_complete)
            holder.setVisible(R.id.progressBar, false)
            holder.setVisible(R.id.streamingTxt, true)
            holder.setVisible(R.id.ivModelIcon, true)
        } else if (item.aiType != 98 && item.aiType != 99) {
            holder.setVisible(R.id.progressBar, true)
            holder.setVisible(R.id.streamingTxt, false)
            holder.setVisible(R.id.ivModelIcon, false)
        } else {
            holder.setText(
                R.id.streamingTxt,
                if (item.aiType == 98) R.string.video_generating_short else R.string.image_generating_short
            )
            holder.setVisible(R.id.progressBar, false)
            holder.setVisible(R.id.streamingTxt, true)
            holder.setVisible(R.id.ivModelIcon, true)
        }

        val videoContainer = holder.itemView.findViewById<FrameLayout>(R.id.videoContainer)
        val thumbnail = holder.itemView.findViewById<ImageView>(R.id.ivVideoThumbnail)
        val playOverlay = holder.itemView.findViewById<BlurView>(R.id.lytPlayOverlay)
        val videoDwnBtn = holder.itemView.findViewById<ImageView>(R.id.videoDwnIv)
        val lytImageGenCard = holder.itemView.findViewById<View>(R.id.lytImageGenCard)
        val lytImageItems = holder.itemView.findViewById<LinearLayout>(R.id.lytImageItems)
        val runningBox = holder.itemView.findViewById<View>(R.id.running_box)
        val runningBgIv = holder.itemView.findViewById<ImageView>(R.id.running_big_iv)
        val loadingAnimation = holder.itemView.findViewById<LottieAnimationView>(R.id.loadingAnimation)
        // In night mode the loading-card background and animation are dimmed to 0.1 alpha.
        // Otherwise they are fully opaque.
        val isNightRB = (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        runningBgIv.alpha = if (isNightRB) 0.1f else 1f
        loadingAnimation.alpha = if (isNightRB) 0.1f else 1f
        val runningGifIv = holder.itemView.findViewById<ImageView>(R.id.running_gif_iv)
        // Only the finished video and image branches show the save button; a recycled holder would keep it.
        videoDwnBtn.visibility = View.GONE

        // ── 视频生成完成 → videoUrl 非空且非流式中 ──
        if (item.videoUrl != null && !item.isStreaming) {
            videoContainer.visibility = View.VISIBLE
            lytImageGenCard.visibility = View.GONE
            runningBox.visibility = View.GONE
            videoDwnBtn.visibility = View.VISIBLE
            playOverlay.visibility = View.VISIBLE
            // The image branch collapses the thumbnail to height 0, so a reused holder has its
            // 260dp height restored here.
            if (thumbnail.layoutParams.height == 0) {
                thumbnail.layoutParams.height = DensityUtil.dip2px(context, 260f)
                thumbnail.requestLayout()
            }
            // The loading card's timer, GIF load and rotation are stopped, because this holder may
            // have shown the card before.
            stopRunningDate(holder)
            Glide.with(context).clear(runningGifIv)
            stopCircleBgRotate(runningBgIv)
            // The video URL itself is passed to ImgUtils.img as the thumbnail source.
            ImgUtils.img(thumbnail, item.videoUrl)
            thumbnail.setOnClickListener {
                // The thumbnail and the blur overlay both start playback with the same five
                // values.
                onVideoPlayClickListener?.invoke(item.videoUrl, item.taskMetadata, item.threadId, item.consumedToken, item.taskId)
            }
            playOverlay.setOnClickListener {
                onVideoPlayClickListener?.invoke(item.videoUrl, item.taskMetadata, item.threadId, item.consumedToken, item.taskId)
            }
            videoDwnBtn.setOnClickListener {
                onVideoDownloadClickListener?.invoke(item.videoUrl)
            }
            // The widget row is hidden for finished videos, even though the earlier setVisible may
            // have shown it.
            holder.itemView.findViewById<LinearLayout>(R.id.aiWidgetLyt).setVisibility(View.GONE)
        } else if (item.imageUrls != null && item.imageUrls?.isNotEmpty() == true
            && item.aiType == 99 && !item.isStreaming) {
            // ── 图片生成完成：显示图片卡片 ──
            videoContainer.visibility = View.GONE
            // Reached only for finished items with aiType 99 and a non-empty imageUrls that did
            // not match the video branch.
            lytImageGenCard.visibility = View.VISIBLE
            runningBox.visibility = View.GONE
            videoDwnBtn.visibility = View.VISIBLE
            playOverlay.visibility = View.GONE
            Glide.with(context).clear(thumbnail)
            thumbnail.setOnClickListener(null)
            playOverlay.setOnClickListener(null)
            // The video thumbnail is collapsed so that it takes no space inside the image card.
            thumbnail.layoutParams.height = 0
            thumbnail.requestLayout()
            stopRunningDate(holder)
            Glide.with(context).clear(runningGifIv)
            stopCircleBgRotate(runningBgIv)
            // Child image views are thrown away and inflated again on every full bind of this
            // branch.
            lytImageItems.removeAllViews()
            item.imageUrls?.forEachIndexed { index, url ->
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_gen_image, lytImageItems, false)
                val ivGenImage = itemView.findViewById<QMUIRadiusImageView>(R.id.ivGenImage)
                val ivViewMore = itemView.findViewById<View>(R.id.ivGenViewMore)
                ImgUtils.img(ivGenImage, url)

                // Both blur ids are optional in item_gen_image, so each one is configured only if
                // it exists.
                intArrayOf(R.id.ivGenViewMore, R.id.video_generationBox).forEach { viewId ->
                    itemView.findViewById<BlurView>(viewId)?.apply {
                        setupWith(itemView as ViewGroup, RenderScriptBlur(this@AIMessageAdapter.context))
                            .setBlurRadius(10f)
                            .setOverlayColor(Color.parseColor("#33000000"))
                        outlineProvider = object : ViewOutlineProvider() {
                            override fun getOutline(v: View, outline: Outline) {
                                outline.setRoundRect(
                                    0, 0, v.width, v.height,
                                    DensityUtil.dip2px(this@AIMessageAdapter.context, 5f).toFloat()
                                )
                            }
                        }
                        clipToOutline = true
                    }
                }

                ivViewMore.setOnClickListener {
                    // Runs on the main dispatcher in a new scope. If context is not an
                    // AppBaseActivity, the safe cast yields null and nothing happens.
                    CoroutineScope(Dispatchers.Main).launch {
                        (context as? AppBaseActivity<*>)?.imageGenPreviewTask(item, index, url)
                    }
                }

                itemView.findViewById<View>(R.id.video_generationBox)?.setOnClickListener {
                    // The generation box passes the whole item to the host, not the single image
                    // that was tapped.
                    onImageGenContentClickListener?.invoke(item)
                }

                // 点击图片打开预览页
                itemView.setOnClickListener {
                    val intent = Intent(context, ImagePreviewActivity::class.java)
                    // The preview opens on the tapped image through currentIndex. Watermark URLs,
                    // task metadata and thread id are added only when present.
                    intent.putStringArrayListExtra("imageUrls", ArrayList(item.imageUrls!!))
                    item.watermarkImageUrls?.let {
                        intent.putStringArrayListExtra("watermarkImageUrls", ArrayList(it))
                    }
                    intent.putExtra("currentIndex", index)
                    // taskMetadata is cast to Serializable so that it can be placed in the intent.
                    item.taskMetadata?.let { intent.putExtra("taskMetadata", it as Serializable) }
                    item.threadId?.let { intent.putExtra("thread_id", it) }
                    context.startActivity(intent)
                }

                lytImageItems.addView(itemView)
            }

            // In this branch the shared save button downloads through the activity's
            // videoDownloadTask, using the whole item.
            videoDwnBtn.setOnClickListener {
                CoroutineScope(Dispatchers.Main).launch {
                    (context as? AppBaseActivity<*>)?.videoDownloadTask(item)
                }
            }
            holder.itemView.findViewById<LinearLayout>(R.id.aiWidgetLyt).setVisibility(View.GONE)
        } else if (item.isStreaming && setOf(98, 99).contains(item.aiType)) {
            // ── 流式传输中 + 视频/图片生成类型 → 显示「生成中...」loading卡片 ──
            videoContainer.visibility = View.GONE
            lytImageGenCard.visibility = View.GONE
            // While a video or image generation is streaming, only the loading card is visible,
            // with a rotating background, the request summary and an elapsed timer.
            runningBox.visibility = View.VISIBLE
            startCircleBgRotate(runningBgIv)
            bindItemInfoBox(holder, item)
            bindRunningDate(holder, item)
            holder.itemView.findViewById<LinearLayout>(R.id.aiWidgetLyt).setVisibility(View.GONE)
        } else {
            // Plain text replies hide all media cards and stop anything the loading card may have
            // left running.
            videoContainer.visibility = View.GONE
            lytImageGenCard.visibility = View.GONE
            runningBox.visibility = View.GONE
            stopRunningDate(holder)
            Glide.with(context).clear(runningGifIv)
            stopCircleBgRotate(runningBgIv)
        }

        // 显示/隐藏 Token 不足提示卡片
        val tokenCard = holder.itemView.findViewById<View>(R.id.tokenInsufficientCard)
        // The token card also hides the widget row, even when the streaming check above had shown
        // it.
        if (item.showTokenCard) {
            tokenCard.visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.aiWidgetLyt).setVisibility(View.GONE)
            holder.itemView.findViewById<TextView>(R.id.btnBuyToken).setOnClickListener {
                onBuyTokenClickListener?.invoke(item.id)
            }
        } else {
            tokenCard.visibility = View.GONE
        }

        // 复制按钮点击事件
        holder.itemView.findViewById<ImageView>(R.id.copyIv).setOnClickListener {
            // Only item.content is copied. Error text and web results that buildDisplayContent
            // added are left out.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("AI Response", item.content)
            clipboard.setPrimaryClip(clip)
            showToast(context.getString(R.string.toast_copied))
        }

        // 音频按钮点击事件（切换播放/暂停）
        val audioView = holder.itemView.findViewById<ImageView>(R.id.audioIv)
        audioView.setImageResource(
            if (playingMessageId == item.id) R.drawable.ic_ai_pause
            else R.drawable.ic_ai_audio
        )
        audioView.setOnClickListener {
            // The desired state is worked out at click time. The icon only changes once the host
            // calls setPlayingState.
            val shouldPlay = playingMessageId != item.id
            onAudioClickListener?.invoke(item.id, shouldPlay)
        }

        // 重新加载按钮 - 仅最后一条AI消息显示
        val reloadView = holder.itemView.findViewById<ImageView>(R.id.reloadIv)
        // This compares the adapter position with the index of the last AI item. For [USER, AI,
        // USER, AI], only position 3 shows the reload button.
        val isLastAI = position == data.indexOfLast { it.messageType == MessageItem.MessageType.AI }
        reloadView.visibility = if (isLastAI) View.VISIBLE else View.GONE
        reloadView.setOnClickListener {
            onReloadClickListener?.invoke(item.id)
        }

        // 商品推荐卡片 - Banner 轮播（首个商品未变化时不重建适配器）
        val bannerProducts = holder.itemView.findViewById<Banner<ProductItem, ProductBannerAdapter>>(R.id.productBanner)
        if (!item.products.isNullOrEmpty()) {
            bannerProducts.visibility = View.VISIBLE
            val current = bannerProducts.adapter as? ProductBannerAdapter
            // The banner adapter is rebuilt only when there is none yet or the first product
            // differs by equals, so a rebind with the same list keeps the banner's current page.
            if (current == null || current.getData(0) != item.products!!.firstOrNull()) {
                bannerProducts.setAdapter(ProductBannerAdapter(item.products!!))
                    .setBannerGalleryMZ(30, 0.85f)
                .isAutoLoop(false)
            }
        } else {
            bannerProducts.visibility = View.GONE
        }
    }

    // 计时器绑定：base = elapsedRealtime - (now - timestamp)，从消息创建时间开始计时
    private fun bindRunningDate(
        holder: BaseViewHolder,
        item: MessageItem
    ) {
        val runningDateBox = holder.itemView.findViewById<View>(R.id.RunningDateBox)
        val runningDateTv = holder.itemView.findViewById<Chronometer>(R.id.RunningDateTv)
        runningDateBox.visibility = View.VISIBLE
        runningDateTv.stop()
        // The chronometer counts from the message timestamp. A timestamp 90 000 ms old sets base
        // to elapsedRealtime minus 90 000, so the display starts at 01:30.
        runningDateTv.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - item.timestamp)
        runningDateTv.start()
    }

    // 停止计时器并隐藏计时框
    private fun stopRunningDate(holder: BaseViewHolder) {
        // The text is also cleared, so a reused view does not show a stale time before the next
        // bindRunningDate.
        holder.itemView.findViewById<Chronometer>(R.id.RunningDateTv)?.apply { stop(); text = "" }
        holder.itemView.findViewById<View>(R.id.RunningDateBox)?.visibility = View.GONE
    }

    /**
     * 绑定配置信息框：从 taskMetadata.request 格式化 模型 · 分辨率 · 时长 · 画幅比例 · 语言 · 音频
     */
    private fun bindItemInfoBox(holder: BaseViewHolder, item: MessageItem) {
        val box = holder.itemView.findViewById<View>(R.id.item_info_box)
        val tv = holder.itemView.findViewById<TextView>(R.id.tvItemInfo)
        // Without request metadata the box is hidden and binding stops here.
        val req = item.taskMetadata?.request ?: run {
            box.visibility = View.GONE; return
        }

        // 模型标签：ModelEnum 枚举 + 字符串资源
        val modelTag = when (req.model) {
            ModelEnum.快速.model -> context.getString(R.string.model_fast)
            ModelEnum.高质量.model -> context.getString(R.string.model_standard)
            else -> null
        }

        // 音频标签
        val videoLang = req.videoLanguage
        // Only the two known sound values have labels. Any other value, or null, drops the audio
        // segment.
        val audioTag = when (videoLang) {
            "ai_sound" -> context.getString(R.string.video_sound_fast)
            "standard_sound" -> context.getString(R.string.video_sound_standard)
            else -> null
        }

        val promptLang = req.language
        // Language names are fixed literals picked by LocaleHelper.isUyghur rather than string
        // resources. Codes other than ug and zh drop the segment.
        val lang = when (promptLang) {
            "ug" -> if (LocaleHelper.isUyghur()) "\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5" else "维吾尔语"
            "zh" -> if (LocaleHelper.isUyghur()) "\u062e\u06d5\u0646\u0632\u06c7\u0686\u06d5" else "中文"
            else -> null
        }

        // -1 shows the auto label, 8 shows "8s", and null drops the segment.
        val dur = req.duration?.let { if (it == -1) context.getString(R.string.duration_auto) else "${it}s" }

        // 画幅比例为空时不显示该段
        val ratioDisplay = req.ratio?.takeIf { it.isNotEmpty() }

        // 组合信息：用居中点分隔
        val parts = listOfNotNull(modelTag, req.resolution, dur, ratioDisplay, lang, audioTag)

        if (parts.isNotEmpty()) {
            box.visibility = View.VISIBLE
            tv.text = buildDotSeparatedText(parts)
        } else {
            box.visibility = View.GONE
        }
    }

    /**
     * 将多个 part 用居中圆点分隔；不含从右到左字符的 part 用 LTR 嵌入包裹。
     * 圆点和两侧间隔均用 ImageSpan 绘制，间距稳定生效。
     */
    private fun buildDotSeparatedText(parts: List<CharSequence>): SpannableStringBuilder {
        // At density 2 the dot is 10px wide and each transparent gap is 8px.
        val density = context.resources.displayMetrics.density
        val dotPx = (5 * density).toInt()
        val gapPx = (4 * density).toInt()

        val ssb = SpannableStringBuilder()
        parts.forEachIndexed { index, part ->
            if (index > 0) {
                // 空格 + 透明间隔
                ssb.append(' ')
                val gapStart = ssb.length
                ssb.append(' ')
                val gapDrawable = ShapeDrawable().apply {
                    paint.color = Color.TRANSPARENT
                    setBounds(0, 0, gapPx, dotPx)
                }
                ssb.setSpan(CenterDotSpan(gapDrawable), gapStart, gapStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // 圆点
                val dotStart = ssb.length
                ssb.append(' ')
                val drawable = ShapeDrawable(OvalShape()).apply {
                    paint.color = context.getColor(R.color.running_text)
                    setBounds(0, 0, dotPx, dotPx)
                }
                ssb.setSpan(CenterDotSpan(drawable), dotStart, dotStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // 空格 + 透明间隔
                ssb.append(' ')
                val dotGapStart = ssb.length
                ssb.append(' ')
                val dotGapDrawable = ShapeDrawable().apply {
                    paint.color = Color.TRANSPARENT
                    setBounds(0, 0, gapPx, dotPx)
                }
                ssb.setSpan(CenterDotSpan(dotGapDrawable), dotGapStart, dotGapStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // 含从右到左字符的 part 直接追加，其余用 LRE…PDF 包裹
            val isArabic = part.any { Character.getDirectionality(it) == Character.DIRECTIONALITY_RIGHT_TO_LEFT }
            if (!isArabic) ssb.append("\u202A")
            ssb.append(part)
            if (!isArabic) ssb.append("\u202C")
        }
        return ssb
    }

    /** ImageSpan 将 Drawable 垂直居中于文字，避免点沉到基线 */
    private class CenterDotSpan(d: Drawable) : ImageSpan(d, ALIGN_BASELINE) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Draws the drawable centred on the text's vertical middle instead of on the baseline
            // used by ALIGN_BASELINE.
            val d = drawable ?: return
            val fm = paint.fontMetricsInt
            // ascent is negative. With y=100, ascent -20 and descent 5, the centre is 100 +
            // (-15/2) = 93, so a 10px dot is drawn from 88.
            val textCenter = y + (fm.ascent + fm.descent) / 2
            val bmp = d.bounds.height()
            canvas.save()
            canvas.translate(x, (textCenter - bmp / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }

        /** 宽度取 bounds.right；Drawable 高于行高时扩展行高 */
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable ?: return 0
            val bounds: Rect = d.bounds
            if (fm != null) {
                val bmp = bounds.height()
                // With a line height of 25 and a 30px drawable, expand is 5: ascent moves up by 2
                // and descent down by 3.
                val lineH = fm.descent - fm.ascent
                if (bmp > lineH) {
                    val expand = bmp - lineH
                    val half = expand / 2
                    fm.ascent -= half
                    fm.descent += expand - half
                }
            }
            // The bounds start at 0, so right equals the drawable's width and becomes the width of
            // the span.
            return bounds.right
        }
    }

    /** AI 消息文字选择的 ActionMode 回调：选择结束时退出该消息的选择模式 */
    private class AiSelectionCallback(
        private val textView: TextView,
        private val adapter: AIMessageAdapter
    ) : ActionMode.Callback {
        /**
         * Returning true lets the system selection mode start with its default menu.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = true

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

        override fun onDestroyActionMode(mode: ActionMode) {
            // The tag holds the message id. Selection mode is cleared only if this row is still
            // the selectable one, so closing an old action mode cannot cancel a newer selection.
            if (adapter.textSelectableMessageId == textView.tag) {
                adapter.clearTextSelectable()
            }
        }
    }

    /**
     * 设置消息的播放状态（通过payload局部刷新，避免 notifyDataSetChanged 导致文本闪烁）
     * @param messageId 消息ID
     * @param isPlaying 是否正在播放
     */
    fun setPlayingState(messageId: String?, isPlaying: Boolean) {
        // Examples: with A playing, (B,true) refreshes A and then B. (A,false) refreshes A only.
        // (A,true) while A plays refreshes A once.
        val oldId = playingMessageId
        playingMessageId = if (isPlaying) messageId else null
        // 局部刷新：仅更新图标 View，不触发 Markdown 重新绑定
        oldId?.let { notifyItemChangedById(it) }
        if (isPlaying && messageId != null && messageId != oldId) {
            notifyItemChangedById(messageId)
        }
    }

    /** 查找该位置所在的完整单词起始位置（跳过当前空白 + 回溯至单词开头） */
    private fun findWordStart(text: CharSequence, offset: Int): Int {
        // The offset is clamped to the text length. The method then moves back over any whitespace
        // and then over the word before it.
        var i = offset.coerceIn(0, text.length)
        while (i > 0 && text[i - 1].isWhitespace()) i--
        while (i > 0 && !text[i - 1].isWhitespace()) i--
        return i
    }

    /** 查找该位置所在的完整单词末尾位置（跳过当前空白 + 前进至单词结尾） */
    private fun findWordEnd(text: CharSequence, offset: Int): Int {
        // Skips forward over whitespace at the offset, then forward to the end of the next word.
        var i = offset.coerceIn(0, text.length)
        while (i < text.length && text[i].isWhitespace()) i++
        while (i < text.length && !text[i].isWhitespace()) i++
        return i
    }

    /**
     * 通过消息ID触发局部payload刷新（用于音频播放状态更新，避免 notifyDataSetChanged 导致文本闪烁）
     */
    private fun notifyItemChangedById(messageId: String) {
        // Uses the audio payload key, so only the play/pause icon of that row is redrawn.
        val idx = data.indexOfFirst { it.id == messageId }
        if (idx >= 0) notifyItemChanged(idx, PAYLOAD_AUDIO_STATE)
    }

    private fun isVideoUrl(url: String): Boolean {
        val lower = url.lowercase()
        // Matching uses contains, not endsWith, so an extension anywhere in the URL counts,
        // including in the query string.
        return lower.contains(".mp4") || lower.contains(".mov") || lower.contains(".webm") || lower.contains(".3gp")
    }

    private fun isAudioUrl(url: String): Boolean {
        val lower = url.lowercase()
        // ".3gp" is in both lists. bindImgItem tests audio first, so such a URL is treated as
        // audio.
        return lower.contains(".mp3") || lower.contains(".m4a") || lower.contains(".aac")
                || lower.contains(".wav") || lower.contains(".ogg") || lower.contains(".flac")
                || lower.contains(".amr") || lower.contains(".3gp")
    }

    /**
     * 点击参考音频卡片：切换播放/暂停
     */
    private fun toggleRefAudio(url: String) {
        val existing = refAudioPlayer
        // A second tap on the URL that is already loaded only pauses or resumes the existing
        // player.
        if (refAudioUrl == url && existing != null) {
            if (existing.isPlaying) existing.pause() else existing.start()
            return
        }
        // A different URL releases the current player first, so at most one reference player
        // exists at a time.
        refAudioPlayer?.release()
        refAudioPlayer = null
        refAudioUrl = url
        val player = MediaPlayer()
        try {
            // The player is stored only after apply finishes. If setDataSource throws,
            // refAudioPlayer stays null, while refAudioUrl already holds the new URL.
            refAudioPlayer = player.apply {
                setDataSource(url)
                setOnPreparedListener { it.start() }
                setOnCompletionListener {
                    it.release()
                    // The identity check makes sure a finished or failed old player cannot clear
                    // the fields of a newer one.
                    if (refAudioPlayer === it) { refAudioPlayer = null; refAudioUrl = null }
                }
                setOnErrorListener { mp, _, _ ->
                    mp.release()
                    if (refAudioPlayer === mp) { refAudioPlayer = null; refAudioUrl = null }
                    true
                }
                // Preparation runs asynchronously, and playback starts in the prepared listener.
                prepareAsync()
            }
        } catch (e: Exception) {
            Log.e("AIMessageAdapter", "播放参考音频失败", e)
            player.release()
        }
    }

    private fun isImgUploading(messageId: String, url: String): Boolean =
        data.firstOrNull { it.id == messageId }?.uploadingImageUrls?.contains(url) == true

    private fun bindImgItem(item: View, url: String, isLoading: Boolean, showClose: Boolean, messageId: String, isRoot: Boolean) {
        val imgIv = item.findViewById<ImageView>(R.id.img)
        val imgCard = item.findViewById<CardView>(R.id.imgCard)
        val overlay = item.findViewById<View>(R.id.imgOverlay)
        val closeIv = item.findViewById<ImageView>(R.id.imgClose)
        val voiceIcon = item.findViewById<ImageView>(R.id.voice_icon)
        val voiceBg = item.findViewById<View>(R.id.voice_bg)

        val blurOverlay = item.findViewById<BlurView>(R.id.lytPlayOverlay)

        // The URL is handed to ImgUtils first, whatever its type. The branches below then decide
        // what is visible.
        ImgUtils.img(imgIv, url)
        overlay.visibility = if (showClose && isLoading) View.VISIBLE else View.GONE
        if (showClose) {
            closeIv.visibility = View.VISIBLE
            closeIv.setOnClickListener { removeImageFromImgMessage(messageId, url) }
        } else {
            closeIv.visibility = View.GONE
        }
        when {
            // Audio entries hide the image, show the voice icon with a blurred overlay and play or
            // pause through toggleRefAudio.
            isAudioUrl(url) -> {
                voiceBg.visibility = View.VISIBLE
                voiceIcon.visibility = View.VISIBLE
                imgIv.visibility = View.GONE
                blurOverlay.visibility = View.VISIBLE
                blurOverlay.setupWith(imgCard as ViewGroup, RenderScriptBlur(context))
                    .setBlurRadius(10f)
                    .setOverlayColor(Color.parseColor("#33FFFFFF"))
                blurOverlay.outlineProvider = AudioOverlayOutlineProvider()
                blurOverlay.clipToOutline = true
                imgCard.setOnClickListener { toggleRefAudio(url) }
            }
            isVideoUrl(url) -> {
                voiceBg.visibility = View.GONE
                voiceIcon.visibility = View.GONE
                imgIv.visibility = View.VISIBLE
                // isRoot is true only for freshly inflated children, so an existing view does not
                // set up its video blur again.
                if (isRoot) {
                    blurOverlay.setupWith(imgCard as ViewGroup, RenderScriptBlur(context))
                        .setBlurRadius(10f)
                        .setOverlayColor(Color.parseColor("#33FFFFFF"))
                    blurOverlay.outlineProvider = VideoOverlayOutlineProvider()
                    blurOverlay.clipToOutline = true
                }
                blurOverlay.visibility = View.VISIBLE
                // Opens the player with show_bottom false once the file is no longer uploading.
                imgCard.setOnClickListener {
                    if (!isImgUploading(messageId, url)) {
                        val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                            putExtra("videoUrl", url)
                            putExtra("show_bottom", false)
                        }
                        context.startActivity(intent)
                    }
                }
            }
            else -> {
                voiceBg.visibility = View.GONE
                voiceIcon.visibility = View.GONE
                imgIv.visibility = View.VISIBLE
                blurOverlay.visibility = View.GONE
                blurOverlay.visibility = View.GONE
                imgCard.setOnClickListener {
                    if (!isImgUploading(messageId, url)) {
                        // Plain images open in ImagePreviewDialog once their upload has finished.
                        ImagePreviewDialog.show(context, url)
                    }
                }
            }
        }
    }

    /**
     * 绑定图片消息：缩略图尺寸随图片数量变化（1张160dp，2张80dp，其余60dp）
     */
    private fun bindImgMessage(holder: BaseViewHolder, item: MessageItem, position: Int) {
        // 设置 tag 用于 payload 更新时查找
        holder.itemView.tag = item.id
        // If imageUrls is missing, a single imageUrl becomes a one-element list. If both are
        // missing, the card has no children.
        val urls = item.imageUrls ?: item.imageUrl?.let { listOf(it) } ?: emptyList()
        val uploadingSet = item.uploadingImageUrls ?: emptyList()
        val isLoading = item.uploadingImageUrls != null

        // 根据图片数量决定缩略图大小
        val count = urls.size
        // One image is 160dp, two are 80dp, and zero or three or more are 60dp. At density 3 with
        // two images that is 240px per side.
        val targetDp = when {
            count == 1 -> 160
            count == 2 -> 80
            else -> 60
        }
        val targetSize = (targetDp * context.resources.displayMetrics.density).toInt()

        val container = holder.itemView.findViewById<LinearLayout>(R.id.imgContainer)
        // 根据当前语言调整布局方向
        LocaleHelper.applyBilingualLayout(container)

        // 子 item 数量变化时重建全部子 item
        if (container.childCount != urls.size) {
            // onViewRecycled empties this container, so a recycled holder always comes through
            // this rebuild branch.
            container.removeAllViews()
            urls.forEach { url ->
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_img_item, container, false)
                itemView.layoutParams = itemView.layoutParams.apply {
                    width = targetSize
                    height = targetSize
                }
                itemView.visibility = View.VISIBLE
                bindImgItem(itemView, url, url in uploadingSet, isLoading, item.id, isRoot = true)
                container.addView(itemView)
            }
        } else {
            // 数量不变时原地更新每个子 item，避免全量重建
            for (i in urls.indices) {
                // Children are reused by index, in the same order as urls.
                val itemView = container.getChildAt(i)
                itemView.layoutParams = itemView.layoutParams.apply {
                    width = targetSize
                    height = targetSize
                }
                bindImgItem(itemView, urls[i], urls[i] in uploadingSet, isLoading, item.id, isRoot = false)
            }
        }

        val actionContainer = holder.itemView.findViewById<LinearLayout>(R.id.imageActionGroup)
        // 根据当前语言调整布局方向
        LocaleHelper.applyBilingualLayout(actionContainer)
        // 图标操作区：处于上传状态且至少有一张图片上传完成时显示
        val shouldShow = isLoading && urls.isNotEmpty() && urls.any { it !in uploadingSet }
        if (shouldShow && actionContainer.childCount == 0) {
            bindImageActions(actionContainer, item.id)
        }
        actionContainer.visibility = if (shouldShow) View.VISIBLE else View.GONE

        // 外层为 HorizontalScrollView 时，滚动到最后一张图片所在的一端
        val hsv = container.parent as? HorizontalScrollView
        if (hsv != null) {
            // Posted so that the container and the scroll view have their measured widths before
            // the scroll offset is worked out.
            hsv.post {
                // RTL 下索引 0 显示在最右，滚到 0；LTR 下滚到最右端
                if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    hsv.scrollTo(0, 0)
                } else {
                    val maxScroll = (container.width - hsv.width).coerceAtLeast(0)
                    hsv.scrollTo(maxScroll, 0)
                }
            }
        }
    }

    /**
     * LinkedHashSet keeps insertion order and ignores ids that are added twice.
     */
    private val selectedDeleteIds = LinkedHashSet<String>()

    /** 是否处于删除模式（一问一答成对选中） */
    var isDeleteMode = false
        private set
    /**
     * Filled by hideImageActions and by taps on an action button, and cleared only by
     * resetHiddenImageActions.
     */
    private val hiddenImageActionsIds = mutableSetOf<String>() // 记录已隐藏操作区的消息ID

    /** 删除选中状态变化通知（参数为是否有选中项） */
    var onDeleteSelectionChanged: ((hasSelection: Boolean) -> Unit)? = null

    /** 消息列表清空通知 */
    var onAllMessagesDeleted: (() -> Unit)? = null

    /** 通知当前是否有选中的消息 */
    private fun notifyDeleteSelectionChanged() {
        // Reports only whether anything is selected, not which messages.
        onDeleteSelectionChanged?.invoke(selectedDeleteIds.isNotEmpty())
    }

    /**
     * 进入删除模式并选中指定对话（见 pairIdsOf），即"一问一答"一起选中。
     */
    fun enterDeleteMode(messageId: String?) {
        // A null id enters delete mode with nothing selected. The full refresh then shows every
        // row's checkbox.
        isDeleteMode = true
        selectedDeleteIds.clear()
        messageId?.let { selectedDeleteIds.addAll(pairIdsOf(it)) }
        notifyDataSetChanged()
        notifyDeleteSelectionChanged()
    }

    /** 退出删除模式 */
    fun exitDeleteMode() {
        // Calling this when not in delete mode does nothing, which avoids needless full refreshes.
        if (!isDeleteMode) return
        isDeleteMode = false
        selectedDeleteIds.clear()
        notifyDataSetChanged()
        notifyDeleteSelectionChanged()
    }

    /**
     * 删除选中对话：退出删除模式并通过 onDeleteMessages 回调把选中消息交给宿主处理。
     */
    fun deleteSelectedMessages() {
        if (!isDeleteMode || selectedDeleteIds.isEmpty()) return
        // The items are collected before exitDeleteMode clears the selection. They follow list
        // order, not selection order.
        val toDelete = data.filter { it.id in selectedDeleteIds }
        // 先退出删除模式（清空选中），再回调
        exitDeleteMode()
        onDeleteMessages?.invoke(toDelete)
    }

    /** 删除选中消息的回调 */
    var onDeleteMessages: ((List<MessageItem>) -> Unit)? = null

    /**
     * 仅从本地列表移除指定消息；若删除后为空则通知 onAllMessagesDeleted。
     */
    fun removeMessagesLocally(ids: List<String>) {
        if (ids.isEmpty()) return
        var removed = false
        // removeAll returns whether anything was removed, and only then does the list refresh and
        // the empty check run.
        data.removeAll { it.id in ids }.also { removed = it }
        if (removed) {
            notifyDataSetChanged()
            if (data.isEmpty()) onAllMessagesDeleted?.invoke()
        }
    }

    /**
     * 返回消息 id 所属的一问一答消息 id 列表。
     *  - 以用户消息为锚点：用户消息本身为锚点；AI 消息向前找最近的用户消息为锚点。
     *  - 结果包含锚点、锚点之前连续的 IMG 消息、锚点之后直到下一条用户消息的 AI 消息。
     *  - 找不到锚点或其他类型：原样返回。
     */
    private fun pairIdsOf(messageId: String): List<String> {
        // For [IMG i1, IMG i2, USER u1, AI a1, AI a2, USER u2], either a1 or u1 gives [u1, i2, i1,
        // a1, a2]. i1 on its own gives [i1].
        val idx = data.indexOfFirst { it.id == messageId }
        if (idx < 0) return listOf(messageId)
        val userIdx = when (data[idx].messageType) {
            MessageItem.MessageType.USER -> idx
            MessageItem.MessageType.AI ->
                (idx - 1 downTo 0).firstOrNull { data[it].messageType == MessageItem.MessageType.USER }
            else -> return listOf(messageId)
        } ?: return listOf(messageId)
        val ids = mutableListOf(data[userIdx].id)
        // 向前包含连续的IMG消息
        for (j in userIdx - 1 downTo 0) {
            if (data[j].messageType == MessageItem.MessageType.IMG) {
                ids.add(data[j].id)
            } else break
        }
        // 向后包含AI消息，直到下一条用户消息
        for (j in userIdx + 1 until data.size) {
            when (data[j].messageType) {
                MessageItem.MessageType.USER -> return ids
                MessageItem.MessageType.AI -> ids.add(data[j].id)
                MessageItem.MessageType.IMG -> {}
            }
        }
        return ids
    }
    /**
     * The key of each entry is what onImageActionClickListener receives when its button is tapped.
     */
    private val imageActions = listOf(
        ImageActionItem("read", R.drawable.ic_ai_img_read, R.string.image_action_read),
        ImageActionItem("translate", R.drawable.ic_ai_translate, R.string.image_action_translate),
        ImageActionItem("buy", R.drawable.ic_ai_shopping, R.string.image_action_buy),
        ImageActionItem("video", R.drawable.ic_home_video_icon, R.string.image_action_video)
    )

    private fun bindImageActions(container: LinearLayout, messageId: String) {
        imageActions.forEachIndexed { index, action ->
            val itemView = LayoutInflater.from(container.context)
                .inflate(R.layout.item_image_action, container, false)
            // Only the first button gets a 20dp top margin, which spaces the group from the images
            // above it.
            if (index == 0) {
                itemView.layoutParams = (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = (20 * container.resources.displayMetrics.density).toInt()
                }
            }
            itemView.findViewById<ImageView>(R.id.ivActionIcon).setImageResource(action.iconRes)
            itemView.findViewById<TextView>(R.id.tvActionText).text = context.getString(action.textRes)

            // A tap hides the whole group and records the message id, so the upload-complete
            // payload does not show the group again.
            itemView.setOnClickListener {
                container.visibility = View.GONE
                hiddenImageActionsIds.add(messageId)
                onImageActionClickListener?.invoke(action.key, messageId)
            }
            container.addView(itemView)
        }
    }

    /**
     * 更新指定 IMG 消息的单条图片 URL（上传完成后替换本地路径为 OSS 链接）
     * 使用 payload 局部更新，避免视图重建。
     */
    fun updateImgMessageUrl(localPath: String, ossUrl: String) {
        // Finds the first IMG message whose imageUrls contains the local path.
        val idx = data.indexOfFirst {
            it.messageType == MessageItem.MessageType.IMG &&
                    it.imageUrls?.contains(localPath) == true
        }
        if (idx >= 0) {
            val item = getItem(idx) ?: return
            // The path is replaced at the same index, so child views still line up with imageUrls.
            // localImagePaths is left unchanged.
            data[idx] = item.copy(
                imageUrls = item.imageUrls?.map { if (it == localPath) ossUrl else it },
                uploadingImageUrls = item.uploadingImageUrls?.filter { it != localPath }
            )
            // The payload refresh only updates the overlays, close buttons and action group. The
            // thumbnails are not inflated again.
            notifyItemChanged(idx, PAYLOAD_IMG_UPLOAD_COMPLETE)
        }
    }

    /**
     * 将新上传的图片路径追加到最后一条处于上传状态的 IMG 消息中
     * @return true 表示追加成功，false 表示没有可追加的消息或已满 6 张
     */
    fun appendImageToLastImgMessage(localPath: String): Boolean {
        // Only the last IMG message that is still in upload state can receive new images.
        val idx = data.indexOfLast { it.messageType == MessageItem.MessageType.IMG && it.uploadingImageUrls != null }
        if (idx < 0) return false
        val item = getItem(idx) ?: return false
        val newUrls = (item.imageUrls ?: emptyList<String>()) + localPath
        val newUploadingUrls = (item.uploadingImageUrls ?: emptyList<String>()) + localPath
        // The limit check comes before any change. A card with 6 images returns false and stays as
        // it is.
        if (newUrls.size > 6) return false

        val newLocalPaths = (item.localImagePaths ?: emptyList<String>()) + localPath
        data[idx] = item.copy(
            imageUrls = newUrls,
            localImagePaths = newLocalPaths,
            uploadingImageUrls = newUploadingUrls
        )
        // A full refresh is needed here because the child count changes, and bindImgMessage then
        // rebuilds the thumbnails.
        notifyItemChanged(idx)
        return true
    }

    /**
     * 从卡片中删除指定图片（IMG 消息删除按钮点击）
     * 从所有图片列表中同步移除，为空则删除整张卡片
     */
    fun removeImageFromImgMessage(messageId: String, imageUrl: String) {
        val idx = data.indexOfFirst { it.id == messageId }
        if (idx >= 0) {
            val item = getItem(idx)
            if (item != null) {
                // The URL is removed from all three lists, so a removed image leaves no entry
                // behind in paths or in the uploading list.
                val newUrls = (item.imageUrls ?: emptyList()).filter { it != imageUrl }
                val newPaths = (item.localImagePaths ?: emptyList()).filter { it != imageUrl }
                val newUploadingUrls = (item.uploadingImageUrls ?: emptyList()).filter { it != imageUrl }
                if (newUrls.isEmpty()) {
                    // Removing the last image removes the whole card through the base adapter's
                    // removeAt.
                    removeAt(idx)
                } else {
                    data[idx] = item.copy(imageUrls = newUrls, localImagePaths = newPaths, uploadingImageUrls = newUploadingUrls)
                    notifyItemChanged(idx)
                }
            }
            // The callback fires whenever the message id is found, whether the card was updated or
            // removed.
            onRemoveImageFromCard?.invoke(imageUrl)
        }
    }

    /** 从卡片中移除图片后的通知 */
    var onRemoveImageFromCard: ((imageUrl: String) -> Unit)? = null

    /**
     * 图片消息：结束上传状态（清空所有上传中的 URL）
     */
    fun lockAllImgMessages() {
        for (i in data.indices) {
            if (data[i].messageType == MessageItem.MessageType.IMG) {
                // Setting the upload list to null ends upload state, so the next bind hides close
                // buttons, overlays and the action group on every IMG card.
                data[i] = data[i].copy(uploadingImageUrls = null)
                notifyItemChanged(i)
            }
        }
    }

    /**
     * 删除所有 IMG 消息
     */
    fun removeImgMessages() {
        val indices = data.indices.filter { data[it].messageType == MessageItem.MessageType.IMG }
        if (indices.isEmpty()) return
        // Removing in descending order keeps the remaining indices valid during the loop.
        indices.reversed().forEach { data.removeAt(it) }
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.findViewById<TextView>(R.id.tvMessageContent)?.run {
            // The text, tag, selection callback and touch listener are cleared, so a reused row
            // carries nothing over from its previous message.
            text = ""
            tag = null
            customSelectionActionModeCallback = null
            // 回收时清除触摸监听器
            setOnTouchListener(null)
        }
        holder.itemView.tag = null
        // 停止背景图旋转动画
        stopCircleBgRotate(holder.itemView.findViewById<ImageView>(R.id.running_big_iv))

        // IMG 消息：清理图片缩略图
        holder.itemView.findViewById<LinearLayout>(R.id.imgContainer)?.removeAllViews()
        // IMG：清理图标操作按钮，防止下次绑定时重复添加
        holder.itemView.findViewById<LinearLayout>(R.id.imageActionGroup)?.removeAllViews()
        // 产品 Banner：回收时停止轮播
        holder.itemView.findViewById<Banner<*, *>>(R.id.productBanner)?.stop()
    }

    /**
     * 构建显示内容（普通内容 + 错误信息 + 网页搜索结果）
     */
    private fun buildDisplayContent(item: MessageItem): String {
        // Non-empty sections are joined by a blank line. Content "A" with error "E" gives
        // "A\n\nE".
        val builder = StringBuilder()

        // 显示普通内容
        if (item.content.isNotEmpty()) {
            builder.append(item.content)
        }

        // 显示错误消息
        if (!item.errorMessage.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("\n\n")
            }
            builder.append(item.errorMessage)
        }

        // 显示网页搜索结果
        if (!item.webResults.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("\n\n")
            }
            builder.append(buildWebResultsText(item.webResults!!))
        }

        return builder.toString()
    }

    /**
     * 构建网页搜索结果文本（Markdown 格式）
     *
     * 每条结果显示：
     * - 标题（三级标题）
     * - mainContent（为空时用 snippet）
     * - 来源链接（文字为 displayLink）
     */
    private fun buildWebResultsText(webResults: List<WebSearchResult>): String {
        val sb = StringBuilder()

        webResults.forEachIndexed { index, result ->
            if (index > 0) {
                // A Markdown horizontal rule separates consecutive results.
                sb.append("\n\n---\n\n") // Markdown 分隔线
            }

            // 标题
            if (!result.title.isNullOrBlank()) {
                // 使用 Markdown 格式：### 标题
                sb.append("### ${result.title}\n\n")
            }

            // 网页正文内容
            val contentPreview = result.mainContent?.takeIf { it.isNotBlank() }
                ?: result.snippet?.takeIf { it.isNotBlank() }

            if (contentPreview != null) {
                // 将字面量 "\n" 还原为换行
                sb.append(contentPreview.replace("\\n", "\n"))
                sb.append("\n")
            }

            // 来源链接
            if (!result.link.isNullOrBlank()) {
                // A blank displayLink falls back to a fixed label. A blank link drops the source
                // line completely.
                val displayLink = result.displayLink?.takeIf { it.isNotBlank() } ?: "来源链接"
                // 使用 Markdown 链接格式：[链接文字](URL)
                sb.append("\n[🔗 $displayLink](${result.link})")
            }
        }

        return sb.toString()
    }

    /**
     * 图标操作项数据
     */
    private data class ImageActionItem(
        val key: String,
        val iconRes: Int,
        val textRes: Int
    )
}

/** 播放按钮模糊层圆角裁剪 */
private class RoundOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The corner radius is 5dp, converted from the view's own context each time the outline is
        // requested.
        outline.setRoundRect(0, 0, view.width, view.height, DensityUtil.dip2px(view.context, 5f).toFloat())
    }
}

/** 参考音频卡片模糊层圆角裁剪 */
private class AudioOverlayOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The same 5dp rounded rectangle, used for the audio card's blur overlay in bindImgItem.
        outline.setRoundRect(0, 0, view.width, view.height, DensityUtil.dip2px(view.context, 5f).toFloat())
    }
}

/** 视频卡片模糊层圆角裁剪 */
private class VideoOverlayOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The same 5dp rounded rectangle, applied to a video card's blur overlay only when the
        // child view is freshly inflated.
        outline.setRoundRect(0, 0, view.width, view.height, DensityUtil.dip2px(view.context, 5f).toFloat())
    }
}
