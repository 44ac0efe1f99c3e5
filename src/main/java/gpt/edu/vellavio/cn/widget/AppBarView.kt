/*
 * Provides a title bar that inflates its layout into itself, pads its top by the status bar
 * height, and sets the title, back icon and a right-side icon or text from XML attributes. After
 * reading those attributes, the init block anchors the back icon left under Uyghur and right
 * otherwise, and puts the right-side views on the opposite side. It also mirrors the default back
 * icon outside Uyghur. The back icon finishes the hosting Activity unless setOnBackClickListener
 * replaces that listener.
 */
package gpt.edu.vellavio.cn.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.AppBarLytBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class AppBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = AppBarLytBinding.inflate(LayoutInflater.from(context), this, true)
    // Track whether a custom back icon was provided via XML
    private var backIconWasSet = false

    init {
        // Only the top padding changes, to the status bar height; the left, right and bottom
        // paddings are kept.
        setPadding(paddingLeft, getStatusBarHeight(), paddingRight, paddingBottom)

        context.obtainStyledAttributes(attrs, R.styleable.AppBarView).apply {
            val title = getString(R.styleable.AppBarView_appBarTitle) ?: ""
            val rightText = getString(R.styleable.AppBarView_appBarRightText)
            val rightIconRes = getResourceId(R.styleable.AppBarView_appBarRightIcon, 0)
            val showBack = getBoolean(R.styleable.AppBarView_appBarShowBack, true)
            val backIconRes = getResourceId(R.styleable.AppBarView_appBarBackIcon, 0)
            // A size of -1 means not given; only positive sizes replace the layout width or height
            // below, so one dimension can be set alone.
            val backW = getDimensionPixelSize(R.styleable.AppBarView_appBarBackWidth, -1)
            val backH = getDimensionPixelSize(R.styleable.AppBarView_appBarBackHeight, -1)
            val rightW = getDimensionPixelSize(R.styleable.AppBarView_appBarRightWidth, -1)
            val rightH = getDimensionPixelSize(R.styleable.AppBarView_appBarRightHeight, -1)
            // A color of 0 counts as not given, so a fully transparent tint or title color can't
            // be requested through XML.
            val backTint = getColor(R.styleable.AppBarView_appBarBackTint, 0)
            val rightTint = getColor(R.styleable.AppBarView_appBarRightTint, 0)
            val titleColor = getColor(R.styleable.AppBarView_appBarTitleColor, 0)

            setTitle(title)
            // Text is applied before the icon, and each setter hides the other view, so when both
            // attributes are present the icon is the one shown.
            if (!rightText.isNullOrEmpty()) setRightText(rightText)
            if (rightIconRes != 0) setRightIcon(rightIconRes)

            // Recording a custom icon here keeps the later rotation step from turning it.
            if (backIconRes != 0) {
                binding.ivBack.setImageResource(backIconRes)
                backIconWasSet = true
            }

            // Apply back icon size if provided
            if (backW > 0 || backH > 0) {
                val lp = binding.ivBack.layoutParams
                if (backW > 0) lp.width = backW
                if (backH > 0) lp.height = backH
                binding.ivBack.layoutParams = lp
            }

            // Apply right icon size if provided
            if (rightW > 0 || rightH > 0) {
                val lp = binding.ivRight.layoutParams
                if (rightW > 0) lp.width = rightW
                if (rightH > 0) lp.height = rightH
                binding.ivRight.layoutParams = lp
            }

            // Apply tints if provided
            if (backTint != 0) binding.ivBack.setColorFilter(backTint)
            if (rightTint != 0) binding.ivRight.setColorFilter(rightTint)
            if (titleColor != 0) binding.barTitle.setTextColor(titleColor)

            binding.ivBack.visibility = if (showBack) VISIBLE else GONE
            recycle()
        }


        // Anchor the back icon to the left for Uyghur, to the right otherwise
        val backLp = binding.ivBack.layoutParams as RelativeLayout.LayoutParams
        // Clearing both relative rules first keeps a start or end rule from the layout from
        // competing with the absolute left or right rule added next.
        backLp.removeRule(RelativeLayout.ALIGN_PARENT_START)
        backLp.removeRule(RelativeLayout.ALIGN_PARENT_END)
        backLp.addRule(if (LocaleHelper.isUyghur()) RelativeLayout.ALIGN_PARENT_LEFT else RelativeLayout.ALIGN_PARENT_RIGHT)
        binding.ivBack.layoutParams = backLp

        // Mirror the default back icon when not in Uyghur
        if (!backIconWasSet) {
            // Rotates only the default icon, by 180 degrees outside Uyghur and 0 under it; an icon
            // set from XML keeps its orientation.
            binding.ivBack.rotation = if (LocaleHelper.isUyghur()) 0f else 180f
        }

        // Right-side views go to the side opposite the back icon
        val rightRule = if (LocaleHelper.isUyghur()) RelativeLayout.ALIGN_PARENT_RIGHT else RelativeLayout.ALIGN_PARENT_LEFT
        // The icon and text views get the same rule because setRightIcon and setRightText switch
        // between them at runtime.
        listOf(binding.ivRight, binding.tvRight).forEach { v ->
            val lp = v.layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END)
            lp.addRule(rightRule)
            v.layoutParams = lp
        }

        // ✅ Handle back button click
        binding.ivBack.setOnClickListener {
            (context as? Activity)?.finish()
        }

    }

    // ---------------- Setters ----------------
    fun setTitle(title: String) {
        binding.barTitle.text = title
    }

    fun setTitle(resId: Int) {
        binding.barTitle.setText(resId)
    }


    fun setTitleColor(color: Int) {
        binding.barTitle.setTextColor(color)
    }

    fun setRightIcon(iconRes: Int) {
        binding.ivRight.setImageResource(iconRes)
        binding.ivRight.visibility = VISIBLE
        binding.tvRight.visibility = GONE
    }

    fun setRightText(text: String) {
        binding.tvRight.text = text
        binding.tvRight.visibility = VISIBLE
        binding.ivRight.visibility = GONE
    }

    fun setTitleEndDrawable(iconRes: Int) {
        // Puts the drawable at the end of the title at its intrinsic size and clears any start,
        // top or bottom compound drawables.
        binding.barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
    }

    // ✅ Click listeners
    fun setOnTitleClickListener(listener: OnClickListener) {
        binding.barTitle.setOnClickListener(listener)
    }

    /**
     * Replaces the default listener that finishes the Activity.
     */
    fun setOnBackClickListener(listener: OnClickListener) {
        binding.ivBack.setOnClickListener(listener)
    }

    /**
     * The same listener goes on both views, so it fires for whichever of the icon or text is
     * visible.
     */
    fun setOnRightClickListener(listener: OnClickListener) {
        binding.ivRight.setOnClickListener(listener)
        binding.tvRight.setOnClickListener(listener)
    }


    // ---------------- Utils ----------------
    fun hideBack() { binding.ivBack.visibility = GONE }
    fun showBack() { binding.ivBack.visibility = VISIBLE }

    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimension by name; an id of 0 means it wasn't found, and the
        // padding becomes 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }



}
