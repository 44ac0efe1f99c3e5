package gpt.edu.vellavio.cn.application

import android.content.ContentProvider
import android.content.pm.PackageManager
import stubs.server.StandInServer

/** The app as tests start it (robolectric.properties): the stand-in server runs before MyApp starts. */
class TestMyApp : MyApp() {
    override fun onCreate() {
        StandInServer.shared()
        // Android creates the manifest's content providers (utilcode's UtilsFileProvider initialises Utils) before
        // Application.onCreate; Robolectric doesn't.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}
