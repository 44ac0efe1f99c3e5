/*
 * Supplies one RecyclerView page per entry in urls. Each page inflates item_image_preview and
 * loads its URL into a zoomable PhotoView through ImgUtils.img. The list is fixed at construction,
 * so the item count is its size and position indexes it directly.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.github.chrisbanes.photoview.PhotoView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.utils.ImgUtils

class ImagePreviewPagerAdapter(
    private val urls: List<String>
) : RecyclerView.Adapter<ImagePreviewPagerAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPreview: PhotoView = view.findViewById(R.id.ivPreview)
    }

    /**
     * 创建填充 item_image_preview 布局的 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_preview, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定数据，将图片加载到可缩放的 PhotoView
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image is loaded on every bind, so a recycled page reloads its URL when scrolled back
        // into view.
        ImgUtils.img(holder.ivPreview, urls[position])
    }

    override fun getItemCount(): Int = urls.size
}
