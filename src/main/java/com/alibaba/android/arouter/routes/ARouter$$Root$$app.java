package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of the app's @Route pages, in the form that ARouter's annotation processor
 * writes (no processor runs in this build). RouterInit hands each group to ARouter.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("dialog", ARouter$$Group$$dialog.class);
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("quickart", ARouter$$Group$$quickart.class);
    routes.put("vip", ARouter$$Group$$vip.class);
  }
}
