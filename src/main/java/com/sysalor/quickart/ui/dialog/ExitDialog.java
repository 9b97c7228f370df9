/*
 * Shows a confirmation dialog with a message, a confirm button and a cancel button; both buttons
 * close it, and only confirm then forwards the click to a listener the caller sets. createView
 * inflates the layout and builds the binding by hand. initView then reads the message and optional
 * button labels from the fragment arguments and wires the clicks, so it relies on the binding that
 * createView stored.
 */
package com.sysalor.quickart.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.databinding.DialogExitBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExitDialog extends BaseDialogFragment implements View.OnClickListener {

    public DialogExitBinding binding;
    public View.OnClickListener onSureClickListener;

    /**
     * Stores the message under "tips"; the "positiveText" and "negativeText" keys that initView
     * reads are not written here, so the layout's own button labels stay in place.
     */
    public static ExitDialog newInstance(String tips) {
        Bundle args = new Bundle();
        args.putString("tips", tips);
        ExitDialog fragment = new ExitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_exit, container, false);
        AppCompatTextView tvCancel = (AppCompatTextView) view.findViewById(com.sysalor.loginUi.R.id.tv_cancel);
        // Views are looked up in the order cancel, content, sure, tips, and the first one absent
        // names the exception; for example, a layout lacking only tv_sure fails with "Missing
        // required view with ID: tvSure".
        String missingId;
        if (tvCancel == null) {
            missingId = "tvCancel";
        } else {
            final AppCompatTextView tvContent = (AppCompatTextView) view.findViewById(com.sysalor.loginUi.R.id.tv_content);
            if (tvContent == null) {
                missingId = "tvContent";
            } else {
                final AppCompatTextView tvSure = (AppCompatTextView) view.findViewById(com.sysalor.loginUi.R.id.tv_sure);
                if (tvSure == null) {
                    missingId = "tvSure";
                } else {
                    final AppCompatTextView tvTips = (AppCompatTextView) view.findViewById(com.sysalor.common.R.id.tv_tips);
                    if (tvTips == null) {
                        missingId = "tvTips";
                    } else {
                        // Assumes the inflated root is a FrameLayout; the cast fails otherwise.
                        binding = new DialogExitBinding((FrameLayout) view, tvCancel, tvContent, tvSure, tvTips);
                        return binding.rootView;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void initView(View rootView) {
        Bundle args = getArguments();
        // With no arguments the text stays as inflated and no click listeners are attached, so
        // neither button closes the dialog.
        if (args == null) {
            return;
        }
        String tips = args.getString("tips");
        String positiveText = args.getString("positiveText");
        String negativeText = args.getString("negativeText");
        binding.tvContent.setText(tips);
        // An empty or absent label leaves the layout's default text on that button.
        if (!TextUtils.isEmpty(positiveText)) {
            binding.tvSure.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            binding.tvCancel.setText(negativeText);
        }

        binding.tvSure.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.sysalor.loginUi.R.id.tv_cancel) {
            dismiss();
        } else if (id == com.sysalor.loginUi.R.id.tv_sure) {
            // Dismisses first, so the listener runs while the dialog is already closing and
            // receives the sure view; a null listener makes confirm behave like cancel.
            dismiss();
            if (onSureClickListener != null) {
                onSureClickListener.onClick(v);
            }
        }
    }
}
