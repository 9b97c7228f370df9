/*
 * A confirmation dialog for a deletion. The caller sets msgText and onSelectDeleteListener before
 * showing it. initView binds through ButterKnife, which fills tvContent and wires both buttons;
 * the confirm button reaches onViewClicked, which runs the listener. onStart sets the window to a
 * fixed width taken from a dimension resource.
 */
package com.sysalor.quickart.ui.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickarte.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeleteDialog extends BaseDialogFragment {
    @BindView(R.id.tv_content_delete)
    public AppCompatTextView tvContent;

    /**
     * Kept so onDestroyView can release the binding.
     */
    public Unbinder unbinder;

    /** The question that the dialog asks; without one the layout's text stays. */
    public String msgText;
    /** What a confirmed deletion does. */
    public OnSelectDeleteListener onSelectDeleteListener;

    /**
     * Called with no arguments when confirm is tapped; the binding dismisses the dialog
     * afterwards.
     */
    public interface OnSelectDeleteListener {
        void onDelete();
    }


    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_delete, container, false);
    }

    @Override
    public void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        if (!TextUtils.isEmpty(msgText)) {
            // tvContent is only filled by the bind call above, so this must come after it.
            tvContent.setText(msgText);
        }
    }

    /**
     * Any view other than confirm is ignored; with no listener set, confirm just closes the
     * dialog.
     */
    public void onViewClicked(View v) {
        if (v.getId() == R.id.tv_confirm_delete && onSelectDeleteListener != null) {
            onSelectDeleteListener.onDelete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width is only applied while the activity is alive; otherwise the window keeps
            // its default size.
            if (getContext() != null && getActivity()!=null && !getActivity().isFinishing()) {
                int width = ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x911);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
