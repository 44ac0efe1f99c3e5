/*
 * Binds each SubmitRequirement into a row showing its score text beside its requirement text; a
 * null item leaves the row unbound.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class SubmitRequirementAdapter :
    BaseAdapter<SubmitRequirement>(R.layout.item_task_submit_requirement) {
    override fun onBindData(holder: BaseViewHolder, item: SubmitRequirement?, position: Int) {
        item ?: return
        holder.setText(R.id.tvReqScore, item.scoreText)
            .setText(R.id.tvReqText, item.requirementText)
    }
}
