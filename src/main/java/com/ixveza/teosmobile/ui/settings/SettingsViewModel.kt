/*
 * Holds the settings page URL as LiveData, starting as "/settings" until the fragment assigns the
 * full address.
 */
package com.ixveza.teosmobile.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {

    internal val _url = MutableLiveData<String>().apply {
        value = "/settings"
    }
    val url: LiveData<String> = _url
}
