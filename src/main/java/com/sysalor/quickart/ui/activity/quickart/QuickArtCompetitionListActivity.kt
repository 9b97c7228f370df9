/*
 * Shows one competition's cover image, title and subtitle from intent extras, above a two-column
 * grid of entries that loads page by page from CompetitionListViewModel. Tapping the cover, the
 * join button or any grid entry runs openPrompt, which passes the same three extras to
 * PromptActivity and closes this screen. The page field holds the next page to request, and
 * loadData moves it forward only after a non-empty result. If loading fails with the list still
 * empty, a tap-to-retry footer appears; otherwise the load-more module is marked as failed.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.quickart.adapter.PartCompetitionAdapter
import com.sysalor.quickart.ui.activity.PromptActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.viewmodel.competition.CompetitionListViewModel
import com.sysalor.quickarte.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_quick_art_competition_list.*
import timber.log.Timber
import com.sysalor.common.R as CommonR
import com.sysalor.component.R as ComponentR

class QuickArtCompetitionListActivity : BaseActivity() {

    private val viewModel by viewModels<CompetitionListViewModel>()
    /**
     * The next 1-based page to request. It does not change on an empty or failed result, so a
     * retry asks for the same page again.
     */
    private var page = 1
    private var adapter: PartCompetitionAdapter? = null

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_competition_list)
    }

    override fun enableShots(): Boolean {
        return false
    }

    override fun init() {
        val image = intent.getStringExtra("extra_image")
        val themePackage = intent.getStringExtra("extra_theme_package")
        val theme = intent.getStringExtra("extra_theme")

        Glide.with(this)
            .load(image)
            .placeholder(CommonR.drawable.bg_placeholder_quickart)
            .transform(
                CenterCrop(),
                RoundedCornersTransformation(30, 0, RoundedCornersTransformation.CornerType.ALL)
            )
            .into(iv_competition)
        tv_competition_title.text = themePackage
        tv_competition_subtitle.text = theme

        iv_competition.setOnClickListener {
            // Each button disables the other before it opens the prompt, so one tap cannot start a
            // second prompt from the other view. onResume turns both back on.
            tv_join.isEnabled = false
            if (!ClickUtil.isFastDoubleClick(R.id.iv_competition, 1000)) {
                openPrompt()
            }
        }

        tv_join.setOnClickListener {
            // This is disabled even when the repeat-click check then skips openPrompt.
            iv_competition.isEnabled = false
            if (!ClickUtil.isFastDoubleClick(R.id.tv_join, 1000)) {
                openPrompt()
            }
        }

        iv_back.setOnClickListener { onBackPressed() }

        adapter = PartCompetitionAdapter(null, true)
        adapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        adapter?.footerWithEmptyEnable = true
        adapter?.loadMoreModule?.loadMoreFail()
        // The listener reads the page field when it fires, not when it is set, so it asks for
        // whichever page is next at that time.
        adapter?.loadMoreModule?.setOnLoadMoreListener { loadData(page) }

        val layoutManager = GridLayoutManager(this, 2)
        rv_winner_list.layoutManager = layoutManager
        rv_winner_list.adapter = adapter
        adapter?.setOnItemClickListener { _, _, _ -> openPrompt() }
        loadData(page)
    }

    override fun onResume() {
        super.onResume()
        // Turns the views back on that the click handlers disabled.
        iv_competition.isEnabled = true
        tv_join.isEnabled = true
    }

    private fun openPrompt() {
        analysis(CommonR.string.anal_competition_join)

        // The extras are read again from the intent here, not kept from init.
        val image = intent.getStringExtra("extra_image")
        val themePackage = intent.getStringExtra("extra_theme_package")
        val theme = intent.getStringExtra("extra_theme")

        val context = this
        val promptIntent = Intent(context, PromptActivity::class.java)
        promptIntent.putExtra("extra_image", image)
        promptIntent.putExtra("extra_theme_package", themePackage)
        promptIntent.putExtra("extra_theme", theme)
        context.startActivity(promptIntent)
        // Closes this screen so that going back from the prompt does not return here.
        finish()
    }

    private fun loadData(page: Int) {
        // On success the received list is trimmed and then appended or ended. On error the code
        // picks between a retry footer and a load-more failure.
        val subscriber = viewModel.getCompetitionList(page)
            .subscribe({ beans ->
                adapter?.removeAllFooterView()
                // The first entry of the first page is not shown in the list
                if (page == 1 && beans.size >= 1) {
                    beans.removeAt(0)
                }
                // If page 1 returns a single entry, removing it leaves the list empty. Load-more
                // then ends and page stays at 1.
                if (ListUtil.isEmpty(beans)) {
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    adapter?.addData(beans)
                    adapter?.notifyDataSetChanged()
                    // Only a non-empty result advances the page. After pages 1 and 2 load, page is
                    // 3.
                    this@QuickArtCompetitionListActivity.page++
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
            }, { t ->
                if (ListUtil.isEmpty(adapter?.data)) {
                    // This footer is built only when no entries are shown yet. In that case no
                    // load-more row exists to report the failure.
                    val moreView = LayoutInflater.from(this)
                        .inflate(CommonR.layout.common_material_load_more_competition, null)
                    val loadingLayout =
                        moreView.findViewById<FrameLayout>(ComponentR.id.fl_loading_layout_load_more)
                    val loadImage =
                        moreView.findViewById<AppCompatImageView>(CommonR.id.iv_load_image)
                    loadingLayout.visibility = View.VISIBLE
                    loadingLayout.setOnClickListener {
                        loadImage.visibility = View.VISIBLE
                        // Retries with the current page field, which a failed call never changes.
                        loadData(this.page)
                    }
                    adapter?.removeAllFooterView()
                    adapter?.addFooterView(moreView)
                } else {
                    adapter?.loadMoreModule?.loadMoreFail()
                }
                Timber.e(t)
            })
        // The subscription is added to disposables from BaseActivity.
        disposables.add(subscriber)
    }

    override fun pageName() = R.string.quick_art_activity
}
