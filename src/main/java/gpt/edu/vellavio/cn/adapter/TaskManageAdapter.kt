/*
 * Binds a task row: the title, three counts formatted for the default locale with their labels,
 * and a cover image. The cover is loaded from a URL through Glide when one is set, otherwise from
 * a drawable resource, otherwise shown as a plain color.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.TaskItem
import java.text.NumberFormat

class TaskManageAdapter : BaseAdapter<TaskItem>(R.layout.item_task_manage) {

    /**
     * Locale-aware formatter created once per adapter; for example, 12345 becomes "12,345" under
     * an English default locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance()
    /**
     * Shared Glide options decode each cover at 288 by 288, center-cropped, in RGB_565 (two bytes
     * per pixel instead of four), and show a solid placeholder while loading.
     */
    private val coverOptions: RequestOptions = RequestOptions()
        .override(288, 288)
        .centerCrop()
        .format(DecodeFormat.PREFER_RGB_565)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .placeholder(ColorDrawable(0xFFF5F5F5.toInt()))

    override fun onBindData(holder: BaseViewHolder, item: TaskItem?, position: Int) {
        item ?: return

        holder.setText(R.id.tvTaskTitle, item.title)

        holder.setText(R.id.tvTaskCreations, R.string.task_stat_creations)
        holder.setText(R.id.tvTaskCreationsValue, numberFormat.format(item.creationCount))

        holder.setText(R.id.tvTaskViews, R.string.task_stat_views)
        holder.setText(R.id.tvTaskViewsValue, numberFormat.format(item.viewCount))

        holder.setText(R.id.tvTaskToken, R.string.task_stat_token)
        holder.setText(R.id.tvTaskTokenValue, numberFormat.format(item.tokenSpend))

        val coverView = holder.getView(R.id.ivTaskCover) as ImageView
        when {
            item.coverUrl.isNotEmpty() -> {
                Glide.with(coverView)
                    .load(item.coverUrl)
                    .apply(coverOptions)
                    .into(coverView)
            }
            item.coverRes != 0 -> {
                // Cancels any Glide load left from an earlier bind of this recycled view, so that
                // load cannot overwrite the resource set below.
                Glide.with(coverView).clear(coverView)
                coverView.setImageResource(item.coverRes)
            }
            else -> {
                Glide.with(coverView).clear(coverView)
                coverView.setImageDrawable(ColorDrawable(0xFFF5F5F5.toInt()))
            }
        }
    }
}
