/*
 * Runs an emoji sticker picker: a scrolling grid of all emojis, with a non-scrolling grid of
 * recent emojis attached as its header. loadData fills the full grid from local assets. The
 * load-more module appends pages of server emojis through an RxJava call. The recent grid is
 * filled from the LiveData that the view model exposes. A tap on either grid turns the item into a
 * 150×150 bitmap, hands it to addStickerListener and records the item as recent in the view model.
 * Both grids lay out 7 columns and use the same span rule.
 */
package com.sysalor.editor.fragment.sticker.child

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.editor.R
import com.sysalor.editor.adapter.sticker.EmojiAdapter
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.fragment.sticker.BaseChildStickerFragment
import com.sysalor.editor.viewmodel.sticker.StickerEmojiViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EmojiStickerFragment : BaseChildStickerFragment() {
    companion object {
        fun newInstance() = EmojiStickerFragment()
    }

    /**
     * Both adapters are created in initView and stay null before it runs, so every use goes
     * through a safe call.
     */
    var recentEmojiAdapter: EmojiAdapter? = null
    var allEmojiAdapter: EmojiAdapter? = null

    private val viewModelDelegate = viewModels<StickerEmojiViewModel>()
    val viewModel by viewModelDelegate

    /**
     * Server page counter: it starts at 1 and moves forward only after a page comes back
     * non-empty, so an empty or failed page is never skipped.
     */
    private var pageIndex = 1
    private val pageSize = 1

    override fun getLayoutId() = R.layout.e_editor_sticker_child_emoji_fragment

    /**
     * Runs inside launch so the view model call can suspend; setList replaces whatever the full
     * grid held with the asset emojis.
     */
    override fun loadData() {
        launch {
            allEmojiAdapter?.setList(viewModel.getLocalAssetsEmojis())
        }
    }

    override fun initView(rootView: View) {
        allEmojiAdapter = EmojiAdapter(null)
        recentEmojiAdapter = EmojiAdapter(null)

        // Taps on both grids share STICKER_CLICK_ID with a 400 ms window, so a second tap on
        // either grid within that window is dropped. Type 1 items are decoded straight from their
        // material, while type 3 items are first resolved through getWebStickerImage.
        recentEmojiAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(
                    STICKER_CLICK_ID,
                    400L
                )
            ) {
                return@setOnItemClickListener
            }
            val stickerImageItemBean = recentEmojiAdapter?.getItem(position)
            when (stickerImageItemBean?.itemType) {
                1 -> {
                    val bitmap = stickerImageItemBean.materialLoadSealed?.let {
                        it.getBitmap(
                            requireContext(),
                            150,
                            150
                        )
                    }
                    // The isUseful check is what guards the !! below. The item is still recorded
                    // as recent even when no usable bitmap came back.
                    if (BitmapUtil.isUseful(bitmap)) {
                        addStickerListener?.invoke(bitmap!!)
                    }
                    stickerImageItemBean.materialLoadSealed?.let {
                        addToRecent(
                            it
                        )
                    }
                }
                3 -> {
                    // Only a FileMaterial is handled here; any other material, or a null web
                    // image, adds no sticker and records nothing.
                    launch {
                        val materialLoadSealed = stickerImageItemBean.materialLoadSealed
                        if (materialLoadSealed is MaterialLoadSealed.FileMaterial) {
                            val webStickerImage = viewModel.getWebStickerImage(materialLoadSealed.filePath)
                            if (webStickerImage != null) {
                                val bitmap = BitmapUtil.decodeFile(
                                    requireContext(),
                                    webStickerImage,
                                    150,
                                    150
                                )
                                addStickerListener?.invoke(bitmap)
                                // Records the resolved image path returned by getWebStickerImage,
                                // not the item's own filePath.
                                viewModel.addRecentSticker(webStickerImage)
                            }
                        }
                    }
                }
            }
        }

        // Recent emojis are shown as a non-scrolling header above the full list
        val headView = RecyclerView(requireContext())
        headView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Vertical scrolling is turned off so the header lays out all of its rows and moves with
        // the outer list instead of scrolling on its own.
        headView.layoutManager = object : GridLayoutManager(requireContext(), 7) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        headView.adapter = recentEmojiAdapter
        // Type 2 items take all 7 spans, so they fill a whole row; every other type takes one
        // cell. For example, a type 2 item followed by 10 type 1 items gives one full row, then a
        // row of 7 and a row of 3.
        recentEmojiAdapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            when (recentEmojiAdapter?.getItem(position)?.itemType) {
                1 -> {
                    1
                }
                2 -> {
                    7
                }
                else -> {
                    1
                }
            }
        }
        // Putting the recent grid in as a header of the full adapter makes both grids scroll as a
        // single list.
        allEmojiAdapter?.addHeaderView(headView)

        allEmojiAdapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        // Each load-more request asks for the current pageIndex, which loadMore advances only on
        // success.
        allEmojiAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMore(pageIndex)
        }

        // Mirrors the recent-grid handler: the same throttle, the same decode of type 1 items and
        // the same web-image path for type 3 items.
        allEmojiAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(
                    STICKER_CLICK_ID,
                    400L
                )
            ) {
                return@setOnItemClickListener
            }
            val item = allEmojiAdapter?.getItem(position)
            when (item?.itemType) {
                1 -> {
                    val bitmap = item.materialLoadSealed?.getBitmap(
                        requireContext(),
                        150,
                        150
                    )
                    if (BitmapUtil.isUseful(bitmap)) {
                        addStickerListener?.invoke(bitmap!!)
                    }
                    item.materialLoadSealed?.let {
                        addToRecent(
                            it
                        )
                    }
                }
                3 -> {
                    launch {
                        val materialLoadSealed = item.materialLoadSealed
                        if (materialLoadSealed is MaterialLoadSealed.FileMaterial) {
                            val webStickerImage = viewModel.getWebStickerImage(materialLoadSealed.filePath)
                            if (webStickerImage != null) {
                                val bitmap = BitmapUtil.decodeFile(
                                    requireContext(),
                                    webStickerImage,
                                    150,
                                    150
                                )
                                addStickerListener?.invoke(bitmap)
                                viewModel.addRecentSticker(webStickerImage)
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.all_emoji_recycler_view).apply {
            layoutManager = GridLayoutManager(requireContext(), 7)
            adapter = allEmojiAdapter

            // Uses the same span rule as the header grid against this adapter's items.
            allEmojiAdapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
                when (allEmojiAdapter?.getItem(position)?.itemType) {
                    1 -> {
                        1
                    }
                    2 -> {
                        7
                    }
                    else -> {
                        1
                    }
                }
            }
        }

        // The observer is bound to viewLifecycleOwner, so updates to the recent list stop once the
        // view is destroyed.
        viewModel.getEmojiList().observe(viewLifecycleOwner, Observer { emojiList ->
            recentEmojiAdapter?.setList(emojiList)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Turns a material into the string key stored as recent: the uri string for assets and uri
     * materials, the file path for file materials. Any other variant is ignored.
     */
    private fun addToRecent(materialLoadSealed: MaterialLoadSealed) {
        launch {
            when (materialLoadSealed) {
                is MaterialLoadSealed.AssetsMaterial -> {
                    viewModel.addRecentSticker(materialLoadSealed.uri.toString())
                }
                is MaterialLoadSealed.UriMaterial -> {
                    viewModel.addRecentSticker(materialLoadSealed.uri.toString())
                }
                is MaterialLoadSealed.FileMaterial -> {
                    viewModel.addRecentSticker(materialLoadSealed.filePath)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The fetch runs on the io scheduler and its result arrives on the main thread. An empty page
     * ends load-more; a non-empty page is appended, marks the load complete and advances the page.
     * For example, the first call asks for page 1, and after a non-empty result the next call asks
     * for page 2. An error also ends load-more. The subscription goes into compositeDisposable so
     * it can be disposed together with the fragment's other subscriptions.
     */
    private fun loadMore(pageIndex: Int) {
        compositeDisposable.add(
            viewModel.getServiceEmojiStickers(pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    Consumer { imageItemBeans ->
                        if (ListUtil.isEmpty(imageItemBeans)) {
                            allEmojiAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            allEmojiAdapter?.addData(imageItemBeans)
                            allEmojiAdapter?.loadMoreModule?.loadMoreComplete()
                            // The parameter shadows the field, so this. is needed to advance the
                            // fragment's counter rather than the local copy.
                            this.pageIndex++
                        }
                    }, Consumer<Throwable> {
                        allEmojiAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                )
        )
    }
}
