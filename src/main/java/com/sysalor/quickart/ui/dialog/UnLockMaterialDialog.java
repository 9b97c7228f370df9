/*
 * Shows a dialog offering ways to unlock material, with an ad option, a VIP option and an optional
 * description. initView binds the views with ButterKnife and then copies the "parms_*" arguments
 * into fields. Each text view and each option container is hidden when its text is empty, so the
 * caller chooses which options appear just by which texts it supplies. onDestroyView releases the
 * binding.
 */
package com.sysalor.quickart.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UnLockMaterialDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    public AppCompatTextView tvTitle;
    @BindView(R.id.iv_title)
    public AppCompatImageView ivTitle;
    @BindView(com.sysalor.component.R.id.tv_content)
    public AppCompatTextView tvContent;
    @BindView(R.id.cl_vip_unlock)
    public ConstraintLayout clVipUnlock;
    @BindView(R.id.cl_ad_unlock)
    public ConstraintLayout clAdUnlock;
    @BindView(R.id.tv_ad_ok)
    public AppCompatTextView tvAdLock;
    @BindView(R.id.tv_vip_ok)
    public AppCompatTextView tvVipLock;
    @BindView(com.sysalor.editor.R.id.tv_desc)
    public AppCompatTextView tvDesc;

    /**
     * Copies of the arguments, filled in initView and not used before then.
     */
    public int iconRes;
    public String title;
    public String content;
    public String adButtonText;
    public String vipButtonText;
    public int adButtonBackground;
    public String desc;

    public Unbinder unbinder;

    public static final String TAG = "UnLockMaterialDialog";

    /** What the ad option, the VIP option and closing do; the caller sets them before showing. */
    public View.OnClickListener adClickListener;
    public View.OnClickListener vipClickListener;
    public View.OnClickListener closeListener;

    /** Collects the dialog's arguments ("parms_title", "parms_content", the buttons' texts...). */
    public static class Builder {
        /**
         * Holds the arguments under the same "parms_*" keys that initView reads.
         */
        public Bundle bundle = new Bundle();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Forwards to show, which adds the dialog through the given manager under the given tag.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_unlock_material_or_funciton_tips, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Must run before the views are touched, because all the @BindView fields are null until
        // the binding assigns them.
        unbinder = ButterKnife.bind(this, rootView);

        // Arguments are read without a null check, so the caller must set them; a missing icon
        // falls back to bg_unlock_tips.
        iconRes = getArguments().getInt("parms_icon", R.drawable.bg_unlock_tips);
        title = getArguments().getString("parms_title", "");
        content = getArguments().getString("parms_content", "");
        adButtonText = getArguments().getString("parms_ad_button_text", "");
        vipButtonText = getArguments().getString("parms_subscription_vip_button_text", "");
        // 0 means "no override": the check further down then keeps the background defined in the
        // layout.
        adButtonBackground = getArguments().getInt("parms_ad_button_background", 0);
        desc = getArguments().getString("parms_desc", "");

        ivTitle.setImageResource(iconRes);

        // TextUtils.isEmpty treats both null and "" as empty, so a missing title hides the view;
        // the text is still set, which is harmless while hidden.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);

        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);

        // The whole container, not just its label, follows the text: with adButtonText "" and
        // vipButtonText "Go VIP", only the VIP option is shown.
        clAdUnlock.setVisibility(TextUtils.isEmpty(adButtonText) ? View.GONE : View.VISIBLE);
        tvAdLock.setText(adButtonText);

        clVipUnlock.setVisibility(TextUtils.isEmpty(vipButtonText) ? View.GONE : View.VISIBLE);
        tvVipLock.setText(vipButtonText);

        if (adButtonBackground != 0) {
            clAdUnlock.setBackgroundResource(adButtonBackground);
        }

        tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        tvDesc.setText(desc);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the default window frame, combined with the app dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog);

    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        super.show(manager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in initView; unbinder is set only there, so this path assumes
        // initView has run.
        unbinder.unbind();
    }
}
