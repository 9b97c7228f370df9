/*
 * A full-screen dialog that explains one runtime permission. The arguments carry
 * "bundle_permission" and "show_close_button". createView binds the views by hand into
 * DialogPermissionExplainBinding. initView shows the close icon as requested and picks an icon and
 * two texts for the phone-state, camera or storage permission. onStart makes the dialog full
 * screen and stops it from being cancelled.
 */
package com.sysalor.quickart.ui.dialog;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.databinding.DialogPermissionExplainBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PermissionExplainDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Assigned only in createView, after every required view is found.
     */
    public DialogPermissionExplainBinding binding;
    public static final int NONE = 0;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated against the container without attaching it, so the root's layout params are
        // resolved.
        View root = inflater.inflate(R.layout.dialog_permission_explain, container, false);
        // Bind the views by hand; the id is kept to report the first missing view
        int id = R.id.btn_start;
        AppCompatButton btnStart = root.findViewById(id);
        if (btnStart != null) {
            id = R.id.iv;
            AppCompatImageView iv = root.findViewById(id);
            if (iv != null) {
                id = R.id.iv_close;
                AppCompatImageView ivClose = root.findViewById(id);
                if (ivClose != null) {
                    id = R.id.tv_1;
                    AppCompatTextView tv1 = root.findViewById(id);
                    if (tv1 != null) {
                        id = R.id.tv_2;
                        AppCompatTextView tv2 = root.findViewById(id);
                        if (tv2 != null) {
                            // tv_content comes from the component module's R, unlike the other
                            // ids.
                            id = com.sysalor.component.R.id.tv_content;
                            AppCompatTextView tvContent = root.findViewById(id);
                            if (tvContent != null) {
                                id = R.id.tv_title;
                                AppCompatTextView tvTitle = root.findViewById(id);
                                if (tvTitle != null) {
                                    id = R.id.v_center;
                                    View vCenter = root.findViewById(id);
                                    if (vCenter != null) {
                                        // Assumes the layout root is a ConstraintLayout; any other
                                        // root throws ClassCastException.
                                        ConstraintLayout rootLayout = (ConstraintLayout) root;
                                        binding = new DialogPermissionExplainBinding(rootLayout, btnStart, iv, ivClose,
                                                tv1, tv2, tvContent, tvTitle, vCenter);
                                        return rootLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the last id looked up; for example, a missing tv_2 yields a message ending in
        // tv_2.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentDialog_VerticalSlideAlphaAnimation);
    }

    @Override
    public void initView(@Nullable View rootView) {
        // The arguments must be set before the dialog is shown; with none, the getBoolean call
        // below throws.
        Bundle arguments = getArguments();
        boolean showCloseButton = arguments.getBoolean("show_close_button", false);
        // Defaults to false, so the close icon stays hidden unless the caller asks for it.
        binding.ivClose.setVisibility(showCloseButton ?View.VISIBLE:View.GONE);
        binding.btnStart.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
        // The empty default matches no case, so the layout's image and texts remain.
        String permission = arguments.getString("bundle_permission", "");
        // A switch on a String compares with equals, so the argument must be the exact Manifest
        // permission string.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                binding.iv.setImageResource(R.drawable.ic_permission_phone);
                binding.tv1.setText(com.sysalor.common.R.string.get_phone_state_permission);
                binding.tv2.setText(com.sysalor.common.R.string.check_in_permission);
                break;

            case Manifest.permission.CAMERA:
                binding.iv.setImageResource(R.drawable.ic_permission_camera);
                binding.tv1.setText(com.sysalor.common.R.string.camera_permission);
                binding.tv2.setText(com.sysalor.common.R.string.camera_permission_explanation);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                binding.iv.setImageResource(R.drawable.ic_permission_storage);
                binding.tv1.setText(com.sysalor.common.R.string.dialog_23);
                binding.tv2.setText(com.sysalor.common.R.string.dialog_24);
                break;
            // Any other permission keeps the layout's default icon and texts.
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog and its window exist.
        setFullScreenLayout();
        // getDialog is used unguarded here, so this assumes the dialog exists by onStart.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Back presses cannot cancel the dialog; key events are handed to BackKeyListener.
        getDialog().setOnKeyListener(BackKeyListener.INSTANCE);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the fragment is detached or its activity is finishing.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        if (v.getId() != R.id.btn_start) {
        }
    }
}
