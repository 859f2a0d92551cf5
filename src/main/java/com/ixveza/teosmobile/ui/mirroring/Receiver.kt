package com.ixveza.teosmobile.ui.mirroring

/** A display that can be mirrored to or controlled; equal when name, ip and type are. */
data class Receiver(val name: String, val ip: String, val type: String?) {
    var customSortOrder: Int = 0
    var inRoom: Boolean = false
        private set

    fun isInRoom(inRoom: Boolean) {
        this.inRoom = inRoom
    }
}
