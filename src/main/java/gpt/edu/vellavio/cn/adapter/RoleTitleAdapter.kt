/*
 * Shows tab titles where the selected one is marked both by its text state and by switching a
 * ViewAnimator to its underline child. Selection starts at index 0 and moves only when a different
 * title is tapped, which then reports that title to onSelected.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R

class RoleTitleAdapter(
    private val items: List<String>,
    private val onSelected: ((String) -> Unit)? = null
) : RecyclerView.Adapter<RoleTitleAdapter.VH>() {

    private var selectedPosition = 0

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTab: TextView = view.findViewById(R.id.tvTab)
        val vaLine: ViewAnimator = view.findViewById(R.id.vaLine)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.roles_tab, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val selected = position == selectedPosition
        holder.tvTab.isSelected = selected
        // Child 0 is shown for unselected titles and child 1 for the selected one, so the
        // roles_tab layout needs at least two children in vaLine.
        holder.vaLine.displayedChild = if (!selected) 0 else 1
        holder.tvTab.text = items[position]

        // A repeat tap on the selected title returns early, so onSelected fires only on a real
        // change.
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
