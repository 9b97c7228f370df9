/*
 * Lets the user pick one image from an album tab or an online-images tab, or take one with the
 * camera, then returns it to the caller or, when opened from a link, opens an editor on it. Every
 * pick, from either fragment's callback or from a camera result, goes through resultData, which
 * acts only inside the interstitial callback. The first tab also works as a folder switcher:
 * reselecting it toggles a folder panel tracked by folderOpen, and the view model's folder
 * LiveData sets that tab's title. A banner ad is added when the placement strategy allows it and
 * is removed on dislike or destroy.
 */
package com.sysalor.quickart.ui.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.common.extensions.requestPermission
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.artfilter.wrap.ArtFilterServiceWrap
import com.sysalor.editor.activity.RemoveBrushActivity
import com.sysalor.editor.adapter.ad.EditorBannerAdAdapter
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.fragment.gallery.GalleryFolderFragment
import com.sysalor.quickart.ui.fragment.gallery.GalleryOnlineImagesFragment
import com.sysalor.quickart.ui.fragment.gallery.GallerySystemAlbumFragment
import com.sysalor.quickart.viewmodels.GalleryViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.viewmodels.GalleryViewModelFactory
import java.lang.ref.WeakReference

class GalleryActivity : BaseActivity() {

    /**
     * Only tab 0 gets a custom view with a title, so for tab 1 or a null tab this does nothing.
     */
    private fun setTabTitle(tab: TabLayout.Tab?, string: String?) {
        tab?.customView?.findViewById<AppCompatTextView>(R.id.title)?.text = string
    }

    /**
     * Closes the folder panel and turns tab 0's arrow back to 0 degrees, keeping folderOpen in
     * step with what is shown.
     */
    private fun hideFolder() {
        folderOpen = false
        findViewById<FrameLayout>(R.id.fl_folder).visibility = View.GONE
        rotateArrow(findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.customView?.findViewById<AppCompatImageView>(R.id.iv_switch), 0f)
    }

    /**
     * Both extras are read in init and only passed into the view model factory.
     */
    private var showSample: Boolean = false
    private var customImages: ArrayList<GalleryImage>? = null

    override fun setupContentView() {
        setContentView(R.layout.activity_gallery)
    }

    private lateinit var galleryViewModel: GalleryViewModel

