/*
 * Hosts a tabbed pager of emoticon pages: loadData fetches the emoticon groups on an IO thread,
 * builds one child page per group on the main thread, then rebuilds the pager. Each child passes a
 * tapped text to whatever listener addEmoticonsListener last stored, and tab titles are read from
 * the loaded groups by position.
 */
package com.sysalor.editor.fragment.template.text.children

import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.editor.R
import com.sysalor.editor.adapter.FragmentViewPager2Adapter
import com.sysalor.editor.bean.EmoticonsDataBean
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.viewmodel.TextViewModel
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.e_editor_fragment_text_editor_emoticons.*

class TTEditorFunEmoticonsFragment : BaseFragment() {
    private var emoticonsList: List<EmoticonsDataBean>? = null
    private var fragments: MutableList<TTEditorFunEmoticonsChildFragment> = arrayListOf()
    private val viewModel: TextViewModel by viewModels()
    private var tabLayoutMediator: TabLayoutMediator? = null

    companion object {
        fun newInstance() = TTEditorFunEmoticonsFragment()
    }

    // Each child's callback reads this at tap time, so a listener set after the pages are built
    // still receives the text.
    private var clickEmoticonsTextListener: ((CharSequence) -> Unit)? = null

    fun addEmoticonsListener(listener: (CharSequence) -> Unit) {
        this.clickEmoticonsTextListener = listener
    }

    override fun loadData() {
        compositeDisposable.add(viewModel.getEmoticonsData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    emoticonsList = it
                    // Pages are appended in the same order as the groups, which keeps fragment
                    // index and emoticonsList index aligned for the tab titles.
                    it.forEach { bean ->
                        this.fragments.add(TTEditorFunEmoticonsChildFragment.newInstance(bean).apply {
                            textListener = { text ->
                                clickEmoticonsTextListener?.invoke(text)
                            }
                        })
                    }
                    initViewPager()
                },
                {
                    Log.e("颜文字", "${it.message}")
                }
            ))
    }

    override fun getLayoutId(): Int = R.layout.e_editor_fragment_text_editor_emoticons

    override fun initView(rootView: View) {
        initViewPager()
    }

    // Detaches the previous mediator before installing a new adapter and mediator, so this can run
    // again once data arrives; while emoticonsList is still null, tabs get a null title.
    fun initViewPager() {
        tabLayoutMediator?.detach()
        viewpager.adapter = FragmentViewPager2Adapter(this, fragments)
        viewpager.currentItem = 1
        viewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        tabLayoutMediator = TabLayoutMediator(tab_layout, viewpager) { tab, position ->
            tab.text = emoticonsList?.get(position)?.title
        }.apply { attach() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
