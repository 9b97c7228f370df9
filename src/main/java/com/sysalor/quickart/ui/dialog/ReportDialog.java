/*
 * Shows a report notice for one material, with its themeId inserted into the message text.
 * newInstance stores the ID in the arguments; initView binds the views with ButterKnife, loads the
 * report email string, formats the content text and attaches a long-click listener that receives
 * this dialog. onStart sets a fixed window width and onDestroyView releases the binding.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.LayoutInflater;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.component.R;
import com.sysalor.quickart.ui.base.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReportDialog extends BaseDialogFragment {

    @BindView(R.id.tv_content)
    public AppCompatTextView tvContent;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView, so it lives exactly
     * as long as the dialog's view.
     */
    public Unbinder unbinder;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(com.sysalor.quickarte.R.layout.dialog_report, container, false);
    }

    /**
     * Filled from a string resource in initView and null until then.
     */
    public String reportEmail;

    /** The report of one material (themeId, shown in the text). */
    public static ReportDialog newInstance(String themeId) {
        Bundle bundle = new Bundle();
        bundle.putString("themeId", themeId);
        ReportDialog dialog = new ReportDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View rootView) {
        // Must come first, because tvContent stays null until the binding assigns it.
        unbinder = ButterKnife.bind(this, rootView);
        reportEmail = getString(com.sysalor.quickarte.R.string.email_report);

        // Without arguments the content text keeps the layout's default; with them, themeId fills
        // the format placeholder of community_2, so a format such as "ID: %s" with themeId "42"
        // yields "ID: 42".
        if (getArguments() != null) {
            String themeId = getArguments().getString("themeId", "");
            tvContent.setText(String.format(getString(com.sysalor.common.R.string.community_2), themeId));
        }

        tvContent.setOnLongClickListener(new ReportContentLongClickListener(this));
    }

    @Override
    public void onDestroyView() {
        // Null when initView never ran, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizes only while the dialog, its window and an active, non-finishing activity all
        // exist; width comes from the x911 dimension in pixels and height wraps the content.
        if (getDialog() != null && getDialog().getWindow() != null && getContext() != null && getActivity() != null && !getActivity().isFinishing() &&
                isAdded()) {
            getDialog().getWindow().setLayout(ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x911), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
