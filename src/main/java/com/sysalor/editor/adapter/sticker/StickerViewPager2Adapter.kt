/*
 * Supplies the ViewPager2 pages for the sticker tabs, creating a gallery, emoji or material
 * fragment from each tab's stickerType. Each new fragment receives the listener held at the moment
 * it is created, so addStickerListener must be called before pages are built. Fragments created
 * earlier keep the listener they were given. Page IDs come from each tab bean's hashCode, and
 * containsItem checks against them so FragmentStateAdapter can match kept fragments to tabs.
 */
package com.sysalor.editor.adapter.sticker

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.fragment.sticker.BaseChildStickerFragment
import com.sysalor.editor.fragment.sticker.child.EmojiStickerFragment
import com.sysalor.editor.fragment.sticker.child.GalleryStickerFragment
import com.sysalor.editor.fragment.sticker.child.MaterialStickerFragment
import timber.log.Timber

class StickerViewPager2Adapter(
    fragment: Fragment,
    var stickerTabList: List<StickerTabBean>
) : FragmentStateAdapter(fragment) {
    /**
     * Defaults to a no-op, so pages created before a listener is set ignore stickers.
     */
    private var stickerListener: (Bitmap) -> Unit = { }

    fun addStickerListener(sticker: (Bitmap) -> Unit) {
        this.stickerListener = sticker
    }

    /**
     * Computed once from the list given to the constructor, while getItemId reads stickerTabList
     * on every call.
     */
    private var itemIds: List<Long> = stickerTabList.map { it.hashCode().toLong() }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        Timber.tag("贴纸素材")
            .d("createFragment:${stickerTabList}")
        // Any stickerType other than gallery or emoji, including unknown ones, gets a material
        // fragment built from that tab.
        val fragment: BaseChildStickerFragment = when (stickerTabList[position].stickerType) {
            StickerTabBean.STICKER_TYPE_GALLERY -> {
                GalleryStickerFragment.newInstance()
            }
            StickerTabBean.STICKER_TYPE_EMOJI -> {
                EmojiStickerFragment.newInstance()
            }
            StickerTabBean.STICKER_TYPE_MATERIAL -> {
                MaterialStickerFragment.newInstance(stickerTabList[position])
            }
            else -> {
                MaterialStickerFragment.newInstance(stickerTabList[position])
            }
        }
        // Passes the function value held right now, not a link to this field, so a later
        // addStickerListener call does not reach this fragment.
        fragment.addStickerListener(stickerListener)
        return fragment
    }

    override fun getItemCount(): Int {
        return stickerTabList.size
    }

    override fun getItemId(position: Int): Long {
        return stickerTabList[position].hashCode().toLong()
    }
}
