package gpt.edu.vellavio.cn.adapter

import android.content.res.Configuration
import android.widget.ImageView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper

class ModelSelectorAdapter(
    data: MutableList<ChatModel>? = null
) : BaseAdapter<ChatModel>(R.layout.item_model_card, data) {

    /**
     * Matched against ChatModel.key; assigning it directly does not refresh the list.
     */
    var selectedModel: String = ""  // Store the currently selected model
    var onModelSelectedListener: ((ChatModel) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: ChatModel?, position: Int) {
        item ?: return

        // Check if this item is currently selected
        val isSelected = item.key == selectedModel

        ImgUtils.img(holder.getView<ImageView>(R.id.ivModelIcon), item.small_icon)

        // Set model info

        holder.setText(R.id.tvModelName, item.name)
            .setText(
                R.id.tvModelDesc, if (LocaleHelper.isUyghur()) item.descriptionUg else item.description
            )

        // Set selection state
        holder.itemView.isSelected = isSelected

        // Update text colors based on selection
        holder.setTextColor(
            R.id.tvModelName,
            getColor(if (isSelected) R.color.tag_text_selected else R.color.color_4F4)
        )
        // The description colour also follows the selection state.
        holder.setTextColor(
            R.id.tvModelDesc,
            getColor(if (isSelected) R.color.color_9928 else R.color.color_7D7)
        )

        // Dim the model icon in dark mode
        val isDarkMode =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val modelIcon = holder.getView<ImageView>(R.id.ivModelIcon)
        // The icon drops to 30% opacity whenever system night mode is on. It is re-checked on
        // every bind.
        modelIcon.alpha = if (isDarkMode) 0.3f else 1.0f

        // Handle item click
        holder.itemView.setOnClickListener {
            // A click on the current selection is ignored, so the listener fires only on a change.
            if (selectedModel != item.key) {
                selectedModel = item.key

                // Refresh all items so both the old and the new selection update their UI
                notifyDataSetChanged()

                onModelSelectedListener?.invoke(item)
            }
        }
    }
}
