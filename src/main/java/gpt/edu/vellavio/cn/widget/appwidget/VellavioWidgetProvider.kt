/*
 * Draws a home-screen widget with up to four shortcut buttons and keeps, per widget id, which of
 * them are shown. The selection is a string set in private SharedPreferences under "actions_" plus
 * the id, and an absent entry means all four keys. buildViews reads that set and hands each button
 * to bindAction, which hides it or wires a click PendingIntent. onUpdate, updateOne and the
 * configure screen all redraw through buildViews, and onDeleted drops the stored entry.
 */
package gpt.edu.vellavio.cn.widget.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R

/**
 * Home-screen widget with shortcuts for chat, voice call, video call and VIP.
 */
class VellavioWidgetProvider : AppWidgetProvider() {

    /**
     * Rebuilds every listed instance from its own stored selection, so instances can show
     * different buttons.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            val views = buildViews(context, appWidgetId)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Removing the stored key means a reused id would fall back to ALL_KEYS.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { clear(context, it) }
    }

    companion object {
        /**
         * These actions carry only a package, not a class, so the target activity must declare a
         * matching intent filter inside this app.
         */
        const val ACTION_VOICE_CALL = "gpt.edu.vellavio.cn.action.VOICE_CALL"
        const val ACTION_VIDEO_CALL = "gpt.edu.vellavio.cn.action.VIDEO_CALL"
        const val ACTION_OPEN_VIP = "gpt.edu.vellavio.cn.action.OPEN_VIP"

        private const val PREFS_NAME = "vellavio_widget"
        private const val KEY_PREFIX = "actions_"

        /**
         * Keys are stored as-is in preferences and checked by the configure screen, so renaming
         * one hides that button on widgets already saved.
         */
        const val KEY_CHAT = "chat"
        const val KEY_VOICE = "voice"
        const val KEY_VIDEO = "video"
        const val KEY_VIP = "vip"

        /** Default: all items shown. */
        val ALL_KEYS = setOf(KEY_CHAT, KEY_VOICE, KEY_VIDEO, KEY_VIP)

        /**
         * A distinct request code per button keeps the four PendingIntents apart, so
         * FLAG_UPDATE_CURRENT never makes one button's intent overwrite another's.
         */
        private const val REQ_CHAT = 1
        private const val REQ_VOICE = 2
        private const val REQ_VIDEO = 3
        private const val REQ_VIP = 4

        /**
         * Each call inflates a fresh RemoteViews and sets every button's visibility explicitly, so
         * nothing from an earlier layout state carries over.
         */
        fun buildViews(context: Context, appWidgetId: Int): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_vellavio)
            val selected = getActions(context, appWidgetId)
            bindAction(context, views, R.id.widget_btn_chat, KEY_CHAT in selected, KEY_CHAT, REQ_CHAT)
            bindAction(context, views, R.id.widget_btn_voice, KEY_VOICE in selected, KEY_VOICE, REQ_VOICE)
            bindAction(context, views, R.id.widget_btn_video, KEY_VIDEO in selected, KEY_VIDEO, REQ_VIDEO)
            bindAction(context, views, R.id.widget_btn_vip, KEY_VIP in selected, KEY_VIP, REQ_VIP)
            return views
        }

        private fun bindAction(
            context: Context,
            views: RemoteViews,
            buttonId: Int,
            visible: Boolean,
            key: String,
            requestCode: Int
        ) {
            // Hidden buttons get no click intent, and GONE removes them from layout so the visible
            // ones close up.
            if (!visible) {
                views.setViewVisibility(buttonId, View.GONE)
                return
            }
            views.setViewVisibility(buttonId, View.VISIBLE)
            views.setOnClickPendingIntent(
                buttonId,
                createPendingIntent(context, key, requestCode)
            )
        }

        /**
         * Chat opens MainActivity directly, with CLEAR_TOP so an existing instance is brought
         * forward instead of stacked. The other three go through actionIntent.
         */
        private fun createPendingIntent(context: Context, key: String, requestCode: Int): PendingIntent {
            val intent = when (key) {
                KEY_VOICE -> actionIntent(context, ACTION_VOICE_CALL)
                KEY_VIDEO -> actionIntent(context, ACTION_VIDEO_CALL)
                KEY_VIP -> actionIntent(context, ACTION_OPEN_VIP)
                KEY_CHAT -> Intent(context, MainActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                else -> Intent()
            }
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases, and
            // UPDATE_CURRENT refreshes an existing intent with the same request code.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getActivity(context, requestCode, intent, flags)
        }

        /**
         * NEW_TASK is needed because the widget host starts the activity from outside any task of
         * this app.
         */
        private fun actionIntent(context: Context, action: String): Intent {
            return Intent(action).setPackage(context.packageName).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }

        /**
         * Returns the stored set or ALL_KEYS when nothing is stored. An empty set that was stored
         * comes back empty and hides every button.
         */
        fun getActions(context: Context, appWidgetId: Int): Set<String> {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY_PREFIX + appWidgetId, null)
                ?: ALL_KEYS
        }

        /**
         * The configure screen never passes an empty set here; it substitutes ALL_KEYS.
         */
        fun setActions(context: Context, appWidgetId: Int, actions: Set<String>) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(KEY_PREFIX + appWidgetId, actions)
                .apply()
        }

        fun clear(context: Context, appWidgetId: Int) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_PREFIX + appWidgetId)
                .apply()
        }

        /**
         * Redraws one instance outside the onUpdate broadcast, for example right after its
         * selection changes.
         */
        fun updateOne(context: Context, appWidgetId: Int) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId))
        }
    }
}
