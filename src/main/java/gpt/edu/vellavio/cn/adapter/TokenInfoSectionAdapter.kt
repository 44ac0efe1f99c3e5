/*
 * Shows a list of TokenInfoSection blocks, drawing the first block with the video layout and every
 * later block with the simple layout. setData replaces the whole list and redraws it.
 * getItemViewType picks the holder kind by position alone, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes the section at that position to the holder. Each
 * holder owns a nested RecyclerView with its own TokenInfoRowAdapter, refills it with section.rows
 * on every bind, and sets the rows' layout direction from LocaleHelper.isUyghur() at bind time.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.TokenInfoSection
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TokenInfoSectionAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sections: List<TokenInfoSection> = emptyList()

    companion object {
        private const val TYPE_VIDEO = 1
        private const val TYPE_SIMPLE = 2
    }

    fun setData(list: List<TokenInfoSection>) {
        // The list reference is stored as passed in, and notifyDataSetChanged rebinds every
        // visible item with no per-item diffing.
        sections = list
        notifyDataSetChanged()
    }

    // 第一项为视频区块，其余为普通区块
    override fun getItemViewType(position: Int): Int {
        // The type depends only on position, not on section content: with sections [A, B, C], A
        // gets TYPE_VIDEO and B and C get TYPE_SIMPLE.
        return if (position == 0) TYPE_VIDEO else TYPE_SIMPLE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == TYPE_VIDEO) {
            VideoViewHolder(
                inflater.inflate(
                    R.layout.token_item_info_video,
                    parent,
                    false
                )
            )
        } else {
            SimpleViewHolder(
                inflater.inflate(
                    R.layout.token_item_info_simple,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The holder's class, not the view type, selects the bind call, and both branches index
        // sections directly, so position must be below getItemCount().
        when (holder) {
            is VideoViewHolder -> holder.bind(sections[position])
            is SimpleViewHolder -> holder.bind(sections[position])
        }
    }

    override fun getItemCount(): Int = sections.size

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rvRows = itemView.findViewById<RecyclerView>(R.id.rvVideoRows)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val typeIV = itemView.findViewById<ImageView>(R.id.typeIV)

        /**
         * One row adapter per holder, kept across recycling and refilled with new rows on each
         * bind.
         */
        private val rowAdapter = TokenInfoRowAdapter()

        init {

            rvRows.layoutManager = LinearLayoutManager(itemView.context)
            rvStepsDirection()
        }

        fun bind(section: TokenInfoSection) {
            (itemView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }
            // Direction is recomputed on every bind, not only in init, so a recycled holder
            // follows the language that is current at bind time.
            rvStepsDirection()
            rowAdapter.setData(section.rows)
            rvRows.adapter = rowAdapter

            tvTitle.text = section.title.orEmpty()
            typeIV.setImageResource(section.icon)
        }

        private fun rvStepsDirection() {
            rvRows.layoutDirection = if (LocaleHelper.isUyghur()) {
                View.LAYOUT_DIRECTION_RTL
            } else {
                View.LAYOUT_DIRECTION_LTR
            }
        }
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rvRows = itemView.findViewById<RecyclerView>(R.id.rvRows)

        /**
         * Created with the argument true, whereas VideoViewHolder uses the no-argument
         * constructor.
         */
        private val rowAdapter = TokenInfoRowAdapter(true)
        private val tvTitle=itemView.findViewById<TextView>(R.id.tvTitle)
        private val typeIV=itemView.findViewById<ImageView>(R.id.typeIV)

        init {

            rvRows.layoutManager = LinearLayoutManager(itemView.context)
        }

        fun bind(section: TokenInfoSection) {
            (itemView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }
            tvTitle.text = section.title.orEmpty()
            typeIV.setImageResource(section.icon)
            // Same RTL/LTR choice as rvStepsDirection in VideoViewHolder, made inline here and
            // only at bind time.
            rvRows.layoutDirection = if (LocaleHelper.isUyghur()) {
                View.LAYOUT_DIRECTION_RTL
            } else {
                View.LAYOUT_DIRECTION_LTR
            }
            rowAdapter.setData(section.rows)
            rvRows.adapter = rowAdapter
        }
    }
}
