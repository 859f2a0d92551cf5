/*
 * Checks what each web tab loads and how its page is served. Every test stores a server URL and
 * launches the app the way the launcher does. Pages are reached by tapping the bottom bar or by
 * navigating with string arguments, and the URL is read from the web view's shadow. File inputs go
 * through the page's chrome client to a picker started for a result. The answer comes back through
 * receiveResult and is parsed by ShadowFileChooserParams. Links are checked by asking the page's
 * web view client whether it takes over the load.
 */
package com.ixveza.teosmobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The shadow is needed because the chrome client turns the picker's result into URIs through
 * FileChooserParams.parseResult.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class WebTabsTest {

    /**
     * Every expected URL below is built from this base.
     */
    private val server = "http://127.0.0.1:8080"
    private lateinit var main: Activity

    @Before
    fun launch() {
        // The URL has to be stored before launch, because the API object is created fresh and
        // reads the stored value when the screens first ask for it.
        TestSupport.storeServer(server)
        main = TestSupport.launch().get()
    }

    private fun openTab(id: Int): WebView {
        TestSupport.openTab(main, id)
        return TestSupport.currentPage(main)
    }

    /**
     * The arguments become a Bundle of strings for the destination fragment. Idling the main
     * looper lets the fragment be created and start its load before its URL is read.
     */
    private fun navigate(destination: Int, vararg arguments: Pair<String, String>): String? {
        main.findNavController(R.id.nav_host_fragment_activity_main).navigate(destination, bundleOf(*arguments))
        ShadowLooper.idleMainLooper()
        return shadowOf(TestSupport.currentPage(main)).lastLoadedUrl
    }

    /** Opens the page's file input and answers the picker with [picked] (null: cancelled). */
    private fun chooseFile(page: WebView, picked: Uri?): Array<Uri>? {
        // This starts as an empty array rather than null, so the cancelled case passes only if the
        // client actively hands back null.
        var handedBack: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>?> { handedBack = it }
        // FileChooserParams is abstract, so an anonymous subclass supplies every member; it
        // describes a single-file open of any type.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        @Suppress("UNCHECKED_CAST")
        assertTrue(shadowOf(page).webChromeClient.onShowFileChooser(page, callback as ValueCallback<Array<Uri>>, params))
        // This takes the picker start from the activity's queue, so each call of chooseFile gets
        // its own picker.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // For a cancel, no data intent is sent, so the parsing shadow returns null.
        shadowOf(main).receiveResult(picker.intent,
            if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            picked?.let { Intent().setData(it) })
        return handedBack
    }

    /** The page gets the picked file back, and nothing when the picker is cancelled. */
    private fun checkFileInput(page: WebView) {
        val file = Uri.parse("content://files/agenda.pdf")
        assertArrayEquals(arrayOf(file), chooseFile(page, file))
        assertNull(chooseFile(page, null))
    }

    /**
     * The request describes a user-tapped GET in the main frame, the usual case for a link.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** A link to [serverPage] stays in the web view; one to another site opens in another app. */
    private fun checkLinks(page: WebView, serverPage: String) {
        // Starts left over from launch are cleared first, so the null check below sees only what
        // this link started.
        shadowOf(main.application).clearNextStartedActivities()
        val client = shadowOf(page).webViewClient
        // A false return means the web view loads the server page itself, and no other app is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(page, request(serverPage)))
        assertNull(shadowOf(main).nextStartedActivity)
        // A true return means the client took over the load: it has to have started a VIEW intent
        // carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://example.org/help")))
        val outside = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://example.org/help", outside.dataString)
    }

    @Test
    fun homeLoadsServerOrGivenUrl() {
        assertEquals(server, shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)
        // A loadURL argument replaces the server root as the home page.
        assertEquals("$server/Room/ReportIncident?meetingId=7",
            navigate(R.id.navigation_home, "loadURL" to "$server/Room/ReportIncident?meetingId=7"))
    }

    @Test
    fun searchLoadsRoomSearchQrCodeOrGivenUrl() {
        assertEquals("$server/Room/Search", shadowOf(openTab(R.id.navigation_search)).lastLoadedUrl)
        // A QRCode argument under the server's /qrcode/room/ path is loaded as it is. Any other
        // QRCode value falls back to the room search page, as the next line expects.
        assertEquals("$server/qrcode/room/12", navigate(R.id.navigation_search, "QRCode" to "$server/qrcode/room/12"))
        assertEquals("$server/Room/Search", navigate(R.id.navigation_search, "QRCode" to "$server/other"))
        // When both arguments are given, loadURL wins over QRCode.
        assertEquals("$server/search/map?floor=2",
            navigate(R.id.navigation_search, "QRCode" to "$server/qrcode/room/12", "loadURL" to "$server/search/map?floor=2"))
    }

    @Test
    fun bookingsLoadsMyBookingsAndHandsBackPickedFile() {
        val page = openTab(R.id.navigation_bookings)
        assertEquals("$server/MyBookings", shadowOf(page).lastLoadedUrl)
        checkFileInput(page)
    }

    @Test
    fun settingsLoadsSettingsKeepsServerLinksAndSendsOthersOut() {
        val page = openTab(R.id.navigation_settings)
        assertEquals("$server/settings", shadowOf(page).lastLoadedUrl)
        checkFileInput(page)

        checkLinks(page, "$server/settings/profile")
    }

    @Test
    fun searchKeepsServerLinksSendsOthersOutAndAnswersFileInput() {
        val page = openTab(R.id.navigation_search)
        checkLinks(page, "$server/Room/Search?floor=2")
        checkFileInput(page)
    }
}
