/*
 * Binds ReviewItem rows into the item_review layout by filling three text views and one thumbnail
 * image.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class ReviewItemAdapter : BaseAdapter<ReviewItem>(R.layout.item_review) {

    override fun onBindData(holder: BaseViewHolder, item: ReviewItem?, position: Int) {
        // A null item returns before any view is set, so the row keeps whatever it last showed.
        if (item == null) return

        holder.setText(R.id.tvReviewNo, item.noText)
        holder.setText(R.id.tvReviewTimeValue, item.timeValue)
        holder.setText(R.id.tvReviewStateValue, item.stateValue)

        // ★ 优先加载网络封面；如果为空则回退本地图
        if (!item.thumbUrl.isNullOrEmpty()) {
            val iv = holder.getView<ImageView>(R.id.ivReviewThumb)
            Glide.with(holder.itemView)
                .load(item.thumbUrl)
                .placeholder(R.drawable.task_creation_video)
                .centerCrop()
                .into(iv)
        } else {
            // Clearing the view's Glide request first stops an earlier network load on a recycled
            // row from later overwriting the local drawable.
            Glide.with(holder.itemView).clear(holder.getView<ImageView>(R.id.ivReviewThumb))
            holder.setImageResource(R.id.ivReviewThumb, item.thumbRes)
        }
    }
}
