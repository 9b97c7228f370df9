/*
 * Adapts the AdListener callbacks to optional Kotlin lambdas: each override forwards its event to
 * a lambda held in a private field, and a same-named overload taking a lambda fills that field.
 * Callers register only the events they care about. Events with no registered lambda are silently
 * ignored, and registering after an event has fired does not replay it.
 */
package com.sysalor.ad.adbase.interfaces

import com.sysalor.baseadlibrary.AdBean

open class NormalAdListener : AdListener {

    /**
     * Each field holds one lambda, so registering again for the same event replaces the earlier
     * one rather than adding a second.
     */
    private var onAdShow: ((AdBean) -> Unit)? = null

    private var onAdClose: ((AdBean) -> Unit)? = null

    private var onAdClick: (() -> Unit)? = null

    private var onAdLoaded: (() -> Unit)? = null

    private var onAdRewarded: (() -> Unit)? = null

    private var onAdLoadFail: (() -> Unit)? = null

    private var onAdDisLike: (() -> Unit)? = null

    private var onAdSkip: (() -> Unit)? = null

    private var onAdTimeOver: (() -> Unit)? = null

    /**
     * Receives the placement and value given to onValue unchanged.
     */
    private var onAdValue: ((placement: String, value: Double) -> Unit)? = null

    override fun onAdShow(adBean: AdBean) {
        onAdShow?.invoke(adBean)
    }

    override fun onAdClose(adBean: AdBean) {
        onAdClose?.invoke(adBean)
    }

    override fun onAdClick() {
        onAdClick?.invoke()
    }

    override fun onAdLoaded() {
        onAdLoaded?.invoke()
    }

    override fun onAdRewarded() {
        onAdRewarded?.invoke()
    }

    override fun onAdLoadedFail() {
        onAdLoadFail?.invoke()
    }

    override fun onAdDisLike() {
        onAdDisLike?.invoke()
    }

    override fun onAdSkip() {
        onAdSkip?.invoke()
    }

    override fun onTimeOver() {
        onAdTimeOver?.invoke()
    }

    override fun onValue(placement: String, value: Double) {
        onAdValue?.invoke(placement, value)
    }

    fun onAdShow(onAdShow: (AdBean) -> Unit) {
        this.onAdShow = onAdShow
    }

    fun onAdClose(adClose: (AdBean) -> Unit) {
        this.onAdClose = adClose
    }

    fun onAdClick(onAdClick: () -> Unit) {
        this.onAdClick = onAdClick
    }

    fun onAdLoaded(onAdLoaded: () -> Unit) {
        this.onAdLoaded = onAdLoaded
    }

    fun onAdRewarded(onAdRewarded: () -> Unit) {
        this.onAdRewarded = onAdRewarded
    }

    /**
     * Stores into onAdLoadFail, which the onAdLoadedFail override above invokes; the override and
     * this setter share a name and differ only by their parameter.
     */
    fun onAdLoadedFail(onAdLoadedFail: () -> Unit) {
        this.onAdLoadFail = onAdLoadedFail
    }

    fun onAdDisLike(onAdDisLike: () -> Unit) {
        this.onAdDisLike = onAdDisLike
    }

    fun onAdSkip(onAdSkip: () -> Unit) {
        this.onAdSkip = onAdSkip
    }

    fun onTimeOver(onTimeOver: () -> Unit) {
        this.onAdTimeOver = onTimeOver
    }

    fun onValue(onValue: (placement: String, value: Double) -> Unit) {
        this.onAdValue = onValue
    }


}
