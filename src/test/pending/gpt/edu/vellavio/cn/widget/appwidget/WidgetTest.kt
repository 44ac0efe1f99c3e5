package gpt.edu.vellavio.cn.widget.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VipManageActivity
import gpt.edu.vellavio.cn.activity.WidgetManageActivity
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The widget's buttons reach their screens; its configuration hides unchecked buttons; the manage screen lists it. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @Test
    fun buttonsReachTheirScreens() {
        val view = widgets.getViewFor(widgets.createWidget(VellavioWidgetProvider::class.java, R.layout.widget_vellavio))
        for ((button, screen) in listOf(R.id.widget_btn_chat to MainActivity::class, R.id.widget_btn_voice to RealtimeRelayActivity::class,
            R.id.widget_btn_video to RealtimeRelayActivity::class, R.id.widget_btn_vip to VipManageActivity::class)) {
            view.findViewById<View>(button).performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(screen.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        }
    }

    @Test
    fun configurationHidesUncheckedButtonsAndManageListsTheWidget() {
        val id = widgets.createWidget(VellavioWidgetProvider::class.java, R.layout.widget_vellavio)
        val manage = buildActivity(WidgetManageActivity::class.java).setup().get()
        manage.binding.widgetListContainer.getChildAt(0).performClick()
        val configure = buildActivity(VellavioWidgetConfigureActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        configure.binding.cbVip.isChecked = false
        configure.binding.btnDone.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.widget_btn_vip).visibility)
    }
}
