/*
 * Checks what the page's JavaScript calls do to the running main screen. Each test stores a
 * server, launches main and makes calls through TestSupport.fromPage. It then asserts on started
 * activities, the action bar's buttons, the selected tab and navigation destination, and the URL
 * last loaded into the current page. Anything the calls post to the main looper is idled before it
 * is checked.
 */
package com.ixveza.teosmobile

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

/** The page's JavaScript interface, called from a background thread as a page's call arrives. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    /**
     * Has a path, /employeeapp, so the tests can tell paths joined to the full server URL from
     * paths resolved against its origin.
     */
    private val server = "http://127.0.0.1:8080/employeeapp"
    private lateinit var main: Activity

    @Before
    fun launch() {
        // Stored before launch, so main loads this server instead of opening FindServer.
        TestSupport.storeServer(server)
        main = TestSupport.launch().get()
    }

    private fun <T> fromPage(call: WebAppInterface.() -> T) = TestSupport.fromPage(main, call)

    private fun destination() = TestSupport.destination(main)

    private fun selectedTab() = main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId

    @Test
    fun scanQrCodeOpensScanner() {
        fromPage { ScanQrCode() }
        // The scanner start is recorded on the application.
        assertEquals(QRCodeScanner::class.java.name, shadowOf(main.application).nextStartedActivity.component?.className)
    }

    @Test
    fun supportBarButtonsShowAndOpenTheirPages() {
        val bar = (main as AppCompatActivity).supportActionBar!!.customView
        val incident = bar.findViewById<ImageButton>(R.id.action_bar_incidents)
        val catering = bar.findViewById<ImageButton>(R.id.action_bar_catering)
        assertEquals(View.GONE, incident.visibility)

        // Arguments as used here: meeting id, then whether to show the incident button, then
        // whether to show the catering button.
        fromPage { UpdateSupportBarButtons("42", true, false) }
        assertEquals(View.VISIBLE, incident.visibility)
        assertEquals(View.GONE, catering.visibility)
        incident.performClick()
        // The click's navigation and page load run on the main looper, so the looper is idled
        // before checking.
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_home, destination())
        // The incident page is the full server URL plus /Room/ReportIncident with the meeting id,
        // opened on the home tab.
        assertEquals("$server/Room/ReportIncident?meetingId=42", shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)

        fromPage { UpdateSupportBarButtons("43", false, true) }
        assertEquals(View.GONE, incident.visibility)
        assertEquals(View.VISIBLE, catering.visibility)
        catering.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("$server/ServiceAndCatering/ProductLists?meetingId=43", shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)
    }

    @Test
    fun setNavigationSwitchesTabsOpensSearchMapAndIgnoresUnknown() {
        fromPage { SetNavigation("bookings", null) }
        assertEquals(R.id.navigation_bookings, destination())
        assertEquals(R.id.navigation_bookings, selectedTab())

        // An unknown name changes neither tab nor destination.
        fromPage { SetNavigation("nowhere", null) }
        assertEquals(R.id.navigation_bookings, destination())

        fromPage { SetNavigation("search", "/employeeapp/search/map?floor=2") }
        assertEquals(R.id.navigation_search, destination())
        assertEquals(R.id.navigation_search, selectedTab())
        assertEquals("http://127.0.0.1:8080/employeeapp/search/map?floor=2",
            shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)

        // dashboard maps to the home tab.
        fromPage { SetNavigation("dashboard", null) }
        assertEquals(R.id.navigation_home, destination())
        assertEquals(R.id.navigation_home, selectedTab())
    }

    @Test
    fun getPushTokenReturnsTheTokenThePushServiceGave() {
        // Empty until the push service has given a token.
        assertEquals("", fromPage { GetPushToken() })
        Robolectric.buildService(TeosFirebaseMessagingService::class.java).create().get().onNewToken("push-token-1")
        assertEquals("push-token-1", fromPage { GetPushToken() })
    }

    @Test
    fun getModelReturnsBrandAndModel() {
        ShadowBuild.setBrand("Acme")
        ShadowBuild.setModel("Phone 7")
        // Brand and model joined by one space.
        assertEquals("Acme Phone 7", fromPage { GetModel() })
    }
}
