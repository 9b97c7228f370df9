package com.sysalor.quickart.ui.fragment.text

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sysalor.quickart.bean.EmoticonsDataBean
import com.sysalor.quickarte.R
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Takes the emoticon pages into the emoticons tab: a child page each, in the tab's pager and tab
 * row; a tapped emoticon becomes a new text (TextTemplateInvoker).
 */
class EmoticonsSubscriber(val fragment: TextEditorFunEmoticonsFragment) : Consumer<List<EmoticonsDataBean>> {
    override fun accept(data: List<EmoticonsDataBean>) {
        val view = fragment.view ?: return
        fragment.emoticonsData = data
        fragment.childFragments = data.map { page ->
            TextEditorFunEmoticonsChildFragment.newInstance(page).also { child ->
                child.textListener = TextEditorFunEmoticonsFragment.TextTemplateInvoker(child, this)
            }
        }.toMutableList()
        val pager = view.findViewById<ViewPager>(R.id.view_pager)
        val adapter = fragment.EmoticonsPagerAdapter(fragment.childFragmentManager)
        fragment.pagerAdapter = adapter
        pager.adapter = adapter
        pager.addOnPageChangeListener(TextEditorFunEmoticonsFragment.EmoticonsPageListener(fragment))
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
    }
}

/** A failed load of the emoticons leaves the tab empty. */
object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.tag("TextEditorEmoticons").e(t)
    }
}

/** The saved emoticon needs nothing more. */
object SaveErrorConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }
}

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
