package gpt.edu.vellavio.cn

import android.view.View
import android.widget.TextView
import cn.vellavio.ai.microvideo.MicroVideoActivity
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.activity.LanguageSelectActivity
import gpt.edu.vellavio.cn.dialog.CommonDialog
import gpt.edu.vellavio.cn.utils.DeviceInfoProvider
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** Jobs 1 and 11: first run (language, consent, home) and what the home screen does at start. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val server = StandInServer.shared()

    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun firstRunStoresLanguageAndConsentThenOpensHome() {
        val page = Robolectric.buildActivity(LanguageSelectActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tabUyghur).performClick()
        page.findViewById<View>(R.id.tabChinese).performClick()
        page.findViewById<View>(R.id.btnAgree).performClick()
        assertEquals(MainActivity::class.java.name, started(page))
        assertTrue(page.isFinishing)
        // Unset, the language reads as Uyghur: Chinese was stored.
        assertFalse(LocaleHelper.isUyghur())
        assertTrue(SpUtils.isPrivacyAgreed())
        // The next start goes straight home.
        assertEquals(MainActivity::class.java.name, started(Robolectric.buildActivity(LanguageSelectActivity::class.java).setup().get()))
    }

    @Test
    fun disagreeingLeavesWithoutConsent() {
        val page = Robolectric.buildActivity(LanguageSelectActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tvDisagree).performClick()
        assertTrue(page.isFinishing)
        assertEquals(null, started(page))
        assertFalse(SpUtils.isPrivacyAgreed())
    }

    @Test
    fun homeReportsAdActivationAndOffersDailyTokens() {
        val user = signIn(server, "1380000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        SpUtils.setLanguage(false)
        server.state.adClicks[DeviceInfoProvider.getAndroidId() + "/" + DeviceInfoProvider.getOaid()] = 7 to 3
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The device came from an ad for episode 3 of drama 7: the activation opens it.
        val drama = awaitMain { generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == MicroVideoActivity::class.java.name } }
        assertEquals(7 to 3, drama.getIntExtra("video_id", 0) to drama.getIntExtra("episode_id", 0))
        val gift = awaitMain { ShadowDialog.getShownDialogs().filterIsInstance<CommonDialog>().firstOrNull() }
        assertEquals("今日赠送 20 积分，余额 120", gift.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(120, user.credits)
    }
}
