/*
 * Lists display receivers on the local network and pairs with one by PIN, then either starts
 * screen casting through CastService or fetches a remote-control token and navigates to the remote
 * control screen. A background thread listens for multicast announcements and adds receivers to
 * `receivers`, which the dropdown shows through ReceiverAdapter wrapped in
 * NothingSelectedSpinnerAdapter, so dropdown position 0 is an empty entry. For casting,
 * ShowPinAndEnterCodeWindow sends PROTOCOLVERSION on port 9019 and opens the code window. SendPin
 * then sends the PIN, waits for an OK line, starts capture, opens a control socket on port 9018,
 * sends the resolution and schedules PING heartbeats. Worker threads and the UI share `mode`,
 * `mReceiverIp` and the control socket and stream, while the shared view model's isCasting value
 * drives which views are shown.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.InetAddresses
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.SpinnerAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.ixveza.teosmobile.CastService
import com.ixveza.teosmobile.R
import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.databinding.FragmentMirroringBinding
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray

class MirroringFragment : Fragment() {
    companion object {
        /**
         * Used as the log tag for the casting and pairing messages logged here.
         */
        const val TAG = "TEOSConnectMobile"
        private const val REQUEST_MEDIA_PROJECTION = 100
        private const val STATE_RESULT_CODE = "result_code"
        private const val STATE_RESULT_DATA = "result_data"
        private const val PING_PERIOD_MS = 1000L
        /**
         * Read timeout for the PIN reply: if no line arrives within 10 s, readLine throws
         * SocketTimeoutException, which the generic catch in SendPin logs.
         */
        private const val PIN_REPLY_TIMEOUT_MS = 10000

        /**
         * Lives in the companion so it outlives this fragment. getToken sets it to the first line
         * of the token response, and the value "{}" is treated as no token.
         */
        var token : String? = null

        /**
         * Only index 0 is ever passed to CastService by startService.
         */
        private val FORMAT_OPTIONS = arrayOf(
                "video/avc" // Advanced Video Coding
        )
        /**
         * Each row is width, height and dpi. startService always sends row 0, so casting uses
         * 1280x720 at 320 dpi.
         */
        private val RESOLUTION_OPTIONS = arrayOf(
                intArrayOf(1280, 720, 320), // 2.0
                intArrayOf(800, 480, 160)  // 1.0
        )
        /**
         * startService passes only index 3, the value 2555904, as video_bitrate. For comparison,
         * index 0 works out to 6,144,000 and index 2 to 3,145,728.
         */
        private val BITRATE_OPTIONS = intArrayOf(
                6 * 1024 * 1000,
                4 * 1024 * 1000,
                3 * 1024 * 1024,
                2555904,
                2 * 1024 * 1000,
                1024 * 1000
        )

        /**
         * Set from the selected dropdown item by ShowPinAndEnterCodeWindow, then read by SendPin,
         * getToken, the HIDEPIN sender and startService. An empty value means the placeholder
         * entry was chosen.
         */
        var mReceiverIp: String? = ""
        /**
         * Holds the PIN text that got a token, saved just before navigating to the remote control
         * screen.
         */
        var mLastCode: String? = ""

        /**
         * Maps a receiver type string to a drawable. Any other value, including null, yields null,
         * so the caller leaves the image unchanged.
         */
        fun getDeviceTypeImage(type: String?): Int? {
            var imageId: Int? = null

            when(type) {
                "TABLET" -> imageId = R.drawable.receiver_tablet
                "PROJECTOR" -> imageId = R.drawable.receiver_projector
                "BRAVIA" -> imageId = R.drawable.receiver_tv
                else -> null
            }

            return imageId
        }

    }


    /**
     * Scoped to the activity, so connection name, address, type, custom receivers and casting
     * state survive this fragment's view being recreated.
     */
    val mirroringViewModel: MirroringViewModel by activityViewModels()
    val args: MirroringFragmentArgs by navArgs()

    /**
     * Stream of the control socket on port 9018, opened in SendPin. FULLSCREEN, RESOLUTION and
     * PING commands are written to it from worker threads.
     */
    private var contCommOutputStream: OutputStream? = null
    private var contCommSocket: Socket? = null
    /**
     * Kept so onDestroy can close it. Closing makes the blocked receive throw, which ends the
     * discovery loop.
     */
    private var discoverySocket: MulticastSocket? = null
    private var _binding: FragmentMirroringBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException, including from worker threads.
     */
    private val binding get() = _binding!!

    private var mMediaProjectionManager: MediaProjectionManager? = null

    /**
     * Zero means screen-capture permission has not been granted yet. startCaptureScreen prompts
     * the user until both this and mResultData are set.
     */
    private var mResultCode = 0

    var receiversAdapter: ReceiverAdapter<Receiver>? = null

    private var mResultData: Intent? = null

    /**
     * Either "cast" or "control", set by the button click before the pairing thread starts.
     * SendPin reads it to choose between the PIN socket exchange and getToken.
     */
    private var mode: String = ""

    /**
     * Backing list of the dropdown, including the placeholder entry that opens the custom-receiver
     * form. It is mutated on the UI thread, by posting from worker threads.
     */
    var receivers = ArrayList<Receiver>()
    /**
     * Receivers returned by the server for the room passed in the navigation arguments.
     * SelectCurrentReceiver uses their IPs to move matching entries to the top.
     */
    var receiversInRoom = ArrayList<Receiver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On true, ToggleMirror is marked non-clickable before setMirroringClickListeners is
        // called, because that method only attaches listeners when ToggleMirror is not clickable.
        // On false or null, it only restores the dropdown and the "no display" state.
        val isCastingObserver = Observer<Boolean> { isCasting->
            if (isCasting == true) {
                binding.enterCodeWindow.visibility = View.INVISIBLE
                binding.receiversDropdown.visibility = View.INVISIBLE

                binding.connectedWrapper.visibility = View.VISIBLE
                binding.textConnectionStatus.text = "Connected to:"
                binding.disconnectContainer.visibility = View.VISIBLE
                binding.connectedName.text = mirroringViewModel.connectedName.value
                binding.connectedAddress.text = mirroringViewModel.connectedAddress.value
                getDeviceTypeImage(mirroringViewModel.connectedImageType.value)?.let {
                    binding.connectedImage.setImageResource(it)
                }

                binding.ToggleMirror.isClickable = false
                binding.ToggleMirror.alpha = .5f

                setMirroringClickListeners(binding.root)
                setFullScreenClickListener(binding.root)

            } else{
                binding.connectedWrapper.visibility = View.INVISIBLE //hide the connectedWrapper
                binding.receiversDropdown.visibility = View.VISIBLE
                binding.disconnectContainer.visibility = View.INVISIBLE
                binding.textConnectionStatus.text = "No connected display"
            }
        }

        // Observed with the fragment as lifecycle owner, so the observer stays registered across
        // view recreation. The binding it touches is recreated in onCreateView.
        mirroringViewModel.isCasting.observe(this, isCastingObserver)

        // discover receivers
        val discoveryThread = Thread(MultiCastDiscoveryPacketsReceiverThread())
        // Started once per fragment creation and stopped only when onDestroy closes
        // discoverySocket.
        discoveryThread.start()

    }



    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        _binding = FragmentMirroringBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Restores an earlier screen-capture permission result, so a later startCaptureScreen can
        // start the service without prompting again.
        if (savedInstanceState != null) {
            mResultCode = savedInstanceState.getInt(STATE_RESULT_CODE)
            mResultData = savedInstanceState.getParcelable(STATE_RESULT_DATA)
        }

        mMediaProjectionManager = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        // add static "add custom receiver" to receivers
        val customReceiver = Receiver("","","")
        // Sorting is by customSortOrder and then by name, so 999 places this entry after entries
        // with lower orders, such as in-room receivers at -1.
        customReceiver.customSortOrder = 999
        // The list belongs to the fragment and outlives the view, so this check, based on Receiver
        // equality, stops the placeholder being added again on each onCreateView.
        if(!receivers.contains(customReceiver)) {
            receivers.add(customReceiver)
        }

        receiversAdapter = ReceiverAdapter<Receiver>(requireContext(), R.layout.receiver_list_item, receivers)
        // The wrapper inserts an empty entry at position 0, so dropdown position p corresponds to
        // receivers[p - 1].
        binding.receiversDropdown.adapter = NothingSelectedSpinnerAdapter(
                receiversAdapter as SpinnerAdapter,
                R.layout.dropdown_multiline_list_item,
                context
        )

        // Re-adds receivers the user entered earlier, which are kept in the view model. This
        // requires customReceivers to hold a non-null list.
        val customReceiversInViewModel = mirroringViewModel.customReceivers.value!!
        if (customReceiversInViewModel.size > 0) {
            for(r in customReceiversInViewModel) {
                if(!receivers.contains(r)) {
                    receivers.add(r)
                }
            }
            SelectCurrentReceiver()
        }

        binding.receiversDropdown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                if(pos != 0) {
                    val selectedReceiverItem = binding.receiversDropdown.selectedItem as Receiver

                    // This relies on the placeholder sorting last. For example, with three
                    // receivers the positions are 1 to 3, and position 3 equals receivers.size,
                    // which opens the form.
                    if (pos == receivers.size) {
                        //show custom receiver
                        binding.receiverNameEdittext.setText("")
                        binding.receiverIpEdittext.setText("")
                        binding.EnterCustomReceiver.visibility = View.VISIBLE
                        binding.receiverNameEdittext.requestFocus() //Set focus to name edittext
                    } else {
                        // Stores the chosen receiver as the connection. SelectCurrentReceiver
                        // later matches connectedAddress to reselect it.
                        setMirroringClickListeners(binding.root)

                        // save connection
                        mirroringViewModel.setName(selectedReceiverItem.name)
                        mirroringViewModel.setAddress(selectedReceiverItem.ip)
                        mirroringViewModel.setImageType(selectedReceiverItem.type)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        setPopupClickListeners()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A room id of 0 or less skips the server lookup.
        val selectedRoomId = args.room
        if(selectedRoomId > 0) {
            // The callback runs on the GetDevicesInRoom worker thread, so view model writes are
            // posted to the UI thread. A malformed JSON body throws inside the callback and is
            // caught and logged by GetDevicesInRoom.
            GetDevicesInRoom(selectedRoomId) { result: String ->
                Log.i("GetDevicesInRoom",result)
                receiversInRoom = java.util.ArrayList<Receiver>()

                val jarray = JSONArray(result)
                for(i in 0 until jarray.length()) {
                    // Each array element must have string "Name" and "Ip" fields, and the type is
                    // left empty.
                    val newReceiver = Receiver(jarray.getJSONObject(i).getString("Name"),jarray.getJSONObject(i).getString("Ip"),"")
                    receiversInRoom.add(newReceiver)
                }
                if(receiversInRoom.size > 0) {
                    // The first device in the room becomes the default connected address that
                    // SelectCurrentReceiver selects.
                    activity?.runOnUiThread { mirroringViewModel.setAddress(receiversInRoom[0].ip) }
                }
                SelectCurrentReceiver()
            }
        }
    }

    private fun AddCustomReceiver(name: String, ip: String) {
        // Added both locally and to the view model, so it reappears after view recreation through
        // the loop in onCreateView.
        receivers.add(Receiver(name, ip, null))

        // ViewModel
        mirroringViewModel.addCustomReceiver(Receiver(name, ip, null))
        mirroringViewModel.setAddress(ip)
        SelectCurrentReceiver()
        setMirroringClickListeners(binding.root)
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. It does nothing
     * once the view is gone. For example, if the connected address matches receivers[2] after
     * sorting, the dropdown is set to position 3.
     */
    private fun SelectCurrentReceiver() {
        if (_binding != null) {
            activity?.runOnUiThread {
                var i = 0
                while (i < receiversInRoom.size) {
                    for(receiver in receivers) {
                        if(receiver.ip == receiversInRoom[i].ip) {
                            // An order of -1 makes in-room receivers sort before all others.
                            receiver.isInRoom(true); receiver.customSortOrder = -1
                        }
                    }
                    i += 1
                }
                // sort receivers
                receivers.sortWith(compareBy({ it.customSortOrder }, { it.name }))
                receiversAdapter?.notifyDataSetChanged()
                // set default selected receiver in dropdown
                if (!mirroringViewModel.connectedAddress.value.isNullOrEmpty() && binding.receiversDropdown.selectedItemPosition != -1) {
                    for (i in 0 until receivers.size) {
                        if (receivers[i].ip == mirroringViewModel.connectedAddress.value) {
                            // +1 for the nothing-selected entry at the top of the dropdown
                            binding.receiversDropdown.setSelection(i + 1)
                        }
                    }
                }
            }
        }
    }

    private fun setMirroringClickListeners(root: View) {
        // Android's setOnClickListener also makes the view clickable, so after these listeners are
        // attached the guard blocks re-registration until ToggleMirror is set non-clickable again
        // by the observer or SendPin.
        if (!binding.ToggleMirror.isClickable) {
            binding.ToggleMirror.alpha = 1.0f
            binding.ControlButton.alpha = 1.0f
            // Network work must stay off the main thread, so pairing runs on a new thread after
            // mode is set.
            binding.ControlButton.setOnClickListener {
                mode = "control"
                val showPinAndEnterCodeWindowThread = Thread(ShowPinAndEnterCodeWindow())
                showPinAndEnterCodeWindowThread.start()
            }

            binding.ToggleMirror.setOnClickListener {
                // A null casting state matches neither branch's intent: it is not equal to false,
                // so the stop branch runs.
                if(mirroringViewModel.isCasting.value == false) {
                    mode = "cast"
                    val showPinAndEnterCodeWindowThread = Thread(ShowPinAndEnterCodeWindow())
                    showPinAndEnterCodeWindowThread.start()
                } else {
                    stopScreenCapture()
                    mirroringViewModel.stopCasting()
                }
            }

            binding.disconnectContainer.setOnClickListener {
                stopScreenCapture() //stops the screen-cast socket
                mirroringViewModel.stopCasting()
            }

            binding.connectedWrapper.setOnClickListener {
                stopScreenCapture() //stops the screen-cast socket
                mirroringViewModel.stopCasting()
            }
        }
    }

    private fun setPopupClickListeners() {
        // The local values shadow the control-socket fields, so HIDEPIN goes over a short-lived
        // socket on port 9019 and leaves the casting control socket untouched.
        binding.CloseEnterCode.setOnClickListener {
            val thread = Thread {
                try {
                    val contCommSocket = Socket(mReceiverIp, 9019)
                    val contCommOutputStream = contCommSocket.getOutputStream()

                    contCommOutputStream.write("HIDEPIN\r\n".toByteArray())
                    contCommSocket.close()

                } catch (e: Exception) {
                    Log.e(TAG, "Could not hide PIN. Technical error: " + e.message)
                }
            }
            thread.start()

            binding.enterCodeWindow.visibility = View.INVISIBLE
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.enterCodeWindow.windowToken, 0)
        }

        binding.StartButton.setOnClickListener {
            Thread(SendPin()).start()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.enterCodeWindow.windowToken, 0)
        }

        // add custom receiver events
        binding.AddReceiverButton.setOnClickListener {
            val ip = binding.receiverIpEdittext.text.toString()
            var isIpValid = false;
            // InetAddresses.isNumericAddress accepts only literal IPv4 or IPv6 addresses. Older
            // versions fall back to the IPv4 regex in Patterns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isIpValid = InetAddresses.isNumericAddress(ip) // only works on API 29 or higher
            } else {
                isIpValid = Patterns.IP_ADDRESS.matcher(ip).matches(); // may not work as expected
            }

            if (!isIpValid) {
                binding.receiverIpEdittext.error = "Invalid ip address"
            } else {
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.enterCodeWindow.windowToken, 0)
                binding.EnterCustomReceiver.visibility = View.INVISIBLE
                AddCustomReceiver(binding.receiverNameEdittext.text.toString(), binding.receiverIpEdittext.text.toString())
            }

        }
        binding.CloseCustomReceiver.setOnClickListener {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.enterCodeWindow.windowToken, 0)
            // Resets the dropdown to the empty entry, so the placeholder does not stay selected
            // after the form closes.
            binding.receiversDropdown.setSelection(0)
            binding.EnterCustomReceiver.visibility = View.INVISIBLE
        }

    }

    private fun setFullScreenClickListener(root: View) {
        // enable the fullscreen button
        binding.ToggleFullscreen.alpha = 1.0f
        binding.ToggleFullscreen.isClickable = true
        // The listener is attached only once. Later calls only re-enable the button.
        if(!binding.ToggleFullscreen.hasOnClickListeners()) {
            binding.ToggleFullscreen.setOnClickListener {
                // A FULLSCREEN command is sent only while a control socket exists and casting is
                // on. The write happens off the main thread.
                if (contCommSocket  != null && mirroringViewModel.isCasting.value == true) {
                    val thread = Thread {
                        try {

                            contCommOutputStream!!.write("FULLSCREEN\r\n".toByteArray())

                        } catch (e: Exception) {
                            Log.e(TAG, "Error sending fullscreen command: " + e.message)

                        }
                    }
                    thread.start()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Worker threads that post UI work afterwards must find _binding null. Only
        // SelectCurrentReceiver checks for this.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the discovery that onCreate started.
        discoverySocket?.close()
    }

    private fun sendResolution() {
        if (contCommSocket != null && mirroringViewModel.isCasting.value == true) {

            // set default resolution 1280x720
            val thread = Thread {
                try {
                    // The resolution sent matches row 0 of RESOLUTION_OPTIONS, which startService
                    // also uses.
                    contCommOutputStream!!.write("RESOLUTION 1280,720\r\n".toByteArray())

                } catch (e: Exception) {
                    Log.e(TAG, "Error sending resolution command: " + e.message)

                }
            }
            thread.start()
        }
    }

    /**
     * Runs on a worker thread. In control mode it only fetches a token. In cast mode the PIN is
     * checked on port 9019 before capture starts and the control socket opens. A receiver that
     * closes without sending a line makes response null, and the resulting exception is caught
     * below.
     */
    inner class SendPin : Runnable {
        override fun run() {

            // check mode mirroring or control
            if (mode == "control") {
                getToken()
                return
            }

            try {
                val castSockPin = Socket(mReceiverIp, 9019)
                castSockPin.soTimeout = PIN_REPLY_TIMEOUT_MS

                val pinOS = castSockPin.getOutputStream()

                val pinBytes = ("PIN " + binding.codeEdittext.text + "\r\n").toByteArray()
                pinOS.write(pinBytes)

                val reader = BufferedReader(InputStreamReader(castSockPin.getInputStream()))
                val response = reader.readLine()
                castSockPin.close()

                if (!response.startsWith("OK")) {
                    Log.w(TAG, "Invalid PIN response: $response")
                    return
                }
                //add a wait to allow the other side to setup
                Thread.sleep(2000)
                // If permission was not granted yet, this only shows the system prompt, and the
                // service starts later from onActivityResult, while casting is marked as started
                // immediately.
                startCaptureScreen()
                mirroringViewModel.startCasting()

                //Open a control socket
                contCommSocket = Socket(mReceiverIp, 9018)
                contCommOutputStream = contCommSocket!!.getOutputStream()

                activity?.runOnUiThread {
                    // Runs after startCasting's posted value is set, which sendResolution and the
                    // heartbeat check.
                    sendResolution()
                    // A fresh Timer is needed because stopScreenCapture cancels the previous one,
                    // and a cancelled Timer cannot schedule again. Wrapping pingTask in a new
                    // TimerTask avoids scheduling the same TimerTask twice, which java.util.Timer
                    // rejects.
                    pingTaskTimer = Timer()
                    pingTaskTimer.schedule(object : TimerTask() {
                        override fun run() = pingTask.run()
                    }, PING_PERIOD_MS, PING_PERIOD_MS)
                    binding.ToggleMirror.isClickable = false
                    binding.ToggleMirror.alpha = .5f
                    setFullScreenClickListener(binding.root)
                }

            } catch (e: Exception) {
                 Log.e(TAG, "Could not communicate with receiver. Technical error: " + e.message)
            }
        }
    }

    /**
     * Runs on a worker thread and reads the dropdown selection directly from the binding. It sends
     * PROTOCOLVERSION 2 on port 9019, which the log text treats as the step that makes the
     * receiver show its PIN. The code window opens only if that send succeeded.
     */
    inner class ShowPinAndEnterCodeWindow : Runnable {
        override fun run() {
            if (binding.receiversDropdown.selectedItem != null) {
                val selectedReceiverItem = binding.receiversDropdown.selectedItem as Receiver
                mReceiverIp = selectedReceiverItem.ip
                // The placeholder entry has an empty IP, so choosing it stops here without any
                // network call.
                if (mReceiverIp!!.length == 0) return

                Log.d(TAG, "Using ip: " + mReceiverIp)

                try {
                    val castSock = Socket(mReceiverIp, 9019)
                    val pinOS = castSock.getOutputStream()

                    val pinBytes = "PROTOCOLVERSION 2\r\n".toByteArray()
                    pinOS.write(pinBytes)
                    castSock.close()

                } catch (e: Exception) {
                    Log.e(TAG, "Could not show PIN. Technical error: " + e.message)
                    return
                }

                activity?.runOnUiThread {
                    binding.codeEdittext.setText("")
                    binding.enterCodeWindow.visibility = View.VISIBLE
                    binding.codeEdittext.requestFocus() //Set focus to code edittext
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.codeEdittext, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * Called from SendPin's worker thread. It makes an HTTP GET to port 9023 with the typed PIN as
     * a query parameter, and the first body line becomes the token. A non-success status makes
     * inputStream throw, which is only logged.
     */
    private fun getToken() {
        var inputStream: InputStream? = null
        try {
            val url = URL("http://" + mReceiverIp + ":9023/gettoken?pin=" + binding.codeEdittext.text)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.setDoInput(true)

            // Starts the query
            urlConnection.connect()
            val response = urlConnection.responseCode
            Log.d(TAG, "The response is: $response")
            inputStream = urlConnection.inputStream

            // use inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val tokenResult = reader.readLine()
            // change token
            token = tokenResult
            // Any first line other than "{}" counts as success, including a null line when the
            // body is empty.
            if (token != "{}") {
                activity?.runOnUiThread {
                    binding.enterCodeWindow.visibility = View.INVISIBLE
                    mLastCode = binding.codeEdittext.text.toString()
                    findNavController().navigate(R.id.navigation_remotecontrol)
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "Could not get token for remote control")
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the screen-capture permission request started in startCaptureScreen is handled
        // here.
        if (requestCode != REQUEST_MEDIA_PROJECTION) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "User cancelled")
            Toast.makeText(
                    context,
                    R.string.user_cancelled,
                    Toast.LENGTH_SHORT
            )
                    .show()
            return
        }
        Log.d(TAG, "Starting screen capture")
        // Storing both values first lets startCaptureScreen pass its check and start the service.
        mResultCode = resultCode
        mResultData = data
        startCaptureScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only after permission was granted, matching the restore in onCreateView.
        if (mResultData != null) {
            outState.putInt(STATE_RESULT_CODE, mResultCode)
            outState.putParcelable(STATE_RESULT_DATA, mResultData)
        }
    }

    private fun startCaptureScreen() {
        // Both a non-zero result code and the permission intent are needed to start the service.
        // Otherwise the system consent dialog is shown.
        if (mResultCode != 0 && mResultData != null) {
            startService()
        } else {
            Log.d(TAG, "Requesting confirmation")
            // This initiates a prompt dialog for the user to confirm screen projection.
            startActivityForResult(
                    mMediaProjectionManager!!.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION
            )
        }
    }


     /**
      * Broadcasts the stop action to CastService, stops the heartbeat and closes the control
      * socket. It then re-enables ToggleMirror and disables fullscreen.
      */
     private fun stopScreenCapture() {
         context?.sendBroadcast(Intent(CastService.ACTION_STOP_CAST))
         //Cancel the heartBeatTimer
         pingTaskTimer.cancel()
         contCommSocket?.close()

         binding.ToggleMirror.alpha = 1.0f
         binding.ToggleMirror.isClickable = true
         binding.ToggleFullscreen.alpha = .5f
         binding.ToggleFullscreen.isClickable = false
    }

    private fun startService() {
        // Without a permission result or a receiver IP there is nothing to cast to, so no service
        // is started.
        if (mResultCode == 0 || mResultData == null || mReceiverIp == null ) {
            return
        }
        val intent = Intent(context, CastService::class.java)
        intent.putExtra("result_code", mResultCode)
        intent.putExtra("result_data", mResultData)
        intent.putExtra("receiver_ip", mReceiverIp)
        intent.putExtra("video_format", FORMAT_OPTIONS[0])
        intent.putExtra("screen_width", RESOLUTION_OPTIONS[0][0])
        intent.putExtra("screen_height", RESOLUTION_OPTIONS[0][1])
        intent.putExtra("screen_dpi", RESOLUTION_OPTIONS[0][2])
        intent.putExtra("video_bitrate", BITRATE_OPTIONS[3])
        Log.d(TAG, "===== start service =====")
        // From Android Q onward the service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context?.startForegroundService(intent)
        } else {
            context?.startService(intent)
        }
    }

    fun filterByRoom(room: Number) {
    }


    /**
     * Sends a POST with a JSON body such as {"roomId": 5} to the configured server. It joins the
     * response lines, trimmed of surrounding whitespace and control characters, and passes the
     * result to the callback on this worker thread. A null server URL turns into the text "null"
     * in the URL, and the resulting exception is logged.
     */
    private fun GetDevicesInRoom(roomId: Int, callback: ((result: String) -> Unit)? = null): Thread {
        val thread = Thread {
            try {
                val url = URL("${TeosApi.getInstance()?.serverUrl()?.value}/Room/GetDevicesInRoom")

                with(url.openConnection() as HttpURLConnection) {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json; utf-8")
                    setRequestProperty("Accept", "application/json")

                    doOutput = true

                    val body = "{\"roomId\": $roomId}"

                    val input: ByteArray = body.toByteArray(charset("utf-8"))
                    connect()
                    outputStream.write(input, 0, input.size)

                    // Reading the status first completes the request. Error statuses make
                    // getInputStream throw, which the catch below logs.
                    val response = responseCode
                    Log.d("GetDevicesInRoom", "The response is: $response")
                    BufferedReader(InputStreamReader(getInputStream(), "utf-8")).use { br ->
                        val response = StringBuilder()
                        var responseLine: String?
                        while (br.readLine().also({ responseLine = it }) != null) {
                            response.append(responseLine!!.trim { it <= ' ' })
                        }
                        Log.i("GetDevicesInRoom", "Response: $response")
                        if (callback != null) {
                            callback(response.toString())
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("GetDevicesInRoom", "Request ex: " + e.message)
            }
        }
        thread.start()
        return thread
    }

    inner class MultiCastDiscoveryPacketsReceiverThread : Runnable  {
        override fun run() {
            val group: InetAddress? = try {
                InetAddress.getByName("224.0.0.3")
            } catch (e: UnknownHostException) {
                null
            }

            try {
                MulticastSocket(8888).use { socket ->
                    discoverySocket = socket
                    socket.joinGroup(group)

                    while (true) {
                        // A new 1024-byte buffer is created per packet, so longer datagrams are
                        // cut to 1024 bytes.
                        val packetData = ByteArray(1024)
                        packetData.fill(0)
                        val dp = DatagramPacket(packetData, packetData.size)

                        try {
                            socket.receive(dp)
                            // The sender's address, not any field in the message, becomes the
                            // receiver IP.
                            val discoveredReceiverIP = dp.address.hostAddress
                            if (dp.length > 9) {
                                val message = String(dp.data, 0, dp.length, charset("UTF-8"))

                                if (message.startsWith("TEOS Connect Receiver message")) {
                                    val parts: Array<String> = message.split("\r\n").toTypedArray()

                                    var deviceName: String = ""
                                    var deviceType: String = ""

                                    for (part in parts) {
                                        if (part.startsWith("Logical name:")) {
                                            deviceName = part.split(":").toTypedArray().let { if (it.size > 1) it[1] else "" }
                                        }
                                        if (part.startsWith("Device Type:")) {
                                            deviceType = part.split(":").toTypedArray().let { if (it.size > 1) it[1] else "" }
                                        }
                                    }

                                    val receiver = Receiver(deviceName, discoveredReceiverIP, deviceType)
                                    // The list is changed only on the UI thread. Receiver equality
                                    // decides whether an announcement is already known, so
                                    // repeated broadcasts do not add duplicates.
                                    activity?.runOnUiThread {
                                        if (!receivers.contains(receiver)) {
                                            receivers.add(receiver)
                                            SelectCurrentReceiver()
                                        }
                                    }
                                }
                            }
                        } catch (e: SocketTimeoutException) {

                        }
                    }

                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaced by a new Timer for each casting session in SendPin and cancelled in
     * stopScreenCapture.
     */
    var pingTaskTimer: Timer = Timer()

    /**
     * Runs every second on the Timer thread. PING is sent only while the control socket exists and
     * casting is on. A failed write is logged and the timer keeps running.
     */
    var pingTask: TimerTask = object : TimerTask() { // Define the task
        override fun run() {
            try {
                if (contCommSocket != null && mirroringViewModel.isCasting.value == true) {
                    contCommOutputStream!!.write("PING\r\n".toByteArray())
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error sending heartbeat: " + e.message)
            }
        }
    }
}
