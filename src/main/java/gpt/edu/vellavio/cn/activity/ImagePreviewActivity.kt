/*
 * Shows a full-screen pager of image URLs passed in the launching intent, with save, delete and
 * edit actions. initView first reads every extra and fills a missing prompt or missing reference
 * images from the task metadata. It then either shows an error panel, when there are no URLs, or
 * builds the pager. currentIndex is shared state: the page callback keeps it in step with the
 * visible page, and the save and edit handlers read it to choose their image. A confirmed delete
 * returns RESULT_OK to the caller and closes the screen.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ImagePreviewPagerAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityImagePreviewBinding
import gpt.edu.vellavio.cn.dialog.CreationDeleteDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ImageDownloader
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

class ImagePreviewActivity : BaseActivity<ActivityImagePreviewBinding>(R.layout.activity_image_preview)
{
    /**
     * Assigned at the start of initView; updateIndicator and the click handlers read it, so they
     * depend on that assignment having run.
     */
    lateinit var imageUrls: List<String>
    /**
     * Matched to imageUrls by position; it may be shorter or empty.
     */
    var watermarkImageUrls: List<String> = emptyList()
    private var referenceImages: List<String> = emptyList()
    private var taskMetadata: TaskMetadata? = null
    private var prompt: String = ""
    private var threadId: String? = null
    /**
     * Zero-based index of the visible page, starting from the intent's currentIndex extra.
     */
    var currentIndex: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        setFullScreen()
        binding.ivClose.setOnClickListener { finish() }

        imageUrls = intent.getStringArrayListExtra("imageUrls") ?: emptyList()
        watermarkImageUrls = intent.getStringArrayListExtra("watermarkImageUrls") ?: emptyList()
        referenceImages = intent.getStringArrayListExtra("reference_images") ?: emptyList()
        prompt = intent.getStringExtra("prompt") ?: ""
        threadId = intent.getStringExtra("thread_id")
        currentIndex = intent.getIntExtra("currentIndex", 0)
        // On TIRAMISU and later the typed overload is used; older versions cast with as?, so an
        // extra of another type gives null.
        taskMetadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "taskMetadata",
                TaskMetadata::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("taskMetadata") as? TaskMetadata
        }
        // The prompt and reference images fall back in order: intent extra, then metadata request,
        // then (references only) the shown URLs themselves. With no extras and no metadata, the
        // references become imageUrls.
        if (prompt.isEmpty()) {
            prompt = taskMetadata?.request?.prompt ?: ""
        }
        if (referenceImages.isEmpty()) {
            referenceImages = taskMetadata?.request?.reference_images ?: emptyList()
        }
        if (referenceImages.isEmpty()) {
            referenceImages = imageUrls
        }
        // This hides all three buttons, but the isDelete check below runs later and can show
        // delete again.
        if (intent.getBooleanExtra("pause_edit_save", false)) {
            binding.btnEdit.visibility = View.GONE
            binding.btnSave.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
        }

        // With no URLs there is no adapter and no page callback, so currentIndex keeps its intent
        // value.
        if (imageUrls.isEmpty()) {
            binding.vpImages.visibility = View.GONE
            binding.tvIndicator.visibility = View.GONE
            binding.imageError.visibility = View.VISIBLE
            binding.btnSave.visibility = View.GONE
            val errorMsg = intent.getStringExtra("errorMessage")
            if (!errorMsg.isNullOrEmpty()) {
                binding.errorTv.visibility = View.VISIBLE
                binding.errorTv.text = errorMsg
            } else {
                binding.errorTv.visibility = View.GONE
            }
        } else {
            // Child 0 of ViewPager2 is its internal RecyclerView; this turns off its overscroll
            // effect.
            binding.vpImages.adapter = ImagePreviewPagerAdapter(imageUrls)
            (binding.vpImages.getChildAt(0) as RecyclerView).overScrollMode =
                View.OVER_SCROLL_NEVER
            // The jump is not animated, and the indicator is set directly for the starting page:
            // index 2 with 5 URLs shows "3/5".
            binding.vpImages.setCurrentItem(currentIndex, false)
            updateIndicator(currentIndex)

            binding.vpImages.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentIndex = position
                    updateIndicator(position)
                }
            })

            binding.btnSave.setOnClickListener {
                lifecycleScope.launch {
                    // The watermarked URL at the same index is preferred; if the watermark list is
                    // too short, the plain URL is used.
                    val url = watermarkImageUrls.getOrNull(currentIndex) ?: imageUrls[currentIndex]
                    ImageDownloader.download(this@ImagePreviewActivity, url)
                }
            }
        }

        if (intent.getBooleanExtra("isDelete", false)) {
            binding.btnDelete.visibility = View.VISIBLE
        }
        binding.btnDelete.setOnClickListener {
            // The task id is read at click time, and an empty id makes the click do nothing.
            val taskId = intent.getStringExtra("taskId") ?: ""
            val mediaType = intent.getStringExtra("mediaType") ?: "image"
            if (taskId.isNotEmpty()) {
                val dialog =
                    CreationDeleteDialog(this, 1)
                // Only on confirmation is deleteMediaSafe called; success sets RESULT_OK and
                // finishes, and a Loading result is ignored.
                dialog.onConfirmClickListener = {
                    lifecycleScope.launch {
                        val r = ApiUtils.deleteMediaSafe(mediaType, taskId)
                        when (r) {
                            is NetworkResult.Success -> {
                                setResult(RESULT_OK)
                                finish()
                            }

                            is NetworkResult.Error -> ToastUtils.show(getString(R.string.error_download_failed))
                            is NetworkResult.Loading -> Unit
                        }
                    }
                }
                dialog.showWith(true)
            }
        }

        // The edit dialog is prefilled with the thread override (only when threadId is non-null),
        // the references, the prompt and the metadata, and it uses the current image as the edit
        // source only when URLs exist.
        binding.btnEdit.setOnClickListener {
            val dialog = VideoInputDialog(this)
            threadId?.let { dialog.threadIdOverride = it }
            dialog.setInitialData(referenceImages, prompt)
            dialog.setInitialTaskMetadata(taskMetadata, false)
            if (imageUrls.isNotEmpty()) {
                dialog.setEditSource(null, imageUrls[currentIndex])
            }
            VideoInputDialogHelper.present(this, dialog)
        }
    }

    private fun updateIndicator(position: Int) {
        // The position is shown one-based against the total count.
        binding.tvIndicator.text = "${position + 1}/${imageUrls.size}"
    }

    companion object {
        const val RESULT_CODE_DELETED = 1001
    }
}
