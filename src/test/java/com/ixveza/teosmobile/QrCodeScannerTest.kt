/*
 * Drives QRCodeScanner end to end under Robolectric with frames the test draws. A back camera is
 * registered on the shadow CameraManager, and CameraX is configured so image analysis reads from
 * FrameReader. Each test pushes a Frame holding a QR code rendered by ZXing. The order matters:
 * addBackCamera configures the provider before any scanner starts, startScanner grants the camera
 * and waits until analysis is attached, and only then are frames pushed. shutDownCamera ends the
 * provider after each test.
 */
package com.ixveza.teosmobile

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.Surface
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ixveza.teosmobile.ui.findserver.FindServer
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class QrCodeScannerTest {

    /** The camera's frames for the analysis, as the test draws them (the camera is a device). */
    private class FrameReader : ImageReaderProxy {
        /**
         * Set by the analysis use case when it starts reading; push needs both, and ready reports
         * that analysis is attached.
         */
        private var listener: ImageReaderProxy.OnImageAvailableListener? = null
        private var executor: Executor? = null
        /**
         * Holds one frame until the analysis acquires it.
         */
        private var pending: ImageProxy? = null
        private val surface = Surface(SurfaceTexture(0))

        val ready get() = listener != null

        fun push(frame: ImageProxy) {
            pending = frame
            // Runs the listener on the executor CameraX gave, as happens when an image arrives.
            executor!!.execute { listener!!.onImageAvailable(this) }
        }

        /**
         * Returns the pushed frame once and then null, so a frame is never handed out twice.
         */
        override fun acquireLatestImage() = pending.also { pending = null }
        override fun acquireNextImage() = acquireLatestImage()
        override fun close() {}
        override fun getHeight() = SIZE
        override fun getWidth() = SIZE
        override fun getImageFormat() = ImageFormat.YUV_420_888
        override fun getMaxImages() = 4
        override fun getSurface() = surface
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            this.listener = listener
            this.executor = executor
        }
        override fun clearOnImageAvailableListener() {
            listener = null
        }
    }

    /** A camera frame with one luminance plane. */
    private class Frame(private val luminance: ByteArray) : ImageProxy {
        /**
         * Becomes true when the frame is closed; the tests wait on it to know analysis of the
         * frame has finished.
         */
        var closed = false
        private var crop = Rect(0, 0, SIZE, SIZE)
        private val plane = object : ImageProxy.PlaneProxy {
            // Row stride equals the width with one byte per pixel, so the luminance array is rows
            // of SIZE bytes with no padding.
            override fun getRowStride() = SIZE
            override fun getPixelStride() = 1
            // A new buffer at position 0 on each call, so every read sees the whole frame.
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        }

        override fun close() {
            closed = true
        }
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) {
            // A null rectangle keeps the current crop.
            crop = rect ?: crop
        }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = SIZE
        override fun getWidth() = SIZE
        override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(plane)
        override fun getImageInfo() = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, 0, Matrix(), 0)
        override fun getImage() = null
    }

    /**
     * One reader shared by the provider configuration and the tests that push frames into it.
     */
    private val reader = FrameReader()

    /**
     * Registers camera "0" as a full-level back camera with a 90° sensor and four output sizes for
     * each of three formats. It then configures the CameraX provider so that only image analysis
     * changes: its config gets a reader provider that returns reader, and every other use case
     * keeps the default.
     */
    @Before
    fun addBackCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val camera = shadowOf(characteristics)
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        val streams = StreamConfigurationMapBuilder.newBuilder()
        for (format in listOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE, 0x21)) {
            for (size in listOf(Size(1280, 960), Size(640, 480), Size(320, 240), Size(176, 144))) {
                streams.addOutputSize(format, size)
            }
        }
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
        shadowOf(TestSupport.context().getSystemService(CameraManager::class.java)).addCamera("0", characteristics)

        val defaults = Camera2Config.defaultConfig()
        val defaultFactory = defaults.getUseCaseConfigFactoryProvider(null)!!
        ProcessCameraProvider.configureInstance(CameraXConfig.Builder.fromConfig(defaults)
            .setUseCaseConfigFactoryProvider { context ->
                val factory = defaultFactory.newInstance(context)
                // A missing default config becomes an empty bundle, so insertOption has a bundle
                // to write into.
                UseCaseConfigFactory { type, mode ->
                    val config = MutableOptionsBundle.from(factory.getConfig(type, mode) ?: OptionsBundle.emptyBundle())
                    if (type == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
                        config.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                            ImageReaderProxyProvider { _, _, _, _, _ -> reader })
                    }
                    config
                }
            }.build())
    }

    @After
    fun shutDownCamera() {
        // Waits for the shutdown future, so the next test configures the provider afresh.
        val done = ProcessCameraProvider.shutdown()
        TestSupport.waitFor { done.isDone }
    }

    private fun qrFrame(text: String): Frame {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE)
        // Turns the module matrix into luminance row by row: dark modules give 0, light ones -1,
        // which is 255 as an unsigned byte. Index it maps to x = it % SIZE and y = it / SIZE, so
        // 245 is x 5 on row 1.
        return Frame(ByteArray(SIZE * SIZE) { if (matrix[it % SIZE, it / SIZE]) 0 else -1 })
    }

    /** The scanner asks for the camera; the user allows it, and the preview and analysis start. */
    private fun startScanner(intent: android.content.Intent): QRCodeScanner {
        // setup brings the scanner to resumed, where it asks for the camera, as the next line
        // checks.
        val scanner = Robolectric.buildActivity(QRCodeScanner::class.java, intent).setup().get()
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).lastRequestedPermission.requestedPermissions[0])
        shadowOf(scanner.application).grantPermissions(Manifest.permission.CAMERA)
        // The grant is recorded on the shadow and the result delivered by hand, so the scanner
        // goes on to start the camera.
        scanner.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Frames can only be pushed once analysis has set its listener on reader.
        TestSupport.waitFor { reader.ready }
        return scanner
    }

    @Test
    fun roomCodeClosesScannerAndOpensSearchAtIt() {
        TestSupport.storeServer("http://127.0.0.1:8080")
        val main = TestSupport.launch().get()
        (main as AppCompatActivity).supportActionBar!!.customView.findViewById<ImageButton>(R.id.action_bar_qrcode).performClick()
        // The click on main's QR button starts the scanner for a result; its intent is reused to
        // build the scanner.
        val request = shadowOf(main).nextStartedActivityForResult
        val scanner = startScanner(request.intent)

        // A code for a room on the stored server.
        reader.push(qrFrame("http://127.0.0.1:8080/qrcode/Room/12"))
        TestSupport.waitFor { scanner.isFinishing }
        val result = shadowOf(scanner)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The scanner's result is handed back to main by hand, and idling the main looper lets
        // main act on it: search tab selected and the room URL loaded.
        shadowOf(main).receiveResult(request.intent, result.resultCode, result.resultIntent)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_search, TestSupport.destination(main))
        assertEquals(R.id.navigation_search, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertEquals("http://127.0.0.1:8080/qrcode/Room/12", shadowOf(TestSupport.currentPage(main)).lastLoadedUrl)
    }

    @Test
    fun employeeAppCodeSetsServerWhenNoneIsSet() {
        // No server stored, so launching main starts FindServer; that intent is taken from the
        // application and used to build it.
        TestSupport.storeServer("")
        TestSupport.launch()
        val app = shadowOf(TestSupport.context() as android.app.Application)
        val findServer = Robolectric.buildActivity(FindServer::class.java, app.nextStartedActivity).setup().get()
        // FindServer's own QR button starts the scanner, which is again recorded on the
        // application.
        findServer.supportActionBar!!.customView.findViewById<ImageButton>(R.id.action_bar_qrcode).performClick()
        val scanner = startScanner(app.nextStartedActivity)

        reader.push(qrFrame("http://127.0.0.1:8080/EmployeeApp/"))
        // peek leaves the started activity in place, so the next line can take it.
        TestSupport.waitFor { scanner.isFinishing && app.peekNextStartedActivity() != null }
        assertEquals("http://127.0.0.1:8080/", TeosApi.getInstance()!!.serverUrl().value)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component?.className)
        // The main screen is opened once.
        Thread.sleep(300)
        // The pause and idle give the analyzer and main thread time to post a second start before
        // the last check.
        ShadowLooper.idleMainLooper()
        assertNotEquals(MainActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }

    @Test
    fun frameWithoutCodeKeepsScanningAndRefusedCameraIsReported() {
        TestSupport.storeServer("http://127.0.0.1:8080")
        TestSupport.launch()
        val scanner = startScanner(android.content.Intent(TestSupport.context(), QRCodeScanner::class.java))
        // Every byte is -1: a blank light frame with no code.
        val blank = Frame(ByteArray(SIZE * SIZE) { -1 })
        reader.push(blank)
        TestSupport.waitFor { blank.closed }
        // A frame without a code leaves the scanner open.
        assertFalse(scanner.isFinishing)

        // A denial, delivered the same way as the grant, shows a toast and still does not close
        // the scanner.
        scanner.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera Permission Denied", ShadowToast.getTextOfLatestToast())
        assertTrue(!scanner.isFinishing)
    }

    private companion object {
        /**
         * Side of every frame and of the reader, matching the square matrix qrFrame renders.
         */
        const val SIZE = 240
    }
}
