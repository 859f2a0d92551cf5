/*
 * Gives the search screen the app-wide navigation actions by passing each call to
 * MobileNavigationDirections. The private constructor leaves only the companion functions usable,
 * so each action matches the global one.
 */
package com.ixveza.teosmobile.ui.search

import androidx.navigation.NavDirections
import com.ixveza.teosmobile.MobileNavigationDirections

class SearchFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavigationSearch(): NavDirections = MobileNavigationDirections.actionGlobalNavigationSearch()

    fun actionGlobalNavigationHome(): NavDirections = MobileNavigationDirections.actionGlobalNavigationHome()

    fun actionGlobalNavigationBookings(): NavDirections = MobileNavigationDirections.actionGlobalNavigationBookings()

    fun actionGlobalNavigationSettings(): NavDirections =
        MobileNavigationDirections.actionGlobalNavigationSettings()
  }
}
