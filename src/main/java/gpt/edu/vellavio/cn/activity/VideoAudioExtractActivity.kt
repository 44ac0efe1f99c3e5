/*
 * Lets the user pick a single video from the gallery, shows its thumbnail, name and duration, then
 * extracts its audio into a WAV file and offers to play the result. Every pick button passes
 * through a permission check before the picker opens. A chosen video's path and cleaned-up name
 * are stored, and startExtract reads them later. Extraction runs in lifecycleScope, and the UI is
 * updated according to the returned result type. savedAudioUri is filled only after a successful
 * extraction and is the only input playSavedAudio uses.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityVideoAudioExtractBinding
import gpt.edu.vellavio.cn.utils.GlideEngine
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoAudioExtractor
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoAudioExtractActivity : BaseActivity<ActivityVideoAudioExtractBinding>(R.layout.activity_video_audio_extract) {

    /**
     * Stays null until a video is chosen, and startExtract does nothing while it is null.
     */
    private var selectedVideoPath: String? = null
    /**
     * Holds the cleaned base name, which is reused as the prefix of the WAV file name.
     */
    private var selectedVideoName: String = ""
    /**
     * Set only on Success and cleared on each new selection, so the play button never points at
     * audio from an earlier video.
     */
    private var savedAudioUri: Uri? = null

    /**
     * Handles the return from the permission explanation screen; the picker opens only on
     * RESULT_OK, and any other result does nothing.
     */
    private val galleryPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) openVideoPicker()
    }

    /**
     * The two cards and the reselect text all go through the same permission check before the
     * picker opens.
     */
    override fun initListener() {
        binding.cardSelect.setOnClickListener { checkPermissionThenPick() }
        binding.cardSelected.setOnClickListener { checkPermissionThenPick() }
        binding.tvReselect.setOnClickListener { checkPermissionThenPick() }
        binding.btnExtract.setOnClickListener { startExtract() }
        binding.btnPlaySaved.setOnClickListener { playSavedAudio() }
    }

    private fun checkPermissionThenPick() {
        if (PermissionExplainActivity.isPermissionGranted(this, "gallery")) {
            openVideoPicker()
        } else {
            PermissionExplainActivity.start(this, "gallery", galleryPermissionLauncher)
        }
    }

    /**
     * When a navigation bar inset exists, the picker's bottom bar height becomes that inset plus
     * 70dp in pixels; for example, an inset of 48px at density 3.0 gives 48 + 210 = 258px, while a
     * zero or missing inset keeps the default style.
     */
    private fun openVideoPicker() {
        val insets = ViewCompat.getRootWindowInsets(window.decorView)
        val navBottom = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        val style = PictureSelectorStyle()
        if (navBottom > 0) {
            style.bottomBarStyle = BottomNavBarStyle().apply {
                bottomNarBarHeight = navBottom + (70 * resources.displayMetrics.density).toInt()
            }
        }
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)  // 视频只允许选一个
            .setMinSelectNum(1)
            .setSelectorUIStyle(style)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null or empty result is ignored, and only the first item is used.
                    val media = result?.firstOrNull() ?: return
                    showSelectedVideo(media.availablePath, media.duration)
                }
                override fun onCancel() {}
            })
    }

    private fun showSelectedVideo(path: String, durationMs: Long) {
        selectedVideoPath = path
        // For example, "/sdcard/DCIM/my:clip.v2.mp4" becomes "my:clip.v2" and then "my_clip.v2",
        // after which the name is cut to 40 characters.
        selectedVideoName = path.substringAfterLast("/").substringBeforeLast(".")
            .replace(Regex("[/\\\\:*?\"<>|]"), "_").take(40)

        binding.cardSelect.visibility = View.GONE
        binding.cardSelected.visibility = View.VISIBLE
        binding.tvSavedPath.visibility = View.GONE
        // Clears the previous extraction's path and play button, since they belong to the old
        // video.
        savedAudioUri = null
        binding.btnPlaySaved.visibility = View.GONE

        // 加载缩略图
        val uri = if (path.startsWith("content://")) Uri.parse(path) else File(path)
        Glide.with(this).load(uri).into(binding.ivThumb)

        binding.tvFileName.text = selectedVideoName
        // Integer division drops the milliseconds, so 125900 ms gives "02:05"; minutes are not
        // capped at 60, so 3725 s shows "62:05".
        val totalSeconds = durationMs / 1000
        binding.tvDuration.text = String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60)

        binding.btnExtract.isEnabled = true
        binding.btnExtract.alpha = 1f
    }

    private fun startExtract() {
        val videoPath = selectedVideoPath ?: return
        // The button stays disabled while extracting so a second run cannot start, and it is
        // re-enabled after any outcome.
        binding.btnExtract.isEnabled = false
        binding.btnExtract.alpha = 0.5f
        binding.btnExtract.text = getString(R.string.video_audio_extract_extracting)
        binding.progressBar.visibility = View.VISIBLE
        binding.tvSavedPath.visibility = View.GONE

        lifecycleScope.launch {
            // A timestamp suffix accurate to the second keeps repeated extractions of the same
            // video from sharing one file name.
            val wavFileName = "${selectedVideoName}_${SimpleDateFormat("yyMMdd-HHmmss", Locale.getDefault()).format(Date())}.wav"
            // extract suspends here, and the UI updates below run only after it returns.
            val result = VideoAudioExtractor.extract(this@VideoAudioExtractActivity, videoPath, wavFileName)

            binding.progressBar.visibility = View.GONE
            binding.btnExtract.isEnabled = true
            binding.btnExtract.alpha = 1f
            binding.btnExtract.text = getString(R.string.video_audio_extract_btn)

            // Every branch shows a toast, but only Success reveals the saved path and the play
            // button.
            when (result) {
                is VideoAudioExtractor.ExtractResult.Success -> {
                    ToastUtils.showSuccess(this@VideoAudioExtractActivity, getString(R.string.toast_extract_success))
                    binding.tvSavedPath.text = getString(R.string.video_audio_extract_saved_at, result.savedPath)
                    binding.tvSavedPath.visibility = View.VISIBLE
                    savedAudioUri = result.savedUri
                    binding.btnPlaySaved.visibility = View.VISIBLE
                }
                is VideoAudioExtractor.ExtractResult.NoAudioTrack -> {
                    ToastUtils.showError(this@VideoAudioExtractActivity, getString(R.string.toast_video_no_audio))
                }
                is VideoAudioExtractor.ExtractResult.UnsupportedFormat -> {
                    ToastUtils.showError(this@VideoAudioExtractActivity, getString(R.string.toast_video_audio_unsupported))
                }
                is VideoAudioExtractor.ExtractResult.Error -> {
                    ToastUtils.showError(this@VideoAudioExtractActivity, getString(R.string.toast_extract_failed))
                }
            }
        }
    }

    private fun playSavedAudio() {
        val uri = savedAudioUri ?: return
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "audio/wav")
                // Grants read access so the receiving player can open the saved content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (_: Exception) {
            ToastUtils.showError(this, getString(R.string.toast_extract_failed))
        }
    }
}
