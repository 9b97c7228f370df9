/*
 * Binds material rows to views by item type, setting each row's start and end margins from its
 * adapter position before filling the views for its type. The first row gets the wide x18 start
 * margin and the last row the wide x18 end margin. Middle rows get x5 on both sides if they are
 * separators (type 0), else x1. Types 1, 2 and 3 share title, selection-colour, status-overlay and
 * rounded-icon logic, and only type 2 shows download, progress and VIP indicators. The type 1 icon
 * prefers a drawable resource id over the image string. LoadMoreModule enables the adapter
 * library's load-more support for this list.
 */
package com.sysalor.quickart.adapter.quickart;

import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.R;
import com.sysalor.common.util.KtExpansionKt;
import com.sysalor.editor.adapter.viewholder.BaseViewHolderExpanKt;
import com.sysalor.quickart.bean.QuickArtStarryAvatarBean;

/**
 * Binds material rows (QuickArtStarryAvatarBean, the code's SpiralBean) by getItemType(). Types 0,
 * 1, 2 and 3 are drawn, and any other type hits default and only gets margins.
 */
public class QuickArtSpiralAdapter extends BaseMultiItemQuickAdapter<QuickArtStarryAvatarBean, BaseViewHolder> implements LoadMoreModule {

    public QuickArtSpiralAdapter() {
        // Type 0 is the separator line. Types 1, 2 and 3 share the material item layout.
        addItemType(0, com.sysalor.quickarte.R.layout.rv_item_artcontrast_line);
        addItemType(1, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item);
        addItemType(2, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item);
        addItemType(3, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders. Margins are therefore rewritten
     * each time, so a holder that moves from an edge to the middle loses its wide margin.
     */
    @Override
    public void convert(BaseViewHolder helper, QuickArtStarryAvatarBean item) {
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int padding20 = (int) getContext().getResources().getDimension(R.dimen.x18);
        int padding2 = KtExpansionKt.dimenToInt(R.dimen.x1, getContext());
        // Position 0 is tested before the last position. In a one-item list (size 1), the row
        // takes this branch and gets start x18, end x1.
        if (helper.getAdapterPosition() == 0) {
            // The margins are written onto the holder's existing params object. The cast holds
            // because RecyclerView gives attached children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.setMarginStart(padding20);
            layoutParams.setMarginEnd(padding2);

        } else {
            // The first and last rows ignore item type, so a separator at either end gets edge
            // margins rather than x5.
            if (helper.getAdapterPosition() == getData().size() - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                layoutParams.setMarginEnd(padding20);
                layoutParams.setMarginStart(padding2);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                if (item.getItemType() == 0) {
                    int padding5 = KtExpansionKt.dimenToInt(R.dimen.x5, getContext());
                    layoutParams.setMarginStart(padding5);
                    layoutParams.setMarginEnd(padding5);
                } else {
                    layoutParams.setMarginStart(padding2);
                    layoutParams.setMarginEnd(padding2);
                }
            }
        }


        // The same radius shapes the title background, the status overlay and the Glide rounding,
        // so the three corners match.
        int cornerRadius = (int) getContext().getResources().getDimension(R.dimen.x8);
        // This holds a colour resource id, not a colour. ContextCompat.getColor turns it into ARGB
        // below.
        int black_4 = com.sysalor.quickarte.R.color.black_4;
        switch (item.getItemType()) {
            case 0:
                // The separator view is painted transparent, so the row is seen only as spacing
                // from its margins.
                helper.setBackgroundColor(com.sysalor.quickarte.R.id.line, Color.TRANSPARENT);
                break;
            case 3:
                AppCompatImageView ivIcon1 = helper.getView(com.sysalor.quickarte.R.id.iv_icon);
                helper.setText(com.sysalor.quickarte.R.id.tv_title, item.getTitle());
                helper.setTextColor(com.sysalor.quickarte.R.id.tv_title, ContextCompat.getColor(getContext(), item.isSelect() ? com.sysalor.quickarte.R.color.white : com.sysalor.quickarte.R.color.black));
                // For example, with isExist false and isSelect false, the overlay is visible with
                // the transparent background set two lines below. With isExist true and isSelect
                // false, it is hidden.
                helper.setVisible(com.sysalor.quickarte.R.id.cl_status, !item.isExist() || item.isSelect());
                helper.setVisible(com.sysalor.quickarte.R.id.iv_download, false);
                BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper, com.sysalor.quickarte.R.id.tv_title_bg, item.getTitleBgColor(), item.getCornerType(), cornerRadius);
                BaseViewHolderExpanKt.setBackgroundDrawable(helper, com.sysalor.quickarte.R.id.cl_status, ContextCompat.getColor(getContext(), item.isSelect() ? black_4 : com.sysalor.quickarte.R.color.transparent), item.getCornerType(), cornerRadius);
                helper.setVisible(R.id.progress_bar, false);
                Glide.with(getContext())
                        .load(item.getIconImage())
                        .transform(new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType()))
                        .into(ivIcon1);
                break;

            case 2:
                AppCompatImageView ivIcon = helper.getView(com.sysalor.quickarte.R.id.iv_icon);
                helper.setText(com.sysalor.quickarte.R.id.tv_title, item.getTitle());
                helper.setTextColor(com.sysalor.quickarte.R.id.tv_title, ContextCompat.getColor(getContext(), item.isSelect() ? com.sysalor.quickarte.R.color.white : com.sysalor.quickarte.R.color.black));
                helper.setVisible(com.sysalor.quickarte.R.id.cl_status, !item.isExist() || item.isSelect());
                // The download icon shows only for a missing material that is not already
                // downloading. While getDownloading is true, the progress bar below takes its
                // place.
                helper.setVisible(com.sysalor.quickarte.R.id.iv_download, !item.isExist() && !item.getDownloading());
                BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper, com.sysalor.quickarte.R.id.tv_title_bg, item.getTitleBgColor(), item.getCornerType(), cornerRadius);
                BaseViewHolderExpanKt.setBackgroundDrawable(helper, com.sysalor.quickarte.R.id.cl_status, ContextCompat.getColor(getContext(), item.isSelect() ? black_4 : com.sysalor.quickarte.R.color.transparent), item.getCornerType(), cornerRadius);
                // This id comes from the common module's R, unlike most ids in this method.
                helper.setVisible(R.id.progress_bar, item.getDownloading());
                helper.setVisible(com.sysalor.quickarte.R.id.iv_vip_tag, item.isVipMaterial());
                Glide.with(getContext())
                        .load(item.getIconImage())
                        .transform(new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType()))
                        .into(ivIcon);
                break;

