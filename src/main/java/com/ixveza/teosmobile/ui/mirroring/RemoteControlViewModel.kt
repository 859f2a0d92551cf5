/*
 * Holds the remote-control screen's device name, image, power state and IP. Each is a private
 * MutableLiveData exposed only through a read-only LiveData view. Nothing in this class changes
 * them after their starting values.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RemoteControlViewModel : ViewModel() {

    private val _deviceName = MutableLiveData<String>("Projector")
    private val _deviceImage = MutableLiveData<Drawable?>(null)
    private val _devicePower = MutableLiveData<Boolean>(true)
    private val _deviceIp = MutableLiveData<String>("Projector")

    val remoteDeviceName: LiveData<String> = _deviceName
    val remoteDeviceImage: LiveData<Drawable?> = _deviceImage
    val remoteDevicePower: LiveData<Boolean> = _devicePower
    val remoteDeviceIp: LiveData<String> = _deviceIp
}
