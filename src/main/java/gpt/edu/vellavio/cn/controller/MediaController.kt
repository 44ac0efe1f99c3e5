/*
 * Connects the main screen's media picker and file-card strip to MainViewModel. initMediaPicker
 * gives MediaPickerHelper the panel, card list and recent-photos list. It forwards each uploaded
 * image URL to the view model, registers the permission launchers and prepares the recent-photos
 * list. Only after those steps does it bind the album and camera rows, so neither permission check
 * can start before registration. initFileCardRecyclerView configures the same rvFileCards list the
 * helper receives, and showFileCards only reveals it.
 */
package gpt.edu.vellavio.cn.controller

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.viewmodel.MainViewModel

/**
 * MainActivity 媒体控制器
 * 负责：图片选择（相册/相机）、权限处理、文件卡片展示
 */
class MediaController(
    private val binding: ActivityMainBinding,
    private val viewModel: MainViewModel,
    private val mediaPickerHelper: MediaPickerHelper,
    private val fileCardAdapter: FileCardAdapter
) {

    /**
     * 初始化多媒体选择器（权限注册 + 点击监听）
     */
    fun initMediaPicker() {
        // 设置MediaPickerHelper的视图引用
        mediaPickerHelper.mediaPanelView = binding.mediaLyt.mediaLytBox
        // The helper and initFileCardRecyclerView both work on this one RecyclerView, so its
        // layout manager and adapter come from this controller.
        mediaPickerHelper.fileCardsView = binding.rvFileCards
        mediaPickerHelper.recentPhotosRecyclerView = binding.mediaLyt.rvRecentPhotos
        
        // 图片上传完成后记录当前图片地址
        mediaPickerHelper.onImageUploaded = { ossUrl ->
            viewModel.setCurrentImageUrl(ossUrl)
        }
        
        // 注册权限请求
        mediaPickerHelper.registerPermissionLaunchers()
        
        // 初始化RecyclerView
        mediaPickerHelper.initRecentPhotosRecyclerView()

        // 按钮点击
        binding.mediaLyt.albomLyt.setOnClickListener {
            // A tap only starts the permission check; anything that happens after permission is
            // granted is left to the helper.
            mediaPickerHelper.checkAndRequestGalleryPermission()
        }
        binding.mediaLyt.camiraLyt.setOnClickListener {
            mediaPickerHelper.checkAndRequestCameraPermission()
        }
    }

    /**
     * 初始化文件卡片RecyclerView
     */
    fun initFileCardRecyclerView() {
        // 设置水平布局，支持横向滚动
        binding.rvFileCards.layoutManager = LinearLayoutManager(
            binding.root.context, 
            RecyclerView.HORIZONTAL, 
            false
        )
        
        // 设置关闭按钮点击监听
        fileCardAdapter.onCloseClickListener = { _, position ->
            fileCardAdapter.removeAt(position)
        }
        
        // 设置卡片点击监听
        fileCardAdapter.onCardClickListener = { _, _ ->
        }
        
        // The adapter is attached after both listeners are set, so cards are bound with their
        // callbacks in place; a close tap removes the card at the position the adapter reports.
        binding.rvFileCards.adapter = fileCardAdapter
    }

    /**
     * 显示文件卡片
     */
    fun showFileCards() {
        // This changes visibility only; the cards shown are whatever the adapter already holds.
        binding.rvFileCards.visibility = View.VISIBLE
    }
}
