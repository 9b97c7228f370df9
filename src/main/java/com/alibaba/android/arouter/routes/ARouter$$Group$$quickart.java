/*
 * Fills ARouter's route map with the group "quickart" activity routes, mapping each path to its
 * activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sysalor.quickart.ui.activity.FestivalWebActivity;
import com.sysalor.quickart.ui.activity.LogoutAgreementActivity;

import java.util.Map;

/** The @Route pages of group "quickart", in the form of ARouter's annotation processor. */
public class ARouter$$Group$$quickart implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first path segment must match the group name "quickart", because ARouter picks the group
    // from that segment when a path is navigated to.
    atlas.put("/quickart/logoutAgreement", RouteMeta.build(RouteType.ACTIVITY, LogoutAgreementActivity.class, "/quickart/logoutAgreement", "quickart", null, -1, -2147483648));
    atlas.put("/quickart/festivalWeb", RouteMeta.build(RouteType.ACTIVITY, FestivalWebActivity.class, "/quickart/festivalWeb", "quickart", null, -1, -2147483648));
  }
}
