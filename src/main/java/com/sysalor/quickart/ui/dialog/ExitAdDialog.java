/*
 * An exit confirmation dialog that can also show a cached native ad. newInstance puts the tips
 * text, the ad placement and an optional hide-cancel flag into the arguments. createView binds the
 * views by hand into DialogExitAdBinding. initView wires both buttons, then initData reads the
 * arguments, takes the cached ad for the placement, adds its view and starts a preload. onStart
 * makes the dialog non-cancelable, and onClick forwards the choice to noListener or yesListener.
 */
package com.sysalor.quickart.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.ad.AdCacheManager;
import com.sysalor.ad.AdLoad;
import com.sysalor.ad.adbase.AdContentView;
import com.sysalor.ad.adbase.AdResult;
import com.sysalor.quickart.ad.NativeAdAdapter;
import com.sysalor.quickart.databinding.DialogExitAdBinding;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

public class ExitAdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Assigned only in createView; if a required view is missing, createView throws and this stays
     * unset.
     */
    public DialogExitAdBinding binding;
    public View.OnClickListener noListener;
    /**
     * The caller sets these after creating the dialog; onDestroyView clears both, so a recreated
     * view runs without them unless they are set again.
     */
    public View.OnClickListener yesListener;
    /**
     * Replaced in initData by the argument value, which is null when the arguments have no
     * placement.
     */
    public String adPlacement = "";
    public static final String AD_PLACEMENT = "AD_PLACEMENT";
    private static final String ARGUMENTS_EXTRA_EXIT_TIPS = "extra_exit_tips";
    private static final String ARGUMENTS_EXTRA_HIDE_CANCEL_BTN = "extra_hide_cancel_btn";
    public static final int NONE = 0;

    @NonNull
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without a parent, so the root's layout_ attributes are not applied; the
        // container passed in goes unused.
        View root = getLayoutInflater().inflate(R.layout.dialog_exit_ad, null, false);
        // Bind the views by hand; the id is kept to report the first missing view
        int id = com.sysalor.common.R.id.fl_ad_content;
        FrameLayout adContent = root.findViewById(id);
        if (adContent != null) {
            id = R.id.fl_no_dialog_ad_exit;
            FrameLayout noButton = root.findViewById(id);
            if (noButton != null) {
                id = R.id.fl_yes_dialog_ad_exit;
                FrameLayout yesButton = root.findViewById(id);
                if (yesButton != null) {
                    id = R.id.tv_exit_dialog_ad_exit;
                    AppCompatTextView exitTipsView = root.findViewById(id);
                    if (exitTipsView != null) {
                        id = R.id.v_line_dialog_ad_exit;
                        View line = root.findViewById(id);
                        if (line != null) {
                            // Assumes the layout root is a ConstraintLayout; any other root throws
                            // ClassCastException.
                            ConstraintLayout rootLayout = (ConstraintLayout) root;
                            binding = new DialogExitAdBinding(rootLayout, adContent, noButton, yesButton, exitTipsView, line);
                            return rootLayout;
                        }
                    }
                }
            }
        }
        // id holds the lookup that failed. For example, if only the yes button is missing, the
        // message names fl_yes_dialog_ad_exit.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Runs before super while binding is still set, detaching the ad view from this container.
        binding.adContent.removeAllViews();
        yesListener = null;
        noListener = null;
        super.onDestroyView();
    }

    @Override
    public void initView(View rootView) {
        // Both buttons share onClick, which branches on the view id.
        binding.noButton.setOnClickListener(this);
        binding.yesButton.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Without arguments nothing below runs: the layout's tips text stays, and no ad is shown
        // or preloaded.
        if (getArguments() == null) return;
        adPlacement = getArguments().getString(AD_PLACEMENT);
        // Bundle.getString with a default also returns the default for a stored null, so
        // newInstance(null, placement) shows the exit_tips string.
        String exitTips = getArguments().getString(ARGUMENTS_EXTRA_EXIT_TIPS, getString(com.sysalor.common.R.string.exit_tips));
        // Only the three-argument newInstance stores this flag; when it is absent the value is
        // false and the no button stays.
        if (getArguments().getBoolean(ARGUMENTS_EXTRA_HIDE_CANCEL_BTN, false)) {
            binding.noButton.setVisibility(View.GONE);
        }
        binding.exitTipsView.setText(exitTips);
        AdResult.SuccessAdResult successAdResult = AdCacheManager.Companion.getInstance().removeAd(adPlacement);
        // A null result means nothing is cached for the placement, and the ad area stays empty.
        if (successAdResult != null) {
            AdContentView adView = new NativeAdAdapter(getContext(), R.layout.layout_native_ad).getAdView();
            AdLoad adLoad = AdLoad.INSTANCE;
            View adView1 = adLoad.getAdView(successAdResult, adView);
            // getAdView may yield null, in which case nothing is added.
            if (adView1 != null) {
                adLoad.addAdView(binding.adContent, adView1);
            }
        }
        // Preload the next ad for this placement in the lifecycle scope
        preloadAd(adPlacement);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (getContext() != null && getActivity() != null && !getActivity().isFinishing() &&isAdded()) {
                // Non-cancelable, so back and outside taps do not dismiss it; key events also go
                // to BackKeyListener.
                getDialog().setCancelable(false);
                getDialog().setOnKeyListener(BackKeyListener.INSTANCE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // No runs its listener before dismissing, while yes dismisses first; a yes listener that
        // closes the activity runs after dismissal was requested.
        if (i == R.id.fl_no_dialog_ad_exit) {
            if (noListener != null) {
                noListener.onClick(v);
            }
            dismiss();
        } else if (i == R.id.fl_yes_dialog_ad_exit) {
        dismiss();
        if (yesListener != null) {
            yesListener.onClick(v);
        }
        }
    }

    /**
     * Leaves the hide flag unset, so the no button is shown.
     */
    public static ExitAdDialog newInstance(String exitTips, String adPlacement) {
        Bundle args = new Bundle();
        args.putString(AD_PLACEMENT, adPlacement);
        args.putString(ARGUMENTS_EXTRA_EXIT_TIPS, exitTips);
        ExitAdDialog fragment = new ExitAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /** As above, and with hideCancelBtn true the no button is gone: only yes closes it. */
    public static ExitAdDialog newInstance(String exitTips, String adPlacement, boolean hideCancelBtn) {
        ExitAdDialog fragment = newInstance(exitTips, adPlacement);
        // getArguments is non-null here because newInstance has just set them.
        fragment.getArguments().putBoolean(ARGUMENTS_EXTRA_HIDE_CANCEL_BTN, hideCancelBtn);
        return fragment;
    }
}
