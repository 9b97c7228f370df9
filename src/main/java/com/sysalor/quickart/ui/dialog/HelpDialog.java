/*
 * Shows help pages in a full-screen swipeable pager and closes itself once the user swipes past
 * the last page. initView binds the views with ButterKnife, picks the page list from the
 * "bundle_help_pos" argument, hands it to HelpAdapter, then watches scroll states to detect that
 * end swipe. onDestroyView releases the binding. isDialogActive guards each step that needs a
 * live, attached fragment.
 */
package com.sysalor.quickart.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.quickart.ui.base.BaseDialogFragment;
import com.sysalor.quickart.view.PerformDragViewPager;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.adapter.HelpAdapter;
import com.sysalor.quickart.interfaces.AdapterCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HelpDialog extends BaseDialogFragment {

    public Unbinder unbinder;
    /**
     * False only from the start of a drag until the pager settles or goes idle, so an idle state
     * that finds it false means the drag ended without any settle phase.
     */
    public boolean dragging;
    @BindView(R.id.vp_help)
    public PerformDragViewPager vp;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_help, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Bound before the argument checks, so onDestroyView has an unbinder to release even when
        // this method returns early.
        unbinder = ButterKnife.bind(this, rootView);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            return;
        }
        if (!isDialogActive()) {
            return;
        }
        ArrayList<Integer> listPic = new ArrayList<>();
        // Key 1001 gives one page and 1002 gives five; any other value leaves the list empty, so
        // the adapter has no pages.
        switch (arguments.getInt("bundle_help_pos")) {
            case 1001:
                listPic.add(0x00);
                break;
            case 1002:
                for (int i = 0; i < 5; i++) {
                    listPic.add(0x00);
                }
                break;
        }
        final HelpAdapter adapter = new HelpAdapter(getContext(), listPic, arguments.getInt("bundle_help_pos"));
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag on the last page that never settled means the user swiped past the end
                        if (!dragging && vp.getCurrentItem() == adapter.getCount() - 1) {
                            // Checked again because the scroll callback can arrive after the
                            // fragment has been detached or its activity has started finishing.
                            if (!isDialogActive()) {
                                return;
                            }
                            dismiss();
                        }
                        // Reset on every idle, so a later idle with no new drag in between does
                        // not dismiss.
                        dragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        dragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        dragging = true;
                        break;
                }
            }
        });
        adapter.callback = new AdapterCallback() {};
    }

    public final boolean isDialogActive() {
        // All four conditions must hold; a null context, a missing or finishing activity, or a
        // detached fragment gives false.
        return getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentDialog_VerticalSlideAlphaAnimation);
    }

    @Override
    public void onDestroyView() {
        // Guards the case where initView never ran, which leaves the unbinder null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                // Done in onStart, once the dialog's window exists, so the dialog fills the screen
                // in both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
