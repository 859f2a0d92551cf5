/*
 * Builds NavDirections for the global navigation actions leading to the search, home, bookings and
 * settings destinations, none of which carry arguments. The private constructor leaves the
 * companion factories as the only entry points, and each result is meant for
 * NavController.navigate.
 */
package com.ixveza.teosmobile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MobileNavigationDirections private constructor() {
    companion object {
        fun actionGlobalNavigationSearch(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_navigation_search)
        }

        fun actionGlobalNavigationHome(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_navigation_home)
        }

        fun actionGlobalNavigationBookings(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_navigation_bookings)
        }

        fun actionGlobalNavigationSettings(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_navigation_settings)
        }
    }
}
