/*
 * Shows emoticons in a pager of child fragments and passes a tapped emoticon on as a text
 * template. init loads the emoticon sets on an IO thread and hands them to EmoticonsSubscriber on
 * the main thread. EmoticonsPagerAdapter turns childFragments into pages, and
 * EmoticonsPageListener refreshes page 0 from the database each time it is selected.
 * TextTemplateInvoker saves a tapped emoticon in the background and sends it to the fragment's
 * styleCallback.
 */
package com.sysalor.quickart.ui.fragment.text

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.sysalor.quickart.App
import com.sysalor.quickart.bean.EmoticonsDataBean
import com.sysalor.quickart.bean.text.TextTemplateBean
import com.sysalor.quickart.db.QuickArtDatabase
import com.sysalor.quickart.repository.emoticons.EmoticonsRepository
import com.sysalor.quickarte.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.fragment.app.FragmentPagerAdapter

class TextEditorFunEmoticonsFragment : TextEditorFunFrament() {
    /**
     * Pages are indexed in this list, so page 0 here is the page the listener overwrites with
     * recently used emoticons.
     */
    var childFragments = mutableListOf<TextEditorFunEmoticonsChildFragment>()
    var pagerAdapter: EmoticonsPagerAdapter? = null
    /**
     * Read by index for page titles, so its order must match childFragments.
     */
    var emoticonsData: List<EmoticonsDataBean>? = null

    @SuppressLint("CheckResult")
    override fun init() {
        // The subscription is added to disposables so it is held with the fragment's other
        // subscriptions rather than left untracked.
        disposables.add(
            Observable.create(EmoticonsRepository::loadEmoticons)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                EmoticonsSubscriber(this),
                ErrorConsumer
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_text_editor_emoticons

    /**
     * Page count comes only from childFragments, while titles come from emoticonsData at the same
     * position.
     */
    inner class EmoticonsPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int) = childFragments[position]
        override fun getCount() = childFragments.size
        override fun getPageTitle(position: Int): CharSequence? = emoticonsData?.get(position)?.title
    }

    class EmoticonsPageListener(private val fragment: TextEditorFunEmoticonsFragment) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        @SuppressLint("CheckResult")
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Only the first page is reloaded, and it is reloaded on every selection so newly
            // saved emoticons show up.
            if (position == 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    loadRecentEmoticons()
                }
            }
        }

        // Rebuilds the "recently used" page from the database, newest first
        private suspend fun loadRecentEmoticons() {
            val data = QuickArtDatabase.getInstance(App.getApp()).emoticonDao()
                .getAll()
            // All stored entries are merged into one content string, with ",," between them.
            val str = data.joinToString(",,") { it.content.toString() }
            val localData = EmoticonsDataBean()
            localData.titleResId = com.sysalor.common.R.string.recently
            localData.title = App.getApp().getString(com.sysalor.common.R.string.recently)
            localData.content = str
            // Fragment arguments and the adapter are touched only after switching back to the main
            // thread.
            withContext(Dispatchers.Main) {
                val childFragment = fragment.childFragments[0]
                // If the child has no arguments bundle, nothing is stored there, but the adapter
                // below is still refreshed.
                childFragment.arguments?.run {
                    putParcelable("EMOTICONS", localData)
                }
                childFragment.adapter?.setNewInstance(localData.getEmoticons()?.toMutableList())
            }
        }
    }

    class TextTemplateInvoker(
        private val childFragment: TextEditorFunEmoticonsChildFragment,
        private val subscriber: EmoticonsSubscriber
    ) : (CharSequence) -> Unit {
        override fun invoke(str: CharSequence) {
            // With no styleCallback set, the tap does nothing at all, and the emoticon is not
            // saved either.
            subscriber.fragment.styleCallback?.let {
                val textTemplateBean = TextTemplateBean()
                textTemplateBean.text = str.toString()
                textTemplateBean.style = 0
                val content = str.toString()
                childFragment.disposables.add(
                    Observable.create<Any> { emitter ->
                        EmoticonsRepository.saveEmoticon(
                            content,
                            emitter
                        )
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveErrorConsumer, ErrorLogger)
                )
                // The template is delivered right away, without waiting for the background save to
                // finish.
                it.onTemplateSelected(textTemplateBean)
            }
        }
    }
}
