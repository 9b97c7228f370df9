package com.sysalor.quickart.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sysalor.common.analytics.analysis
import com.sysalor.quickarte.R

/** The photo lab's back arrow: leaves the screen. */
class PhotoLabBackClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}

/** The photo lab's pages (effects, favorites), kept by the activity's fragment manager. */
class PhotoLabPagerAdapter(
    activity: FragmentActivity,
    private val fragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner
) : FragmentStateAdapter(activity.supportFragmentManager, lifecycleOwner.lifecycle) {
    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int) = fragments[position]
}

/** The tabs' titles, in the pages' order. */
class PhotoLabTabConfigurator(private val activity: FragmentActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.getString(if (position == 0) R.string.effects else R.string.favorites)
    }
}

/** Records which page the user turned to. */
class PhotoLabPageChangeCallback(private val activity: FragmentActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.analysis(
            activity.getString(R.string.anal_photo_lab),
            activity.getString(if (position == 0) R.string.effects else R.string.favorites)
        )
    }
}
