/*
 * Exercises the Mirroring and remote-control tabs against DisplayStandIn objects that announce
 * themselves over the network and answer as a display would. A typical test launches with a stored
 * server, opens the Mirroring tab and lets displays announce until the list holds them. It then
 * selects one, taps Mirror or Control and reads the PIN from the display object to type into the
 * code window. Screen casting goes through a screen-capture consent answered with a fabricated
 * projection token, and through CastService fed by ShadowScreenEncoder. Displays and the encoder's
 * static state are dropped after each test, so no socket or encoder carries over.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.navigation.findNavController
import com.ixveza.teosmobile.CastService
import com.ixveza.teosmobile.R
import com.ixveza.teosmobile.TestSupport
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Path
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.DisplayStandIn
import stubs.ServerStandIn

/**
 * This shadow supplies the encoder's input surface and lets the test push frames into the encoder
 * that CastService creates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowScreenEncoder::class])
class MirroringTest {

    private lateinit var main: Activity
    /**
     * Every display made through display() is kept here so that closeDisplays can shut its
     * sockets, even after a failed assertion.
     */
    private val displays = ArrayList<DisplayStandIn>()

    @After
    fun closeDisplays() {
        displays.forEach { it.close() }
        // Clearing the static encoder stops drawFrame from feeding a codec left over from an
        // earlier test.
        ShadowScreenEncoder.reset()
    }

    private fun display(ip: String, name: String, type: String) = DisplayStandIn(ip, name, type).also { displays.add(it) }

    /**
     * The default address is only stored; tests that need server answers pass the URL of a running
     * ServerStandIn.
     */
    private fun launch(server: String = "http://127.0.0.1:8080") {
        TestSupport.storeServer(server)
        main = TestSupport.launch().get()
    }

    private fun openTab(id: Int) = TestSupport.openTab(main, id)

    /**
     * The cast fails if the main screen is not showing the Mirroring tab.
     */
    private fun mirroring() = TestSupport.shownFragment(main) as MirroringFragment

    private fun <T : View> view(id: Int): T = mirroring().requireView().findViewById(id)

    private fun spinner() = view<NoDefaultSpinner>(R.id.receivers_dropdown)

    /** The displays announce themselves until the tab lists them all. */
    private fun discover(vararg announcing: DisplayStandIn) {
        // The receivers list holds one entry beyond the displays, the add-custom item, so the wait
        // ends once every announced display is listed. For example, two displays make size 3.
        TestSupport.waitFor(10000) {
            announcing.forEach { it.announce(InetSocketAddress("127.0.0.1", 8888)) }
            mirroring().receivers.size > announcing.size
        }
    }

    private fun select(ip: String) {
        // Spinner position 0 is the empty prompt, so a receiver's spinner position is its list
        // index plus one. An unknown ip gives indexOfFirst -1, which selects the prompt.
        spinner().setSelection(mirroring().receivers.indexOfFirst { it.ip == ip } + 1)
        ShadowLooper.idleMainLooper()
    }

    /** On the Mirroring tab, a display announces itself and the user picks it. */
    private fun pickDisplay(ip: String, name: String, type: String): DisplayStandIn {
        launch()
        openTab(R.id.navigation_mirroring)
        val display = display(ip, name, type)
        discover(display)
        select(ip)
        return display
    }

    /** Taps Mirror or Control and waits for the display's PIN and the code window. */
    private fun askForPin(button: Int, display: DisplayStandIn) {
        view<View>(button).performClick()
        // The wait needs both conditions: the display having issued a PIN, and the fragment having
        // opened the code window.
        TestSupport.waitFor { display.pin() != null && view<View>(R.id.enterCodeWindow).visibility == View.VISIBLE }
    }

    private fun enterPin(code: String) {
        view<EditText>(R.id.code_edittext).setText(code)
        // Nothing is idled here; callers wait for what the PIN leads to.
        view<Button>(R.id.StartButton).performClick()
    }

    /** The screen-capture consent, as the system hands it back: a token for the projection. */
    private fun consent(): Intent {
        // The proxy answers true for boolean methods, 0 for int methods, and returns the binder
        // for asBinder. Every other method gets null.
        val projectionType = Class.forName("android.media.projection.IMediaProjection")
        val binder = Binder()
        val projection = Proxy.newProxyInstance(projectionType.classLoader, arrayOf(projectionType)) { _, method, _ ->
            when (method.returnType) {
                Boolean::class.javaPrimitiveType -> true
                Int::class.javaPrimitiveType -> 0
                else -> if (method.name == "asBinder") binder else null
            }
        } as IInterface
        // Attaching the proxy lets queryLocalInterface on the binder hand back the same object
        // inside the process, without a remote call.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection")
        val extras = Bundle()
        // The binder goes under the extra name that the platform's MediaProjectionManager reads
        // from the consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder)
        return Intent().putExtras(extras)
    }

    @Test
    fun announcedDisplaysAreListedOnceWithAddCustomLast() {
        launch()
        openTab(R.id.navigation_mirroring)
        val tv = display("127.0.0.2", "Room 1 TV", "BRAVIA")
        val projector = display("127.0.0.3", "Projector A", "PROJECTOR")
        discover(tv, projector)
        // Extra announcements from a display already listed, followed by a pause and an idle, give
        // any duplicate row time to appear before the count is checked.
        repeat(3) { tv.announce(InetSocketAddress("127.0.0.1", 8888)) }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()

        assertEquals(View.INVISIBLE, view<View>(R.id.EnterCustomReceiver).visibility)
        assertEquals(0, spinner().selectedItemPosition)
        val adapter = spinner().adapter
        // There are four positions: the prompt, the two displays and the add-custom row.
        assertEquals(4, adapter.count)
        val rows = (1..2).map { adapter.getDropDownView(it, null, spinner()) }
        // The projector comes first even though the TV announces first in each round.
        assertEquals(listOf("Projector A", "Room 1 TV"), rows.map { it.findViewById<TextView>(R.id.dropdown_item_text).text.toString() })
        assertEquals(listOf("127.0.0.3", "127.0.0.2"), rows.map { it.findViewById<TextView>(R.id.dropdown_item_ip).text.toString() })
        val pictures = (1..2).map { adapter.getView(it, null, spinner()).findViewById<ImageView>(R.id.dropdown_item_image) }
        // The picture follows the announced type: PROJECTOR gets the projector drawable and BRAVIA
        // the TV one.
        assertEquals(listOf(R.drawable.receiver_projector, R.drawable.receiver_tv), pictures.map { shadowOf(it.drawable).createdFromResId })
        assertTrue(adapter.getDropDownView(3, null, spinner()).findViewById<View>(R.id.NewCustomReceiver) != null)
    }

    @Test
    fun customDisplayIsCheckedAddedSelectedAndKept() {
        launch()
        openTab(R.id.navigation_mirroring)
        val form = view<View>(R.id.EnterCustomReceiver)
        // receivers.size is the last spinner position, the add-custom row. With no displays,
        // receivers holds one entry and this is position 1.
        spinner().setSelection(mirroring().receivers.size)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, form.visibility)
        view<View>(R.id.CloseCustomReceiver).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.INVISIBLE, form.visibility)
        // Closing the form puts the selection back on the prompt rather than leaving it on the
        // add-custom row.
        assertEquals(0, spinner().selectedItemPosition)

        spinner().setSelection(mirroring().receivers.size)
        ShadowLooper.idleMainLooper()
        view<EditText>(R.id.receiver_name_edittext).setText("Lobby")
        val ip = view<EditText>(R.id.receiver_ip_edittext)
        // The address has four parts at most and a value over 255, so it is refused and the form
        // stays open.
        ip.setText("999.1.1")
        view<Button>(R.id.AddReceiverButton).performClick()
        assertEquals("Invalid ip address", ip.error.toString())
        assertEquals(View.VISIBLE, form.visibility)

        ip.setText("127.0.0.9")
        view<Button>(R.id.AddReceiverButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.INVISIBLE, form.visibility)
        // The added entry has no type and becomes the selected item.
        assertEquals(Receiver("Lobby", "127.0.0.9", null), spinner().selectedItem)

        // Leaving the tab and coming back rebuilds the fragment, so the entry has to survive
        // outside the fragment.
        openTab(R.id.navigation_home)
        openTab(R.id.navigation_mirroring)
        assertTrue(mirroring().receivers.contains(Receiver("Lobby", "127.0.0.9", null)))
    }

    @Test
    fun rightPinCastsTheScreenUntilDisconnect() {
        val display = pickDisplay("127.0.0.4", "Board room", "TABLET")
        askForPin(R.id.ToggleMirror, display)
        enterPin(display.pin()!!)

        // A correct PIN leads to a screen-capture consent request started for a result.
        TestSupport.waitFor(10000) { shadowOf(main).peekNextStartedActivityForResult() != null }
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, consent())
        ShadowLooper.idleMainLooper()
        // The consent result has to start CastService with the display's address and the stream
        // settings checked below.
        val start = shadowOf(main.application).nextStartedService
        assertEquals(CastService::class.java.name, start.component?.className)
        assertEquals("127.0.0.4", start.getStringExtra("receiver_ip"))
        assertEquals("video/avc", start.getStringExtra("video_format"))
        assertEquals(1280, start.getIntExtra("screen_width", 0))
        assertEquals(720, start.getIntExtra("screen_height", 0))
        // The started intent is only queued, so the service is built from it and its start command
        // is run here.
        val service = Robolectric.buildService(CastService::class.java, start).create().startCommand(0, 1)
        // Each round pushes one 200-byte frame, so at least five frames are encoded before the
        // display has counted 1000 video bytes.
        TestSupport.waitFor { ShadowScreenEncoder.drawFrame(ByteArray(200) { it.toByte() }); display.videoBytes.get() >= 1000 }

        TestSupport.waitFor { display.controlLines.contains("PING") }
        // The resolution line is the first line on the control channel, ahead of PING.
        assertEquals("RESOLUTION 1280,720", display.controlLines.first())
        assertEquals("Connected to:", view<TextView>(R.id.text_connection_status).text.toString())
        assertEquals("Board room", view<TextView>(R.id.connected_name).text.toString())
        view<View>(R.id.ToggleFullscreen).performClick()
        TestSupport.waitFor { display.controlLines.contains("FULLSCREEN") }

        view<View>(R.id.disconnect_container).performClick()
        ShadowLooper.idleMainLooper()
        // The disconnect asks the service to stop itself; destroy is then run by the test so the
        // service can end the video stream.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        TestSupport.waitFor { display.videoEnded }
        assertEquals("No connected display", view<TextView>(R.id.text_connection_status).text.toString())
    }

    @Test
    fun wrongPinStartsNothingAndClosingHidesThePin() {
        val display = pickDisplay("127.0.0.5", "Huddle", "PROJECTOR")
        askForPin(R.id.ToggleMirror, display)
        // Adding a character in front guarantees the PIN is wrong.
        enterPin("x" + display.pin())
        // The pause gives the PIN check time to answer, so the null check below is not just too
        // early.
        Thread.sleep(2500)
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(main).nextStartedActivityForResult)
        view<View>(R.id.CloseEnterCode).performClick()
        // Closing the code window withdraws the PIN on the display, and the display then reports
        // none.
        TestSupport.waitFor { display.pin() == null }
        assertEquals(View.INVISIBLE, view<View>(R.id.enterCodeWindow).visibility)
    }

    @Test
    fun openControlForRoomPutsTheRoomsDisplayFirstAndSelectsIt() {
        // The server answers room lookups from the rooms.tsv table, which links room 1 to its
        // display.
        ServerStandIn("127.0.0.1", 0, Path.of("stubs", "rooms.tsv")).use { server ->
            launch(server.url())
            // The page's JavaScript call asks the app to open control for room 1.
            TestSupport.fromPage(main) { OpenControlFor(1) }
            discover(display("127.0.0.3", "Another display", "PROJECTOR"), display("127.0.0.2", "Room 1 TV", "BRAVIA"))
            TestSupport.waitFor { spinner().selectedItemPosition == 1 }
            // Room 1's display moves to the front of the list even though it announced second, and
            // it is selected at spinner position 1.
            assertEquals("127.0.0.2", mirroring().receivers[0].ip)
            assertEquals("127.0.0.2", (spinner().selectedItem as Receiver).ip)
        }
    }

    private fun destination() = TestSupport.destination(main)

    /** From the Mirroring tab: pick the display, tap Control and enter the PIN it shows. */
    private fun openRemote(display: DisplayStandIn): View {
        askForPin(R.id.ControlButton, display)
        enterPin(display.pin()!!)
        // A correct PIN on Control navigates to the remote-control screen, whose view is returned
        // once it is shown.
        TestSupport.waitFor { destination() == R.id.navigation_remotecontrol }
        ShadowLooper.idleMainLooper()
        return TestSupport.shownFragment(main).requireView()
    }

    @Test
    fun wrongControlPinStaysOnMirroring() {
        val display = pickDisplay("127.0.0.6", "Meeting TV", "BRAVIA")
        askForPin(R.id.ControlButton, display)
        enterPin("x")
        // The pause gives a wrong PIN time to take effect before the tab is checked.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_mirroring, destination())
        // No command may reach the display before a correct PIN.
        assertTrue(display.commands.isEmpty())
    }

    @Test
    fun remoteControlShowsTheDisplaysState() {
        val remote = openRemote(pickDisplay("127.0.0.6", "Meeting TV", "BRAVIA"))
        TestSupport.waitFor { remote.findViewById<TextView>(R.id.remote_device_name).text.toString() == "Meeting TV" }
        // These values come from the display object's answers: power on, volume 20 of 100, mute
        // off, and channel 1 and input 0 selected.
        assertTrue(remote.findViewById<ToggleButton>(R.id.remote_device_power).isChecked)
        val volume = remote.findViewById<SeekBar>(R.id.volume_bar)
        TestSupport.waitFor { volume.max == 100 }
        assertEquals(20, volume.progress)
        assertEquals(false, remote.findViewById<ToggleButton>(R.id.button_volume_mute).isChecked)
        val channels = remote.findViewById<Spinner>(R.id.dropdown_channel)
        val inputs = remote.findViewById<Spinner>(R.id.dropdown_source)
        assertEquals(4, channels.adapter.count)
        assertEquals(4, inputs.adapter.count)
        assertEquals("Sport", (channels.adapter.getItem(2) as Channel).title)
        assertEquals("HDMI 2", (inputs.adapter.getItem(2) as Input).title)
        assertEquals(1, channels.selectedItemPosition)
        assertEquals(0, inputs.selectedItemPosition)
    }

    @Test
    fun remoteControlButtonsReachTheDisplay() {
        val display = pickDisplay("127.0.0.6", "Meeting TV", "BRAVIA")
        val remote = openRemote(display)
        for (id in listOf(R.id.remote_button_ok, R.id.remote_button_up, R.id.remote_button_down,
                R.id.remote_button_left, R.id.remote_button_right, R.id.button_home, R.id.button_return)) {
            remote.findViewById<View>(id).performClick()
        }
        TestSupport.waitFor { display.commands.containsAll(listOf("remote/ok", "remote/up", "remote/down",
            "remote/left", "remote/right", "remote/home", "remote/return")) }

        val power = remote.findViewById<ToggleButton>(R.id.remote_device_power)
        // The power state has to be loaded before the first click, so that the click is known to
        // turn the display off.
        TestSupport.waitFor { power.isChecked }
        power.performClick()
        TestSupport.waitFor { display.commands.contains("power/off") }
        power.performClick()
        TestSupport.waitFor { display.commands.contains("power/on") }

        val mute = remote.findViewById<ToggleButton>(R.id.button_volume_mute)
        val volume = remote.findViewById<SeekBar>(R.id.volume_bar)
        // Mute is turned on only on the screen. The volume-up answer is expected to raise the
        // volume to 21 and clear mute from the display's state.
        mute.isChecked = true
        remote.findViewById<View>(R.id.button_volume_up).performClick()
        TestSupport.waitFor { volume.progress == 21 && !mute.isChecked }
        assertEquals(21, display.volume())

        volume.progress = 40
        // Setting progress in code does not end a touch, so the listener's stop-tracking call is
        // made directly; only that call sends the volume.
        shadowOf(volume).onSeekBarChangeListener.onStopTrackingTouch(volume)
        TestSupport.waitFor { display.volume() == 40 }
    }

    @Test
    fun remoteOpensWhenTheDisplayDoesNotAnswer() {
        launch()
        openTab(R.id.navigation_mirroring)
        // The display takes the remote's requests and never answers; it is cut off after 20 s.
        ServerSocket(80, 50, InetAddress.getByName("127.0.0.8")).use { silent ->
            thread(isDaemon = true) { Thread.sleep(20000); silent.close() }
            // The receiver address is set directly on the fragment's static field, skipping
            // discovery and the PIN.
            MirroringFragment.mReceiverIp = "127.0.0.8"
            val start = System.currentTimeMillis()
            main.findNavController(R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_remotecontrol)
            ShadowLooper.idleMainLooper()
            assertEquals(R.id.navigation_remotecontrol, destination())
            // Navigation has to finish within 10 s while the requests hang, so they may not hold
            // up the main thread.
            assertTrue(System.currentTimeMillis() - start < 10000)
        }
    }

    @Test
    fun answersArrivingAfterLeavingTheRemoteAreDropped() {
        val view = openRemote(pickDisplay("127.0.0.6", "Meeting TV", "BRAVIA"))
        val remote = TestSupport.shownFragment(main) as RemoteControlFragment
        view.findViewById<View>(R.id.remote_back_button).performClick()
        // The display answers while the screen closes.
        thread {
            remote.SetPowerStatus("{\"result\":[{\"status\":\"active\"}]}")
            remote.SetDeviceName("{\"result\":true,\"message\":\"Meeting TV\"}")
            remote.SetAudioProgress("{\"result\":[[{\"volume\":5,\"maxVolume\":100,\"mute\":false}]]}")
        }.join()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_mirroring, destination())
    }

    @Test
    fun remoteControlChangesWhatPlaysAndGoesBack() {
        val display = pickDisplay("127.0.0.6", "Meeting TV", "BRAVIA")
        val remote = openRemote(display)
        val channels = remote.findViewById<Spinner>(R.id.dropdown_channel)
        val inputs = remote.findViewById<Spinner>(R.id.dropdown_source)
        // The wait lasts until the display's state has set channel position 1.
        TestSupport.waitFor { channels.selectedItemPosition == 1 }

        inputs.setSelection(2)
        // Choosing input 2 plays HDMI port 2 and moves the channel spinner back to its prompt.
        TestSupport.waitFor { display.playing() == "extInput:hdmi?port=2" && channels.selectedItemPosition == 0 }

        channels.setSelection(3)
        // Channel position 3 maps to channel index 2, since position 0 is the prompt.
        TestSupport.waitFor { display.playing() == DisplayStandIn.channelUri(2) && inputs.selectedItemPosition == 0 }
        remote.findViewById<View>(R.id.button_channel_up).performClick()
        // Channel up from the last of the three channels wraps around to index 0.
        TestSupport.waitFor { display.playing() == DisplayStandIn.channelUri(0) }
        remote.findViewById<View>(R.id.button_channel_down).performClick()
        // Channel down from index 0 wraps around to index 2, and a second press goes on to 1.
        TestSupport.waitFor { display.playing() == DisplayStandIn.channelUri(2) }
        remote.findViewById<View>(R.id.button_channel_down).performClick()
        TestSupport.waitFor { display.playing() == DisplayStandIn.channelUri(1) }

        remote.findViewById<View>(R.id.remote_back_button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_mirroring, destination())
    }
}
