/*
 * Robolectric tests of the floating circle and its windows, each signed in by signIn as a new
 * StandInServer user. The circle is brought up as the drawer does it. VellavioCircleShow asks for
 * the service, and showCircle builds that service from the recorded intent, since Robolectric does
 * not run started services by itself. The circle's views live in overlay windows rather than an
 * Activity, so they are found by walking every root view the window manager holds. Listener
 * callbacks are appended to events, whose exact order several tests assert, and stop destroys any
 * service still held.
 */
package gpt.edu.vellavio.vellavio.circle

import android.app.AlertDialog
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import gpt.edu.vellavio.vellavio.circle.adapter.ProductCarouselAdapter
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import gpt.edu.vellavio.vellavio.network.NetworkManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import stubs.server.StandInServer
import stubs.server.User

/** The floating circle against the stand-in server: on/off from the drawer's glue, screen Q&A, products, upload. */
@RunWith(RobolectricTestRunner::class)
class VellavioCircleTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * Null when no circle was started or the test already destroyed its service itself, so stop
     * does not destroy it twice.
     */
    private var service: ServiceController<VellavioFloatWindowService>? = null

    @Before
    fun signIn() {
        val state = StandInServer.shared().state
        val user = User(state.nextId(), "1390000${state.nextId()}").also { state.users[it.phone] = it }
        CircleApiClient.setToken(state.newToken(user))
        // Makes Settings.canDrawOverlays report the overlay permission as granted.
        ShadowSettings.setCanDrawOverlays(true)
        setVellavioCircleStateListener(object : VellavioCircleListener {
            override fun onVellavioCircleShow() { events += "show" }
            override fun onVellavioCircleHide() { events += "hide" }
            override fun onTokenExpired() { events += "token" }
            override fun onKeyboardShouldHide() {}
            override fun onCallPhoneClicked() { events += "call" }
            override fun onSettingClicked() {}
        })
    }

    @After
    fun stop() {
        service?.destroy()
    }

    /** What the drawer's switch does: VellavioCircleShow starts the service, which shows the circle. */
    private fun showCircle(): VellavioCircle {
        VellavioCircleShow(app)
        service = Robolectric.buildService(VellavioFloatWindowService::class.java, shadowOf(app).nextStartedService).create()
        // The !! fails the test if creating the service left no circle instance.
        return VellavioCircle.getInstance()!!
    }

    /**
     * Runs up to 300 rounds of idling the main looper, each followed by a 20 ms sleep, then fails,
     * naming what it waited for.
     */
    private fun <T> await(what: String, get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun windowViews(): List<View> = WindowManagerGlobal.getInstance().windowViews.flatMap { all(it) }

    /**
     * Depth first: each view comes before all of its descendants.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Every view with the id is cast to TextView, so a non-text view sharing that id would throw.
     */
    private fun textOf(id: Int) = windowViews().filter { it.id == id }.map { (it as TextView).text.toString() }

    /** The service's microphone request opens the circle's page with the permission note over it. */
    @Test
    fun microphoneRequestOpensThePage() {
        // isShown below needs the view and every ancestor to be visible and attached.
        val a = Robolectric.buildActivity(VellavioCircleActivity::class.java, VellavioCircleActivity.createMicrophonePermissionIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.findViewById<View>(R.id.btn_start_float).isShown)
        assertTrue(a.findViewById<View>(R.id.tv_permission_title).isShown)
    }

    @Test
    fun drawerTurnsCircleOnAndOff() {
        showCircle()
        assertTrue(isVellavioCircleShowing())
        assertTrue(windowViews().any { it.id == R.id.iv_move })
        VellavioCircleHide(app)
        // Robolectric records the stop request without destroying anything, so the test destroys
        // the service itself and clears the field for stop.
        assertEquals(VellavioFloatWindowService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service!!.destroy()
        service = null
        assertFalse(isVellavioCircleShowing())
        assertFalse(windowViews().any { it.id == R.id.iv_move })
        assertEquals(listOf("show", "hide"), events)
    }

    /** After the circle is turned off and on again, its chat window's call button still reaches the app. */
    @Test
    fun callButtonWorksAfterRestart() {
        showCircle()
        VellavioCircleHide(app)
        // The field still holds the destroyed controller until showCircle replaces it, so stop
        // destroys only the second service.
        service!!.destroy()
        showCircle()
        // audioIv opens the chat window; its call button must still reach the listener set in
        // signIn.
        windowViews().first { it.id == R.id.audioIv }.performClick()
        windowViews().first { it.id == R.id.call }.performClick()
        assertEquals(listOf("show", "hide", "show", "call"), events)
    }

    /** The checkbox's label takes its colour and checked text from the layout's attributes. */
    @Test
    fun checkBoxLabelFollowsLayoutAttributes() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ios_checked, "true")
            .addAttribute(R.attr.ios_labelTextColor, "#FF0000").addAttribute(R.attr.ios_checkedText, "同意").build()
        val label = IosCheckBox(app, attrs).getChildAt(1) as TextView
        // "#FF0000" gives no alpha, so it parses to opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), label.currentTextColor)
        assertEquals("同意", label.text.toString())
    }

    @Test
    fun screenQuestionIsAnsweredInTheMessageWindow() {
        val circle = showCircle()
        // This is 2048 bytes counting 0 to 255 and wrapping, in base64 without line breaks. The
        // answer must report the same 2048 bytes, so the screenshot arrives whole, and passing the
        // answer as the failure message shows what came back.
        circle.cachedScreenshotBase64 = Base64.encodeToString(ByteArray(2048) { it.toByte() }, Base64.NO_WRAP)
        circle.askAboutScreen("这是什么？")
        val answer = await("the screen-PTT answer") { textOf(R.id.messageTv).firstOrNull { it.contains("张截图") } }
        assertTrue(answer, answer.contains("你问：「这是什么？」") && answer.contains("1 张截图：2048 字节"))
    }

    /** Types text into the circle's chat window and sends it. */
    private fun chat(text: String) {
        showCircle()
        windowViews().first { it.id == R.id.audioIv }.performClick()
        // Only the window whose tree holds the input field is searched, so a send button in
        // another window cannot be picked.
        val chat = all(WindowManagerGlobal.getInstance().windowViews.first { all(it).any { v -> v.id == R.id.insert_wort } })
        (chat.first { it.id == R.id.insert_wort } as EditText).setText(text)
        chat.first { it.id == R.id.send }.performClick()
    }

    @Test
    fun answerLinkOpensAfterConfirm() {
        chat("[链接](https://example.org/a)")
        val tv = await("the linked answer") { windowViews().filterIsInstance<TextView>().firstOrNull { it.id == R.id.messageTv && it.text.contains("个字符") } }
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).first().onClick(tv)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.toString().contains("https://example.org/a"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://example.org/a", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun productSearchShowsTranslatedProducts() {
        chat("我想买 耳机")
        // Waits until some pager is both visible and given its adapter.
        val pager = await("the product carousel") {
            windowViews().filterIsInstance<ViewPager2>().firstOrNull { it.adapter != null && it.visibility == View.VISIBLE }
        }
        val adapter = pager.adapter as ProductCarouselAdapter
        assertEquals(3, adapter.getRealCount())
        // A holder is created and bound by hand for position 0, so its name can be read without
        // laying out the pager.
        val holder = adapter.onCreateViewHolder(pager, 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals("[译] 我想买 1", holder.productName.text.toString())
    }

    @Test
    fun imageUploadsThroughOss() {
        NetworkManager.init(app)
        val file = File(app.cacheDir, "pick.jpg")
        // A real 40 by 30 JPEG is written to the cache, so the upload has an actual image file.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var url: String? = null
        // onError also sets url, to a string starting with "error:", so a failure ends the wait at
        // once and then fails the match.
        NetworkManager.uploadImageToOss(Uri.fromFile(file), onSuccess = { url = it }, onError = { url = "error: $it" })
        val uploaded = await("the OSS upload") { url }
        assertTrue(uploaded, uploaded.matches(Regex("https://stand-in-bucket\\.oss\\.example/circle/\\d+/\\d+_\\d+\\.jpg")))
    }


    /** Reading the recognised text aloud while its translation is on the way keeps the translation coming. */
    @Test
    fun translationArrivesWhileHintIsReadAloud() {
        ExtractTextWindow(app).show("我想买 耳机")
        // Clicked straight after show, before the translation has been waited for.
        windowViews().first { it.id == R.id.extractTextAudioBtn }.performClick()
        val content = await("the translation") { textOf(R.id.extractTextContent).firstOrNull { it.startsWith("[译]") } }
        assertEquals("[译] 我想买 耳机", content)
    }
}
