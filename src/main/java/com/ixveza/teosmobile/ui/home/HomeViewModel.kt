/*
 * Holds the home page address; HomeFragment writes _url directly and reads url, which starts
 * empty.
 */
package com.ixveza.teosmobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    val _url = MutableLiveData<String>()
    val url: LiveData<String> = _url

    init {
        _url.value = ""
    }
}
