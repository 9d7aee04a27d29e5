/*
 * Maps each group name, taken from a path's first segment, to the class that loads that group's
 * routes. For example, "/team_manager/main" is found through the "team_manager" entry, which names
 * ARouter$$Group$$team_manager.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$team_module implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("intercom", ARouter$$Group$$intercom.class);
    routes.put("map_service", ARouter$$Group$$map_service.class);
    routes.put("team_manager", ARouter$$Group$$team_manager.class);
  }
}
