package gpt.edu.vellavio.cn.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.utils.ToastUtils

/**
 * 基础普通Adapter
 *
 * 封装RecyclerView.Adapter的常见功能，简化列表页面开发
 */
abstract class BaseAdapter<T>(
    private val layoutId: Int,
    data: List<T>? = null,
    private val layoutHelper: LayoutHelper? = null
) : DelegateAdapter.Adapter<BaseViewHolder>() {

    // 上下文对象
    lateinit var context: Context
        /**
         * Set only in onCreateViewHolder, so every helper below that reads context throws
         * UninitializedPropertyAccessException if it is called before the first view holder
         * exists.
         */
        protected set

    // 数据列表
    private val mutableData: MutableList<T> = data?.toMutableList() ?: mutableListOf()

    // 只读数据列表
    val data: MutableList<T> get() = mutableData

    // 点击事件监听器
    var onItemClickListener: ((View, BaseAdapter<T>, Int, T?) -> Unit)? = null
    /**
     * Both listeners get the clicked view, this adapter, the position and the item from bind time,
     * which is null when the position is out of range; with no long-click listener set, the long
     * click is reported as not consumed.
     */
    var onItemLongClickListener: ((View, BaseAdapter<T>, Int, T?) -> Boolean)? = null
    
    // 创建布局管理器
    override fun onCreateLayoutHelper(): LayoutHelper {
        // When no helper is passed in, a SingleLayoutHelper is used, since DelegateAdapter asks
        // each sub-adapter for one.
        return layoutHelper ?: SingleLayoutHelper()
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Reassigned on every creation, so context follows whichever parent inflated the latest
        // row.
        context = parent.context
        MyApp.instance.ensureSystemFonts()
        val itemView = LayoutInflater.from(context)
            .inflate(layoutId, parent, false)
        return BaseViewHolder(itemView)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // 获取当前位置数据
        val item = getItem(position)
        
        // 设置基本点击事件
        holder.itemView.setTag(position)
        // The lambdas capture position and item at bind time; the range-changed notifications in
        // addItemAtTop and removeAt rebind shifted rows so these captured values stay current.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.invoke(v, this, position, item)
        }
        holder.itemView.setOnLongClickListener { v ->
            onItemLongClickListener?.invoke(v, this, position, item) ?: false
        }
        
        // 调用子类实现绑定具体数据
        onBindData(holder, item, position)
    }

    /**
     * 子类实现：绑定数据到View
     */
    protected abstract fun onBindData(holder: BaseViewHolder, item: T?, position: Int)

    /**
     * 获取数据项数量
     */
    override fun getItemCount(): Int {
        return if (mutableData.isEmpty()) 0 else mutableData.size
    }
    
    /**
     * 获取指定位置的数据项
     */
    fun getItem(position: Int): T? {
        // Out-of-range positions return null instead of throwing, so onBindData must accept a null
        // item.
        return if (position in 0 until mutableData.size) mutableData[position] else null
    }

    /**
     * 设置数据集合
     */
    fun setData(newData: List<T>?) {
        mutableData.clear()
        // A null newData leaves the list empty, and the full refresh still runs.
        newData?.let { mutableData.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * 添加数据集合
     */
    fun addData(newData: List<T>?) {
        newData?.let {
            val start = mutableData.size
            mutableData.addAll(it)
            // start is the old size; for example, 5 items plus 3 new ones notifies positions 5 to
            // 7. A null list does nothing.
            notifyItemRangeInserted(start, it.size)
        }
    }

    /**
     * 添加单个数据项
     */
    fun addItem(item: T) {
        mutableData.add(item)
        // The new item's index is the last one, size minus 1.
        notifyItemInserted(mutableData.size - 1)
    }
    
    /**
     * 添加数据到列表顶部
     */
    fun addItemAtTop(item: T) {
        mutableData.add(0, item)
        notifyItemInserted(0)
        // Every old row moves down by one. For example, 4 items become 5, and rows 1 to 4 are
        // rebound so their click handlers get the new positions.
        notifyItemRangeChanged(1, mutableData.size - 1)
    }

    /**
     * 移除指定位置的数据项
     */
    fun removeAt(position: Int) {
        if (position in 0 until mutableData.size) {
            mutableData.removeAt(position)
            notifyItemRemoved(position)
            // Removing index 2 from 6 items leaves 5, and rows 2 to 4 (count 3) are rebound.
            // Positions outside the list are ignored.
            notifyItemRangeChanged(position, mutableData.size - position)
        }
    }

    /**
     * 清空数据
     */
    fun clearData() {
        mutableData.clear()
        notifyDataSetChanged()
    }

    // ================= 公共工具方法 =================
    // 获取关联的Activity
    val activity: BaseActivity<*>? get() = context as? BaseActivity<*>
    
    // 启动Activity
    fun startActivity(clazz: Class<*>) {
        context.startActivity(Intent(context, clazz))
    }
    
    // 启动Activity并传递参数
    // 使用示例: startActivity<UserActivity> { putExtra("id", 123) }
    inline fun <reified T> startActivity(block: Intent.() -> Unit = {}) {
        // This reified T is the activity class to launch, not the adapter's item type. block fills
        // in the Intent before it is started.
        val intent = Intent(context, T::class.java)
        intent.block()
        context.startActivity(intent)
    }
    
    // 获取颜色
    fun getColor(colorRes: Int) = ContextCompat.getColor(context, colorRes)
    
    // 获取尺寸
    fun getDimen(dimenRes: Int) = context.resources.getDimensionPixelSize(dimenRes)
    
    // dp转px
    fun dp2px(dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    
    // 显示Toast
    fun showToast(message: String) = ToastUtils.show(message)
    
    // 屏幕尺寸
    fun getScreenWidth() = context.resources.displayMetrics.widthPixels
    /**
     * Width and height are in pixels, read from the current context's display metrics.
     */
    fun getScreenHeight() = context.resources.displayMetrics.heightPixels
}
