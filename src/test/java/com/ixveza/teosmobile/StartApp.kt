/*
 * Runs the launch path a user sees on a first start, with output written to standard output rather
 * than checked by assertions.
 */
package com.ixveza.teosmobile

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixveza.teosmobile.ui.findserver.FindServer
import java.net.InetSocketAddress
import java.nio.file.Path
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ServerStandIn

/**
 * The README's start example, not a test: launches the app from the manifest's launcher intent
 * under Robolectric with no server stored, lets the server stand-in's announcement pair it, and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // The empty URL is stored, and the API object is dropped, before launch, so the launcher
        // activity reads an empty server and starts the server finder.
        TestSupport.storeServer("")
        show(TestSupport.launch().get())
        val app = shadowOf(TestSupport.context() as Application)
        // The launcher's start of the finder is only queued, so the finder is built here from that
        // queued intent, which this call also removes from the queue.
        val findServer = Robolectric.buildActivity(FindServer::class.java, app.nextStartedActivity).setup().get()
        show(findServer)
        ServerStandIn("127.0.0.1", 0, Path.of("stubs", "rooms.tsv")).use { server ->
            println("Server stand-in at ${server.url()} announces itself")
            // Each polling round announces again, so a lost datagram is retried.
            // peekNextStartedActivity leaves the queued start in place for the main-screen build
            // below to take.
            TestSupport.waitFor(10000) {
                server.announce(InetSocketAddress("127.0.0.1", 8888))
                app.peekNextStartedActivity() != null
            }
        }
        show(Robolectric.buildActivity(MainActivity::class.java, app.nextStartedActivity).setup().get())
    }

    private fun show(activity: Activity) {
        println("In front: ${activity.javaClass.simpleName}")
        // Screens without a bottom bar or web view return null here, and that part of the printout
        // is skipped.
        activity.findViewById<BottomNavigationView>(R.id.nav_view)?.let { tabs ->
            val items = (0 until tabs.menu.size()).map { tabs.menu.getItem(it) }
            println("  Bottom bar: " + items.joinToString(" | ") { it.title.toString() })
            // first throws if no menu item has the selected id.
            println("  Tab shown: " + items.first { it.itemId == tabs.selectedItemId }.title)
        }
        activity.findViewById<WebView>(R.id.webview_container)?.let {
            println("  Web view loads: " + shadowOf(it).lastLoadedUrl)
        }
    }
}
