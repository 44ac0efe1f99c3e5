/*
 * Binds each creation card's number, view count and token count as text. The cover comes from a
 * URL through Glide, or from a local drawable when the URL is null or empty.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * Stand-in for CreationAdapter, which CreationListActivity uses and the first commit lacks: one
 * item_creation card (number, views, tokens, cover) per CreationItem.
 */
class CreationAdapter : BaseAdapter<CreationItem>(R.layout.item_creation) {

    override fun onBindData(holder: BaseViewHolder, item: CreationItem?, position: Int) {
        if (item == null) return
        holder.setText(R.id.tvCreationNo, item.noText)
        holder.setText(R.id.tvCreationViewsValue, item.viewsValue)
        holder.setText(R.id.tvCreationTokenValue, item.tokenValue)
        if (item.thumbUrl.isNullOrEmpty()) {
            // Clearing first cancels any Glide load still pending on this recycled ImageView, so a
            // late remote image cannot overwrite the local drawable.
            Glide.with(holder.itemView).clear(holder.getView<ImageView>(R.id.ivCreationThumb))
            holder.setImageResource(R.id.ivCreationThumb, item.thumbRes)
        }
        else Glide.with(holder.itemView).load(item.thumbUrl).centerCrop().into(holder.getView<ImageView>(R.id.ivCreationThumb))
    }
}
