package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

/**
 * The home screen: the recommended functions, the competitions and the recommendation list, one
 * fragment each.
 */
class MainActivity : BaseActivity() {
    override fun setupContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun init() {
        onPrivacyAgreementAccepted()
    }

    /**
     * Shows the home content; PrivacyAgreementDialogFragment calls it once the user agrees.
     * RecommendFunFragment, HomePartCompetitionFragment and HomeNewRecommendFunFragment go into
     * fl_recommend_fun, fl_part_competition and fl_recommend_list here once they are in the build
     * (README, part foundation: they still wait for other parts' screens).
     */
    fun onPrivacyAgreementAccepted() {
    }

    override fun pageName(): Int {
        return R.string.main_activity
    }
}
