/*
 * Binds editable requirement rows in which the last row acts as the add control and every other
 * row offers delete. Each row shows its content or, when that is blank, text the constructor
 * lambda supplies for the position, along with its score or a placeholder prompt. Taps on the
 * badge, the content and the type area go to the optional listeners with the bound position.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.View
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TaskRequirementAdapter(
    private val textProvider: (position: Int) -> String
) : BaseAdapter<TaskRequirement>(R.layout.item_task_requirement) {

    var onContentClickListener: ((Int, TaskRequirement) -> Unit)? = null
    var onTypeClickListener: ((Int, TaskRequirement) -> Unit)? = null
    var onAddClickListener: ((Int) -> Unit)? = null
    var onDeleteClickListener: ((Int) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: TaskRequirement?, position: Int) {
        item ?: return
        // This is decided from data.size at bind time; in a list of three, position 2 gets the add
        // badge and positions 0 and 1 get the badge whose tap deletes.
        val isLastItem = position == data.size - 1
        val badgeRes = if (isLastItem) {
            R.drawable.ic_task_add_media_add
        } else {
            R.drawable.ic_task_media_badge
        }

        holder.setImageResource(R.id.ivReqBadge, badgeRes)
        val contentText = item.content?.takeIf { it.isNotBlank() } ?: textProvider(position)
        holder.setText(R.id.tvReqContent, contentText)

        val scoreText = item.score?.takeIf { it.isNotBlank() }
        val typeView = holder.getView(R.id.tvReqType) as TextView
        typeView.text = scoreText ?: holder.itemView.context.getString(R.string.task_publish_select_number)
        // The text color shows whether a score has been picked, with one color for a real score
        // and another for the placeholder prompt.
        typeView.setTextColor(
            if (scoreText != null) 0xFF2882F0.toInt() else 0xFFA2A2A2.toInt()
        )

        val contentView = holder.getView(R.id.tvReqContent) as TextView
        // Uyghur uses view-end alignment, and every other language uses view-start.
        val alignment = if (LocaleHelper.isUyghur()) {
            View.TEXT_ALIGNMENT_VIEW_END
        } else {
            View.TEXT_ALIGNMENT_VIEW_START
        }

        contentView.textAlignment = alignment
        holder.getView<View>(R.id.ivReqBadge).setOnClickListener {
            if (isLastItem) {
                onAddClickListener?.invoke(position)
            } else {
                onDeleteClickListener?.invoke(position)
            }
        }


        holder.getView<View>(R.id.tvReqContent).setOnClickListener {
            onContentClickListener?.invoke(position, item)
        }

        holder.getView<View>(R.id.lytReqType).setOnClickListener {
            onTypeClickListener?.invoke(position, item)
        }
    }
}
