package gpt.edu.vellavio.cn.activity

import android.os.Looper
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.UpdateDialog
import gpt.edu.vellavio.cn.sparkiat.SparkIatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The settings hub opens its screens and checks for an update against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    @Test
    fun hubOpensItsScreens() {
        val a = buildActivity(SettingsActivity::class.java).setup().get()
        for ((item, screen) in listOf(a.binding.Othersettings to OtherSettingsActivity::class, a.binding.itemAbout to AboutActivity::class,
            a.binding.itemWidgetManage to WidgetManageActivity::class, a.binding.itemSparkIat to SparkIatActivity::class)) {
            item.performClick()
            assertEquals(screen.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun updateCheckShowsThePublishedVersion() {
        val state = StandInServer.shared().state
        state.latestVersion = "99.0.0"
        try {
            buildActivity(SettingsActivity::class.java).setup().get().binding.itemCheckUpdate.performClick()
            var dialog: UpdateDialog? = null
            repeat(500) {
                if (dialog == null) {
                    Thread.sleep(10)
                    shadowOf(Looper.getMainLooper()).idle()
                    dialog = ShadowDialog.getLatestDialog() as? UpdateDialog
                }
            }
            assertEquals("99.0.0", dialog!!.findViewById<TextView>(R.id.tvVersion).text.toString())
        } finally {
            state.latestVersion = null
        }
    }
}
