/*
 * Holds the search screen's URL, which starts as the relative search path until SearchFragment
 * sets it.
 */
package com.ixveza.teosmobile.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SearchViewModel  : ViewModel() {

    val  _url = MutableLiveData<String>().apply {
        value = "/Room/Search"
    }
    val url: LiveData<String> = _url


}
