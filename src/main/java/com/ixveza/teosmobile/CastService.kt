/*
 * Runs one screen cast per service instance. onStartCommand goes foreground, turns the consent
 * extras into a MediaProjection and starts a surface-input encoder. It mirrors the screen into
 * that surface through a virtual display, then hands the encoder to a thread that drains it onto a
 * socket. The volatile casting flag is set by the main thread and read by the stream thread's
 * loop. Both stop paths, the stop broadcast and the projection's onStop, go through stopSelf, and
 * all release happens in onDestroy in a fixed order.
 */
package com.ixveza.teosmobile

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.core.content.ContextCompat
import java.net.Socket

/**
 * Casts the screen to a display: the MediaProjection that the user agreed to draws into a virtual
 * display, whose frames an encoder of video_format turns into a stream written over TCP to the
 * display. Ends on ACTION_STOP_CAST and when the system stops the projection.
 */
class CastService : Service() {

    /**
     * Set by onStartCommand and released in onDestroy; when a start fails early they stay null and
     * onDestroy's null-safe calls skip them.
     */
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var encoder: MediaCodec? = null
    private var inputSurface: Surface? = null
    private var socket: Socket? = null
    private var streamThread: Thread? = null

    /**
     * Read by the stream loop on each turn and cleared by onDestroy on the main thread; Volatile
     * makes that write visible to the loop.
     */
    @Volatile
    private var casting = false

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Registered not exported, so broadcasts from other apps are not delivered; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, stopReceiver, IntentFilter(ACTION_STOP_CAST), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs before any early return, so every start, failed ones included, promotes the service
        // to the foreground.
        goForeground()
        // A null intent or a cast already running ends here, so a second start never builds a
        // second encoder or display.
        if (intent == null || casting) {
            return START_NOT_STICKY
        }
        val receiverIp = intent.getStringExtra("receiver_ip")
        // Missing extras fall back to AVC, 1280×720 at 320 dpi and the default bitrate.
        val videoFormat = intent.getStringExtra("video_format") ?: MediaFormat.MIMETYPE_VIDEO_AVC
        val width = intent.getIntExtra("screen_width", 1280)
        val height = intent.getIntExtra("screen_height", 720)
        val dpi = intent.getIntExtra("screen_dpi", 320)
        val bitrate = intent.getIntExtra("video_bitrate", 2555904)
        val resultData = intent.getParcelableExtra<Intent>("result_data")
        val projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // Without result_data there is no projection; result_code defaults to 0 when absent.
        val projection = resultData?.let { projectionManager.getMediaProjection(intent.getIntExtra("result_code", 0), it) }
        if (projection == null || receiverIp == null) {
            Log.e(TAG, "No screen capture consent or display to cast to")
            stopSelf()
            return START_NOT_STICKY
        }
        mediaProjection = projection
        // When the projection ends from outside, onStop stops the service on the main looper.
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopSelf()
            }
        }, Handler(Looper.getMainLooper()))

        val format = MediaFormat.createVideoFormat(videoFormat, width, height)
        // Surface colour format makes the encoder take frames from its input surface instead of
        // queued input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        // A key frame every second, that is every 30 frames at FRAME_RATE 30.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        val codec = MediaCodec.createEncoderByType(videoFormat)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The input surface has to be created after configure and before start.
        val surface = codec.createInputSurface()
        codec.start()
        encoder = codec
        inputSurface = surface
        // With auto-mirror the virtual display shows the phone's screen, drawn into the encoder's
        // surface at the requested size and dpi.
        virtualDisplay = projection.createVirtualDisplay(
            "CastService", width, height, dpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null
        )
        // Set before the thread starts, or its loop would read false and end at once.
        casting = true
        streamThread = Thread { stream(codec, receiverIp) }.apply { start() }
        return START_NOT_STICKY
    }

    /** Writes each encoded buffer to the display's video port until casting stops. */
    private fun stream(codec: MediaCodec, receiverIp: String) {
        // Connects on the stream thread because Socket blocks until the display answers; use
        // closes the socket when the loop ends or throws.
        try {
            Socket(receiverIp, VIDEO_PORT).use { videoSocket ->
                socket = videoSocket
                val output = videoSocket.getOutputStream()
                val info = MediaCodec.BufferInfo()
                while (casting) {
                    // Waits at most 10 ms, so casting is rechecked often; negative results such as
                    // try-again or format-changed are skipped.
                    val index = codec.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US)
                    if (index < 0) continue
                    val buffer = codec.getOutputBuffer(index)
                    // Buffers go out back to back with no framing, so the display gets the bare
                    // encoder output; empty buffers are not sent.
                    if (buffer != null && info.size > 0) {
                        val bytes = ByteArray(info.size)
                        buffer.position(info.offset)
                        buffer.get(bytes)
                        output.write(bytes)
                    }
                    // Every dequeued buffer is released, written or not, so the encoder can reuse
                    // it.
                    codec.releaseOutputBuffer(index, false)
                }
            }
        } catch (e: Exception) {
            // A refused connection, a codec error or a write that fails once onDestroy closes the
            // socket all end the thread here with a log line.
            Log.e(TAG, "Casting stopped: " + e.message)
        }
    }

    private fun goForeground() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.casting_notification), NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        val notification = builder.setContentTitle(getString(R.string.casting_notification))
            .setSmallIcon(R.drawable.logo)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onDestroy() {
        // Cleared first so the loop stops; closing the socket next breaks a write blocked on the
        // network.
        casting = false
        unregisterReceiver(stopReceiver)
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        // Waits at most 1 s for the thread, so teardown goes on even if it is stuck.
        streamThread?.join(STOP_WAIT_MS)
        // The display is released before the surface and encoder it draws into, and the projection
        // is stopped last.
        virtualDisplay?.release()
        inputSurface?.release()
        encoder?.let {
            it.stop()
            it.release()
        }
        mediaProjection?.stop()
        super.onDestroy()
    }

    companion object {
        const val TAG = "TEOSConnectMobile"
        const val ACTION_STOP_CAST = "com.ixveza.connect.mobile.ACTION_STOP_CAST"

        /** The display's port for the video stream. */
        const val VIDEO_PORT = 9020
        private const val CHANNEL_ID = "cast"
        private const val NOTIFICATION_ID = 1
        private const val FRAME_RATE = 30
        private const val DEQUEUE_TIMEOUT_US = 10_000L
        private const val STOP_WAIT_MS = 1_000L
    }
}
