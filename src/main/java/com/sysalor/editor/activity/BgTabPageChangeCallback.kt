/*
 * Runs each time the pager lands on a page. It marks the matching entry in the tab list, then
 * tries to scroll the tab strip by half the gap between the left edges of two visible children. It
 * hides the soft keyboard last, outside the try block, so the keyboard is hidden even when
 * scrolling fails.
 */
package com.sysalor.editor.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.editor.R
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

internal class BgTabPageChangeCallback(private val activity: ReplaceBgActivity) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        try {
            activity.bgTitleAdapter?.singleSelect(
                position,
                activity.findViewById(R.id.tab_recycler_view)
            )
            val firstPos =
                (activity.findViewById<RecyclerView>(R.id.tab_recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val lastPos =
                (activity.findViewById<RecyclerView>(R.id.tab_recycler_view).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // getChildAt takes an index among attached children, so the adapter position is
            // shifted by firstPos. For example, with firstPos 2, lastPos 6 and position 4, both
            // lookups use child 2, so the scroll offset is 0.
            val firstView = activity.findViewById<RecyclerView>(R.id.tab_recycler_view)
                .getChildAt(position - firstPos)
            val firstViewLeft = firstView.left

            val lastView = activity.findViewById<RecyclerView>(R.id.tab_recycler_view)
                .getChildAt(lastPos - position)
            val lastViewRight = lastView.left
            activity.findViewById<RecyclerView>(R.id.tab_recycler_view).smoothScrollBy(
                (firstViewLeft - lastViewRight) / 2,
                0,
                LinearOutSlowInInterpolator()
            )
        } catch (e: Exception) {
            // Centering the selected tab is best-effort; failures are ignored
        }
        KeyboardUtil().hideSoftKeyboard(activity)
    }
}
