package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sysalor.quickart.service.material.MCAnalysisServiceImpl;

import java.util.Map;

/** The @Route services of group "app", in the form of ARouter's annotation processor. */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/mcAnalysisService", RouteMeta.build(RouteType.PROVIDER, MCAnalysisServiceImpl.class, "/app/mcAnalysisService", "app", null, -1, -2147483648));
  }
}
