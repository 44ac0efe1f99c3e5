/*
 * Shows a popup menu beside an anchor view with four media sources: photo, video, voice recording
 * and material. Each call builds the menu from a layout binding, measures it and places it next to
 * the anchor. It then stores the window in currentPopup, which the dismiss listener clears, and
 * dismiss() closes whatever that field holds. The three counted sources show a toast instead of
 * acting once their limit is reached. The material row opens MaterialActivity when no callback is
 * given. Layout direction, and which side of the anchor the menu sits on, follow
 * LocaleHelper.isUyghur().
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.MaterialActivity
import gpt.edu.vellavio.cn.databinding.ItemMediaSourceBinding
import gpt.edu.vellavio.cn.databinding.PopMediaLayoutBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

class MediaSourcePopup(
    private val context: Context
) {

    /**
     * Popup on screen, or null once its dismiss listener has run, so a later dismiss() does
     * nothing.
     */
    private var currentPopup: PopupWindow? = null

    fun show(
        anchor: View,
        onCamera: () -> Unit = {},
        onAlbum: () -> Unit = {},
        onRecord: () -> Unit = {},
        onSelectVideo: () -> Unit = {},
        onMaterial: (() -> Unit)? = null,
        imageCount: Int = 0,
        videoCount: Int = 0,
        voiceCount: Int = 0
    ) {
        // Closes any earlier menu first, so one instance never has two windows open.
        dismiss()

        val density = context.resources.displayMetrics.density
        val inflater = LayoutInflater.from(context)

        val binding = PopMediaLayoutBinding.inflate(inflater)
        val container = binding.popupContainer
        val isRtl = LocaleHelper.isUyghur()

        container.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        container.gravity = if (isRtl) android.view.Gravity.END else android.view.Gravity.START

        // Each row is attached to container as it is inflated, so rows and dividers appear in the
        // order of the calls below.
        fun addItem(iconRes: Int, titleRes: Int, onClick: () -> Unit) {
            val itemBinding = ItemMediaSourceBinding.inflate(inflater, container, true)

            itemBinding.ivIcon.setImageResource(iconRes)
            itemBinding.tvTitle.setText(titleRes)

            itemBinding.sourceRow.setOnClickListener {
                onClick()
            }
        }

        addItem(R.drawable.ic_video_gallery, R.string.media_photo) {
            // At nine images or more the row shows a toast instead of calling onAlbum, and the
            // menu closes either way; video and voice do the same at three.
            if (imageCount >= 9) {
                ToastUtils.show(context, context.getString(R.string.toast_ref_image_limit))
            } else {
                onAlbum()
            }
            dismiss()
        }
        inflater.inflate(R.layout.item_popup_divider, container, true)

        addItem(R.drawable.select_video, R.string.video) {
            if (videoCount >= 3) {
                ToastUtils.show(context, context.getString(R.string.toast_ref_video_limit))
            } else {
                onSelectVideo()
            }
            dismiss()
        }
        inflater.inflate(R.layout.item_popup_divider, container, true)

        addItem(R.drawable.voice_square, R.string.media_record) {
            if (voiceCount >= 3) {
                ToastUtils.show(context, context.getString(R.string.toast_ref_voice_limit))
            } else {
                onRecord()
            }
            dismiss()
        }
        inflater.inflate(R.layout.item_popup_divider, container, true)

        addItem(R.drawable.material_box, R.string.material) {
            // Unlike the other rows, this one dismisses before acting, and it starts
            // MaterialActivity only when onMaterial is null.
            dismiss()
            if (onMaterial != null) {
                onMaterial()
            } else {
                context.startActivity(Intent(context, MaterialActivity::class.java))
            }
        }

        // UNSPECIFIED lets the container report its natural size, which both the window width and
        // the vertical centring need before the window exists.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupW = container.measuredWidth
        val popupH = container.measuredHeight
        val gap = (6 * density).toInt()

        // The fourth argument makes the window focusable, and the transparent background lets the
        // inflated layout draw its own shape.
        val popup = PopupWindow(binding.root, popupW, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            elevation = 12f
            isOutsideTouchable = true
            isTouchable = true
        }

        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        val screenW = context.resources.displayMetrics.widthPixels
        val screenH = context.resources.displayMetrics.heightPixels
        // Place beside the anchor, then keep the popup within the screen
        var x = if (isRtl) anchorLoc[0] - popupW - gap else anchorLoc[0] + anchor.width + gap
        // Centred on the anchor: an anchor at y 1000 that is 100 px tall, with a 300 px menu,
        // gives y = 1000 + (100 − 300) / 2 = 900.
        var y = anchorLoc[1] + (anchor.height - popupH) / 2
        // Keeps a 6 dp gap (18 px at density 3) from each edge; the right and bottom checks run
        // last, so they decide when the menu is larger than the screen.
        if (x < gap) x = gap
        if (x + popupW > screenW) x = screenW - popupW - gap
        if (y < gap) y = gap
        if (y + popupH > screenH) y = screenH - popupH - gap

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        currentPopup = popup

        // Runs whenever the window closes, whether from a row, an outside touch or dismiss(), so
        // currentPopup never points at a closed window.
        popup.setOnDismissListener { currentPopup = null }
    }

    fun dismiss() {
        currentPopup?.dismiss()
    }
}
