/*
 * Fills ARouter's route map with the group "login" activity routes, mapping each path to its
 * activity class so that navigating to that path starts the activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sysalor.loginUi.ui.activity.AutoLoginActivity;
import com.sysalor.loginUi.ui.activity.LoginActivity;

import java.util.Map;

/** The @Route pages of group "login", in the form of ARouter's annotation processor. */
public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key must be the same text as the path given to RouteMeta, because ARouter looks
    // routes up by path.
    atlas.put("/login/autoLogin", RouteMeta.build(RouteType.ACTIVITY, AutoLoginActivity.class, "/login/autoLogin", "login", null, -1, -2147483648));
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/login", "login", null, -1, -2147483648));
  }
}
