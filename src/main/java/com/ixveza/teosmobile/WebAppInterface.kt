/*
 * Bridges a WebView page's scripts to the native app: each @JavascriptInterface method can be
 * called from page JavaScript once an instance is registered on a WebView, as BookingsFragment
 * does. The methods act on the activity passed in. They find its NavController for the main nav
 * host to switch screens, reconfigure the custom action-bar buttons, or read device and push-token
 * data. Bridge calls arrive on a WebView background thread, so view and navigation changes are
 * posted with runOnUiThread.
 */
package com.ixveza.teosmobile

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixveza.teosmobile.ui.home.HomeFragmentDirections

/** Instantiate the interface and set the activity  */
class WebAppInterface(var refActivity: Activity) {

    private val buttonMap = mapOf(
        "service" to R.id.action_bar_catering,
        "incident" to R.id.action_bar_incidents
    )
    /**
     * Maps destination names sent by the page to global navigation action ids; SetNavigation does
     * nothing for a name that is not listed here.
     */
    private val navMap = mapOf(
        "dashboard" to R.id.action_global_navigation_home,
        "search" to R.id.action_global_navigation_search,
        "bookings" to R.id.action_global_navigation_bookings,
        "settings" to R.id.action_global_navigation_settings
    )

    /** Called and redirects to QRCodeScanner */
    @JavascriptInterface
    fun ScanQrCode() {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to work from it.
        val intent = Intent(App.getContext(), QRCodeScanner::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.getContext().startActivity(intent)
    }

    /**
     * Opens the mirroring screen for the given room through the home fragment's generated action.
     * The controller is looked up on the calling thread, but navigate runs on the UI thread.
     */
    @JavascriptInterface
    fun OpenControlFor(room: Int) {
        val navController = Navigation.findNavController(
            refActivity,
            R.id.nav_host_fragment_activity_main
        )
        val actionDirections: NavDirections =
            HomeFragmentDirections.openMirroringForRoom(room)
        refActivity.runOnUiThread { navController.navigate(actionDirections) }
    }

    /**
     * Shows or hides the incident and service buttons in the action bar's custom view. For a
     * non-empty meetingId it also points their clicks at the matching server page for that
     * meeting. Both clicks go to home with a loadURL argument, for example the server URL +
     * "/Room/ReportIncident?meetingId=42". An empty meetingId leaves the previous listeners in
     * place. The activity must be an AppCompatActivity whose custom action bar view holds both
     * buttons.
     */
    @JavascriptInterface
    fun UpdateSupportBarButtons(
        meetingId: String,
        showIncident: Boolean,
        showService: Boolean
    ) {
        val appCompatActivity = refActivity as AppCompatActivity
        val supportActionBar = appCompatActivity.supportActionBar
        val incidentButton = supportActionBar!!.customView
            .findViewById<ImageButton>(R.id.action_bar_incidents)
        val serviceButton = supportActionBar.customView
            .findViewById<ImageButton>(R.id.action_bar_catering)
        refActivity.runOnUiThread {
            incidentButton.visibility = if (showIncident) View.VISIBLE else View.GONE
            serviceButton.visibility = if (showService) View.VISIBLE else View.GONE
        }
        if (meetingId != "") {
            incidentButton.setOnClickListener(View.OnClickListener {
                // The URL is built at click time, so it uses whatever server URL is stored at that
                // moment.
                val url = TeosApi.getInstance(refActivity)?.serverUrl()!!.value + "/Room/ReportIncident?meetingId=" + meetingId
                val bundle = bundleOf("loadURL" to url)
                val navController = Navigation.findNavController(
                    refActivity,
                    R.id.nav_host_fragment_activity_main
                )
                navController.navigate(R.id.action_global_navigation_home, bundle)
            })
            serviceButton.setOnClickListener(View.OnClickListener {
                val url = TeosApi.getInstance(refActivity)?.serverUrl()!!
                    .value + "/ServiceAndCatering/ProductLists?meetingId=" + meetingId
                val bundle = bundleOf("loadURL" to url)
                val navController = Navigation.findNavController(
                    refActivity,
                    R.id.nav_host_fragment_activity_main
                )
                navController.navigate(R.id.action_global_navigation_home, bundle)
            })
        }
    }

    /**
     * Only clears the stored server URL; no navigation happens here.
     */
    @JavascriptInterface
    fun SwitchServers() {
        TeosApi.getInstance(refActivity)?.clearServerUrl()
    }

    /**
     * Switches bottom-nav screens when the page asks. Without a usable url (null, empty or the
     * string "undefined"), it goes to the mapped destination and pops the current one. With a url,
     * only one containing "search/map" in any case leads anywhere; any other url returns without
     * navigating.
     */
    @JavascriptInterface
    fun SetNavigation(destination: String, url: String?) {
        val props = navMap[destination] ?: return
        val navController = Navigation.findNavController(
            refActivity,
            R.id.nav_host_fragment_activity_main
        )
        if (!TextUtils.isEmpty(url) && !url.equals("undefined")) {
            if (url?.lowercase()?.contains("search/map") == true) {
                // Removes every "/employeeapp" from the server URL before appending the page path.
                // A server URL ending in "/employeeapp" plus "/Search/Map" therefore becomes the
                // server root plus "/Search/Map".
                val serverHost = TeosApi.getInstance(refActivity)?.serverUrl()!!
                    .value?.replace("/employeeapp", "") + url
                val bundle = bundleOf("loadURL" to serverHost)
                refActivity.runOnUiThread {
                    // manually correct the state of the bottom nav bar
                    val bottomNav = refActivity.findViewById<BottomNavigationView>(R.id.nav_view)
                    // Assumes the search item sits at index 1 of the bottom menu; reordering the
                    // menu would check the wrong item.
                    bottomNav.menu.getItem(1).isChecked = true
                    // Pops the current destination inclusively and saves its state, so repeated
                    // calls do not stack copies of screens. When no destination is current, it
                    // falls back to the graph's start destination.
                    val popTo =
                        navController.currentDestination?.id ?: navController.graph.startDestinationId
                    navController.navigate(
                        R.id.action_global_navigation_search, bundle,
                        NavOptions.Builder()
                            .setPopUpTo(popTo, true, true)
                            .build()
                    )
                }
            }
            return
        }


        refActivity.runOnUiThread {
            val popTo =
                navController.currentDestination?.id ?: navController.graph.startDestinationId
            navController.navigate(
                props, null,
                NavOptions.Builder()
                    .setPopUpTo(popTo, true, true)
                    .build()
            )

        }
    }

    /**
     * Returns the push token that TeosFirebaseMessagingService provides for the application
     * context.
     */
    @JavascriptInterface
    fun GetPushToken(): String {
        return TeosFirebaseMessagingService.getToken(refActivity.applicationContext)
    }

    @JavascriptInterface
    fun GetModel(): String {
        // Joins brand and model with one space, so brand B and model M give "B M".
        return Build.BRAND + " " + Build.MODEL
    }



}
