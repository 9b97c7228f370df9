/*
 * A dialog with two tap targets that put text on the system clipboard and show a toast for success
 * or failure. The caller sets copyId and email before showing it. initView binds the views through
 * ButterKnife and looks up the clipboard service, and every tap first dismisses the dialog before
 * trying to copy. onDestroyView releases the bindings that initView created.
 */
package com.sysalor.quickart.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/***
 Dialog for copying the user id or the report e-mail address
 ***/

public class CopyDialog extends BaseDialogFragment {
    /**
     * The text the id button puts on the clipboard; when null or empty, a tap shows the failure
     * toast dialog_14 and copies nothing.
     */
    public String copyId;
    /**
     * Used only as a gate for the e-mail button: when null or empty nothing is copied, otherwise
     * the email_report string is what goes on the clipboard.
     */
    public String email;
    /**
     * Null until initView runs with a context, and stays null if there was none; then every tap
     * ends in a failure toast.
     */
    public android.content.ClipboardManager clipboardManager;
    public Unbinder unbinder;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_copy, container, false);
    }

    @Override
    public void initView(View rootView) {
        // ButterKnife builds CopyDialog_ViewBinding, which routes both text views to
        // onViewClicked; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        if (getContext() != null) {
            clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initView never ran, for example if the view was torn down early.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.tv_email_copy, R.id.tv_id_copy})
    public void onViewClicked(View view) {
        // Dismissing with state loss allowed avoids an exception if the tap arrives after the host
        // saved its state; the toast below still shows.
        dismissAllowingStateLoss();
        int id = view.getId();
        if (id == com.sysalor.editor.R.id.tv_email_copy) {
            android.content.ClipData clipDatae = ClipData.newPlainText("Copy EMAIL", getString(com.sysalor.quickarte.R.string.email_report));
            if (!TextUtils.isEmpty(email) && clipboardManager != null && clipDatae != null) {
                clipboardManager.setPrimaryClip(clipDatae);
                ToastUtil.shortCenter(com.sysalor.common.R.string.dialog_13);
            } else {
                ToastUtil.shortCenter(com.sysalor.common.R.string.dialog_15);
            }
        } else if (id == com.sysalor.editor.R.id.tv_id_copy) {
            android.content.ClipData clipDatai = ClipData.newPlainText("Copy ID", copyId);
            if (!TextUtils.isEmpty(copyId) && clipboardManager != null && clipDatai != null) {
                clipboardManager.setPrimaryClip(clipDatai);
                ToastUtil.shortCenter(com.sysalor.common.R.string.dialog_12);
            } else {
                ToastUtil.shortCenter(com.sysalor.common.R.string.dialog_14);
            }
        }
    }
}
