/*
 * Shows reference images in cells sized from the screen. A URL is loaded through Glide with the
 * drawable as placeholder; without a URL, the drawable is shown directly.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class RefImageAdapter :
    BaseAdapter<RefImage>(R.layout.item_task_ref_image) {
    override fun onBindData(holder: BaseViewHolder, item: RefImage?, position: Int) {
        item ?: return
        val dm = holder.itemView.resources.displayMetrics
        // A 1080px-wide screen gives 295px cells. The height is 100dp rounded, which is 300px at
        // density 3.
        val w = (dm.widthPixels / 3.65f).toInt()
        val h = (100 * dm.density + 0.5f).toInt()
        val lp = holder.itemView.layoutParams
        if (lp.width != w || lp.height != h) {
            lp.width = w
            lp.height = h
        }
        val iv = holder.getView<ImageView>(R.id.ivRefImage)
        if (!item.url.isNullOrEmpty()) {
            Glide.with(iv).load(item.url).placeholder(item.res ?: R.drawable.creator_ad_ref_1).centerCrop().into(iv)
        } else {
            // Clearing stops an earlier URL load on this recycled view from replacing the
            // drawable.
            Glide.with(iv).clear(iv)
            holder.setImageResource(R.id.ivRefImage, item.res ?: R.drawable.creator_ad_ref_1)
        }
    }
}
