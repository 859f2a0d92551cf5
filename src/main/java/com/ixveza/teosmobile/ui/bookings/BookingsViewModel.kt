/*
 * Holds the bookings page URL as LiveData, starting at the relative path "/MyBookings" until the
 * fragment replaces it.
 */
package com.ixveza.teosmobile.ui.bookings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BookingsViewModel : ViewModel() {

    val _url = MutableLiveData<String>().apply {
        value = "/MyBookings"
    }
    val url: LiveData<String> = _url

}
