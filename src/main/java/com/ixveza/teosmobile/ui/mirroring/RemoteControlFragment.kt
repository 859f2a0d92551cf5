/*
 * Remote-controls a receiver over HTTP from one screen. While the view is created, worker threads
 * ask the receiver for its power state, name, volume, external inputs and TV channels. The view
 * then waits for the input and channel fetches, fills the two dropdowns from the shared `channels`
 * and `inputs` arrays, and waits once more for the playing-content request, which preselects the
 * matching entry. Button taps send each view's tag as a GET path. Dropdown and volume changes POST
 * JSON bodies. Response callbacks run on worker threads, hop to the UI thread and check
 * `_binding`, because the view may already be destroyed.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.ixveza.teosmobile.R
import com.ixveza.teosmobile.databinding.FragmentRemotecontrolBinding
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Registers itself as the click listener for every remote button, so a single `onClick` sends a
 * command chosen by each button's tag.
 */
class RemoteControlFragment : Fragment(), View.OnClickListener {
    private var _binding: FragmentRemotecontrolBinding? = null
    /**
     * Throws once `onDestroyView` has cleared `_binding`, which is why the late UI callbacks test
     * `_binding` first.
     */
    private val binding get() = _binding!!
    private lateinit var remoteControlViewModel: RemoteControlViewModel
    private val token get() = _token
    /**
     * Read once when the fragment is constructed, and sent as the bearer token on every GET in
     * `sendRequest`.
     */
    private var _token = MirroringFragment.token
    /**
     * Reused by `onCreateView` and again after a volume up or down, to refresh the seekbar through
     * `SetAudioProgress`.
     */
    private val volumeInfoJSON = "{\"method\":\"getVolumeInformation\",\"id\":33,\"params\":[],\"version\":\"1.0\"}"
    private val powerInfoJSON = "{\"method\":\"getPowerStatus\",\"id\":33,\"params\":[],\"version\":\"1.0\"}"
    /**
     * Applies only to the POST requests in `sendPostRequest`. `sendRequest` sets no timeout of its
     * own.
     */
    private val requestTimeoutMs = 2000

    /**
     * Both arrays start empty and are replaced on worker threads by `GetTvChannels` and
     * `GetSources`. If a fetch fails, its dropdown offers only the placeholder.
     */
    private var channels: Array<Channel?> = arrayOfNulls(0)
    private var inputs: Array<Input?> = arrayOfNulls(0)

    /**
     * Holds only the source and channel fetches. The power, name and volume requests are never
     * joined.
     */
    private val getDataThreads = ArrayList<Thread>()

    // The dropdown and position that GetCurrentContent selected to show what already plays. The
    // spinner may report that selection more than once; it sends nothing until the user picks.
    private var playingSelection: Pair<AdapterView<*>, Int>? = null

