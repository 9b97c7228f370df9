/*
 * Hands ViewPager2 the given fragment list, so the page count and order follow the list as passed.
 */
package com.sysalor.quickart.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The material manager's pages, one fragment each. */
class MaterialManagementPagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the listed instance itself rather than a new one, so position n is always
     * fragments[n].
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
