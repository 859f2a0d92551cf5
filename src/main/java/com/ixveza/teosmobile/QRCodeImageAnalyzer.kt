/*
 * Each analysed frame ends in exactly one listener call unless decoding throws something other
 * than ReaderException.
 */
package com.ixveza.teosmobile

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Decodes QR codes from the luminance plane of each camera frame and tells the listener.
 */
class QRCodeImageAnalyzer(private val listener: QRCodeFoundListener) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        try {
            // Plane 0 of a YUV_420_888 frame holds the luminance.
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            // The data width is the row stride, but only image.width columns are read, so row
            // padding is skipped: at width 240 and stride 256, 16 bytes per row are ignored.
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            val result = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)))
            listener.onQRCodeFound(result.text)
        } catch (e: ReaderException) {
            listener.qrCodeNotFound()
        } finally {
            // Closed in every case, so the camera can deliver the next frame.
            image.close()
        }
    }
}
