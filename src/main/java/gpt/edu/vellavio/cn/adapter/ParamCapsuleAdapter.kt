/*
 * Shows one capsule per ParamCapsuleItem, each with its displayText and an arrow. Tapping a
 * capsule passes its root view, the item and its adapter position to onShowOptions so the caller
 * can offer choices. updateItems replaces the whole list and redraws every row.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.databinding.ItemParamCapsuleBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class ParamCapsuleAdapter : RecyclerView.Adapter<ParamCapsuleAdapter.ViewHolder>() {
    var items: List<ParamCapsuleItem> = emptyList()

    /**
     * If left null, taps on a capsule do nothing.
     */
    var onShowOptions: ((ViewGroup, ParamCapsuleItem, Int) -> Unit)? = null

    inner class ViewHolder(val binding: ItemParamCapsuleBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemParamCapsuleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvLabel.text = item.displayText

        holder.binding.capsuleRoot.setOnClickListener {
            // The position is captured at bind time and stays valid because updateItems rebinds
            // every row.
            onShowOptions?.invoke(holder.binding.capsuleRoot, item, position)
        }

        // Arrow is flipped unless the locale is Uyghur
        holder.binding.ivArrow.rotation = if (LocaleHelper.isUyghur()) 0f else 180f
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(newItems: List<ParamCapsuleItem>) {
        items = newItems
        notifyDataSetChanged()
    }
}
