/*
 * Lets the user choose one of four font size levels on a seek bar and reports the chosen key
 * string. The companion's show assigns currentFontSize and the callback before calling show(), and
 * initView places the seek bar from currentFontSize. Seeking only updates currentFontSize through
 * getFontSizeFromProgress; the callback fires solely when the submit button is tapped, right
 * before dismiss. The companion maps progress 0 to 3 to the keys small, medium, large and
 * extra_large and back, falling back to medium for anything else.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogFontSizeBinding

/**
 * 字体大小选择弹窗
 */
class FontSizeDialog(context: Context) :
    BaseBottomDialog<DialogFontSizeBinding>(context, R.layout.dialog_font_size) {

    // 字体大小回调
    var onFontSizeChanged: ((String) -> Unit)? = null

    // 当前字体大小
    private var currentFontSize: String = "medium"

    /**
     * 初始化视图
     */
    override fun initView() {
        // 设置当前选中的字体大小
        binding.seekBarFont.setProgress(getProgressFromFontSize(currentFontSize))
    }

    /**
     * 初始化监听器
     */
    override fun initListener() {
        binding.seekBarFont.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Each change overwrites the choice; if the dialog closes without submit, it is
                // never reported.
                seekParams?.let {
                    // 更新当前字体大小
                    currentFontSize = getFontSizeFromProgress(it.progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                // 开始拖动时的回调
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                // 停止拖动时的回调
            }
        })

        binding.btnSubmit.setOnClickListener {
            // 回调并关闭弹窗
            onFontSizeChanged?.invoke(currentFontSize)
            dismiss()
        }
    }

    companion object {
        // 滑动条进度值
        private const val PROGRESS_SMALL = 0
        private const val PROGRESS_MEDIUM = 1
        private const val PROGRESS_LARGE = 2
        private const val PROGRESS_EXTRA_LARGE = 3

        // 字体大小值
        const val FONT_SMALL = "small"
        const val FONT_MEDIUM = "medium"
        const val FONT_LARGE = "large"
        const val FONT_EXTRA_LARGE = "extra_large"

        // 各档位对应的字号
        private val FONT_SIZES = arrayOf(15f, 17f, 19f, 22f)

        /**
         * 根据滑动条进度获取字体大小
         */
        fun getFontSizeFromProgress(progress: Int): String {
            return when (progress) {
                PROGRESS_SMALL -> FONT_SMALL
                PROGRESS_MEDIUM -> FONT_MEDIUM
                PROGRESS_LARGE -> FONT_LARGE
                PROGRESS_EXTRA_LARGE -> FONT_EXTRA_LARGE
                else -> FONT_MEDIUM
            }
        }

        /**
         * 根据字体大小获取滑动条进度
         */
        fun getProgressFromFontSize(fontSize: String): Int {
            // An unknown key such as "huge" gives 1, so the bar rests on medium.
            return when (fontSize) {
                FONT_SMALL -> PROGRESS_SMALL
                FONT_MEDIUM -> PROGRESS_MEDIUM
                FONT_LARGE -> PROGRESS_LARGE
                FONT_EXTRA_LARGE -> PROGRESS_EXTRA_LARGE
                else -> PROGRESS_MEDIUM
            }
        }

        /**
         * 根据字体大小获取显示名称
         */
        fun getFontDisplayName(context: Context, fontSize: String): String {
            // Unknown keys show the medium label, matching the fallback of the other two mappings.
            return when (fontSize) {
                FONT_SMALL -> context.getString(R.string.font_size_small)
                FONT_MEDIUM -> context.getString(R.string.font_size_medium)
                FONT_LARGE -> context.getString(R.string.font_size_large)
                FONT_EXTRA_LARGE -> context.getString(R.string.font_size_extra_large)
                else -> context.getString(R.string.font_size_medium)
            }
        }

        /**
         * 显示字体大小选择弹窗
         */
        fun show(
            context: Context,
            currentFontSize: String = FONT_MEDIUM,
            onFontSizeChanged: ((String) -> Unit)? = null
        ): FontSizeDialog {
            // The fields are set before show(), so the starting level and the callback are in
            // place when the dialog opens.
            return FontSizeDialog(context).apply {
                this.currentFontSize = currentFontSize
                this.onFontSizeChanged = onFontSizeChanged
                // 使用默认设置显示对话框
                show()
            }
        }
    }
}
