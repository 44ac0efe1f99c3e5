/*
 * Shows a bottom-anchored dialog for picking an episode from a list split into pages of LIMIT
 * episodes. The list is chunked once for a ViewPager2, whose pages each hold a six-column grid,
 * and again for the tab titles, so tabs and pages follow the same order. Both setup steps work out
 * which page holds the selected episode and open on it. Tapping a grid cell passes that episode to
 * Callback and dismisses the dialog, and the selected episode is highlighted by matching its id.
 */
package cn.vellavio.ai.microvideo.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.vellavio.ai.microvideo.R
import cn.vellavio.ai.microvideo.data.Episode
import cn.vellavio.ai.microvideo.databinding.DialogEpisodeSelectBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EpisodeSelectDialog(
    context: Context,
    private val selectedEpisode: Episode,
    private val episodeList: List<Episode>,
    private val callback: Callback
) : Dialog(context, R.style.DialogStyle) {

    /**
     * Page size shared by pages and tabs; the episode at list index i lands on page i / LIMIT.
     */
    private val LIMIT = 50

    interface Callback {
        fun onEpisodeSelected(episode: Episode)
    }

    private lateinit var binding: DialogEpisodeSelectBinding
    private lateinit var adapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogEpisodeSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The width is set to the display width so the sheet spans the screen; checkNotNull throws
        // IllegalStateException if there is no window manager.
        val dm = checkNotNull(window?.windowManager).defaultDisplay
        val params = window?.attributes
        params?.windowAnimations = R.style.DialogBottomAnimation
        params?.width = dm.width
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = params

        // Replaces the decor view's bottom padding with the navigation bar height so the grid
        // stays clear of it, and returns the insets unchanged; onStart asks for insets to be
        // applied again.
        window?.decorView?.let { decor ->
            ViewCompat.setOnApplyWindowInsetsListener(decor) { v, insets ->
                val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navBar.bottom)
                insets
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        binding.ivClose.setOnClickListener { dismiss() }

        // The view pager gets its adapter here, before the tabs are bound to it.
        initViewPager()
        initTabs()
    }

    override fun onStart() {
        super.onStart()
        window?.decorView?.let { decor ->
            ViewCompat.requestApplyInsets(decor)
        }
    }

    private fun initViewPager() {
        val grouped = episodeList.chunked(LIMIT)

        adapter = ViewPagerAdapter(grouped)
        binding.viewPager2.adapter = adapter

        // Example: index 120 with LIMIT 50 gives page 2. An episode not found by indexOf (-1)
        // falls back to page 0.
        val currentIndex = episodeList.indexOf(selectedEpisode)
        val page = if (currentIndex >= 0) currentIndex / LIMIT else 0

        binding.viewPager2.setCurrentItem(page, false)
    }

    private fun initTabs() {
        val groups = episodeList.chunked(LIMIT)
        // For LIMIT 50 the titles come out like "1-50" and "51-100" when part_num follows list
        // order; chunked never yields an empty chunk, so first() and last() are safe, and an empty
        // list yields no tabs.
        val titles = groups.map { "${it.first().part_num}-${it.last().part_num}" }.toTypedArray()

        binding.tabScrollView.addText(*titles)
        binding.tabScrollView.bindViewPager(binding.viewPager2)

        val currentIndex = episodeList.indexOf(selectedEpisode)
        val page = if (currentIndex >= 0) currentIndex / LIMIT else 0

        // Posted so the tab strip moves later on the UI thread, after the views have had a layout
        // pass.
        binding.viewPager2.post {
            binding.tabScrollView.moveView(page)
        }
    }

    // --- ViewPager2 adapter ---
    private inner class ViewPagerAdapter(
        private val pages: List<List<Episode>>
    ) : RecyclerView.Adapter<ViewPagerAdapter.PageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_recyclerview, parent, false)
            return PageViewHolder(view)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(pages[position])
        }

        override fun getItemCount(): Int = pages.size

        inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)

            /**
             * Builds a new layout manager and adapter on every bind, so a recycled holder shows
             * only its new page's episodes.
             */
            fun bind(episodes: List<Episode>) {
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 6)
                recyclerView.adapter = EpisodeGridAdapter(episodes)
            }
        }
    }

    // --- Episode grid adapter ---
    private inner class EpisodeGridAdapter(
        episodes: List<Episode>
    ) : BaseQuickAdapter<Episode, BaseViewHolder>(R.layout.item_episode) {

        init {
            setNewInstance(episodes.toMutableList())
        }

        override fun convert(holder: BaseViewHolder, item: Episode) {
            val tvNumber = holder.getView<TextView>(R.id.episodeNumber)
            tvNumber.text = item.part_num.toString()

            val tvVip = holder.getView<View>(R.id.vipTag)
            // The VIP tag shows only for episodes that are neither free nor adverts.
            tvVip.visibility = if (item.is_free || item.isAdvert) View.GONE else View.VISIBLE

            // Matching by id rather than by reference still highlights an equal copy of the
            // selected episode.
            val isSelected = item.id == selectedEpisode.id
            val vipTxtBg = holder.getView<LinearLayout>(R.id.vipTxtBg)
            if (isSelected) {
                vipTxtBg.background = getGradientDrawable(
                    GradientDrawable.Orientation.BR_TL,
                    arrayOf("#FFF8AA", "#FFEB01")
                )
                tvNumber.setTextColor(holder.itemView.resources.getColor(android.R.color.black))
            } else {
                vipTxtBg.setBackgroundColor(Color.parseColor("#F5F5F5"))
                tvNumber.setTextColor(holder.itemView.resources.getColor(android.R.color.darker_gray))
            }

            // The callback runs before dismiss, and the listener is replaced on every bind so it
            // always refers to the current item.
            holder.itemView.setOnClickListener {
                callback.onEpisodeSelected(item)
                dismiss()
            }
        }
    }

    /**
     * Parses each hex string with Color.parseColor, which throws on a malformed value.
     */
    private fun getGradientDrawable(orientation: GradientDrawable.Orientation, colors: Array<String>): GradientDrawable =
        GradientDrawable(orientation, colors.map { Color.parseColor(it) }.toIntArray())

}
