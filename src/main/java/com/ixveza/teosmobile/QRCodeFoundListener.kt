/*
 * Receives QRCodeImageAnalyzer's result for a frame: the decoded text, or no code.
 */
package com.ixveza.teosmobile

interface QRCodeFoundListener {
    fun onQRCodeFound(qrCode: String)
    fun qrCodeNotFound()
}
