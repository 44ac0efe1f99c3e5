/*
 * Shows credit packages for purchase. The list holds PurchaseGroups entries, and each entry's view
 * holder inflates one group layout per credit group, each with its own GroupPlanAdapter in a
 * three-column grid. The selected package id is stored here and pushed down to every group
 * adapter, while plan taps travel back up through onPackageSelected. setData replaces all entries
 * with a full rebind; updateSelectedPackageId sends a payload so only selection state is
 * refreshed.
 */
package gpt.edu.vellavio.cn.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.databinding.ItemNewVipGroupBinding
import gpt.edu.vellavio.cn.databinding.ItemNewVipPurchaseBinding
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class NewVipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<NewVipItem>()
    var onPackageSelected: ((CreditPackageItem?) -> Unit)? = null
    /**
     * Starts at -1 until updateSelectedPackageId is called, and is passed unchanged to the group
     * adapters.
     */
    private var selectedPackageId: Int = -1

    companion object {
        private const val TYPE_PURCHASE = 2
        private const val PAYLOAD_SELECTION = "payload_new_vip_selection"
    }

    fun setData(newItems: List<NewVipItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun updateSelectedPackageId(id: Int) {
        selectedPackageId = id
        // Only the first PurchaseGroups entry is notified; if there is none, just the stored id
        // changes and the next full bind picks it up.
        val index = items.indexOfFirst { it is NewVipItem.PurchaseGroups }
        if (index >= 0) {
            notifyItemChanged(index, PAYLOAD_SELECTION)
        }
    }

    fun getSelectedPackageId(): Int = selectedPackageId

    /**
     * Every position reports the same type, so onCreateViewHolder always builds a
     * PurchaseViewHolder and the cast in onBindViewHolder holds.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_PURCHASE
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = gpt.edu.vellavio.cn.databinding.ItemNewVipPurchaseBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PurchaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is NewVipItem.PurchaseGroups -> {
                (holder as PurchaseViewHolder).bind(item.groups, selectedPackageId)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With the selection payload, group data is left alone and only the selection moves; any
        // other case falls back to the default, which runs the full bind.
        if (payloads.contains(PAYLOAD_SELECTION) && holder is PurchaseViewHolder) {
            holder.bindSelection(selectedPackageId)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class PurchaseViewHolder(private val binding: gpt.edu.vellavio.cn.databinding.ItemNewVipPurchaseBinding) : 
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Kept in the same order as the children of lytGroups, so the adapter at index i drives
         * the group view at index i.
         */
        private val groupAdapters = mutableListOf<GroupPlanAdapter>()
        
        init {
            // Setup blur effect
            val activity = binding.root.context as? Activity
            // The blur samples the window's decor view; if the context is not an Activity, blur
            // setup is skipped.
            activity?.window?.decorView?.let { decorView ->
                val rootView = decorView as? ViewGroup
                if (rootView != null) {
                    binding.blurGroups.setupWith(
                        rootView,
                        RenderScriptBlur(binding.root.context)
                    ).apply { setBlurRadius(25f) }
                }
            }
        }

        fun bind(groups: List<CreditGroup>, selectedId: Int) {
            val context = binding.root.context
            
            // Only rebuild layout if group count changed
            if (binding.lytGroups.childCount != groups.size) {
                binding.lytGroups.removeAllViews()
                groupAdapters.clear()
                
                groups.forEach { group ->
                    val groupBinding = ItemNewVipGroupBinding.inflate(
                        LayoutInflater.from(context),
                        binding.lytGroups,
                        false
                    )
                    
                    val adapter = GroupPlanAdapter().apply {
                        updateSelection(selectedId)
                        onPlanClickListener = { plan ->
                            onPackageSelected?.invoke(plan)
                        }
                    }

                    groupBinding.rvGroupPlans.layoutManager = GridLayoutManager(context, 3).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(pos: Int): Int {
                                // A description row spans all 3 columns and every other plan takes
                                // one column, so plans sit three to a row.
                                return if (adapter.isDescriptionRow(pos)) {
                                    3
                                } else {
                                    1
                                }
                            }
                        }
                    }

                    groupBinding.rvGroupPlans.overScrollMode = View.OVER_SCROLL_NEVER
                    groupBinding.rvGroupPlans.adapter = adapter
                    
                    binding.lytGroups.addView(groupBinding.root)
                    groupAdapters.add(adapter)
                }
            }
            
            // Update data
            groups.forEachIndexed { index, group ->
                val groupBinding = ItemNewVipGroupBinding.bind(binding.lytGroups.getChildAt(index))
                
                groupBinding.tvGroupTitle.text = if (LocaleHelper.isUyghur()) {
                    // Falls back to package_name when there is no Uyghur name.
                    group.packageNameUg ?: group.package_name
                } else {
                    group.package_name
                }
                
                groupAdapters[index].apply {
                    updateSelection(selectedId)
                    // A group with a null list shows an empty grid.
                    setData(group.list ?: emptyList())
                }
            }
        }
        
        fun bindSelection(selectedId: Int) {
            // Updates only selection state in each group adapter, without touching group titles or
            // plan data.
            groupAdapters.forEach { adapter ->
                adapter.updateSelection(selectedId)
            }
        }
    }
}
