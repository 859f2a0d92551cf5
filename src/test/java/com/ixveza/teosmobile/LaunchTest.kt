/*
 * Checks the two ways main can start. With no server stored it opens FindServer. With a stored
 * server it starts nothing else, sets up its action bar and five tabs, and loads that server in
 * the page.
 */
package com.ixveza.teosmobile

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixveza.teosmobile.ui.findserver.FindServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launchWithoutServerOpensFindServer() {
        // No server stored, so main opens FindServer at once.
        TestSupport.storeServer("")
        val main = TestSupport.launch().get()
        assertEquals(FindServer::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun launchWithStoredServerShowsHomeLoadingIt() {
        TestSupport.storeServer("http://127.0.0.1:8080")
        val main = TestSupport.launch().get()
        // Nothing else starts: main stays, showing the logo and QR button, hiding the meeting
        // buttons, with five tabs in order and home selected.
        assertNull(shadowOf(main).nextStartedActivity)
        val bar = (main as AppCompatActivity).supportActionBar!!.customView
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.action_bar_logo).visibility)
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.action_bar_qrcode).visibility)
        assertEquals(View.GONE, bar.findViewById<View>(R.id.action_bar_incidents).visibility)
        assertEquals(View.GONE, bar.findViewById<View>(R.id.action_bar_catering).visibility)
        val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(listOf("Home", "Search", "Bookings", "Mirroring", "Settings"),
            (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_home, tabs.selectedItemId)
        val page = TestSupport.currentPage(main)
        // The page loads the stored URL exactly as stored.
        assertEquals("http://127.0.0.1:8080", shadowOf(page).lastLoadedUrl)
    }
}
