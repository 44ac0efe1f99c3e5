package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * Stand-in for PassedVideoAdapter, which TaskDetailActivity uses and the first commit lacks: the
 * covers of the task's passed videos (item_task_passed_video).
 */
class PassedVideoAdapter : BaseAdapter<String>(R.layout.item_task_passed_video) {

    override fun onBindData(holder: BaseViewHolder, item: String?, position: Int) {
        Glide.with(holder.itemView).load(item).centerCrop().into(holder.getView<ImageView>(R.id.ivVideoThumb))
    }
}
