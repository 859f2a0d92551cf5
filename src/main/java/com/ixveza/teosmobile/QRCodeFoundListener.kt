package com.ixveza.teosmobile

interface QRCodeFoundListener {
    fun onQRCodeFound(_qrCode: String)
    fun qrCodeNotFound()
}
