/*
 * Supplies the pages of the maintenance pager: system info, settings, logs and notifications at
 * positions 0 to 3, in the order configureTab labels them.
 */
package com.zentero.player.presentation.maintenance

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zentero.player.presentation.maintenance.log.LogsFragment
import com.zentero.player.presentation.maintenance.notification.NotificationsFragment
import com.zentero.player.presentation.maintenance.settings.SettingsFragment
import com.zentero.player.presentation.maintenance.system.SystemInfoFragment

class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Called whenever the pager needs a page, and it always returns a new instance; an unknown
     * position falls back to system info.
     */
    override fun createFragment(position: Int): Fragment {

        // Returns the appropriate fragment for each page
        return when (position) {
            0 -> SystemInfoFragment()
            1 -> SettingsFragment()
            2 -> LogsFragment()
            3 -> NotificationsFragment()
            else -> SystemInfoFragment()
        }
    }

    override fun getItemCount(): Int {
        // Fixes the positions at 0 to 3, which must agree with createFragment and configureTab.
        return 4
    }
}
