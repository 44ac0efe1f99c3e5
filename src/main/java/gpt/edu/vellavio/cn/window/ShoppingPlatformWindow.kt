package gpt.edu.vellavio.cn.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.adapter.ShoppingPlatformAdapter
import gpt.edu.vellavio.cn.databinding.LayoutShoppingPlatformPopupBinding
import gpt.edu.vellavio.cn.model.ShoppingPlatform

/**
 * Stand-in for ShoppingPlatformWindow, which MainActivity uses and the first commit lacks: the
 * shopping platforms of the app info (layout_shopping_platform_popup, ShoppingPlatformAdapter),
 * shown below an anchor; picking one reports it and closes the popup.
 */
class ShoppingPlatformWindow(private val context: Context) {

    private var platforms: List<ShoppingPlatform> = emptyList()
    private val adapter = ShoppingPlatformAdapter()
    private var popupWindow: PopupWindow? = null

    fun setPlatformList(list: List<ShoppingPlatform>?) {
        platforms = list ?: emptyList()
    }

    fun init() {
        adapter.setData(platforms)
    }

    fun setOnPlatformSelectedListener(listener: (ShoppingPlatform) -> Unit) {
        adapter.onPlatformSelectedListener = {
            listener(it)
            popupWindow?.dismiss()
        }
    }

    fun showAsDropDown(anchor: View) {
        val binding = LayoutShoppingPlatformPopupBinding.inflate(LayoutInflater.from(context))
        binding.rvPlatformList.layoutManager = LinearLayoutManager(context)
        binding.rvPlatformList.adapter = adapter
        popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }
}
