/*
 * Shows a bottom sheet that lists languages in a three-column grid and reports the one the user
 * taps. The grid is filled from the constructor list, with no items when that list is null or
 * empty, and currentLang is passed on to LangAdapter unchanged. When the adapter's callback fires,
 * its two strings go to onSelected and the dialog closes. The companion show builds the dialog and
 * displays it in one call.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.LangAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRecordLanguageBinding
import gpt.edu.vellavio.cn.model.response.LangObj
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 录音文本语言选择弹窗
 * 底部最多2/3高度，右上关闭按钮，中间三列网格列表
 * 选中后回调 onSelected 并关闭弹窗
 */
class RecordLanguageDialog(
    context: Context,
    private val langObjList: List<LangObj>? = null,
    private val currentLang: String? = null,
    private val onSelected: ((String, String) -> Unit)? = null
) : BaseBottomDialog<DialogRecordLanguageBinding>(context, R.layout.dialog_record_language) {

    /** 使用服务端返回的列表，null 或空列表时不显示任何语言项 */
    private val languages: List<LangObj> = when {
        // Null and empty input both become an empty list, so the grid has no items. In the else
        // branch the list is smart-cast to non-null.
        langObjList.isNullOrEmpty() -> emptyList()
        else -> langObjList
    }

    companion object {
        fun show(
            context: Context, langObjList: List<LangObj>? = null,
            currentLang: String? = null,
            onSelected: ((String, String) -> Unit)? = null
        ): RecordLanguageDialog {
            // Returns the instance after show(), so the caller can keep a reference and dismiss it
            // later.
            return RecordLanguageDialog(
                context,
                langObjList,
                currentLang,
                onSelected
            ).also { it.show() }
        }
    }

    /**
     * Caps the sheet at two-thirds of the screen height, so a 2400 px tall screen gives 1600 px.
     */
    override fun getMaxHeight() = (context.resources.displayMetrics.heightPixels * 2f / 3f).toInt()

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)
        // The grid follows the Uyghur check, so its columns are laid out right to left in that
        // locale and left to right otherwise.
        binding.rvLanguages.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvLanguages.layoutManager = GridLayoutManager(context, 3)
        binding.rvLanguages.adapter = LangAdapter(
            languages,
            currentLang,
            { nameUg, key ->
                onSelected?.invoke(nameUg, key)
                // onSelected runs before dismiss. When onSelected is null, a tap still closes the
                // dialog.
                dismiss()
            },
        )
    }

    override fun initListener() {
        // Closing here never calls onSelected.
        binding.ivClose.setOnClickListener { dismiss() }
    }
}
