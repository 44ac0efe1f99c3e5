/*
 * Shows recent photos in a BaseAdapter list that uses the item_recent_photo layout, loading each
 * item's uri as a center-cropped, rounded image and passing taps to an optional callback.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.RecentPhotoItem

class RecentPhotoAdapter(
    data: MutableList<RecentPhotoItem>? = null
) : BaseAdapter<RecentPhotoItem>(R.layout.item_recent_photo, data) {

    /**
     * Receives the tapped item and its position; while it is null, taps do nothing.
     */
    var onPhotoClickListener: ((RecentPhotoItem, Int) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: RecentPhotoItem?, position: Int) {
        item ?: return

        val imageView = holder.getView<ImageView>(R.id.ivPhoto)

        Glide.with(context)
            .load(item.uri)
            .transform(CenterCrop(), RoundedCorners(dp2px(8f)))
            .placeholder(R.drawable.ic_ai_img)
            .into(imageView)

        holder.itemView.setOnClickListener {
            onPhotoClickListener?.invoke(item, position)
        }
    }
}
