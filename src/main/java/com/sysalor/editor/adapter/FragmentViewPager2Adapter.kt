/*
 * Feeds a ViewPager2 from a fixed list of fragments that are already built, hosted by either a
 * parent fragment or an activity. Each page position is used directly as the list index.
 */
package com.sysalor.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentViewPager2Adapter<F:Fragment> :FragmentStateAdapter {
    var fragmentList: List<F>

    constructor(fragment: Fragment, fragments: List<F>) : super(fragment) {
        this.fragmentList = fragments
    }

    constructor(activity: FragmentActivity, fragments: List<F>) : super(activity) {
        this.fragmentList = fragments
    }

    override fun createFragment(position: Int): Fragment {
        // Hands back the stored instance itself rather than creating a new fragment.
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }
}
