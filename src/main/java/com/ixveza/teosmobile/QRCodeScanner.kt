/*
 * Scans QR codes with the back camera and returns a matching code to the launching activity.
 * onCreate starts fetching the camera provider and asks for camera permission; once granted,
 * startCamera waits for the provider and bindCameraPreview binds a preview and an image analyzer
 * to this activity's lifecycle. The analyzer callback may store a server URL taken from the code,
 * puts codes containing /qrcode/ into the result and finishes. QrCodeFound keeps callbacks that
 * arrive before finishing takes effect from handling a second code.
 */
package com.ixveza.teosmobile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import java.util.Locale
import java.util.concurrent.ExecutionException

class QRCodeScanner : AppCompatActivity() {
    /**
     * Set after the first callback, so later frames analysed before finish() takes effect skip the
     * handling block.
     */
    var QrCodeFound : Boolean = false

    private var previewView: PreviewView? = null

    /**
     * Requested in onCreate so the provider can already be resolving while the permission dialog
     * is open.
     */
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qrcodecamera)

        previewView = findViewById(R.id.activity_main_previewView)

        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        requestCamera()
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to recognise the camera request.
         */
        private val PERMISSION_REQUEST_CAMERA = 0
    }


    private fun requestCamera() {

        // Check if permission is granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Permission already Granted
            startCamera()
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_CAMERA)
            } else {

                // Request camera permission
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_CAMERA)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        if (requestCode == PERMISSION_REQUEST_CAMERA) {

            // Only a single granted result counts; an empty array, as when the request is
            // interrupted, falls to the denial toast.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startCamera()
            } else {

                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun startCamera() {


        // addListener that checks for cameraProviderFuture to be available.
        cameraProviderFuture!!.addListener({
            try {
                // The Future should always be complete by now, so we can call get
                // immediately.
                val cameraProvider = cameraProviderFuture!!.get()

                // Bind camera preview.

                bindCameraPreview(cameraProvider!!)
            } catch (e: ExecutionException) {
                // Handle any errors here.
                Toast.makeText(this@QRCodeScanner, "Error starting camera " + e.message,
                    Toast.LENGTH_SHORT).show()
            } catch (e: InterruptedException) {
                // Handle any errors here.
                Toast.makeText(this@QRCodeScanner, "Error starting camera " + e.message,
                    Toast.LENGTH_SHORT).show()
            }
        }, ContextCompat.getMainExecutor(this))
    }


    private fun bindCameraPreview(cameraProvider: ProcessCameraProvider) {
        previewView!!.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        // CameraX Preview
        val preview = Preview.Builder().build()

        // CameraX Select Camera
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        // CameraX Set surface provider
        preview.setSurfaceProvider(previewView!!.surfaceProvider)

        // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so only the newest frame is
        // analysed.
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()

        // Using the main executor means the found callback, setResult and finish() all run on the
        // UI thread.
        imageAnalysis.setAnalyzer(
            ContextCompat.getMainExecutor(this), QRCodeImageAnalyzer(object :
                QRCodeFoundListener {
                override fun onQRCodeFound(qrCode: String) {
                    // Handle when qr code is found here
                    if (!QrCodeFound) {
                        Log.i("QRCODE", "Found: " + qrCode)

                        // Set server Url
                        if((TeosApi.getInstance()?.checkUrl(TeosApi.getInstance()?.serverUrl()?.value)) == false) {
                            if (qrCode.lowercase(Locale.getDefault()).contains("employeeapp")) {
                                SetServerUrlFromQrCode(
                                    qrCode.split("employeeapp", ignoreCase = true).first()
                                )
                            }
                        }

                        if (qrCode.lowercase(Locale.getDefault()).contains("/qrcode/")) {
                            // Return the QR code to the calling activity.
                            intent.putExtra("QRCode", qrCode)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            setResult(RESULT_OK,intent)
                        }
                    }
                    // Runs for every callback, matching or not, so the first decoded code closes
                    // the scanner; without a /qrcode/ match no result was set and the caller gets
                    // RESULT_CANCELED.
                    QrCodeFound = true
                    finish()
                }

                override fun qrCodeNotFound() {
                }

                private fun SetServerUrlFromQrCode(serverUrl:String) {
                    try {
                        // checkUrl runs off the main thread; the failure toast is posted back with
                        // runOnUiThread because it must be shown from a Looper thread.
                        val thread = Thread {
                            if(TeosApi.getInstance()?.checkUrl(serverUrl) == true) {
                                TeosApi.getInstance()?.setServerUrl(serverUrl)
                                val intent = Intent(applicationContext, MainActivity::class.java)
                                // REORDER_TO_FRONT brings the existing MainActivity forward and
                                // delivers the intent to its onNewIntent, which recreates it with
                                // the new URL.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                startActivity(intent)
                            }
                            else {
                                runOnUiThread { Toast.makeText(applicationContext, "Failed to connect", Toast.LENGTH_SHORT).show() }
                            }
                        }
                        thread.start()
                    }
                    catch ( e: Exception) { }
                }
            }))

        // Binding to this activity's lifecycle starts the camera while it is started and releases
        // it when it stops or is destroyed.
        cameraProvider.bindToLifecycle(
            this, cameraSelector, imageAnalysis, preview
        )
    }
}
