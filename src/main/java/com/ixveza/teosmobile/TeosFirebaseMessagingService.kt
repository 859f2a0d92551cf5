package com.ixveza.teosmobile

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * Receives the push token from Firebase Cloud Messaging and keeps it for the server's pages
 * (WebAppInterface.GetPushToken).
 */
class TeosFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        preferences(this).edit().putString(KEY_TOKEN, token).apply()
    }

    companion object {
        private const val KEY_TOKEN = "push_token"

        private fun preferences(context: Context) =
            context.getSharedPreferences("teos_push", Context.MODE_PRIVATE)

        fun getToken(context: Context): String = preferences(context).getString(KEY_TOKEN, "") ?: ""
    }
}