    /**
     * Order matters here: the fetches start first, the joins make sure the arrays are filled
     * before the adapters wrap them, and the listeners are attached before `GetCurrentContent`
     * selects entries.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        remoteControlViewModel =
            ViewModelProvider(this)[RemoteControlViewModel::class.java]

        _binding = FragmentRemotecontrolBinding.inflate(inflater, container, false)
        //Request current info from receiver
        sendPostRequest("system", powerInfoJSON, this::SetPowerStatus)
        sendRequest("devicename", this::SetDeviceName)
        sendPostRequest("audio", volumeInfoJSON, this::SetAudioProgress)
        GetSources()
        GetTvChannels()

        //Set home view views
        binding.remoteDeviceName.text = remoteControlViewModel.remoteDeviceName.value
        binding.remoteDeviceImage.setImageDrawable(remoteControlViewModel.remoteDeviceImage.value)

        //Set listeneres
        binding.remoteBackButton.setOnClickListener{ view?.findNavController()?.navigateUp() }


        // Join all threads before continuing
        for (t in getDataThreads)
            // The fetch threads end after their callbacks finish, including the channel chunk
            // threads, so the arrays are complete when parsing succeeded.
            t.join()

        //Set channel list
        binding.dropdownChannel.adapter = NothingSelectedSpinnerAdapter(
            ChannelAdapter<Channel>(
                requireContext(),
                channels
            ),
            R.layout.channel_list_item,
            this.context)
        // Position 0 is treated as the placeholder row, and channel i sits at position i + 1, as
        // `GetCurrentContent` assumes.
        binding.dropdownChannel.onItemSelectedListener = object :  AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                //Ignore first opening
                if (pos == 0)
                    return
                else if (playingSelection == Pair(parent, pos))
                    // The `Pair` compares the spinner reference and the position. If
                    // `GetCurrentContent` preselected the playing channel at index 4 as position
                    // 5, every report of position 5 returns here without sending.
                    return
                else
                {
                    // Cleared on the first real pick, so returning later to the channel that was
                    // playing sends a request as normal.
                    playingSelection = null
                    //Set content to selected channel
                    val channel = binding.dropdownChannel.selectedItem as Channel
                    // Fire and forget: there is no callback, so a failure only shows in the log.
                    sendPostRequest("avContent", "{\"method\": \"setPlayContent\",\"id\": 101,\"params\": [{\"uri\": \"${channel.uri}\"}],\"version\": \"1.0\"}")
                    //Reset source dropdown
                    activity?.runOnUiThread {
                        // Moving the source dropdown to position 0 makes its listener return
                        // early, so no second content request goes out.
                        if (binding.dropdownSource.selectedItemPosition != 0)
                            binding.dropdownSource.setSelection(0)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //Set source list
        binding.dropdownSource.adapter = NothingSelectedSpinnerAdapter(
            InputAdapter<Input>(requireContext(), inputs),
            R.layout.source_list_item,
            this.context)
        binding.dropdownSource.onItemSelectedListener = object :  AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                //Ignore first opening
                if (pos == 0)
                    return
                else if (playingSelection == Pair(parent, pos))
                    return
                else
                {
                    playingSelection = null
                    //Set content to selected source
                    val source = binding.dropdownSource.selectedItem as Input
                    // Unlike the channel handler, this clears the channel dropdown only after the
                    // receiver answers with something other than `{}`.
                    sendPostRequest("avContent", "{\"method\": \"setPlayContent\",\"id\": 101,\"params\": [{\"uri\": \"${source.uri}\"}],\"version\": \"1.0\"}")
                    {
                        activity?.runOnUiThread {
                            if (_binding == null) return@runOnUiThread // The user has left the screen.
                            if (binding.dropdownChannel.selectedItemPosition != 0)
                                binding.dropdownChannel.setSelection(0)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //Add volume seekbar
        binding.volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Converts progress to a pixel offset along the track. For example, width 500,
                // thumbOffset 20, max 50 and progress 25 give 25 * 460 / 50 = 230, and the label x
                // becomes `seekBar.x` + 230 + 10.
                val progressX: Int = progress * (seekBar!!.width - 2 * seekBar.thumbOffset) / seekBar.max
                binding.volumeLabel.text = progress.toString()
                binding.volumeLabel.x = seekBar.x + progressX + seekBar.thumbOffset / 2
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The label shows only while the thumb is being dragged.
                binding.volumeLabel.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The volume is sent once, when the thumb is released, not on every step of the
                // drag. It is embedded as a string in the body.
                val volume = seekBar!!.progress
                binding.volumeLabel.visibility = View.INVISIBLE
                // Set volume of receiver
                sendPostRequest("audio", "{\"method\": \"setAudioVolume\",\"id\": 98,\"params\": [{\"volume\": \"$volume\",\"ui\": \"on\",\"target\": \"\"}],\"version\": \"1.2\"}")
            }

        })

        // The callback's UI work is posted while this thread waits, so it runs after
        // `onCreateView` returns. By then both adapters and listeners are in place.
        GetCurrentContent().join()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that callbacks arriving after the view is gone can detect it and skip their
        // UI work.
        _binding = null
    }

    /**
     * The remote button listeners are wired here, once the binding inflated in `onCreateView`
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Add listeners
        binding.buttonReturn.setOnClickListener(this)
        binding.buttonHome.setOnClickListener(this)
        binding.buttonVolumeDown.setOnClickListener(this)
        binding.buttonVolumeUp.setOnClickListener(this)
        binding.buttonVolumeMute.setOnClickListener(this)
        binding.remoteButtonOk.setOnClickListener(this)
        binding.remoteButtonDown.setOnClickListener(this)
        binding.remoteButtonLeft.setOnClickListener(this)
        binding.remoteButtonUp.setOnClickListener(this)
        binding.remoteButtonRight.setOnClickListener(this)
        binding.remoteDevicePower.setOnClickListener(this)
        binding.buttonChannelDown.setOnClickListener {
            // Wraps below the first channel. With 10 channels, position 1 gives 0, which becomes
            // 10 (the last channel). From the placeholder, -1 also becomes 10.
            var pos = binding.dropdownChannel.selectedItemPosition - 1
            if (pos <= 0 )           //If first is passed go to last
                pos = channels.size
            binding.dropdownChannel.setSelection(pos)
        }
        binding.buttonChannelUp.setOnClickListener {
            // With 10 channels, position 10 gives 11, which is past the end, so it wraps to 1 (the
            // first channel).
            var pos = binding.dropdownChannel.selectedItemPosition + 1
            if (pos > channels.size) //If last is passed go to first
                pos = 1
            binding.dropdownChannel.setSelection(pos)
        }
    }

    //Send any button as command to receiver trough HTTP
    override fun onClick(v: View) {
        //Special cases when button triggers request to receiver
        when (v.tag.toString())
        {
            "volume/up", "volume/down" ->
            {
                //Send volume command and set volume bar progress and unmute button
                sendRequest(v.tag as String)
                {
                    // Runs on the worker thread after the volume response arrives. Only the
                    // uncheck itself is posted to the UI thread.
                    if(binding.buttonVolumeMute.isChecked) //If mute is true
                        activity?.runOnUiThread { binding.buttonVolumeMute.isChecked = false }
                    //If message doesn't contain muted send command to get volume progress
                    if(!JSONObject(it).getString("message").contains("muted"))
                        // The seekbar is refreshed only when the response message does not contain
                        // "muted".
                        sendPostRequest("audio", volumeInfoJSON, this::SetAudioProgress)
                }
                // Returns so the generic send at the end does not repeat the command.
                return
            }
            "power/toggle" ->
            {
                //Send power on/off to receiver based on toggle switch state
                if ((v as ToggleButton).isChecked)
                    // Mirrors the toggle's state at the moment of the click: checked sends power
                    // on, unchecked sends power off.
                    sendRequest("power/on")
                else
                    sendRequest("power/off")

                return
            }
        }

        // Send available button command to receiver
        sendRequest(v.tag as String)
    }

    /**
     * Expects `result` to be an array whose first element is an array holding an object with
     * `volume`, `maxVolume` and `mute`.
     */
    fun SetAudioProgress(volumeJSON: String)
    {
        activity?.runOnUiThread{
            if (_binding == null) return@runOnUiThread // The user has left the screen.
            val muteButton = binding.buttonVolumeMute
            val volumeBar = binding.volumeBar
            val volume = JSONObject(volumeJSON).getJSONArray("result")
                .getJSONArray(0)
                .getJSONObject(0)
            volumeBar.progress = volume.getInt("volume")
            volumeBar.max = volume.getInt("maxVolume")
            muteButton.isChecked = volume.getBoolean("mute")
        }
    }

