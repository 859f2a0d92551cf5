/*
 * Carries the room number passed to the mirroring destination and converts it to and from a Bundle
 * or a SavedStateHandle under the key "room". A missing key yields 0.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MirroringFragmentArgs(
  val room: Int = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("room", this.room)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("room", this.room)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MirroringFragmentArgs {
      // Setting the class loader before reading lets the bundle unparcel its contents with this
      // app's classes.
      bundle.setClassLoader(MirroringFragmentArgs::class.java.classLoader)
      val __room : Int
      if (bundle.containsKey("room")) {
        __room = bundle.getInt("room")
      } else {
        __room = 0
      }
      return MirroringFragmentArgs(__room)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        MirroringFragmentArgs {
      val __room : Int?
      if (savedStateHandle.contains("room")) {
        __room = savedStateHandle["room"]
        // A key that is present but holds null is rejected, whereas a missing key falls back to 0.
        if (__room == null) {
          throw IllegalArgumentException("Argument \"room\" of type integer does not support null values")
        }
      } else {
        __room = 0
      }
      return MirroringFragmentArgs(__room)
    }
  }
}
