/*
 * Fills ARouter's route map with group "vip": a promotion page started as an activity and a sale
 * dialog created as a fragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sysalor.quickart.ui.activity.VipPromotionActivity;
import com.sysalor.quickart.ui.dialog.VipSaleDialog;

import java.util.Map;

/** The @Route pages of group "vip", in the form of ARouter's annotation processor. */
public class ARouter$$Group$$vip implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Because the route type is FRAGMENT, navigating to this path returns a new instance of the
    // dialog instead of starting an activity, and the caller is left to show it.
    atlas.put("/vip/vipSaleDialog", RouteMeta.build(RouteType.FRAGMENT, VipSaleDialog.class, "/vip/vipSaleDialog", "vip", null, -1, -2147483648));
    atlas.put("/vip/vipPromotion", RouteMeta.build(RouteType.ACTIVITY, VipPromotionActivity.class, "/vip/vipPromotion", "vip", null, -1, -2147483648));
  }
}
