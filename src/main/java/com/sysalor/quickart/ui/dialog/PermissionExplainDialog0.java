/*
 * A permission explanation dialog driven by a serialized PermissionExplainBean in the arguments.
 * The bean supplies the icon, title, description, close-icon visibility and the permission to
 * request. createView binds the views by hand; initView fills them and wires the start, cancel and
 * close buttons to onClick. Start requests the permission through PermissionHelper, keeping the
 * subscription in disposables and passing results to PermissionResultConsumer. onActivityResult
 * dismisses the dialog once request 1999 returns with storage granted, and onDestroy disposes
 * every pending subscription.
 */
package com.sysalor.quickart.ui.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.sysalor.quickart.bean.PermissionExplainBean;
import com.sysalor.quickart.databinding.DialogPermissionExplainNewBinding;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.util.PermissionHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PermissionExplainDialog0 extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Assigned only in createView, after all ten views are found.
     */
    public DialogPermissionExplainNewBinding binding;
    /**
     * Null when the arguments lack the bean; initView then returns before wiring any button.
     */
    public PermissionExplainBean permissionBean;
    /**
     * Disposed in onDestroy, not onDestroyView, so a pending request lives as long as the
     * fragment; anything added after disposal is disposed at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static final int NONE = 0;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated against the container without attaching it.
        View root = inflater.inflate(R.layout.dialog_permission_explain_new, container, false);
        // Bind the views by hand; the id is kept to report the first missing view
        int id = R.id.btn_cancel;
        AppCompatButton btnCancel = root.findViewById(id);
        if (btnCancel != null) {
            id = R.id.btn_start;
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
                                id = com.sysalor.component.R.id.tv_content;
                                AppCompatTextView tvContent = root.findViewById(id);
                                if (tvContent != null) {
                                    id = R.id.tv_title;
                                    AppCompatTextView tvTitle = root.findViewById(id);
                                    if (tvTitle != null) {
                                        id = R.id.v_center;
                                        View vCenter = root.findViewById(id);
                                        if (vCenter != null) {
                                            ConstraintLayout rootLayout = (ConstraintLayout) root;
                                            binding = new DialogPermissionExplainNewBinding(rootLayout, btnCancel,
                                                    btnStart, iv, ivClose, tv1, tv2, tvContent, tvTitle, vCenter);
                                            return rootLayout;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the last id looked up; for example, if btn_start is missing, the message names
        // btn_start.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, so it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentDialog_VerticalSlideAlphaAnimation);
    }

    @Override
    public void initView(View rootView) {
        Bundle arguments = getArguments();
        // With no arguments or no bean, the views keep their layout defaults and no listener is
        // set.
        if(arguments == null) return;
        permissionBean = (PermissionExplainBean) arguments.getSerializable("permission_explain_bean");
        if(null == permissionBean) return;
        // canCancel drives only the close icon; btnCancel keeps its layout visibility and is wired
        // either way.
        binding.ivClose.setVisibility(permissionBean.getCanCancel() ? View.VISIBLE : View.GONE);
        binding.iv.setImageResource(permissionBean.getIconResId());
        binding.tv1.setText(permissionBean.getTitle());
        binding.tv2.setText(permissionBean.getDesc());

        binding.btnStart.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the start of this dialog's layout, no cancelable or key listener setting is
        // changed here.
        setFullScreenLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1999 is handled, and it checks the storage permission, not the bean's.
        // For example, a CAMERA bean still dismisses only once storage is granted.
        if(requestCode == 1999 && getActivity() != null){
            if(PermissionHelper.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After disposal, PermissionResultConsumer receives nothing more for a fragment that is
        // gone.
        disposables.dispose();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the fragment is detached or its activity is finishing.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        int i = v.getId();
        if (i == R.id.btn_cancel) {
            dismiss();
        } else if (i == R.id.btn_start){
            // permissionBean is non-null here because listeners are only set after initView's bean
            // check; a null permission makes the tap do nothing.
            if(getActivity() != null && permissionBean.getPermission() != null){
                String permission = permissionBean.getPermission();
                FragmentActivity activity = getActivity();
                // Request the permission and hand the result to the dialog
                disposables.add(PermissionHelper.requestPermission(activity, permission, new PermissionResultConsumer(PermissionExplainDialog0.this), PermissionErrorConsumer.INSTANCE, Functions.EMPTY_ACTION));
            }
        }else if(i == R.id.iv_close){
            // Reachable only when canCancel made the close icon visible.
            dismiss();
        }
    }
}
