/*
 * Checks the ways a server gets set or cleared. The form on FindServer, a fresh FindServer after
 * recreation, a discovery announcement and the page's SwitchServers call are each used. Each test
 * reads the result through TeosApi's serverUrl value and the activity started next.
 */
package com.ixveza.teosmobile

import android.widget.Button
import android.widget.EditText
import com.ixveza.teosmobile.ui.findserver.FindServer
import java.net.InetSocketAddress
import java.nio.file.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.ServerStandIn

@RunWith(RobolectricTestRunner::class)
class ServerPairingTest {

    /** Opens FindServer, [recreated] from its saved state as after a rotation. */
    private fun openFindServer(recreated: Boolean = false): FindServer {
        TestSupport.storeServer("")
        TestSupport.launch()
        // Drops the FindServer start that launching main without a server makes, so later checks
        // see only what this FindServer starts.
        shadowOf(TestSupport.context() as android.app.Application).clearNextStartedActivities()
        return Robolectric.buildActivity(FindServer::class.java).setup().apply { if (recreated) recreate() }.get()
    }

    private fun submit(findServer: FindServer, url: String): EditText {
        val input = findServer.findViewById<EditText>(R.id.find_server_form_input)
        input.setText(url)
        findServer.findViewById<Button>(R.id.find_server_form_submit).performClick()
        return input
    }

    private fun storedUrl() = TeosApi.getInstance()!!.serverUrl().value

    @Test
    fun formStoresGoodUrlAndOpensMainScreen() {
        val findServer = openFindServer(recreated = true)
        submit(findServer, "http://127.0.0.1:8080")
        // Polled until FindServer starts an activity, because the start does not follow the click
        // at once.
        TestSupport.waitFor { shadowOf(findServer).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(findServer).nextStartedActivity.component?.className)
        assertEquals("http://127.0.0.1:8080", storedUrl())

        // The next start (a new process) reads the stored URL and loads it at once.
        TestSupport.restartApi()
        val main = TestSupport.launch().get()
        // No FindServer start: the stored URL is enough.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("http://127.0.0.1:8080", shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)
    }

    @Test
    fun formRejectsBadUrlAndIgnoresEmptyField() {
        val findServer = openFindServer()
        val input = submit(findServer, "not a url")
        // The error text appears only once the check fails, and nothing is stored.
        TestSupport.waitFor { input.error != null }
        assertEquals("Failed to connect", input.error.toString())
        assertEquals("", storedUrl())

        input.error = null
        submit(findServer, "")
        // The empty field is given time to act before the checks that it set no error and started
        // nothing.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertNull(input.error)
        assertNull(shadowOf(findServer).nextStartedActivity)
    }

    @Test
    fun discoveryAnnouncementSetsServerAndOpensMainScreen() {
        openFindServer()
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        ServerStandIn("127.0.0.1", 0, Path.of("stubs", "rooms.tsv")).use { server ->
            TestSupport.waitFor(10000) {
                server.announce(InetSocketAddress("127.0.0.1", 8888))
                app.peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
            }
        }
        assertEquals("http://127.0.0.1", storedUrl())
    }

    @Test
    fun switchServersClearsUrlAndOpensFindServer() {
        TestSupport.storeServer("http://127.0.0.1:8080")
        val main = TestSupport.launch().get()
        // SwitchServers clears the stored URL to "" and sends main to FindServer.
        TestSupport.fromPage(main) { SwitchServers() }
        assertEquals("", storedUrl())
        assertEquals(FindServer::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
