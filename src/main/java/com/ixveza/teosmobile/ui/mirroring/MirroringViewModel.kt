/*
 * Keeps the mirroring screen's state: whether casting is on, the connected name, address and image
 * type, and a list of custom receivers. Each is exposed read-only as LiveData, and init gives each
 * a value so observers never see an unset one.
 */
package com.ixveza.teosmobile.ui.mirroring

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel for the mirroring fragment.
 */
class MirroringViewModel : ViewModel() {

    private val _isCasting = MutableLiveData<Boolean>()
    private val _connectedName = MutableLiveData<String>()
    private val _connectedAddress = MutableLiveData<String>()
    private val _customReceivers = MutableLiveData<ArrayList<Receiver>>()
    private val _connectedImageType = MutableLiveData<String>()

    val isCasting: LiveData<Boolean> = _isCasting
    val connectedName: LiveData<String> = _connectedName
    val connectedAddress: LiveData<String> = _connectedAddress
    val customReceivers: LiveData<ArrayList<Receiver>> = _customReceivers
    val connectedImageType: LiveData<String> = _connectedImageType

    init {
        _isCasting.value = false
        _connectedName.value = ""
        _connectedAddress.value = ""
        _customReceivers.value = ArrayList<Receiver>()
        _connectedImageType.value = ""
    }

    /**
     * postValue is used here and in stopCasting and setName, so these may be called off the main
     * thread. The change reaches observers later on the main thread, and if several values are
     * posted before then, only the last is delivered.
     */
    fun startCasting() {
        _isCasting.postValue(true)
    }

    fun stopCasting() {
        _isCasting.postValue(false)
    }

    fun setName(name: String) {
        _connectedName.postValue(name)
    }

    /**
     * setValue must run on the main thread and notifies observers at once.
     */
    fun setAddress(address: String) {
        _connectedAddress.value = address
    }

    fun setImageType(type: String?) {
        _connectedImageType.value = type
    }

    /**
     * Adds to the existing list in place without reassigning the value, so observers of
     * customReceivers are not notified; the !! relies on init having set the list.
     */
    fun addCustomReceiver(receiver: Receiver) {
        _customReceivers.value!!.add(receiver)
    }
}
