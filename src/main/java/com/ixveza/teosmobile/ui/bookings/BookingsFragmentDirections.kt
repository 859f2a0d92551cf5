/*
 * Gives the bookings screen factories for the app-wide navigation actions. Each companion method
 * returns the matching NavDirections from MobileNavigationDirections, and the private constructor
 * keeps the class from being instantiated.
 */
package com.ixveza.teosmobile.ui.bookings

import androidx.navigation.NavDirections
import com.ixveza.teosmobile.MobileNavigationDirections

class BookingsFragmentDirections private constructor() {
    companion object {
        fun actionGlobalNavigationSearch(): NavDirections {
            return MobileNavigationDirections.actionGlobalNavigationSearch()
        }

        fun actionGlobalNavigationHome(): NavDirections {
            return MobileNavigationDirections.actionGlobalNavigationHome()
        }

        fun actionGlobalNavigationBookings(): NavDirections {
            return MobileNavigationDirections.actionGlobalNavigationBookings()
        }

        fun actionGlobalNavigationSettings(): NavDirections {
            return MobileNavigationDirections.actionGlobalNavigationSettings()
        }
    }
}
