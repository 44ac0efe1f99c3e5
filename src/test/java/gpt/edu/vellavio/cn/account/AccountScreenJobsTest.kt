package gpt.edu.vellavio.cn.account

import android.view.View
import gpt.edu.vellavio.cn.activity.AccountManageActivity
import gpt.edu.vellavio.cn.activity.DeleteAccountActivity
import gpt.edu.vellavio.cn.dialog.BindPhoneDialog
import gpt.edu.vellavio.cn.dialog.DeleteAccountDialog
import gpt.edu.vellavio.cn.dialog.DeleteSuccessDialog
import gpt.edu.vellavio.cn.dialog.LoginDialog
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.time.LocalDate

/** The account screen: sign-in and binding a phone from it, and deleting the account from it. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenJobsTest {
    /**
     * Each test signs in with its own phone number, so the users and captchas that server.state
     * keys by phone stay apart between tests.
     */
    private val server = StandInServer.shared()

    @Test
    fun accountScreenSignsInThenBindsAPhone() {
        SpUtils.clearLoginData()
        val activity = Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()
        // While signed out, the delete-account item is hidden.
        assertEquals(View.GONE, activity.binding.itemDeleteAccount.visibility)
        activity.binding.itemPhone.performClick()
        awaitMain { popup<LoginDialog>() }.signInByCode("13900000021")
        // A freshly built screen shows the signed-in phone masked: 13900000021 keeps its first
        // three and last four digits and becomes 139****0021.
        assertEquals("139****0021", Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()
            .binding.tvPhoneValue.text.toString())

        // With the stored phone emptied, the same item opens the bind dialog instead of sign-in.
        SpUtils.putString("phone", "")
        activity.binding.itemPhone.performClick()
        awaitMain { popup<BindPhoneDialog>() }
    }

    @Test
    fun deletesTheAccount() {
        signIn(server, "13900000022")
        // Waits until the delete notice is loaded, asking AppInfoManager to refresh on every pass
        // that finds none.
        awaitMain { AppInfoManager.getAccountDeleteNotice() ?: null.also { AppInfoManager.refresh() } }
        val account = Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()
        account.binding.itemDeleteAccount.performClick()
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        assertTrue(activity.binding.tvContent.text.contains("\n2."))
        assertTrue(activity.binding.tvDate.text.contains(LocalDate.now().plusDays(15).toString()))
        activity.binding.layoutAgree.performClick()
        activity.binding.btnNextStep.performClick()
        val dialog = awaitMain { popup<DeleteAccountDialog>() }
        // The code is typed only after the server has issued a captcha for this phone; 000022 is
        // the phone's last six digits.
        awaitMain { server.state.captchas["13900000022"] }
        dialog.binding.pinView.setText("000022")
        dialog.binding.btnDelete.performClick()
        awaitMain { popup<DeleteSuccessDialog>() }
        // Deletion both signs the app out and removes the user on the server.
        assertEquals("", SpUtils.getToken())
        assertNull(server.state.users["13900000022"])
    }
}
