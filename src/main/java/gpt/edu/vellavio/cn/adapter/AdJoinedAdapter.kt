package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * Stand-in for AdJoinedAdapter, which AdJoinedListActivity uses and the first commit lacks: one
 * item_ad_joined card (number, time, state, cover) per AdJoinedItem.
 */
class AdJoinedAdapter : BaseAdapter<AdJoinedItem>(R.layout.item_ad_joined) {

    override fun onBindData(holder: BaseViewHolder, item: AdJoinedItem?, position: Int) {
        if (item == null) return
        holder.setText(R.id.tvAjlNo, item.noText)
        holder.setText(R.id.tvAjlTimeValue, item.timeValue)
        holder.setText(R.id.tvAjlStateValue, item.stateValue)
        Glide.with(holder.itemView).load(item.thumbUrl).placeholder(R.drawable.task_creation_video)
            .centerCrop().into(holder.getView<ImageView>(R.id.ivAjlThumb))
    }
}
