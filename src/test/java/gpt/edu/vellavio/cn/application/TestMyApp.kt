package gpt.edu.vellavio.cn.application

import stubs.server.StandInServer

/** The app as tests start it (robolectric.properties): the stand-in server runs before MyApp starts. */
class TestMyApp : MyApp() {
    override fun onCreate() {
        StandInServer.shared()
        super.onCreate()
    }
}
