/*
 * Shows a non-cancelable dialog that explains a missing permission and offers to open this app's
 * system settings page. createView inflates the layout and builds viewBinding from four required
 * text views, and initView then relies on that binding to read the arguments "show_cancel_button"
 * and "bundle_permission" and to attach this class as both buttons' click listener. onClick
 * dismisses the dialog on cancel, or on confirm shows a toast and launches the settings screen.
 * onStart turns off cancelation and installs a shared back-key listener each time the dialog
 * starts.
 */
package com.sysalor.quickart.ui.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.databinding.DialogPermissionTipsBinding;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PermissionTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Assigned only in createView and null before it, so initView and onClick depend on createView
     * having run first.
     */
    public DialogPermissionTipsBinding viewBinding;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = inflater.inflate(R.layout.dialog_permission_tips, container, false);

        // viewId always holds the ID currently being looked up, so if any lookup returns null the
        // code falls through with that ID and the exception names exactly the missing view; e.g. a
        // missing tv_content leaves viewId at tv_content.
        int viewId = com.sysalor.editor.R.id.tv_cancel;
        AppCompatTextView cancel = rootView.findViewById(viewId);
        if (cancel != null) {
            viewId = com.sysalor.editor.R.id.tv_confirm;
            AppCompatTextView confirm = rootView.findViewById(viewId);
            if (confirm != null) {
                viewId = com.sysalor.component.R.id.tv_content;
                AppCompatTextView contentBind = rootView.findViewById(viewId);
                if (contentBind != null) {
                    viewId = R.id.tv_title;
                    AppCompatTextView titleBind = rootView.findViewById(viewId);
                    if (titleBind != null) {
                        // The layout's root view must be a ConstraintLayout, otherwise this cast
                        // throws ClassCastException.
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        viewBinding = new DialogPermissionTipsBinding(root, cancel, confirm, contentBind, titleBind);
                        return root;
                    }
                }
            }
        }

        // getResourceName returns the full "package:type/entry" name, which makes the error
        // message identify the layout's missing child.
        String viewIdName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
    }

    @Override
    public void initView(View rootView) {
        // The arguments are read without a null check, so the caller must set them before the
        // dialog is shown.
        Bundle arguments = getArguments();

        // Defaults to false, so the cancel button stays hidden unless the caller asks for it.
        boolean showCancelButton = arguments.getBoolean("show_cancel_button", false);
        viewBinding.tvCancel.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);

        // Bundle.getString with a default never returns null, so the switch below cannot throw on
        // a missing key; an empty value matches no case.
        String permission = arguments.getString("bundle_permission", "");

        // Only the storage-write permission replaces the content text; any other value keeps the
        // text defined in the layout.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                viewBinding.tvContent.setText(com.sysalor.common.R.string.dialog_26);
                break;
        }

        viewBinding.tvConfirm.setOnClickListener(this);
        viewBinding.tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the fragment is detached or its activity is finishing, because both
        // branches need an attached fragment (dismiss, getContext, startActivityForResult).
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == com.sysalor.editor.R.id.tv_cancel) {
            dismiss();
        } else if (viewId == com.sysalor.editor.R.id.tv_confirm) {
            if (getContext() != null) {
                ToastUtil.longCenter(com.sysalor.common.R.string.permission_settings);

                // Open this app's system settings page so the user can grant the permission
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                // The settings screen reports back to this fragment under request code 1999; this
                // branch does not dismiss, so the dialog is still open when the user returns.
                startActivityForResult(intent, 1999);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's title area; the app dialog theme supplies the rest of
        // the look.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setCancelable(false) stops outside touches and the back key from closing the dialog; key
        // events are then handed to BackKeyListener.INSTANCE.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(BackKeyListener.INSTANCE);
    }

}
