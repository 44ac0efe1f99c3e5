package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.CreationItem

/**
 * Stand-in for CreationCenterCardAdapter, which CreationCenterActivity uses and the first commit
 * lacks: one item_creation_center_item card per creation, its cover at the height the activity
 * sets; a tap reports the creation.
 */
class CreationCenterCardAdapter : BaseAdapter<CreationItem>(R.layout.item_creation_center_item) {

    var onCreationItemClickListener: ((CreationItem, Int) -> Unit)? = null
    var onItemCheckListener: ((CreationItem, Boolean) -> Unit)? = null
    private var itemHeight = 0

    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    override fun onBindData(holder: BaseViewHolder, item: CreationItem?, position: Int) {
        item ?: return
        if (itemHeight > 0) holder.itemView.layoutParams.height = itemHeight
        val cover = item.imageUrls?.firstOrNull() ?: item.coverUrl
        Glide.with(holder.itemView).load(cover).centerCrop().into(holder.getView<ImageView>(R.id.ivCreationImage))
        holder.itemView.setOnClickListener { onCreationItemClickListener?.invoke(item, position) }
    }
}