    /**
     * Only the status "active" checks the switch. Any other status unchecks it.
     */
    fun SetPowerStatus(powerJSON: String)
    {
        activity?.runOnUiThread{
            if (_binding == null) return@runOnUiThread // The user has left the screen.
            val powerSwitch = binding.remoteDevicePower
            val power = JSONObject(powerJSON).getJSONArray("result").getJSONObject(0).getString("status") == "active"
            powerSwitch.isChecked = power
        }
    }
    /**
     * Uses the message as the device name. An empty message falls back to the receiver IP, and a
     * false `result` leaves the label unchanged.
     */
    fun SetDeviceName(deviceJSON: String)
    {
        activity?.runOnUiThread{
            if (_binding == null) return@runOnUiThread // The user has left the screen.
            val nameLabel = binding.remoteDeviceName
            val deviceName = JSONObject(deviceJSON)
            if (deviceName.getBoolean("result"))
                if (deviceName.getString("message") != "")
                    nameLabel.text = deviceName.getString("message")
                else
                    nameLabel.text = MirroringFragment.mReceiverIp
        }
    }
    /**
     * `inputs` is replaced before the loop. If a field is missing, `getString` or `getBoolean`
     * throws into `sendPostRequest`'s catch, and the remaining slots stay null.
     */
    private fun GetSources()
    {
        getDataThreads.add(sendPostRequest("avContent", "{\"method\": \"getCurrentExternalInputsStatus\",\"id\": 105,\"params\": [],\"version\": \"1.1\"}")
        {
            val sources = JSONObject(it).getJSONArray("result").getJSONArray(0)
            inputs = arrayOfNulls(sources.length())
            for (i in 0 until sources.length())
            {
                val input = sources.getJSONObject(i)
                val inputObject = Input()
                inputObject.uri = input.getString("uri")
                inputObject.title = input.getString("title")
                inputObject.connection = input.getBoolean("connection")
                inputObject.label = input.getString("label")
                inputObject.icon = input.getString("icon")
                inputObject.status = input.getString("status")
                inputs[i] = inputObject
            }
        })
    }

