/*
 * Shows requirement sections as one flat list. setSections expands each section into a title row
 * followed by its detail rows, and onBindData uses isTitle to choose which part of the row layout
 * to show.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * 「加盟條件」list。
 *
 * 用一個 List<RequirementEntry> 同時放：
 *  - section 標題 row
 *  - 條件細行，後方接 satisfy / unsatisfy 圖示
 */
class AllianceRequirementAdapter :
    BaseAdapter<RequirementEntry>(R.layout.item_alliance_requirement) {

    override fun onBindData(holder: BaseViewHolder, item: RequirementEntry?, position: Int) {
        item ?: return
        // title row 與 entity row 互斥顯示
        holder.setVisible(R.id.tvSectionTitleBox, item.isTitle)
        holder.setVisible(R.id.lytRequirement, !item.isTitle)
        if (item.isTitle) {
            holder.setText(R.id.tvSectionTitle, item.text)
            return
        }
        holder.setText(R.id.tvRequirement, item.text)
        holder.setImageResource(
            R.id.viewDot,
            if (item.passed) R.drawable.satisfy else R.drawable.unsatisfy
        )
    }

    /** 一次塞滿所有 section（title + 各細項） */
    fun setSections(sections: List<AllianceRequirementSection>) {
        // Order is kept: two sections with three items and one item give six rows, each title
        // placed before its own items.
        val flat = buildList {
            sections.forEach { s ->
                add(RequirementEntry(isTitle = true, text = s.title))
                s.items.forEach { i ->
                    add(RequirementEntry(isTitle = false, text = i.text, passed = i.passed))
                }
            }
        }
        setData(flat)
    }
}
