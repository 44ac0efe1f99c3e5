/*
 * Shows a modal that explains a permission before it is requested, with an icon, a name, a
 * description and deny and allow buttons. The companion's show maps a PermissionType to three
 * resource ids, creates the dialog, stores the two callbacks, shows it and then fills the content
 * through setPermissionInfo. Each button runs its callback, if one is set, and then dismisses the
 * dialog, so callers learn the choice only through onAllowListener or onDenyListener.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogPermissionExplainBinding

/**
 * 权限说明弹窗（通用）
 */
class PermissionExplainDialog(context: Context) : 
    BaseDialog<DialogPermissionExplainBinding>(
        context, 
        R.layout.dialog_permission_explain,
        DialogPermissionExplainBinding::class.java
    ) {

    /** 允许按钮点击回调 */
    var onAllowListener: (() -> Unit)? = null
    /** 拒绝按钮点击回调 */
    var onDenyListener: (() -> Unit)? = null

    /**
     * Set to false together with cancelOnTouchOutside so that, as far as BaseDialog applies these
     * flags, only the two buttons close the dialog; a close by any other route would call neither
     * listener.
     */
    override val cancelable: Boolean = false

    override val cancelOnTouchOutside: Boolean = false

    override val dialogWidth: Int = LinearLayout.LayoutParams.MATCH_PARENT

    override fun initView() {
        // 设置弹窗宽度为屏幕宽度的 85%
        setWidthPercent(0.85f)
    }

    override fun initListener() {
        // 拒绝按钮
        binding.btnDeny.setOnClickListener {
            // The callback runs before dismiss(), so if it throws, the dialog stays open. A null
            // onDenyListener still closes the dialog, which is what happens when a shortcut is
            // called without onDeny.
            onDenyListener?.invoke()
            dismiss()
        }

        // 允许按钮
        binding.btnAllow.setOnClickListener {
            onAllowListener?.invoke()
            dismiss()
        }
    }

    /**
     * 根据权限类型设置显示内容（使用资源ID）
     * @param iconRes 图标资源ID
     * @param nameRes 权限名称资源ID
     * @param descRes 权限说明资源ID
     */
    fun setPermissionInfo(@DrawableRes iconRes: Int, @StringRes nameRes: Int, @StringRes descRes: Int): PermissionExplainDialog {
        // Returns this so that calls can be chained, and writes straight into binding; show()
        // calls it only after dialog.show().
        binding.ivPermissionIcon.setImageResource(iconRes)
        binding.tvPermissionName.setText(nameRes)
        binding.tvContent.setText(descRes)
        return this
    }

    /**
     * 根据权限类型设置显示内容（使用字符串）
     * @param iconRes 图标资源ID
     * @param name 权限名称
     * @param desc 权限说明
     */
    fun setPermissionInfo(@DrawableRes iconRes: Int, name: String, desc: String): PermissionExplainDialog {
        // Use this variant for text built at run time; the icon still comes from a drawable
        // resource.
        binding.ivPermissionIcon.setImageResource(iconRes)
        binding.tvPermissionName.text = name
        binding.tvContent.text = desc
        return this
    }

    companion object {
        /**
         * 显示相册权限说明弹窗
         */
        fun showGallery(context: Context, onAllow: () -> Unit, onDeny: (() -> Unit)? = null): PermissionExplainDialog {
            return show(context, PermissionType.GALLERY, onAllow, onDeny)
        }

        /**
         * 显示相机权限说明弹窗
         */
        fun showCamera(context: Context, onAllow: () -> Unit, onDeny: (() -> Unit)? = null): PermissionExplainDialog {
            return show(context, PermissionType.CAMERA, onAllow, onDeny)
        }

        /**
         * 显示麦克风权限说明弹窗
         */
        fun showMicrophone(context: Context, onAllow: () -> Unit, onDeny: (() -> Unit)? = null): PermissionExplainDialog {
            return show(context, PermissionType.MICROPHONE, onAllow, onDeny)
        }

        /**
         * 显示图像和声音权限说明弹窗
         */
        fun showCameraMic(context: Context, onAllow: () -> Unit, onDeny: (() -> Unit)? = null): PermissionExplainDialog {
            return show(context, PermissionType.CAMERA_MIC, onAllow, onDeny)
        }

        /**
         * 显示权限说明弹窗
         * @param context 上下文
         * @param type 权限类型
         * @param onAllow 允许按钮回调
         * @param onDeny 拒绝按钮回调
         */
        fun show(context: Context, type: PermissionType, onAllow: () -> Unit, onDeny: (() -> Unit)? = null): PermissionExplainDialog {
            // The when is an expression over the enum, so it must be exhaustive: a new
            // PermissionType will not compile until it gets a branch here. For example, CAMERA
            // yields ic_selector_camera, permission_camera_title and permission_camera_desc.
            val (iconRes, nameRes, descRes) = when (type) {
                PermissionType.GALLERY -> Triple(
                    R.drawable.ic_ai_img,
                    R.string.permission_gallery_title,
                    R.string.permission_gallery_desc
                )
                PermissionType.CAMERA -> Triple(
                    R.drawable.ic_selector_camera,
                    R.string.permission_camera_title,
                    R.string.permission_camera_desc
                )
                PermissionType.MICROPHONE -> Triple(
                    R.drawable.ic_ai_voice,
                    R.string.permission_microphone_title,
                    R.string.permission_microphone_desc
                )
                PermissionType.CAMERA_MIC -> Triple(
                    R.drawable.ic_ai_phone,
                    R.string.permission_camera_mic_title,
                    R.string.permission_camera_mic_desc
                )
            }

            val dialog = PermissionExplainDialog(context).apply {
                this.onAllowListener = onAllow
                this.onDenyListener = onDeny
            }
            // Content is set after show(). Moving setPermissionInfo before this call depends on
            // when BaseDialog makes binding available.
            dialog.show()
            dialog.setPermissionInfo(iconRes, nameRes, descRes)
            return dialog
        }

        /**
         * 权限类型枚举
         */
        enum class PermissionType {
            GALLERY,      // 相册权限
            CAMERA,       // 相机权限
            MICROPHONE,   // 麦克风权限
            CAMERA_MIC    // 图像和声音权限
        }
    }
}
