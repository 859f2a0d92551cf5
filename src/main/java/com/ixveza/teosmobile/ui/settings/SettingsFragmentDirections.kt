/*
 * Supplies the navigation actions available from the settings screen. One action goes from
 * settings to home; the global search, home, bookings and settings actions are delegated to
 * MobileNavigationDirections.
 */
package com.ixveza.teosmobile.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.ixveza.teosmobile.MobileNavigationDirections
import com.ixveza.teosmobile.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionNavigationSettingsToNavigationHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_settings_to_navigation_home)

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
