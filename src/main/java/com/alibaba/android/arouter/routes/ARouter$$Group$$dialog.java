package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sysalor.quickart.ui.dialog.NewLoadingDialog;

import java.util.Map;

/** The @Route pages of group "dialog", in the form of ARouter's annotation processor. */
public class ARouter$$Group$$dialog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dialog/loading", RouteMeta.build(RouteType.FRAGMENT, NewLoadingDialog.class, "/dialog/loading", "dialog", null, -1, -2147483648));
  }
}
