/*
 * Runs multicast server discovery in viewModelScope on the IO dispatcher; when a server URL
 * arrives it stores it in TeosApi, opens MainActivity and cancels its own scope. FindServer starts
 * this in onCreate and stops it in onDestroy.
 */
package com.ixveza.teosmobile.ui.findserver

import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixveza.teosmobile.App
import com.ixveza.teosmobile.MainActivity
import com.ixveza.teosmobile.TeosApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

/**
 * Class implementing the view model for this activity.
 *
 * @param findServerRepository a [FindServer.FindServerRepository] object to access all the networking operations for this activity.
 */
class FindServerViewModel(private val findServerRepository: FindServer.FindServerRepository) : ViewModel() {

    fun stopBroadcastReceiver(){
        Log.i("TEOSConnectMobile", "Broadcastreceiver stopped")
        // Cancelling viewModelScope is final, so a later startBroadcastReceiver on this same
        // instance launches nothing.
        viewModelScope.cancel()
    }

    /**
     * Starts listening for multicast packets sent by the server
     */
    fun startBroadcastReceiver() {
        viewModelScope.async(Dispatchers.IO) {

            val result = try {
                findServerRepository.startBroadcastReceiver()
            } catch (exception: java.lang.Exception) {
                 // Exceptions from the repository, such as a socket that cannot be opened, become
                 // an Error and are only logged below.
                 FindServer.Result.Error(exception)
            }

            if (result is FindServer.Result.Success) {
                Log.i("TEOSConnectMobile", "FindServer succeeded - ${result.data}")
                TeosApi.instance?.setServerUrl(result.data)
                // The application context is not an Activity, so NEW_TASK is needed to start an
                // activity from it.
                App.getContext().startActivity(Intent(App.getContext(), MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                stopBroadcastReceiver()
            } else {
                Log.i("TEOSConnectMobile", "FindServer failed")
            }
        }
    }
}
