/*
 * Runs when a home-screen widget instance is being configured, and lets the user pick which
 * shortcut buttons it shows. It reads the instance id from the launching intent and pre-checks the
 * boxes from the set VellavioWidgetProvider has stored for that id. On confirm, it writes the
 * chosen keys back through the provider, redraws that one widget and returns the id with
 * RESULT_OK. Any other exit leaves RESULT_CANCELED as the result.
 */
package gpt.edu.vellavio.cn.widget.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityWidgetConfigureBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VellavioWidgetConfigureActivity : BaseActivity<ActivityWidgetConfigureBinding>(R.layout.activity_widget_configure) {

    /**
     * Stays INVALID_APPWIDGET_ID until initView finds an id in the intent extras; both initView
     * and initListener check it.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.rootContent)
        // A null intent, missing extras or a missing key all give INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // The widget is only added once the configuration is confirmed
        setResult(RESULT_CANCELED)
        // The cancelled result is already set, so finishing here reports a cancel.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // A widget with nothing stored yet gets ALL_KEYS back, so all four boxes start checked on
        // first setup.
        val actions = VellavioWidgetProvider.getActions(this, appWidgetId)
        binding.cbChat.isChecked = VellavioWidgetProvider.KEY_CHAT in actions
        binding.cbVoice.isChecked = VellavioWidgetProvider.KEY_VOICE in actions
        binding.cbVideo.isChecked = VellavioWidgetProvider.KEY_VIDEO in actions
        binding.cbVip.isChecked = VellavioWidgetProvider.KEY_VIP in actions
    }

    override fun initListener() {
        // If appWidgetId is still INVALID, whether because initView found none or has not run yet,
        // no Done listener is attached.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        binding.btnDone.setOnClickListener {
            // Keys are added in the fixed order chat, voice, video, vip, whatever order the boxes
            // were ticked in.
            val selected = LinkedHashSet<String>()
            if (binding.cbChat.isChecked) selected.add(VellavioWidgetProvider.KEY_CHAT)
            if (binding.cbVoice.isChecked) selected.add(VellavioWidgetProvider.KEY_VOICE)
            if (binding.cbVideo.isChecked) selected.add(VellavioWidgetProvider.KEY_VIDEO)
            if (binding.cbVip.isChecked) selected.add(VellavioWidgetProvider.KEY_VIP)

            // Nothing checked: show every item
            val actions: Set<String> = if (selected.isEmpty()) VellavioWidgetProvider.ALL_KEYS else selected
            // setActions commits with apply, but SharedPreferences updates its in-memory copy at
            // once, so the updateOne call below already reads the new set.
            VellavioWidgetProvider.setActions(this, appWidgetId, actions)
            VellavioWidgetProvider.updateOne(this, appWidgetId)

            // The result must carry the same widget id as the request.
            val result = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