            case 1:
                AppCompatImageView ivCivIcon = helper.getView(com.sysalor.quickarte.R.id.iv_icon);
                helper.setText(com.sysalor.quickarte.R.id.tv_title, item.getTitle());
                helper.setTextColor(com.sysalor.quickarte.R.id.tv_title, ContextCompat.getColor(getContext(), item.isSelect() ? com.sysalor.quickarte.R.color.white : com.sysalor.quickarte.R.color.black));
                // Unlike types 2 and 3, this overlay depends only on selection, because type 1 has
                // no download state here.
                helper.setVisible(com.sysalor.quickarte.R.id.cl_status, item.isSelect());
                helper.setVisible(com.sysalor.quickarte.R.id.iv_download, false);
                BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper, com.sysalor.quickarte.R.id.tv_title_bg, item.getTitleBgColor(), item.getCornerType(), cornerRadius);
                BaseViewHolderExpanKt.setBackgroundDrawable(helper, com.sysalor.quickarte.R.id.cl_status, ContextCompat.getColor(getContext(), item.isSelect() ? black_4 : com.sysalor.quickarte.R.color.transparent), item.getCornerType(), cornerRadius);
                helper.setVisible(R.id.progress_bar, false);
                // A positive resource id loads the bundled drawable. Zero or a negative value
                // falls back to the getIconImage value.
                if (item.getIconResId() > 0) {
                    Glide.with(getContext())
                            .load(item.getIconResId())
                            .transform(new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType()))
                            .into(ivCivIcon);
                } else {
                    Glide.with(getContext())
                            .load(item.getIconImage())
                            .transform(new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(cornerRadius, item.getCornerType()))
                            .into(ivCivIcon);
                }


                break;
            default:
                break;
        }
    }
}
