/*
 * Shows a working preview of the home-screen widget layout and lists each placed instance of
 * VellavioWidgetProvider. initView inflates the preview once, with its buttons wired to the same
 * destinations the widget uses. onResume rebuilds the list on every return to the screen, so
 * widgets added or removed on the launcher show up. Each row opens VellavioWidgetConfigureActivity
 * for its widget id. The add button only shows a guide dialog.
 */
package gpt.edu.vellavio.cn.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityWidgetManageBinding
import gpt.edu.vellavio.cn.databinding.ItemWidgetEntryBinding
import gpt.edu.vellavio.cn.dialog.CommonDialog
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.widget.appwidget.VellavioWidgetConfigureActivity
import gpt.edu.vellavio.cn.widget.appwidget.VellavioWidgetProvider

/**
 * 桌面小组件管理页：预览 + 已添加列表 + 添加引导。
 */
class WidgetManageActivity : BaseActivity<ActivityWidgetManageBinding>(R.layout.activity_widget_manage) {

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.rootContent)
        setupPreview()
    }

    private fun setupPreview() {
        val inflater = layoutInflater
        val preview = inflater.inflate(
            R.layout.widget_vellavio,
            binding.widgetPreviewContainer,
            false
        )
        // Inflating with a parent but attachToRoot false gives the view layout params from the
        // container, which the !! relies on. The height is forced to wrap content, overriding the
        // height the widget layout declares.
        preview.layoutParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val btnChat = preview.findViewById<View>(R.id.widget_btn_chat)
        btnChat.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        val btnVoice = preview.findViewById<View>(R.id.widget_btn_voice)
        btnVoice.setOnClickListener {
            // setPackage limits this implicit action to this app's own components. If none
            // declares the action, startActivity throws ActivityNotFoundException.
            startActivity(Intent("gpt.edu.vellavio.cn.action.VOICE_CALL").setPackage(packageName))
        }
        val btnVideo = preview.findViewById<View>(R.id.widget_btn_video)
        btnVideo.setOnClickListener {
            startActivity(Intent("gpt.edu.vellavio.cn.action.VIDEO_CALL").setPackage(packageName))
        }
        val btnVip = preview.findViewById<View>(R.id.widget_btn_vip)
        btnVip.setOnClickListener {
            startActivity(Intent("gpt.edu.vellavio.cn.action.OPEN_VIP").setPackage(packageName))
        }
        binding.widgetPreviewContainer.addView(preview)
    }

    override fun onResume() {
        super.onResume()
        // The list is refreshed here rather than in initView, so it reflects widget changes made
        // while the user was on the launcher.
        refreshWidgetList()
    }

    override fun initListener() {
        binding.btnAddToDesktop.setOnClickListener {
            val msg = getString(R.string.widget_add_guide)
            CommonDialog.show(
                context = this,
                content = msg,
                onConfirm = {}
            )
        }
    }

    private fun refreshWidgetList() {
        // onResume calls this repeatedly, so old rows must be cleared first or every resume would
        // append duplicates.
        binding.widgetListContainer.removeAllViews()
        val mgr = AppWidgetManager.getInstance(this)
        val provider = ComponentName(this, VellavioWidgetProvider::class.java)
        val ids = mgr.getAppWidgetIds(provider)
        // With no placed widgets, the count title and list are hidden and only the empty message
        // shows.
        if (ids.isEmpty()) {
            binding.tvCountTitle.visibility = View.GONE
            binding.widgetListContainer.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
            return
        }
        binding.tvCountTitle.visibility = View.VISIBLE
        binding.widgetListContainer.visibility = View.VISIBLE
        binding.tvEmpty.visibility = View.GONE
        val n = ids.size
        binding.tvCountTitle.text =
            String.format(getString(R.string.widget_count_format), n)

        // index is a 1-based display position, not the widget id. For example, ids [17, 42]
        // produce rows "#1" and "#2".
        var index = 0
        for (widgetId in ids) {
            index += 1
            val item = ItemWidgetEntryBinding.inflate(
                LayoutInflater.from(this),
                binding.widgetListContainer,
                false
            )
            item.tvEntryIndex.text = "#$index"
            // Each lambda captures its own loop's widgetId, so every row opens configuration for
            // its own widget.
            item.root.setOnClickListener {
                val intent =
                    Intent(this, VellavioWidgetConfigureActivity::class.java).putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        widgetId
                    )
                startActivity(intent)
            }
            binding.widgetListContainer.addView(item.root)
        }
    }
}
