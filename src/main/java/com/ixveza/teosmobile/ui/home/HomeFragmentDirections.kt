/*
 * Builds the navigation actions available from the home destination: openMirroringForRoom carries
 * a room number, and the four global actions pass straight through to MobileNavigationDirections.
 */
package com.ixveza.teosmobile.ui.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ixveza.teosmobile.MobileNavigationDirections
import com.ixveza.teosmobile.R

class HomeFragmentDirections private constructor() {
  private data class OpenMirroringForRoom(
    val room: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.openMirroringForRoom

    /**
     * Rebuilt on every read. The room is stored under the key "room", the same key
     * MirroringFragmentArgs reads, and is 0 when the caller gives none.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("room", this.room)
        return result
      }
  }

  companion object {
    fun openMirroringForRoom(room: Int = 0): NavDirections =
        OpenMirroringForRoom(room)

    fun actionGlobalNavigationSearch(): NavDirections =
        MobileNavigationDirections.actionGlobalNavigationSearch()

    fun actionGlobalNavigationHome(): NavDirections =
        MobileNavigationDirections.actionGlobalNavigationHome()

    fun actionGlobalNavigationBookings(): NavDirections =
        MobileNavigationDirections.actionGlobalNavigationBookings()

    fun actionGlobalNavigationSettings(): NavDirections =
        MobileNavigationDirections.actionGlobalNavigationSettings()
  }
}