    //Send request to get all TV channels
    private fun GetTvChannels()
    {
        // Asks for up to 1000 entries from the `tv:dvbt` list and parses them on chunk threads.
        // The outer thread returns only after all chunks finish.
        getDataThreads.add(sendPostRequest("avContent", "{\"method\": \"getContentList\",\"id\": 88,\"params\": [{\"stIdx\": 0,\"cnt\": 1000,\"uri\": \"tv:dvbt\"}],\"version\":\"1.5\"}")
        {
            val jChannels = JSONObject(it).getJSONArray("result").getJSONArray(0)
            channels = arrayOfNulls(jChannels.length())
            //Store all channel info in channel object
            val chunkThreads = ArrayList<Thread>()
            // Aims for about four chunks of at least one item each. For 10 channels the step is 2,
            // giving five threads; for 3 channels the step is 1, giving three threads.
            val step = (channels.size / 4).coerceAtLeast(1)
            for (chunkStart in 0 until channels.size step step)
            {
                var chunkEnd = chunkStart + step
                // Clamps the last chunk. With 11 channels and step 2, the chunk starting at 10
                // ends at 11.
                if (chunkEnd > channels.size)
                    chunkEnd = channels.size
                val t = Thread{
                    for (j in chunkStart until chunkEnd)
                    {
                        val c = jChannels.getJSONObject(j)
                        val channel = Channel()
                        channel.uri = c.getString("uri")
                        channel.title = c.getString("title")
                        channel.index = c.getInt("index")
                        channel.dispNum = c.getString("dispNum")
                        // Stored by the receiver's own `index` field rather than its position in
                        // the JSON array, so the dropdown order follows that index.
                        channels[channel.index!!] = channel
                    }
                }
                t.start()
                chunkThreads.add(t)
            }
            // Joining here makes the join in `onCreateView` also cover the chunk threads.
            for (t in chunkThreads)
                t.join()
        })
    }

