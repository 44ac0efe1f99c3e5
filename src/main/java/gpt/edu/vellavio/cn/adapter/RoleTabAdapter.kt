/*
 * Shows a fixed list of tab labels with exactly one highlighted, starting at index 0. A tap on
 * another tab moves the highlight and passes that tab's label to onSelected.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R

class RoleTabAdapter(
    private val items: List<String>,
    private val onSelected: ((String) -> Unit)? = null
) : RecyclerView.Adapter<RoleTabAdapter.VH>() {

    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private var selectedPosition = 0

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTab: TextView = view.findViewById(R.id.tvTab)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.role_tab, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val selected = position == selectedPosition
        holder.tvTab.isSelected = selected
        holder.tvTab.text = items[position]

        // Tapping the current tab does nothing; otherwise the old and new rows are rebound to move
        // the highlight before the callback runs.
        holder.itemView.setOnClickListener {
            if (selectedPosition == position) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = position
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(position)
            onSelected?.invoke(items[position])
        }
    }
}
