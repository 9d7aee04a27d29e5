/*
 * Registers the map_service group's two activity routes into the atlas map that the router passes
 * in. Each entry is keyed by its full path, so a request for "/map_service/map_plan" resolves to
 * MapServiceRoutePlanActivity. Both entries carry the group name "map_service", which is the key
 * the root index files this class under.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fenrorex.mapservice.activity.MainMapServiceActivity;
import com.fenrorex.mapservice.activity.MapServiceRoutePlanActivity;

import java.util.Map;

public class ARouter$$Group$$map_service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/map_service/main", RouteMeta.build(RouteType.ACTIVITY, MainMapServiceActivity.class, "/map_service/main", "map_service", null, -1, Integer.MIN_VALUE));
    atlas.put("/map_service/map_plan", RouteMeta.build(RouteType.ACTIVITY, MapServiceRoutePlanActivity.class, "/map_service/map_plan", "map_service", null, -1, Integer.MIN_VALUE));
  }
}
