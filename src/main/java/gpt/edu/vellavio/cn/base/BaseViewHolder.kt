package gpt.edu.vellavio.cn.base

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.ViewHolder 基类
 *
 * 用于统一项目中所有 RecyclerView.ViewHolder
 * 提供统一的 View 查找和事件处理
 *
 * 功能特性：
 * - 统一所有 RecyclerView.ViewHolder
 * - View 缓存机制（提升性能）
 * - 链式调用（支持流式编程）
 * - 常用方法封装（文本、图片、可见性等）
 *
 * 使用示例：
 * ```kotlin
 * class MyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
 *     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
 *         val view = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)
 *         return MyViewHolder(view)
 *     }
 *
 *     // 定义 ViewHolder
 *     class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {
 *         fun bind(data: String) {
 *             setText(R.id.tvTitle, data)
 *             setVisible(R.id.ivIcon, true)
 *         }
 *     }
 * }
 * ```
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * View 缓存容器
     * 使用 SparseArray 缓存 View，避免重复调用 findViewById
     */
    private val views: SparseArray<View> = SparseArray()
    
    /**
     * 获取指定 ID 的 View
     * 自动缓存，首次调用后会缓存 View
     *
     * @param viewId View 的 ID
     * @return View 实例
     *
     * @see setText 设置文本的快捷方法
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int): T {
        // The cache lives as long as the holder. RecyclerView reuses the holder across items, so
        // the cached views stay valid from one bind to the next.
        var view = views[viewId]
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            // A missing id stores null, which reads as absent, so the lookup is repeated on every
            // call.
            views.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the result is used.
        return view as T
    }
    
    // ================= 链式调用方法 =================
    
    /**
     * 设置文本内容
     * @param viewId TextView 的 ID
     * @param text 文本内容
     */
    fun setText(@IdRes viewId: Int, text: CharSequence?): BaseViewHolder {
        // Null clears the text, so a recycled row does not keep the previous item's text.
        getView<TextView>(viewId).text = text ?: ""
        return this
    }
    
    /**
     * 设置文本内容（资源 ID）
     * @param viewId TextView 的 ID
     * @param stringRes 字符串资源 ID
     */
    fun setText(@IdRes viewId: Int, @StringRes stringRes: Int): BaseViewHolder {
        // An Int argument resolves to this overload and is treated as a string resource ID, not as
        // text.
        getView<TextView>(viewId).setText(stringRes)
        return this
    }
    
    /**
     * 设置文本颜色
     * @param viewId TextView 的 ID
     * @param color 颜色值
     */
    fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }
    
    /**
     * 设置图片资源
     * @param viewId ImageView 的 ID
     * @param drawableRes 图片资源 ID
     */
    fun setImageResource(@IdRes viewId: Int, @DrawableRes drawableRes: Int): BaseViewHolder {
        getView<ImageView>(viewId).setImageResource(drawableRes)
        return this
    }
    
    /**
     * 设置可见性
     * @param viewId View 的 ID
     * @param visible true 显示, false 隐藏 (VISIBLE/GONE)
     */
    fun setVisible(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        // false uses GONE, which frees the view's space, while setInvisible keeps it.
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
    
    /**
     * 设置不可见但保留空间
     * @param viewId View 的 ID
     * @param invisible true 不可见, false 可见 (INVISIBLE/VISIBLE)
     */
    fun setInvisible(@IdRes viewId: Int, invisible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (invisible) View.INVISIBLE else View.VISIBLE
        return this
    }
    
    /**
     * 设置启用/禁用状态
     * @param viewId View 的 ID
     * @param enabled true 启用, false 禁用
     */
    fun setEnabled(@IdRes viewId: Int, enabled: Boolean): BaseViewHolder {
        getView<View>(viewId).isEnabled = enabled
        return this
    }
    
    /**
     * 设置选中状态
     * @param viewId View 的 ID
     * @param selected true 选中, false 未选中
     */
    fun setSelected(@IdRes viewId: Int, selected: Boolean): BaseViewHolder {
        getView<View>(viewId).isSelected = selected
        return this
    }
    
    /**
     * 设置背景资源
     * @param viewId View 的 ID
     * @param backgroundRes 背景资源 ID
     */
    fun setBackgroundResource(@IdRes viewId: Int, @DrawableRes backgroundRes: Int): BaseViewHolder {
        getView<View>(viewId).setBackgroundResource(backgroundRes)
        return this
    }
    
    /**
     * 设置背景颜色
     * @param viewId View 的 ID
     * @param color 颜色值
     */
    fun setBackgroundColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder {
        getView<View>(viewId).setBackgroundColor(color)
        return this
    }
    
    /**
     * 设置点击监听器
     * @param viewId View 的 ID
     * @param listener 点击监听器
     */
    fun setOnClickListener(@IdRes viewId: Int, listener: android.view.View.OnClickListener): BaseViewHolder {
        getView<View>(viewId).setOnClickListener(listener)
        return this
    }
    
    /**
     * 设置点击监听器（Lambda 表达式）
     * @param viewId View 的 ID
     * @param block 点击回调
     */
    fun setOnClickListener(@IdRes viewId: Int, block: (View) -> Unit): BaseViewHolder {
        // Replaces any listener set earlier on this view, including one set during a previous
        // bind.
        getView<View>(viewId).setOnClickListener { block(it) }
        return this
    }
    
    /**
     * 设置长按监听器
     * @param viewId View 的 ID
     * @param listener 长按监听器
     */
    fun setOnLongClickListener(@IdRes viewId: Int, listener: android.view.View.OnLongClickListener): BaseViewHolder {
        // Returning true from the listener consumes the long press, so no click follows.
        getView<View>(viewId).setOnLongClickListener(listener)
        return this
    }
}
