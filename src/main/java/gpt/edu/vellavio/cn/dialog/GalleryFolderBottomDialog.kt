/*
 * Shows a list of local media folders in a bottom dialog and hands the tapped folder back to the
 * caller. The folders and the current bucket id reach the adapter at construction, initView
 * attaches the adapter and wires the back button, and initListener routes a folder tap to dismiss
 * followed by onPick.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.entity.LocalMediaFolder
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.GalleryFolderAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogGalleryFolderBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 相册文件夹选择底部容器 Dialog。
 */
class GalleryFolderBottomDialog(
    context: Context,
    folders: List<LocalMediaFolder>,
    currentBucketId: Long,
    private val onPick: (LocalMediaFolder) -> Unit,
) : BaseBottomDialog<DialogGalleryFolderBinding>(context, R.layout.dialog_gallery_folder) {

    private val folderAdapter = GalleryFolderAdapter()

    init {
        // folderAdapter is declared above, so it already exists when this block runs and gets its
        // data at construction.
        folderAdapter.submit(folders, currentBucketId)
    }

    override fun initView() {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.rvFolders.layoutManager = LinearLayoutManager(context)
        binding.rvFolders.adapter = folderAdapter
        binding.appBar.setOnBackClickListener { dismiss() }
    }

    override fun initListener() {
        // The dialog is dismissed before onPick runs, so the callback works with the dialog
        // already closing.
        folderAdapter.onFolderClickListener = { folder ->
            dismiss()
            onPick(folder)
        }
    }
}
