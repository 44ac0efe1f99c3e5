/*
 * Binds each ContentItem's text into a row and loads its img into the icon through Glide, using
 * the context held by BaseAdapter; an initial list may be passed to the base class.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.ContentItem
import java.util.ArrayList

class TokenInfoAdapter(
    data: ArrayList<ContentItem>? = null
) : BaseAdapter<ContentItem>(R.layout.token_item_info_layout, data) {

    override fun onBindData(holder: BaseViewHolder, item: ContentItem?, position: Int) {
        if (item == null) return
        holder.setText(R.id.tvTokenInfo, item.text)
        val ivIcon = holder.getView(R.id.ivTokenIcon) as ImageView
        Glide.with(context)
            .load(item.img)
            .into(ivIcon)
    }
}