    /**
     * The order matters: the view model must exist before the tab mediator is attached, because
     * tab 0's first title reads galleryViewModel.folder. Using it earlier would throw, since the
     * field is lateinit.
     */
    override fun init() {
        showSample = intent.getBooleanExtra("sysalor.gallery.showSample", false)

        customImages = intent.getParcelableArrayListExtra<GalleryImage>("sysalor.gallery.customAddDataToTheTop")
        intent.getBooleanExtra("sysalor.gallery.finish", true)

        // Opened through a link to the remove-brush tool
        intent?.data?.let { it ->
            path = it.path
            // This test uses contains, but resultData matches the exact path. For example,
            // "/x/removeBrush" still tags the start event below but opens no editor and returns no
            // result.
            if (path?.contains("/removeBrush") == true) {
                clickPosition = 10005
            }
        }

        // The page-start event uses clickPosition, so it must run after the link check above.
        analysis(
            AnalyticsMap.from(clickPosition),
            R.string.anal_select_picture.resToString(),
            R.string.anal_page_start.resToString()
        )

        // Kept in a local so the dislike callback can clear the same container later.
        val flAdContent = findViewById<FrameLayout>(R.id.fl_ad_content)
        lifecycleScope.launch {
            // When the strategy refuses the placement, the coroutine ends and no ad is requested.
            if (!AdLoad.showAdByStrategy("gallery_ad_banner")) return@launch
            AdLoad.loadAd(adPlacementId = "gallery_ad_banner")
                .collect { adResult ->
                    if (adResult is AdResult.SuccessAdResult) {
                        val adContentView: AdContentView = EditorBannerAdAdapter(this@GalleryActivity).adView
                        adContentView.activity = this@GalleryActivity
                        // On dislike, the placement is excluded from later loads, its cached ads
                        // are dropped, and the banner is cleared from the container.
                        adContentView.adListener = WeakReference(object : NormalAdListener() {
                            override fun onAdDisLike() {
                                super.onAdDisLike()
                                AdLoad.addExcludePlacement("gallery_ad_banner")
                                AdCacheManager.getInstance().removeAdsByPlacement("gallery_ad_banner")
                                flAdContent?.removeAllViews()
                            }
                        }).get()
                        val adView = AdLoad.getAdView(adResult, adContentView)
                        AdLoad.addAdView(flAdContent, adView)
                    }
                }
        }

        galleryViewModel = ViewModelProvider(this, GalleryViewModelFactory(showSample, customImages))
            .get(GalleryViewModel::class.java)

        val galleryCategoryFragment = GallerySystemAlbumFragment()
        // Both tabs send a pick to resultData, so album and online images are handled the same
        // way.
        galleryCategoryFragment.onImageSelected = { galleryImage ->
            resultData(galleryImage)
        }
        val galleryOnlineImagesFragment = GalleryOnlineImagesFragment()
        galleryOnlineImagesFragment.onImageSelected = { galleryImage ->
            resultData(galleryImage)
        }
        // Fragments restored by the pager after recreation get the same selection callbacks.
        supportFragmentManager.fragments.forEach { restored ->
            when (restored) {
                is GallerySystemAlbumFragment -> restored.onImageSelected = galleryCategoryFragment.onImageSelected
                is GalleryOnlineImagesFragment -> restored.onImageSelected = galleryOnlineImagesFragment.onImageSelected
            }
        }

        // The list order fixes the tab positions: 0 is the album tab with the folder switcher, and
        // 1 is the online tab. The mediator and listeners below depend on these indices.
        val fragmentList = listOf<BaseFragment>(galleryCategoryFragment, galleryOnlineImagesFragment)

        val viewPager2 = findViewById<ViewPager2>(R.id.view_pager2)
        // createFragment hands back the instances built above rather than new ones, so the
        // callbacks set on them are the ones that run.
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getItemCount(): Int {
                return fragmentList.size
            }
        }
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Tab 1 gets plain text. Tab 0 gets an inflated custom view so it can show both a title
        // and the iv_switch arrow.
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            if (position == 1) {
                tab.setText(R.string.hd_picture)
            } else {
                tab.customView =
                    LayoutInflater.from(context).inflate(R.layout.layout_gallery_tab_layout, null)
                setTabTitle(
                    tab,
                    galleryViewModel.folder.value?.name.let {
                        if (it.isNullOrEmpty()) getString(R.string.all_picture) else it
                    }
                )
            }
        }
        tabLayoutMediator.attach()
        // Tapping the already-selected tab 0 toggles the folder panel and turns the arrow to 180
        // degrees when open or 0 when closed. Switching to tab 1 closes the panel.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    if (folderOpen) {
                        hideFolder()
                    } else {
                        folderOpen = true
                        findViewById<FrameLayout>(R.id.fl_folder).visibility = View.VISIBLE
                        rotateArrow(findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.customView?.findViewById<AppCompatImageView>(R.id.iv_switch), 180f)
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 1) {
                    hideFolder()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // The folder list sits in fl_folder, which is hidden until tab 0 is reselected. Tapping
        // its content closes the panel.
        val fragment = GalleryFolderFragment()
        fragment.onContentClick = {
            hideFolder()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_folder, fragment).commit()

        findViewById<NoCrashImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<NoCrashImageView>(R.id.iv_camera).setOnClickListener {
            // A second tap within 1000 ms is ignored.
            if (ClickUtil.isFastDoubleClick(1000)) return@setOnClickListener
            // If getOpenCameraUri throws, a uri is built through createImageUri instead. If both
            // give null, the tap does nothing.
            cameraUri = try {
                FileUtil.getOpenCameraUri(this@GalleryActivity)
            } catch (e: Exception) {
                FileUtil.createImageUri(this@GalleryActivity, FileUtil.getFileUri(this@GalleryActivity))
            }
            if (cameraUri != null) {
                // Camera permission is requested first, and storage permission is requested only
                // inside its granted callback.
                requestPermission(Manifest.permission.CAMERA, {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        analysis(R.string.anal_camera_icon_click)
                        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // When no app can handle the capture intent, nothing is started.
                        if (captureIntent.resolveActivity(packageManager) != null) {
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            // Request code 1003 is what onActivityResult checks.
                            startActivityForResult(captureIntent, 1003)
                        }
                    }, {}, {})
                }, {}, {})
            }
        }
        // Any folder change closes the panel and puts the folder's name, or "all pictures" when it
        // is empty, on tab 0.
        galleryViewModel.folder.observe(this, Observer { folder ->
            hideFolder()
            if (folder.name.isNullOrEmpty()) {
                setTabTitle(findViewById<TabLayout>(R.id.tab_layout).getTabAt(0), getString(R.string.all_picture))
            } else {
                setTabTitle(findViewById<TabLayout>(R.id.tab_layout).getTabAt(0), folder.name)
            }
        })
    }

    /**
     * Starting from the view's current rotation lets a toggle made mid-animation turn smoothly
     * from where the arrow is. A null view is skipped.
     */
    private fun rotateArrow(view: View?, toDegrees: Float) {
        view?.let {
            val objectAnimator = ObjectAnimator.ofFloat(it, "rotation", it.rotation, toDegrees)
            objectAnimator.duration = 400
            objectAnimator.start()
        }
    }

    /**
     * True while fl_folder is visible. It is set only by the reselect handler and cleared by
     * hideFolder.
     */
    private var folderOpen = false
    /**
     * Set when the camera is launched and read back in onActivityResult to build the picked image.
     */
    private var cameraUri: Uri? = null

    /**
     * Starts empty and is replaced by the link's path when the intent carries data. It may become
     * null if the uri has no path, and null or empty both mean caller-result mode.
     */
    private var path: String? = ""

    /**
     * The result is built only inside the interstitial callback. The GalleryImage goes under
     * "sysalor.gallery.image" and its uri is also set as the intent data.
     */
    private fun resultData(galleryImage: GalleryImage) {
        showInterstitial("Mainfunction_ad", "main_ad") {
            // A non-empty path means the page was opened from a link, so no result is returned to
            // a caller. The exact path "/removeBrush" opens RemoveBrushActivity, "/artFilter" the
            // art filter (as the recommended list's art-filter row does); any other path just ends
            // the callback.
            if (!path.isNullOrEmpty()) {
                if (path == "/removeBrush") {
                    RemoveBrushActivity.startActivity(
                        this@GalleryActivity,
                        1,
                        galleryImage.uri
                    )
                } else if (path == "/artFilter") {
                    ArtFilterServiceWrap.startArtFilterDetail(this@GalleryActivity, "", RecommendData(), galleryImage.uri)
                }
                return@showInterstitial
            }
            val resultIntent = Intent()
            resultIntent.putExtra("sysalor.gallery.image", galleryImage)
            resultIntent.data = galleryImage.uri
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Only a successful capture with request code 1003 counts. A cancelled capture leaves the page
     * open. The image carries only the uri and goes through the same interstitial and link routing
     * as a tapped image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1003 && cameraUri != null) {
            val image = GalleryImage().apply {
                uri = cameraUri
            }
            resultData(image)
        }
    }

    /**
     * The close event mirrors the start event's clickPosition. iv_back also calls this, so the
     * back button and the back key both log it.
     */
    override fun onBackPressed() {
        analysis(
            AnalyticsMap.from(clickPosition),
            R.string.anal_select_picture.resToString(),
            R.string.anal_page_close.resToString()
        )
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The banner views are cleared before the base class tears down.
        findViewById<FrameLayout>(R.id.fl_ad_content)?.removeAllViews()
        super.onDestroy()
    }

    override fun onStop() {
        // This runs on every stop, not only when the page finishes, and before the base class's
        // onStop.
        disposables.dispose()
        super.onStop()
    }

    override fun pageName(): Int = R.string.gallery_activity
}
