package com.sysalor.quickart.ui.activity

import com.sysalor.common.util.SpHelper
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.PrivacyAgreementDialogFragment
import com.sysalor.quickart.ui.fragment.home.HomeNewRecommendFunFragment
import com.sysalor.quickart.ui.fragment.home.HomePartCompetitionFragment
import com.sysalor.quickart.ui.fragment.home.RecommendFunFragment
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
        // Until the user has agreed (PrivacyAgreementDialogFragment stores it), home waits behind
        // the privacy agreement.
        if (SpHelper.get("SP_SHOW_PRIVACY_AGREEMENT", false)) {
            onPrivacyAgreementAccepted()
        } else {
            PrivacyAgreementDialogFragment().show(supportFragmentManager)
        }
    }

    /**
     * Shows the home content; PrivacyAgreementDialogFragment calls it once the user agrees.
     */
    fun onPrivacyAgreementAccepted() {
        if (supportFragmentManager.findFragmentById(R.id.fl_recommend_fun) != null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_recommend_fun, RecommendFunFragment())
            .add(R.id.fl_part_competition, HomePartCompetitionFragment())
            .add(R.id.fl_recommend_list, HomeNewRecommendFunFragment())
            .commitNow()
    }

    override fun pageName(): Int {
        return R.string.main_activity
    }
}
