/*
 * Robolectric tests of the first-run flow and of what the home screen does at start-up, run
 * against a shared server. They click through the language and consent page and then read the
 * stored preferences. Other tests seed server state such as users and ad clicks before building
 * the home screen. They then poll the main looper through awaitMain until the background effects
 * show up as started activities, dialogs or toasts. The last test walks from a signed-out start
 * through sign-in by code, the drawer, settings and the creator dialog.
 */
package gpt.edu.vellavio.cn

import android.view.View
import android.widget.TextView
import cn.vellavio.ai.microvideo.MicroVideoActivity
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.popup
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.account.signInByCode
import gpt.edu.vellavio.cn.activity.CreatorCenterActivity
import gpt.edu.vellavio.cn.activity.LanguageSelectActivity
import gpt.edu.vellavio.cn.activity.SettingsActivity
import gpt.edu.vellavio.cn.activity.open
import gpt.edu.vellavio.cn.activity.shown
import gpt.edu.vellavio.cn.dialog.CommonDialog
import gpt.edu.vellavio.cn.dialog.CreatorsAllianceDialog
import gpt.edu.vellavio.cn.dialog.LoginDialog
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** First run (language, consent, home) and what the home screen does at start. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val server = StandInServer.shared()

    /**
     * Pops the next intent the activity started, or gives null when there is none; each call
     * consumes one intent.
     */
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun firstRunStoresLanguageAndConsentThenOpensHome() {
        val page = Robolectric.buildActivity(LanguageSelectActivity::class.java).setup().get()
        // Tapping Uyghur first and then Chinese checks that the last tap is the one stored.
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
        // Disagreeing finishes the page and starts no other activity.
        assertTrue(page.isFinishing)
        assertEquals(null, started(page))
        assertFalse(SpUtils.isPrivacyAgreed())
    }

    @Test
    fun homeReportsAdActivationAndOffersDailyTokens() {
        // A phone number built from a fresh server id keeps each run's user distinct on the shared
        // server.
        val user = signIn(server, "1380000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        SpUtils.setLanguage(false)
        // The key is the device's two ids joined by a slash, and the value pair is drama 7,
        // episode 3.
        server.state.adClicks[DeviceInfoProvider.getAndroidId() + "/" + DeviceInfoProvider.getOaid()] = 7 to 3
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The device came from an ad for episode 3 of drama 7: the activation opens it.
        val drama = awaitMain { generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == MicroVideoActivity::class.java.name } }
        assertEquals(7 to 3, drama.getIntExtra("video_id", 0) to drama.getIntExtra("episode_id", 0))
        val gift = awaitMain { ShadowDialog.getShownDialogs().filterIsInstance<CommonDialog>().firstOrNull() }
        assertEquals("今日赠送 20 积分，余额 120", gift.findViewById<TextView>(R.id.tvContent).text.toString())
        // The user's balance on the server matches the figure in the dialog.
        assertEquals(120, user.credits)
    }

    @Test
    fun signedOutStartThenSignInFromTheMenuThenTheCreatorJoin() {
        // Cleared login data makes the start's calls go out unauthenticated.
        SpUtils.clearLoginData()
        SpUtils.setPrivacyAgreed(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The start's calls get 401: ApiClient's interceptor toasts from an OkHttp thread.
        awaitMain { ShadowToast.getTextOfLatestToast()?.takeIf { it == "登录已过期，需要重新登录" } }
        // The drawer's history call got 401 too and asked for a sign-in: closed, the menu asks again.
        val asked = awaitMain { popup<LoginDialog>() }.apply { dismiss() }
        // Waits until no login dialog is showing, so the popup found after the menu click is a new
        // one.
        awaitMain { LoginDialog.isAnyShowing().takeIf { !it } }
        home.binding.toolbar.root.getBtnMenu().performClick()
        // %04d pads the id to four digits; for example, id 7 gives 13900030007.
        awaitMain { popup<LoginDialog>()?.takeIf { it !== asked } }.signInByCode("1390003%04d".format(server.state.nextId()))
        awaitMain { home.binding.drawer.isShowing().takeIf { it } }
        home.binding.drawer.drawerUserInfo.performClick()
        // open builds the settings activity from the intent the drawer click recorded.
        val settings = open<SettingsActivity>(shadowOf(home).nextStartedActivity)
        settings.binding.creatorsCenterBox.performClick()
        awaitMain { shown<CreatorsAllianceDialog>() }.binding.btnConfirm.performClick()
        // The creator center is started from the settings screen, not from home.
        assertEquals(CreatorCenterActivity::class.java.name, awaitMain { started(settings) })
    }
}
