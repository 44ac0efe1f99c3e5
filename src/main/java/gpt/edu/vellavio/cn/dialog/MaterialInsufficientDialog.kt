/*
 * Shows a full-width bottom sheet with LocaleHelper's bilingual layout applied to its content. The
 * recharge and forget-it buttons both just dismiss it and report nothing to the caller.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogMaterialInsufficientBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class MaterialInsufficientDialog(context: Context) :
    BaseBottomDialog<DialogMaterialInsufficientBinding>(context, R.layout.dialog_material_insufficient) {
    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
    }
    override fun initListener() {
        binding.btnRecharge.setOnClickListener { dismiss() }
        binding.btnForgetIt.setOnClickListener { dismiss() }
    }
}
