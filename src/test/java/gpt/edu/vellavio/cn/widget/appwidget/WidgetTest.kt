/*
 * Uses Robolectric's AppWidgetManager shadow to create VellavioWidgetProvider widgets with the
 * widget_vellavio layout. One test clicks each button and resolves the activity its intent starts.
 * The other opens WidgetManageActivity, follows its list row into VellavioWidgetConfigureActivity,
 * unchecks the VIP button and checks that the updated widget hides it.
 */
package gpt.edu.vellavio.cn.widget.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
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
        // createWidget returns the new widget's id; getViewFor gives the view inflated from the
        // layout the provider set.
        val view = widgets.getViewFor(widgets.createWidget(VellavioWidgetProvider::class.java, R.layout.widget_vellavio))
        // Both the voice and the video button must resolve to RealtimeRelayActivity.
        for ((button, screen) in listOf(R.id.widget_btn_chat to MainActivity::class, R.id.widget_btn_voice to RealtimeRelayActivity::class,
            R.id.widget_btn_video to RealtimeRelayActivity::class, R.id.widget_btn_vip to VipManageActivity::class)) {
            view.findViewById<View>(button).performClick()
            // nextStartedActivity takes the intents in the order they were started, so each click
            // is matched with the intent it started.
            val intent = shadowOf(app).nextStartedActivity
            // The intent is resolved through the package manager, so an intent given by action or
            // by class is compared by its target activity.
            assertEquals(screen.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        }
    }

    @Test
    fun manageListsTheWidgetAndItsConfigurationHidesUncheckedButtons() {
        // Robolectric keeps the widgets per context (one AppWidgetManager each); a device keeps one list.
        val manage = buildActivity(WidgetManageActivity::class.java).create()
        val id = shadowOf(AppWidgetManager.getInstance(manage.get())).createWidget(VellavioWidgetProvider::class.java, R.layout.widget_vellavio)
        // Resuming lists the widget; clicking its row is expected to start the configure screen.
        manage.start().resume().get().binding.widgetListContainer.getChildAt(0).performClick()
        val configure = buildActivity(VellavioWidgetConfigureActivity::class.java, shadowOf(manage.get()).nextStartedActivity).setup().get()
        val shown = shadowOf(AppWidgetManager.getInstance(configure))
        // The id is bound again on the configure screen's own manager, since the shadow keeps a
        // separate list for each context.
        shown.bindAppWidgetId(id, ComponentName(configure, VellavioWidgetProvider::class.java))
        configure.binding.cbVip.isChecked = false
        configure.binding.btnDone.performClick()
        // Done must finish the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        // The updated widget view hides the unchecked VIP button.
        assertEquals(View.GONE, shown.getViewFor(id).findViewById<View>(R.id.widget_btn_vip).visibility)
    }
}
