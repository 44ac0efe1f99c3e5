/*
 * Lists demo materials under three tabs that act as a single-choice group. initView selects the
 * image tab, fills tabViews, attaches the adapter and loads data. initListener then wires the tab
 * clicks, item clicks and upload button, and depends on tabViews already being filled. Tapping an
 * item opens the detail screen, and the upload button opens the upload screen.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.MaterialItem
import gpt.edu.vellavio.cn.adapter.MaterialManageAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMaterialManageBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 素材管理（演示版：静态数据列表）
 */
class MaterialManageActivity : BaseActivity<ActivityMaterialManageBinding>(R.layout.activity_material_manage) {

    private val materialAdapter = MaterialManageAdapter()
    /**
     * Selection state lives in each view's isSelected; this list exists so a click can clear the
     * other tabs.
     */
    private val tabViews = mutableListOf<View>()

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.tabMaterialImage.isSelected = true
        tabViews.addAll(
            listOf(binding.tabMaterialAudio, binding.tabMaterialVideo, binding.tabMaterialImage),
        )
        binding.rvMaterials.layoutManager = LinearLayoutManager(this)
        binding.rvMaterials.adapter = materialAdapter
        loadMaterials()
    }

    override fun initListener() {
        tabViews.forEach { v ->
            v.setOnClickListener {
                // A tap on the already-selected tab is ignored. Otherwise only the tapped view
                // stays selected: tapping Audio while Image is selected sets Audio to true and
                // Video and Image to false, then reloads.
                if (!v.isSelected) {
                    tabViews.forEach { it.isSelected = it == v }
                    loadMaterials()
                }
            }
        }
        // All four callback arguments are ignored, so every item opens the same detail screen with
        // no extras.
        materialAdapter.onItemClickListener = { _, _, _, _ ->
            startActivity(Intent(this, MaterialDetailActivity::class.java))
        }
        binding.btnUploadMaterial.setOnClickListener {
            startActivity(Intent(this, MaterialUploadActivity::class.java))
        }
    }

    private fun loadMaterials() {
        // Builds the same two items from string and drawable resources whichever tab is selected,
        // then replaces the adapter's data with them.
        val demo = arrayOf(
            MaterialItem(
                getString(R.string.material_demo_name_1),
                getString(R.string.material_demo_usage_1),
                getString(R.string.material_demo_spend_1),
                R.drawable.material_thumb_1,
            ),
            MaterialItem(
                getString(R.string.material_demo_name_2),
                getString(R.string.material_demo_usage_2),
                getString(R.string.material_demo_spend_2),
                R.drawable.material_thumb_2,
            ),
        )
        materialAdapter.setData(demo.toList())
    }
}
