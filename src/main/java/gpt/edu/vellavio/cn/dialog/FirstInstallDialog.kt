package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.FirstInistallAppLayoutBinding

/**
 * Stand-in for FirstInstallDialog, which MainActivity calls and the first commit lacks: the
 * one-time first-install guide (first_inistall_app_layout); its close and start buttons dismiss it.
 */
class FirstInstallDialog(context: Context) : BaseDialog<FirstInistallAppLayoutBinding>(
    context,
    R.layout.first_inistall_app_layout,
    FirstInistallAppLayoutBinding::class.java
) {
    override fun initListener() {
        binding.closeIv.setOnClickListener { dismiss() }
        binding.btnStart.setOnClickListener { dismiss() }
    }

    companion object {
        fun show(context: Context) = FirstInstallDialog(context).show()
    }
}
