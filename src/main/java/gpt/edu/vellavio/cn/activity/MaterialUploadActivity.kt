/*
 * Upload screen where the user picks a material type, one of three token price tiers and a
 * validity period, then submits. Type tabs and price tiers each act as single-choice groups kept
 * through View.isSelected. initListener walks typeTabs and tokenTiers, so initView must fill them
 * first, and the lateinit tokenTiers throws if read before that. The validity dialog's callback
 * writes the chosen label back into the row, and submitting shows a success dialog.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMaterialUploadBinding
import gpt.edu.vellavio.cn.dialog.MaterialSuccessDialog
import gpt.edu.vellavio.cn.dialog.MaterialValidityDialog
import gpt.edu.vellavio.cn.utils.LocaleHelper

/** 资料上传 */
class MaterialUploadActivity : BaseActivity<ActivityMaterialUploadBinding>(R.layout.activity_material_upload) {

    private val typeTabs = mutableListOf<View>()
    private lateinit var tokenTiers: List<Pair<View, TextView>>

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.tabUploadImage.isSelected = true
        typeTabs += listOf(binding.tabUploadAudio, binding.tabUploadVideo, binding.tabUploadImage)
        // A tier's position in this list is the index passed to selectTokenTier.
        tokenTiers = listOf(
            binding.lytTokenTier0 to binding.tvTokenPrice0,
            binding.lytTokenTier1 to binding.tvTokenPrice1,
            binding.lytTokenTier2 to binding.tvTokenPrice2,
        )
        // The last tier, index 2, starts selected.
        selectTokenTier(2)
    }

    override fun initListener() {
        typeTabs.forEach { tab ->
            tab.setOnClickListener {
                // Comparing each tab with the clicked one makes the tabs exclusive: only the
                // clicked tab ends up selected.
                typeTabs.forEach { it.isSelected = (it == tab) }
            }
        }
        // The captured index goes to selectTokenTier, so a click on the second row selects tier 1.
        tokenTiers.forEachIndexed { index, (tier, _) ->
            tier.setOnClickListener { selectTokenTier(index) }
        }
        binding.lytValiditySelect.setOnClickListener {
            // Outside touches and back presses are turned off for this dialog, and its callback
            // receives the chosen label.
            MaterialValidityDialog(this) { label ->
                binding.tvValidityValue.text = label
                binding.tvValidityValue.setTextColor(Color.parseColor("#4F4F4F"))
            }.showWith(isDismissOnTouchOutside = false, isDismissOnBackPressed = false)
        }
        binding.btnMaterialSubmit.setOnClickListener {
            MaterialSuccessDialog(this).showWith()
        }
    }

    /**
     * Selects only the tier at index and sets its price to 17sp, with all others at 14sp. An index
     * outside 0..2 leaves every tier unselected at 14sp.
     */
    private fun selectTokenTier(index: Int) {
        tokenTiers.forEachIndexed { i, (tier, price) ->
            val active = i == index
            tier.isSelected = active
            price.isSelected = active
            price.textSize = if (active) 17f else 14f
        }
    }
}
