/*
 * Shows a confirmation dialog with a message, a sure button and a cancel button; the buttons can
 * be relabelled and cancel can be hidden. The newInstance factories put these options into the
 * arguments Bundle. onCreateView gives the window no title and a transparent background before
 * inflating the layout. onViewCreated then reads the arguments back into the views and attaches
 * this fragment as the click handler. Each button dismisses the dialog before calling its
 * listener.
 */
package com.sysalor.common.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.sysalor.common.R;

public class ExitDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ExitDialog.class.getSimpleName();
    public static final String EXTRA_TIPS = "tips";

    public static final String POSITIVE_TEXT = "positiveText";
    public static final String NEGATIVE_TEXT = "negativeText";
    public static final String HIDE_NEGATIVE_BTN = "hide_negative_btn";

    /**
     * Listeners live only in fields, not in the arguments, so a fragment the system recreates has
     * none until they are set again.
     */
    private View.OnClickListener listener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener neutralListener;

    /**
     * Only the message is stored, so both buttons keep their layout texts and cancel stays
     * visible.
     */
    public static ExitDialog newInstance(String tips) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TIPS, tips);
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setArguments(bundle);
        return exitDialog;
    }

    public static ExitDialog newInstance(String tips, String positiveText, String negativeText) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TIPS, tips);

        bundle.putString(POSITIVE_TEXT, positiveText);
        bundle.putString(NEGATIVE_TEXT, negativeText);

        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setArguments(bundle);
        return exitDialog;
    }

    /**
     * Passing true removes the cancel button from the layout, leaving only sure.
     */
    public static ExitDialog newInstance(String tips, boolean hideNegativeBtn) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TIPS, tips);

        bundle.putBoolean(HIDE_NEGATIVE_BTN, hideNegativeBtn);

        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setArguments(bundle);
        return exitDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed first and the listener runs after; a null listener means the
        // button only closes the dialog.
        if (id == R.id.tv_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (id == R.id.tv_sure) {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // This is requested here, before the inflated view becomes the dialog's content,
                // because a window feature has to be requested before content is added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(R.layout.common_dialog_exit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, as when built by the default constructor, no text or click handlers
        // are set, so both buttons do nothing.
        if (args == null) {
            return;
        }

        String tips = args.getString(EXTRA_TIPS);
        String positiveText = args.getString(POSITIVE_TEXT);
        String negativeText = args.getString(NEGATIVE_TEXT);
        boolean hideNegativeBtn = args.getBoolean(HIDE_NEGATIVE_BTN, false);

        AppCompatTextView tvContent = view.findViewById(R.id.tv_content);
        AppCompatTextView tvSure = view.findViewById(R.id.tv_sure);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);

        tvContent.setText(tips);

        // An empty or missing label keeps the text from the layout; for example, newInstance(tips,
        // null, "") keeps both default labels.
        if (!TextUtils.isEmpty(positiveText)) {
            tvSure.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            tvCancel.setText(negativeText);

        }

        if (hideNegativeBtn) {
            tvCancel.setVisibility(View.GONE);
        }

        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setNeutralListener(View.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
