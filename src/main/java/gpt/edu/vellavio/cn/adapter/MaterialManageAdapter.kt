/*
 * Fills an item_material row from a MaterialItem: three text fields plus a thumbnail drawable. A
 * null item returns early, so a recycled row keeps whatever it showed before.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class MaterialManageAdapter : BaseAdapter<MaterialItem>(R.layout.item_material) {
    override fun onBindData(holder: BaseViewHolder, item: MaterialItem?, position: Int) {
        if (item == null) return
        holder.setText(R.id.tvMaterialTitle, item.titleText)
        holder.setText(R.id.tvMaterialUsageValue, item.usageText)
        holder.setText(R.id.tvMaterialTokenValue, item.tokenText)
        holder.setImageResource(R.id.ivMaterialThumb, item.thumbRes)
    }
}
