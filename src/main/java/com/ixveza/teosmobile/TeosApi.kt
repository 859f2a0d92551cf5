package com.ixveza.teosmobile

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the organisation's server URL, stored across restarts; "" while no server is set.
 */
class TeosApi private constructor(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    // The value is read from the store, so every thread sees a new URL at once; observers get it
    // posted to the main thread.
    private val serverUrl = object : MutableLiveData<String>(storedUrl()) {
        override fun getValue(): String = storedUrl()
    }

    private fun storedUrl(): String = preferences.getString(KEY_SERVER_URL, "") ?: ""

    fun serverUrl(): LiveData<String> = serverUrl

    /** A well-formed http(s) URL with a host; nothing is fetched. */
    fun checkUrl(url: String?): Boolean =
        url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && !Uri.parse(url).host.isNullOrEmpty()

    fun setServerUrl(url: String) {
        preferences.edit().putString(KEY_SERVER_URL, url).commit()
        serverUrl.postValue(url)
    }

    fun clearServerUrl() = setServerUrl("")

    companion object {
        private const val PREFERENCES = "teos_api"
        private const val KEY_SERVER_URL = "server_url"

        var instance: TeosApi? = null
            private set

        @Synchronized
        fun getInstance(context: Context): TeosApi? {
            if (instance == null) {
                instance = TeosApi(context)
            }
            return instance
        }

        @JvmName("getCurrentInstance")
        fun getInstance(): TeosApi? = instance

        /** Whether [target] has the scheme, host and port of [base]. */
        fun sameOrigin(target: Uri?, base: Uri): Boolean = target != null &&
            target.scheme.equals(base.scheme, ignoreCase = true) &&
            target.host.equals(base.host, ignoreCase = true) &&
            target.port == base.port
    }
}
