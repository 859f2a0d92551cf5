package com.ixveza.teosmobile.ui.findserver

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.ixveza.teosmobile.MainActivity
import com.ixveza.teosmobile.QRCodeScanner
import com.ixveza.teosmobile.R
import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.databinding.ActivityFindServerBinding
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindServer : AppCompatActivity() {

    private lateinit var binding: ActivityFindServerBinding

    // Repository
    private lateinit var findServerRepository: FindServerRepository

    // ViewModels
    private lateinit var findServerViewModel: FindServerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFindServerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findServerRepository = FindServerRepository()
        findServerViewModel = FindServerViewModel(findServerRepository)
        findServerViewModel.startBroadcastReceiver()

        //Initializes custom action bar
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.custom_action_bar_layout)
        val qrCodeAppBarButton = supportActionBar!!.customView.findViewById<ImageButton>(R.id.action_bar_qrcode)
        qrCodeAppBarButton.setOnClickListener {
            val intent = Intent(applicationContext, QRCodeScanner::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            applicationContext.startActivity(intent)
        }

        // Raise the root view above the other views
        binding.root.z = 100.0f
        binding.root.elevation = 9.0f
        val formView = layoutInflater.inflate(R.layout.find_server_form, binding.root)

        // Hide cancel button, teos logo and find server status
        binding.findServerCancel.visibility =  View.INVISIBLE
        binding.findServerLogo.visibility =  View.INVISIBLE
        binding.findServerStatus.visibility = View.INVISIBLE

        setContentView(formView)

        formView.findViewById<Button>(R.id.find_server_form_submit).setOnClickListener {
            val input_element = formView.findViewById<EditText>(R.id.find_server_form_input)
            val input_value = input_element.text.toString();
            if(input_value != ""){
                Thread {
                    if (TeosApi.instance?.checkUrl(input_value) == true) {
                        TeosApi.instance?.setServerUrl(input_value)
                        val intent = Intent(applicationContext, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                    } else {
                        this.runOnUiThread{input_element.error = "Failed to connect"}
                    }
                }.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Discovery ends with this screen; a recreated one starts its own.
        findServerViewModel.stopBroadcastReceiver()
    }

    override fun onBackPressed() {
        finishAffinity()
        finish();
    }

    /**
     * Class implementing the repository for this activity, to handle all the networking operations.
     */
    class FindServerRepository {

        /**
         * Starts a multicast broadcastReceiver. The work runs on Dispatchers.IO so the UI thread is not
         * blocked.
         *
         * @return the result of the operation (either the server URL or an exception, see [Result]).
         */
        suspend fun startBroadcastReceiver(): Result<String> {
            return withContext(Dispatchers.IO) {
                readMultiCastPackets()
            }
        }

        /**
         * Reads data from a multicast socket. It should only be called from a CoroutineDispatcher.IO to ensure the UI thread is not
         * blocked.
         *
         * @return the result of the operation (either the server URL or an exception, see [Result]).
         */
        private fun readMultiCastPackets(): Result<String> {

            val MULTICAST_BLOCK = "224.0.0.3"
            val PORT = 8888

            val group = InetAddress.getByName(MULTICAST_BLOCK) // use IP V4 multicast subblock 224.0.0.xxx
            var server_url = ""

            // Creates a multicast socket in the communication port
            MulticastSocket(PORT).use {
                    multicastSocket ->
                val buffer = ByteArray(1024)

                multicastSocket.joinGroup(group) // Sets the multicast sock to listen to the group subblock

                while (TeosApi.instance?.serverUrl()?.value == "") { // While there is no server paired, listen to messages
                    buffer.fill(0)
                    val messageIn = DatagramPacket(buffer, buffer.size)
                    try {
                        multicastSocket.receive(messageIn)
                        Log.d("TEOSConnectMobile", "Receive discover response from ${messageIn.address.hostAddress}, length: ${messageIn.length}")
                        if (messageIn.length > 9) {
                            val broadcastMessage = String(messageIn.data ,0, messageIn.length, charset = Charsets.UTF_8)
                            if (broadcastMessage.contains("TEOS Connect Receiver message")) { // Magic value sent by the announcer
                                val broadcastContent = broadcastMessage.split(":") // The server address is in the third and fourth fields
                                if (broadcastContent.size > 3) {
                                    server_url = broadcastContent[2] + ":" + broadcastContent[3]
                                }
                                if (server_url != "")
                                    return Result.Success(server_url) // If we have the server URL we can stop the execution
                            }
                        }
                    } catch (ste: SocketTimeoutException) {
                    }
                }

                return Result.Error(java.lang.Exception("No server announced"))
            }
        }
    }

    /**
     * Class defining what are valid events for a lost server.
     */
    sealed class Result<out T> {
        data class Success<out T>(val data: T) : Result<T>()
        data class Error(val exception: Exception) : Result<Nothing>()
    }
}
