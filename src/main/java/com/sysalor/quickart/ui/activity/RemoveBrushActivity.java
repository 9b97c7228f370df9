/*
 * Screen that hosts a RemoveBrushFragment in fl_container and surrounds it with a banner and an
 * interstitial ad. init builds the fragment with a "function" argument of 1 and commits it at
 * once, so the field is set before later callbacks use it. A payment result on request 10001 is
 * handed back to the fragment, and the back key goes through a confirmation dialog.
 */
package com.sysalor.quickart.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sysalor.common.R;
import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.ui.dialog.ExitDialog;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.fragment.removebrush.RemoveBrushFragment;
import com.sysalor.quickart.ad.AdExpansionKt;
import com.sysalor.quickart.util.ActivityExtKt;

import io.reactivex.annotations.Nullable;


/**
 * Registered under this route path so the screen can be opened by path through the router.
 */
@Route(path = "/edit/removeBrush")
public class RemoveBrushActivity extends BaseActivity {

    /**
     * Set in init and null before then, which is why uncaughtException checks it.
     */
    public RemoveBrushFragment removeBrushFragment;


    /**
     * Throwables other than out-of-memory errors only reset the remove view and keep the screen
     * open. An out-of-memory error also shows the low-memory toast and finishes the activity.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!(e instanceof OutOfMemoryError)) {
            if (removeBrushFragment != null) {
                removeBrushFragment.resetRemoveView();
            }
        } else {
            if (removeBrushFragment != null) {
                removeBrushFragment.resetRemoveView();
            }
            ToastUtil.longCenter(R.string.e_memory_low);
            finish();
        }
    }

    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public void setupContentView() {
        setContentView(com.sysalor.quickarte.R.layout.activity_remove_brush);
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        AnalyticsExtKt.analysis(context, new int[]{com.sysalor.material.R.string.anal_remove_brush, R.string.anal_edit_photo, R.string.anal_page_start});

        removeBrushFragment = new RemoveBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("function", 1);
        removeBrushFragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, so it is in place when init returns
        // rather than on a later frame.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.sysalor.quickarte.R.id.fl_container, removeBrushFragment)
                .commitNow();

        // The banner is loaded under the key "Main_interface_banner", the same key released in
        // onDestroy; returning null from the lambda supplies the Unit result the Kotlin function
        // type expects.
        AdExpansionKt.loadBannerAdView("Main_interface_banner",  (bannerView)->{
            AdExpansionKt.addAdView((ViewGroup) findViewById(R.id.fl_ad_content), bannerView);
            return null;
        });

        // The interstitial is shown as soon as it finishes loading, with RemoveBrushAdCallback
        // receiving its events.
        AdExpansionKt.loadInterstitialAd("Mainfunction_ad", ad -> {
            AdExpansionKt.showInterstitialAd(ad, new RemoveBrushAdCallback(this));
            return null;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            // Only a result carrying payed=true reaches the fragment; a cancelled return or a null
            // intent leaves the screen unchanged.
            if (data != null && data.getBooleanExtra("payed", false)) {
                removeBrushFragment.onResultReady();
            }
        }
    }

    @Override
    public int pageName() {
        return com.sysalor.quickarte.R.string.remove_brush_activity;
    }


    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: super.onBackPressed runs only after the
        // dialog's confirm click has been logged.
        ExitDialog mExitDialog = ExitDialog.newInstance(getString(R.string.exit_tips));
        mExitDialog.setOnClickListener(v -> {
            AnalyticsExtKt.analysis(context, new int[]{com.sysalor.material.R.string.anal_remove_brush, R.string.anal_edit_photo, R.string.anal_exit_confirm_button, R.string.anal_click});
            super.onBackPressed();
        });
        mExitDialog.show(getSupportFragmentManager(), "exitDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner loaded in init by the same key.
        AdExpansionKt.adDestory("Main_interface_banner");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the ad container on every resume, not only on first display.
        ActivityExtKt.updateAdLayout((ViewGroup) findViewById(R.id.fl_ad_content));
    }
}
