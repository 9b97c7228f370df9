/*
 * Shows a photo lab screen with a horizontal ViewPager2 that holds an effects page and a
 * favourites page. TabLayoutMediator ties tab_layout to the pager so tabs and swipes stay in step.
 * Every effect opened from this activity goes through openEffectInfo.
 */
package com.sysalor.quickart.ui.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.component.service.material.wrap.MCAnalysisWrap
import com.sysalor.photolab.activity.effect.EffectInfoActivity
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.fragment.photolab.PhotoLabEffectsFragment
import com.sysalor.quickart.ui.fragment.photolab.PhotoLabFavoritesFragment
import com.sysalor.quickart.viewmodel.PhotoLabViewModel
import com.sysalor.quickarte.R
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_photo_lab.*

class PhotoLabActivity : BaseActivity() {

    fun isNavigationEnabled() = true

    override fun setupContentView() {
        setContentView(R.layout.activity_photo_lab)
    }

    override fun init() {
        iv_back.setOnClickListener(PhotoLabBackClickListener(this))

        view_pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // List order is page order: position 0 is the effects page and position 1 is the
        // favourites page.
        val fragmentList = ArrayList<Fragment>()
        val photoLabEffectsFragment = PhotoLabEffectsFragment()
        val photoLabFavoritesFragment = PhotoLabFavoritesFragment()
        fragmentList.add(photoLabEffectsFragment)
        fragmentList.add(photoLabFavoritesFragment)

        view_pager.adapter = PhotoLabPagerAdapter(this, fragmentList,this)

        // attach() needs the pager's adapter already set, because the mediator builds its tabs
        // from the adapter's item count.
        TabLayoutMediator(tab_layout, view_pager, PhotoLabTabConfigurator(this)).attach()

        view_pager.registerOnPageChangeCallback(PhotoLabPageChangeCallback(this))

        // A favourite tapped on the favourites page opens its effect, as the effects page opens one.
        val viewModel: PhotoLabViewModel by viewModels()
        viewModel.mSubscribe.observe(this) { picked ->
            if (picked) {
                // Reset before opening, because LiveData hands its last value to a new observer.
                // Left true, it would reopen the effect when the activity is recreated and
                // observes again.
                viewModel.mSubscribe.value = false
                // mIndex falls back to 0 when unset, and getOrNull opens nothing for null data or
                // an index past the end. For example, with three items and mIndex 5, no screen
                // starts.
                viewModel.data.value?.getOrNull(viewModel.mIndex.value ?: 0)?.let { openEffectInfo(it) }
            }
        }
    }

    fun openEffectInfo(effectBean: EffectsBean) {
        MCAnalysisWrap.mcAnalysis(effectBean.themeId, 4)
        val intent = Intent(this, EffectInfoActivity::class.java)
        intent.let {
            it.putExtra("EFFECT_KEY", effectBean.key)
            it.putExtra("EFFECT_TITLE", effectBean.title)
            // The whole bean travels as an extra, so this putExtra call compiles only if
            // EffectsBean is Serializable or Parcelable.
            it.putExtra("EFFECT_EBAN", effectBean)
        }
        startActivity(intent)
    }

    override fun pageName(): Int {
        return com.sysalor.common.R.string.photo_lab
    }

}
