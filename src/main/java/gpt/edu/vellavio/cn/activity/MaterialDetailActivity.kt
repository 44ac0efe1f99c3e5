/*
 * Demo detail screen that fills two stat lines from string resources, coloring only the embedded
 * value in each. Its buttons open the stats screen or the upload screen, or show a toast.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMaterialDetailBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 演示版素材详情页（统计数据用静态数据占位）
 */
class MaterialDetailActivity : BaseActivity<ActivityMaterialDetailBinding>(R.layout.activity_material_detail) {

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.tvDetailUsage.text = coloredStat(
            R.string.material_usage_count_fmt,
            R.string.material_detail_usage_demo,
            0xFF34C759.toInt(),
        )
        binding.tvDetailToken.text = coloredStat(
            R.string.material_token_spend_fmt,
            R.string.material_detail_spend_demo,
            0xFF2882F0.toInt(),
        )
    }

    /**
     * Formats fmtRes with the value, then colors the first occurrence of that value in the result.
     * Example: "Used %1$s times" with "12" gives "Used 12 times"; "12" is found at index 5, so the
     * span is [5, 7). If the surrounding text holds the value earlier, that earlier occurrence is
     * the one colored.
     */
    private fun coloredStat(fmtRes: Int, valueRes: Int, color: Int): SpannableStringBuilder {
        val value = getString(valueRes)
        val full = SpannableStringBuilder(getString(fmtRes, value))
        val start = full.indexOf(value)
        full.setSpan(
            ForegroundColorSpan(color),
            start,
            start + value.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return full
    }

    /**
     * Delete only shows a toast with the delete label. Edit opens the upload screen with no
     * extras, just as the upload button on the list screen does.
     */
    override fun initListener() {
        binding.lytStatsMore.setOnClickListener {
            startActivity(Intent(this, MaterialStatsActivity::class.java))
        }
        binding.btnMaterialDelete.setOnClickListener {
            showToast(getString(R.string.material_delete))
        }
        binding.btnMaterialEdit.setOnClickListener {
            startActivity(Intent(this, MaterialUploadActivity::class.java))
        }
    }
}
