package gpt.edu.vellavio.cn.application

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.lang.reflect.Method
import org.robolectric.TestLifecycleApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ActivityReflector
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.util.reflector.Reflector.reflector
import stubs.server.StandInServer

/** The app as tests start it (robolectric.properties): the stand-in server runs before MyApp starts; each test's end closes what it left open. */
class TestMyApp : MyApp(), TestLifecycleApplication {
    /** The activities that a test built and hasn't destroyed, in the order they were created. */
    private val open = LinkedHashSet<Activity>()

    override fun onCreate() {
        StandInServer.shared()
        // Android creates the manifest's content providers (utilcode's UtilsFileProvider initialises Utils) before
        // Application.onCreate; Robolectric doesn't.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { open += activity }
            override fun onActivityDestroyed(activity: Activity) { open -= activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * Each test ends here. What it left posted runs while the app is still up; its dialogs are dismissed and the
     * screens it left open are closed, the newest first, as ActivityController.close does (paused, stopped,
     * destroyed, taken off the window manager); then the app's background work (its start's requests, what the
     * closed screens had running) is let finish, and what that posts to the main thread runs, so that none of it
     * lays out a screen or answers a callback in the next test.
     */
    override fun afterTest(method: Method) {
        val main = Shadow.extract<ShadowPausedLooper>(Looper.getMainLooper())
        main.idle()
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        open.reversed().forEach { activity ->
            val stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity)
            val hidden = reflector(ActivityReflector::class.java, activity)
            if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(activity)
            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) hidden.performStop(true, "afterTest")
            instrumentation.callActivityOnDestroy(activity)
            if (hidden.windowAdded) activity.windowManager.removeViewImmediate(activity.window.decorView)
        }
        main.idle()
        val deadline = System.nanoTime() + 30_000_000_000L
        while (backgroundWork().isNotEmpty()) {
            check(System.nanoTime() < deadline) { "${method.name} left background work running: ${backgroundWork()}" }
            main.poll(20) // returns as soon as the work posts to the main thread
            main.idle()
        }
    }

    /** The threads that run the app's background work now: coroutine workers (Dispatchers.IO, Default) at a task, OkHttp calls in flight. */
    private fun backgroundWork() = Thread.getAllStackTraces().filter { (thread, stack) ->
        thread.name.startsWith("OkHttp http") || thread.name.startsWith("DefaultDispatcher-worker") &&
            stack.none { it.className.endsWith("CoroutineScheduler\$Worker") && it.methodName in setOf("park", "tryPark") }
    }.keys.map { it.name }
}
