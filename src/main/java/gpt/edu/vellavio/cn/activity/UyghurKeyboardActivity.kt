/*
 * An on-screen Uyghur keyboard. initView applies the bilingual layout and then wires every
 * TextView key in four rows. A tap deletes, adds a space, or appends the key's label, depending on
 * the key's tag. The typed text lives only in tvUyghurInput, and each edit reads it, changes it,
 * and writes it back.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityUyghurKeyboardBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class UyghurKeyboardActivity : BaseActivity<ActivityUyghurKeyboardBinding>(R.layout.activity_uyghur_keyboard) {

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)

        listOf(
            binding.keyboardRow1,
            binding.keyboardRow2,
            binding.keyboardRow3,
            binding.keyboardRow4
        ).forEach { row -> bindRowKeys(row) }
    }

    private fun bindRowKeys(row: LinearLayout) {
        for (i in 0 until row.childCount) {
            val child = row.getChildAt(i)
            // Button extends TextView, so buttons in a row count as keys too.
            if (child !is TextView) continue
            child.setOnClickListener {
                // Keys with no tag, or any other tag, fall to else and type their label.
                when (child.tag) {
                    "delete" -> deleteLastChar()
                    "space"  -> appendText(" ")
                    else     -> appendText(child.text.toString())
                }
            }
        }
    }

    private fun appendText(str: String) {
        binding.tvUyghurInput.text = binding.tvUyghurInput.text.toString() + str
    }

    private fun deleteLastChar() {
        val current = binding.tvUyghurInput.text.toString()
        // This check is needed because codePointBefore throws when the index is below 1.
        if (current.isEmpty()) return
        // Characters outside the BMP take two UTF-16 units
        val lastCodePoint = current.codePointBefore(current.length)
        // Example: "ab" becomes "a", and a trailing surrogate pair loses both units.
        val charCount = if (lastCodePoint > 0xFFFF) 2 else 1
        binding.tvUyghurInput.text = current.dropLast(charCount)
    }
}
