/*
 * Handles taps in the sky material grid and acts only on beans of type 2. A tap on the selected
 * item opens its config panel, and a tap on a downloaded item selects it and loads its config. A
 * tap on a missing item starts its download. The Rx handlers receive this listener to reach the
 * activity, and both subscriptions are added to the activity's composite disposable.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class SkyItemClickListener(val activity: ReplaceSkyActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.materialAdapter?.let {
            (it.getItem(position) as ReplaceSkyBean?)?.let { bean ->
                activity.selectPosition = position
                when (bean.type) {
                    2 -> {
                        // The view stays locked from the start of a config load until
                        // ConfigLoadedConsumer or ConfigErrorConsumer unlocks it, so taps during a
                        // load are dropped.
                        if (activity.skyView?.isLock == true) {
                            return
                        }
                        if (bean.select) {
                            // If the sheet is expanded, the panel is not shown here:
                            // pendingConfigOpen is set and the sheet is collapsed instead.
                            if (activity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                activity.pendingConfigOpen = true
                                activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            } else {
                                activity.showSkyConfig()
                            }
                            return
                        }

                        if (bean.isExists) {
                            activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            activity.materialAdLockType = bean.adLock
                            activity.showTransformControls()
                            activity.skyView?.setJustDrawOriginal(false)
                            // The view is locked before the load starts, so repeated taps cannot
                            // start overlapping config loads.
                            activity.skyView?.isLock = true
                            activity.materialAdapter?.select(activity.findViewById(R.id.rv_sky), position)
                            // ConfigApplyConsumer sits in doOnNext ahead of observeOn, so it runs
                            // before the switch to the main thread; the success and error
                            // consumers run after it.
                            activity.compositeDisposable.add(activity.viewModel.getSkyConfig(bean)
                                    .doOnNext(ConfigApplyConsumer(this))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(ConfigLoadedConsumer(this, bean),
                                            ConfigErrorConsumer(this),
                                            Functions.EMPTY_ACTION, Functions.emptyConsumer())
                            )

                            return
                        } else {
                            // A tap is ignored while a download for this bean is already in
                            // progress.
                            if (bean.isDownloading) {
                                return
                            }

                            // DownloadStartConsumer runs at subscribe time and sets the
                            // downloading flag; the error and completion handlers later reset the
                            // bean's flags.
                            activity.compositeDisposable.add(
                                    activity.viewModel.download(bean)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe(DownloadStartConsumer(this, bean, position))
                                            .subscribe(IgnoreIntegerConsumer,
                                                    DownloadErrorConsumer(this, bean, position),
                                                    DownloadCompleteAction(this, bean, position),
                                                    Functions.emptyConsumer())
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}
