/*
 * Binds ReplaceSkyBean items for a RecyclerView. Type 1 uses a line layout, and types 2 and 3
 * share one material layout. convert first sets each row's start and end margins from its adapter
 * position. It then fills the material views from the bean's title, selection, existence, download
 * and ad-lock fields, and loads its icon with rounded corners. Selection lives on the beans
 * themselves: select(int) keeps exactly one item selected, resetSelect clears them all, and both
 * notify the rows they change so convert rebinds them.
 */
package com.sysalor.editor.replacesky1.adapter;

import android.graphics.Color;

import androidx.annotation.DimenRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.editor.EditorLib;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.viewholder.BaseViewHolderExpanKt;
import com.sysalor.editor.bean.MaterialLoadSealedKt;
import com.sysalor.editor.replacesky1.bean.ReplaceSkyBean;

import java.util.List;

import k.c.a.m.s.c.i_2;

public class ReplaceSkyAdapter extends BaseMultiItemQuickAdapter<ReplaceSkyBean, BaseViewHolder> implements LoadMoreModule {
    public static final int DEFAULT_ITEM_TYPE = 0;
    /**
     * Shared by the title background, the status overlay and the icon corners; it is read once
     * from EditorLib's context when the adapter is built.
     */
    public float cornerRadius = EditorLib.getContext()
            .getResources()
            .getDimension(R.dimen.x27);
    /**
     * Outer margin for the first and last rows; the two-argument constructor replaces it after
     * this(data) has set it from x64.
     */
    public int edgeMargin = (int) EditorLib.getContext()
            .getResources()
            .getDimension(R.dimen.x64);

    public ReplaceSkyAdapter(List<ReplaceSkyBean> data) {
        super(data);

        // Types 2 and 3 share one layout and differ only in convert: type 2 shows iv_select while
        // selected, and type 3 always hides it.
        addItemType(1, R.layout.e_rv_item_replacesky_line);
        addItemType(2, R.layout.e_rv_item_replacesky_material);
        addItemType(3, R.layout.e_rv_item_replacesky_material);
    }

    public ReplaceSkyAdapter(List<ReplaceSkyBean> data, @DimenRes int edgeMarginRes) {
        this(data);

        edgeMargin = (int) EditorLib.getContext()
                .getResources()
                .getDimension(edgeMarginRes);
    }

    @Override
    public void convert(BaseViewHolder helper, ReplaceSkyBean item) {
        // Overlay is translucent black unless the material is present and unselected. For example,
        // exists=true and select=false gives TRANSPARENT, while an item not yet on disk stays
        // dark.
        int bgColor = Color.parseColor("#A6000000");
        if (item.isExists() && !item.getSelect()) {
            bgColor = Color.TRANSPARENT;
        }

        int interval = (int) getContext().getResources().getDimension(R.dimen.x3);
        // These params belong to a recycled view, so every branch sets both start and end; a
        // skipped side would keep the margin of the row this view showed before.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Position 0 takes edgeMargin at its start and the last position takes it at its end. With
        // a single item, position 0 wins and its end gets only x3. Middle rows get x16 on both
        // sides for type 1 and x3 for the rest.
        if (helper.getAdapterPosition() == 0) {
            layoutParams.setMarginStart(edgeMargin);
            layoutParams.setMarginEnd(interval);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            layoutParams.setMarginStart(interval);
            layoutParams.setMarginEnd(edgeMargin);
        } else {
            if (item.getItemType() == 1) {
                int llMargin = (int) getContext().getResources().getDimension(R.dimen.x16);
                layoutParams.setMarginStart(llMargin);
                layoutParams.setMarginEnd(llMargin);
            } else {
                layoutParams.setMarginStart(interval);
                layoutParams.setMarginEnd(interval);
            }
        }

        // Type 1 binds nothing beyond margins. Case 2 has no break, so after setting iv_select it
        // runs the default binding shared with type 3.
        switch (item.getItemType()) {
            case 1:
                break;
            case 2:
                helper.setVisible(R.id.iv_select, item.getSelect());
                helper.setImageResource(R.id.iv_select, R.drawable.e_ic_more_horiz_black_24dp);
            default:
                AppCompatImageView ivIcon = helper.getView(R.id.iv_icon);

                helper.setText(R.id.tv_title, item.getThemeDescriptionName());
                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(getContext(), item.getSelect() ? R.color.e_white : R.color.e_black));
                // The overlay shows only for the selected item, and since bgColor is dark whenever
                // select is true, a selected item always gets the dark overlay.
                helper.setVisible(R.id.cl_status, item.getSelect());
                // Download icon appears only when the file is neither present nor downloading;
                // progress_bar covers the downloading case.
                helper.setVisible(R.id.iv_download, !item.isExists() && !item.isDownloading());
                // A type 3 row can reuse a view that last held a type 2 item, so the icon is
                // hidden explicitly.
                if (item.getItemType() == 3) {
                    helper.setVisible(R.id.iv_select, false);
                }

                BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper,
                        R.id.tv_title_bg,
                        item.getTitleBgColor(),
                        item.getCornerType(),
                        cornerRadius);
                BaseViewHolderExpanKt.setBackgroundDrawable(helper,
                        R.id.cl_status,
                        bgColor,
                        item.getCornerType(),
                        cornerRadius);
                helper.setVisible(R.id.progress_bar, item.isDownloading());
                //VIP角标/去广告角标
                helper.setVisible(R.id.iv_vip_tag, item.isVipMaterial());
                // adLock decides the final iv_vip_tag state: 1 and 2 show it with different
                // drawables, and any other value hides it.
                switch (item.getAdLock()) {
                    case 1:
                        helper.setVisible(R.id.iv_vip_tag, true);
                        helper.setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video);
                        break;
                    case 2:
                        helper.setVisible(R.id.iv_vip_tag, true);
                        helper.setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select);
                        break;
                    default:
                        helper.setVisible(R.id.iv_vip_tag, false);
                        break;
                }

                // Icon corners use the same cornerRadius and corner type as the two backgrounds so
                // all three line up.
                if (item.getIconMaterialLoadSealed() != null) {
                    MaterialLoadSealedKt
                            .loadMaterial(getContext(), item.getIconMaterialLoadSealed())
                            .C(
                                    new i_2(),
                                    BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType())
                            ).L(ivIcon);
                }
                break;
        }
    }

    /**
     * Every bean may change, so the whole list is rebound rather than single rows.
     */
    public void resetSelect() {
        for (ReplaceSkyBean item : getData()) {
            item.setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the target first, then unselects and rebinds only rows that were selected. For
     * example, with row 2 selected, select(5) sets row 5, clears row 2 and issues two
     * notifyItemChanged calls. An out-of-range position throws from List.get.
     */
    public void select(int position) {
        getData().get(position).setSelect(true);
        notifyItemChanged(position);

        for (int i = 0; i < getData().size(); i++) {
            if (i != position && getData().get(i).getSelect()) {
                getData().get(i).setSelect(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Variant that hands selection to BaseViewHolderExpanKt.select with the RecyclerView and this
     * adapter's item, select-view and unselect-view functions.
     */
    public void select(int position, RecyclerView recyclerView) {
        BaseViewHolderExpanKt.select(this,
                recyclerView,
                position,
                ReplaceSkySelectItemFunction.INSTANCE, new ReplaceSkySelectViewFunction(this), new ReplaceSkyUnselectViewFunction(this));
    }
}
