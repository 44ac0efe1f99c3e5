/*
 * Builds a bottom dialog where the user can pick at most one feedback category tag and send typed
 * text to the server. initView fills the tag row from AppInfoManager's feedback types, and each
 * tag tap goes through selectTag, which keeps selectedTag in step with the single highlighted
 * view. The submit button sends the trimmed text, selectedTag and the device brand and model from
 * a coroutine on the main dispatcher. The running request is held in submitJob, so a new tap or
 * detaching the window cancels it.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogFeedbackBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 意见反馈弹窗
 */
class FeedbackDialog(context: Context) :
    BaseBottomDialog<DialogFeedbackBinding>(context, R.layout.dialog_feedback) {

    // 当前选中的标签
    private var selectedTag: String = ""

    // 标签TextView列表
    private val tagViews: MutableList<TextView> = mutableListOf()

    // 提交请求任务
    private var submitJob: Job? = null

    /**
     * The scope built in the submit listener has no lifecycle of its own, so cancelling here stops
     * a pending request from later calling showToast or dismiss on a detached dialog.
     */
    override fun onDetachedFromWindow() {
        submitJob?.cancel()
        submitJob = null
        super.onDetachedFromWindow()
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // 动态创建标签
        createTagViews(AppInfoManager.getFeedbackTypes() ?: emptyList())
    }

    /**
     * 创建标签视图
     */
    private fun createTagViews(types: List<String>) {
        // Clearing the container and tagViews together keeps them matched if this runs again;
        // otherwise stale views would stay in tagViews and still be reset by selectTag.
        binding.tagContainer.removeAllViews()
        tagViews.clear()

        // With three types the container gets tag, space, tag, space, tag (five children) while
        // tagViews holds three; an empty list adds nothing, and selectedTag stays "".
        types.forEachIndexed { index, tagText ->
            // 创建标签
            val tag = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dp2px(25)
                )
                setBackgroundResource(R.drawable.bg_tag)
                gravity = Gravity.CENTER
                setPadding(dp2px(6), 0, dp2px(6), 0)
                text = tagText
                setTextColor(context.getColor(R.color.color_7D7))
                textSize = 14f
                // Inside apply, this is the new TextView, so each listener passes its own tag.
                setOnClickListener { selectTag(this) }
            }
            tagViews.add(tag)
            binding.tagContainer.addView(tag)

            // 添加间距（最后一个不加）
            if (index < types.size - 1) {
                // A fixed 7dp gap with zero height, used only to separate the tags.
                val space = Space(context).apply {
                    layoutParams = LinearLayout.LayoutParams(dp2px(7), 0)
                }
                binding.tagContainer.addView(space)
            }
        }
    }

    /**
     * 初始化监听器
     */
    override fun initListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.btnSubmit.setOnClickListener {
            // The text is trimmed but not checked, so a blank string is still submitted.
            val inputContent = binding.etFeedback.text.toString().trim()
            // Cancelling any earlier request means repeated taps act only on the latest result.
            submitJob?.cancel()
            submitJob = CoroutineScope(Dispatchers.Main).launch {
                val result = ApiUtils.submitFeedback(
                    inputContent,
                    selectedTag,
                    Build.BRAND + "||" + Build.MODEL,
                )
                if (result is NetworkResult.Success) {
                    // 处理成功结果
                    val data = result.data
                    showToast(context.getString(R.string.yourFeedbackSubmitted))
                    dismiss()
                }
                // A result that is neither Success nor Error leaves the dialog as it is.
                if (result is NetworkResult.Error) {
                    // 处理失败结果
                    showToast(result.message)
                }
            }
        }
    }

    /**
     * 选择标签
     */
    private fun selectTag(tagView: TextView) {
        // 如果已经选中，取消选中
        if (tagView.isSelected) {
            // Tapping the selected tag again deselects it, so submitting with no tag is possible.
            tagView.isSelected = false
            tagView.setTextColor(context.getColor(R.color.color_7D7))
            selectedTag = ""
            return
        }

        // 否则，选中当前标签
        tagViews.forEach { view ->
            view.isSelected = false
            view.setTextColor(context.getColor(R.color.color_7D7))
        }
        tagView.isSelected = true
        tagView.setTextColor(context.getColor(R.color.tag_text_selected))
        // The label text itself is what gets submitted as the tag.
        selectedTag = tagView.text.toString()
    }

    companion object {
        /**
         * 显示对话框
         */
        fun show(context: Context): FeedbackDialog {
            // Returns the dialog after showing it, so the caller can keep a reference.
            return FeedbackDialog(context).apply {
                showWith(true, true, true)
            }
        }
    }
}
