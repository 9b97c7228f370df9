/*
 * Shows a dialog that explains one permission, using a PermissionExplainBean taken from the
 * fragment arguments. It can ask for that permission, and when it has been permanently denied it
 * sends the user to the app's settings page. createView inflates the layout and builds the
 * binding, and initView fills the views and sets the click listeners, so createView must run
 * first. Tapping start subscribes to PermissionHelper.request, and each result goes to
 * resultListener before onPermissionResult decides whether to close or to open settings. Coming
 * back from settings is matched by request code 1999. Pending requests are kept in a
 * CompositeDisposable until onDestroy.
 */
package com.sysalor.quickart.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.bean.PermissionExplainBean;
import com.sysalor.quickart.databinding.DialogPermissionExplainNewBinding;
import com.sysalor.quickart.listener.PermissionResultListener;
import com.sysalor.quickart.util.PermissionHelper;
import com.sysalor.quickart.util.PermissionResult;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PermissionExplainDialogNew extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by createView. It stays null until then.
     */
    public DialogPermissionExplainNewBinding binding;
    /**
     * Stays null if the arguments or the entry are missing. initView then returns early and wires
     * no listeners, so onClick is never reached from the dialog's buttons.
     */
    public PermissionExplainBean permissionExplainBean;

    /**
     * Optional. When set, it sees every permission result before the dialog acts on it.
     */
    public PermissionResultListener resultListener;

    /**
     * Collects the permission-request subscriptions so that onDestroy can cancel any still
     * pending.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        permissionExplainBean = (PermissionExplainBean) bundle.getSerializable("permission_explain_bean");
        if (permissionExplainBean == null) {
            return;
        }
        // The close icon is shown only when the bean allows cancelling. The cancel button is
        // always wired, though.
        binding.ivClose.setVisibility(permissionExplainBean.getCanCancel() ? View.VISIBLE : View.GONE);
        binding.iv.setImageResource(permissionExplainBean.getIconResId());
        binding.tv1.setText(permissionExplainBean.getTitle());
        binding.tv2.setText(permissionExplainBean.getDesc());
        binding.btnStart.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
    }

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the returned root is the inflated view itself and not the
        // container.
        View view = inflater.inflate(R.layout.dialog_permission_explain_new, container, false);
        // Every view of the layout is required; the first missing one is reported by its resource name
        int missingId;
        // Each step sets missingId before its lookup. A break therefore leaves missingId holding
        // the id that failed, and the code after the block turns it into a name.
        missingView:
        {
            missingId = R.id.btn_cancel;
            AppCompatButton btnCancel = view.findViewById(missingId);
            if (btnCancel == null) {
                break missingView;
            }
            missingId = R.id.btn_start;
            AppCompatButton btnStart = view.findViewById(missingId);
            if (btnStart == null) {
                break missingView;
            }
            missingId = R.id.iv;
            AppCompatImageView iv = view.findViewById(missingId);
            if (iv == null) {
                break missingView;
            }
            missingId = com.sysalor.material.R.id.iv_close;
            AppCompatImageView ivClose = view.findViewById(missingId);
            if (ivClose == null) {
                break missingView;
            }
            missingId = R.id.tv_1;
            AppCompatTextView tv1 = view.findViewById(missingId);
            if (tv1 == null) {
                break missingView;
            }
            missingId = R.id.tv_2;
            AppCompatTextView tv2 = view.findViewById(missingId);
            if (tv2 == null) {
                break missingView;
            }
            missingId = com.sysalor.photolab.R.id.tv_content;
            AppCompatTextView tvContent = view.findViewById(missingId);
            if (tvContent == null) {
                break missingView;
            }
            missingId = R.id.tv_title;
            AppCompatTextView tvTitle = view.findViewById(missingId);
            if (tvTitle == null) {
                break missingView;
            }
            missingId = R.id.v_center;
            View vCenter = view.findViewById(missingId);
            if (vCenter == null) {
                break missingView;
            }
            // The cast assumes the layout's root is a ConstraintLayout. Any other root throws
            // ClassCastException here.
            binding = new DialogPermissionExplainNewBinding((ConstraintLayout) view, btnCancel, btnStart, iv, ivClose,
                    tv1, tv2, tvContent, tvTitle, vCenter);
            return binding.rootView;
        }
        // Reached only through a break. A successful pass returns inside the block.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Runs once per result emitted by PermissionHelper.request. A denial that can still be
     * explained falls through both branches, and the dialog stays open for another try.
     */
    public void onPermissionResult(PermissionResult permission) throws Exception {
        PermissionResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(permission);
        }
        if (permission.granted) {
            //拿到了权限
            dismiss();
        } else if (!permission.shouldShowRequestPermissionRationale) {
            //用户选择了拒绝并勾选了不再询问
            if (getActivity() == null) {
                return;
            }
            // Opens the system details screen for this app's own package. The user can enable the
            // permission there by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under code 1999.
            startActivityForResult(intent, 1999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1999) {
            //获取设置页的权限
            if (getActivity() == null) {
                return;
            }
            // Coming back from settings closes the dialog only if its permission is now held.
            // Otherwise the dialog stays open.
            if (PermissionHelper.isGranted(getActivity(), permissionExplainBean.getPermission())) {
                dismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive while the fragment is detached or its activity is finishing.
        // This stops a request or a dismiss from running against a dead host.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_start) {
            if (getActivity() == null || permissionExplainBean.getPermission() == null) {
                return;
            }
            // Errors are swallowed and completion is a no-op, so only emitted results have any
            // effect. Adding the subscription lets onDestroy cancel a request that is still
            // waiting.
            disposables.add(
                    PermissionHelper.request(permissionExplainBean.getPermission(), getActivity())
                            .subscribe(this::onPermissionResult, e -> {
                            }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            );
        } else if (id == com.sysalor.material.R.id.iv_close || id == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title and uses the transparent, vertically sliding theme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentDialog_VerticalSlideAlphaAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions are disposed in onDestroy rather than onDestroyView, so a pending
        // request outlives a view teardown that comes before destruction.
        disposables.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the full-screen layout is applied again each time the dialog
        // becomes visible.
        setFullScreenLayout();
    }

}
