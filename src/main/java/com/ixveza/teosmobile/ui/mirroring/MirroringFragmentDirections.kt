/*
 * Lists the navigation actions from the mirroring destination: one move to the remote control
 * destination that carries no arguments, plus four global actions delegated to
 * MobileNavigationDirections.
 */
package com.ixveza.teosmobile.ui.mirroring

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ixveza.teosmobile.MobileNavigationDirections
import com.ixveza.teosmobile.R

class MirroringFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections supplies an empty argument bundle, so the target sees only its
     * default arguments.
     */
    fun actionNavigationMirroringToNavigationRemotecontrol(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_mirroring_to_navigation_remotecontrol)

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
