/*
 * Binds a strip of contrast items of several view types. Types 1, 2 and 4 share the material item
 * layout, and type 3 is a separator line. Each bind first sets the row's start and end margins
 * from its position, then fills the row by type. Types 1 and 2 show a title, a rounded
 * centre-cropped icon loaded with Glide, a selection overlay and a VIP tag, and type 3 only
 * toggles its line. Type 4 rows get margins but no content is bound for them here.
 */
package com.sysalor.quickart.adapter.quickart;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.extensions.ExtensionKt;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.ArtContRastBean;
import com.sysalor.common.bean.CornerType;
import com.sysalor.quickarte.R;


import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sysalor.editor.adapter.viewholder.BaseViewHolderExpanKt;

public class QuickArtContRastAdapter
  extends BaseMultiItemQuickAdapter<ArtContRastBean, BaseViewHolder>
{
  public static final int headPosition = 0;
  
  public QuickArtContRastAdapter(List<ArtContRastBean> data)
  {
    super(data);
    // Each item's getItemType must return one of these four registered values to have a layout.
    addItemType(2, R.layout.rv_item_quick_art_material_item);
    addItemType(1, R.layout.rv_item_quick_art_material_item);
    addItemType(4, R.layout.rv_item_quick_art_material_item);
    addItemType(3, R.layout.rv_item_artcontrast_line);
  }
  
  @Override
  public void convert(BaseViewHolder helper, ArtContRastBean item)
  {
    // The first and last rows get the wider x67 margin on their outer side and x3 on their inner
    // side. Middle rows get x3 on both sides, or x16 on both sides for a separator.
    int headAndTailMargin = (int)getContext().getResources().getDimension(com.sysalor.common.R.dimen.x67);
    int itemMargin = ExtensionKt.dimenToInt(com.sysalor.common.R.dimen.x3, getContext());
    RecyclerView.LayoutParams lp;
    int margin;
    // A single-item list takes only this first branch, so its one row ends up with an x3 end
    // margin, not x67.
    if (helper.getAdapterPosition() == 0)
    {
      lp = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
      lp.setMarginStart(headAndTailMargin);
      lp.setMarginEnd(itemMargin);
    }
    else if (helper.getAdapterPosition() == getData().size() - 1)
    {
      lp = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
      lp.setMarginEnd(headAndTailMargin);
      lp.setMarginStart(itemMargin);
    }
    else
    {
      lp = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
      if (item.getItemType() == 3)
      {
        margin = ExtensionKt.dimenToInt(com.sysalor.common.R.dimen.x16, getContext());
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
      }
      else
      {
        lp.setMarginStart(itemMargin);
        lp.setMarginEnd(itemMargin);
      }
    }
    switch (item.getItemType())
    {
    case 1: 
    case 2: 
      AppCompatImageView iv_icon = (AppCompatImageView)helper.getView(R.id.iv_icon);
      helper.setText(R.id.tv_title, item.getSoftColorName());
      // The title is white when the item is selected and black otherwise, to match the black_4
      // overlay that is set on cl_status further down.
      helper.setTextColor(R.id.tv_title, ContextCompat.getColor(getContext(), item.isSelect() ? R.color.white : R.color.black));
      
      // The icon is centre-cropped first and then rounded with an x27 radius on the corners chosen
      // by the item's CornerType.
      Glide.with(getContext()).load(item.getIcon()).transform(new Transformation[] { new CenterCrop(), BaseViewHolderExpanKt.getRoundedCorners(App.getApp().getResources().getDimension(com.sysalor.common.R.dimen.x27), item.getCornerType()) }).into(iv_icon);
      
      // The variable margin is reused here as the side length of the square iv_select view, sized
      // to x67, which shows the cross arrow drawable.
      margin = (int)getContext().getResources().getDimension(com.sysalor.common.R.dimen.x67);
      ConstraintLayout.LayoutParams ivSelectLp = (ConstraintLayout.LayoutParams)helper.getView(R.id.iv_select).getLayoutParams();
      ivSelectLp.width = margin;
      ivSelectLp.height = margin;
      helper.getView(R.id.iv_select).setLayoutParams(ivSelectLp);
      helper.setImageResource(R.id.iv_select, R.drawable.ic_cross_arrow);
      
      // The cl_status overlay is visible only for the selected item, and the VIP tag follows
      // isVipMaterial.
      helper.setVisible(R.id.cl_status, item.isSelect()).setVisible(R.id.iv_vip_tag, item.isVipMaterial());
      
      BaseViewHolderExpanKt.setTextViewBackgroundDrawable(helper, R.id.tv_title_bg, item.getTextureTextBackgroundColor(), item.getCornerType(), App.getApp().getResources().getDimension(com.sysalor.common.R.dimen.x27));
      
      // backgroundColor holds a colour resource id (black_4 when selected, transparent otherwise),
      // resolved below and drawn with the same corner shape and x27 radius as the icon.
      int backgroundColor = item.isSelect() ? R.color.black_4 : com.sysalor.common.R.color.transparent;
      CornerType cornerType = item.getCornerType();
      float cornerRadius = App.getApp().getResources().getDimension(com.sysalor.common.R.dimen.x27);
      BaseViewHolderExpanKt.setBackgroundDrawable(helper, R.id.cl_status, ContextCompat.getColor(App.getApp(), backgroundColor), cornerType, cornerRadius);
      break;
    case 3: 
      // When isShowLine is false, the separator line is set to gone rather than just hidden.
      helper.setGone(com.sysalor.common.R.id.line, !item.isShowLine());
    }
  }
}
