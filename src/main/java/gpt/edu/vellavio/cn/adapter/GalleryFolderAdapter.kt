/*
 * Lists media folders from the picture selector library. Each row shows the folder name with its
 * item count, a cover image, and a check mark on the currently selected bucket. The owner calls
 * submit with the folder list and the selected bucket id, which replaces the data and rebinds
 * every row. Row taps pass the folder to onFolderClickListener.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMediaFolder
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemGalleryFolderBinding

class GalleryFolderAdapter : RecyclerView.Adapter<GalleryFolderAdapter.FolderViewHolder>() {

    private val folders = mutableListOf<LocalMediaFolder>()
    /**
     * Stays -1 until submit is called, so no folder is checked before then unless its bucketId is
     * -1.
     */
    private var currentBucketId: Long = -1L
    var onFolderClickListener: ((LocalMediaFolder) -> Unit)? = null

    fun submit(list: List<LocalMediaFolder>, currentBucketId: Long) {
        // Copies entries into the adapter's own list, so later changes to the caller's list do not
        // reach it.
        folders.clear()
        folders.addAll(list)
        this.currentBucketId = currentBucketId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemGalleryFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FolderViewHolder(binding)
    }

    override fun getItemCount(): Int = folders.size

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bind(folders[position])
    }

    inner class FolderViewHolder(val binding: ItemGalleryFolderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(folder: LocalMediaFolder) {
            binding.tvFolderName.text = binding.root.context.getString(
                R.string.ps_camera_roll_num,
                folder.folderName,
                folder.folderTotalNum
            )
            binding.ivFolderChecked.visibility =
                if (folder.bucketId == currentBucketId) View.VISIBLE else View.GONE
            
            // 加载文件夹封面图片
            val firstImagePath = folder.firstImagePath
            if (!firstImagePath.isNullOrEmpty()) {
                Glide.with(binding.ivFolderCover)
                    .load(firstImagePath)
                    .centerCrop()
                    .into(binding.ivFolderCover)
            } else {
                // Clearing cancels any pending load on a recycled view, so an earlier folder's
                // cover cannot arrive after the placeholder is set.
                Glide.with(binding.ivFolderCover).clear(binding.ivFolderCover)
                binding.ivFolderCover.setImageResource(R.drawable.ic_ai_audio)
            }
            
            binding.root.setOnClickListener { onFolderClickListener?.invoke(folder) }
        }
    }
}
