/*
 * Shows an app update prompt with a version label, numbered release notes and a button that can
 * switch to a download progress bar. The companion's checkUpdate asks ApiUtils for the latest
 * version and opens the dialog only when compareVersion ranks that version above the current one.
 * Clicking update starts ApkDownloader in the caller's scope, and its callbacks drive showProgress
 * or hideProgress on the same dialog. Toasts report the no-update, missing-URL, download-error and
 * request-error cases unless silentToast is set.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogUpdateBinding
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ApkDownloader
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both text arguments default to empty, and initView leaves the layout's own text in place for any
 * argument that is empty.
 */
class UpdateDialog(
    context: Context,
    private val versionName: String = "",
    private val updateContent: String = ""
) : BaseDialog<DialogUpdateBinding>(
    context = context,
    layoutId = R.layout.dialog_update,
    bindingClass = DialogUpdateBinding::class.java
) {

    /**
     * Assign these before the user can click, as show() in the companion does inside apply before
     * displaying the dialog.
     */
    var onUpdateClickListener: (() -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null

    override fun initView() {
        // 设置版本号
        if (versionName.isNotEmpty()) {
            binding.tvVersion.text = versionName
        }

        // 设置更新内容
        if (updateContent.isNotEmpty()) {
            binding.tvUpdateContent.text = updateContent
        }

        // 设置宽度
        setWidthPercent(0.85f)
    }

    /**
     * Closing runs the callback and then dismisses. The update button does not dismiss, so the
     * dialog stays open to show download progress.
     */
    override fun initListener() {
        // 关闭按钮
        binding.ivClose.setOnClickListener {
            onCloseClickListener?.invoke()
            dismiss()
        }

        // 立即更新按钮
        binding.btnUpdate.setOnClickListener {
            onUpdateClickListener?.invoke()
        }
    }

    /**
     * 更新下载进度
     */
    fun showProgress(progress: Int) {
        // Replaces the update button with the progress container on every call. A value of 42 sets
        // the bar to 42 and the label to "42%".
        binding.btnUpdate.visibility = View.GONE
        binding.progressContainer.visibility = View.VISIBLE
        binding.progressBar.progress = progress
        binding.tvProgress.text = "$progress%"
    }
    
    /**
     * 隐藏进度条，恢复按钮显示
     */
    fun hideProgress() {
        // Brings the update button back so the user can retry after a failed download.
        binding.btnUpdate.visibility = View.VISIBLE
        binding.progressContainer.visibility = View.GONE
    }

    /**
     * 设置版本号
     */
    fun setVersion(version: String) {
        binding.tvVersion.text = version
    }

    /**
     * 设置更新内容
     */
    fun setUpdateContent(content: String) {
        binding.tvUpdateContent.text = content
    }

    /**
     * 点击外部不取消
     */
    override val cancelOnTouchOutside: Boolean = false

    /**
     * 自定义宽度
     */
    override val dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    companion object {
        /**
         * 显示更新弹窗
         */
        fun show(
            context: Context,
            versionName: String = "1.0.1",
            updateContent: String = "1. \u0628\u0627\u064a\u0642\u0627\u0644\u063a\u0627\u0646 \u0645\u06d5\u0633\u0649\u0644\u0649\u0644\u06d5\u0631 \u062a\u0648\u0632\u0649\u062a\u0649\u0644\u062f\u0649.\n2. \u0633\u0649\u0646 \u0643\u06c6\u0632 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649 \u0642\u0648\u0634\u06c7\u0644\u062f\u0649.\n3. \u0644\u06d5\u064a\u0644\u0649\u0645\u06d5 \u0634\u0627\u0631\u0686\u06d5 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649 \u0642\u0648\u0634\u06c7\u0644\u062f\u0649.",
            onUpdate: (() -> Unit)? = null,
            onClose: (() -> Unit)? = null
        ): UpdateDialog {
            // Listeners are set inside apply before also calls show(), so they are already in
            // place when the dialog appears.
            return UpdateDialog(context, versionName, updateContent).apply {
                onUpdateClickListener = onUpdate
                onCloseClickListener = onClose
            }.also { it.show() }
        }

        /**
         * 检查更新并根据版本号判断是否显示弹窗
         * @param scope 协程作用域
         * @param context 上下文
         * @param versionName 当前app版本号
         * @param silentToast 是否静默模式（不显示任何Toast）
         * @param onCheckSuccess 请求成功回调
         */
        fun checkUpdate(
            scope: CoroutineScope,
            context: Context,
            versionName: String,
            silentToast: Boolean = false,
            onCheckSuccess: (() -> Unit)? = null
        ) {
            // Runs in the caller's scope, so cancelling that scope cancels the request and any
            // download launched from it.
            scope.launch {
                when (val result = ApiUtils.getVersion(versionName)) {
                    is NetworkResult.Success -> {
                        // onCheckSuccess fires for every successful response, including when no
                        // newer version exists.
                        val data = result.data
                        
                        // 调用onCheckSuccess
                        onCheckSuccess?.invoke()
                        
                        // 使用 API 返回的 latestVersion 字段
                        val apiVersion = data.latestVersion ?: ""
                        
                        // 比较版本号，API版本比当前版本新才显示弹窗
                        if (compareVersion(apiVersion, versionName) > 0) {
                            // A missing URL becomes empty, which the update click turns into a
                            // toast instead of a download.
                            val downloadUrl = data.downloadUrl ?: ""
                            // Numbers each description line from 1. For example, ["a", "b"]
                            // becomes "1. a\n2. b", and a null list becomes empty text.
                            val updateContentText = data.ugDescription
                                ?.mapIndexed { index, item -> "${index + 1}. $item" }
                                ?.joinToString("\n") ?: ""
                            
                            // Declared before show() so the download callbacks can capture it. It
                            // is assigned once show returns, before any click can reach those
                            // callbacks.
                            var updateDialog: UpdateDialog? = null
                            
                            // No onClose is passed, so closing the dialog only dismisses it.
                            updateDialog = show(
                                context = context,
                                versionName = apiVersion,
                                updateContent = updateContentText,
                                onUpdate = {
                                    if (downloadUrl.isNotEmpty()) {
                                        // 开始下载，通过回调在弹窗上显示进度或隐藏进度条
                                        scope.launch {
                                            // Progress and errors are sent to this dialog instance
                                            // through the captured variable.
                                            ApkDownloader.downloadAndInstall(
                                                context = context,
                                                downloadUrl = downloadUrl,
                                                onProgress = { progress ->
                                                    updateDialog?.showProgress(progress)
                                                },
                                                onError = { error ->
                                                    updateDialog?.hideProgress()
                                                    if (!silentToast) {
                                                        ToastUtils.show(context, error)
                                                    }
                                                }
                                            )
                                        }
                                    } else {
                                        if (!silentToast) {
                                            // Shown only when the server sent no download URL,
                                            // unless silentToast is set.
                                            ToastUtils.show(context, context.getString(R.string.toast_no_download_url))
                                        }
                                    }
                                }
                            )
                        } else {
                            // API版本不高于当前版本，不显示弹窗
                            if (!silentToast) {
                                // Also reached when latestVersion is missing, because the empty
                                // string compares as version 0.
                                ToastUtils.show(context, context.getString(R.string.toast_already_latest))
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        if (!silentToast) {
                            // The toast shows the error result's toString(), not a resource
                            // string.
                            ToastUtils.show(context, result.toString())
                        }
                    }
                }
            }
        }

        /**
         * Compares dot-separated segments as integers, treating a missing or non-numeric segment
         * as 0. "1.2.10" against "1.2.9" gives 1, and "1.0" against "1.0.0" gives 0.
         */
        private fun compareVersion(version1: String, version2: String): Int {
            val v1Parts = version1.split(".")
            val v2Parts = version2.split(".")
            val maxLength = maxOf(v1Parts.size, v2Parts.size)
            for (i in 0 until maxLength) {
                val v1 = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
                val v2 = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0
                // Returns the raw difference of the first unequal segment, and callers use only
                // its sign.
                if (v1 != v2) return v1 - v2
            }
            return 0
        }
    }
}
