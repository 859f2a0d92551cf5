/*
 * Hosts the bottom-navigation screens and sends the user to FindServer whenever TeosApi.checkUrl
 * rejects the stored server URL, checking at creation, on every resume and whenever the observed
 * URL changes to an empty value. A custom action bar button launches QRCodeScanner through
 * activityResultLauncher. The returned QRCode extra goes to the qrCodeUrl callback and also opens
 * the search destination with the code as an argument. On destroy it broadcasts a stop request for
 * casting, and each new intent recreates the activity.
 */
package com.ixveza.teosmobile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.ValueCallback
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixveza.teosmobile.databinding.ActivityMainBinding
import com.ixveza.teosmobile.ui.findserver.FindServer

class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate; its root becomes the content view, and navView is the bottom bar.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Singleton from TeosApi.getInstance whose serverUrl LiveData drives every redirect to
     * FindServer.
     */
    private lateinit var api: TeosApi
    /**
     * Registered in onCreate; nullable, so the QR button's click handler launches through a safe
     * call.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Receives a scanned code from the launcher's result handler: the code on RESULT_OK with data,
     * then null after every result, so a receiver always sees null last.
     */
    var qrCodeUrl: ValueCallback<String>? = null

    fun GetActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertion throws if getInstance returns null for this context.
        api = TeosApi.getInstance(this)!!
        if (!api.checkUrl(api.serverUrl().value)) {
            val intent = Intent(this,  FindServer::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        // registerForActivityResult must run before the activity reaches STARTED, which is why
        // this stays in onCreate.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data

                data?.let {
                    val qrcode = it.getStringExtra("QRCode")
                    qrCodeUrl?.onReceiveValue(qrcode)
                    val bundle = bundleOf("QRCode" to qrcode)
                    // Checks the second bottom-bar item by index, so reordering the menu changes
                    // which tab is highlighted.
                    findViewById<BottomNavigationView>(R.id.nav_view).menu.getItem(1).isChecked = true
                    // Navigates to search with the code in the bundle, popping up to and including
                    // the graph's start destination so search becomes the only back-stack entry.
                    findNavController(R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_search, bundle, NavOptions.Builder().setPopUpTo(findNavController(R.id.nav_host_fragment_activity_main).graph.startDestinationId, true).build())
                }
            }
            qrCodeUrl?.onReceiveValue(null)
        }


        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView


        // findNavController by view id needs the content view set first, so this follows
        // setContentView.
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_search, R.id.navigation_bookings, R.id.navigation_mirroring, R.id.navigation_settings, R.id.navigation_remotecontrol
            )
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener {
            // Returning false reports that up navigation was not handled when the controller
            // itself cannot go up.
            false
        }.build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        // setDisplayOptions replaces all flags, so only the custom view is shown, which the QR
        // button is taken from below.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_action_bar_layout)

        val customView = supportActionBar!!.customView

        // Find the ImageButton in the custom layout
        val qrCodeButton: ImageButton = customView.findViewById(R.id.action_bar_qrcode)

        // Set an OnClickListener for the ImageButton
        qrCodeButton.setOnClickListener {
            val intent = Intent(this,  QRCodeScanner::class.java)
            activityResultLauncher?.launch(intent)
        }

        // Binds the bottom bar to the controller so tab taps navigate and destination changes
        // update the checked item.
        navView.setupWithNavController(navController)

        // Observed with this activity's lifecycle, so the redirect only fires while the activity
        // is at least started.
        api.serverUrl().observe(this@MainActivity, Observer {
            if (it == "") {
                val intent = Intent(this,  FindServer::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // REORDER_TO_FRONT brings an existing FindServer forward instead of stacking a new one
        // each resume.
        if (!api.checkUrl(api.serverUrl().value)) {
            val intent = Intent(this,  FindServer::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs on every destroy, including configuration changes and the recreate in onNewIntent.
        val stopIntent = Intent(CastService.ACTION_STOP_CAST)
        sendBroadcast(stopIntent)

        Log.e("TEOSConnectMobile", "Destroyed!")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // recreate() tears down and rebuilds the activity, rerunning onCreate and its URL check.
        recreate()
    }
}
