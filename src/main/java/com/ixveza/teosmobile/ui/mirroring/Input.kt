package com.ixveza.teosmobile.ui.mirroring

/** An external input of a display, as its getCurrentExternalInputsStatus answer gives it. */
class Input {
    var uri: String? = null
    var title: String? = null
    var connection: Boolean? = null
    var label: String? = null
    var icon: String? = null
    var status: String? = null
}
