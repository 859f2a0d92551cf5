package com.ixveza.teosmobile

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Shared steps of the tests: a fresh API per test, and the app launched as the launcher does. */
object TestSupport {

    fun context(): Context = RuntimeEnvironment.getApplication()

    /** Stores [serverUrl] ("" for none) as an earlier run of the app would have. */
    fun storeServer(serverUrl: String) {
        restartApi()
        TeosApi.getInstance(context())!!.setServerUrl(serverUrl)
        ShadowLooper.idleMainLooper()
        restartApi()
    }

    /** Drops the API object, as a new process would, so the next one reads the stored URL. */
    fun restartApi() {
        TeosApi::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Starts the manifest's launcher activity. */
    fun launch(): ActivityController<Activity> {
        val intent = context().packageManager.getLaunchIntentForPackage(context().packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    /** The fragment of the tab that the main screen shows. */
    fun shownFragment(main: Activity): Fragment = (main as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment!!

    /** The web view of the tab that the main screen shows. */
    fun currentPage(main: Activity): WebView = shownFragment(main).requireView().findViewById(R.id.webview_container)

    /** Taps the bottom bar's tab [id]. */
    fun openTab(main: Activity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        ShadowLooper.idleMainLooper()
    }

    /** The destination that the main screen's navigation shows. */
    fun destination(main: Activity) = main.findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id

    /** Calls the shown page's JavaScript interface from a background thread, as a page's call arrives. */
    fun <T> fromPage(main: Activity, call: WebAppInterface.() -> T): T {
        val bridge = shadowOf(currentPage(main)).getJavascriptInterface("AndroidInterface") as WebAppInterface
        var result: T? = null
        Thread { result = bridge.call() }.apply { start() }.join()
        ShadowLooper.idleMainLooper()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Idles the main looper until [done] holds, letting worker threads post their work. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
