/*
 * Reads the dynamic shortcuts that the application registers while it starts under Robolectric,
 * and checks their ids and where each one leads.
 */
package gpt.edu.vellavio.cn.application

import androidx.core.content.pm.ShortcutManagerCompat
import org.robolectric.RuntimeEnvironment
import gpt.edu.vellavio.cn.activity.VipManageActivity
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app shortcuts MyApp registers at start. */
@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun startRegistersCallAndVipShortcuts() {
        // Robolectric creates the application before the test body runs, so its start-up
        // registration has already happened. The cast also holds for a subclass of MyApp.
        val app = RuntimeEnvironment.getApplication() as MyApp
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app).associateBy { it.id }
        // There must be exactly these three ids, no more and no fewer.
        assertEquals(setOf("video_call", "voice_call", "vip"), shortcuts.keys)
        assertEquals(RealtimeRelayActivity::class.java.name, shortcuts.getValue("video_call").intent.component!!.className)
        // The voice call is checked by its action string; the other two are checked by their
        // target activity class.
        assertEquals("gpt.edu.vellavio.cn.action.VOICE_CALL", shortcuts.getValue("voice_call").intent.action)
        assertEquals(VipManageActivity::class.java.name, shortcuts.getValue("vip").intent.component!!.className)
    }
}
