package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * Stands in for the missing ScaledVideoView (the looping background video of activity_vip_manage):
 * a VideoView; its caller uses only VideoView's own members.
 */
class ScaledVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoView(context, attrs)
