/*
 * Lists languages, labelling each row with its Uyghur or default name according to
 * LocaleHelper.isUyghur(), and keeps one row highlighted. The starting highlight is found once by
 * comparing labels with currentLang. Each tap moves the highlight, then passes the label and lang
 * code to onClick.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.LangObj
import gpt.edu.vellavio.cn.utils.LocaleHelper

class LangAdapter(
    private val items: List<LangObj>,
    private val currentLang: String? = null,
    private val onClick: (label: String, lang: String) -> Unit
) : RecyclerView.Adapter<LangAdapter.VH>() {

    /**
     * Compares currentLang with the shown name, not the lang code; stays -1 when nothing matches,
     * so no row starts highlighted.
     */
    private var selectedPosition = items.indexOfFirst { item ->
        (if (LocaleHelper.isUyghur()) item.name_ug else item.name) == currentLang
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tv: TextView = view.findViewById(R.id.tvLang)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language_grid, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tv.text = if (LocaleHelper.isUyghur()) items[position].name_ug else items[position].name

        val isSelected = position == selectedPosition
        holder.itemView.isSelected = isSelected
        holder.tv.isSelected = isSelected

        holder.itemView.setOnClickListener {
            val prev = selectedPosition
            selectedPosition = position
            // Skipped while -1; redrawing both rows clears the old highlight and draws the new
            // one.
            if (prev >= 0) notifyItemChanged(prev)
            notifyItemChanged(position)

            val item = items[position]
            // Null names or lang become empty strings, so onClick always receives non-null text.
            val label = if (LocaleHelper.isUyghur()) item.name_ug ?: "" else item.name ?: ""
            onClick(label, item.lang ?: "")
        }
    }

    override fun getItemCount() = items.size
}
