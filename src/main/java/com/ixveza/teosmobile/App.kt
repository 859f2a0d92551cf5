/*
 * Keeps the Application from onCreate so getContext can return its application context anywhere;
 * earlier calls throw, since instance is lateinit.
 */
package com.ixveza.teosmobile

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
