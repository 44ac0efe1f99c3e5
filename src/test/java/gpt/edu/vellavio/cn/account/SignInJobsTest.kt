package gpt.edu.vellavio.cn.account

import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import gpt.edu.vellavio.cn.activity.TokenInfoDetailActivity
import gpt.edu.vellavio.cn.dialog.BindPhoneDialog
import gpt.edu.vellavio.cn.dialog.LoginDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.User

/** Sign-in by phone code (one-click sign-in reports itself unavailable, so the code dialog opens) and binding a phone. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val server = StandInServer.shared()

    @Before
    fun signedOut() = SpUtils.clearLoginData()

    @Test
    fun phoneCodeSignInStoresTheIssuedToken() {
        val host = Robolectric.buildActivity(TokenInfoDetailActivity::class.java).setup().get()
        AliyunAuthHelper.smartLoginWithFallback(host) {}
        awaitMain { popup<LoginDialog>() }.signInByCode("13900000001")
        assertSame(server.state.users["13900000001"], server.state.tokens[SpUtils.getToken()])
    }

    @Test
    fun bindsAPhone() {
        val user = signIn(server, "13900000002")
        val host = Robolectric.buildActivity(TokenInfoDetailActivity::class.java).setup().get()
        val bind = BindPhoneDialog(host).also { it.showWith() }
        bind.binding.etPhone.setText("13900000003")
        bind.binding.btnGetCode.performClick()
        awaitMain { bind.binding.verCodeLayout.root.takeIf { it.visibility == View.VISIBLE } }
        bind.binding.verCodeLayout.firstPinView.setText("000003")
        bind.binding.verCodeLayout.btnLogin.performClick()
        awaitMain { SpUtils.getString("phone").takeIf { it == "13900000003" } }
        assertEquals("13900000003", user.phone)
    }
}

/** A user of the stand-in server, signed in on the app's side. */
internal fun signIn(server: StandInServer, phone: String): User {
    val user = User(server.state.nextId(), phone).also { server.state.users[phone] = it }
    SpUtils.saveLoginData(LoginModel(accessToken = server.state.newToken(user), phone = phone, id = user.id))
    return user
}

/** Signs in through the code dialog: agree, ask for the code (the stand-in's: the phone's last six digits), log in. */
internal fun LoginDialog.signInByCode(phone: String) {
    binding.cbAgreement.isChecked = true
    binding.etPhone.setText(phone)
    binding.btnGetCode.performClick()
    awaitMain { binding.verCodeLayout.root.takeIf { it.visibility == View.VISIBLE } }
    binding.verCodeLayout.firstPinView.setText(phone.takeLast(6))
    binding.verCodeLayout.btnLogin.performClick()
    awaitMain { SpUtils.getToken().ifEmpty { null } }
}

/** The popup (XPopup stand-in) in the latest dialog, when it is a [T]. */
internal inline fun <reified T> popup(): T? =
    ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? T

/** Runs the main looper until [value] gives non-null (the server answers on other threads). */
internal fun <T> awaitMain(value: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
}

/** Screens that animate forever (the call screens' circles): at duration scale 0 every animator ends at once, so the
 *  looper can idle. utilcode's Utils turns animators back on as an activity is created: off again at each step of one. */
internal fun noAnimations() = ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback { _, _ -> ValueAnimator.setDurationScale(0f) }
