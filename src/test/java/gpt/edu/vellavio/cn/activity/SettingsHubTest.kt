package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.sparkiat.SparkIatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings hub opens its screens. */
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
}