    //Request the playing content and select it in the matching dropdown
    private fun GetCurrentContent() :Thread
    {
        // Returns the started thread so the caller can wait for it. A source containing "tv" is
        // matched against channels, and anything else against inputs. If no URI matches, both
        // dropdowns stay as they are.
        return sendPostRequest("avContent", "{\"method\": \"getPlayingContentInfo\",\"id\": 103,\"params\": [],\"version\": \"1.0\"}"){
            val cur = JSONObject(it).getJSONArray("result").getJSONObject(0)
            val src = cur.getString("source")
            if(src.contains("tv"))
            {
                activity?.runOnUiThread{
                    //Set channel dropdown to current channel
                    val curChannel = cur.getString("uri")
                    val len = channels.size
                    if (len > 0)
                        for (i in 0 until len)
                        {
                            val channelUri = channels[i]?.uri
                            if (channelUri == curChannel) {
                                // Recorded before `setSelection`, so the listener callback this
                                // triggers sees the same pair and sends nothing.
                                playingSelection = Pair(binding.dropdownChannel, i + 1)
                                binding.dropdownChannel.setSelection(i + 1)
                                // Position 0 in the other dropdown is ignored by its listener, so
                                // this reset sends nothing either.
                                binding.dropdownSource.setSelection(0)
                                break
                            }
                        }
                }
            }
            //If active source is not tuner set source dropdown selection
            else
            {
                activity?.runOnUiThread{
                    //Set source dropdown to current source
                    val curSource = cur.getString("uri")
                    if (inputs.isNotEmpty())
                    {
                        val len = inputs.size
                        for (i in 0 until len) {
                            val inputUri = inputs[i]?.uri
                            if (inputUri == curSource) {
                                playingSelection = Pair(binding.dropdownSource, i + 1)
                                binding.dropdownSource.setSelection(i + 1)
                                binding.dropdownChannel.setSelection(0)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a GET to port 9023 on a thread that is not returned, so it cannot be joined. The
     * callback, if any, runs on that worker thread.
     */
    private fun sendRequest(cmd: String, onResponse: ((s : String) -> Unit)? = null)
    {
        Log.i("RemoteControl", "Button for request '$cmd' pressed")
        Thread {
            val conn: HttpURLConnection
            var iStream: InputStream? = null
            try {
                val url = URL("http://${MirroringFragment.mReceiverIp}:9023/${cmd}")
                conn = url.openConnection() as HttpURLConnection
                conn.setRequestProperty("Authorization", "Bearer ${token}")
                conn.requestMethod = "GET"
                conn.doInput = true
                conn.connect()
                Log.d("RemoteControl", "The response is: ${conn.responseCode}")
                iStream = conn.inputStream
                val bufferedReader =
                    BufferedReader(InputStreamReader(iStream))
                val line = bufferedReader.readLine()
                // A bare `{}` counts as an empty reply and skips the callback. Only the first line
                // of the body is read.
                if (line != "{}") {
                    Log.i("RemoteControl", "Response: $line")
                    onResponse?.invoke(line)
                }
            } catch (ex: Exception) {
                Log.e("RemoteControl", "Request ex: ${ex.message}")
            } finally {
                try {
                    iStream?.close()
                } catch (ex: IOException) {
                }
            }
        }.start()
    }
    /**
     * Posts the JSON body to the receiver's `/sony/<cmd>` service path and returns the already
     * started thread. Only callers that collect it wait for the response.
     */
    private fun sendPostRequest(cmd: String, params: String, onResponse: ((s : String) -> Unit)? = null) : Thread
    {
        val thread = Thread {
            val conn: HttpURLConnection
            var iStream: InputStream? = null
            try {
                val url = URL("http://${MirroringFragment.mReceiverIp}/sony/$cmd")
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                // A display that is slow or gone fails the request in time, so the joins in
                // onCreateView end.
                conn.connectTimeout = requestTimeoutMs
                conn.readTimeout = requestTimeoutMs
                conn.setRequestProperty("Content-Type", "application/json; utf-8")
                conn.setRequestProperty("Accept", "application/json")
                conn.doInput = true
                conn.doOutput = true

                // `use` closes the output stream after the body is written.
                conn.outputStream.use { os ->
                    val input = params.toByteArray(Charsets.UTF_8)
                    os.write(input, 0, input.size)
                }

                conn.connect()
                Log.d("RemoteControl", "The response is: ${conn.responseCode}")
                iStream = conn.inputStream
                val bufferedReader =
                    BufferedReader(InputStreamReader(iStream))
                val line = bufferedReader.readLine()
                if (line != "{}") {
                    Log.i("RemoteControl", "Response: $line")
                    // The callback runs inside this `try`, so JSON parse errors in callbacks are
                    // logged by the catch below instead of ending the process.
                    onResponse?.invoke(line)
                }
            } catch (ex: Exception) {
                Log.e("RemoteControl", "Request ex: ${ex.message}")
            } finally {
                try {
                    iStream?.close()
                } catch (ex: IOException) {
                }
            }
        }
        thread.start()
        return thread
    }

}
