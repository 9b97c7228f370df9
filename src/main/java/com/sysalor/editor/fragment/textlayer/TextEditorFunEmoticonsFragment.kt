/*
 * Shows emoticon groups as swipeable pages with a matching tab strip, one page and tab per
 * EmoticonsDataBean. initView builds the pager from the list it holds when it runs, which starts
 * empty. loadData fetches the groups off the main thread, then stores them and builds the pager
 * again on the main thread. A tap on text in any page is passed on to the listener given to
 * addEmoticonsListener.
 */
package com.sysalor.editor.fragment.textlayer

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.editor.R
import com.sysalor.editor.bean.EmoticonsDataBean
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.viewmodel.TextViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.e_editor_fragment_text_editor_emoticons.*

class TextEditorFunEmoticonsFragment : BaseFragment() {
    // Read each time a page reports a tap, not when the page is built, so a listener set after the
    // pages exist still gets the taps.
    private var clickEmoticonsTextListener: ((CharSequence) -> Unit)? = null

    fun addEmoticonsListener(listener: (CharSequence) -> Unit) {
        this.clickEmoticonsTextListener = listener
    }

    private val viewModel by viewModels<TextViewModel>()

    // Starts empty, so the pager and tabs have no pages until loadData delivers the groups.
    private var emoticonsData: List<EmoticonsDataBean> = mutableListOf()

    // Kept so the next rebuild can detach it before tabs are linked to the new adapter.
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun getLayoutId(): Int {
        return R.layout.e_editor_fragment_text_editor_emoticons
    }

    override fun initView(rootView: View) {
        initViewPager()
    }

    override fun loadData() {
        compositeDisposable.add(
            viewModel.getEmoticonsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Replaces the whole list and rebuilds the adapter and tabs, instead of
                    // changing the old adapter in place.
                    emoticonsData = it
                    initViewPager()
                }, { e ->
                    Log.e("颜文字", e.message + "")
                })
        )
    }

    fun initViewPager() {
        // Unlinks the tabs from the old adapter before a new one is set; the first call has no
        // mediator yet.
        tabLayoutMediator?.detach()
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return TextEditorFunEmoticonsChildFragment.newInstance(emoticonsData[position]).apply {
                    // The page's callback forwards to this fragment's listener field, or does
                    // nothing while that field is null.
                    textListener = {
                        clickEmoticonsTextListener?.invoke(it)
                    }
                }
            }

            override fun getItemCount(): Int {
                return emoticonsData.size
            }
        }

        // Asks for the second group; ViewPager2 ignores this while the adapter is empty and moves
        // to the last page when there is only one.
        viewpager.currentItem = 1
        viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Each tab takes the title of the group at the same index as its page.
        tabLayoutMediator = TabLayoutMediator(tab_layout, viewpager, { tab: TabLayout.Tab, i: Int ->
            tab.text = emoticonsData[i].title
        }).apply { attach() }
    }

    companion object {
        fun newInstance(): TextEditorFunEmoticonsFragment {
            return TextEditorFunEmoticonsFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
