package com.ixveza.teosmobile.ui.mirroring

/** A TV channel of a display, as its getContentList answer gives it. */
class Channel {
    var uri: String? = null
    var title: String? = null
    var index: Int? = null
    var dispNum: String? = null
}
