/*
 * Presents a bottom sheet that lists agents in a two-column grid and reports the one the user
 * taps. The companion show() sets the agent list, the preset id and the callback before it shows
 * the sheet. initData then checks the preset id against the list and hands both to the adapter. A
 * tap records the id, fires the callback and closes the sheet.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RollSceneAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRollSceneBinding
import gpt.edu.vellavio.cn.model.response.AgentItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class RollSceneDialog(context: Context) :
    BaseBottomDialog<DialogRollSceneBinding>(context, R.layout.dialog_roll_scene) {

    var onSceneSelected: ((AgentItem) -> Unit)? = null
    /**
     * The tapped id is not sent back to the adapter, because the sheet dismisses right after the
     * callback.
     */
    private val sceneAdapter = RollSceneAdapter { item ->
        selectedSceneId = item.id
        onSceneSelected?.invoke(item)
        dismiss()
    }
    var agents: List<AgentItem> = emptyList()
    /**
     * An empty value means no agent is preselected, and initData may rewrite this value.
     */
    var selectedSceneId: String = DEFAULT_SCENE_ID

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.rollSceneSheet)
        binding.sceneRecyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = sceneAdapter
            itemAnimator = null
        }
    }

    override fun initData() {
        // A preset id that no longer matches any agent falls back to the first agent.
        val resolvedSelectedId = if (selectedSceneId.isEmpty() || agents.any { it.id == selectedSceneId }) {
            selectedSceneId
        } else {
            agents.firstOrNull()?.id.orEmpty()
        }
        selectedSceneId = resolvedSelectedId
        sceneAdapter.submitItems(agents, selectedSceneId)
    }

    companion object {
        const val DEFAULT_SCENE_ID = ""

        fun show(
            context: Context,
            agents: List<AgentItem> = emptyList(),
            selectedSceneId: String = DEFAULT_SCENE_ID,
            onSceneSelected: ((AgentItem) -> Unit)? = null
        ): RollSceneDialog {
            return RollSceneDialog(context).apply {
                this.agents = agents
                this.selectedSceneId = selectedSceneId
                this.onSceneSelected = onSceneSelected
                show()
            }
        }
    }

}
