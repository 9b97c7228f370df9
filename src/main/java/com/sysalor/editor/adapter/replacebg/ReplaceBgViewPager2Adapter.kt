/*
 * Supplies ViewPager2 with one background-picker fragment per entry in titleList, picking the
 * fragment class from the entry's bgType. Each fragment's replace and reset callbacks are wrapped
 * in lambdas that read this adapter's listener fields only when they fire. So listeners set after
 * pages are already built still receive their events.
 */
package com.sysalor.editor.adapter.replacebg

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.bean.bg.BgTitleBean
import com.sysalor.editor.fragment.bg.BaseBgFragment
import com.sysalor.editor.fragment.bg.LocalBgFragment
import com.sysalor.editor.fragment.bg.OnlineBgFragment
import com.sysalor.editor.fragment.bg.ServiceBgFragment

class ReplaceBgViewPager2Adapter(activity: FragmentActivity, var titleList: MutableList<BgTitleBean>) :
    FragmentStateAdapter(activity) {

    private var replaceBgListener: ((ReplaceBgData) -> Unit)? = null
    private var resetBgListener: () -> Unit = {}

    fun setReplaceBgListener(listener: ((ReplaceBgData) -> Unit)) {
        replaceBgListener = listener
    }

    fun setResetBackgroundListener(reset: () -> Unit) {
        resetBgListener = reset
    }

    /**
     * Appends to the same list object passed to the constructor, so the caller's list grows too.
     * The full refresh lets ViewPager2 pick up the new page count.
     */
    fun addFragments(list: List<BgTitleBean>) {
        titleList.addAll(list)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // Type 3 pages also need the entry's theme package id and title. Types 1 and unknown both
        // give the local page.
        val baseBgFragment: BaseBgFragment = when (titleList[position].bgType) {
            1 -> {
                LocalBgFragment.newInstance()
            }
            2 -> {
                OnlineBgFragment.newInstance()
            }
            3 -> {
                ServiceBgFragment.newInstance(titleList[position].themePackageId, titleList[position].title)
            }
            else -> {
                LocalBgFragment.newInstance()
            }
        }
        baseBgFragment.setReplaceBackgroundListener{ bgData ->
            replaceBgListener?.invoke(bgData)
        }
        baseBgFragment.resetBgListener = {
            resetBgListener.invoke()
        }

        return baseBgFragment
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

}
